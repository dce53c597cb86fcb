package com.welverex.majiabao.moments.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.common.sns.bean.MyPhotoItemBean;

/**
 * A cell of a picture grid: item type 0 is a picture (album id and URL), 1 the "add" cell.
 */
public class PhotoItemBean extends MyPhotoItemBean implements MultiItemEntity {
    /**
     * Defaults to 0, so a bean without setItemType is a picture cell.
     */
    private int itemType;

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
