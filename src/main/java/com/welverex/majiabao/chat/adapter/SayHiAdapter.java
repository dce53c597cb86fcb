/*
 * Lists messages with two view types: type 1 uses the send-text layout and type 2 the receive-text
 * layout. Each item's getItemType picks the type. Both types bind the same way, with the avatar
 * into R.id.img and the text into R.id.content.
 */
package com.welverex.majiabao.chat.adapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welverex.majiabao.R;
import com.welverex.majiabao.chat.bean.VestRoomMessageBean;
import com.welverex.majiabao.view.CircleImageView;

import java.util.List;

public class SayHiAdapter extends BaseMultiItemQuickAdapter<VestRoomMessageBean, BaseViewHolder> {
    public SayHiAdapter(List<VestRoomMessageBean> data) {
        super(data);
        // These numbers must match what VestRoomMessageBean.getItemType returns, because items of
        // any other type have no layout registered here.
        addItemType(1, R.layout.vest_item_user_friend_chat_send_text);
        addItemType(2, R.layout.vest_item_user_friend_chat_receive_text);
    }

    @Override
    protected void convert(BaseViewHolder helper, VestRoomMessageBean item) {

        // A view type other than 1 or 2 falls through, and nothing is bound.
        switch (helper.getItemViewType()) {
            case 1:
                CircleImageView  imgHead = (CircleImageView) helper.getView(R.id.img);
                Glide.with(mContext).load(item.getAvatar()).into(imgHead);
                helper.setText(R.id.content, item.getContent());
                break;
            case 2:
                CircleImageView  imgHead1 = (CircleImageView) helper.getView(R.id.img);
                Glide.with(mContext).load(item.getAvatar()).into(imgHead1);
                helper.setText(R.id.content, item.getContent());
                break;
        }
    }
}
