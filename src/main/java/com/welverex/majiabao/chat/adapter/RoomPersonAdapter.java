/*
 * Binds room people to item_room_person tiles with a nickname, a follow icon chosen by
 * is_attention, click hooks on the follow and report icons, and an avatar sized to a third of the
 * usable screen width. setUpdateItemFollow patches one item's follow flag and redraws that row.
 */
package com.welverex.majiabao.chat.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welverex.majiabao.R;
import com.welverex.majiabao.chat.bean.RoomPersonBean;
import com.welverex.majiabao.utils.DpPxConversion;
import com.welverex.majiabao.utils.SystemUtils;

public class RoomPersonAdapter extends BaseQuickAdapter<RoomPersonBean, BaseViewHolder> {
    public RoomPersonAdapter() {
        super(R.layout.item_room_person);
    }

    @Override
    protected void convert(BaseViewHolder helper, RoomPersonBean item) {
        // Index 0 of getDeviceWh is used as the screen width; it is reduced by 30 dp below.
        int width = SystemUtils.getDeviceWh(mContext)[0];
        helper.setText(R.id.tv_name,item.getNickname());
        if(TextUtils.equals(item.getIs_attention(),"1")){
            helper.setImageResource(R.id.img_follow,R.mipmap.icon_chat_room_follow);
        }else{
            helper.setImageResource(R.id.img_follow,R.mipmap.icon_chat_room_un_follow);
        }
        // Taps on these children are delivered through the adapter's item-child click listener.
        helper.addOnClickListener(R.id.img_follow);
        helper.addOnClickListener(R.id.img_report);

        ImageView imageView = (ImageView) helper.getView(R.id.img_head);
        // Example: 1080 px wide at density 3 leaves 1080 - 90 = 990 px. A tile is 990/3 = 330 px
        // wide and 330/3*4 = 440 px tall, with integer division before the multiply.
        width = width-DpPxConversion.getInstance().dp2px(mContext,30.0F);
        Glide.with(mContext).load(item.getAvatar()).override(width/3,width/3/3*4).into(imageView);
        RelativeLayout rl_bottom = (RelativeLayout) helper.getView(R.id.rl_bottom);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_bottom.getLayoutParams();
        layoutParams.width = width/3;
        rl_bottom.setLayoutParams(layoutParams);
    }

    /**
     * The item is changed in the passed adapter's list, but this adapter's row is refreshed, so
     * both must be the same adapter. The position must be inside the list, or get throws
     * IndexOutOfBoundsException.
     */
    public void setUpdateItemFollow(RoomPersonAdapter adapter, String isAttention, int position) {
        adapter.getData().get(position).setIs_attention(isAttention);
        notifyItemChanged(position);
    }
}
