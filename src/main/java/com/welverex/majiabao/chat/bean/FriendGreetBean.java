package com.welverex.majiabao.chat.bean;

import com.welverex.majiabao.socket.bean.UserBaseBean;

/**
 * One row of the address book (User.Addressbook/lists): a user the signed-in user has chatted with.
 */
public class FriendGreetBean extends UserBaseBean {
}
