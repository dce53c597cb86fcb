package com.welverex.majiabao.mine.bean;

import java.util.ArrayList;

/**
 * One work (Third.Wanhui/lists): its pictures' URLs. The album is passed on in an Intent, so it
 * is an ArrayList (Serializable).
 */
public class WorksBean {
    private String _request_id;
    private String id;
    private ArrayList<String> album;

    public String get_request_id() {
        return _request_id;
    }

    public String getId() {
        return id;
    }

    public ArrayList<String> getAlbum() {
        return album;
    }
}
