package com.welverex.majiabao.mine.bean;

/**
 * A blocked user (User.Black/lists); id is the blocked user's uid.
 */
public class BlackListBean {
    /**
     * Not a record id: pass it wherever a user's uid is expected.
     */
    private String id;
    private String nickname;
    private String avatar;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
