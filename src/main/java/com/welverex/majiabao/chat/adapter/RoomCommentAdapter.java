package com.welverex.majiabao.chat.adapter;

import android.text.TextUtils;

import com.bumptech.glide.i_2;
import com.chad.library.a.a.b_2;
import com.chad.library.a.a.c_2;
import com.common.sns.utils.PreferenceUtils;
import com.welverex.majiabao.R;
import com.welverex.majiabao.chat.bean.RoomCommentBean;
import com.welverex.majiabao.view.CircleImageView;

public class RoomCommentAdapter extends b_2<RoomCommentBean, c_2> {
    public RoomCommentAdapter() {
        super(R.layout.item_room_comment);
    }

    @Override
    protected void convert(c_2 helper, RoomCommentBean item) {
        // An empty default never equals a non-empty uid, so with no stored uid every comment is
        // labelled with its author's nickname.
        String uid = PreferenceUtils.getInstance().getString("user_uid", "");
        CircleImageView imgHead = (CircleImageView) helper.b(R.id.img_head);
        i_2.b(mContext).a(item.getAvatar()).a(imgHead);
        // The current user's own comments are labelled with a fixed prefix and a distinct colour
        // instead of their nickname.
        if (TextUtils.equals(uid, item.getUid())) {
            helper.a(R.id.tv_name, "我：");
            helper.d(R.id.tv_name, mContext.getResources().getColor(R.color.color_FFFF4636));
        } else {
            helper.a(R.id.tv_name, item.getNickname() + "：");
            helper.d(R.id.tv_name, mContext.getResources().getColor(R.color.mj_color_c999999));
        }
        helper.a(R.id.tv_content, item.getContent());
    }
}
