package com.common.sns.bean;

/**
 * The backend's reply envelope {"code", "msg", "data"}: code "0" is success, any other code an
 * error described by msg.
 */
public class BaseBean<T> {
    /**
     * Kept as a String, so compare with "0".equals(code), not with a number.
     */
    private String code;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
