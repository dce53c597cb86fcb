/*
 * Lists text tags in item_nearby_tag_vest rows. The tag at the selected position gets the selected
 * background with white text; every other tag gets the unselected background with brown text.
 * setIndex changes the selection and redraws all rows.
 */
package com.welverex.majiabao.home.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welverex.majiabao.R;

public class VestNearbyTagAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    /**
     * -1 matches no layout position, so no tag looks selected until setIndex is called.
     */
    private int index = -1;

    public VestNearbyTagAdapter() {
        super(R.layout.item_nearby_tag_vest);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        helper.setText(R.id.tv_content,item);
        if(index == helper.getLayoutPosition()){
            helper.setBackgroundRes(R.id.tv_content, R.mipmap.bg_meet_dialog_select_vest);
            helper.setTextColor(R.id.tv_content, mContext.getResources().getColor(R.color.white));
        }else{
            helper.setBackgroundRes(R.id.tv_content, R.mipmap.bg_meet_dialog_un_select_vest);
            helper.setTextColor(R.id.tv_content, mContext.getResources().getColor(R.color.color_84522F));
        }

    }

    public void setIndex(int index){
        this.index = index;
        notifyDataSetChanged();
    }
}
