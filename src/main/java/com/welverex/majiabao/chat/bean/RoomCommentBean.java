package com.welverex.majiabao.chat.bean;

import com.welverex.majiabao.socket.bean.UserBaseBean;

/**
 * A comment line in a room.
 */
public class RoomCommentBean extends UserBaseBean {
    /**
     * The sender's nickname and avatar come from UserBaseBean; this adds the text.
     */
    private String content;

    public String getContent() {
        return content;
    }
}
