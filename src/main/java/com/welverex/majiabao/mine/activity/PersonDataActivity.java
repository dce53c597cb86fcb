/*
 * Shows one user's profile. It takes the target uid from the launching intent and sends separate
 * POST requests for the profile, the album and the moments list. Each reply fills its own part of
 * the screen: the header views, a photo grid of at most six items, or the moments list. Taps on
 * moments open a delete or report menu, a comment popup, a like toggle or another profile. Header
 * taps handle back, report, follow, chat and the full photo wall. isFollow and userInfo hold the
 * loaded profile state, and main-thread EventBus events either reload the moments or append a
 * newly posted comment.
 */
package com.welverex.majiabao.mine.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.sns.bean.MyPhotoItemBean;
import com.common.sns.http.HttpClient;
import com.common.sns.callback.RequestCallback;
import com.common.sns.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.XPopup;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseActivity;
import com.welverex.majiabao.base.BaseBean;
import com.welverex.majiabao.base.BaseListBean;
import com.welverex.majiabao.chat.bean.UserInfoBean;
import com.welverex.majiabao.mine.adapter.MyPhotosAdapter;
import com.welverex.majiabao.moments.adapter.MomentsAdapter;
import com.welverex.majiabao.moments.bean.CountBean;
import com.welverex.majiabao.moments.bean.MomentsListBean;
import com.welverex.majiabao.pop.CustomEditTextBottomPopup;
import com.welverex.majiabao.utils.DpPxConversion;
import com.welverex.majiabao.utils.GridSpacingItemDecoration;
import com.welverex.majiabao.view.BaseDialog;
import com.welverex.majiabao.view.CircleImageView;
import com.welverex.majiabao.view.StickyScrollView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人信息
 */
