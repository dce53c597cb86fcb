package com.welverex.majiabao.mine.adapter;

import com.bumptech.glide.i_2;
import com.chad.library.a.a.b_2;
import com.chad.library.a.a.c_2;
import com.common.sns.bean.MyPhotoItemBean;
import com.welverex.majiabao.R;
import com.welverex.majiabao.view.CircleImageView;

/**
 * 个人马甲照片墙
 */
public class PersonPhotoTwoAdapter extends b_2<MyPhotoItemBean, c_2> {

    /**
     * Layout position of the highlighted photo; starts at the first item.
     */
    private int index = 0;

    public PersonPhotoTwoAdapter() {
        super(R.layout.item_photo_two_mj);
    }

    @Override
    protected void convert(c_2 helper, MyPhotoItemBean item) {
        CircleImageView view = helper.b(R.id.iv_image);
        view.getLayoutParams();
        i_2.b(mContext).a(item.getImage_url()).a(view);
        // Only the row at the current index has rl_photo visible, so exactly one photo is marked
        // at a time.
        if (index == helper.getLayoutPosition()) {
            helper.a(R.id.rl_photo, true);
        } else {
            helper.a(R.id.rl_photo, false);
        }
    }

    public void setIndex(int index) {
        this.index = index;
        // Every row is rebound so the old highlight is cleared as well as the new one set.
        notifyDataSetChanged();
    }
}
