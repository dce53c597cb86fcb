/*
 * A data holder filled by Gson, with read-only accessors; any field the reply leaves out stays
 * null.
 */
package com.welverex.majiabao.chat.bean;

/**
 * A user's profile as User.Info/getInfo and the login replies give it (login adds uid and token).
 */
public class UserInfoBean {
    private String uid;
    private String token;
    private String nickname;
    private String avatar;
    private String page_cover;
    /**
     * Every field is a String, even sex, age and the counts. Gson reads a JSON number into a
     * String field as its text, so a caller must parse the value before comparing or adding.
     */
    private String sex;
    private String age;
    private String city;
    private String text_signature;
    private String fans_count;
    private String attention_count;
    /** "1" when the caller follows this user. */
    private String relation_attention;

    /**
     * There are no setters; the fields are written only by Gson's reflection when a reply is
     * parsed.
     */
    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPage_cover() {
        return page_cover;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getCity() {
        return city;
    }

    public String getText_signature() {
        return text_signature;
    }

    public String getFans_count() {
        return fans_count;
    }

    public String getAttention_count() {
        return attention_count;
    }

    public String getRelation_attention() {
        return relation_attention;
    }
}
