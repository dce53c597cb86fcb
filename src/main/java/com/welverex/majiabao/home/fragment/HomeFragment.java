/*
 * Runs a paged list of moments with pull-to-refresh, load-more, two filter tabs, like and unlike,
 * delete or report, and comment entry through a bottom popup. initView finds the views that
 * initData then wires to listeners and to the adapter before the first load. Every load goes
 * through getListMoments. There, isRefresh chooses between the first page and the saved
 * _request_id cursor, and cate can add the follow filter. The reply either replaces or appends the
 * adapter data and saves the next cursor. EventBus messages from elsewhere either reload the list
 * or add a comment to the row saved in mCommentPosition.
 */
package com.welverex.majiabao.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.common.sns.http.HttpClient;
import com.common.sns.callback.RequestCallback;
import com.common.sns.utils.PreferenceUtils;
import com.lxj.xpopup.XPopup;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseBean;
import com.welverex.majiabao.base.BaseFragment;
import com.welverex.majiabao.mine.activity.ComplainActivity;
import com.welverex.majiabao.mine.activity.PersonDataActivity;
import com.welverex.majiabao.moments.activity.EditActivity;
import com.welverex.majiabao.moments.adapter.MomentsAdapter;
import com.welverex.majiabao.moments.bean.CountBean;
import com.welverex.majiabao.moments.bean.MomentsListBean;
import com.welverex.majiabao.pop.CustomEditTextBottomPopup;
import com.welverex.majiabao.view.BaseDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private TextView tv_add;
    SmartRefreshLayout refreshLayout;
    RecyclerView momentsRv;
    private List<MomentsListBean.ListBean> list;
    private MomentsAdapter commentAdapter;
    /**
     * Row whose comment popup was opened last; setUpdateItem uses it to place the comment that
     * comes back over EventBus.
     */
    private int mCommentPosition;
    /**
     * Paging cursor sent on load-more. It holds the _request_id of the last moment in the latest
     * non-empty reply, and "0" means the first page.
     */
    private String _request_id = "0";
    /**
     * Page size sent with every list request.
     */
    private String _rows = "20";
    /**
     * Decides both which cursor is sent and whether the reply replaces or appends the list. The
     * reply handler reads this field when the answer arrives, not when the request left.
     */
    private boolean isRefresh;
    /**
     * Only refresh and loadMore set this, and it never goes back to 0. So once either has run,
     * finishRefresh acts on later replies too, including like and unlike.
     */
    int refreshType = 0;//刷新状态：0  默认   1 下拉刷新  2 加载更多
    /**
     * Bottom dialog shared by the delete and report actions; it is created in initData.
     */
    private BaseDialog dialog;
    RecyclerView rcy_tag;
    private String cate = "1";//1 新鲜  2关注
    private TextView tv_cate_two;
    private TextView tv_cate_three;
    private View view_two;
    private View view_three;

    @Override
    protected View initView() {
        // Inflates fragment_home without a parent and keeps the views that initData and the tab
        // handler use.
        view = View.inflate(getActivity(), R.layout.fragment_home, null);
        tv_add = (TextView) view.findViewById(R.id.tv_add);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        momentsRv = (RecyclerView) view.findViewById(R.id.moments_rv);
        rcy_tag = (RecyclerView) view.findViewById(R.id.rcy_tag);
        tv_cate_two = (TextView) view.findViewById(R.id.tv_cate_two);
        tv_cate_three = (TextView) view.findViewById(R.id.tv_cate_three);
        view_two = view.findViewById(R.id.view_two);
        view_three = view.findViewById(R.id.view_three);
        return view;
    }

    @Override
    protected void initData() {
        // Wires the click, refresh and load-more listeners, binds an empty MomentsAdapter to the
        // list, handles row child clicks and then loads the first page.
        dialog = new BaseDialog(getActivity());
        tv_add.setOnClickListener(this);
        tv_cate_two.setOnClickListener(this);
        tv_cate_three.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });
        commentAdapter = new MomentsAdapter();
        // The list starts with no rows until the first reply arrives.
        commentAdapter.setNewData(null);
        commentAdapter.bindToRecyclerView(momentsRv);
        momentsRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        momentsRv.setAdapter(commentAdapter);
        commentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped row's moment is read from the adapter data at click time; its id and
                // owner uid drive every case below.
                final MomentsListBean.ListBean listBean = (MomentsListBean.ListBean) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.img_report:
                        // A moment owned by the uid saved under "user_uid" gets a delete option.
                        // Anyone else's gets a report option that opens ComplainActivity with that
                        // uid as toUid.
                        if (TextUtils.equals(PreferenceUtils.getInstance().getString("user_uid",""), listBean.getUid())) {
                            dialog.showBottomDialog("删除", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    delMoments(listBean.getId());
                                    // The dialog closes once the request is sent; the reply later
                                    // shows a toast and reloads the list.
                                    dialog.dismissDialog();
                                }
                            });
                        } else {
                            dialog.showBottomDialog("举报", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(getContext(), ComplainActivity.class);
                                    intent.putExtra("toUid", listBean.getUid());
                                    startActivity(intent);
                                    dialog.dismissDialog();
                                }
                            });
                        }

                        break;
                    case R.id.tv_comments:
                        // Opens the comment editor for this moment as a bottom popup without a
                        // shadow, which closes on an outside touch.
                        new XPopup.Builder(getActivity())
                                .dismissOnTouchOutside(true)
                                .hasShadowBg(false)
                                .asCustom(new CustomEditTextBottomPopup(getActivity(), listBean))
                                .show();
                        // Saved so the comment posted from the popup can be placed back on this
                        // row when it arrives over EventBus.
                        mCommentPosition = position;
                        break;
                    case R.id.tv_love:
                        // is_love "0" means not yet liked, so the tap likes; any other value
                        // unlikes. getIs_love must not return null here, since equals is called on
                        // it.
                        if (listBean.getIs_love().equals("0")) {
                            setLoveChange(listBean.getId(), position);
                        } else {
                            setUnLoveChange(listBean.getId(), position);
                        }
                        break;
                    case R.id.iv_head:
                        // Tapping your own avatar does nothing; other users' avatars open
                        // PersonDataActivity with their uid.
                        if (!TextUtils.equals(PreferenceUtils.getInstance().getString("user_uid",""), listBean.getUid())) {
                            Intent intent = new Intent(getActivity(), PersonDataActivity.class);
                            intent.putExtra("user_uid", listBean.getUid());
                            startActivity(intent);
                        }
                        break;
                }
            }
        });
        // The first load starts from the top of the list.
        isRefresh = true;
        getListMoments();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the first page on every resume, so the first launch requests the list twice,
        // from initData and from here.
        isRefresh = true;
        getListMoments();
    }

    private void loadMore() {
        // Keeps the saved cursor so the server returns the page after the last shown moment, and
        // the reply is appended.
        isRefresh = false;
        refreshType = 2;
        getListMoments();
    }

    private void refresh() {
        // Resets the cursor to "0" and marks a replace, so the first page overwrites the list.
        refreshType = 1;
        _request_id = "0";
        isRefresh = true;
        getListMoments();
    }

    /**
     * 完成刷新操作,初始状态的不刷新
     */
    private void finishRefresh() {
        // refreshType 1 closes the pull header after a 1000 ms delay, 2 closes the load-more
        // footer, and 0 does nothing.
        if (1 == refreshType) {
            refreshLayout.finishRefresh(1000);
        } else if (2 == refreshType) {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * 删除陪陪
     */
    private void delMoments(String momentsId) {
        // Sends the moment id to delMoments. On code "0" the list reloads from the first page, so
        // the removed row disappears.
        Map<String, String> map = new HashMap<>();
        map.put("moments_id", momentsId);
        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                // The page may have been left before the reply came; a detached fragment has no
                // context to show a toast with.
                if (getContext() == null) {
                    return;
                }
                Gson gson = new Gson();
                // Parsed as a plain BaseBean, since only the code and msg are read.
                BaseBean baseBean = gson.fromJson(o.toString(), BaseBean.class);
                if ("0".equals(baseBean.getCode())) {
                    Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
                    //获取陪陪列表
                    isRefresh = true;
                    getListMoments();
                } else {
                    Toast.makeText(getContext(), baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Object o) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), "删除失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }
        }, "post", map, "api/Third.Moments/delMoments");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_add) {
            // No reload happens here; onResume reloads the list when the user comes back from
            // EditActivity.
            startActivity(new Intent(getActivity(), EditActivity.class));
        } else if (view.getId() == R.id.tv_cate_two) {
            // Selecting category 2 highlights its tab and sets the filter; the list reloads from
            // its first page.
            tv_cate_two.setTextColor(getResources().getColor(R.color.color_84522F));
            tv_cate_three.setTextColor(getResources().getColor(R.color.color_c333333));
            view_two.setVisibility(View.VISIBLE);
            view_three.setVisibility(View.INVISIBLE);
            cate = "2";
            isRefresh = true;
            getListMoments();
        } else if (view.getId() == R.id.tv_cate_three) {
            // The other tab reverses the highlight and sets cate back to "1", which sends no
            // filter.
            tv_cate_two.setTextColor(getResources().getColor(R.color.color_c333333));
            tv_cate_three.setTextColor(getResources().getColor(R.color.color_84522F));
            view_two.setVisibility(View.INVISIBLE);
            view_three.setVisibility(View.VISIBLE);
            cate = "1";
            isRefresh = true;
            getListMoments();
        }

    }

    /**
     * EventBus 事件响应函数
     * 更新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setRequestList(String eventType) {
        // Only the "event_list_comments" string triggers a reload from the first page; other
        // strings posted on the bus are ignored.
        if ((!TextUtils.isEmpty(eventType)) && eventType.equals("event_list_comments")) {
            isRefresh = true;
            getListMoments();
        }
    }


    /**
     * EventBus 事件响应函数
     * 更新指定的item
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setUpdateItem(MomentsListBean.ListBean.CommentBean bean) {
        // Applies the new comment to the row saved in mCommentPosition only when that row is the
        // moment the comment was written on.
        if (bean != null && commentAdapter.holdsMoment(mCommentPosition, bean.getMoments_id())) {
            commentAdapter.setUpdateItemComment(mCommentPosition, bean);
            commentAdapter.setUpdateItemCommentNum(commentAdapter, mCommentPosition);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus rejects registering the same subscriber twice, hence the check. Registration
        // lasts until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // commentAdapter is null if initData never ran.
        if (null != commentAdapter) {
            commentAdapter.setClearMap();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 陪陪 -- 获取动态列表
     */
    private void getListMoments() {
        Map<String, String> map = new HashMap<>();
        // A replace always asks for page "0", whatever cursor is saved; only load-more sends
        // _request_id.
        if (isRefresh) {
            map.put("_request_id", "0");
        } else {
            map.put("_request_id", _request_id);
        }

        map.put("_rows", _rows);
        // The cate "2" tab adds is_love_moments=1, while cate "1" sends no filter.
        if (TextUtils.equals(cate, "2")) {
            map.put("is_love_moments", "1");
        }

        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                // Closes any pending pull or load-more indicator before parsing, even when the
                // code is not "0".
                finishRefresh();
                Gson gson = new Gson();
                Type type = new TypeToken<BaseBean<MomentsListBean>>() {
                }.getType();
                // Assumes the callback hands back the JSON as a String.
                BaseBean<MomentsListBean> baseBean = gson.fromJson((String) o, type);
                if (baseBean.getCode().equals("0")) {
                    MomentsListBean listBean = baseBean.getData();
                    list = listBean.getList();
                    // The list is replaced for refresh, tab switches, resume, deletes and events,
                    // and appended for load-more.
                    if (isRefresh) {
                        commentAdapter.setNewData(list);
                    } else {
                        commentAdapter.addData(list);
                    }
                    // Only the last item's _request_id is kept: with 20 items, index 19 becomes
                    // the next cursor. An empty or null page leaves the cursor as it was.
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            if (i == list.size() - 1) {
                                _request_id = list.get(i).get_request_id();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFail(Object o) {
                finishRefresh();
            }
        }, "post", map, "api/Third.Moments/listMoments");
    }

    /**
     * 陪陪--点赞数取消
     */
    private void setUnLoveChange(String momentsId, int position) {
        Map<String, String> map = new HashMap<>();
        map.put("moments_id", momentsId);
        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                finishRefresh();
                Gson gson = new Gson();
                Type type = new TypeToken<BaseBean<CountBean>>() {
                }.getType();
                BaseBean<CountBean> baseBean = gson.fromJson((String) o, type);
                if (baseBean.getCode().equals("0")) {
                    // On success the row at the click position is marked not liked ("0") and given
                    // the server's new love_count. The position was captured at click time, so it
                    // must still point at the same moment.
                    commentAdapter.setIsLoveChange(commentAdapter, position, "0", baseBean.getData().getLove_count());
                }
            }

            @Override
            public void onFail(Object o) {
                finishRefresh();
            }
        }, "post", map, "api/Third.Moments/cancellove");
    }

    /**
     * 陪陪--点赞数增加
     */
    private void setLoveChange(String momentsId, int position) {
        // Posts the moment id to the love endpoint; a failure leaves the row as it was.
        Map<String, String> map = new HashMap<>();
        map.put("moments_id", momentsId);
        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                finishRefresh();
                Gson gson = new Gson();
                Type type = new TypeToken<BaseBean<CountBean>>() {
                }.getType();
                BaseBean<CountBean> baseBean = gson.fromJson((String) o, type);
                if (baseBean.getCode().equals("0")) {
                    // Mirrors the unlike path: the flag becomes "1" and the row takes the returned
                    // love_count.
                    commentAdapter.setIsLoveChange(commentAdapter, position, "1", baseBean.getData().getLove_count());
                }
            }

            @Override
            public void onFail(Object o) {
                finishRefresh();
            }
        }, "post", map, "api/Third.Moments/love");
    }


}
