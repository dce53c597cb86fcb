package com.welverex.majiabao.chat.adapter;

import com.bumptech.glide.i_2;
import com.chad.library.a.a.a_2;
import com.chad.library.a.a.c_2;
import com.welverex.majiabao.R;
import com.welverex.majiabao.chat.bean.VestRoomMessageBean;
import com.welverex.majiabao.view.CircleImageView;

import java.util.List;

/**
 * Multi-type list: type 1 uses the send layout and type 2 the receive layout. Both branches bind
 * the same view ids.
 */
public class SayHiAdapter extends a_2<VestRoomMessageBean, c_2> {
    public SayHiAdapter(List<VestRoomMessageBean> data) {
        super(data);
        addItemType(1, R.layout.vest_item_user_friend_chat_send_text);
        addItemType(2, R.layout.vest_item_user_friend_chat_receive_text);
    }

    @Override
    protected void convert(c_2 helper, VestRoomMessageBean item) {

        // Any other item type is left unbound.
        switch (helper.getItemViewType()) {
            case 1:
                CircleImageView  imgHead = (CircleImageView) helper.b(R.id.img);
                i_2.b(mContext).a(item.getAvatar()).a(imgHead);
                helper.a(R.id.content, item.getContent());
                break;
            case 2:
                CircleImageView  imgHead1 = (CircleImageView) helper.b(R.id.img);
                i_2.b(mContext).a(item.getAvatar()).a(imgHead1);
                helper.a(R.id.content, item.getContent());
                break;
        }
    }
}
