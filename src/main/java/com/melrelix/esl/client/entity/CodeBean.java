/*
 * Holds one template code's box, colour and content. The box and colour have only getters, so they
 * come filled from parsed data, while callers can change text and barCode.
 */
package com.melrelix.esl.client.entity;

import com.melrelix.esl.client.interfaces.TempleteInterface;

/**
 * One code of a template (demoData "graphics" entry): a CODE_128 barcode or a QR code in its box.
 */
public class CodeBean implements TempleteInterface {
    private float x;
    private float y;
    private float width;
    private float height;
    private String color;
    private String text;
    private boolean barCode;

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public String getColor() {
        return color;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * True selects the CODE_128 barcode and false the QR code.
     */
    public boolean isBarCode() {
        return barCode;
    }

    public void setBarCode(boolean barCode) {
        this.barCode = barCode;
    }
}
