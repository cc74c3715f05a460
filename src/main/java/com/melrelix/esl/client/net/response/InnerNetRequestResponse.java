/*
 * Only errcode is read; a missing code reads as 0.
 */
package com.melrelix.esl.client.net.response;

/**
 * Answer that carries only a code.
 */
public class InnerNetRequestResponse {

    private int errcode;

    public int getErrcode() {
        return errcode;
    }
}
