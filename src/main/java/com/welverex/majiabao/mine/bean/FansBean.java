package com.welverex.majiabao.mine.bean;

import com.welverex.majiabao.socket.bean.UserBaseBean;

/**
 * A row of User.Attention/lists or /fans: the other user, whose uid callers read from uid or id;
 * is_attention is "1" when the signed-in user follows them.
 */
public class FansBean extends UserBaseBean {
    /**
     * Which of uid or id a reply fills depends on the list; check both before use.
     */
    private String id;
    private String is_attention;

    public String getId() {
        return id;
    }

    public String getIs_attention() {
        return is_attention;
    }
}
