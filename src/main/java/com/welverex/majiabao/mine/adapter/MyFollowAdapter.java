package com.welverex.majiabao.mine.adapter;

import com.bumptech.glide.i_2;
import com.chad.library.a.a.b_2;
import com.chad.library.a.a.c_2;
import com.welverex.majiabao.R;
import com.welverex.majiabao.mine.bean.FansBean;
import com.welverex.majiabao.view.CircleImageView;

public class MyFollowAdapter extends b_2<FansBean, c_2> {
    public MyFollowAdapter() {
        super(R.layout.item_my_follow);
    }

    @Override
    protected void convert(c_2 helper, FansBean item) {
        // Same row binding as the fans list, but without a follow state.
        helper.a(R.id.tv_name, item.getNickname());
        CircleImageView imageView = helper.b(R.id.iv_img);
        i_2.b(mContext).a(item.getAvatar()).a(imageView);
        // The follow button is registered for child clicks so the host screen handles the tap.
        helper.a(R.id.tv_follow);
    }
}
