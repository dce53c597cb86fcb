/*
 * Binds room comments to item_room_comment rows, loading each avatar with Glide and setting the
 * comment text. A comment whose uid equals the locally stored user uid gets a fixed self-label and
 * one color; any other comment shows its nickname and a second color.
 */
package com.welverex.majiabao.chat.adapter;

import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.common.sns.utils.PreferenceUtils;
import com.welverex.majiabao.R;
import com.welverex.majiabao.chat.bean.RoomCommentBean;
import com.welverex.majiabao.view.CircleImageView;

public class RoomCommentAdapter extends BaseQuickAdapter<RoomCommentBean, BaseViewHolder> {
    public RoomCommentAdapter() {
        super(R.layout.item_room_comment);
    }

    @Override
    protected void convert(BaseViewHolder helper, RoomCommentBean item) {
        // The stored uid is read on every bind and defaults to an empty string, so with no stored
        // uid only an item whose uid is also empty is treated as the user's own.
        String uid = PreferenceUtils.getInstance().getString("user_uid", "");
        CircleImageView imgHead = (CircleImageView) helper.getView(R.id.img_head);
        Glide.with(mContext).load(item.getAvatar()).into(imgHead);
        if (TextUtils.equals(uid, item.getUid())) {
            helper.setText(R.id.tv_name, "我：");
            helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.color_FFFF4636));
        } else {
            // A null nickname is concatenated as the text "null" before the colon.
            helper.setText(R.id.tv_name, item.getNickname() + "：");
            helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.mj_color_c999999));
        }
        helper.setText(R.id.tv_content, item.getContent());
    }
}
