/*
 * An error record made of an int code, a message and an optional cause, built through one of four
 * constructors that differ in which of these they fill.
 */
package com.melrelix.esl.client.entity;

public class ErrorEntity {
    /**
     * Stays 0 when one of the two message-only constructors is used.
     */
    private int errorCode;
    private String errorMsg;
    /**
     * The cause is null unless it is passed to a constructor or set with setE.
     */
    private Throwable e;

    public ErrorEntity(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public ErrorEntity(int errorCode, String errorMsg, Throwable throwable) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.e = throwable;
    }

    public ErrorEntity(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public ErrorEntity(String errorMsg, Throwable throwable) {
        this.errorMsg = errorMsg;
        this.e = throwable;
    }

    public Throwable getE() {
        return e;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setE(Throwable e) {
        this.e = e;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
