/*
 * Binds photo items into a grid of square circular image cells, each loaded from the item's image
 * URL with Glide. Each bind sizes the cell so that four fit across the width left after a 51dp
 * margin.
 */
package com.welverex.majiabao.mine.adapter;

import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.common.sns.bean.MyPhotoItemBean;
import com.welverex.majiabao.utils.SystemUtils;
import com.welverex.majiabao.R;
import com.welverex.majiabao.utils.DpPxConversion;
import com.welverex.majiabao.view.CircleImageView;

/**
 * 个人中心上传图片
 */
public class MineFragmentPhotoAdapter extends BaseQuickAdapter<MyPhotoItemBean, BaseViewHolder> {

    public MineFragmentPhotoAdapter() {
        super(R.layout.item_photo_mj);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyPhotoItemBean item) {
        // Example: a width of 1080 with dp2px(51) returning 153 leaves 927, so each side is 927 /
        // 4 = 231 pixels; the image's parent must be a RelativeLayout or the cast below throws.
        int deviceWidth = SystemUtils.getDeviceWh(mContext)[0] - DpPxConversion.getInstance().dp2px(mContext, 51);
        CircleImageView view = helper.getView(R.id.iv_image);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = layoutParams.height = deviceWidth / 4;
        Glide.with(mContext).load(item.getImage_url()).into(view);
    }
}
