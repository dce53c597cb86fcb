/*
 * Shows the current user's fans in a vertical list and lets the user follow a fan back. initView
 * finds the views, and initData wires them to a MyFansAdapter. getFanList posts to the fans
 * endpoint and replaces the adapter's data with the parsed FansBean list; both initData and
 * onStart call it. Tapping a row opens PersonDataActivity for that fan's uid. Tapping the
 * img_un_follow child calls addAttention, which posts to the follow endpoint and, on a "0" code,
 * fetches the list again so the row shows its new state. A non-"0" code shows the server's own msg
 * in a Toast.
 */
package com.welverex.majiabao.mine.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.sns.callback.RequestCallback;
import com.common.sns.http.HttpClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseActivity;
import com.welverex.majiabao.base.BaseBean;
import com.welverex.majiabao.base.BaseListBean;
import com.welverex.majiabao.mine.adapter.MyFansAdapter;
import com.welverex.majiabao.mine.bean.FansBean;
import com.welverex.majiabao.view.BaseDialog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class VestMyFansActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_back;
    private RecyclerView ry_follow;
    /**
     * Holds the fans on screen; each successful fetch replaces its whole data set through
     * setNewData rather than appending to it.
     */
    private MyFansAdapter adapter;
    BaseDialog dialog;
    @Override
    public int initContentView() {
        return R.layout.activity_myfans_mj;
    }

    @Override
    public void initView() {
        super.initView();
        img_back = (ImageView) findViewById(R.id.img_back);
        ry_follow = (RecyclerView) findViewById(R.id.ry_follow);
    }

    @Override
    public void initData() {
        super.initData();
        dialog = new BaseDialog(this);
        img_back.setOnClickListener(VestMyFansActivity.this);
        adapter = new MyFansAdapter();
        // Starts with no data, so the list stays blank until the first getFanList response
        // arrives.
        adapter.setNewData(null);
        adapter.setType(2);
        adapter.bindToRecyclerView(ry_follow);
        ry_follow.setLayoutManager(new LinearLayoutManager(VestMyFansActivity.this));
        // Right after attaching, change animations are turned off so rows redrawn on a refresh
        // don't cross-fade; the cast relies on the default animator, which is a SimpleItemAnimator
        // subclass.
        ry_follow.setAdapter(adapter);
        ((SimpleItemAnimator) ry_follow.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's current data, which is the list from the last
                // successful getFanList.
                FansBean itemBean = (FansBean) adapter.getData().get(position);
                Intent intentData = new Intent(VestMyFansActivity.this, PersonDataActivity.class);
                intentData.putExtra("user_uid", itemBean.getUid());
                startActivity(intentData);
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                FansBean itemBean = (FansBean) adapter.getData().get(position);
                if (view.getId() == R.id.img_un_follow) {
                        // Only a fan whose is_attention is not "1" gets a follow request; for "1"
                        // the tap does nothing. A null is_attention counts as not "1", since
                        // TextUtils.equals treats null as unequal to a string.
                        if(!TextUtils.equals(itemBean.getIs_attention(),"1")){
                            addAttention(itemBean.getUid());

                        }
                }
            }
        });

        //获取粉丝列表
        getFanList();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_back) {
                finish();
        }
    }

    //加载数据

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible again, for example on return from
        // PersonDataActivity, so changes made there appear in the list.
        getFanList();
    }

    /**
     * 添加关注
     */
    private void addAttention(String uid) {
        // Only the fan's uid is sent, under the key to_uid.
        HashMap<String, String> map = new HashMap<>();
        map.put("to_uid", uid);
        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onSuccess(Object responseInfo) {
                // The reply is parsed as a plain BaseBean; only its code and msg are read.
                BaseBean status = new Gson().fromJson(((String) responseInfo), BaseBean.class);
                if ("0".equals(status.getCode())) {
                    Toast.makeText(VestMyFansActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                    // Refetching after a successful follow refreshes is_attention for that row, so
                    // once the server reports "1" a second tap sends nothing.
                    getFanList();
                } else {
                    Toast.makeText(VestMyFansActivity.this, status.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Object msg) {
                // Transport failures show a fixed message instead of a server msg.
                Toast.makeText(VestMyFansActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
            }
        }, "post", map, "api/User.Attention/add");

    }

    /**
     * 获取粉丝列表
     */
    private void getFanList() {
        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onSuccess(Object responseInfo) {
                // A null response is ignored and the current list stays as it is.
                if (responseInfo != null) {
                    Gson gson = new Gson();
                    //解析
                    Type type = new TypeToken<BaseListBean<FansBean>>() {
                    }.getType();
                    // The TypeToken keeps the generic FansBean argument, which a plain Class
                    // literal would lose to erasure, so Gson builds FansBean items rather than
                    // maps.
                    BaseListBean<FansBean> status = gson.fromJson(responseInfo.toString(), type);
                    if ("0".equals(status.getCode())) {
                        List<FansBean> list = status.getData().getList();
                        // Replaces the whole list; because the parameters never change, each fetch
                        // asks for the same rows.
                        adapter.setNewData(list);
                    } else {
                        Toast.makeText(VestMyFansActivity.this, status.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // Fetch failures are silent and the previous list stays on screen.
            @Override
            public void onFail(Object msg) {

            }
        }, "post", initParams(), "api/User.Attention/fans");
    }

    /**
     * Every fetch gets a fresh map with the same _request_id and _rows values; nothing in this
     * class varies them between calls.
     */
    private HashMap<String, String> initParams() {
        HashMap<String, String> map = new HashMap<>();
        map.put("_request_id", "0");
        map.put("_rows", "20");
        return map;
    }
}
