/*
 * Hosts five bottom tabs in one container. Each tab's fragment is created the first time its tab
 * is selected, and switching hides the current fragment, then adds or shows the chosen one.
 * initFragment() adds the meet fragment and records it as current; switchFragment() does nothing
 * while currentFragment is null, so it depends on this. onCreate() connects the shared socket and
 * fetches the user's profile into UserInfoUtils, and onDestroy() disconnects the socket. Each tab
 * sets its own system UI flags, and the back key sends the app to the home screen only when
 * pressed twice within two seconds.
 */
package com.welverex.majiabao.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.common.sns.http.HttpClient;
import com.common.sns.callback.RequestCallback;
import com.common.sns.utils.OssUploader;
import com.common.sns.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseActivity;
import com.welverex.majiabao.base.BaseBean;
import com.welverex.majiabao.base.BaseFragment;
import com.welverex.majiabao.chat.bean.UserInfoBean;
import com.welverex.majiabao.chat.fragment.XlMessageListFragment;
import com.welverex.majiabao.home.fragment.HomeFragment;
import com.welverex.majiabao.home.fragment.MeetFragment;
import com.welverex.majiabao.home.fragment.PondFragment;
import com.welverex.majiabao.mine.fragment.MineFragment;
import com.welverex.sns.socket.SocketManager;
import com.welverex.majiabao.utils.PermissionUtils;
import com.welverex.majiabao.utils.UserInfoUtils;
import com.welverex.majiabao.view.BaseDialog;

import java.lang.reflect.Type;
import java.util.HashMap;

public class MainActivity extends BaseActivity {

    private HomeFragment homeFragment;
    private MeetFragment meetFragment;
    private PondFragment pondFragment;
    private XlMessageListFragment msgFragment;
    private MineFragment mineFragment;

    /**
     * The fragment now shown; it must be set before switchFragment() does anything.
     */
    private BaseFragment currentFragment;
    private FragmentManager manager;
    /**
     * Holds the most recent transaction; each switch begins a new one from manager.
     */
    private FragmentTransaction transaction;
    /**
     * Time of the last back press that showed the toast. It starts at 0, so the first press always
     * shows the toast.
     */
    private long exitTime = 0;
    private BaseDialog dialog;
    private PermissionUtils permissionUtils;
    private OssUploader ossUtil;

    FrameLayout content;
    View bottom_bg_view;
    RadioGroup radioGroup;
    private RadioButton rbt_one;
    private RadioButton rbt_two;
    private RadioButton rbt_three;
    private RadioButton rbt_four;
    private RadioButton rbt_five;

    @Override
    public int initContentView() {
        return R.layout.activity_main_mj;
    }

    @Override
    public void initView() {
        super.initView();
        bindViews();
        // initFragment() sets up the manager that switchFragment() later uses to begin its
        // transactions.
        initFragment();
        dialog = new BaseDialog(this);
        permissionUtils = new PermissionUtils(this);
        ossUtil = new OssUploader();
        // 授权的处理
        permissionUtils.applyStoragePermission(new PermissionUtils.PermissionCallBack() {
            @Override
            public void fail() {

            }

            @Override
            public void success() {

            }
        });
        // 授权的处理 end

    }

