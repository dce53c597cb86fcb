/*
 * Binds room members to item_home_room rows. Each row shows an avatar, a badge driven by
 * is_creator, gender-specific background, icon and age color driven by sex, then nickname, age,
 * constellation and a follow icon driven by is_attention. setAttention patches one item's follow
 * flag and redraws that row.
 */
package com.welverex.majiabao.chat.adapter;

import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welverex.majiabao.R;
import com.welverex.majiabao.chat.bean.VestRoomMemberBean;
import com.welverex.majiabao.view.CircleImageView;

public class VestRoomMemberAdapter extends BaseQuickAdapter<VestRoomMemberBean, BaseViewHolder> {
    public VestRoomMemberAdapter() {
        super(R.layout.item_home_room);
    }

    @Override
    protected void convert(BaseViewHolder helper, VestRoomMemberBean item) {
        CircleImageView img_head = (CircleImageView) helper.getView(R.id.img_head);
        Glide.with(mContext).load(item.getAvatar()).into(img_head);
        // Only the exact string "1" shows the badge; any other value, null included, hides it.
        if (TextUtils.equals(item.getIs_creator(), "1")) {
            helper.setGone(R.id.tv_is_create, true);
        } else {
            helper.setGone(R.id.tv_is_create, false);
        }
        // Only sex "1" gets the man background, icon and blue age color. Every other value,
        // including null or empty, gets the woman styling.
        if (TextUtils.equals(item.getSex(), "1")) {
            helper.setBackgroundRes(R.id.ll_sex_age,R.drawable.bg_person_man);
            helper.setImageResource(R.id.img_sex, R.mipmap.icon_sex_man);
            helper.setTextColor(R.id.tv_age,mContext.getResources().getColor(R.color.color_3AC9FF));
        } else {
            helper.setBackgroundRes(R.id.ll_sex_age,R.drawable.bg_person_woman);
            helper.setImageResource(R.id.img_sex, R.mipmap.icon_sex_woman);
            helper.setTextColor(R.id.tv_age,mContext.getResources().getColor(R.color.color_FE6060));
        }
        helper.setText(R.id.tv_nickname, item.getNickname());
        helper.setText(R.id.tv_age, item.getAge());
        // The constellation value is written into the view whose id is tv_profession.
        helper.setText(R.id.tv_profession, item.getConstellation());
        if (TextUtils.equals(item.getIs_attention(),"1")) {
            helper.setImageResource(R.id.img_follow, R.mipmap.icon_follow_pond_vest);
        }else{
            helper.setImageResource(R.id.img_follow, R.mipmap.icon_unfollow_pond_vest);
        }
    }

    /**
     * This edits the passed adapter's list but notifies this adapter, so callers should pass this
     * same adapter. The position must be a valid index into its data.
     */
    public void setAttention(VestRoomMemberAdapter adapter, String isAttention, int position) {
        adapter.getData().get(position).setIs_attention(isAttention);
        notifyItemChanged(position);
    }
}
