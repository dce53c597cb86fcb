/*
 * Abstract base for the app's activities that fixes the order of setup and turns lifecycle
 * callbacks into empty hooks for subclasses. onCreate adds the activity to AppActivityManager,
 * runs layoutBefore before super.onCreate, sets the layout from initContentView, overlays a socket
 * status tip, makes the status bar immersive, then calls getBundleData, initView and initData in
 * that order and registers with EventBus. onStart, onResume, onPause, onStop and onDestroy forward
 * to matching init hooks, with page start and end reported to MobclickAgent. A touch-down within
 * 300 ms of the previous one is swallowed, and main-thread EventBus events show or hide the tip as
 * the socket drops or reconnects.
 */
package com.welverex.majiabao.base;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.sns.utils.AppActivityManager;
import com.common.sns.utils.AppConfig;
import com.common.sns.utils.PreferenceUtils;
import com.welverex.majiabao.R;
import com.welverex.sns.bean.MessageSocketBean;
import com.welverex.sns.bean.SocketBaseBean;
import com.welverex.sns.bean.SocketStatus;
import com.welverex.majiabao.utils.StatusBarUtil;
import com.welverex.majiabao.utils.SystemUtils;
import com.welverex.majiabao.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Built from the runtime class, so each subclass gets its own tag.
     */
    public String TAG = getClass().getSimpleName();
    private LoadingDialog loadingDialog;

    private View view;
    private View baseView;
    /**
     * Time of the previous touch-down seen by isFastDoubleClick; it starts at 0, so the first
     * touch always passes.
     */
    private long lastClickTime;
    private ImageView imgTips;
    private TextView tvTips;
    private Button tvBtn;

    /**
     * Subclasses return the layout resource id that onCreate passes to setContentView.
     */
    public abstract int initContentView();

    /**
     * Runs before super.onCreate, so work done here happens before the activity's window content
     * is set up.
     */
    public void layoutBefore(){

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppActivityManager.getInstance().addActivity(this);//加入activity到列表

        layoutBefore();

        super.onCreate(savedInstanceState);
        // Must precede addTipsView, which adds the tip bar to android.R.id.content on top of this
        // layout, and initView, whose findViewById calls need the inflated views.
        setContentView(initContentView());
        addTipsView();
        //沉浸式状态栏
        StatusBarUtil.immersive(this);
        //代码设置 状态栏字体颜色
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Runs before initView and initData so both hooks can use whatever the subclass read from
        // the intent.
        getBundleData();

        initView();
        initData();
        //注册订阅者
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is tested; returning true here means no view receives the down event of
        // that gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isFastDoubleClick()) {
            return true;//不分发事件
        }
        return super.dispatchTouchEvent(ev);

    }

    /**
     * 判断是不是快速点击
     *
     * @return 连续快速点击事件
     */
    public boolean isFastDoubleClick() {
        // lastClickTime is updated even on a rejected touch, so taps at 0, 200 and 400 ms are all
        // rejected after the first, because each interval is 200 ms; a tap at 750 ms would pass
        // with an interval of 350.
        long time = System.currentTimeMillis();
        long interval = time - lastClickTime;
        lastClickTime = time;
        if (interval <= 300) {
            return true;
        }
        return false;
    }

    /**
     * Handles chat messages of type "message.send" on the main thread, returning early when either
     * side is the customer service uid stored in AppConfig.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void friendMessage(SocketBaseBean<MessageSocketBean> msg) {
        final String customerServiceUid = AppConfig.getInstance().getString("customeService", "");
        if (msg.getType().equals("message.send")) { //好友的消息
            MessageSocketBean messageSocketBean = msg.getData();
            String fromUid = messageSocketBean.getFromUser().getUid();//发送者身份ID
            String toUid = messageSocketBean.getToUser().getUid();//接收者身份ID

            if (customerServiceUid.equals(fromUid) || customerServiceUid.equals(toUid)) {
                return;
            }

            // The sender check applies only once "is_guide_home_novice" is stored as false; a
            // missing key defaults to true and skips it.
            if (!AppConfig.getInstance().getBoolean("is_guide_home_novice", true)) {
                if (fromUid.equals(PreferenceUtils.getInstance().getString("user_uid", ""))) {
                    return;
                }
            }

        }
    }

    protected void getBundleData() {

    }

    public void initData() {

    }

    public void initView() {

    }


    @Override
    public void finish() {
        // Dismisses the dialog before super.finish so it does not outlive the activity's window.
        hideLoadingDialog(); //finish时释放资源
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering pairs with the register call at the end of onCreate, so this activity
        // stops receiving events once destroyed.
        super.onDestroy();
        //解订 订阅者
        EventBus.getDefault().unregister(this);

        // Repeated here because onDestroy can run without finish, in which case the dialog may
        // still be showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        initDestroy();
    }

    public void initDestroy() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page name is the full subclass name and matches the onPageStart call in onResume.
        MobclickAgent.onPageEnd(this.getClass().getName());//统计Activity页面
        MobclickAgent.onPause(this);//每个Activity都要写
        initPause();
    }

    public void initPause() {

    }

    @Override
    protected void onStop() {
        super.onStop();
        initStop();
    }

    public void initStop() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getName());//统计页面
        MobclickAgent.onResume(this);//每个Activity都要写
        initResume();
    }

    public void initResume() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        initStart();
    }

    public void initStart() {

    }

    /**
     * Created lazily once per activity and reused; the isShowing check keeps repeated calls from
     * showing it twice.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

    }

    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    //檔掉系統自帶的字型設定, 依然以 設定的字體 為大小
    @Override
    public Resources getResources() {
        // Each call resets the configuration to defaults and applies it with the current display
        // metrics, so the system font scale no longer changes text size; other configuration
        // fields are reset as well.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    private boolean isShowDanmu = true;

    public void setShowDanmu(boolean isShow) {
        isShowDanmu = isShow;
    }

    /**
     * Adds the socket status tip (an icon and a line of text) over the top of the content, hidden
     * until updateServiceStatus reports a lost connection.
     */
    private void addTipsView() {
        LinearLayout tips = new LinearLayout(this);
        tips.setGravity(Gravity.CENTER_VERTICAL);
        // A light pink background with dark red text for the warning.
        tips.setBackgroundColor(0xFFFFE4E1);
        imgTips = new ImageView(this);
        imgTips.setImageResource(android.R.drawable.ic_dialog_alert);
        imgTips.setVisibility(View.GONE);
        tvTips = new TextView(this);
        tvTips.setText(R.string.socket_status_tips);
        tvTips.setTextColor(0xFFB00020);
        tvTips.setVisibility(View.GONE);
        // With both children GONE the WRAP_CONTENT bar has no height, so updateServiceStatus only
        // toggles the children.
        tips.addView(imgTips);
        tips.addView(tvTips);
        ((ViewGroup) findViewById(android.R.id.content)).addView(tips, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateServiceStatus(SocketStatus socketStatus) {
        // Only the top activity reacts; the tip views are added over the content in onCreate.
        if (SystemUtils.isTopActivity(this)) {
            // The comparison is written as "1".equals, so a null status is treated as disconnected
            // and shows the tip.
            if ("1".equals(socketStatus.getStatus())) {//重连成功！
                imgTips.setVisibility(View.GONE);
                tvTips.setVisibility(View.GONE);
                onSocketReConnect();
            } else {
                imgTips.setVisibility(View.VISIBLE);
                tvTips.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hook called only on the top activity, after the tip has been hidden on reconnection.
     */
    public void onSocketReConnect() {

    }

}
