/*
 * Binds one nearby-user record to each item_all_nearby row: the avatar loads through Glide, and
 * the row shows a sex icon, nickname, age, city and a follow icon. Taps on the follow icon reach
 * the host through the child-click listener. The host then calls setFollow to change that record's
 * flag and redraw the row.
 */
package com.welverex.majiabao.home.adapter;

import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welverex.majiabao.R;
import com.welverex.majiabao.home.bean.NearbyBean;
import com.welverex.majiabao.view.CircleImageView;

public class NearbyAllAdapter extends BaseQuickAdapter<NearbyBean,BaseViewHolder> {
    public NearbyAllAdapter() {
        super(R.layout.item_all_nearby);
    }

    @Override
    protected void convert(BaseViewHolder helper, NearbyBean item) {
        CircleImageView headIv = helper.getView(R.id.img_head);
        Glide.with(mContext)
                .load(item.getAvatar())
                .into(headIv);
        // Only sex "1" picks the male icon; any other value, null included, gets the female icon.
        if(TextUtils.equals(item.getSex(),"1")){
            helper.setImageResource(R.id.img_sex,R.mipmap.icon_sex_man);
        }else{
            helper.setImageResource(R.id.img_sex,R.mipmap.icon_sex_woman);
        }
        helper.setText(R.id.tv_nickname,item.getNickname());
        // Age is shown with a 岁 suffix, so 25 becomes "25岁".
        helper.setText(R.id.tv_age,item.getAge() + "岁");
        helper.setText(R.id.tv_city,item.getCity());
        // The follow icon uses the same rule: only "1" shows the followed state.
        if(TextUtils.equals(item.getIs_attention(),"1")){
            helper.setImageResource(R.id.img_follow,R.mipmap.icon_follow_pond_vest);
        }else{
            helper.setImageResource(R.id.img_follow,R.mipmap.icon_unfollow_pond_vest);
        }

        helper.addOnClickListener(R.id.img_follow);

    }

    /**
     * The position must be a valid index into the given adapter's data. The follow view id is
     * passed as the change payload, so only that row is notified.
     */
    public void setFollow(NearbyAllAdapter adapter, String follow, int position){
        adapter.getData().get(position).setIs_attention(follow);
        adapter.notifyItemChanged(position, R.id.img_follow);
    }
}
