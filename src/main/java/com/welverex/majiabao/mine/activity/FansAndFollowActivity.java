/*
 * Shows one list that switches between the user's fans and the users they follow, starting from
 * the data_type extra ("1" for fans) and then following taps on the two tab labels. Both tabs
 * share a single adapter: each load posts a request, and the reply is applied only if that tab's
 * underline view is still visible, after setFans tells the adapter which mode to draw.
 * parseResultData decodes the shared list envelope and replaces the adapter rows. Tapping a row's
 * avatar opens that person's profile, and tapping its follow button unfollows them and reloads the
 * follow list.
 */
package com.welverex.majiabao.mine.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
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
import com.welverex.majiabao.base.ListBean;
import com.welverex.majiabao.mine.adapter.VestFollowAdapter;
import com.welverex.majiabao.mine.bean.FansBean;
import com.welverex.majiabao.view.BaseDialog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class FansAndFollowActivity extends BaseActivity implements View.OnClickListener {

    ImageView img_fans_back;
    RecyclerView rv_fans_list;
    TextView tv_fans;
    View view_fans;
    TextView tv_follow;
    View view_follow;
    String uid;
    private BaseDialog dialog;
    private VestFollowAdapter followAdapter;
    /**
     * Set to this activity in initData; the request callbacks use it to hide the loading dialog.
     */
    private BaseActivity baseActivity;

    @Override
    public int initContentView() {
        return R.layout.activity_fans_follow_mj;
    }

    @Override
    public void initView() {
        super.initView();
        img_fans_back = findViewById(R.id.img_fans_back);
        rv_fans_list = findViewById(R.id.rv_fans_list);
        tv_follow = findViewById(R.id.tv_follow);
        view_follow = findViewById(R.id.view_follow);
        tv_fans = findViewById(R.id.tv_fans);
        view_fans = findViewById(R.id.view_fans);
        img_fans_back.setOnClickListener(this);
        tv_fans.setOnClickListener(this);
        tv_follow.setOnClickListener(this);
        dialog = new BaseDialog(this);
        followAdapter = new VestFollowAdapter();
        rv_fans_list.setLayoutManager(new LinearLayoutManager(this));
        rv_fans_list.setAdapter(followAdapter);
        // Row children split by view id: the avatar opens the profile and the follow button
        // unfollows.
        followAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                FansBean fansBean = (FansBean) adapter.getData().get(position);
                if (view.getId() == R.id.head_img) {
                    Intent intent = new Intent(FansAndFollowActivity.this, PersonDataActivity.class);
                    //判断是否可以为空
                    if (!TextUtils.isEmpty(fansBean.getUid())) {
                        intent.putExtra("user_uid", fansBean.getUid());
                    } else {
                        intent.putExtra("user_uid", fansBean.getId());
                    }
                    startActivity(intent);
                } else if (view.getId() == R.id.tv_follow) {
                    //取消关注
                    cancelAttention(fansBean.getId());
                }
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        baseActivity = FansAndFollowActivity.this;
        String data_type = getIntent().getStringExtra("data_type");
        // Only the exact value "1" selects fans; a missing or different value falls through to the
        // follow tab.
        if (!TextUtils.isEmpty(data_type) && TextUtils.equals(data_type, "1")) {
            //粉丝
            tv_follow.setTextColor(getResources().getColor(R.color.color_cCCCCCC));
            tv_fans.setTextColor(getResources().getColor(R.color.color_c333333));
            // The underline visibility set here is the state the reply callbacks check before they
            // show data.
            view_follow.setVisibility(View.GONE);
            view_fans.setVisibility(View.VISIBLE);
            getFanList();
        } else {
            //关注
            tv_follow.setTextColor(getResources().getColor(R.color.color_c333333));
            tv_fans.setTextColor(getResources().getColor(R.color.color_cCCCCCC));
            view_follow.setVisibility(View.VISIBLE);
            view_fans.setVisibility(View.GONE);
            getFollowList();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_fans_back) {
            finish();
        } else if (id == R.id.tv_follow) {
            tv_follow.setTextColor(getResources().getColor(R.color.color_c333333));
            tv_fans.setTextColor(getResources().getColor(R.color.color_cCCCCCC));
            view_follow.setVisibility(View.VISIBLE);
            view_fans.setVisibility(View.GONE);
            getFollowList();
        } else if (id == R.id.tv_fans) {
            tv_follow.setTextColor(getResources().getColor(R.color.color_cCCCCCC));
            tv_fans.setTextColor(getResources().getColor(R.color.color_c333333));
            view_follow.setVisibility(View.GONE);
            view_fans.setVisibility(View.VISIBLE);
            getFanList();
        }
    }

    /**
     * 获取粉丝列表
     */
    private void getFanList() {
        RequestCallback requestCallback = new RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                baseActivity.hideLoadingDialog();
                // Both lists share one adapter, so a late reply for a tab no longer shown is
                // dropped.
                if (view_fans.getVisibility() != View.VISIBLE) {
                    return;
                }
                // A null reply is ignored, so the rows shown before stay.
                if (response != null) {
                    // The adapter is told fans or follow mode before the data is set, so rows draw
                    // for the right list.
                    followAdapter.setFans(true);
                    parseResultData((String) response);
                }
            }

            @Override
            public void onFail(Object response) {
                baseActivity.hideLoadingDialog();
            }
        };
        String type = "post"; //请求类型
        HashMap<String, String> params = initParams();   //请求参数
        String url = "api/User.Attention/fans"; //请求接口
        HttpClient.getInstance().request(requestCallback, type, params, url);
    }

    /**
     * The TypeToken keeps the generic FansBean type so Gson can build the list. Code "0" with a
     * data block replaces the adapter rows, code "0" without data leaves them unchanged, and any
     * other code shows the server's message as a toast.
     */
    private void parseResultData(String response) {
        Gson gson = new Gson();
        Type type = new TypeToken<BaseListBean<FansBean>>() {
        }.getType();
        BaseListBean<FansBean> baseListBean = gson.fromJson(response, type);
        if ("0".equals(baseListBean.getCode())) {
            ListBean<FansBean> listBean = baseListBean.getData();
            if (listBean != null) {
                List<FansBean> fansBeanList = listBean.getList();
                followAdapter.setNewData(fansBeanList);
            }
        } else {
            Toast.makeText(this, baseListBean.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取关注列表
     */
    private void getFollowList() {
        RequestCallback requestCallback = new RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                baseActivity.hideLoadingDialog();
                // The same stale-reply check as getFanList, made against the follow underline.
                if (view_follow.getVisibility() != View.VISIBLE) {
                    return;
                }
                if (response != null) {
                    // Follow mode is set before the rows are replaced, in the same order as the
                    // fans load.
                    followAdapter.setFans(false);
                    parseResultData((String) response);
                }
            }

            @Override
            public void onFail(Object response) {
                baseActivity.hideLoadingDialog();
            }
        };
        String type = "post"; //请求类型
        HashMap<String, String> params = initParams();   //请求参数
        String url = "/api/User.Attention/lists"; //请求接口
        HttpClient.getInstance().request(requestCallback, type, params, url);
    }

    /**
     * Both list requests send these same fixed values on every load: _request_id "0" and _rows
     * "20", where 20 + "" builds the string.
     */
    private HashMap<String, String> initParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("_request_id", "0");
        params.put("_rows", 20 + "");
        return params;
    }


    /**
     * 关注取消
     */
    private void cancelAttention(String uid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("to_uid", uid);
        RequestCallback requestCallback = new RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                Gson gson = new Gson();
                BaseBean baseBean = gson.fromJson((String) response, BaseBean.class);
                if ("0".equals(baseBean.getCode())) {
                    Toast.makeText(FansAndFollowActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
                    // After a successful unfollow the follow list is loaded again; it is shown
                    // only while the follow tab is.
                    getFollowList();
                } else {
                    Toast.makeText(FansAndFollowActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Object response) {
                Toast.makeText(FansAndFollowActivity.this, "取消关注失败", Toast.LENGTH_SHORT).show();
            }
        };
        String type = "post"; //请求类型
        String url = "api/User.Attention/del"; //请求接口
        HttpClient.getInstance().request(requestCallback, type, params, url);
    }


}
