/*
 * Shows room member avatars in item_moment_tag rows and turns the tv_is_create view on for the
 * first row only.
 */
package com.welverex.majiabao.chat.adapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welverex.majiabao.R;
import com.welverex.majiabao.chat.bean.VestRoomMemberBean;
import com.welverex.majiabao.view.CircleImageView;

public class RoomHeadAdapter extends BaseQuickAdapter<VestRoomMemberBean, BaseViewHolder> {
    public RoomHeadAdapter(){
        super(R.layout.item_moment_tag);
    }
    @Override
    protected void convert(BaseViewHolder helper, VestRoomMemberBean item) {
        CircleImageView img_head = (CircleImageView) helper.getView(R.id.img_head);
        Glide.with(mContext).load(item.getAvatar()).into(img_head);
        // The badge follows layout position, not member data, so list order decides which member
        // is marked. Both branches set visibility so a recycled holder never keeps a stale badge.
        if(helper.getLayoutPosition() == 0){
            helper.setGone(R.id.tv_is_create,true);
        }else{
            helper.setGone(R.id.tv_is_create,false);
        }
    }

}
