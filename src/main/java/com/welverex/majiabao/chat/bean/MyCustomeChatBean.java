/*
 * Holds one chat message for a multi-type list: sender, recipient, request id, and a MessageInfo
 * payload with a type string, text, generic info, diamond fields and a timestamp. getItemType
 * derives the row type from the payload type and from which side the configured customer-service
 * uid is on. A message from that uid becomes a RECEIVE type, and one to it becomes a SEND type.
 * The result is stored in itemType, so a value given to setItemType is returned only when no rule
 * matches. data must be set before the list asks for a type.
 */
package com.welverex.majiabao.chat.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.common.sns.utils.AppConfig;
import com.common.sns.utils.PreferenceUtils;
import com.welverex.majiabao.socket.bean.UserBaseBean;

public class MyCustomeChatBean<T> implements MultiItemEntity {

    /**
     * SEND and RECEIVE constants pair up by adding 10, for example image 0/10, text 2/12 and gift
     * 8/18. No value 7 or 17 is defined.
     */
    public static final int ITEM_TYPE_IMAGE_SEND = 0;
    public static final int ITEM_TYPE_VIDEO_SEND = 1;
    public static final int ITEM_TYPE_TEXT_SEND = 2;
    public static final int ITEM_TYPE_VOICE_SEND = 3;
    public static final int ITEM_TYPE_VOICE_RESULT_SEND = 4;
    public static final int ITEM_TYPE_VIDEO_RESULT_SEND = 5;
    public static final int ITEM_TYPE_BURN_IMAGE_SEND = 6;
    public static final int ITEM_TYPE_GIFT_SEND = 8;
    public static final int ITEM_TYPE_PRIVATE_IMAGE_SEND = 9;
    public static final int ITEM_TYPE_IMAGE_RECEIVE = 10;
    public static final int ITEM_TYPE_VIDEO_RECEIVE = 11;
    public static final int ITEM_TYPE_TEXT_RECEIVE = 12;
    public static final int ITEM_TYPE_VOICE_RECEIVE = 13;
    public static final int ITEM_TYPE_VOICE_RESULT_RECEIVE = 14;
    public static final int ITEM_TYPE_VIDEO_RESULT_RECEIVE = 15;
    public static final int ITEM_TYPE_BURN_IMAGE_RECEIVE = 16;
    public static final int ITEM_TYPE_GIFT_RECEIVE = 18;
    public static final int ITEM_TYPE_PRIVATE_IMAGE_RECEIVE = 19;
    /**
     * None of the constants from 23 to 38 is ever returned by getItemType.
     */
    public static final int ITEM_USER_TYPE_TEXT_SEND = 23;
    private static final int ITEM_ANCHOR_TYPE_TEXT_SEND = 24;
    private static final int ITEM_USER_TYPE_TEXT_RECEIVE = 33;
    private static final int ITEM_ANCHOR_TYPE_TEXT_RECEIVE = 34;
    private static final int ITEM_USER_TYPE_VOICE_RECEIVE = 35;
    private static final int ITEM_ANCHOR_TYPE_VOICE_RECEIVE = 36;
    private static final int ITEM_USER_TYPE_VOICE_SEND = 37;
    private static final int ITEM_ANCHOR_TYPE_VOICE_SEND = 38;
    /**
     * getItemType compares these strings to data.type with equals, so matching is exact and
     * case-sensitive.
     */
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_IMAGE = "image";
    private static final String TYPE_PRIVATE_IMAGE = "private_image";
    public static final String TYPE_VOICE = "voice";
    public static final String TYPE_GIFT = "gift";
    public static final String TYPE_BURN = "burn";
    public static final String TYPE_CALL_VIDEO = "call_video";
    public static final String TYPE_CALL_VOICE = "call_voice";
    private UserBaseBean fromUser;
    private UserBaseBean toUser;
    private String _request_id;
    /**
     * Holds the last computed or assigned type. Its default of 0 equals ITEM_TYPE_IMAGE_SEND,
     * which is what an unmatched message returns if setItemType was never called.
     */
    private int itemType;
    private MessageInfo<T> data;

    public String get_request_id() {
        return _request_id;
    }

    public void set_request_id(String _request_id) {
        this._request_id = _request_id;
    }

