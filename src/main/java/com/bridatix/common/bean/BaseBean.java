package com.bridatix.common.bean;

/**
 * Envelope of every API answer: {"code", "msg", "data"}.
 */
public class BaseBean<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
