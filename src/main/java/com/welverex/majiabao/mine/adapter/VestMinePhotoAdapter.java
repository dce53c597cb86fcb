/*
 * Binds a mixed grid of picture cells and add cells, chosen by each item's type. Picture cells are
 * square, a third of the width left after 50dp. When isMine and isShowSelect are both set, each
 * shows a selection mark whose state depends on whether its id is in selectId. The flags and the
 * list are read only during binding, so a change needs a refresh before the marks redraw.
 */
package com.welverex.majiabao.mine.adapter;

import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welverex.majiabao.utils.SystemUtils;
import com.welverex.majiabao.R;
import com.welverex.majiabao.moments.bean.PhotoItemBean;
import com.welverex.majiabao.utils.DpPxConversion;
import com.welverex.majiabao.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class VestMinePhotoAdapter extends BaseMultiItemQuickAdapter<PhotoItemBean, BaseViewHolder> {

    /**
     * Values an item's getItemType must return to pick the picture or add layout.
     */
    public static final int TYPE_PIC = 0;
    public static final int TYPE_ADD = 1;
    private boolean isMine;
    private List<String> selectId = new ArrayList<>();
    private boolean isShowSelect = false;

    public VestMinePhotoAdapter(@Nullable List<PhotoItemBean> data) {
        super(data);
        addItemType(TYPE_PIC, R.layout.item_mine_square_photo_image);
        addItemType(TYPE_ADD, R.layout.item_mine_square_photo_add);
    }

    @Override
    protected void convert(BaseViewHolder helper, PhotoItemBean item) {
        // Add cells get no binding here; only picture cells are filled in.
        if (item.getItemType() == TYPE_PIC) {
            CircleImageView imageView = helper.getView(R.id.iv_image_mj);
            RelativeLayout layout = helper.getView(R.id.layout);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // Example: width 1080 minus 150 (50dp at 3 pixels per dp) leaves 930, giving 310-pixel
            // squares.
            layoutParams.width = (SystemUtils.getDeviceWh(mContext)[0] - DpPxConversion.getInstance().dp2px(mContext, 50)) / 3;
            layoutParams.height = layoutParams.width;
            layout.setLayoutParams(layoutParams);
            Glide.with(mContext).load(item.getImage_url()).into(imageView);
            if (isMine) {
                if (isShowSelect) {
                    helper.setGone(R.id.img_select, true);
                    // contains compares with equals, so ids in the list must match the item's
                    // getId exactly.
                    if (selectId.contains(item.getId()))  {
                        helper.setGone(R.id.view_select_bg,true);
                        helper.setImageResource(R.id.img_select, R.mipmap.icon_mine_photo_select_vest);
                    } else {
                        helper.setGone(R.id.view_select_bg,false);
                        helper.setImageResource(R.id.img_select, R.mipmap.icon_mine_photo_unselect_vest);
                    }
                } else {
                    helper.setGone(R.id.img_select, false);
                    helper.setGone(R.id.view_select_bg,false);
                }
            }
            helper.addOnClickListener(R.id.img_select);
        }
    }

    public boolean isMine() {
        return isMine;
    }

    public void setMine(boolean mine) {
        isMine = mine;
    }

    /**
     * Returns the live list, so edits made through it change what the next bind shows.
     */
    public List<String> getSelectId() {
        return selectId;
    }

    public void setSelectId(List<String> selectId) {
        this.selectId = selectId;
    }

    public boolean isShowSelect() {
        return isShowSelect;
    }

    public void setShowSelect(boolean showSelect) {
        isShowSelect = showSelect;
    }
}
