/*
 * Binds photos into a two-column wall of 3:4 portrait image cells, each sized from the width left
 * after a 45dp margin and loaded with Glide.
 */
package com.welverex.majiabao.mine.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.common.sns.bean.MyPhotoItemBean;
import com.welverex.majiabao.R;
import com.welverex.majiabao.utils.DpPxConversion;
import com.welverex.majiabao.utils.SystemUtils;

/**
 * 马甲主页照片墙
 */
public class VestPhotoWallAdapter extends BaseQuickAdapter<MyPhotoItemBean, BaseViewHolder> {

    public VestPhotoWallAdapter() {
        super(R.layout.item_rap);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyPhotoItemBean item) {
        ImageView view = helper.getView(R.id.img_head);
        int deviceWidth = SystemUtils.getDeviceWh(mContext)[0] - DpPxConversion.getInstance().dp2px(mContext, 45);
        // The image's parent must be a LinearLayout or this cast throws.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = deviceWidth / 2;
        // Example: 1080 minus 135 is 945, half is 472, and 472 / 3 * 4 = 628, one pixel shorter
        // than 472 * 4 / 3 because of integer division.
        layoutParams.height = (layoutParams.width / 3) * 4;
        view.setLayoutParams(layoutParams);
        Glide.with(mContext).load(item.getImage_url()).into(view);
    }
}
