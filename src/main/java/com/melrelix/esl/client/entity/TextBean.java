/*
 * Holds one template text's box, font size, colour and flags. Only text has a setter, so callers
 * can replace the content while the layout comes from parsed data.
 */
package com.melrelix.esl.client.entity;

import com.melrelix.esl.client.interfaces.TempleteInterface;

/**
 * One text of a template (demoData "text" entry): box in tag pixels, font size, colour, prefix flag.
 */
public class TextBean implements TempleteInterface {
    private float x;
    private float y;
    private float width;
    private float height;
    private float fontSize;
    /**
     * The colour is kept as the parsed string; nothing here checks its format.
     */
    private String color;
    private String text;
    private boolean bold;
    private boolean prefix;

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

    public float getFontSize() {
        return fontSize;
    }

    public String getColor() {
        return color;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isPrefix() {
        return prefix;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
