/*
 * Shows a pageable list of greeting rows fetched from "api/User.Addressbook/lists", with
 * pull-to-refresh, load-more, swipe-to-delete and tap-to-chat. initData() runs setup in a fixed
 * order: empty view, recycler view and adapter, listeners, then the first page request. refresh()
 * and loadMore() set refreshType and requestId, then call the same request method. Its success
 * callback uses refreshType to replace or append rows and stores the last row's _request_id as the
 * cursor for the next page. Swiping a row reveals one delete item that posts to
 * "api/User.Addressbook/del" and removes the matching row by uid; tapping a row or either
 * customer-service view opens another activity by class name.
 */
package com.welverex.majiabao.chat.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.sns.http.HttpClient;
import com.common.sns.callback.RequestCallback;
import com.common.sns.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseBean;
import com.welverex.majiabao.base.BaseFragment;
import com.welverex.majiabao.base.BaseListBean;
import com.welverex.majiabao.chat.adapter.XlGreetListAdapter;
import com.welverex.majiabao.chat.bean.FriendGreetBean;
import com.welverex.majiabao.socket.bean.SystemMessageBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class XlMessageListFragment extends BaseFragment {

    SwipeMenuRecyclerView greeterRv;
    private TextView tvTips;
    private View emptyView;
    private XlGreetListAdapter greetRvAdapter;

    /**
     * Initial backing list passed to the adapter's constructor; refresh() clears it together with
     * systemList.
     */
    private List<FriendGreetBean> greetList = new ArrayList<>();
    /**
     * Read only by setEmptyView(), which needs both this list and the adapter's rows to be empty
     * before it shows the empty layout; refresh() clears it.
     */
    private List<SystemMessageBean> systemList = new ArrayList<>();
    RelativeLayout titleBarAsFragment;
    ImageView ivCustom;
    private TextView tv_msg_count;
    private String myUid;
    RelativeLayout rl_chat_customer;
    SmartRefreshLayout refreshLayout;
    /**
     * 0 for the first load, 1 after pull-to-refresh, 2 after load-more. The success callback
     * appends only on 2, and finishRefresh() ends a gesture only on 1 or 2, so with 0 the result
     * replaces the data and no gesture is ended.
     */
    int refreshType = 0;
    private Gson gson = new Gson();
    /**
     * Sent as "_rows", the number of rows requested per page.
     */
    private String pageSize = "20";
    /**
     * Paging cursor sent as "_request_id". "0" asks for the first page; after a response it holds
     * the _request_id of the last row received, so a page whose last row has id X makes the next
     * load-more send X.
     */
    private String requestId = "0";
    private boolean mIsRefreshing = false;
    /**
     * Sent as the list "type" parameter, and also picks the empty-state tip in initEmptyView();
     * only "2", "5" and "6" have their own text.
     */
    private String type = "2";

    @Override
    protected View initView() {
        View view = View.inflate(getActivity(), R.layout.fragment_message_list_xinglian, null);
        titleBarAsFragment = view.findViewById(R.id.title_bar_as_frament);
        ivCustom = view.findViewById(R.id.iv_custom);
        tv_msg_count = view.findViewById(R.id.tv_msg_count);

        ivCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ComponentName(Context, String) takes the class name inside this app's package,
                // so the target needs no compile-time reference here; if no such activity is
                // registered, startActivity throws.
                ComponentName cn = new ComponentName(getActivity(), "com.welverex.sns.activity.CustomeChatActivity");
                Intent intent = new Intent();
                intent.setComponent(cn);
                startActivity(intent);
            }
        });
        rl_chat_customer = view.findViewById(R.id.rl_chat_customer);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        greeterRv = view.findViewById(R.id.greeter_rv);
        return view;
    }

    @Override
    public void bindView() {
        super.bindView();

    }

    @Override
    protected void initData() {
        myUid = PreferenceUtils.getInstance().getString("user_uid", "");
        // Order matters. initListener() attaches the item click listener to the adapter that
        // initRecyclerView() creates, so swapping those two calls throws a NullPointerException.
        // The request is sent last, after the empty view its callbacks use already exists.
        initEmptyView();
        initRecyclerView();
        initListener();
        initRequestGreetsMessage();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Asks for the page after requestId ("0" for the first) and, on load-more, appends it to the
     * adapter's data; otherwise the result replaces the data.
     */
    private void initRequestGreetsMessage() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("type",type);
        params.put("_request_id", requestId);
        params.put("_rows", pageSize);

        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onFail(Object error) {
                finishRefresh();
                setEmptyView();
            }

            @Override
            public void onSuccess(Object response) {
                // Both callbacks first end whichever gesture refreshType names, and both finish by
                // re-evaluating the empty view.
                finishRefresh();
                // The TypeToken keeps the generic argument, so Gson builds FriendGreetBean rows
                // rather than untyped maps.
                Type type = new TypeToken<BaseListBean<FriendGreetBean>>() {
                }.getType();
                BaseListBean<FriendGreetBean> baseBean = gson.fromJson((String) response, type);
                if ("0".equals(baseBean.getCode())) {
                    List<FriendGreetBean> baseDatas = baseBean.getData().getList();
                    // Only load-more (2) appends; the first load (0) and pull-to-refresh (1)
                    // replace all rows.
                    if (2 == refreshType) {
                        greetRvAdapter.addData(baseDatas);
                    } else {
                        greetRvAdapter.setNewData(baseDatas);
                    }
                    // An empty page leaves requestId unchanged, so a further load-more sends the
                    // same cursor again.
                    if (baseDatas.size() > 0) {
                        requestId = baseDatas.get(baseDatas.size() - 1).get_request_id();
                    }
                    // The counter shows the number of rows loaded, e.g. "(20)" for a full page of 20.
                    tv_msg_count.setText("(" + greetRvAdapter.getData().size() + ")");
                } else if (getActivity() != null) {
                    // A non-"0" code leaves the current list in place and only shows the server
                    // message, while the tab is attached.
                    Toast.makeText(getActivity(), baseBean.getMsg(), Toast.LENGTH_LONG).show();
                }
                setEmptyView();
            }
        }, "post", params, "api/User.Addressbook/lists");

    }

    /**
     * Shows the empty layout only when the adapter's rows and the system list are empty. It does
     * nothing until the adapter has been created.
     */
    private void setEmptyView() {
        if (greetRvAdapter != null && greetRvAdapter.getData().size() == 0 && systemList.size() == 0) {
            if (greetRvAdapter != null) {
                // The same view is registered on every empty result; visibility is toggled
                // directly so it can be hidden again once rows arrive.
                greetRvAdapter.setEmptyView(emptyView);
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if (greetRvAdapter != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    private void initRecyclerView() {
        greeterRv.setSwipeMenuCreator(swipeMenuCreator);
        greeterRv.setSwipeMenuItemClickListener(mMenuItemClickListener);
        greeterRv.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts on greetList, which stays empty until the first response replaces the
        // data.
        greetRvAdapter = new XlGreetListAdapter(greetList, getActivity());

        greeterRv.setAdapter(greetRvAdapter);
    }

    /**
     * RecyclerView的Item菜单点击监听。
     */
    SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
             // The menu is closed first, so the row slides back whether or not a delete follows.
             menuBridge.closeMenu();
            // getAdapterPosition() is the row's index in the adapter data, and getPosition() is
            // the index of the tapped menu item; the right menu holds a single item, so 0 means
            // delete.
            int position = menuBridge.getAdapterPosition();
            int menuPosition = menuBridge.getPosition();
            List<FriendGreetBean> data = greetRvAdapter.getData();
            // position is then used as an index into data, so it must lie within its size.
            if (data == null || data.size() <= 0) {
                return;
            }
            String to_uid = data.get(position).getUid();
            if (menuPosition == 0) {
                deleteChat(to_uid, position);
            }
        }
    };


    /**
     * 删除行聊的单个聊天消息
     */
    private void deleteChat(final String toUid, final int position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("to_uid", toUid);
        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                // Parsed into the raw BaseBean type because only the code and message are read.
                BaseBean baseBean = gson.fromJson(response.toString(), BaseBean.class);
                if ("0".equals(baseBean.getCode())) {
                    // The row is looked up again by uid, as the list may have changed meanwhile.
                    List<FriendGreetBean> rows = greetRvAdapter.getData();
                    for (int i = 0; i < rows.size(); i++) {
                        if (toUid.equals(rows.get(i).getUid())) {
                            // break stops at the first match, so when uids are duplicated only the
                            // first such row is removed.
                            greetRvAdapter.remove(i);
                            break;
                        }
                    }
                } else if (getActivity() != null) {
                    Toast.makeText(getActivity(), baseBean.getMsg(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFail(Object error) {

            }
        }, "post", params, "api/User.Addressbook/del");

    }

    /**
     * 创建菜单：删除时。
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu,
                                 int viewType) {

            int width = getResources().getDimensionPixelSize(R.dimen.dp_118);
            int height = getResources().getDimensionPixelSize(R.dimen.dp_61);

            Log.e("TAG", String.valueOf(greetRvAdapter.getItemViewType(viewType)));
            // Every row gets the same single right-side item, which fills the row's height and is
            // index 0 in mMenuItemClickListener.
            SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity())
                    .setBackgroundColor(getResources().getColor(R.color.color_FFFF4636)) // 背景。
                    .setTextSize(15) // 字体大小。
                    .setText("删除") // 文字。
                    .setTextColor(getResources().getColor(R.color.color_FFFFFEFE)) // 文字颜色。
                    .setWidth(height)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);

        }
    };


    private void initListener() {
        // Both gestures go through initRequestGreetsMessage(); refreshType tells finishRefresh()
        // which gesture to end.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refresh();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadMore();
            }
        });

        greetRvAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Any exception while building or starting the intent, such as an unregistered
                // activity, is only printed.
                try {
                    ComponentName cn = new ComponentName(getActivity(), "com.welverex.sns.activity.VestFriendChatActivity");
                    Intent intent = new Intent();
                    List<FriendGreetBean> data = greetRvAdapter.getData();
                    if (data != null && data.size() > 0){
                        FriendGreetBean greetBean = data.get(position);
                        String uid = greetBean.getUid();
                        String nickname = greetBean.getNickname();
                        intent.setComponent(cn);
                        // The chat screen receives the row's uid as "toUid" and its nickname as
                        // "to_nickname".
                        intent.putExtra("toUid", uid);
                        intent.putExtra("to_nickname", nickname);

                        // The same bean is written back to its position and that row is rebound.
                        greetRvAdapter.setData(position, greetBean);
                        greetRvAdapter.notifyItemChanged(position);
                    }

                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        rl_chat_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the same activity as the ivCustom click in initView().
                ComponentName cn = new ComponentName(getActivity(), "com.welverex.sns.activity.CustomeChatActivity");
                Intent intent = new Intent();
                intent.setComponent(cn);
                startActivity(intent);
            }
        });


    }


    private void refresh() {
        // Pull-to-refresh restarts paging: requestId goes back to "0" for the first page, and
        // refreshType 1 makes the response replace the rows.
        mIsRefreshing = true;
        refreshType = 1;
        requestId = "0";
        greetList.clear();
        systemList.clear();
        initRequestGreetsMessage();
    }

    /**
     * Keeps the current lists and asks for the page after the last loaded row.
     */
    private void loadMore() {
        mIsRefreshing = false;
        // refreshType 2 makes the response append, and makes finishRefresh() end the load-more
        // gesture; requestId keeps the last row's id.
        refreshType = 2;
        initRequestGreetsMessage();
    }

    /**
     * 设置空布局
     */
    private void initEmptyView() {
        // Inflated without a parent, so the adapter can attach it later through setEmptyView().
        emptyView = getLayoutInflater().inflate(R.layout.common_empty_layout, null);
        tvTips = emptyView.findViewById(R.id.empty_tips_tv);
        Button reLoadBtn = emptyView.findViewById(R.id.reload_tv);
        // The reload button is hidden.
        reLoadBtn.setVisibility(View.GONE);
        // A type value other than "2", "5" or "6" leaves the tip text as the layout defines it.
        if (TextUtils.equals(type, "2")) {
            tvTips.setText("你尚未收到消息，快去打招呼吧");
        } else if (TextUtils.equals(type, "5")) {
            tvTips.setText("你还未看过任何人，快去看看吧~");
        } else if (TextUtils.equals(type, "6")) {
            tvTips.setText("还没有人看过你哦~");
        }
    }

    private void finishRefresh() {
        // 1 ends pull-to-refresh after a 1000 ms delay and 2 ends load-more at once; 0, the first
        // load, has no gesture to end.
        if (1 == refreshType) {
            refreshLayout.finishRefresh(1000);
        } else if (2 == refreshType) {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }



}
