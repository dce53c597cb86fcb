/*
 * Binds each BlackListBean to a vest_item_blank_list row with Glide and registers two child
 * clicks. The screen's item-child click listener receives the clicked view's id and the row
 * position.
 */
package com.welverex.majiabao.mine.adapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welverex.majiabao.R;
import com.welverex.majiabao.mine.bean.BlackListBean;
import com.welverex.majiabao.view.CircleImageView;

/**
 * Blocked users: avatar (child click R.id.img_head), nickname and an unblock button (child click
 * R.id.tv_remove).
 */
public class BlankListAdapter extends BaseQuickAdapter<BlackListBean, BaseViewHolder> {

    public BlankListAdapter() {
        super(R.layout.vest_item_blank_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, BlackListBean item) {
        CircleImageView head = helper.getView(R.id.img_head);
        Glide.with(mContext).load(item.getAvatar()).into(head);
        helper.setText(R.id.tv_nickname, item.getNickname());
        // Child click listeners are registered on every bind, so rows rebound on reuse keep
        // reporting both clicks.
        helper.addOnClickListener(R.id.img_head, R.id.tv_remove);
    }
}
