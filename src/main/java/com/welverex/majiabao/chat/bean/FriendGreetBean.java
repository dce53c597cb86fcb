package com.welverex.majiabao.chat.bean;

/**
 * One row of the address book (User.Addressbook/lists): a user the signed-in user has chatted with.
 */
public class FriendGreetBean {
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
}
