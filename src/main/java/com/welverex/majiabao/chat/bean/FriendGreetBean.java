package com.welverex.majiabao.chat.bean;

/**
 * One row of the address book (User.Addressbook/lists): a user the signed-in user has chatted with.
 */
public class FriendGreetBean {
    private String _request_id;
    private String uid;
    private String nickname;
    private String avatar;

    public String get_request_id() {
        return _request_id;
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
}
