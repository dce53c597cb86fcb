/*
 * Handles the second step of phone login. It shows the number passed in the launching Intent
 * partly masked, requests an SMS code for it at once, and sends the phone and typed code to the
 * login endpoint when the code view reports complete input. A successful login stores the token
 * and uid in preferences, then fetches the system configuration, caches parts of it, saves the
 * user and opens the main screen. A server code of 1028 instead shows a dialog whose two buttons
 * repeat the login with a handle of new or old. The resend label stays disabled while a 60-second
 * countdown runs; it is re-enabled when the countdown ends or a code request fails.
 */
package com.welverex.majiabao.login;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.sns.http.HttpClient;
import com.common.sns.bean.SystemConfigurationBean;
import com.common.sns.callback.RequestCallback;
import com.common.sns.utils.AppConfig;
import com.common.sns.utils.ConfigStore;
import com.common.sns.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseActivity;
import com.welverex.majiabao.base.BaseBean;
import com.welverex.majiabao.chat.bean.UserInfoBean;
import com.welverex.majiabao.home.activity.MainActivity;
import com.welverex.majiabao.utils.UserInfoUtils;
import com.welverex.majiabao.view.MsgDialog;
import com.welverex.majiabao.view.VerifyCodeView;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class LoginPhoneActivity extends BaseActivity {

    private TextView tv_time;
    private VerifyCodeView verify_code_view;
    /**
     * Seconds left on the resend label; startTimer resets it to 60 and each countdown tick lowers
     * it by one.
     */
    private int seconds;
    /**
     * Countdown for the resend label, created on first use and restarted on later requests;
     * onDestroy cancels it.
     */
    private CountDownTimer timer;
    private Gson gson = new Gson();
    /**
     * Assigned on each successful login; getSystemConfiguration saves it through UserInfoUtils, so
     * it must be set before that request starts.
     */
    private UserInfoBean userInfoBean;
    private SystemConfigurationBean systemConfigurationBean;
    private TextView tv_number;
    private ImageView img_back;
    private MsgDialog messageDialog;
    /**
     * The number from the launching Intent and the last complete code; the re-login dialog buttons
     * send both again.
     */
    String phoneNumber;
    String code;

    @Override
    public int initContentView() {
        return R.layout.activity_login_phone_mj;
    }

    @Override
    public void initView() {
        super.initView();
        bindViews();
    }

    /**
     * Binds the views, registers the click and input listeners, and sends the first code request;
     * initView calls it, so the request goes out as soon as the layout is bound.
     */
    private void bindViews() {
        tv_time = (TextView) findViewById(R.id.tv_time);
        // The resend label starts disabled; only a failed code request or the end of the countdown
        // enables it.
        tv_time.setEnabled(false);
        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getVerificationCode(phoneNumber);
            }
        });
        tv_number = (TextView) findViewById(R.id.tv_number);
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        verify_code_view = (VerifyCodeView) findViewById(R.id.verify_code_view);
        // The launching Intent must carry telephone_number with at least 11 characters; if it does
        // not, substring throws, and a missing extra fails on the next line.
        phoneNumber = getIntent().getStringExtra("telephone_number");
        // Characters 0-2 and 7-10 are kept and 3-6 hidden, so 12345678901 is shown as +86
        // 123****8901.
        String head = phoneNumber.substring(0, 3);
        String tail = phoneNumber.substring(7, 11);
        String maskedNumber = head + "****" + tail;
        tv_number.setText("+86 " + maskedNumber);
        getVerificationCode(phoneNumber);
        verify_code_view.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                // The whole typed code is kept in the field so the re-login dialog can send it
                // again.
                code = verify_code_view.getEditContent();
                showLoadingDialog();
                final HashMap<String, Object> map = new HashMap<>();
                map.put("phone", phoneNumber);
                map.put("code", code);
                HttpClient.getInstance().request(new RequestCallback() {
                    @Override
                    public void onFail(Object error) {
                        hideLoadingDialog();
                        Toast.makeText(LoginPhoneActivity.this, "登录失败，请重试！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Object success) {
                        hideLoadingDialog();

                        if (success != null) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<BaseBean<UserInfoBean>>() {
                            }.getType();
                            BaseBean<UserInfoBean> baseBean = gson.fromJson((String) success, type);
                            // Code "0" means success; the token and uid are written to preferences
                            // before the configuration request is sent.
                            if ("0".equals(baseBean.getCode())) {
                                userInfoBean = baseBean.getData();
                                PreferenceUtils.getInstance().putString("user_token", userInfoBean.getToken());
                                PreferenceUtils.getInstance().putString("user_uid", userInfoBean.getUid());
                                getSystemConfiguration();
                            } else if (baseBean.getCode().equals("1028")) {
                                showCancellationPhoneDialog();
                            } else {
                                Toast.makeText(LoginPhoneActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            hideLoadingDialog();
                        }

                    }
                }, "post", map, "api/User.Account/loginByPhone");

            }

            // Incomplete input triggers nothing; a request is sent only when the view reports
            // complete input.
            @Override
            public void invalidContent() {

            }
        });
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * Runs only after a successful login, with an empty parameter map. On code 0, professions and
     * hobbies are cached only when non-empty and the reply limit only when non-blank, so earlier
     * cached values stay otherwise. It then stores the upgrade and configuration, saves the user,
     * sets auto_login and opens the main screen.
     */
    private void getSystemConfiguration() {

        HashMap<String, Object> map = new HashMap<>();
        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onFail(Object error) {
                hideLoadingDialog();
            }

            @Override
            public void onSuccess(Object success) {
                Type type = new TypeToken<BaseBean<SystemConfigurationBean>>() {
                }.getType();
                BaseBean<SystemConfigurationBean> baseBean = gson.fromJson((String) success, type);
                if ("0".equals(baseBean.getCode())) {
                    systemConfigurationBean = baseBean.getData();
                    if (systemConfigurationBean.getProfessions() != null && systemConfigurationBean.getProfessions().size() > 0)
                        AppConfig.getInstance().putList("professions_data", baseBean.getData().getProfessions());
                    if(baseBean.getData().getHobbys()!=null && baseBean.getData().getHobbys().size()>0)
                        AppConfig.getInstance().putList("hobby_data", baseBean.getData().getHobbys());

                    if (!TextUtils.isEmpty(baseBean.getData().getReply_time_limit()))
                        AppConfig.getInstance().putString("reply_time_limit", baseBean.getData().getReply_time_limit());
                    SystemConfigurationBean.UpgradeBean upgrade = systemConfigurationBean.getUpgrade();
                    if(upgrade!=null){
                        ConfigStore.getInstance().setUpgrade(upgrade);
                    }
                    ConfigStore.getInstance().setSystemConfiguration(systemConfigurationBean);
                    UserInfoUtils.getInstance().saveUserInfo(userInfoBean);
                    PreferenceUtils.getInstance().putBoolean("auto_login", true);
                    Intent intent = new Intent();
                    // When ConfigStore.isReviewMode() is true, this package's MainActivity opens;
                    // otherwise the target is named by a class string, which must be a declared
                    // activity for startActivity to succeed.
                    if (ConfigStore.isReviewMode())
                        intent.setClass(LoginPhoneActivity.this, MainActivity.class);
                    else
                        intent.setComponent(new ComponentName(LoginPhoneActivity.this, "com.welverex.sns.activity.MainActivity"));
                    startActivity(intent);
                    // Finishing removes the login screen, so Back from the main screen does not
                    // return to it.
                    finish();

                } else {
                    hideLoadingDialog();
                    Toast.makeText(getApplicationContext(), baseBean.getMsg(), Toast.LENGTH_LONG).show();
                }
            }
        }, "post", map, "api/User.Info/getConfig");
    }

    /**
     * 获取验证码
     */
    private void getVerificationCode(String phone) {
        // Used on start and when the resend label is tapped. On code 0 the label is disabled, the
        // keyboard is shown after a delay, the countdown starts and focus moves to the code input.
        // A failure or a non-zero code enables the label as a resend prompt.
        final HashMap<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        showLoadingDialog();
        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onFail(Object error) {
                hideLoadingDialog();
                //获取验证码失败
                Toast.makeText(getApplicationContext(), "获取验证码失败，请重试！", Toast.LENGTH_LONG).show();
                tv_time.setEnabled(true);
                tv_time.setText("重新发送");
            }

            @Override
            public void onSuccess(Object success) {
                hideLoadingDialog();

                BaseBean baseBean = gson.fromJson((String) success, BaseBean.class);
                if ("0".equals(baseBean.getCode())) {
                    // Disabled again because a resend tap happens only while the label is enabled.
                    tv_time.setEnabled(false);
                    showKeyboard();
                    startTimer();
                    requestFocus();
                } else {
                    Toast.makeText(LoginPhoneActivity.this, baseBean.getMsg(), Toast.LENGTH_LONG).show();
                    tv_time.setEnabled(true);
                    tv_time.setText("重新发送");
                }
            }
        }, "post", map, "api/User.Account/getphonecode");
    }

    /**
     * 令验证码控件的输入框获取焦点
     */
    private void requestFocus() {
        // The edit text is made focusable in both modes first, since requestFocus has no effect on
        // a view that cannot take focus.
        verify_code_view.getEditText().setFocusable(true);
        verify_code_view.getEditText().setFocusableInTouchMode(true);
        verify_code_view.getEditText().requestFocus();
        verify_code_view.getEditText().findFocus();
    }

    /**
     * 延迟显示键盘
     */
    private void showKeyboard() {
        // A java.util.Timer runs the task after 300 ms on its own thread, which it then ends. The
        // delay gives the focus request time to take effect before the soft keyboard is asked for.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(verify_code_view.getEditText(), 0);
                }
                timer.cancel();
            }
        }, 300);
    }

    private void startTimer() {
        // Resetting to 60 lets a restart after onFinish count down from the full minute again; the
        // same CountDownTimer object is restarted rather than replaced.
        seconds = 60;
        if (timer == null) {
            // The countdown runs 60000 ms with a tick every 1000 ms, matching the 60 in seconds.
            timer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // After n ticks the label reads 60 minus n followed by 秒; the value comes from
                    // this counter, not from millisUntilFinished.
                    seconds--;
                    tv_time.setText(seconds + "秒");
                }

                @Override
                public void onFinish() {
                    // When the countdown ends, the label is enabled again so the user can ask for
                    // a new code.
                    tv_time.setEnabled(true);
                    tv_time.setText("重新发送");
                }
            };
        }
        timer.start();
    }

    /**
     * 重新注册提示弹窗
     */
    private void showCancellationPhoneDialog() {
        // The dialog is built once and reused, while its listeners are set again on every call.
        if (messageDialog == null) {
            messageDialog = new MsgDialog(LoginPhoneActivity.this, getString(R.string.recall_title), getString(R.string.recall_message), true);
        }
        messageDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button repeats the login with handle new; both buttons reuse the
                // stored phone and code.
                messageDialog.dismiss();
                HashMap<String, Object> map = new HashMap<>();
                map.put("phone", phoneNumber);
                map.put("code", code);
                map.put("handle", "new");
                setLogin(map);
            }
        });
        messageDialog.setOnClickOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The OK button repeats the same login with handle old.
                messageDialog.dismiss();
                HashMap<String, Object> map = new HashMap<>();
                map.put("phone", phoneNumber);
                map.put("code", code);
                map.put("handle", "old");
                setLogin(map);
            }
        });
        messageDialog.show();
    }

    /**
     * 设置登录
     */
    private void setLogin(HashMap<String, Object> map) {
        // Handles the response exactly like the login sent on complete input, so another 1028
        // reply shows the dialog again.
        showLoadingDialog();
        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onFail(Object error) {
                hideLoadingDialog();
                Toast.makeText(LoginPhoneActivity.this, "登录失败，请重试！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object success) {
                hideLoadingDialog();

                if (success != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<BaseBean<UserInfoBean>>() {
                    }.getType();
                    BaseBean<UserInfoBean> baseBean = gson.fromJson((String) success, type);
                    if ("0".equals(baseBean.getCode())) {
                        userInfoBean = baseBean.getData();
                        PreferenceUtils.getInstance().putString("user_token", userInfoBean.getToken());
                        PreferenceUtils.getInstance().putString("user_uid", userInfoBean.getUid());
                        getSystemConfiguration();
                    } else if (baseBean.getCode().equals("1028")) {
                        showCancellationPhoneDialog();
                    } else {
                        Toast.makeText(LoginPhoneActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    hideLoadingDialog();
                }

            }
        }, "post", map, "api/User.Account/loginByPhone");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown would otherwise go on updating this screen's views after it is gone.
        if (timer != null) {
            timer.cancel();
        }
    }
}
