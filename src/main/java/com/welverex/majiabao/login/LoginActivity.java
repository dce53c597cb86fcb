/*
 * Login screen that signs a user in with a phone number and code, or with WeChat or QQ through the
 * social SDK, then loads the app's configuration and opens the main screen. Both paths store the
 * returned token and uid, then call getSystemConfiguration, which starts SaveInfoTask to save the
 * user and configuration and launch the next activity. A response code of "1028" opens a dialog
 * whose two buttons retry the same login with a "handle" value of "new" or "old". platformType,
 * isHandleChosen, isNewAccount, userInfoBean and systemConfigurationBean are fields shared across
 * these asynchronous callbacks, so each one must be set before the callback that reads it runs.
 */
package com.welverex.majiabao.login;

import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.common.sns.bean.SystemConfigurationBean;
import com.common.sns.utils.AppActivityManager;
import com.common.sns.utils.ConfigStore;
import com.common.sns.utils.AppConfig;
import com.common.sns.utils.ScreenUtils;
import com.common.sns.utils.PreferenceUtils;
import com.common.sns.http.HttpClient;
import com.common.sns.callback.RequestCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseActivity;
import com.welverex.majiabao.base.BaseBean;
import com.welverex.majiabao.chat.bean.UserInfoBean;
import com.welverex.majiabao.home.activity.MainActivity;
import com.welverex.majiabao.utils.SystemUtils;
import com.welverex.majiabao.utils.UserInfoUtils;
import com.welverex.majiabao.view.BaseDialog;
import com.welverex.majiabao.view.LoginDialog;
import com.welverex.majiabao.view.MsgDialog;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Wires the login buttons, the review-mode tip dialog and the scrolling background. It runs the
 * login request chain, whose network and SDK callbacks land back in this activity.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    //微信
    private static final String PLATFORM_TYPE_WECHAT = "0";
    //qq
    private static final String PLATFORM_TYPE_QQ = "1";
    //微博
    private static final String PLATFORM_TYPE_SINA = "3";

    /**
     * Holds one of the PLATFORM_TYPE_* codes, which thirdPartLogin sends as "type". A click sets
     * it, and onComplete sets it again. setLoginType replays a login without setting it, so it
     * reuses the value left by the last authorization.
     */
    private String platformType;//平台类型
    private BaseDialog dialog;
    ImageView weChat, QQ, phone;
    Gson gson = new Gson();
    private SystemConfigurationBean systemConfigurationBean;
    private UserInfoBean userInfoBean;
    private RelativeLayout rl_bj;
    private RelativeLayout rl_login_bg_vest;

    private ImageView bg_right;
    private ImageView bg_left;
    private LinearLayout bg_layout;
    private HorizontalScrollView horizontal_scroll_view;

    /**
     * With these defaults thirdPartLogin sends no "handle" on the first attempt. The recall dialog
     * sets isHandleChosen to true and nothing sets it back, so every later third-party attempt in
     * this activity carries "new" or "old".
     */
    private boolean isNewAccount = true;
    private boolean isHandleChosen;

    /**
     * Created lazily and shared by both recall dialogs. Each show replaces its button listeners,
     * so the listeners from the most recent caller are the ones that act.
     */
    private MsgDialog messageDialog;

    private SaveInfoTask saveInfoTask;

    /**
     * Cached once so each animation frame changes the same params object and applies it again,
     * rather than fetching new params.
     */
    private FrameLayout.LayoutParams bgLayoutParams;
    private ValueAnimator translateAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Finishes every activity the manager tracks, then registers this one, so the login screen
        // is the only tracked activity left.
        AppActivityManager.getInstance().finishAllActivity();
        AppActivityManager.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initContentView() {
        return R.layout.activity_login_mj;
    }

    @Override
    public void initView() {
        super.initView();
        rl_bj = findViewById(R.id.rl_bj);
        bg_right = findViewById(R.id.bg_right);
        bg_left = findViewById(R.id.bg_left);
        horizontal_scroll_view = findViewById(R.id.horizontal_scroll_view);

        rl_login_bg_vest = findViewById(R.id.rl_login_bg_vest);
        bg_layout = findViewById(R.id.bg_layout);
        dialog = new BaseDialog(this);
        // The flag is stored only when the user accepts the tip. The exit button ends the process
        // without storing it, so in review mode the tip comes back on the next launch until it is
        // accepted.
        boolean isShowLoginTips = AppConfig.getInstance().getBoolean("isShowLoginTips", false);
        //审核环境弹出提示框
        if (ConfigStore.isReviewMode() && !isShowLoginTips) {
            dialog.showLoginTipDialog(getString(R.string.app_name), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismissDialog();
                    AppConfig.getInstance().putBoolean("isShowLoginTips", true);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismissDialog();
                    System.exit(0);
                }
            });
        }

        weChat = findViewById(R.id.iv_login_wechat);
        QQ = findViewById(R.id.iv_login_qq);
        phone = findViewById(R.id.iv_login_phone);
        weChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the SDK call so the type matches the button pressed. onComplete sets
                // it again from the platform that actually answered.
                platformType = PLATFORM_TYPE_WECHAT;
                UMShareAPI.get(getApplicationContext()).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
            }
        });
        QQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                platformType = PLATFORM_TYPE_QQ;
                UMShareAPI.get(getApplicationContext()).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, authListener);
            }
        });

        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This local dialog hides the BaseDialog field of the same name inside this
                // listener. The phone and code the user enters go straight to phoneLogin.
                LoginDialog dialog = new LoginDialog(LoginActivity.this);
                dialog.setLoginListener(new LoginDialog.LoginListener() {
                    @Override
                    public void btnListener(String phone, String code) {
                        //手机登录接口
                        phoneLogin(phone, code);
                    }
                });
                dialog.show();
            }
        });

        // 设置沉浸式页面
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        //判断服务器返回值 0 隐藏当前第三方 别的展示
        if (!(AppConfig.getInstance().getString("weixin_key", "0").equals("0") || AppConfig.getInstance().getString("weixin_appid", "0").equals("0"))) {
            weChat.setVisibility(View.VISIBLE);
            PlatformConfig.setWeixin(AppConfig.getInstance().getString("weixin_appid", "0"), AppConfig.getInstance().getString("weixin_key", "0"));
        } else {
            weChat.setVisibility(View.GONE);
        }
        if (!(AppConfig.getInstance().getString("qq_key", "0").equals("0") || AppConfig.getInstance().getString("qq_appid", "0").equals("0"))) {
            QQ.setVisibility(View.VISIBLE);
            PlatformConfig.setQQZone(AppConfig.getInstance().getString("qq_appid", "0"), AppConfig.getInstance().getString("qq_key", "0"));
        } else {
            QQ.setVisibility(View.GONE);
        }

        // 判断是否安装QQ or WX
        if (!SystemUtils.isWeixinAvailable(this)) {
            weChat.setVisibility(View.GONE);
        }
        if (!SystemUtils.isQQClientAvailable(this)) {
            QQ.setVisibility(View.GONE);
        }

        // Returning true consumes every touch, so the user cannot scroll the background. Only the
        // animator moves it.
        horizontal_scroll_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }


    /**
     * Shows the loading dialog, posts phone and code, and on code "0" stores token and uid before
     * calling getSystemConfiguration. Code "1028" opens the recall dialog with the same phone and
     * code, and any other code shows the server message.
     */
    private void phoneLogin(String phone, String code) {
        showLoadingDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onFail(Object object) {
                hideLoadingDialog();
                Toast.makeText(LoginActivity.this, "登录失败，请重试！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object object) {
                // The loading dialog is hidden here on every response, so on success the
                // configuration request that follows runs without it.
                hideLoadingDialog();
                if (object != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<BaseBean<UserInfoBean>>() {
                    }.getType();
                    // The response is cast to String before parsing. A non-String object would
                    // throw here instead of reaching the code check.
                    BaseBean<UserInfoBean> baseBean = gson.fromJson((String) object, type);
                    //判断返回状态
                    if ("0".equals(baseBean.getCode())) {
                        userInfoBean = baseBean.getData();

                        PreferenceUtils.getInstance().putString("user_token", userInfoBean.getToken());
                        PreferenceUtils.getInstance().putString("user_uid", userInfoBean.getUid());

                        getSystemConfiguration();
                    } else {
                        if (baseBean.getCode().equals("1028")) {
                            //注销的接口处理
                            showCancellationPhoneDialog(phone, code);
                        } else {
                            Toast.makeText(LoginActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    hideLoadingDialog();
                }
            }
        }, "post", params, "api/User.Account/loginByPhone");
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initData() {
        super.initData();
        //审核环境
        if (ConfigStore.isReviewMode()) {
            rl_login_bg_vest.setVisibility(View.VISIBLE);
            horizontal_scroll_view.setVisibility(View.GONE);
        } else {//非审核环境
            rl_login_bg_vest.setVisibility(View.GONE);
            horizontal_scroll_view.setVisibility(View.VISIBLE);
            animation();
        }
        UMShareConfig config = new UMShareConfig();
        // Stored in the SDK's shared config here, so it is already in place before any button
        // click calls getPlatformInfo.
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config);
    }

    /**
     * 注销用户弹窗
     */
    private void showCancellationDialog() {
        hideLoadingDialog();
        if (messageDialog == null) {
            messageDialog = new MsgDialog(this, getString(R.string.recall_title), getString(R.string.recall_message), true);
        }
        // The user must tap a button; touching outside does not close the dialog.
        messageDialog.setCanceledOnTouchOutside(false);
        messageDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                messageDialog.dismiss();
                // isHandleChosen turns on the "handle" parameter in thirdPartLogin. isNewAccount
                // chooses between "new" (cancel) and "old" (OK).
                isHandleChosen = true;
                isNewAccount = true;
                setLoginType();
            }
        });
        messageDialog.setOnClickOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                messageDialog.dismiss();
                isNewAccount = false;
                isHandleChosen = true;
                setLoginType();
            }
        });
        messageDialog.show();
    }

    /***
     * 获取上次登陆的方式，再次加载
     */
    private void setLoginType() {
        // "map_login" is written in onComplete, so this replays the last authorization data
        // without asking the SDK again.
        Map<String, String> map = AppConfig.getInstance().getMap("map_login");
        //第三方的登录接口处理
        thirdPartLogin(map);
    }

    /**
     * Sizes both background images to a fraction of the screen width, then moves their container
     * back and forth. It does this only when the two images together exceed the value used as the
     * travel limit.
     */
    private void animation() {
        // 移动动画
        try {
            int screenHeight = ScreenUtils.getScreenHeight(this);
            int bgWidth = (int) (ScreenUtils.getScreenWidth(this) * 0.5027174f);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bg_left.getLayoutParams();
            params.width = bgWidth;
            bg_left.setLayoutParams(params);
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) bg_right.getLayoutParams();
            params1.width = bgWidth;
            bg_right.setLayoutParams(params1);
            // For example, a width of 1080 gives bgWidth (int)(1080 * 0.5027174f) = 542, and a
            // height of 1920 gives 1084 - 1920 = -836. That is not above zero, so no animator is
            // created.
            int translateX = bgWidth * 2 - screenHeight;
            if (translateX > 0) {
                // Runs 0 to translateX over ten seconds, linear, repeating forever in REVERSE, so
                // the margin moves out to -translateX and back again.
                translateAnimator = ValueAnimator.ofInt(0, translateX);
                translateAnimator.setDuration(10 * 1000);
                bgLayoutParams = (FrameLayout.LayoutParams) bg_layout.getLayoutParams();
                translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // setMarginStart needs API 17. Below that the update does nothing and the
                        // background stays where it is.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            int curPos = (int) animation.getAnimatedValue();
                            //从-curPos移动到0或者从0移动到-curPos
                            bgLayoutParams.setMarginStart(-curPos);
                            bg_layout.setLayoutParams(bgLayoutParams);
                        }
                    }
                });
                translateAnimator.setRepeatMode(ValueAnimator.REVERSE);
                translateAnimator.setInterpolator(new LinearInterpolator());
                translateAnimator.setRepeatCount(ValueAnimator.INFINITE);
                translateAnimator.start();
            }
        } catch (Exception e) {
            // The layout-param casts throw if the parents use other layout types. The exception is
            // only printed, and the background stays still.
            e.printStackTrace();
        }
    }

    @Override
    public void initResume() {
        super.initResume();
    }

    @Override
    public void initPause() {
        super.initPause();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initStop() {
        super.initStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Posts with no parameters. On code "0" it caches professions and hobbies only when the list
     * is non-empty, and the reply time limit only when it is non-empty, so an empty value keeps
     * whatever was cached before. It then starts SaveInfoTask.
     */
    private void getSystemConfiguration() {
        HashMap<String, Object> params = new HashMap<>();
        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onFail(Object object) {
                //失败
                hideLoadingDialog();
            }

            @Override
            public void onSuccess(Object object) {
                Type type = new TypeToken<BaseBean<SystemConfigurationBean>>() {
                }.getType();
                BaseBean<SystemConfigurationBean> baseBean = gson.fromJson((String) object, type);
                //判断返回状态
                if ("0".equals(baseBean.getCode())) {
                    // SaveInfoTask reads this field on its worker thread, so it must be assigned
                    // before the task runs.
                    systemConfigurationBean = baseBean.getData();
                    //存储行业
                    if (systemConfigurationBean.getProfessions() != null && systemConfigurationBean.getProfessions().size() > 0) {
                        AppConfig.getInstance().putList("professions_data", baseBean.getData().getProfessions());
                    }
                    //存储爱好
                    if (baseBean.getData().getHobbys() != null && baseBean.getData().getHobbys().size() > 0) {
                        AppConfig.getInstance().putList("hobby_data", baseBean.getData().getHobbys());
                    }

                    //回复发单的默认时长
                    if (!TextUtils.isEmpty(baseBean.getData().getReply_time_limit())) {
                        AppConfig.getInstance().putString("reply_time_limit", baseBean.getData().getReply_time_limit());
                    }

                    // An AsyncTask runs only once, so each login that reaches this point gets a
                    // new task.
                    saveInfoTask = new SaveInfoTask();
                    saveInfoTask.execute();
                } else {
                    //失败
                    hideLoadingDialog();
                    Toast.makeText(getApplicationContext(), baseBean.getMsg(), Toast.LENGTH_LONG).show();
                }
            }
        }, "post", params, "api/User.Info/getConfig");
    }

    /***
     * 三方登录的请求
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            /**
             * 开始调用授权的回调
             */
            showLoadingDialog();
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            //授权成功的回调
            /**
             * 授权完成的数据保存
             */
            if (SHARE_MEDIA.QQ.equals(platform)) {
                platformType = PLATFORM_TYPE_QQ;
            } else if (SHARE_MEDIA.WEIXIN.equals(platform)) {
                platformType = PLATFORM_TYPE_WECHAT;
            } else if (SHARE_MEDIA.SINA.equals(platform)) {
                platformType = PLATFORM_TYPE_SINA;
            }
            // Saved before the request so the recall dialog can send this same data again with a
            // "handle" value.
            AppConfig.getInstance().putMap("map_login", data);
            thirdPartLogin(data);
        }


        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            hideLoadingDialog();
            //失败的回调
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.login_error_text) + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            //取消的回调
            hideLoadingDialog();
            Toast.makeText(getApplicationContext(), "已取消", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * 表示用于区分从哪里返回
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on so the SDK can finish the authorization started by getPlatformInfo
        // and call back into authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /***
     * 第三方登录的请求参数
     * @param data
     */
    private void thirdPartLogin(Map<String, String> data) {
        showLoadingDialog();
        String open_id = data.get("openid");
        String access_token = data.get("accessToken");
        String uid = data.get("uid");
        String qq_appId = AppConfig.getInstance().getString("qq_appid", "0");
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", platformType);
        if (TextUtils.isEmpty(open_id)) {
            params.put("openid", uid);
        } else {
            params.put("openid", open_id);
        }
        // "app_id" is added only when platformType is the QQ code. The compare is by reference
        // against the constant.
        if (platformType == PLATFORM_TYPE_QQ) {
            params.put("app_id", qq_appId);
        }
        // "handle" is sent only after the recall dialog has set isHandleChosen. A first login
        // sends no handle.
        if (isHandleChosen) {
            if (isNewAccount) {
                params.put("handle", "new");
            } else {
                params.put("handle", "old");
            }
        }
        params.put("access_token", access_token);
        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onFail(Object object) {
                //失败
                hideLoadingDialog();
            }

            @Override
            public void onSuccess(Object object) {
                Type type = new TypeToken<BaseBean<UserInfoBean>>() {
                }.getType();
                // Parses object.toString(), unlike the phone path, which casts to String.
                BaseBean<UserInfoBean> userData = gson.fromJson(object.toString(), type);
                //第三方登录的返回状态
                if ("0".equals(userData.getCode())) {
                    //生成用户的登陆用户的信息
                    userInfoBean = userData.getData();
                    PreferenceUtils.getInstance().putString("user_token", userInfoBean.getToken());
                    PreferenceUtils.getInstance().putString("user_uid", userInfoBean.getUid());

                    getSystemConfiguration();
                } else {
                    if (userData.getCode().equals("1028")) {
                        // The recall dialog hides the loading dialog itself, so it is not hidden
                        // here.
                        showCancellationDialog();
                    } else {
                        hideLoadingDialog();
                        Toast.makeText(getApplicationContext(), userData.getMsg(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }, "post", params, "api/User.Account/loginByThird");
    }

    /**
     * Needs both systemConfigurationBean and userInfoBean set before execute. It stores the
     * upgrade info only if present, then stores the configuration and user info and turns on
     * "auto_login". It then opens the main screen and finishes this activity.
     */
    private class SaveInfoTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            SystemConfigurationBean.UpgradeBean upgradeBean = systemConfigurationBean.getUpgrade();
            if (upgradeBean != null) {
                ConfigStore.getInstance().setUpgrade(upgradeBean);
            }
            ConfigStore.getInstance().setSystemConfiguration(systemConfigurationBean);
            UserInfoUtils.getInstance().saveUserInfo(userInfoBean);
            PreferenceUtils.getInstance().putBoolean("auto_login", true);
            Intent intent = new Intent();
            // Review mode opens this package's MainActivity. Otherwise the target is named only by
            // class name, so that class must exist in the app for startActivity to succeed.
            if (ConfigStore.isReviewMode()) {
                intent.setClass(LoginActivity.this, MainActivity.class);
            } else {
                intent.setComponent(new ComponentName(LoginActivity.this, "com.welverex.sns.activity.MainActivity"));
            }
            startActivity(intent);
            finish();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }


    /**
     * The phone counterpart of showCancellationDialog. Both buttons resend the same phone and
     * code, with handle "new" for cancel and "old" for OK.
     */
    private void showCancellationPhoneDialog(String phone, String code) {
        if (messageDialog == null) {
            messageDialog = new MsgDialog(this, getString(R.string.recall_title), getString(R.string.recall_message), true);
        }
        messageDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                messageDialog.dismiss();
                HashMap<String, Object> params = new HashMap<>();
                params.put("phone", phone);
                params.put("code", code);
                params.put("handle", "new");
                setLogin(params, phone, code);
            }
        });
        messageDialog.setOnClickOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                messageDialog.dismiss();
                HashMap<String, Object> params = new HashMap<>();
                params.put("phone", phone);
                params.put("code", code);
                params.put("handle", "old");
                setLogin(params, phone, code);
            }
        });
        messageDialog.show();
    }

    /**
     * Same flow as phoneLogin but with the caller's params, which include "handle". Another "1028"
     * opens the dialog again, so the user can keep choosing until the server returns a different
     * code.
     */
    private void setLogin(HashMap<String, Object> params, String phone, String code) {
        showLoadingDialog();
        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onFail(Object object) {
                hideLoadingDialog();
                Toast.makeText(LoginActivity.this, "登录失败，请重试！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object object) {
                hideLoadingDialog();
                if (object != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<BaseBean<UserInfoBean>>() {
                    }.getType();
                    BaseBean<UserInfoBean> baseBean = gson.fromJson((String) object, type);
                    //判断返回状态
                    if ("0".equals(baseBean.getCode())) {
                        userInfoBean = baseBean.getData();

                        PreferenceUtils.getInstance().putString("user_token", userInfoBean.getToken());
                        PreferenceUtils.getInstance().putString("user_uid", userInfoBean.getUid());

                        getSystemConfiguration();
                    } else {
                        if (baseBean.getCode().equals("1028")) {
                            //注销的接口处理
                            showCancellationPhoneDialog(phone, code);
                        } else {
                            Toast.makeText(LoginActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    hideLoadingDialog();
                }
            }
        }, "post", params, "api/User.Account/loginByPhone");
    }

    /***
     * 注册协议
     */
    public void openRegisterProtocal(View view) {
        String baseUrl = AppConfig.getInstance().getString("webImBackUpDomain", "http://web.app.example");
        String protocolUrl = baseUrl + "/protocol/android_register.php?appName=" + getString(R.string.app_name);
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", protocolUrl);
        intent.putExtra("title", "注册协议");
        startActivity(intent);
    }

    /**
     * 隐私政策
     *
     * @param view
     */
    public void openPrivacyPolicy(View view) {
        // Unlike the register protocol, this base address is fixed and never read from config.
        String baseUrl = "http://web.app.example";
        String protocolUrl = baseUrl + "/protocol/android_privacy.php?appName=" + getString(R.string.app_name);
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", protocolUrl);
        intent.putExtra("title", getResources().getString(R.string.login_privacy_policy_text));
        startActivity(intent);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the animator and drops its listener, so no later frame touches bg_layout after
        // the views are destroyed. The field is then cleared.
        if (translateAnimator != null) {
            translateAnimator.cancel();
            translateAnimator.removeAllUpdateListeners();
            translateAnimator = null;
        }
    }
}
