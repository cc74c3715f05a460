/*
 * An IOException that keeps its message twice: once as the standard exception message and once in
 * its own field, which getDetailMessage returns.
 */
package com.melrelix.esl.client.entity;

import java.io.IOException;

public class CusHttpException extends IOException {
    private String detailMessage;

    public CusHttpException(String detailMessage) {
        super(detailMessage);
        this.detailMessage = detailMessage;
    }

    public String getDetailMessage() {
        return detailMessage;
    }
}
