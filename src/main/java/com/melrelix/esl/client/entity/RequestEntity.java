/*
 * A mutable bean that pairs an int ean13 with a String labelmac; both start at fixed preset values
 * until a setter replaces them.
 */
package com.melrelix.esl.client.entity;

public class RequestEntity {
    private int ean13 = 529638183;
    private String labelmac = "334053";

    public int getEan13() {
        return ean13;
    }

    public String getLabelmac() {
        return labelmac;
    }

    public void setEan13(int ean13) {
        this.ean13 = ean13;
    }

    public void setLabelmac(String labelmac) {
        this.labelmac = labelmac;
    }
}
