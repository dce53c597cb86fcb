package com.welverex.majiabao.chat.bean;

/**
 * A person tile in a room; is_attention is "1" when the signed-in user follows them.
 */
public class RoomPersonBean {
    private String nickname;
    private String avatar;
    /**
     * Kept as text; compare with "1", since any other value, null included, means not followed.
     */
    private String is_attention;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getIs_attention() {
        return is_attention;
    }

    public void setIs_attention(String is_attention) {
        this.is_attention = is_attention;
    }
}
