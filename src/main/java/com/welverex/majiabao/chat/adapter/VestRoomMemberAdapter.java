package com.welverex.majiabao.chat.adapter;

import android.text.TextUtils;

import com.bumptech.glide.i_2;
import com.chad.library.a.a.b_2;
import com.chad.library.a.a.c_2;
import com.welverex.majiabao.R;
import com.welverex.majiabao.chat.bean.VestRoomMemberBean;
import com.welverex.majiabao.view.CircleImageView;

public class VestRoomMemberAdapter extends b_2<VestRoomMemberBean, c_2> {
    public VestRoomMemberAdapter() {
        super(R.layout.item_home_room);
    }

    @Override
    protected void convert(c_2 helper, VestRoomMemberBean item) {
        CircleImageView img_head = (CircleImageView) helper.b(R.id.img_head);
        i_2.b(mContext).a(item.getAvatar()).a(img_head);
        // Both visibility branches are set because recycled holders keep the previous state.
        if (TextUtils.equals(item.getIs_creator(), "1")) {
            helper.a(R.id.tv_is_create, true);
        } else {
            helper.a(R.id.tv_is_create, false);
        }
        // Any sex value other than "1", including null, gets the woman styling.
        if (TextUtils.equals(item.getSex(), "1")) {
            helper.c(R.id.ll_sex_age,R.drawable.bg_person_man);
            helper.b(R.id.img_sex, R.mipmap.icon_sex_man);
            helper.d(R.id.tv_age,mContext.getResources().getColor(R.color.color_3AC9FF));
        } else {
            helper.c(R.id.ll_sex_age,R.drawable.bg_person_woman);
            helper.b(R.id.img_sex, R.mipmap.icon_sex_woman);
            helper.d(R.id.tv_age,mContext.getResources().getColor(R.color.color_FE6060));
        }
        helper.a(R.id.tv_nickname, item.getNickname());
        helper.a(R.id.tv_age, item.getAge());
        helper.a(R.id.tv_profession, item.getConstellation());
        if (TextUtils.equals(item.getIs_attention(),"1")) {
            helper.b(R.id.img_follow, R.mipmap.icon_follow_pond_vest);
        }else{
            helper.b(R.id.img_follow, R.mipmap.icon_unfollow_pond_vest);
        }
    }

    /**
     * Updates the bean in the passed adapter's data but notifies this adapter; pass this adapter
     * itself. Position must be within range.
     */
    public void setAttention(VestRoomMemberAdapter adapter, String is_follow, int position) {
        adapter.getData().get(position).setIs_attention(is_follow);
        notifyItemChanged(position);
    }
}
