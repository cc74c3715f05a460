/*
 * Gson target for the getTagBoundInfo response: an errcode plus a body describing what one tag,
 * identified by mac, is bound to in a store. The body reuses GoodsDetailBean for the goods record
 * and also carries the label, screen and template data. Any field whose key is absent stays null,
 * or 0 for ints.
 */
package com.melrelix.esl.client.net.response;

import com.melrelix.esl.client.entity.GoodsLabel;
import com.melrelix.esl.client.entity.ScreenInfo;
import com.melrelix.esl.client.entity.TagTemplateInfo;

import java.util.List;

public class TagBoundInfo {

    private BodyBean body;
    /**
     * An int, so a missing errcode reads as 0. This class gives no meaning to its values.
     */
    private int errcode;

    public BodyBean getBody() {
        return body;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    /**
     * Static, so Gson can create it without an enclosing TagBoundInfo instance.
     */
    public static class BodyBean {

        /**
         * The same bean that updateGoods sends, so a goods record read here can be edited and sent
         * back as it is.
         */
        private GoodsDetailBean goods;
        private GoodsLabel goodsLabel;
        private String id;
        private String mac;
        private String only;
        private ScreenInfo screenInfo;
        private int storeId;
        /**
         * Filled from the JSON key templets. It is null, not empty, when that key is absent, so
         * iteration over it has to handle null.
         */
        private List<TagTemplateInfo> templets;

        public GoodsDetailBean getGoods() {
            return goods;
        }

        public GoodsLabel getGoodsLabel() {
            return goodsLabel;
        }

        public String getId() {
            return id;
        }

        public String getMac() {
            return mac;
        }

        public String getOnly() {
            return only;
        }

        public ScreenInfo getScreenInfo() {
            return screenInfo;
        }

        public int getStoreId() {
            return storeId;
        }

        public List<TagTemplateInfo> getTemplets() {
            return templets;
        }

        public void setGoods(GoodsDetailBean goods) {
            this.goods = goods;
        }

        public void setGoodsLabel(GoodsLabel goodsLabel) {
            this.goodsLabel = goodsLabel;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public void setOnly(String only) {
            this.only = only;
        }

        public void setScreenInfo(ScreenInfo screenInfo) {
            this.screenInfo = screenInfo;
        }

        public void setStoreId(int storeId) {
            this.storeId = storeId;
        }

        public void setTemplets(List<TagTemplateInfo> templets) {
            this.templets = templets;
        }


    }
}
