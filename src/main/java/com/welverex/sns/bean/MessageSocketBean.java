package com.welverex.sns.bean;

import com.welverex.majiabao.chat.bean.MyCustomeChatBean;
import com.welverex.majiabao.socket.bean.UserBaseBean;

/**
 * A chat message from the socket ("message.send"): who sent it, to whom, and the message itself
 * in the chat list's shape (type "text" with the text in msg).
 */
public class MessageSocketBean {
    private UserBaseBean fromUser;
    private UserBaseBean toUser;
    /**
     * Same MessageInfo shape the chat list uses, with an untyped payload.
     */
    private MyCustomeChatBean.MessageInfo<Object> data;

    public UserBaseBean getFromUser() {
        return fromUser;
    }

    public UserBaseBean getToUser() {
        return toUser;
    }

    public MyCustomeChatBean.MessageInfo<Object> getData() {
        return data;
    }

    /**
     * Meant for logging. The nested users and message print through their own toString.
     */
    @Override
    public String toString() {
        return "MessageSocketBean{fromUser=" + fromUser + ", toUser=" + toUser + ", data=" + data + "}";
    }
}
