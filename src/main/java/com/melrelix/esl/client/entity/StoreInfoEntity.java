/*
 * Wraps one store's details; getBody is null when the answer carries no body.
 */
package com.melrelix.esl.client.entity;

import com.melrelix.esl.client.net.response.StoreDetailBean;

/**
 * Answer of V1/stores/{storeId}.
 */
public class StoreInfoEntity {

    private StoreDetailBean body;

    public StoreDetailBean getBody() {
        return body;
    }
}
