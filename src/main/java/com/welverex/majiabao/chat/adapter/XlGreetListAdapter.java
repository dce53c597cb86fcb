/*
 * Binds each FriendGreetBean to one vest_item_greet row, loading the avatar into a circular image
 * with Glide and writing the nickname as text.
 */
package com.welverex.majiabao.chat.adapter;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welverex.majiabao.R;
import com.welverex.majiabao.chat.bean.FriendGreetBean;
import com.welverex.majiabao.view.CircleImageView;

import java.util.List;

/**
 * Address book rows of the message tab: avatar and nickname of each user chatted with.
 */
public class XlGreetListAdapter extends BaseQuickAdapter<FriendGreetBean, BaseViewHolder> {

    public XlGreetListAdapter(List<FriendGreetBean> data, Context context) {
        super(R.layout.vest_item_greet, data);
        // convert hands mContext to Glide, so the context passed in here is the one Glide loads
        // avatars for.
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, FriendGreetBean item) {
        CircleImageView head = helper.getView(R.id.img_greet_head);
        // Glide cancels any earlier load into a recycled view before it starts this one.
        Glide.with(mContext).load(item.getAvatar()).into(head);
        helper.setText(R.id.tv_greet_nickname, item.getNickname());
    }
}
