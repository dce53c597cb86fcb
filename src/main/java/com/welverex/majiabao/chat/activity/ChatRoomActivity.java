/*
 * Shows a chat-room screen whose background depends on a "gender" intent extra, with a back button
 * and a report button. initData resolves the gender, choosing "1" or "2" at random when it is "0",
 * and places ll_content relative to half the screen height. Report opens a bottom dialog that
 * launches ComplainActivity with a fixed toUid.
 */
package com.welverex.majiabao.chat.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseActivity;
import com.welverex.majiabao.mine.activity.ComplainActivity;
import com.welverex.majiabao.utils.DpPxConversion;
import com.welverex.majiabao.utils.SystemUtils;
import com.welverex.majiabao.view.BaseDialog;

import java.util.Random;

public class ChatRoomActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_back, img_report;
    private LinearLayout ll_content;
    private RelativeLayout rl_content;
    /**
     * The "0" default is replaced in initData by the intent extra, which is null if the extra is
     * absent.
     */
    private String sex = "0";
    private BaseDialog dialog;

    @Override
    public int initContentView() {
        return R.layout.activity_type;
    }

    @Override
    public void initView() {
        super.initView();
        img_back = (ImageView) findViewById(R.id.img_back);
        img_report = (ImageView) findViewById(R.id.img_report);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        rl_content = (RelativeLayout) findViewById(R.id.rl_content);
    }

    @Override
    public void initData() {
        super.initData();
        sex = getIntent().getStringExtra("gender");
        img_back.setOnClickListener(this);
        img_report.setOnClickListener(this);
        // One dialog per activity, reused on every report click.
        dialog = new BaseDialog(this);
        int screenHeight = SystemUtils.getDeviceWh(this)[1];
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_content.getLayoutParams();
        // For a screen height of 1920 px the margin is 960 px plus 20 dp converted to pixels,
        // keeping the content just above the middle.
        layoutParams.bottomMargin = screenHeight / 2 + DpPxConversion.getInstance().dp2px(this, 20.0F);
        ll_content.setLayoutParams(layoutParams);

        // A null gender matches neither "0" nor "1" and falls through to the woman background.
        if (TextUtils.equals(sex, "0")) {
            // nextInt(2) gives 0 or 1, so the random gender is "1" or "2" with equal odds.
            sex = String.valueOf(new Random().nextInt(2) + 1);
        }
        if (TextUtils.equals(sex, "1")) {
            rl_content.setBackgroundResource(R.mipmap.bg_meet_chat_man_vest);
        } else {
            rl_content.setBackgroundResource(R.mipmap.bg_meet_chat_woman_vest);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();

        } else if (v.getId() == R.id.img_report) {
            // The listener runs when the dialog's "举报" option is tapped; it opens the complaint
            // screen and then dismisses the dialog.
            dialog.showBottomDialog("举报", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ChatRoomActivity.this, ComplainActivity.class);
                    intent.putExtra("toUid", "4027427");
                    startActivity(intent);
                    dialog.dismissDialog();
                }
            });
        }
    }
}
