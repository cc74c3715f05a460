/*
 * Wraps the result list of a goods save; result is null when the answer has none.
 */
package com.melrelix.esl.client.entity;

import java.util.List;

/**
 * Per-tag result codes of a goods save, in the server's order.
 */
public class ModifyGoodsInfoBean {

    private List<Integer> result;

    public List<Integer> getResult() {
        return result;
    }

    public void setResult(List<Integer> result) {
        this.result = result;
    }
}
