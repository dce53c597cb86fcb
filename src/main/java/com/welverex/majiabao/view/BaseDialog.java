/*
 * Builds and shows four kinds of dialog on one Context: two bottom action sheets, a centered
 * two-button prompt and a centered tag picker. Each show method creates a new Dialog with the same
 * style, inflates its layout, makes the window background transparent, sizes the content root from
 * the screen width, then sets gravity and animation before showing it. The dialog field is
 * overwritten by every show call, so dismissDialog and the built-in cancel buttons act on
 * whichever dialog was created most recently.
 */
package com.welverex.majiabao.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welverex.majiabao.R;
import com.welverex.majiabao.home.adapter.VestNearbyTagAdapter;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class BaseDialog {

    /**
     * Null until the first show method runs; each later show call replaces it with the new dialog.
     */
    private Dialog dialog;
    private Context context;

    public BaseDialog(Context context) {
        this.context = context;
    }

    public void showBottomDialog(String text, View.OnClickListener listener) {
        dialog = new Dialog(context, R.style.BottomDialog_vest);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_content_circle_mj, null);
        dialog.setContentView(contentView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // getLayoutParams is non-null only after setContentView has attached the view, so this
        // cast must follow it; the cast also assumes the root's params are margin params.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        // The sheet is the screen width minus 2 dp; on a 1080 px screen with density 3, 2 dp is 6
        // px, so the sheet is 1074 px wide.
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(2.0F);
        // Leaves a 1 dp gap between the sheet and the bottom edge of the window.
        layoutParams.bottomMargin = DensityUtil.dp2px(1.0F);
        contentView.setLayoutParams(layoutParams);
        TextView tv_dialog_report = contentView.findViewById(R.id.tv_dialog_report);
        tv_dialog_report.setText(text);
        // The caller's listener is attached as is, and nothing here dismisses the sheet on that
        // tap, so a caller that wants it closed calls dismissDialog from its listener.
        tv_dialog_report.setOnClickListener(listener);
        // Cancel closes the dialog through the field, not through a local reference.
        contentView.findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Gravity and animation are set on the window after the content is in place; the bottom
        // gravity is what makes this an action sheet.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();
    }

    //两个选择
    public void showBottomTwoDialog(String reportText, View.OnClickListener reportListener, String addBlankText, View.OnClickListener addBlankListener) {
        // Follows the same steps and sizes as showBottomDialog, with a second caller-supplied row;
        // only the cancel row dismisses by itself.
        dialog = new Dialog(context, R.style.BottomDialog_vest);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_blank_jubao_item, null);
        dialog.setContentView(contentView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(2.0F);
        layoutParams.bottomMargin = DensityUtil.dp2px(1.0F);
        contentView.setLayoutParams(layoutParams);

        TextView tv_dialog_report = contentView.findViewById(R.id.tv_dialog_report);
        tv_dialog_report.setText(reportText);
        tv_dialog_report.setOnClickListener(reportListener);

        TextView tv_dialog_addblank = contentView.findViewById(R.id.tv_dialog_addblank);
        tv_dialog_addblank.setText(addBlankText);
        tv_dialog_addblank.setOnClickListener(addBlankListener);


        contentView.findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();
    }


    // 消失dialog
    public void dismissDialog() {
        // Does nothing if no show method has run yet or if the current dialog is already closed,
        // so it can be called at any time.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Centered prompt that ignores taps outside it; neither button dismisses by itself, so both
     * caller listeners must close the dialog, for example through dismissDialog.
     */
    public void showLoginTipDialog(String str, View.OnClickListener agreeListener, View.OnClickListener disagreeListener) {
        dialog = new Dialog(context, R.style.BottomDialog_vest);
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_login_tips_dialog_mj, null);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        // Narrower than the bottom sheets: screen width minus 50 dp, so a 1080 px screen at
        // density 3 gives 1080 − 150 = 930 px.
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(50.0F);
        layoutParams.bottomMargin = DensityUtil.dp2px(1.0F);
        contentView.setLayoutParams(layoutParams);
        TextView tv_tip_config = contentView.findViewById(R.id.tv_tip_config);
        TextView tv_tip_clean = contentView.findViewById(R.id.tv_tip_clean);
        tv_tip_config.setOnClickListener(agreeListener);
        tv_tip_clean.setOnClickListener(disagreeListener);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();
    }

    /**
     * Centered picker over a fixed tag list; both buttons only dismiss the dialog, and a tap on a
     * tag is passed to the adapter.
     */
    public void showHomeMeetDialog() {
        dialog = new Dialog(context, R.style.BottomDialog_vest);
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_meet_dialog_vest, null);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        // Screen width minus 100 dp, so a 1080 px screen at density 3 gives 1080 − 300 = 780 px.
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(100.0F);
        layoutParams.bottomMargin = DensityUtil.dp2px(1.0F);
        contentView.setLayoutParams(layoutParams);

        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_config).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Row positions follow this insertion order, so tapping the third row hands position 2 to
        // the adapter's setIndex.
        List<String> list = new ArrayList<>();
        list.add("电影");
        list.add("跑步");
        list.add("唱K");
        list.add("舞蹈");
        list.add("购物");
        list.add("读书");

        RecyclerView rcyText = contentView.findViewById(R.id.rcy_text);
        VestNearbyTagAdapter tagAdapter = new VestNearbyTagAdapter();
        tagAdapter.setNewData(list);
        tagAdapter.bindToRecyclerView(rcyText);
        rcyText.setLayoutManager(new LinearLayoutManager(context));
        rcyText.setAdapter(tagAdapter);

        tagAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                tagAdapter.setIndex(i);
            }
        });

        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();

    }


    public interface UpdateListener {
        void getMessage(String str);
    }

    public interface SelectListener {
        void getIndex(int pos);
    }

}
