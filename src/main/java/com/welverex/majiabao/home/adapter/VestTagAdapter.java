/*
 * Shows text tags in item_tag_vest rows and highlights the one whose layout position equals the
 * stored index. It uses the selected background with white text for that tag and the unselected
 * one with brown text for the rest. setIndex rebinds the whole list.
 */
package com.welverex.majiabao.home.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welverex.majiabao.R;

public class VestTagAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    /**
     * Starts at -1, which no row position can equal, so nothing is highlighted at first.
     */
    private int index = -1;

    public VestTagAdapter() {
        super(R.layout.item_tag_vest);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        helper.setText(R.id.txt_content,item);
        int position = helper.getLayoutPosition();
        if(index == position){
            helper.setBackgroundRes(R.id.txt_content, R.mipmap.bg_meet_select_vest);
            helper.setTextColor(R.id.txt_content, mContext.getResources().getColor(R.color.white));
        }else{
            helper.setBackgroundRes(R.id.txt_content, R.mipmap.bg_meet_un_select_vest);
            helper.setTextColor(R.id.txt_content, mContext.getResources().getColor(R.color.color_84522F));
        }
    }

    public void setIndex(int index){
        this.index = index;
        notifyDataSetChanged();
    }
}
