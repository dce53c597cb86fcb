/*
 * Shows one room, identified by the "roomId" extra: its title and description come from
 * api/Third.Nangua/room_detail, and a horizontal strip of member avatars comes from room_member.
 * The two requests run independently, and each callback fills only its own views. Tapping another
 * member's avatar opens their profile, and tapping the info area opens WanHuiPhotoInfoActivity
 * with the same room id. The config button is shown only when the detail marks the current user as
 * the creator; it dissolves the room through del_room and then opens MainActivity.
 */
package com.welverex.majiabao.home.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.sns.http.HttpClient;
import com.common.sns.callback.RequestCallback;
import com.common.sns.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseActivity;
import com.welverex.majiabao.base.BaseBean;
import com.welverex.majiabao.base.BaseListBean;
import com.welverex.majiabao.chat.adapter.RoomHeadAdapter;
import com.welverex.majiabao.chat.bean.VestRoomMemberBean;
import com.welverex.majiabao.home.bean.VestRoomDetail;
import com.welverex.majiabao.mine.activity.PersonDataActivity;
import com.welverex.majiabao.view.BaseDialog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RapMJActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv_config;
    private ImageView img_back;
    private RecyclerView moments_rv;
    private RoomHeadAdapter roomHeadAdapter;
    private BaseDialog dialog;
    /**
     * Null until the detail request succeeds; only that callback reads it.
     */
    private VestRoomDetail roomDetail;
    private TextView tv_title;
    private TextView tv_des;
    private LinearLayout ll_user_info;
    /**
     * Read once in initData and used by all three requests and by the info-area tap.
     */
    private String room_id;

    @Override
    public int initContentView() {
        return R.layout.activity_moment_type;
    }

    @Override
    public void initView() {
        super.initView();
        img_back = findViewById(R.id.img_back);
        tv_title = findViewById(R.id.tv_title);
        tv_des = findViewById(R.id.tv_des);
        moments_rv = findViewById(R.id.moments_rv);
        ll_user_info = findViewById(R.id.ll_user_info);
        tv_config = findViewById(R.id.tv_config);
    }

    @Override
    public void initData() {
        super.initData();
        dialog = new BaseDialog(this);
        room_id = getIntent().getStringExtra("roomId");
        img_back.setOnClickListener(this);
        ll_user_info.setOnClickListener(this);
        tv_config.setOnClickListener(this);
        roomHeadAdapter = new RoomHeadAdapter();
        // Starts empty; getRoomMember fills it.
        roomHeadAdapter.setNewData(null);
        roomHeadAdapter.bindToRecyclerView(moments_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Members are laid out in a single horizontal row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        moments_rv.setLayoutManager(linearLayoutManager);
        moments_rv.setAdapter(roomHeadAdapter);
        ((SimpleItemAnimator) moments_rv.getItemAnimator()).setSupportsChangeAnimations(false);
        roomHeadAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter , View view, int position) {
                VestRoomMemberBean data = (VestRoomMemberBean) adapter.getData().get(position);
                // The member is compared against the uid stored in preferences, which defaults to
                // an empty string.
                String uid = PreferenceUtils.getInstance().getString("user_uid","");
                // Own avatar does not open a profile page
                if (!TextUtils.equals(uid,data.getUid())){
                    Intent intent = new Intent(RapMJActivity.this, PersonDataActivity.class);
                    intent.putExtra("user_uid",data.getUid());
                    startActivity(intent);
                }
            }
        });
        // Neither request waits for the other, so the title and the avatars may appear in either
        // order.
        getRoomDetail(room_id);
        getRoomMember(room_id);
    }

    @Override
    protected void onStart() {
        // Nothing reloads here on return, so the room stays as it was first loaded.
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back){
            finish();
        }else if (v.getId() == R.id.ll_user_info){
            Intent intent = new Intent(RapMJActivity.this, WanHuiPhotoInfoActivity.class);
            intent.putExtra("roomId",room_id);
            startActivity(intent);
        }else if (v.getId() == R.id.tv_config){
            // A single tap sends the dissolve request; no confirmation step is shown.
            delRoom(room_id);
        }
    }
    private void getRoomDetail(String mRoomId) {
        Map<String, String> params = new HashMap<>();
        params.put("room_id", mRoomId);
        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                Gson gson = new Gson();
                Type type = new TypeToken<BaseBean<VestRoomDetail>>() {
                }.getType();
                BaseBean<VestRoomDetail> roomDetailBean = gson.fromJson((String) data, type);
                // On a non-zero code nothing changes and no message is shown, so the views keep
                // their layout values and tv_config keeps its layout visibility.
                if (roomDetailBean.getCode().equals("0")) {
                    roomDetail = roomDetailBean.getData();
                    tv_title.setText(roomDetail.getTitle());
                    tv_des.setText(roomDetail.getDesc());
                    // Only an is_creator of "1" shows the dissolve control; any other value, null
                    // included, hides it.
                    if (TextUtils.equals(roomDetail.getIs_creator(),"1")){
                        tv_config.setVisibility(View.VISIBLE);
                    }else {
                        tv_config.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFail(Object data) {

            }
        }, "post", params, "api/Third.Nangua/room_detail");
    }
    private void getRoomMember(String mRoomId) {
        Map<String, String> params = new HashMap<>();
        params.put("room_id", mRoomId);
        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                Gson gson = new Gson();
                Type type = new TypeToken<BaseListBean<VestRoomMemberBean>>() {
                }.getType();
                BaseListBean<VestRoomMemberBean> memberListBean = gson.fromJson((String) data, type);
                if (memberListBean.getCode().equals("0")) {
                    List<VestRoomMemberBean> list = memberListBean.getData().getList();
                    // Replaces the strip's data with the room's member list.
                    roomHeadAdapter.setNewData(list);
                } else {
                    Toast.makeText(RapMJActivity.this, memberListBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Object data) {

            }
        }, "post", params, "api/Third.Nangua/room_member");
    }
    private void delRoom(String mRoomId) {
        Map<String, String> params = new HashMap<>();
        params.put("room_id", mRoomId);
        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                // Uses data.toString() where the other callbacks cast to String; for a String body
                // both give the same text.
                BaseBean baseBean = new Gson().fromJson(data.toString(), BaseBean.class);
                if ("0".equals(baseBean.getCode())) {
                    Toast.makeText(RapMJActivity.this, "解散成功", Toast.LENGTH_SHORT).show();
                    // Finishes first and then opens MainActivity, so the dissolved room's screen
                    // is no longer on the back stack.
                    finish();
                    startActivity(new Intent(RapMJActivity.this, MainActivity.class));
                } else {
                    Toast.makeText(RapMJActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Object data) {
                // On failure the screen stays open, so the button can be tapped again.
                Toast.makeText(RapMJActivity.this, "解散失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }, "post", params, "api/Third.Nangua/del_room");
    }

}
