package com.welverex.majiabao.mine.adapter;

import android.widget.ImageView;

import com.bumptech.glide.i_2;
import com.chad.library.a.a.b_2;
import com.chad.library.a.a.c_2;
import com.common.sns.bean.MyPhotoItemBean;
import com.welverex.majiabao.R;
import com.welverex.majiabao.utils.DpPxConversion;
import com.welverex.majiabao.utils.SystemUtils;

public class MyPhotosAdapter extends b_2<MyPhotoItemBean, c_2> {

    public MyPhotosAdapter() {
        super(R.layout.item_mine_photos);
    }

    @Override
    protected void convert(c_2 helper, MyPhotoItemBean item) {
        ImageView imageView = helper.b(R.id.img_photo);
        //获取屏幕宽度
        int scWidth = SystemUtils.getDeviceWh(mContext)[0] - DpPxConversion.getInstance().dp2px(mContext, 46);
        // Glide loads each image at a third of that width, square; e.g. 934px usable gives
        // 311x311.
        i_2.b(mContext).a(item.getImage_url()).a(scWidth / 3, scWidth / 3).a((imageView));
    }
}
