/*
 * Binds photos to circular image cells and shows the rl_photo view only on the cell whose layout
 * position equals the chosen index.
 */
package com.welverex.majiabao.mine.adapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.common.sns.bean.MyPhotoItemBean;
import com.welverex.majiabao.R;
import com.welverex.majiabao.view.CircleImageView;

/**
 * 个人马甲照片墙
 */
public class PersonPhotoTwoAdapter extends BaseQuickAdapter<MyPhotoItemBean, BaseViewHolder> {

    /**
     * Starts at 0, so the first cell shows rl_photo until setIndex is called; the layout position
     * counts any header rows.
     */
    private int index = 0;

    public PersonPhotoTwoAdapter() {
        super(R.layout.item_photo_two_mj);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyPhotoItemBean item) {
        CircleImageView view = helper.getView(R.id.iv_image);
        Glide.with(mContext).load(item.getImage_url()).into(view);
        if (index == helper.getLayoutPosition()) {
            helper.setGone(R.id.rl_photo, true);
        } else {
            helper.setGone(R.id.rl_photo, false);
        }
    }

    public void setIndex(int index) {
        this.index = index;
        // Every row is rebound because both the previously marked cell and the new one change.
        notifyDataSetChanged();
    }
}
