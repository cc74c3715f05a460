/*
 * A generic error holder with an int code, a message and a body of the caller's chosen type T, all
 * read and written through plain accessors.
 */
package com.melrelix.esl.client.entity;

public class ErrEntity<T> {


    private int errcode;
    private String errmsg;
    /**
     * Stays null until setErrBody is called.
     */
    private T errBody;

    public T getErrBody() {
        return errBody;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrBody(T errBody) {
        this.errBody = errBody;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }
}
