/*
 * Shows a happy or unhappy face picked by the "type" extra, spins it for three seconds, and
 * meanwhile fetches nearby users from api/Home.Citywide/lists. The request callback stores the
 * result in list, and mHandler reads it when message 0 fires after three seconds. If a non-empty
 * list has arrived by then, one user is picked at random, a chat with them is opened and this
 * screen finishes; otherwise the screen stays as it is.
 */
package com.welverex.majiabao.home.activity;

import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.common.sns.http.HttpClient;
import com.common.sns.callback.RequestCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseActivity;
import com.welverex.majiabao.base.BaseListBean;
import com.welverex.majiabao.home.bean.NearbyBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeetHomeActivity extends BaseActivity {
    private ImageView img_face;
    /**
     * Null until a response with code "0" arrives; the request callback writes it and only
     * mHandler reads it.
     */
    private List<NearbyBean> list;
    // After the animation, opens a chat with a randomly picked nearby user
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage( Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0){
                // Covers a request still in flight, a failure, a non-zero code or an empty list:
                // in each of these cases the timeout does nothing and the face stays on screen.
                if (list != null&&list.size() > 0){
                    // Math.random() is in [0, 1), so the index runs from 0 to size-1; with 5
                    // users, 0.93 gives 4.65, which truncates to 4.
                    int index = (int) (Math.random() * list.size());
                    ComponentName componentName = new ComponentName(MeetHomeActivity.this, "com.welverex.sns.activity.VestFriendChatActivity");
                    Intent intent = new Intent();
                    intent.setComponent(componentName);
                    intent.putExtra("toUid",list.get(index).getUid());
                    intent.putExtra("to_nickname",list.get(index).getNickname());
                    startActivity(intent);
                    // Finishing takes this screen off the back stack, so leaving the chat does not
                    // replay the animation.
                    finish();
                    
                }
            }
        }
    };

    @Override
    public int initContentView() {
        return R.layout.activity_meet_home;
    }

    @Override
    public void initView() {
        super.initView();
        img_face = findViewById(R.id.img_face);
    }

    @Override
    public void initData() {
        super.initData();
        // The request goes out before the animation starts, so it has the full three seconds to
        // return.
        getNearbyList();
        String type = getIntent().getStringExtra("type");
        // TextUtils.equals accepts null, so a missing extra falls through to the happy face.
        if (TextUtils.equals(type,"1")){
            img_face.setImageResource(R.mipmap.icon_unhappy_meet_vest);
        }else {
            img_face.setImageResource(R.mipmap.icon_happy_meet_vest);
        }
        // Four segments (0 to 359, back to 0, to 359 again, back to 0) share the 3000 ms at 750 ms
        // each.
        ObjectAnimator animator = ObjectAnimator.ofFloat(img_face,"rotationY",0,359,0,359,0);
        animator.setDuration(3000);
        animator.start();
        // The delay matches the animation length, so the jump to the chat comes as the spinning
        // stops.
        mHandler.sendEmptyMessageDelayed(0,3000);
    }
    private void  getNearbyList(){
        Map<String, String> params = new HashMap<>();
        params.put("_request_id","0");
        params.put("_rows","100");
        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                if (data!=null){
                    Gson gson = new Gson();
                    Type type = new TypeToken<BaseListBean<NearbyBean>>() {
                    }.getType();
                    BaseListBean<NearbyBean> nearbyBeanBaseBean = gson.fromJson((String) data, type);
                    // Code "0" marks success; any other code shows the server's msg and leaves
                    // list unchanged.
                    if ("0".equals(nearbyBeanBaseBean.getCode())) {
                        list = nearbyBeanBaseBean.getData().getList();
                    } else {
                        Toast.makeText(MeetHomeActivity.this, nearbyBeanBaseBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFail(Object data) {
                // Only shows a toast, and list keeps its earlier value, so with list still null
                // the timeout does nothing.
                Toast.makeText(MeetHomeActivity.this, "加载失败，请重试", Toast.LENGTH_SHORT).show();
            }
        },"post",params,"api/Home.Citywide/lists");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving before the three seconds are up cancels the jump to the chat.
        mHandler.removeMessages(0);
    }

}
