/*
 * Blacklist screen that loads blocked users from the server into a list and lets the user unblock
 * one or open their profile. initData wires the adapter and then calls initBlackListData to fetch
 * the entries. Removing an entry posts a delete with that user's id; when the reply code is "0"
 * the whole list is fetched again instead of dropping the row locally. Tapping an avatar opens
 * PersonDataActivity unless the entry's id equals the stored user_uid.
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
import com.common.sns.bean.BaseBean;
import com.common.sns.callback.RequestCallback;
import com.common.sns.http.HttpClient;
import com.common.sns.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseActivity;
import com.welverex.majiabao.base.BaseListBean;
import com.welverex.majiabao.mine.adapter.BlankListAdapter;
import com.welverex.majiabao.mine.bean.BlackListBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class VestBlankListActivity extends BaseActivity implements View.OnClickListener {


    private RecyclerView ry_blanklist;
    private BlankListAdapter adapter;
    private ImageView img_back;

    @Override
    public int initContentView() {
        return R.layout.activity_blanklist_mj;
    }

    @Override
    public void initView() {
        super.initView();
        img_back = findViewById(R.id.img_back);

        ry_blanklist = findViewById(R.id.ry_blanklist);
    }

    @Override
    public void initData() {

        super.initData();
        img_back.setOnClickListener(this);
        adapter = new BlankListAdapter();
        // The adapter starts with no rows, so the list stays empty until the first fetch returns.
        adapter.setNewData(null);
        adapter.bindToRecyclerView(ry_blanklist);

        ry_blanklist.setLayoutManager(new LinearLayoutManager(this));
        ry_blanklist.setAdapter(adapter);

        ((SimpleItemAnimator) ry_blanklist.getItemAnimator()).setSupportsChangeAnimations(false);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's current data, so the entry is read before any
                // reload replaces that list.
                BlackListBean blackListBean = (BlackListBean) adapter.getData().get(position);
                if (view.getId() == R.id.tv_remove) {
                    // The shared deleteBlackCallBack handles the reply; to_uid is the tapped
                    // entry's id.
                    HttpClient.getInstance().request(VestBlankListActivity.this.deleteBlackCallBack, "post", VestBlankListActivity.this.initBlackParams(blackListBean.getId()), "api/User.Black/del");
                } else if (view.getId() == R.id.img_head) {
                    // An entry whose id matches the stored user_uid opens nothing. With no stored
                    // uid the comparison is against an empty string.
                    if (!TextUtils.equals(PreferenceUtils.getInstance().getString("user_uid", ""), blackListBean.getId())) {
                        Intent intent = new Intent(VestBlankListActivity.this, PersonDataActivity.class);
                        intent.putExtra("user_uid", blackListBean.getId());
                        VestBlankListActivity.this.startActivity(intent);
                    }
                }
            }
        });


        initBlackListData();

    }


    /**
     * The reply is cast to String and parsed as a BaseBean. Only code "0" counts as success and
     * triggers a full reload; any other code, or a failed request, shows the same failure toast.
     */
    private RequestCallback deleteBlackCallBack = new RequestCallback() {
        public void onSuccess(Object object) {
            if ("0".equals(new Gson().fromJson((String) object, BaseBean.class).getCode())) {
                Toast.makeText(VestBlankListActivity.this, "解除拉黑成功", Toast.LENGTH_SHORT).show();
                VestBlankListActivity.this.initBlackListData();
            } else {
                Toast.makeText(VestBlankListActivity.this, "解除拉黑失败", Toast.LENGTH_SHORT).show();
            }

        }

        public void onFail(Object object) {
            Toast.makeText(VestBlankListActivity.this, "解除拉黑失败", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Builds the single to_uid parameter that the delete request sends.
     */
    private HashMap<String, String> initBlackParams(String toUid) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("to_uid", toUid);
        return params;
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_back) {//返回
            finish();
        }
    }


    /**
     * 获取拉黑列表
     */
    private void initBlackListData() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Asks for one page with _request_id 0 and _rows 100; no later page is ever requested.
        params.put("_request_id", "0");
        params.put("_rows", "100");
        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                VestBlankListActivity.this.hideLoadingDialog();

                Gson gson = new Gson();
                Type type = new TypeToken<BaseListBean<BlackListBean>>() {
                }.getType();
                // The TypeToken carries the generic type BaseListBean<BlackListBean>, so Gson
                // builds BlackListBean elements rather than untyped maps.
                BaseListBean<BlackListBean> blackListResult = gson.fromJson(response.toString(), type);
                if ("0".equals(blackListResult.getCode())) {
                    List<BlackListBean> blackList = blackListResult.getData().getList();
                    // setNewData replaces all rows, so after an unblock the reload drops the
                    // removed entry.
                    adapter.setNewData(blackList);

                } else {
                    // A non-zero code shows the server's message and leaves the current rows as
                    // they are.
                    Toast.makeText(VestBlankListActivity.this, blackListResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Object error) {
                // Failures are silent; the list keeps whatever it last showed.
                VestBlankListActivity.this.hideLoadingDialog();

            }
        }, "post", params, "api/User.Black/lists");

    }
}
