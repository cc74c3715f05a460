/*
 * Holds the answer code and the bound goods; body is null when the answer has none.
 */
package com.melrelix.esl.client.net.response;

/**
 * Answer of V1/label/query/goods: the goods bound to a tag.
 */
public class GoodsByTagMac {

    private int errcode;
    private GoodsDetailBean body;

    public int getErrcode() {
        return errcode;
    }

    public GoodsDetailBean getBody() {
        return body;
    }
}
