/*
 * A response holder with an int status and a body typed as GoodsDetailBean, read and written
 * through plain accessors.
 */
package com.melrelix.esl.client.entity;

import com.melrelix.esl.client.net.response.GoodsDetailBean;

public class SearchGoodsBean {

    /**
     * Stays null until setBody is called.
     */
    private GoodsDetailBean body;
    private int status;

    public GoodsDetailBean getBody() {
        return body;
    }

    public int getStatus() {
        return status;
    }

    public void setBody(GoodsDetailBean body) {
        this.body = body;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
