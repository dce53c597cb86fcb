/*
 * Shows a strip of avatars loaded from URL strings and draws the one at the selected position
 * larger. setIndex moves the selection and rebinds every row, so the previously selected avatar
 * shrinks back.
 */
package com.welverex.majiabao.home.adapter;

import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welverex.majiabao.R;
import com.welverex.majiabao.utils.DpPxConversion;
import com.welverex.majiabao.view.CircleImageView;

public class NearbyTwoAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * The selected position starts at 0, so the first avatar is enlarged before setIndex is ever
     * called.
     */
    private int index = 0;

    public NearbyTwoAdapter() {
        super(R.layout.item_meet_two);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        CircleImageView headIv = helper.getView(R.id.img_head);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headIv.getLayoutParams();

        // The selected avatar is 78×50 dp and the others are 64×40 dp. The sizes go through dp2px
        // because layout params take pixels.
        if (index == helper.getLayoutPosition()) {
            layoutParams.height = DpPxConversion.getInstance().dp2px(mContext, 50);
            layoutParams.width = DpPxConversion.getInstance().dp2px(mContext, 78);
        } else {
            layoutParams.height = DpPxConversion.getInstance().dp2px(mContext, 40);
            layoutParams.width = DpPxConversion.getInstance().dp2px(mContext, 64);
        }

        headIv.setLayoutParams(layoutParams);

        Glide.with(mContext).load(item).into(headIv);

    }


    public void setIndex(int index) {
        this.index = index;
        notifyDataSetChanged();
    }

}
