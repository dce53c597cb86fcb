package com.welverex.majiabao.mine.bean;

/**
 * A blocked user (User.Black/lists); id is the blocked user's uid.
 */
public class BlackListBean {
    private String _request_id;
    private String id;
    private String nickname;
    private String avatar;

    public String get_request_id() {
        return _request_id;
    }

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
