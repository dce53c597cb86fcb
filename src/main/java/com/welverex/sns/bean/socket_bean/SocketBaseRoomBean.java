package com.welverex.sns.bean.socket_bean;

/**
 * A socket message of a group room: {"type": "...", "data": ...}.
 */
public class SocketBaseRoomBean<T> {
    /**
     * Unlike SocketBaseBean, no type field is kept, only the payload.
     */
    private T data;

    public T getData() {
        return data;
    }
}
