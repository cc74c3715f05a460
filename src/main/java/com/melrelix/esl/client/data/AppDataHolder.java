/*
 * A process-wide single holder: the list sets the chosen goods and the detail screen reads it
 * back. The value stays until it is replaced and is lost if the process is killed.
 */
package com.melrelix.esl.client.data;

import com.melrelix.esl.client.net.response.GoodsDetailBean;

/**
 * Hands the goods picked in the list to the goods detail screen.
 */
public class AppDataHolder {

    private static final AppDataHolder INSTANCE = new AppDataHolder();

    private GoodsDetailBean goodsDetail;

    private AppDataHolder() {
    }

    public static AppDataHolder getInstance() {
        return INSTANCE;
    }

    public GoodsDetailBean getGoodsDetail() {
        return goodsDetail;
    }

    public void setGoodsDetail(GoodsDetailBean goodsDetail) {
        this.goodsDetail = goodsDetail;
    }
}
