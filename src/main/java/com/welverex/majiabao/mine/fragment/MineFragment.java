/*
 * Shows the profile tab for the user whose id is stored under user_uid: it posts that id to two
 * endpoints, one for profile info and one for album photos, and fills the header views and a
 * horizontal photo strip from the Gson-parsed replies. initView looks the views up and initData
 * wires them, so initData depends on the fields initView has already set. Both requests are sent
 * again from onResume, and the profile request also when a hidden fragment is shown again, so
 * changes made in the screens it opens appear on return. Taps on rows and counters open the
 * matching settings, album, profile, follow and fans screens.
 */
package com.welverex.majiabao.mine.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.sns.bean.BaseBean;
import com.common.sns.bean.MyPhotoItemBean;
import com.common.sns.callback.RequestCallback;
import com.common.sns.http.HttpClient;
import com.common.sns.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseActivity;
import com.welverex.majiabao.base.BaseFragment;
import com.welverex.majiabao.base.BaseListBean;
import com.welverex.majiabao.chat.bean.UserInfoBean;
import com.welverex.majiabao.mine.activity.VestMinePhotoActivity;
import com.welverex.majiabao.mine.activity.VestMyFansActivity;
import com.welverex.majiabao.mine.activity.VestMyFollowActivity;
import com.welverex.majiabao.mine.adapter.MineFragmentPhotoAdapter;
import com.welverex.majiabao.mine.activity.PersonDataActivity;
import com.welverex.majiabao.setting.activity.VestFeedbackActivity;
import com.welverex.majiabao.mine.activity.SettingActivityMj;
import com.welverex.majiabao.setting.activity.VestUpdateActivity;
import com.welverex.majiabao.utils.DpPxConversion;
import com.welverex.majiabao.utils.GridSpacingItemDecoration;
import com.welverex.majiabao.utils.UserInfoUtils;
import com.welverex.majiabao.view.BaseDialog;
import com.welverex.majiabao.view.CircleImageView;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every clickable child shares this fragment as its listener, and onClick tells them apart by view
 * id.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    private CircleImageView img_head;
    private TextView tv_nickname;
    private ImageView img_sex;
    private TextView tv_age;
    private LinearLayout ll_update;
    private LinearLayout ll_all_photo;
    private TextView tv_sign;
    private RelativeLayout rl_mine_moment;
    private TextView tv_city;
    private RelativeLayout rl_mine_setting;
    private RelativeLayout rl_mine_feedback;
    private RecyclerView rcy_photo;
    private MineFragmentPhotoAdapter photoAdapter;
    private View view;
    private ImageView img_no_photo;
    private TextView tv_follow_label;
    private TextView tv_follow;
    private TextView tv_fans_label;
    private TextView tv_fans;

    @Override
    protected View initView() {
        // Inflated with a null parent, so the root element's layout params are not resolved
        // against any container.
        view = View.inflate(getActivity(), R.layout.fragment_mine_mj, null);
        img_head = (CircleImageView) view.findViewById(R.id.img_head);
        tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
        img_sex = (ImageView) view.findViewById(R.id.img_sex);
        tv_age = (TextView) view.findViewById(R.id.tv_age);
        ll_update = (LinearLayout) view.findViewById(R.id.ll_update);
        ll_all_photo = (LinearLayout) view.findViewById(R.id.ll_all_photo);
        tv_sign = (TextView) view.findViewById(R.id.tv_sign);
        rl_mine_moment = (RelativeLayout) view.findViewById(R.id.rl_mine_moment);
        tv_city = (TextView) view.findViewById(R.id.tv_city);
        rl_mine_setting = (RelativeLayout) view.findViewById(R.id.rl_mine_setting);
        rl_mine_feedback = (RelativeLayout) view.findViewById(R.id.rl_mine_feedback);
        rcy_photo = (RecyclerView) view.findViewById(R.id.rcy_photo);
        img_no_photo = (ImageView) view.findViewById(R.id.img_no_photo);
        tv_follow_label = view.findViewById(R.id.tv_follow_label);
        tv_follow = view.findViewById(R.id.tv_follow);
        tv_fans_label = view.findViewById(R.id.tv_fans_label);
        tv_fans = view.findViewById(R.id.tv_fans);
        return view;

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Set in initData by casting getActivity(), so the host activity must be a BaseActivity or
     * that cast throws ClassCastException.
     */
    private BaseActivity activity;
    private BaseDialog dialog;

    @Override
    protected void initData() {
        rl_mine_setting.setOnClickListener(this);
        ll_update.setOnClickListener(this);
        ll_all_photo.setOnClickListener(this);
        rl_mine_moment.setOnClickListener(this);
        rl_mine_feedback.setOnClickListener(this);
        tv_follow_label.setOnClickListener(this);
        tv_follow.setOnClickListener(this);
        tv_fans_label.setOnClickListener(this);
        tv_fans.setOnClickListener(this);
        activity = (BaseActivity) getActivity();

        dialog = new BaseDialog(getContext());
        getUserInfo();
        photoAdapter = new MineFragmentPhotoAdapter();
        // The 7dp gap is converted to pixels for the current screen density, and the span of 4 is
        // the same count that getPhotoList sends as _rows.
        rcy_photo.addItemDecoration(new GridSpacingItemDecoration(4, DpPxConversion.getInstance().dp2px(getActivity(), 7), false));
        photoAdapter.bindToRecyclerView(rcy_photo);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcy_photo.setLayoutManager(manager);
        rcy_photo.setAdapter(photoAdapter);
        photoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Passes the adapter's current list, so the viewer receives exactly the photos
                // shown in the strip, with the tapped index pointing into it.
                List<MyPhotoItemBean> lists = adapter.getData();
                browserPhoto(position, lists);
            }
        });
        getPhotoList();
    }

    private void getPhotoList() {
        // With no stored id, the default is an empty string, and the request is still sent with
        // that empty to_uid.
        String uid = PreferenceUtils.getInstance().getString("user_uid", "");
        HashMap<String, String> map = new HashMap<>();
        map.put("to_uid", uid);
        //请求的人
        map.put("_request_id", "0");
        map.put("_rows", "4");
        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                Gson gson = new Gson();
                // The anonymous TypeToken keeps the generic type, so Gson builds MyPhotoItemBean
                // items instead of generic maps.
                Type type = new TypeToken<BaseListBean<MyPhotoItemBean>>() {
                }.getType();
                BaseListBean<MyPhotoItemBean> baseInfo = gson.fromJson((String) o, type);
                if ("0".equals(baseInfo.getCode())) {
                    // A success code with no data or no list changes neither view's visibility, so
                    // whatever the previous reply showed stays on screen.
                    if (baseInfo.getData() != null && baseInfo.getData().getList() != null) {
                        List<MyPhotoItemBean> myPhotoBeans = baseInfo.getData().getList();
                        // setNewData replaces the adapter data instead of appending, so repeated
                        // reloads from onResume don't duplicate photos, while an empty list swaps
                        // the strip for the placeholder image.
                        if (myPhotoBeans != null && myPhotoBeans.size() > 0) {
                            photoAdapter.setNewData(myPhotoBeans);
                            rcy_photo.setVisibility(View.VISIBLE);
                            img_no_photo.setVisibility(View.GONE);
                        } else {
                            img_no_photo.setVisibility(View.VISIBLE);
                            rcy_photo.setVisibility(View.GONE);
                        }

                    }
                } else if (getActivity() != null) {
                    // A non-zero code shows the server's message while the tab is attached.
                    // Failures in onFail are ignored silently.
                    Toast.makeText(getActivity(), baseInfo.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Object o) {

            }
        }, "post", map, "api/User.Album/lists");

    }

    /**
     * Builds fresh beans that carry only image_url, so the extra holds just the URLs. The viewer
     * is named by a class-name string instead of a class reference, so a missing activity only
     * fails when startActivity runs.
     */
    private void browserPhoto(int position, List<MyPhotoItemBean> lists) {
        ComponentName comp = new ComponentName(getActivity(), "com.welverex.sns.activity.PhotoViewActivity");
        Intent intent = new Intent();
        intent.setComponent(comp);
        List<MyPhotoItemBean> photos = new ArrayList<>();
        for (int i = 0; i < lists.size(); i++) {
            MyPhotoItemBean bean = new MyPhotoItemBean();
            bean.setImage_url(lists.get(i).getImage_url());
            photos.add(bean);
        }
        // ArrayList is Serializable, which is what lets this cast and the putExtra overload accept
        // the list.
        intent.putExtra("urls", (Serializable) photos);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both requests go out on every resume, including the first one right after initData has
        // already sent them.
        getUserInfo();
        getPhotoList();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // hidden is false when the fragment becomes visible again, and only the profile is
        // reloaded then; the photo strip keeps its last data.
        if (!hidden) {
            getUserInfo();
        }
    }

    /**
     * On a "0" code, the profile is saved through UserInfoUtils before the attachment check, so
     * the stored copy is updated even when the views no longer can be.
     */
    private void getUserInfo() {
        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                Gson gson = new Gson();
                Type type = new TypeToken<BaseBean<UserInfoBean>>() {
                }.getType();
                BaseBean<UserInfoBean> baseInfo = gson.fromJson((String) o, type);
                if ("0".equals(baseInfo.getCode())) {
                    UserInfoBean bean = baseInfo.getData();
                    UserInfoUtils.getInstance().saveUserInfo(bean);
                    // The tab may have been left before the reply came; its views are then not
                    // updated.
                    if (getContext() == null) {
                        return;
                    }
                    Glide.with(getContext()).load(bean.getAvatar()).into(img_head);
                    tv_nickname.setText(bean.getNickname());
                    tv_age.setText(bean.getAge());
                    // TextUtils.equals accepts null, so any sex value other than "1", null
                    // included, shows the female icon.
                    if (TextUtils.equals(bean.getSex(), "1")) {
                        img_sex.setImageResource(R.mipmap.icon_sex_man);
                    } else {
                        img_sex.setImageResource(R.mipmap.icon_sex_woman);
                    }
                    tv_sign.setText(bean.getText_signature());
                    tv_city.setText(bean.getCity());
                    tv_fans.setText(bean.getFans_count());
                    tv_follow.setText(bean.getAttention_count());
                }
            }

            @Override
            public void onFail(Object o) {

            }
        }, "post", initParams(), "api/User.Info/getInfo");
    }

    /**
     * Sends the same to_uid as getPhotoList but without the paging fields.
     */
    private HashMap<String, String> initParams() {
        String uid = PreferenceUtils.getInstance().getString("user_uid", "");
        HashMap<String, String> map = new HashMap<>();
        map.put("to_uid", uid);
        //请求的人
        return map;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_mine_setting) {
            startActivity(new Intent(getActivity(), SettingActivityMj.class));

        } else if (view.getId() == R.id.ll_update) {
            startActivity(new Intent(getActivity(), VestUpdateActivity.class));

        } else if (view.getId() == R.id.ll_all_photo) {
            // Only the album and profile screens receive the stored id as the user_uid extra; the
            // other screens are started without extras.
            String uid = PreferenceUtils.getInstance().getString("user_uid", "");
            Intent intent = new Intent(getActivity(), VestMinePhotoActivity.class);
            intent.putExtra("user_uid",uid);
            startActivity(intent);

        } else if (view.getId() == R.id.rl_mine_moment) {
            Intent intent = new Intent(getActivity(), PersonDataActivity.class);
            intent.putExtra("user_uid",PreferenceUtils.getInstance().getString("user_uid", ""));
            startActivity(intent);

        } else if (view.getId() == R.id.rl_mine_feedback) {
            startActivity(new Intent(getActivity(), VestFeedbackActivity.class));

        } else if (view.getId() == R.id.tv_follow_label ||view.getId() == R.id.tv_follow ) {
            startActivity(new Intent(getActivity(), VestMyFollowActivity.class));
        } else if (view.getId() == R.id.tv_fans_label || view.getId() == R.id.tv_fans) {
            startActivity(new Intent(getActivity(), VestMyFansActivity.class));
        }
    }
}
