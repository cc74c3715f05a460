/*
 * A Parcelable description of a tag template: id, mac, demoId and demoName, the effect and use
 * flags, a templateType, three nullable timestamps, a colour and the screen dimensions. Instances
 * start empty through the no-arg constructor and are filled by setters. They move between
 * components through writeToParcel and the Parcel constructor, which must visit the same fourteen
 * fields in the same order with matching types.
 */
package com.melrelix.esl.client.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TagTemplateInfo implements Parcelable {

    private String id;
    private String mac;
    private String demoId;
    private String demoName;
    private boolean effect;
    private boolean use;


    /**
     * Defaults to an empty string rather than null for instances made with the no-arg constructor.
     * The Parcel constructor overwrites it with whatever was written, and that can be null.
     */
    private String templateType = "";
    /**
     * These are boxed Longs, so an unset time stays null instead of 0. This is also why the Parcel
     * code uses writeValue and readValue rather than writeLong.
     */
    private Long promotionStartTime;
    private Long promotionEndTime;
    private Long createTime;
    private String color;
    private double inch;
    private int width;
    private int height;

    public TagTemplateInfo() {
    }

    protected TagTemplateInfo(Parcel in) {
        id = in.readString();
        mac = in.readString();
        demoId = in.readString();
        demoName = in.readString();
        // Each boolean travels as one byte, and any nonzero byte reads back as true.
        effect = in.readByte() != 0;
        use = in.readByte() != 0;
        templateType = in.readString();
        // readValue returns the boxed Long, or null when null was written, so an absent time stays
        // absent after the cast.
        promotionStartTime = (Long) in.readValue(Long.class.getClassLoader());
        promotionEndTime = (Long) in.readValue(Long.class.getClassLoader());
        createTime = (Long) in.readValue(Long.class.getClassLoader());
        color = in.readString();
        // The primitive tail is read in write order: the inch double, then width and height as
        // ints.
        inch = in.readDouble();
        width = in.readInt();
        height = in.readInt();
    }

    public static final Creator<TagTemplateInfo> CREATOR = new Creator<TagTemplateInfo>() {
        @Override
        public TagTemplateInfo createFromParcel(Parcel in) {
            return new TagTemplateInfo(in);
        }

        @Override
        public TagTemplateInfo[] newArray(int size) {
            return new TagTemplateInfo[size];
        }
    };

    public String getColor() {
        return color;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public String getDemoId() {
        return demoId;
    }

    public String getDemoName() {
        return demoName;
    }

    public int getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public double getInch() {
        return inch;
    }

    public String getMac() {
        return mac;
    }

    public Long getPromotionEndTime() {
        return promotionEndTime;
    }

    public Long getPromotionStartTime() {
        return promotionStartTime;
    }

    public int getWidth() {
        return width;
    }


    public boolean isEffect() {
        return effect;
    }

    public boolean isUse() {
        return use;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setDemoId(String demoId) {
        this.demoId = demoId;
    }

    public void setDemoName(String demoName) {
        this.demoName = demoName;
    }

    public void setEffect(boolean effect) {
        this.effect = effect;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInch(double inch) {
        this.inch = inch;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setPromotionEndTime(Long promotionEndTime) {
        this.promotionEndTime = promotionEndTime;
    }

    public void setPromotionStartTime(Long promotionStartTime) {
        this.promotionStartTime = promotionStartTime;
    }

    public void setUse(boolean use) {
        this.use = use;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(mac);
        dest.writeString(demoId);
        dest.writeString(demoName);
        // Each flag is encoded as one byte; for example, effect true and use false write 1 and
        // then 0.
        dest.writeByte((byte) (effect ? 1 : 0));
        dest.writeByte((byte) (use ? 1 : 0));
        dest.writeString(templateType);
        // writeValue tags each value with its type, so a null time is written as null and read
        // back as null by readValue in the Parcel constructor.
        dest.writeValue(promotionStartTime);
        dest.writeValue(promotionEndTime);
        dest.writeValue(createTime);
        dest.writeString(color);
        dest.writeDouble(inch);
        dest.writeInt(width);
        dest.writeInt(height);
    }
}
