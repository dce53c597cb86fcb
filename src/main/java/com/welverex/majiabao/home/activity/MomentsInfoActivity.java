/*
 * Lists the users of one category, chosen by the "data_type" extra, from api/Home.Citywide/lists,
 * and lets the user follow, chat with or open the profile of each one. The list is requested in
 * initData and again in every onStart, and each response replaces the adapter's data as a whole. A
 * follow tap calls addAttention or cancelAttention depending on the row's is_attention flag. On
 * success, the request changes that one row in the adapter by its position instead of reloading
 * the list. A row tap opens PersonDataActivity, and the chat button opens the chat screen by class
 * name.
 */
package com.welverex.majiabao.home.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.sns.http.HttpClient;
import com.common.sns.bean.BaseBean;
import com.common.sns.callback.RequestCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseActivity;
import com.welverex.majiabao.base.BaseListBean;
import com.welverex.majiabao.home.adapter.VestNeabyAdapter;
import com.welverex.majiabao.home.bean.NearbyBean;
import com.welverex.majiabao.mine.activity.PersonDataActivity;
import com.welverex.majiabao.view.BaseDialog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MomentsInfoActivity extends BaseActivity implements View.OnClickListener{
    private ImageView img_back;
    private VestNeabyAdapter vestNeabyAdapter;
    private BaseDialog dialog;
    private RecyclerView rcy_content;
    /**
     * Starts as "0", but initData overwrites it with the extra; with no extra it becomes null, no
     * title branch matches and the layout's own title stays.
     */
    String cate = "0" ;
    private TextView tv_title;

    @Override
    public int initContentView() {
        return R.layout.activity_meet_search_mj;
    }

    @Override
    public void initView() {
        super.initView();
        rcy_content = findViewById(R.id.rcy_content);
        img_back = findViewById(R.id.img_back);
        tv_title = findViewById(R.id.tv_title);
    }

    @Override
    public void initData() {
        super.initData();
        cate = getIntent().getStringExtra("data_type");
        // Category codes map to titles: "0" all, "1" recommended, "2" popular, "3" newcomers; any
        // other value leaves the title untouched.
        if (TextUtils.equals(cate,"0")){
            tv_title.setText("全部");
        }else if (TextUtils.equals(cate,"1")){
            tv_title.setText("推荐");
        }else if (TextUtils.equals(cate,"2")){
            tv_title.setText("热门");
        }else if (TextUtils.equals(cate,"3")){
            tv_title.setText("新人");
        }
        img_back.setOnClickListener(this);
        vestNeabyAdapter = new VestNeabyAdapter();
        // The rows stay empty until the first response arrives.
        vestNeabyAdapter.setNewData(null);
        vestNeabyAdapter.bindToRecyclerView(rcy_content);
        rcy_content.setLayoutManager(new LinearLayoutManager(this));
        rcy_content.setAdapter(vestNeabyAdapter);
        ((SimpleItemAnimator) rcy_content.getItemAnimator()).setSupportsChangeAnimations(false);
        getSameCityAnchorList(cate);
        vestNeabyAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current data, which each reload replaces.
                NearbyBean data = (NearbyBean) adapter.getData().get(position);
                if (view.getId() == R.id.img_follow){
                    // An is_attention of "1" means the user is already followed, so the tap
                    // removes the follow; any other value, null included, adds it.
                    if (TextUtils.equals(data.getIs_attention(),"1")){
                        cancelAttention(data.getUid(),position);
                    }else{
                        addAttention(data.getUid(),position);
                    }
                }else if (view.getId() == R.id.img_chat){
                    // Opens the chat by class name with the same toUid and to_nickname extras as
                    // MeetHomeActivity, but without finishing this list.
                    ComponentName componentName = new ComponentName(MomentsInfoActivity.this, "com.welverex.sns.activity.VestFriendChatActivity");
                    Intent intent = new Intent();
                    intent.setComponent(componentName);
                    intent.putExtra("toUid",data.getUid());
                    intent.putExtra("to_nickname",data.getNickname());
                    startActivity(intent);
                }
            }
        });
        vestNeabyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A row tap opens the profile page for that uid, passed as the "user_uid" extra.
                NearbyBean data = (NearbyBean) (adapter.getData().get(position));
                Intent intent = new Intent(MomentsInfoActivity.this, PersonDataActivity.class);
                intent.putExtra("user_uid",data.getUid());
                startActivity(intent);
            }
        });
    }

    /**
     * Sends cate along with request id "0" and "_rows" "100"; cate is the only parameter that
     * differs from the meet screen's request.
     */
    private void getSameCityAnchorList(String cate) {
            Map<String, String> params = new HashMap<>();
            params.put("_request_id","0");
            params.put("_rows","100");
            params.put("cate",cate);
            HttpClient.getInstance().request(new RequestCallback() {
                @Override
                public void onSuccess(Object data) {
                    // A null body is ignored and no message is shown.
                    if (data!=null){
                        Gson gson = new Gson();
                        Type type = new TypeToken<BaseListBean<NearbyBean>>() {
                        }.getType();
                        BaseListBean<NearbyBean> nearbyBeanBaseBean = gson.fromJson((String) data, type);
                        if ("0".equals(nearbyBeanBaseBean.getCode())) {
                            List<NearbyBean> list = nearbyBeanBaseBean.getData().getList();
                            // Replaces the whole list, so a row changed locally by a follow toggle
                            // is overwritten by server data.
                            vestNeabyAdapter.setNewData(list);

                        } else {
                            // A non-zero code shows the server's msg and keeps the rows already
                            // shown.
                            Toast.makeText(MomentsInfoActivity.this, nearbyBeanBaseBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFail(Object data) {
                    Toast.makeText(MomentsInfoActivity.this, "加载失败，请重试", Toast.LENGTH_SHORT).show();
                }
            },"post",params,"api/Home.Citywide/lists");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads on every return to this screen, so follows changed on the profile page show up;
        // this runs in addition to the request sent from initData.
        getSameCityAnchorList(cate);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back){
            finish();
        }
    }
    /**
     * The position is captured at tap time and used in the callback to update that row, and only
     * after code "0".
     */
    private void addAttention(String toUid , int position) {
        Map<String, String> params = new HashMap<>();
        params.put("to_uid", toUid);
        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                // The body is cast to String and parsed as a plain BaseBean, of which only code
                // and msg are read.
                BaseBean baseBean = new Gson().fromJson((String) data, BaseBean.class);
                if ("0".equals(baseBean.getCode())) {
                    Toast.makeText(MomentsInfoActivity.this, "喜欢成功", Toast.LENGTH_SHORT).show();
                    // Sets the row's follow flag to "1" in the adapter instead of reloading the
                    // list.
                    vestNeabyAdapter.setAttention(vestNeabyAdapter,"1",position);
                } else {
                    Toast.makeText(MomentsInfoActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Object data) {
                // On failure the row keeps its old state, so tapping again retries the same
                // action.
                Toast.makeText(MomentsInfoActivity.this, "喜欢失败", Toast.LENGTH_SHORT).show();
            }
        }, "post", params, "api/User.Attention/add");
    }

    /**
     * Mirrors addAttention against api/User.Attention/del and sets the flag back to "0" on
     * success.
     */
    private void cancelAttention(String toUid , int position) {
        Map<String, String> params = new HashMap<>();
        params.put("to_uid", toUid);
        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                BaseBean baseBean = new Gson().fromJson((String) data, BaseBean.class);
                if ("0".equals(baseBean.getCode())) {
                    Toast.makeText(MomentsInfoActivity.this, "取消喜欢成功", Toast.LENGTH_SHORT).show();
                    vestNeabyAdapter.setAttention(vestNeabyAdapter,"0",position);
                } else {
                    Toast.makeText(MomentsInfoActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Object data) {
                Toast.makeText(MomentsInfoActivity.this, "取消喜欢失败", Toast.LENGTH_SHORT).show();
            }
        }, "post", params, "api/User.Attention/del");
    }

}