public class PersonDataActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_back;
    private CircleImageView img_head;
    private ImageView img_sex;
    private TextView tv_nickname;
    private TextView tv_age;
    private ImageView img_bg;
    private TextView tv_sign;
    private TextView tv_city;
    private ImageView img_follow;
    private StickyScrollView scroll_layout;
    private RelativeLayout rl_title;
    private TextView tv_more_photo;
    private ImageView img_more_photo;
    private ImageView img_report;
    private ImageView img_one_report;
    private ImageView img_one_back;
    private ImageView img_chat;
    private RecyclerView rcy_moments;
    private RecyclerView rcy_photo;
    private MyPhotosAdapter myPhotosAdapter;
    private MomentsAdapter commentAdapter;
    /**
     * Set from relation_attention when the profile loads, and flipped only by a successful follow
     * or unfollow reply. onClick reads it to pick the add or the del endpoint, so before the
     * profile arrives a tap always tries to follow.
     */
    private boolean isFollow;
    /**
     * Stays null until the profile request returns code "0". The chat button checks it and does
     * nothing while it is null.
     */
    private UserInfoBean userInfo;
    /**
     * Built once in initData and shared by the page's report menu and each moment's delete or
     * report menu.
     */
    private BaseDialog dialog;
    /**
     * Id of the profile's owner. Every profile, album, moments, follow and page-report request
     * sends it, as to_uid or as toUid.
     */
    String uid;
    /**
     * Only the comments tap handler sets this. setUpdateItem later applies a posted comment there
     * when that row is the comment's moment.
     */
    private int mCommentPosition;//动态中点击评论的item索引

    @Override
    public int initContentView() {
        return R.layout.activity_person_data_mj;
    }

    @Override
    public void initView() {
        super.initView();
        // There are two back buttons and two report buttons. onClick treats each pair as one
        // action.
        img_one_report = findViewById(R.id.img_one_report);
        img_back = findViewById(R.id.img_back);
        img_report = findViewById(R.id.img_report);
        tv_nickname = findViewById(R.id.tv_nickname);
        tv_age = findViewById(R.id.tv_age);
        img_sex = findViewById(R.id.img_sex);
        tv_sign = findViewById(R.id.tv_sign);
        img_follow = findViewById(R.id.img_follow);
        img_head = findViewById(R.id.img_head);
        tv_city = findViewById(R.id.tv_city);
        img_bg = findViewById(R.id.img_bg);
        rcy_photo = findViewById(R.id.rcy_photo);
        scroll_layout = findViewById(R.id.scroll_layout);
        rcy_moments = findViewById(R.id.rcy_moments);
        rl_title = findViewById(R.id.rl_title);
        img_chat = findViewById(R.id.img_chat);
        img_one_back = findViewById(R.id.img_one_back);
        tv_more_photo = findViewById(R.id.tv_more_photo);
        img_more_photo = findViewById(R.id.img_more_photo);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void initData() {
        super.initData();
        // getStringExtra returns null when the extra is absent, and that null is then put into
        // every request map built from uid.
        uid = getIntent().getStringExtra("user_uid");
        // The dialog is created before any listener is attached, because both click paths that
        // show menus use it.
        dialog = new BaseDialog(this);

        img_back.setOnClickListener(this);
        img_report.setOnClickListener(this);
        img_follow.setOnClickListener(this);
        img_chat.setOnClickListener(this);
        img_one_back.setOnClickListener(this);
        img_one_report.setOnClickListener(this);
        tv_more_photo.setOnClickListener(this);
        img_more_photo.setOnClickListener(this);

        // Starts the profile request. Its reply touches only the header views, isFollow and
        // userInfo.
        getUserInfo();

        commentAdapter = new MomentsAdapter();
        // Both lists start empty and are filled later by whole-list replacement when their
        // requests succeed.
        commentAdapter.setNewData(null);
        commentAdapter.bindToRecyclerView(rcy_moments);
        rcy_moments.setLayoutManager(new LinearLayoutManager(this));
        rcy_moments.setAdapter(commentAdapter);
        //点击事件
        commentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Each branch below works on this moment bean, taken from the adapter's current
                // data at the tapped position.
                final MomentsListBean.ListBean listBean = (MomentsListBean.ListBean) adapter.getData().get(position);
                int viewId = view.getId();
                if (viewId == R.id.img_report) {
                    // Compares the logged-in uid stored in preferences with the moment's author.
                    // Your own moment offers deletion, and anyone else's offers a report against
                    // its author.
                    if(TextUtils.equals(PreferenceUtils.getInstance().getString("user_uid",""),listBean.getUid())){
                        dialog.showBottomDialog("删除", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The delete request runs before the menu closes. On success
                                // delMoments reloads the whole list instead of removing one row.
                                delMoments(listBean.getId());
                                dialog.dismissDialog();
                            }
                        });
                    }else{
                        dialog.showBottomDialog("举报", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent mIntent = new Intent(PersonDataActivity.this, ComplainActivity.class);
                                mIntent.putExtra("toUid", listBean.getUid());
                                startActivity(mIntent);
                                dialog.dismissDialog();
                            }
                        });
                    }

                } else if (viewId == R.id.tv_comments) {//评论
                    // The popup gets the moment bean so the comment it posts can be tied to that
                    // moment.
                    new XPopup.Builder(PersonDataActivity.this)
                            .dismissOnTouchOutside(true)
                            .hasShadowBg(false)
                            .asCustom(new CustomEditTextBottomPopup(PersonDataActivity.this,listBean))
                            .show();
                    // This is recorded as the popup opens; a comment event for another moment is
                    // not applied here.
                    mCommentPosition = position;
                } else if (viewId == R.id.tv_love) {//点赞
                    // An is_love of "0" means not yet liked, so the love endpoint is called. Any
                    // other value calls cancellove. For example, "0" leads to setLoveChange, and a
                    // successful reply writes "1" and the server's count into this row.
                    if (listBean.getIs_love().equals("0")) {
                        setLoveChange(listBean.getId(), position);
                    } else {
                        setUnLoveChange(listBean.getId(), position);
                    }

                } else if (viewId == R.id.iv_head) {//头像
                    // Tapping your own avatar does nothing. Any other author opens a new instance
                    // of this screen for that uid, so profiles can stack.
                    if(!TextUtils.equals(PreferenceUtils.getInstance().getString("user_uid",""),listBean.getUid())){
                        Intent mIntent = new Intent(PersonDataActivity.this, PersonDataActivity.class);
                        mIntent.putExtra("user_uid", listBean.getUid());
                        startActivity(mIntent);
                    }

                }
            }
        });


        myPhotosAdapter = new MyPhotosAdapter();
        myPhotosAdapter.setNewData(null);
        myPhotosAdapter.bindToRecyclerView(rcy_photo);
        // Three-column grid. The 10dp spacing decoration below uses the same span count of 3.
        rcy_photo.setLayoutManager(new GridLayoutManager(this, 3));
        rcy_photo.setAdapter(myPhotosAdapter);
        ((SimpleItemAnimator) rcy_photo.getItemAnimator()).setSupportsChangeAnimations(false);
        int spanCount = 3; // 3 columns
        rcy_photo.addItemDecoration(new GridSpacingItemDecoration(spanCount, DpPxConversion.getInstance().dp2px(PersonDataActivity.this, 10), false));
        myPhotosAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter holds at most six photos, so the viewer can page only through these.
                List<MyPhotoItemBean> list = adapter.getData();
                browserPhoto(position, list);
            }
        });

        // The album and moments requests are independent of each other and of the profile request,
        // so they may finish in any order.
        getPhotoList();
        getListMoments();

        scroll_layout.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The title bar reaches full size after 290dp of scrolling. Its target height is
                // 90dp.
                int visibleHeight = DpPxConversion.getInstance().dp2px(PersonDataActivity.this, 290);
                RelativeLayout.LayoutParams mParms = (RelativeLayout.LayoutParams) rl_title.getLayoutParams();
                // The width is reset to MATCH_PARENT on every scroll event before the height is
                // changed.
                mParms.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // At the top the bar takes no height and is fully transparent.
                if (scrollY == 0) {
                    mParms.height = 0;
                    rl_title.setLayoutParams(mParms);
                    rl_title.setAlpha(0);
                } else if (scrollY <= visibleHeight) {
                    // Height and alpha grow with the same ratio. For example, a scrollY of 145dp
                    // in pixels gives a ratio of 0.5, so the bar is 45dp tall at alpha 0.5.
                    double ratio = 1.0 * scrollY / visibleHeight;
                    mParms.height = (int) ((DpPxConversion.getInstance().dp2px(PersonDataActivity.this, 90)) * ratio);
                    rl_title.setLayoutParams(mParms);
                    rl_title.setAlpha((float) ratio);
                } else {
                    // Past 290dp the bar stays at its full 90dp and is fully opaque.
                    mParms.height = DpPxConversion.getInstance().dp2px(PersonDataActivity.this, 90);
                    rl_title.setLayoutParams(mParms);
                    rl_title.setAlpha(1.0f);
                }

            }
        });
    }

    //浏览照片
    private void browserPhoto(int position, List<MyPhotoItemBean> list) {
        // The photo viewer is addressed by its class name string, not by a class reference.
        ComponentName mComponentName = new ComponentName(this, "com.welverex.sns.activity.PhotoViewActivity");
        Intent mIntent = new Intent();
        mIntent.setComponent(mComponentName);
        // Only image_url is copied into fresh beans. No other field of the shown photos reaches
        // the viewer.
        ArrayList<MyPhotoItemBean> urls = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            MyPhotoItemBean myPhotoItemBean = new MyPhotoItemBean();
            myPhotoItemBean.setImage_url(list.get(i).getImage_url());
            urls.add(myPhotoItemBean);
        }
        mIntent.putExtra("urls", urls);
        // The tapped index, so the viewer opens on the photo that was tapped.
        mIntent.putExtra("position", position);

        startActivity(mIntent);
    }

    //删除动态
    private void delMoments(String id) {
        HashMap<String, String> mMap = new HashMap<>();
        mMap.put("moments_id", id);
        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                BaseBean mBaseBean = new Gson().fromJson(obj.toString(), BaseBean.class);
                // "0" means success. Any other code shows the server's message and leaves the list
                // as it was.
                if ("0".equals(mBaseBean.getCode())) {
                    Toast.makeText(PersonDataActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    // The list is refetched from the server, so row positions after the deleted
                    // moment are renumbered by the new data.
                    getListMoments();

                } else {
                    Toast.makeText(PersonDataActivity.this, mBaseBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Object obj) {
                Toast.makeText(PersonDataActivity.this, "删除失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }, "post", mMap, "api/Third.Moments/delMoments");

    }

    //取消点赞
    private void setUnLoveChange(String id, int position) {
        HashMap<String, String> mMap = new HashMap<>();
        mMap.put("moments_id", id);
        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                Gson gson = new Gson();
                Type type = new TypeToken<BaseBean<CountBean>>() {
                }.getType();
                // The reply is cast to String and parsed into a BaseBean wrapping the new like
                // count.
                BaseBean<CountBean> mCountBeanBaseBean = gson.fromJson((String) o, type);
                if (mCountBeanBaseBean.getCode().equals("0")) {
                    // The row is set to "0" (not liked) and shows the server's love_count, not a
                    // count computed locally. A failed request leaves the row unchanged.
                    commentAdapter.setIsLoveChange(commentAdapter, position, "0", mCountBeanBaseBean.getData().getLove_count());
                }
            }

            @Override
            public void onFail(Object o) {

            }
        }, "post", mMap, "api/Third.Moments/cancellove");
    }

    //点赞
    private void setLoveChange(String id, int position) {
        HashMap<String, String> mMap = new HashMap<>();
        mMap.put("moments_id", id);
        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                Gson gson = new Gson();
                Type type = new TypeToken<BaseBean<CountBean>>() {
                }.getType();
                BaseBean<CountBean> mCountBeanBaseBean = gson.fromJson((String) o, type);
                if (mCountBeanBaseBean.getCode().equals("0")) {
                    // Same as the unlike path, but the row is marked "1" (liked) with the count
                    // the server returns.
                    commentAdapter.setIsLoveChange(commentAdapter, position, "1", mCountBeanBaseBean.getData().getLove_count());
                }
            }

            @Override
            public void onFail(Object o) {

            }
        }, "post", mMap, "api/Third.Moments/love");
    }

    //获取相册列表
    private void getPhotoList() {
        HashMap<String, String> mMap = new HashMap<>();
        mMap.put("to_uid", uid);
        // Requests the first page of 20 album rows for this user.
        mMap.put("_request_id", "0");
        mMap.put("_rows", "20");
        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                Gson gson = new Gson();
                Type type = new TypeToken<BaseListBean<MyPhotoItemBean>>() {
                }.getType();
                BaseListBean<MyPhotoItemBean> baseListBean = gson.fromJson((String) o, type);
                if ("0".equals(baseListBean.getCode())) {
                    if (baseListBean.getData() != null) {
                        // If data or its list is null, the grid keeps its current contents.
                        if (baseListBean.getData().getList() != null) {
                            // Only the first six photos are shown. For example, 9 returned items
                            // give subList(0, 6). The tv_more_photo and img_more_photo taps open
                            // the full wall.
                            if (baseListBean.getData().getList().size() > 6) {
                                myPhotosAdapter.setNewData(baseListBean.getData().getList().subList(0, 6));
                            } else {
                                myPhotosAdapter.setNewData(baseListBean.getData().getList());
                            }
                        }
                    }
                } else {
                    Toast.makeText(PersonDataActivity.this, baseListBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Object o) {

            }
        }, "post", mMap, "api/User.Album/lists");
    }

    //获取动态列表
    private void getListMoments() {
        HashMap<String, String> mMap = new HashMap<>();
        mMap.put("_request_id", "0");
        // A single request of up to 200 moments. There is no paging on this screen.
        mMap.put("_rows", "200");
        mMap.put("to_uid", uid);
        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                Gson gson = new Gson();
                // Parses with the common.sns BaseBean type, not the app's own BaseBean used
                // elsewhere in this class.
                Type type = new TypeToken<com.common.sns.bean.BaseBean<MomentsListBean>>() {
                }.getType();
                com.common.sns.bean.BaseBean<MomentsListBean> mMomentsListBeanBaseBean = gson.fromJson((String) o, type);
                if (mMomentsListBeanBaseBean.getCode().equals("0")) {
                    List<MomentsListBean.ListBean> list = mMomentsListBeanBaseBean.getData().getList();
                    // Replaces the whole list. Any like or comment changes made locally are
                    // overwritten by the server data.
                    commentAdapter.setNewData(list);
                }
            }

            @Override
            public void onFail(Object o) {

            }
        }, "post", mMap, "api/Third.Moments/listMoments");

    }

    private void getUserInfo() {
        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                // The screen may have been closed before the reply came; images load into a live
                // activity only.
                if (isDestroyed()) {
                    return;
                }
                Gson gson = new Gson();
                Type type = new TypeToken<com.common.sns.bean.BaseBean<UserInfoBean>>() {
                }.getType();

                com.common.sns.bean.BaseBean<UserInfoBean> userInfoBeanBaseBean = gson.fromJson((String) o, type);
                if ("0".equals(userInfoBeanBaseBean.getCode())) {
                    // userInfo is set before any view is filled, so the chat button works as soon
                    // as a successful reply has been handled.
                    userInfo = userInfoBeanBaseBean.getData();
                    Glide.with(PersonDataActivity.this).load(userInfo.getAvatar()).into(img_head);
                    Glide.with(PersonDataActivity.this).load(userInfo.getPage_cover()).into(img_bg);
                    // A relation_attention of "1" means already following. Any other value,
                    // including null, shows the unfollowed icon and clears isFollow.
                    if (TextUtils.equals(userInfo.getRelation_attention(), "1")) {
                        img_follow.setImageResource(R.mipmap.icon_person_follow);
                        isFollow = true;
                    } else {
                        img_follow.setImageResource(R.mipmap.icon_person_un_follow);
                        isFollow = false;
                    }
                    tv_nickname.setText(userInfo.getNickname());
                    // A sex of "1" picks the male icon. Every other value picks the female one.
                    if (TextUtils.equals(userInfo.getSex(), "1")) {
                        img_sex.setImageResource(R.mipmap.icon_sex_man);
                    } else {
                        img_sex.setImageResource(R.mipmap.icon_sex_woman);
                    }

                    tv_sign.setText(userInfo.getText_signature());
                    tv_age.setText(userInfo.getAge());
                    tv_city.setText(userInfo.getCity());
                } else {
                    Toast.makeText(PersonDataActivity.this, userInfoBeanBaseBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Object o) {
                // The same destroyed-screen guard as onSuccess, so a failure toast is shown only
                // while the screen is alive.
                if (!isDestroyed()) {
                    Toast.makeText(PersonDataActivity.this, "加载失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }
        }, "post", initParams(), "api/User.Info/getInfo");
    }

    private HashMap<String, String> initParams() {
        // The profile request sends only the target uid.
        HashMap<String, String> map = new HashMap<>();
        map.put("to_uid", uid);
        return map;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back || v.getId() == R.id.img_one_back) {
            this.finish();
        } else if (v.getId() == R.id.img_report || v.getId() == R.id.img_one_report) {
            // This menu reports the profile's owner, while the moment menu reports a moment's
            // author.
            dialog.showBottomDialog("举报", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(PersonDataActivity.this, ComplainActivity.class);
                    mIntent.putExtra("toUid", uid);
                    startActivity(mIntent);
                    dialog.dismissDialog();
                }
            });
        } else if (v.getId() == R.id.img_follow) {
            // Chooses the endpoint from the last confirmed state. The icon changes only when a
            // reply comes back.
            if (isFollow) {
                cancelAttention(uid);
            } else {
                addAttention(uid);
            }
        } else if (v.getId() == R.id.img_chat) {
            // Chat opens with the uid and nickname from the loaded profile, not with the intent's
            // uid.
            if (userInfo != null) {
                ComponentName mComponentName = new ComponentName(this, "com.welverex.sns.activity.VestFriendChatActivity");
                Intent mIntent = new Intent();
                mIntent.setComponent(mComponentName);
                mIntent.putExtra("toUid", userInfo.getUid());
                mIntent.putExtra("to_nickname", userInfo.getNickname());

                startActivity(mIntent);
            }
        } else if (v.getId() == R.id.tv_more_photo || R.id.img_more_photo==v.getId()) {
            // The full photo wall gets the same uid under the same user_uid key this screen reads.
            Intent mIntent = new Intent(this, VestPhotoWallActivity.class);
            mIntent.putExtra("user_uid", uid);
            startActivity(mIntent);
        }
    }

    //添加关注
    private void addAttention(String to_uid) {
        HashMap<String, String> mMap = new HashMap<>();
        mMap.put("to_uid", to_uid);

        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                Gson gson = new Gson();
                com.common.sns.bean.BaseBean result = gson.fromJson((String) o, com.common.sns.bean.BaseBean.class);
                if ("0".equals(result.getCode())) {
                    Toast.makeText(PersonDataActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                    // Follow state and icon change together, and only on code "0". A failed
                    // request leaves both as they were.
                    isFollow = true;
                    img_follow.setImageResource(R.mipmap.icon_person_follow);
                } else {
                    Toast.makeText(PersonDataActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFail(Object o) {
                Toast.makeText(PersonDataActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
            }
        }, "post", mMap, "api/User.Attention/add");
    }

    //取消关注
    private void cancelAttention(String to_uid) {
        HashMap<String, String> mMap = new HashMap<>();
        mMap.put("to_uid", to_uid);

        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                Gson gson = new Gson();
                com.common.sns.bean.BaseBean result = gson.fromJson((String) o, com.common.sns.bean.BaseBean.class);
                if ("0".equals(result.getCode())) {
                    Toast.makeText(PersonDataActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
                    // Mirrors addAttention: isFollow is cleared and the icon swapped only after a
                    // "0" reply.
                    isFollow = false;
                    img_follow.setImageResource(R.mipmap.icon_person_un_follow);
                } else {
                    Toast.makeText(PersonDataActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFail(Object o) {
                Toast.makeText(PersonDataActivity.this, "取消关注失败", Toast.LENGTH_SHORT).show();
            }
        }, "post", mMap, "api/User.Attention/del");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setRequestList(String event) {//结果返回
        // Every String posted on the bus is delivered here. Null or empty strings are ignored.
        if (TextUtils.isEmpty(event)) {
            return;
        }
        // Only this event reloads the moments list. Other strings do nothing.
        if (event.equals("event_list_comments")) {
            getListMoments();
        }
    }

    /**
     * Receives a newly posted comment and, when the moment at mCommentPosition is the comment's,
     * appends it there, then bumps that item's comment count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setUpdateItem(MomentsListBean.ListBean.CommentBean item) {
        // A null item is ignored. The item's moment id is checked against the row recorded in
        // mCommentPosition before that row is changed.
        if (item != null && commentAdapter.holdsMoment(mCommentPosition, item.getMoments_id())) {
            // The comment is appended first and the count increased afterwards, both on the same
            // position.
            commentAdapter.setUpdateItemComment(mCommentPosition, item);
            commentAdapter.setUpdateItemCommentNum(commentAdapter, mCommentPosition);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so registration happens only
        // when it is not already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops bus events from reaching this screen after it is destroyed.
        EventBus.getDefault().unregister(this);
        // commentAdapter stays null if initData never ran, so it is checked before its map is
        // cleared.
        if(commentAdapter!=null)
        commentAdapter.setClearMap();
    }
}
