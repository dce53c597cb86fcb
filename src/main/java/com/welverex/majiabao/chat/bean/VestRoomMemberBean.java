/*
 * Adds a member's profile details and two flags to the shared user fields of UserBaseBean; every
 * value is text taken from the reply.
 */
package com.welverex.majiabao.chat.bean;

import com.welverex.majiabao.socket.bean.UserBaseBean;

/**
 * A member of a room (Third.Nangua/room_member); is_creator and is_attention are "1" or "0".
 */
public class VestRoomMemberBean extends UserBaseBean {
    private String sex;
    private String age;
    private String constellation;
    private String is_creator;
    private String is_attention;

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getIs_creator() {
        return is_creator;
    }

    public String getIs_attention() {
        return is_attention;
    }

    /**
     * This is the only setter, so the follow state is the one field a screen can change after
     * parsing without reloading the list.
     */
    public void setIs_attention(String is_attention) {
        this.is_attention = is_attention;
    }
}
