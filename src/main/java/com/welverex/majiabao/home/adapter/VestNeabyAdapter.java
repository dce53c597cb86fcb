package com.welverex.majiabao.home.adapter;

import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welverex.majiabao.R;
import com.welverex.majiabao.home.bean.NearbyBean;
import com.welverex.majiabao.view.CircleImageView;

/**
 * Rows of users of one category: avatar, nickname, sex, age, city, a follow toggle
 * (child click R.id.img_follow) and a chat button (child click R.id.img_chat).
 */
public class VestNeabyAdapter extends BaseQuickAdapter<NearbyBean, BaseViewHolder> {

    public VestNeabyAdapter() {
        super(R.layout.vest_item_neaby);
    }

    @Override
    protected void convert(BaseViewHolder helper, NearbyBean item) {
        CircleImageView head = helper.getView(R.id.img_head);
        Glide.with(mContext).load(item.getAvatar()).into(head);
        helper.setText(R.id.tv_nickname, item.getNickname());
        // Only "1" shows the male icon; null, empty or any other value shows the female one.
        helper.setImageResource(R.id.img_sex, TextUtils.equals(item.getSex(), "1") ? R.mipmap.icon_sex_man : R.mipmap.icon_sex_woman);
        // Age "25" shows as "25岁"; an empty or null age leaves the label blank.
        helper.setText(R.id.tv_age, TextUtils.isEmpty(item.getAge()) ? "" : item.getAge() + "岁");
        helper.setText(R.id.tv_city, item.getCity());
        // "1" means the signed-in user already follows this one.
        helper.setImageResource(R.id.img_follow, TextUtils.equals(item.getIs_attention(), "1")
                ? R.mipmap.icon_follow_pond_vest : R.mipmap.icon_unfollow_pond_vest);
        // Child clicks reach the adapter's item child click listener with the row position; both
        // ids must exist in vest_item_neaby.
        helper.addOnClickListener(R.id.img_follow, R.id.img_chat);
    }

    /**
     * Stores the new follow state ("1" or "0") of the row and redraws it.
     */
    public void setAttention(VestNeabyAdapter adapter, String isAttention, int position) {
        adapter.getData().get(position).setIs_attention(isAttention);
        // getData() positions exclude headers and view positions include them: row 2 with one
        // header redraws item 3.
        adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
    }
}
