/*
 * Code and message of an error answer; absent fields stay 0 and null.
 */
package com.melrelix.esl.client.net.response;

/**
 * JSON body of a 401 answer.
 */
public class ErrorBean {

    private int errcode;
    private String errmsg;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
