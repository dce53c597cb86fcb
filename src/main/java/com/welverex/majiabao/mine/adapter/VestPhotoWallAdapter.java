package com.welverex.majiabao.mine.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.i_2;
import com.chad.library.a.a.b_2;
import com.chad.library.a.a.c_2;
import com.common.sns.bean.MyPhotoItemBean;
import com.welverex.majiabao.R;
import com.welverex.majiabao.utils.DpPxConversion;
import com.welverex.majiabao.utils.SystemUtils;

/**
 * 马甲主页照片墙
 */
public class VestPhotoWallAdapter extends b_2<MyPhotoItemBean, c_2> {

    public VestPhotoWallAdapter() {
        super(R.layout.item_rap);
    }

    @Override
    protected void convert(c_2 helper, MyPhotoItemBean item) {
        ImageView view = helper.b(R.id.img_head);
        // Two columns share the width left after 45dp of margins.
        int deviceWidth = SystemUtils.getDeviceWh(mContext)[0] - DpPxConversion.getInstance().dp2px(mContext, 45);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = deviceWidth / 2;
        // Portrait 3:4 cell; dividing first truncates, e.g. width 517 gives 172*4=688.
        layoutParams.height = (layoutParams.width / 3) * 4;
        view.setLayoutParams(layoutParams);
        i_2.b(mContext).a(item.getImage_url()).a(view);
    }
}
