/*
 * Carries one template's details: colour, demo data, id and name, screen size, preview information
 * and store id, each with a plain getter and setter. Equality and hashing look only at demoId and
 * demoName, so the object behaves in sets and as a map key according to those two fields alone.
 */
package com.melrelix.esl.client.net.response.detailBean;

import com.melrelix.esl.client.entity.ScreenSizeBean;
import com.melrelix.esl.client.net.response.PreviewingBean;

import java.util.Objects;

public class TemplateDetailBean {

    private String color;

    private String demoData;
    private String demoId;
    private String demoName;
    private ScreenSizeBean screenSize;
    private PreviewingBean previewing;
    private int storeId;

    /**
     * Two beans with the same demoId and demoName are equal even when color, demoData, screenSize,
     * previewing or storeId differ. Objects.equals makes two null ids compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TemplateDetailBean that = (TemplateDetailBean) o;
        return Objects.equals(demoId, that.demoId) &&
                Objects.equals(demoName, that.demoName);
    }

    /**
     * Built from the same two fields as equals, so equal beans hash alike; change both methods
     * together.
     */
    @Override
    public int hashCode() {
        return Objects.hash(demoId, demoName);
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getDemoData() {
        return demoData;
    }

    public void setDemoData(String demoData) {
        this.demoData = demoData;
    }

    public String getDemoId() {
        return demoId;
    }

    public void setDemoId(String demoId) {
        this.demoId = demoId;
    }

    public String getDemoName() {
        return demoName;
    }

    public void setDemoName(String demoName) {
        this.demoName = demoName;
    }

    public ScreenSizeBean getScreenSize() {
        return screenSize;
    }

    public void setScreenSize(ScreenSizeBean screenSize) {
        this.screenSize = screenSize;
    }

    public PreviewingBean getPreviewing() {
        return previewing;
    }

    public void setPreviewing(PreviewingBean previewing) {
        this.previewing = previewing;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }
}
