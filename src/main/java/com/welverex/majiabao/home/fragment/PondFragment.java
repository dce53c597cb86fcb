/*
 * Shows a two-column grid of nearby users loaded from the server and filtered by a cate value
 * chosen through two tabs. getNearbyList posts the current cate and replaces the grid data on
 * success; it runs from initData, on every resume and on each tab tap. Tapping a card opens
 * PersonDataActivity for that user's uid. Tapping the follow icon on a card adds or removes a
 * follow on the server and then updates that row through setFollow. Every network callback returns
 * early once the fragment has no activity.
 */
package com.welverex.majiabao.home.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.sns.http.HttpClient;
import com.common.sns.bean.BaseBean;
import com.common.sns.callback.RequestCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseFragment;
import com.welverex.majiabao.base.BaseListBean;
import com.welverex.majiabao.home.adapter.NearbyAllAdapter;
import com.welverex.majiabao.home.bean.NearbyBean;
import com.welverex.majiabao.mine.activity.PersonDataActivity;
import com.welverex.majiabao.utils.DpPxConversion;
import com.welverex.majiabao.utils.GridSpacingItemDecoration;
import com.welverex.majiabao.view.BaseDialog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页-池中物
 */
public class PondFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    RecyclerView rcy_nearby;
    private TextView tv_cate_two;
    private TextView tv_cate_three;
    private View view_two;
    private View view_three;
    private NearbyAllAdapter nearbyAllAdapter;
    /**
     * Filter sent with the list request. "1" is the value the tv_cate_three tab sets, and "2" is
     * the value tv_cate_two sets.
     */
    private String cate = "1";
    private BaseDialog dialog;
    @Override
    protected View initView() {
        view = View.inflate(getActivity(), R.layout.fragment_pond_mj, null);
        rcy_nearby = ((RecyclerView) view.findViewById(R.id.rcy_nearby));
        tv_cate_two = view.findViewById(R.id.tv_cate_two);
        tv_cate_three = view.findViewById(R.id.tv_cate_three);
        view_two = view.findViewById(R.id.view_two);
        view_three = view.findViewById(R.id.view_three);
        return view;
    }

    @Override
    protected void initData() {
        dialog = new BaseDialog(getActivity());
        //两个tab点击事件
        tv_cate_two.setOnClickListener(this);
        tv_cate_three.setOnClickListener(this);

        nearbyAllAdapter = new NearbyAllAdapter();
        nearbyAllAdapter.bindToRecyclerView(rcy_nearby);
        rcy_nearby.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        rcy_nearby.setAdapter(nearbyAllAdapter);
        // Spacing of 15dp converted to px, with a span count of 2 to match the GridLayoutManager.
        rcy_nearby.addItemDecoration(new GridSpacingItemDecoration(2, DpPxConversion.getInstance().dp2px(getActivity(), 15), false));
        nearbyAllAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position is within the adapter's data, so it indexes getData directly.
                NearbyBean nearbyBean = (NearbyBean) adapter.getData().get(position);
                if(view.getId()==R.id.img_follow){
                    // An is_attention of "1" means the user is already followed, so the tap
                    // unfollows. Any other value, null included, leads to a follow, because
                    // TextUtils.equals returns false for it.
                    if (TextUtils.equals(nearbyBean.getIs_attention(), "1")) {
                        cancelAttention(nearbyBean.getUid(), position);
                    } else {
                        addAttention(nearbyBean.getUid(), position);
                    }
                }
            }
        });

        nearbyAllAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                NearbyBean nearbyBean = (NearbyBean) adapter.getData().get(position);
                Intent intent = new Intent(getActivity(), PersonDataActivity.class);
                // The target profile is chosen only by this "user_uid" extra.
                intent.putExtra("user_uid", nearbyBean.getUid());
                startActivity(intent);
            }
        });

        getNearbyList();
    }

    /**
     * 关注用户
     */
    private void addAttention(String to_uid, final int position) {

        // Only to_uid is sent. position is final so the callback can update the same row after the
        // reply.
        Map<String, String> map = new HashMap<>();
        map.put("to_uid", to_uid);
        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                // The page may have been left before the reply came; a detached fragment has no
                // activity to show a toast on.
                if (getActivity() == null) {
                    return;
                }
                BaseBean baseBean = new Gson().fromJson((String) response, BaseBean.class);
                // Code "0" means success, and the row's follow state becomes "1". Any other code
                // shows the server's message and leaves the row as it was.
                if ("0".equals(baseBean.getCode())) {
                    Toast.makeText(getActivity(), "关注成功", Toast.LENGTH_SHORT).show();
                    nearbyAllAdapter.setFollow(nearbyAllAdapter, "1", position);
                } else {
                    Toast.makeText(getActivity(), baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Object error) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "关注失败", Toast.LENGTH_SHORT).show();
            }
        }, "post", map, "api/User.Attention/add");
    }

    /**
     * 取消关注
     */
    private void cancelAttention(String to_uid, final int position) {
        Map<String, String> map = new HashMap<>();
        map.put("to_uid", to_uid);
        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                if (getActivity() == null) {
                    return;
                }
                BaseBean baseBean = new Gson().fromJson((String) response, BaseBean.class);
                // Mirrors addAttention: code "0" sets the row's state to "0", and other codes only
                // show the server's message.
                if ("0".equals(baseBean.getCode())) {
                    Toast.makeText(getActivity(), "取消关注成功", Toast.LENGTH_SHORT).show();
                    nearbyAllAdapter.setFollow(nearbyAllAdapter, "0", position);
                } else {
                    Toast.makeText(getActivity(), baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Object error) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "取消关注失败", Toast.LENGTH_SHORT).show();
            }
        }, "post", map, "api/User.Attention/del");

    }

    //获取列表
    private void getNearbyList() {
        Map<String, String> map = new HashMap<>();
        // Asks for up to 100 rows in one call; this class never requests a further page.
        map.put("_request_id", "0");
        map.put("_rows", "100");
        map.put("cate", cate);

        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                // A null response is dropped quietly, so the previous list stays on screen.
                if (getActivity() == null) {
                    return;
                }
                if (response != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<BaseListBean<NearbyBean>>() {
                    }.getType();
                    BaseListBean<NearbyBean> baseListBean = gson.fromJson((String) response, type);
                    // On code "0" the whole grid is replaced, not appended to. Other codes keep
                    // the old list and show the server's message.
                    if ("0".equals(baseListBean.getCode())) {
                        List<NearbyBean> list = baseListBean.getData().getList();
                        nearbyAllAdapter.setNewData(list);
                    } else {
                        Toast.makeText(getContext(), baseListBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFail(Object error) {
                // The previous list stays on screen.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "加载失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }, "post", map, "api/Home.Citywide/lists");
    }

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads with the current cate each time the fragment resumes, in addition to the load
        // called from initData.
        getNearbyList();
    }

    @Override
    public void onClick(View v) {
        // Each tab colours its own title, shows its own underline, hides the other underline,
        // stores its cate and reloads. Tapping the tab that is already active still sends a new
        // request.
        if(v.getId()==R.id.tv_cate_two){
            tv_cate_two.setTextColor(getResources().getColor(R.color.color_84522F));
            tv_cate_three.setTextColor(getResources().getColor(R.color.color_c333333));
            view_two.setVisibility(View.VISIBLE);
            view_three.setVisibility(View.INVISIBLE);
            cate = "2";
            getNearbyList();
        }else if(v.getId()==R.id.tv_cate_three){
            tv_cate_two.setTextColor(getResources().getColor(R.color.color_c333333));
            tv_cate_three.setTextColor(getResources().getColor(R.color.color_84522F));
            view_two.setVisibility(View.INVISIBLE);
            view_three.setVisibility(View.VISIBLE);
            cate = "1";
            getNearbyList();
        }
    }
}
