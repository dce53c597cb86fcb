/*
 * Binds user entries to rows with avatar, nickname and a follow button whose text and style depend
 * on the isFans mode and the entry's follow flag; taps on avatar and button reach the base
 * adapter's child-click listener.
 */
package com.welverex.majiabao.mine.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welverex.majiabao.R;
import com.welverex.majiabao.mine.bean.FansBean;

public class VestFollowAdapter extends BaseQuickAdapter<FansBean, BaseViewHolder> {
    private boolean isFans;

    public VestFollowAdapter() {
        super(R.layout.follow_item_mj);
    }

    @Override
    protected void convert(BaseViewHolder helper, FansBean item) {
        // An image-processing query for a resized copy is appended to the avatar URL before
        // loading.
        Glide.with(mContext).load(item.getAvatar() + "?x-oss-process=image/resize,h_150").into(((ImageView) helper.getView(R.id.head_img)));
        ((TextView) helper.getView(R.id.tv_name)).setTextColor(mContext.getResources().getColor(R.color.color_c333333));
        helper.setText(R.id.tv_name, item.getNickname());
        helper.addOnClickListener(R.id.head_img);
        helper.addOnClickListener(R.id.tv_follow);
        // In fans mode an exact "1" flag shows the mutual-follow label 互粉 in a muted style,
        // anything else, null included, the follow label 关注; otherwise every row shows the
        // unfollow label 取消关注.
        if (isFans) {
            if (TextUtils.equals(item.getIs_attention(), "1")) {
                helper.setText(R.id.tv_follow, "互粉");
                helper.setBackgroundRes(R.id.tv_follow, R.drawable.bg_mine_un_follow);
                helper.setTextColor(R.id.tv_follow, mContext.getResources().getColor(R.color.color_cCCCCCC));
            } else {
                helper.setText(R.id.tv_follow, "关注");
                helper.setBackgroundRes(R.id.tv_follow, R.drawable.bg_mine_follow);
                helper.setTextColor(R.id.tv_follow, mContext.getResources().getColor(R.color.color_840CFE));
            }
        } else {
            helper.setText(R.id.tv_follow, "取消关注");
            helper.setBackgroundRes(R.id.tv_follow, R.drawable.bg_mine_follow);
            helper.setTextColor(R.id.tv_follow, mContext.getResources().getColor(R.color.color_840CFE));
        }
    }

    /**
     * Read only during binding, so it must be set before data is shown or be followed by a
     * refresh.
     */
    public void setFans(boolean fans) {
        isFans = fans;
    }
}
