/*
 * Shows each photo item's image in a grid cell, asking Glide to decode it at a third of the width
 * left after a 46dp margin.
 */
package com.welverex.majiabao.mine.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.common.sns.bean.MyPhotoItemBean;
import com.welverex.majiabao.R;
import com.welverex.majiabao.utils.DpPxConversion;
import com.welverex.majiabao.utils.SystemUtils;

public class MyPhotosAdapter extends BaseQuickAdapter<MyPhotoItemBean, BaseViewHolder> {

    public MyPhotosAdapter() {
        super(R.layout.item_mine_photos);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyPhotoItemBean item) {
        ImageView imageView = helper.getView(R.id.img_photo);
        //获取屏幕宽度
        int scWidth = SystemUtils.getDeviceWh(mContext)[0] - DpPxConversion.getInstance().dp2px(mContext, 46);
        // override sets only the decoded bitmap size, not the view's size; with a width of 1080
        // and dp2px(46) returning 138, 942 remains and images load at 314 by 314 pixels.
        Glide.with(mContext).load(item.getImage_url()).override(scWidth / 3, scWidth / 3).into((imageView));
    }
}
