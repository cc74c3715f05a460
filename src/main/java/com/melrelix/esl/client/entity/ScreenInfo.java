/*
 * A mutable bean describing a screen: a nested ScreenSizeBean plus the firmwareType, id,
 * screeninfo and colour strings, all exposed through getters and setters.
 */
package com.melrelix.esl.client.entity;

public class ScreenInfo {

    /**
     * Null until setScreenSize is called; when set, it carries the inch, width and height values.
     */
    private ScreenSizeBean screenSize;
    private String firmwareType;
    private String id;
    private String screeninfo;
    private String colour;

    public String getColour() {
        return colour;
    }

    public String getFirmwareType() {
        return firmwareType;
    }

    public String getId() {
        return id;
    }

    public ScreenSizeBean getScreenSize() {
        return screenSize;
    }

    public String getScreeninfo() {
        return screeninfo;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

    public void setFirmwareType(String firmwareType) {
        this.firmwareType = firmwareType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setScreenSize(ScreenSizeBean screenSize) {
        this.screenSize = screenSize;
    }

    public void setScreeninfo(String screeninfo) {
        this.screeninfo = screeninfo;
    }
}
