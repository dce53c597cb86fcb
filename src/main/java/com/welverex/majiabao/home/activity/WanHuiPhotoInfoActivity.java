/*
 * Shows a list of picture addresses twice: as a horizontal pager that snaps one picture at a time,
 * and as a thumbnail strip below it. Both adapters are given the same list, so their positions
 * match one to one. A fling on the pager reports its snap target to the thumbnail adapter, and a
 * thumbnail tap works the other way by scrolling the pager. The report icon opens a bottom dialog
 * whose listener opens ComplainActivity.
 */
package com.welverex.majiabao.home.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseActivity;
import com.welverex.majiabao.home.adapter.NearbyTwoAdapter;
import com.welverex.majiabao.mine.activity.ComplainActivity;
import com.welverex.majiabao.view.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class WanHuiPhotoInfoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_back;
    private NearbyTwoAdapter nearbyTwoAdapter;
    private BaseQuickAdapter<String, BaseViewHolder> pageAdapter;
    private BaseDialog dialog;
    private RecyclerView rcy_works_one;
    private RecyclerView rcy_works_two;
    /**
     * Given to both adapters and never null after initData.
     */
    private List<String> list;
    private ImageView img_report;

    @Override
    public int initContentView() {
        return R.layout.activity_qa;
    }


    @Override
    public void initView() {
        super.initView();
        img_back = findViewById(R.id.img_back);
        rcy_works_one = findViewById(R.id.rcy_works_one);
        rcy_works_two = findViewById(R.id.rcy_works_two);
        img_report = findViewById(R.id.img_report);
    }

    @Override
    public void initData() {
        super.initData();
        dialog = new BaseDialog(this);
        // The "data" extra is a serialized List of String; the snap helper below reads its size.
        // The room screen passes only a room id, which leaves both rows empty.
        list = (List<String>) getIntent().getSerializableExtra("data");
        // Using an empty list instead of null lets list.size() in the snap helper work when no
        // extra is sent.
        if (list == null) {
            list = new ArrayList<>();
        }
        img_back.setOnClickListener(this);
        img_report.setOnClickListener(this);
        // The pager shows each picture of list at full size, the strip below as thumbnails.
        pageAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_works_page, list) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                // Glide loads each item into the page's image view, using the adapter's context.
                Glide.with(mContext).load(item).into((ImageView) helper.getView(R.id.img_page));
            }
        };
        pageAdapter.bindToRecyclerView(rcy_works_one);
        LinearLayoutManager pageLayoutManager = new LinearLayoutManager(this);
        pageLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcy_works_one.setLayoutManager(pageLayoutManager);
        // Keeps the thumbnail selection in sync with the paged large view
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                int targetSnapPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
                // Drops a target at or past the end; with 3 pictures, a target of 3 is not passed
                // on.
                if (targetSnapPosition < list.size()) {
                    nearbyTwoAdapter.setIndex(targetSnapPosition);
                }
                // The target is returned unchanged, so the snapping itself behaves as in
                // PagerSnapHelper.
                return targetSnapPosition;
            }
        };
        pagerSnapHelper.attachToRecyclerView(rcy_works_one);
        rcy_works_one.setAdapter(pageAdapter);
        nearbyTwoAdapter = new NearbyTwoAdapter();
        // Uses the same list as the pager, so thumbnail i and page i show the same picture.
        nearbyTwoAdapter.setNewData(list);
        LinearLayoutManager thumbLayoutManager = new LinearLayoutManager(this);
        thumbLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcy_works_two.setLayoutManager(thumbLayoutManager);
        nearbyTwoAdapter.bindToRecyclerView(rcy_works_two);
        rcy_works_two.setAdapter(nearbyTwoAdapter);
        nearbyTwoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // scrollToPosition jumps without a fling, so findTargetSnapPosition is not called
                // and the index has to be set here directly.
                nearbyTwoAdapter.setIndex(position);
                rcy_works_one.scrollToPosition(position);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
        } else if (v.getId() == R.id.img_report) {
            // The dialog's listener starts the complaint screen and then closes the dialog.
            dialog.showBottomDialog("举报", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(WanHuiPhotoInfoActivity.this, ComplainActivity.class);
                    // The complaint target is this fixed toUid, the same whichever picture is
                    // shown.
                    intent.putExtra("toUid", "4028427");
                    startActivity(intent);
                    dialog.dismissDialog();
                }
            });
        }
    }

}
