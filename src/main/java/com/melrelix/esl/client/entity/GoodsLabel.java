/*
 * A mutable bean that ties an ean13 string to a labelmac, a demoId, a storeId and an id, with only
 * getters and setters.
 */
package com.melrelix.esl.client.entity;

public class GoodsLabel {

    /**
     * Held as a String here, unlike the int ean13 in RequestEntity.
     */
    private String ean13;
    private String labelmac;
    private String demoId;
    /**
     * Both int fields read as 0 until their setters are called.
     */
    private int storeId;
    private int id;

    public String getDemoId() {
        return demoId;
    }

    public String getEan13() {
        return ean13;
    }

    public int getId() {
        return id;
    }

    public String getLabelmac() {
        return labelmac;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setDemoId(String demoId) {
        this.demoId = demoId;
    }

    public void setEan13(String ean13) {
        this.ean13 = ean13;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLabelmac(String labelmac) {
        this.labelmac = labelmac;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }
}
