package com.welverex.majiabao.home.bean;

import com.welverex.majiabao.socket.bean.UserBaseBean;

/**
 * Another user as Home.Citywide/lists gives them; is_attention is "1" when the signed-in user
 * follows them.
 */
public class NearbyBean extends UserBaseBean {
    /**
     * VestNeabyAdapter draws sex "1" as male and every other value as female.
     */
    private String sex;
    private String age;
    private String city;
    private String is_attention;

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getCity() {
        return city;
    }

    public String getIs_attention() {
        return is_attention;
    }

    /**
     * Lets VestNeabyAdapter.setAttention change the follow state locally.
     */
    public void setIs_attention(String is_attention) {
        this.is_attention = is_attention;
    }
}
