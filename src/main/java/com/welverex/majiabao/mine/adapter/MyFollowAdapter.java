/*
 * Binds followed-user entries to rows with nickname and avatar, and registers the follow text as a
 * child-click target so the host screen receives taps on it along with the row position.
 */
package com.welverex.majiabao.mine.adapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welverex.majiabao.R;
import com.welverex.majiabao.mine.bean.FansBean;
import com.welverex.majiabao.view.CircleImageView;

public class MyFollowAdapter extends BaseQuickAdapter<FansBean, BaseViewHolder> {
    public MyFollowAdapter() {
        super(R.layout.item_my_follow);
    }

    @Override
    protected void convert(BaseViewHolder helper, FansBean item) {
        helper.setText(R.id.tv_name, item.getNickname());
        CircleImageView imageView = helper.getView(R.id.iv_img);
        Glide.with(mContext).load(item.getAvatar()).into(imageView);
        helper.addOnClickListener(R.id.tv_follow);
    }
}
