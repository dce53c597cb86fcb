package com.welverex.majiabao.base;

import java.util.List;

/**
 * The "data" of a list reply: {"list": [...]}.
 */
public class ListBean<T> {
    private List<T> list;

    /**
     * Null when the reply has no "list" key; check before iterating.
     */
    public List<T> getList() {
        return list;
    }
}
