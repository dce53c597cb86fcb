/*
 * The caller picks the payload's type through T, for example SocketBaseBean<MessageSocketBean> in
 * the chat screen.
 */
package com.welverex.sns.bean;

/**
 * A socket message: {"type": "...", "data": ...}.
 */
public class SocketBaseBean<T> {
    private String type;
    private T data;

    public String getType() {
        return type;
    }

    public T getData() {
        return data;
    }
}
