/*
 * Holds one page of stores and whether the server reports another page; list may be null.
 */
package com.melrelix.esl.client.net.response;

import java.util.List;

/**
 * One page of /V1/stores.
 */
public class StoreData {

    private boolean hasNextPage;
    private List<StoreDetailBean> list;

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public List<StoreDetailBean> getList() {
        return list;
    }
}
