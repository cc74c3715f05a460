/*
 * A plain holder for a request's outcome. Every field starts at its default, so success is false,
 * data is null and strRes is 0 until set.
 */
package com.melrelix.esl.client.entity;

/**
 * Outcome of a request: success flag, server code, a string resource to show and the data.
 */
public class NetRequestResult<T> {

    private boolean success;
    private int errorCode;
    /**
     * 0 is never a valid Android resource id, so check for it before calling getString.
     */
    private int strRes;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getStrRes() {
        return strRes;
    }

    public void setStrRes(int strRes) {
        this.strRes = strRes;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
