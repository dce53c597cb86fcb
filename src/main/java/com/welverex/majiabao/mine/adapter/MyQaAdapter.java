/*
 * Binds work entries to cards with two stacked image frames sized from the screen width, loads the
 * album's first picture into the smaller frame, and labels the card with the album count followed
 * by a plus sign.
 */
package com.welverex.majiabao.mine.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welverex.majiabao.R;
import com.welverex.majiabao.mine.bean.WorksBean;
import com.welverex.majiabao.utils.DpPxConversion;
import com.welverex.majiabao.utils.SystemUtils;

/**
 * 马甲 作品
 */
public class MyQaAdapter extends BaseQuickAdapter<WorksBean, BaseViewHolder> {

    public MyQaAdapter() {
        super(R.layout.item_my_qa);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorksBean item) {
        //获取屏幕宽度
        int scWidth = SystemUtils.getDeviceWh(mContext)[0];
        ImageView imgOne = helper.getView(R.id.img_bg_one);
        ImageView imgTwo = helper.getView(R.id.img_bg_two);
        // Both frames derive from this width, and each image's parent must be a RelativeLayout, or
        // the casts below throw.
        int mWidth = scWidth - DpPxConversion.getInstance().dp2px(mContext, 75);
        //第一个图片
        RelativeLayout.LayoutParams oneFl = (RelativeLayout.LayoutParams) imgOne.getLayoutParams();
        oneFl.width = mWidth / 2;
        // Dividing by 4 before multiplying keeps a 4:3 shape with integer rounding: with width
        // 1080 and 75dp as 225, 855 remains, half is 427, and the height is 427 / 4 * 3 = 318.
        oneFl.height = oneFl.width / 4 * 3;
        imgOne.setLayoutParams(oneFl);
        //第二个图片
        RelativeLayout.LayoutParams twoFl = (RelativeLayout.LayoutParams) imgTwo.getLayoutParams();
        // The second frame is 10dp narrower and 3dp shorter than the first; at 3 pixels per dp
        // that gives 397 by 309.
        twoFl.width = oneFl.width - DpPxConversion.getInstance().dp2px(mContext, 10);
        twoFl.height = oneFl.height - DpPxConversion.getInstance().dp2px(mContext, 3);
        imgTwo.setLayoutParams(twoFl);
        // Only the second image gets a picture, the album's first; an empty album leaves it blank.
        if (item.getAlbum().size() > 0) {
            Glide.with(mContext).load(item.getAlbum().get(0)).into(imgTwo);
        }

        // An album of five reads "5+"; getAlbum must not return null, here or above.
        helper.setText(R.id.tv_photo, item.getAlbum().size() + "+");
    }
}
