/*
 * Settings screen that routes taps on the back button, account cancellation, feedback,
 * registration agreement, privacy policy and logout rows through one click handler. Cancellation
 * and logout each post to the server and, only on success, clear stored user data, sign the
 * analytics profile off and start a fresh task: the cancellation screen or the login screen.
 * Feedback and the cancellation result screen are opened by class name through ComponentName. The
 * two documents open in the in-app web view with a url and a title extra.
 */
package com.welverex.majiabao.mine.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.sns.callback.RequestCallback;
import com.common.sns.http.HttpClient;
import com.common.sns.utils.AppConfig;
import com.common.sns.utils.PreferenceUtils;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseActivity;
import com.welverex.majiabao.login.LoginActivity;
import com.welverex.majiabao.login.WebViewActivity;
import com.welverex.majiabao.view.MsgDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * initData uses the views that initView looks up, so initView has to run first or the listener
 * calls would hit null fields.
 */
public class SettingActivityMj extends BaseActivity implements View.OnClickListener {
    private ImageView back_img;
    private TextView title_tv;
    private LinearLayout ll_mine_cancellation;
    private LinearLayout ll_mine_feedbank;
    private LinearLayout ll_mine_xieyi;
    private LinearLayout ll_mine_zhengce;
    private TextView tv_logout;

    @Override
    public int initContentView() {
        return R.layout.activity_setting_mine_mj;
    }

    @Override
    public void initView() {
        super.initView();
        back_img = findViewById(R.id.back_img);
        title_tv = findViewById(R.id.title_tv);
        ll_mine_cancellation = findViewById(R.id.ll_mine_cancellation);
        ll_mine_feedbank = findViewById(R.id.ll_mine_feedbank);
        ll_mine_xieyi = findViewById(R.id.ll_mine_xieyi);
        ll_mine_zhengce = findViewById(R.id.ll_mine_zhengce);
        tv_logout = findViewById(R.id.tv_logout);
    }

    @Override
    public void initData() {
        super.initData();
        back_img.setOnClickListener(this);
        ll_mine_cancellation.setOnClickListener(this);
        ll_mine_feedbank.setOnClickListener(this);
        ll_mine_xieyi.setOnClickListener(this);
        ll_mine_zhengce.setOnClickListener(this);
        tv_logout.setOnClickListener(this);

        title_tv.setText("设置");
    }

    @Override
    public void onClick(View view) {

        // Ids are checked one after another; a view that matches none of them falls through and
        // nothing happens.
        if (view.getId() == R.id.back_img) {
            finish();
        } else if (view.getId() == R.id.ll_mine_cancellation) {//注销账号
            // Cancelling the account is asked for once more, so a stray tap does nothing.
            final MsgDialog confirm = new MsgDialog(this, "注销账号", "注销后将退出登录，确定注销账号吗？", true);
            confirm.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirm.dismiss();
                }
            });
            // Only the OK button sends the cancellation request, and the dialog is dismissed
            // before the request goes out.
            confirm.setOnClickOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirm.dismiss();
                    // The request carries an empty parameter map.
                    HttpClient.getInstance().request(new RequestCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            SettingActivityMj.this.hideLoadingDialog();
                            // Local user data is cleared only after the server reports success, so
                            // a failed request leaves the user signed in.
                            PreferenceUtils.getInstance().clearUserData(SettingActivityMj.this);
                            MobclickAgent.onProfileSignOff();
                            ComponentName cancellationComponent = new ComponentName(SettingActivityMj.this, "com.welverex.sns.activity.CancellationActivity");
                            Intent intent = new Intent();
                            intent.setComponent(cancellationComponent);
                            // NEW_TASK together with CLEAR_TASK removes every activity in the
                            // current task, so Back from the new screen cannot return to settings
                            // or any other signed-in screen.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }

                        @Override
                        public void onFail(Object error) {
                            // A failure only hides the dialog; no message is shown and the user
                            // stays on this screen.
                            SettingActivityMj.this.hideLoadingDialog();

                        }
                    }, "post", new HashMap<>(), "api/user.account/cancellation");
                }
            });
            confirm.show();
        } else if (view.getId() == R.id.ll_mine_feedbank) {//意见反馈
            // No task flags are set here, so settings stays underneath and Back returns to it.
            ComponentName feedbackComponent = new ComponentName(SettingActivityMj.this, "com.welverex.sns.activity.FeedbackActivity");
            Intent intent = new Intent();
            intent.setComponent(feedbackComponent);
            startActivity(intent);
        } else if (view.getId() == R.id.ll_mine_xieyi) {//注册协议
            openRegisterProtocal();
        } else if (view.getId() == R.id.ll_mine_zhengce) {//隐私政策
            openPrivacyPolicy();
        } else if (view.getId() == R.id.tv_logout) {//退出登录
            logOut();
        }
    }

    /**
     * Shows the loading dialog before posting, and both callbacks hide it. Success follows the
     * same steps as cancellation but lands on LoginActivity.
     */
    private void logOut() {
        showLoadingDialog();

        HashMap<String, String> params = new HashMap<>();
        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                SettingActivityMj.this.hideLoadingDialog();
                PreferenceUtils.getInstance().clearUserData(SettingActivityMj.this);
                MobclickAgent.onProfileSignOff();
                Intent intent = new Intent(SettingActivityMj.this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }

            @Override
            public void onFail(Object error) {
                SettingActivityMj.this.hideLoadingDialog();

            }
        }, "post", params, "api/User.Account/logout");
    }

    /**
     * 注册协议
     */
    public void openRegisterProtocal() {
        String url;
        // The base domain is read from AppConfig under webImBackUpDomain and falls back to a fixed
        // default when unset. For a configured domain D the url becomes
        // D/protocol/android_register.php?appName= followed by the app name.
        url = AppConfig.getInstance().getString("webImBackUpDomain", "http://web.app.example")
                + "/protocol/android_register.php?appName=" + getString(R.string.app_name);

        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "注册协议");
        startActivity(intent);
    }

    /**
     * 隐私政策
     */
    public void openPrivacyPolicy() {
        // Unlike the registration agreement, this url uses a fixed domain and does not consult
        // AppConfig.
        String url = "http://web.app.example/protocol/android_privacy.php?appName=" + getString(R.string.app_name);

        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        // The title comes from a string resource, not a literal as in the agreement screen.
        intent.putExtra("title", getResources().getString(R.string.login_privacy_policy_text));
        startActivity(intent);
    }
}
