package com.welverex.majiabao.mine.bean;

/**
 * A row of User.Attention/lists or /fans: the other user, whose uid callers read from uid or id;
 * is_attention is "1" when the signed-in user follows them.
 */
public class FansBean {
    private String id;
    private String uid;
    private String nickname;
    private String avatar;
    private String is_attention;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getIs_attention() {
        return is_attention;
    }
}
