package com.welverex.majiabao.chat.adapter;

import com.bumptech.glide.i_2;
import com.chad.library.a.a.b_2;
import com.chad.library.a.a.c_2;
import com.welverex.majiabao.R;
import com.welverex.majiabao.chat.bean.VestRoomMemberBean;
import com.welverex.majiabao.view.CircleImageView;

public class RoomHeadAdapter extends b_2<VestRoomMemberBean, c_2> {
    public RoomHeadAdapter(){
        super(R.layout.item_moment_tag);
    }
    @Override
    protected void convert(c_2 helper, VestRoomMemberBean item) {
        CircleImageView img_head = (CircleImageView) helper.b(R.id.img_head);
        i_2.b(mContext).a(item.getAvatar()).a(img_head);
        // Only the first position shows the creator badge; the list order must keep the creator
        // first. Both branches set visibility because holders are recycled.
        if(helper.getLayoutPosition() == 0){
            helper.a(R.id.tv_is_create,true);
        }else{
            helper.a(R.id.tv_is_create,false);
        }
    }

}
