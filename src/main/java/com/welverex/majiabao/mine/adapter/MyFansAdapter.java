/*
 * Binds follower entries to rows showing nickname, avatar and a follow-state icon, and reports
 * taps on that icon with the row position through the base adapter's child-click listener.
 */
package com.welverex.majiabao.mine.adapter;

import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welverex.majiabao.R;
import com.welverex.majiabao.mine.bean.FansBean;
import com.welverex.majiabao.view.CircleImageView;

public class MyFansAdapter extends BaseQuickAdapter<FansBean, BaseViewHolder> {
    private int type;

    public MyFansAdapter() {
        super(R.layout.item_my_fans);
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, FansBean item) {
        helper.setText(R.id.tv_name, item.getNickname());
        CircleImageView imageView = helper.getView(R.id.iv_img);
        Glide.with(mContext).load(item.getAvatar()).into(imageView);
        helper.addOnClickListener(R.id.img_un_follow);
        // TextUtils.equals treats a null flag as unequal, so only an exact "1" shows the followed
        // icon; anything else, null included, gets the not-followed icon.
        if (TextUtils.equals(item.getIs_attention(), "1")) {
            helper.setImageResource(R.id.img_un_follow, R.mipmap.icon_fans_follow_vest);
        } else {
            helper.setImageResource(R.id.img_un_follow, R.mipmap.icon_fans_un_follow_vest);
        }
    }
}
