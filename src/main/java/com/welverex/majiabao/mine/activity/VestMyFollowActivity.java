/*
 * Lists the users the current user follows and lets the user unfollow them from the list. initView
 * finds the views, and initData feeds them to a MyFollowAdapter. getFollowList fills that adapter
 * from the lists endpoint; initData calls it, and onStart calls it again each time. A row tap
 * opens PersonDataActivity for that user's uid. A tap on the tv_follow child calls
 * cancelAttention, which posts to the delete endpoint; a "0" code triggers a fresh getFollowList,
 * so the user drops out of the list once the server stops returning them. Non-"0" codes show the
 * server's msg in a Toast.
 */
package com.welverex.majiabao.mine.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.sns.bean.BaseBean;
import com.common.sns.callback.RequestCallback;
import com.common.sns.http.HttpClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseActivity;
import com.welverex.majiabao.base.BaseListBean;
import com.welverex.majiabao.mine.adapter.MyFollowAdapter;
import com.welverex.majiabao.mine.bean.FansBean;
import com.welverex.majiabao.view.BaseDialog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class VestMyFollowActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_back;
    private RecyclerView ry_follow;
    /**
     * Holds the followed users on screen; every successful fetch swaps in the whole list through
     * setNewData.
     */
    private MyFollowAdapter adapter;
    BaseDialog dialog;

    @Override
    public int initContentView() {
        return R.layout.activity_myfollow_mj;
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
        img_back.setOnClickListener(VestMyFollowActivity.this);

        adapter = new MyFollowAdapter();
        // Starts with no data until getFollowList's first response arrives.
        adapter.setNewData(null);
        adapter.bindToRecyclerView(ry_follow);
        ry_follow.setLayoutManager(new LinearLayoutManager(VestMyFollowActivity.this));
        // After attaching, change animations are turned off on the next line so refreshed rows
        // don't cross-fade; the cast assumes the default animator, a SimpleItemAnimator subclass.
        ry_follow.setAdapter(adapter);
        ((SimpleItemAnimator) ry_follow.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the data from the last successful getFollowList.
                FansBean itemBean = (FansBean) adapter.getData().get(position);
                Intent intentData = new Intent(VestMyFollowActivity.this, PersonDataActivity.class);
                intentData.putExtra("user_uid", itemBean.getUid());
                startActivity(intentData);
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                FansBean itemBean = (FansBean) adapter.getData().get(position);
                // There is no check of the item's state or any confirmation here: each tap on
                // tv_follow sends a delete request right away.
                if (view.getId() == R.id.tv_follow) {
                        cancelAttention(itemBean.getUid());
                }
            }
        });

        //获取关注列表
        getFollowList();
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
        // Refetches whenever the screen becomes visible again, for example after returning from
        // PersonDataActivity, so follows changed there show up.
        getFollowList();
    }

    /**
     * 删除关注
     */
    private void cancelAttention(String to_uid) {
        // Only the target user's uid is sent, as to_uid.
        HashMap<String, String> map = new HashMap<>();
        map.put("to_uid", to_uid);
        HttpClient.getInstance().request(new RequestCallback() {

            @Override
            public void onFail(Object msg) {
                Toast.makeText(VestMyFollowActivity.this, "取消关注失败", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onSuccess(Object responseInfo) {

                // The reply is read as a BaseBean; only code and msg are used.
                BaseBean status = new Gson().fromJson(((String) responseInfo), BaseBean.class);
                if ("0".equals(status.getCode())) {
                    Toast.makeText(VestMyFollowActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
                    // Reloading after a "0" code is what removes the row, since the list is never
                    // edited locally.
                    getFollowList();
                } else {
                    Toast.makeText(VestMyFollowActivity.this, status.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }, "post", map, "api/User.Attention/del");
    }

    /**
     * 获取关注列表
     */
    private void getFollowList() {
        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onSuccess(Object responseInfo) {
                // A null response is skipped and the current rows are kept.
                if (responseInfo != null) {
                    Gson gson = new Gson();
                    //解析
                    Type type = new TypeToken<BaseListBean<FansBean>>() {
                    }.getType();
                    // The TypeToken keeps FansBean as the generic argument, so Gson builds typed
                    // items rather than maps.
                    BaseListBean<FansBean> status = gson.fromJson(responseInfo.toString(), type);
                    if ("0".equals(status.getCode())) {
                        List<FansBean> list = status.getData().getList();
                        adapter.setNewData(list);
                    } else {
                        Toast.makeText(VestMyFollowActivity.this, status.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // Failures are silent; the last loaded list stays visible.
            @Override
            public void onFail(Object msg) {

            }
        }, "post", initParams(), "/api/User.Attention/lists");
    }

    /**
     * Each call builds a new map with fixed _request_id and _rows values, so every refresh asks
     * for the same rows.
     */
    private HashMap<String, String> initParams() {
        HashMap<String, String> map = new HashMap<>();
        map.put("_request_id", "0");
        map.put("_rows", "20");
        return map;
    }
}