    /**
     * Fetches the profile for the uid stored under "user_uid" and stores it through UserInfoUtils
     * only when the code is "0"; other codes and failures leave the stored profile unchanged.
     */
    private void getUserInfo() {
        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                Gson gson = new Gson();
                // The TypeToken keeps the generic argument, so Gson builds a UserInfoBean for the
                // data field.
                Type type = new TypeToken<BaseBean<UserInfoBean>>() {}.getType();
                BaseBean<UserInfoBean> baseBean = gson.fromJson((String) o, type);
                if ("0".equals(baseBean.getCode())){
                    UserInfoBean userInfoBean = baseBean.getData();
                    UserInfoUtils.getInstance().saveUserInfo(userInfoBean);
                }
            }
            @Override
            public void onFail(Object o) {

            }
        },"post", initParams(), "api/User.Info/getInfo");
    }

    private HashMap<String,String> initParams(){
        // An absent uid is sent as the empty string.
        String to_uid = PreferenceUtils.getInstance().getString("user_uid","");
        HashMap<String,String> params = new HashMap<>();
        params.put("to_uid",to_uid);
        return params;
    }

    @Override
    public void initData() {
        super.initData();
        radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tabs are created anew by initFragment(), so no saved fragments are restored under
        // them when the activity is recreated.
        super.onCreate(null);
        // SocketManager is a shared instance; onDestroy() disconnects the same one.
        SocketManager.getInstance().connect(this);
        getUserInfo();
    }

    @Override
    public void onBackPressed() {
        backHome();
    }

    public void backHome() {
        // Example: a press at 10000 ms with exitTime 0 shows the toast and sets exitTime to 10000.
        // A second press at 11500 ms (1500 ≤ 2000) opens the home screen, while one at 12500 ms
        // shows the toast again.
        if (System.currentTimeMillis() - exitTime > 2000) {
            Toast.makeText(this, "再按一次将回到桌面", Toast.LENGTH_LONG).show();
            exitTime = System.currentTimeMillis();
        } else {
            // Launching the home category moves the app to the background without finishing this
            // activity.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
    }

    private void bindViews() {
        content = (FrameLayout) findViewById(R.id.content);
        bottom_bg_view = findViewById(R.id.bottom_bg_view);
        radioGroup = (RadioGroup) findViewById(R.id.bottom_rg);
        rbt_one = (RadioButton) findViewById(R.id.rbt_one);
        rbt_two = (RadioButton) findViewById(R.id.rbt_two);
        rbt_three = (RadioButton)findViewById(R.id.rbt_three);
        rbt_four = (RadioButton) findViewById(R.id.rbt_four);
        rbt_five = (RadioButton) findViewById(R.id.rbt_five);
    }

    /** 底部点击事件切换Fragment */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Each branch creates its fragment once and reuses it afterwards. FULLSCREEN hides the
            // status bar, while LIGHT_STATUS_BAR asks for dark status-bar icons over the tab's
            // content.
            if (checkedId == R.id.rbt_one) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
                if (meetFragment == null) {
                    meetFragment = new MeetFragment();
                }
                switchFragment(meetFragment);

            } else if (checkedId == R.id.rbt_two) {
                if (pondFragment == null) {
                    pondFragment = new PondFragment();
                }
                switchFragment(pondFragment);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            }else if (checkedId == R.id.rbt_three){
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                }
                switchFragment(homeFragment);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            }else if (checkedId == R.id.rbt_four){
                if (msgFragment == null) {
                    msgFragment = new XlMessageListFragment();
                }
                switchFragment(msgFragment);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);

            }else if (checkedId == R.id.rbt_five){
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);

                if (mineFragment == null){
                    mineFragment = new MineFragment();
                }
                switchFragment(mineFragment);

            }

        }
    };

    private void switchFragment(BaseFragment fragment) {

        // Choosing the fragment already shown, or switching before initFragment() has set
        // currentFragment, does nothing.
        if (currentFragment != null && fragment != null) {
            if (currentFragment != fragment) {
                transaction = manager.beginTransaction();
                if (transaction != null) {
                    // A fragment is added to the content container only the first time; later
                    // switches just toggle visibility, so each tab's view and state survive while
                    // hidden.
                    if (!fragment.isAdded()){// fragment需要add又要hide
                        // commitAllowingStateLoss() commits even after the activity's state has
                        // been saved; in that case the change is left out of the saved state.
                        transaction.hide(currentFragment).add(R.id.content, fragment).show(fragment).commitAllowingStateLoss();
                    }else {
                        transaction.hide(currentFragment).show(fragment).commitAllowingStateLoss();
                    }
                    currentFragment = fragment;
                }

            }
        }
    }


    // 初始化fragment
    private void initFragment() {
        manager = getSupportFragmentManager();
        transaction = manager.beginTransaction();
        meetFragment = new MeetFragment();
        // The meet fragment is shown first, matching the rbt_one branch of the tab listener.
        transaction.add(R.id.content, meetFragment).show(meetFragment);
        transaction.commitAllowingStateLoss();
        currentFragment = meetFragment;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disconnects the socket that onCreate() connected.
        SocketManager.getInstance().disconnect();
    }

}
