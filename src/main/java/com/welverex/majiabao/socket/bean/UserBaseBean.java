package com.welverex.majiabao.socket.bean;

/**
 * A user as chat messages carry it (sender / receiver); the rows of replies that show a user
 * (address book, fans, members, moments, ...) extend it.
 */
public class UserBaseBean {
    /**
     * Rows from several replies extend this class, so these field names must match each reply's
     * keys.
     */
    private String uid;
    private String nickname;
    private String avatar;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    @Override
    public String toString() {
        // Lists uid, nickname and avatar, for use in logs.
        return "UserBaseBean{uid=" + uid + ", nickname=" + nickname + ", avatar=" + avatar + "}";
    }
}
