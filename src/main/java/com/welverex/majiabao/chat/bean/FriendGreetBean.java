package com.welverex.majiabao.chat.bean;

import com.welverex.majiabao.socket.bean.UserBaseBean;

/**
 * One row of the address book (User.Addressbook/lists): a user the signed-in user has chatted with.
 */
public class FriendGreetBean extends UserBaseBean {
    /** The paging cursor of this row. */
    private String _request_id;

    /**
     * Named after the reply key "_request_id", which Gson maps by field name.
     */
    public String get_request_id() {
        return _request_id;
    }
}
