package com.welverex.majiabao.chat.bean;

/**
 * A comment line in a room.
 */
public class RoomCommentBean {
    private String uid;
    private String nickname;
    private String avatar;
    private String content;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }
}
