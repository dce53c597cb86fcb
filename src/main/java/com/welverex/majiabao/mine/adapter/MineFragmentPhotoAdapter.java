package com.welverex.majiabao.mine.adapter;

import android.widget.RelativeLayout;

import com.bumptech.glide.i_2;
import com.chad.library.a.a.b_2;
import com.chad.library.a.a.c_2;
import com.common.sns.bean.MyPhotoItemBean;
import com.common.sns.e.h;
import com.welverex.majiabao.R;
import com.welverex.majiabao.utils.DpPxConversion;
import com.welverex.majiabao.view.CircleImageView;

/**
 * 个人中心上传图片
 */
public class MineFragmentPhotoAdapter extends b_2<MyPhotoItemBean, c_2> {

    public MineFragmentPhotoAdapter() {
        super(R.layout.item_photo_mj);
    }

    @Override
    protected void convert(c_2 helper, MyPhotoItemBean item) {
        // Tile side is a quarter of the screen width left after 51dp of margins; e.g. a 1080px
        // screen at 3x density leaves 1080-153=927, so each tile is 231px square.
        int deviceWidth = h.b(mContext)[0] - DpPxConversion.getInstance().dp2px(mContext, 51);
        CircleImageView view = helper.b(R.id.iv_image);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // The params object is changed in place without setLayoutParams, so the new size relies on
        // the view not yet being laid out.
        layoutParams.width = layoutParams.height = deviceWidth / 4;
        i_2.b(mContext).a(item.getImage_url()).a(view);
    }
}
