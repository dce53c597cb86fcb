/*
 * Each page fixes its kind at construction and builds the matching adapter in initData, then wires
 * the row and child clicks and makes the first load. getList posts to the fans or follow-list
 * endpoint, replaces the adapter's rows with the reply and shows the empty text when there are
 * none. A follow or unfollow tap goes through changeAttention, which reloads the list on success
 * so the row shows the new state. The adapter field is null until initData runs, and onResume
 * checks it before loading.
 */
package com.welverex.majiabao.moments.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.common.sns.bean.BaseBean;
import com.common.sns.callback.RequestCallback;
import com.common.sns.http.HttpClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseFragment;
import com.welverex.majiabao.base.BaseListBean;
import com.welverex.majiabao.mine.activity.PersonDataActivity;
import com.welverex.majiabao.mine.adapter.MyFansAdapter;
import com.welverex.majiabao.mine.adapter.MyFollowAdapter;
import com.welverex.majiabao.mine.bean.FansBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * A page of the messages screen: type 1 lists whom I follow (each row can be unfollowed), type 2
 * lists my fans (each can be followed back). A tap on a row opens that user's profile. The list
 * is reloaded whenever the page comes back and after each change.
 */
public class FansFollowFragment extends BaseFragment {
    /**
     * Besides choosing the page, TYPE_FANS is also handed to MyFansAdapter.setType.
     */
    public static final int TYPE_FOLLOW = 1;
    public static final int TYPE_FANS = 2;

    private final int type;
    private RecyclerView rvList;
    private TextView tvEmpty;
    private BaseQuickAdapter<FansBean, BaseViewHolder> adapter;

    public FansFollowFragment() {
        this(TYPE_FOLLOW);
    }

    public FansFollowFragment(int type) {
        this.type = type;
    }

    @Override
    protected View initView() {
        View view = View.inflate(getActivity(), R.layout.vest_fragment_fans_follow, null);
        rvList = view.findViewById(R.id.rv_fans_follow);
        tvEmpty = view.findViewById(R.id.tv_fans_follow_empty);
        return view;
    }

    @Override
    protected void initData() {
        // Any type other than TYPE_FANS, including an unexpected number, gets the follow adapter
        // and the follow endpoint.
        if (type == TYPE_FANS) {
            MyFansAdapter fansAdapter = new MyFansAdapter();
            fansAdapter.setType(TYPE_FANS);
            adapter = fansAdapter;
            tvEmpty.setText("还没有人喜欢你哦~");
        } else {
            adapter = new MyFollowAdapter();
            tvEmpty.setText("你还没有喜欢的人，快去看看吧~");
        }
        adapter.bindToRecyclerView(rvList);
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's data, so the row's bean is read directly from it.
                FansBean bean = (FansBean) adapter.getData().get(position);
                Intent intent = new Intent(getActivity(), PersonDataActivity.class);
                intent.putExtra("user_uid", bean.getUid());
                startActivity(intent);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                FansBean bean = (FansBean) adapter.getData().get(position);
                // tv_follow always unfollows that user. img_un_follow follows only while
                // is_attention is not "1".
                if (view.getId() == R.id.tv_follow) {
                    changeAttention(bean.getUid(), "api/User.Attention/del", "取消关注成功");
                } else if (view.getId() == R.id.img_un_follow && !TextUtils.equals(bean.getIs_attention(), "1")) {
                    // A fan I already follow back needs nothing.
                    changeAttention(bean.getUid(), "api/User.Attention/add", "关注成功");
                }
            }
        });
        getList();
    }

    /**
     * adapter is set only in initData, so this skips loading until then; initData makes its own
     * first load. Each later return to the page fetches the list again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            getList();
        }
    }

    private void getList() {
        HashMap<String, String> params = new HashMap<>();
        // The same values are sent on every load: a single request for 20 rows, with no later page
        // ever asked for.
        params.put("_request_id", "0");
        params.put("_rows", "20");
        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                Type listType = new TypeToken<BaseListBean<FansBean>>() {
                }.getType();
                BaseListBean<FansBean> baseListBean = new Gson().fromJson((String) response, listType);
                if ("0".equals(baseListBean.getCode())) {
                    // A reply without a data object counts as an empty list, so the empty text
                    // shows.
                    List<FansBean> list = baseListBean.getData() == null ? null : baseListBean.getData().getList();
                    adapter.setNewData(list);
                    tvEmpty.setVisibility(list == null || list.isEmpty() ? View.VISIBLE : View.GONE);
                } else if (getActivity() != null) {
                    Toast.makeText(getActivity(), baseListBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Object error) {
            }
        }, "post", params, type == TYPE_FANS ? "api/User.Attention/fans" : "api/User.Attention/lists");
    }

    /**
     * toUid is the user in the row, and url selects following or unfollowing. After a success the
     * whole list is reloaded rather than one row being patched, so is_attention and the buttons
     * come fresh from the server.
     */
    private void changeAttention(String toUid, String url, final String doneText) {
        HashMap<String, String> params = new HashMap<>();
        params.put("to_uid", toUid);
        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                BaseBean baseBean = new Gson().fromJson((String) response, BaseBean.class);
                if ("0".equals(baseBean.getCode())) {
                    Toast.makeText(getActivity(), doneText, Toast.LENGTH_SHORT).show();
                    getList();
                } else {
                    Toast.makeText(getActivity(), baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Object error) {
                Toast.makeText(getActivity(), "操作失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }, "post", params, url);
    }
}
