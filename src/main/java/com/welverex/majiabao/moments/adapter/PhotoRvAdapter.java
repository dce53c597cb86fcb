package com.welverex.majiabao.moments.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welverex.majiabao.R;
import com.welverex.majiabao.moments.bean.PhotoItemBean;

import java.util.List;

/**
 * Grid of picked pictures: type 0 is a picture with a remove mark (child click R.id.iv_select),
 * type 1 the "add picture" cell, which the screen keeps last while more may be added.
 */
public class PhotoRvAdapter extends BaseMultiItemQuickAdapter<PhotoItemBean, BaseViewHolder> {

    /**
     * Item type 0 uses the picture layout, type 1 the add layout; other types have no layout.
     */
    public PhotoRvAdapter(List<PhotoItemBean> data) {
        super(data);
        addItemType(0, R.layout.vest_item_photo_rv);
        addItemType(1, R.layout.vest_item_photo_rv_add);
    }

    @Override
    protected void convert(BaseViewHolder helper, PhotoItemBean item) {
        // The add cell needs no binding. Only picture cells load an image and report taps on the
        // remove mark.
        if (item.getItemType() == 0) {
            ImageView imageView = helper.getView(R.id.iv_photo_rv);
            Glide.with(mContext).load(item.getImage_url()).into(imageView);
            helper.addOnClickListener(R.id.iv_select);
        }
    }
}
