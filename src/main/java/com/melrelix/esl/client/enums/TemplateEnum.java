/*
 * Holds one mutable display entry per template field: each constant starts with sample text as its
 * value, and setters later replace value, prefix and display flags. Because each enum constant is
 * a single process-wide instance, anything set here is seen by every later reader of that
 * constant.
 */
package com.melrelix.esl.client.enums;

import android.text.TextUtils;

public enum TemplateEnum {

    proNo("01213", true), name("示例商贸电子标签", true), proAbbr("电子标签", true),
    price("￥9.99", true)
    , brand("示例商贸", true),
    specification("650ml", true), rating("A", true),
    supplierName("示例商贸", true),
    piece("个", true),
    origin("中国深圳", true),
    barcode("6666666666666", true),
    qrcode("http://shop.example", true),
    barcodeText("6666666666666", true),
    qrcodeText("http://shop.example", true),
    label1("label1", true),
    label2("label2", true),
    label3("label3", true),
    label4("label4", true),
    label5("label5", true),
    label6("label6", true),
    label7("label7", true),
    label8("label8", true),
    label9("label9", true),
    label10("label10", true),
    label11("label11", true),
    label12("label12", true),
    label13("label13", true),
    label14("label14", true),
    label15("label15", true),
    label16("label16", true),
    label17("label17", true),
    label18("label18", true)
    ;

    TemplateEnum(String value, boolean isShowPrefix) {
        this.value = value;
        this.isShowPrefix = isShowPrefix;
    }

    private String prefix;//前缀
    private String value;//值
    /**
     * Defaults to true, so an empty value is returned as is unless a caller turns this off.
     */
    private boolean isShowEmptyValue = true;//是否显示空值
    private boolean isShowPrefix; //是否显示前缀

    public String getPrefix() {
        return prefix;
    }

    public String getValue() {
        // The result is built in order: a hidden empty value gives "", then the prefix is
        // prepended when enabled and non-empty, e.g. prefix "P" and value "5" give "P5"; otherwise
        // the raw value is returned.
        if (!isShowEmptyValue && TextUtils.isEmpty(value)) {//为空值不显示 直接返回空
            return "";
        }
        if (isShowPrefix && !TextUtils.isEmpty(prefix)) {
            return prefix + value;
        }
        return value;
    }

    public boolean isShowPrefix() {
        return isShowPrefix;
    }

    public void setActValue(String value) {
        this.value = value;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setShowEmptyValue(boolean isShowEmptyValue) {
        this.isShowEmptyValue = isShowEmptyValue;
    }

    public void setShowPrefix(boolean isShowPrefix) {
        this.isShowPrefix = isShowPrefix;
    }
}
