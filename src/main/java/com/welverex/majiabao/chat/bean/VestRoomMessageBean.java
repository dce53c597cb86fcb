/*
 * A plain holder whose getItemType lets a BaseQuickAdapter multi-item list pick a row layout for
 * each chat line.
 */
package com.welverex.majiabao.chat.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One chat line: item type 1 = sent by the signed-in user, 2 = received.
 */
public class VestRoomMessageBean implements MultiItemEntity {
    /**
     * Stays 0 if setItemType is never called, which is neither 1 nor 2.
     */
    private int itemType;
    private String avatar;
    private String content;

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
