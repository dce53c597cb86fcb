/*
 * Plays a ripple animation around the user's avatar for five seconds, then opens ChatRoomActivity
 * with the gender it was given and finishes. A delayed handler message with what 0 drives that
 * hand-off. The back button and onDestroy() both remove that message, so the chat screen does not
 * open after the user has left.
 */
package com.welverex.majiabao.home.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.common.sns.utils.PreferenceUtils;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseActivity;
import com.welverex.majiabao.chat.activity.ChatRoomActivity;
import com.welverex.majiabao.view.CircleImageView;
import com.skyfishjy.library.RippleBackground;

public class MeetActivity extends BaseActivity implements View.OnClickListener {


    private RippleBackground rippleBackground;
    private ImageView img_back;
    private CircleImageView img_head;

    /**
     * Passed on to ChatRoomActivity as "gender". initData() replaces the "0" default with the
     * intent extra, which is null when the extra is absent.
     */
    private String sex = "0";


    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only message 0 is handled; any other message is ignored.
            if (msg.what == 0){
                rippleBackground.stopRippleAnimation();
                Intent intent = new Intent(MeetActivity.this,ChatRoomActivity.class);
                intent.putExtra("gender",sex);
                startActivity(intent);
                finish();
            }

        }
    };

    @Override
    public int initContentView() {
        return R.layout.activity_release_invitation;
    }

    @Override
    public void initView() {
        super.initView();
        rippleBackground = findViewById(R.id.pipplebg);
        img_back = findViewById(R.id.img_back);
        img_head = findViewById(R.id.img_head);
    }

    @Override
    public void initData() {
        super.initData();
        sex = getIntent().getStringExtra("gender");
        img_back.setOnClickListener(this);
        rippleBackground.startRippleAnimation();

        Message message = new Message();
        message.what = 0;
        // The 5-second delay is the matching animation's length; leaving the screen cancels it by
        // removing message 0.
        handler.sendMessageDelayed(message,5000);
        // An absent avatar is read as the empty string before it is handed to Glide.
        String avatar = PreferenceUtils.getInstance().getString("user_avator", "");
        Glide.with(this).load(avatar).into(img_head);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_back) {
            finish();
            handler.removeMessages(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeMessages(0);
    }
}
