package com.welverex.majiabao.mine.adapter;

import android.text.TextUtils;

import com.bumptech.glide.i_2;
import com.chad.library.a.a.b_2;
import com.chad.library.a.a.c_2;
import com.welverex.majiabao.R;
import com.welverex.majiabao.mine.bean.FansBean;
import com.welverex.majiabao.view.CircleImageView;

public class MyFansAdapter extends b_2<FansBean, c_2> {
    private int type;

    public MyFansAdapter() {
        super(R.layout.item_my_fans);
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void convert(c_2 helper, FansBean item) {
        // Nickname and avatar are bound for every row.
        helper.a(R.id.tv_name, item.getNickname());
        CircleImageView imageView = helper.b(R.id.iv_img);
        i_2.b(mContext).a(item.getAvatar()).a(imageView);
        // Registers the follow icon for child clicks, so taps reach the adapter's child click
        // listener.
        helper.a(R.id.img_un_follow);
        // Only the exact string "1" counts as followed; null or any other value shows the
        // unfollowed icon.
        if (TextUtils.equals(item.getIs_attention(), "1")) {
            helper.b(R.id.img_un_follow, R.mipmap.icon_fans_follow_vest);
        } else {
            helper.b(R.id.img_un_follow, R.mipmap.icon_fans_un_follow_vest);
        }
    }
}
