package com.welverex.majiabao.mine.bean;

import java.util.ArrayList;

/**
 * One work (Third.Wanhui/lists): its pictures' URLs. The album is passed on in an Intent, so it
 * is an ArrayList (Serializable).
 */
public class WorksBean {
    /**
     * Null when the work has no "album" key; guard before passing it on.
     */
    private ArrayList<String> album;

    public ArrayList<String> getAlbum() {
        return album;
    }
}
