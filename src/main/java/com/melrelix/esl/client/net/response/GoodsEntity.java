/*
 * Holds the total page count and that page's goods; rows is null when the answer has none.
 */
package com.melrelix.esl.client.net.response;

import java.util.List;

/**
 * One page of /V1/goods.
 */
public class GoodsEntity {

    private int totalPage;
    private List<GoodsDetailBean> rows;

    public int getTotalPage() {
        return totalPage;
    }

    public List<GoodsDetailBean> getRows() {
        return rows;
    }
}
