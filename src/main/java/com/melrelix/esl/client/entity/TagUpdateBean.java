/*
 * A mutable bean that groups a mac, an only string and a storeId with the list of TagTemplateInfo
 * templates that belong with them.
 */
package com.melrelix.esl.client.entity;

import java.util.List;

public class TagUpdateBean {

    private String mac;
    private String only;
    private int storeId;
    /**
     * Holds the list passed to setTemplets and is null until that setter is called.
     */
    private List<TagTemplateInfo> templets;

    public String getMac() {
        return mac;
    }

    public String getOnly() {
        return only;
    }

    public int getStoreId() {
        return storeId;
    }

    public List<TagTemplateInfo> getTemplets() {
        return templets;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setOnly(String only) {
        this.only = only;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public void setTemplets(List<TagTemplateInfo> templets) {
        this.templets = templets;
    }
}
