package com.welverex.majiabao.mine.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.i_2;
import com.chad.library.a.a.b_2;
import com.chad.library.a.a.c_2;
import com.welverex.majiabao.R;
import com.welverex.majiabao.mine.bean.FansBean;

public class VestFollowAdapter extends b_2<FansBean, c_2> {
    private boolean isFans;

    public VestFollowAdapter() {
        super(R.layout.follow_item_mj);
    }

    @Override
    protected void convert(c_2 helper, FansBean item) {
        // The OSS resize parameter asks for a 150px-high thumbnail; the avatar is assumed to be a
        // URL without its own query string.
        i_2.b(mContext).a(item.getAvatar() + "?x-oss-process=image/resize,h_150").a(((ImageView) helper.b(R.id.head_img)));
        ((TextView) helper.b(R.id.tv_name)).setTextColor(mContext.getResources().getColor(R.color.color_c333333));
        helper.a(R.id.tv_name, item.getNickname());
        // Avatar and follow button are registered for child clicks.
        helper.a(R.id.head_img);
        helper.a(R.id.tv_follow);
        // In the fans list the button depends on whether the user already follows back; in the
        // follow list it always offers to unfollow.
        if (isFans) {
            // The exact string "1" means mutual follow, shown in grey as "互粉".
            if (TextUtils.equals(item.getIs_attention(), "1")) {
                helper.a(R.id.tv_follow, "互粉");
                helper.c(R.id.tv_follow, R.drawable.bg_mine_un_follow);
                helper.d(R.id.tv_follow, mContext.getResources().getColor(R.color.color_cCCCCCC));
            } else {
                helper.a(R.id.tv_follow, "关注");
                helper.c(R.id.tv_follow, R.drawable.bg_mine_follow);
                helper.d(R.id.tv_follow, mContext.getResources().getColor(R.color.color_840CFE));
            }
        } else {
            helper.a(R.id.tv_follow, "取消关注");
            helper.c(R.id.tv_follow, R.drawable.bg_mine_follow);
            helper.d(R.id.tv_follow, mContext.getResources().getColor(R.color.color_840CFE));
        }
    }

    /**
     * Call before data is bound; it does not refresh rows already shown.
     */
    public void setFans(boolean fans) {
        isFans = fans;
    }
}