    @Override
    public int getItemType() {
        // The customer-service uid is read from AppConfig on every call and defaults to an empty
        // string.
        String customerUid = AppConfig.getInstance().getString("customeService", "");
        PreferenceUtils.getInstance().getString("userType", "");

        // fromUser and toUser are dereferenced only after data.type matches a checked type, so
        // they must be non-null for those types. Example: type "text" with fromUser uid equal to
        // the customer uid yields 12; if neither side matches, itemType is left unchanged.
        if (TYPE_TEXT.equals(this.data.type) && customerUid.equals(this.fromUser.getUid())) {
            itemType = ITEM_TYPE_TEXT_RECEIVE;
        } else if (TYPE_TEXT.equals(this.data.type) && customerUid.equals(this.toUser.getUid())) {
            itemType = ITEM_TYPE_TEXT_SEND;
        }
        // Text is settled by the separate if above, and no condition in this chain matches "text".
        // Here the first matching condition wins.
        if (TYPE_IMAGE.equals(this.data.type) && customerUid.equals(this.fromUser.getUid())) {
            itemType = ITEM_TYPE_IMAGE_RECEIVE;
        } else if (TYPE_IMAGE.equals(this.data.type) && customerUid.equals(this.toUser.getUid())) {
            itemType = ITEM_TYPE_IMAGE_SEND;
        } else if (TYPE_VOICE.equals(this.data.type) && customerUid.equals(this.fromUser.getUid())) {
            itemType = ITEM_TYPE_VOICE_RECEIVE;
        } else if (TYPE_VOICE.equals(this.data.type) && customerUid.equals(this.toUser.getUid())) {
            itemType = ITEM_TYPE_VOICE_SEND;
        } else if (TYPE_CALL_VIDEO.equals(this.data.type) && customerUid.equals(this.fromUser.getUid())) {
            itemType = ITEM_TYPE_VIDEO_RESULT_RECEIVE;
        } else if (TYPE_CALL_VIDEO.equals(this.data.type) && customerUid.equals(this.toUser.getUid())) {
            itemType = ITEM_TYPE_VIDEO_RESULT_SEND;
        } else if (TYPE_BURN.equals(this.data.type) && customerUid.equals(this.fromUser.getUid())) {
            itemType = ITEM_TYPE_BURN_IMAGE_RECEIVE;
        } else if (TYPE_BURN.equals(this.data.type) && customerUid.equals(this.toUser.getUid())) {
            itemType = ITEM_TYPE_BURN_IMAGE_SEND;
        } else if (TYPE_CALL_VOICE.equals(this.data.type) && customerUid.equals(this.fromUser.getUid())) {
            itemType = ITEM_TYPE_VOICE_RESULT_RECEIVE;
        } else if (TYPE_CALL_VOICE.equals(this.data.type) && customerUid.equals(this.toUser.getUid())) {
            itemType = ITEM_TYPE_VOICE_RESULT_SEND;
        } else if (TYPE_IMAGE.equals(this.data.type) && customerUid.equals(this.fromUser.getUid())) {
            itemType = ITEM_TYPE_IMAGE_RECEIVE;
        } else if (TYPE_GIFT.equals(this.data.type) && customerUid.equals(this.toUser.getUid())) {
            itemType = ITEM_TYPE_GIFT_SEND;
        } else if (TYPE_GIFT.equals(this.data.type) && customerUid.equals(this.fromUser.getUid())) {
            itemType = ITEM_TYPE_GIFT_RECEIVE;
        } else if (TYPE_PRIVATE_IMAGE.equals(this.data.type) && customerUid.equals(this.toUser.getUid())) {
            itemType = ITEM_TYPE_PRIVATE_IMAGE_SEND;
        } else if (TYPE_PRIVATE_IMAGE.equals(this.data.type) && customerUid.equals(this.fromUser.getUid())) {
            itemType = ITEM_TYPE_PRIVATE_IMAGE_RECEIVE;
        }
        return itemType;
    }

    /**
     * The value is overwritten the next time getItemType matches a rule, so it only lasts for
     * messages that no rule covers.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public String toString() {
        return "MyCustomeChatBean{" +
                "itemType=" + itemType +
                ", _request_id='" + _request_id + '\'' +
                ", fromUser=" + fromUser +
                ", toUser=" + toUser +
                ", data=" + data +
                '}';
    }

    public UserBaseBean getFromUser() {
        return fromUser;
    }

    public void setFromUser(UserBaseBean fromUser) {
        this.fromUser = fromUser;
    }

    public UserBaseBean getToUser() {
        return toUser;
    }

    public void setToUser(UserBaseBean toUser) {
        this.toUser = toUser;
    }

    /**
     * Returns the raw MessageInfo type, so callers must cast the value from getInfo themselves.
     */
    public MessageInfo getData() {
        return data;
    }

    public void setData(MessageInfo data) {
        this.data = data;
    }

    /**
     * The payload of a message. type selects the row kind in getItemType, msg holds the text, and
     * info holds the type-specific body as T.
     */
    public static class MessageInfo<T> {

        @Override
        public String toString() {
            return "MessageInfo{" +
                    "type='" + type + '\'' +
                    ", msg='" + msg + '\'' +
                    ", info=" + info +
                    ", create_at='" + create_at + '\'' +

                    '}';
        }

        /**
         * Compared against the TYPE_ constants of the outer class.
         */
        private String type;
        private String msg;
        private T info;

        public String getShow_diamond() {
            return show_diamond;
        }

        public void setShow_diamond(String show_diamond) {
            this.show_diamond = show_diamond;
        }

        /**
         * show_diamond, is_visiable and diamond are kept as strings and are not read anywhere in
         * this class.
         */
        private String show_diamond;
        private String is_visiable;

        public String getIs_visiable() {
            return is_visiable;
        }

        public void setIs_visiable(String is_visiable) {
            this.is_visiable = is_visiable;
        }

        public String getDiamond() {
            return diamond;
        }

        public void setDiamond(String diamond) {
            this.diamond = diamond;
        }

        private String diamond;
        private String create_at;

        public T getInfo() {
            return info;
        }

        public void setInfo(T info) {
            this.info = info;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getCreate_at() {
            return create_at;
        }

        public void setCreate_at(String create_at) {
            this.create_at = create_at;
        }

        /**
         * InfoBean is a non-static inner class, so each instance needs an enclosing MessageInfo
         * instance. Image width and height are held as strings and must be parsed before any size
         * math.
         */
        public class InfoBean {
            private String image_url;
            private String image_width;
            private String image_height;

            public String getImage_url() {
                return image_url;
            }

            public void setImage_url(String image_url) {
                this.image_url = image_url;
            }

            public String getImage_width() {
                return image_width;
            }

            public void setImage_width(String image_width) {
                this.image_width = image_width;
            }

            public String getImage_height() {
                return image_height;
            }

            public void setImage_height(String image_height) {
                this.image_height = image_height;
            }
        }
    }
}
