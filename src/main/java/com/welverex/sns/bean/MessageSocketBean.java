package com.welverex.sns.bean;

import com.welverex.majiabao.socket.bean.UserBaseBean;

/**
 * A chat message from the socket ("message.send"): who sent it, to whom, and the message itself
 * (type "text" with the text in msg).
 */
public class MessageSocketBean {
    private UserBaseBean fromUser;
    private UserBaseBean toUser;
    private MessageBean data;

    public UserBaseBean getFromUser() {
        return fromUser;
    }

    public UserBaseBean getToUser() {
        return toUser;
    }

    public MessageBean getData() {
        return data;
    }

    @Override
    public String toString() {
        return "MessageSocketBean{fromUser=" + fromUser + ", toUser=" + toUser + ", data=" + data + "}";
    }

    public static class MessageBean {
        private String type;
        private String msg;
        private String create_at;

        public String getType() {
            return type;
        }

        public String getMsg() {
            return msg;
        }

        public String getCreate_at() {
            return create_at;
        }

        @Override
        public String toString() {
            return "MessageBean{type=" + type + ", msg=" + msg + ", create_at=" + create_at + "}";
        }
    }
}
