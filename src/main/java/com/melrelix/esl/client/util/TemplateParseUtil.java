/*
 * Fills the shared TemplateEnum constants with display values and prefixes, then builds a
 * TemplateView from template JSON. The init methods write the actual values from goods data, from
 * preview data or from fixed text, and the prefix methods write per-field prefixes. parseTemplate
 * reads each field back through getValue on the same constants, so it shows whatever the most
 * recent init calls left behind. Because the state is static and global, every view parsed
 * afterwards sees it until another init call replaces it. translate and parseColor are standalone
 * helpers that copy template details into a TagTemplateInfo or map a color name to a string
 * resource.
 */
package com.melrelix.esl.client.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.melrelix.esl.client.R;
import com.melrelix.esl.client.entity.CodeBean;
import com.melrelix.esl.client.entity.TagTemplateInfo;
import com.melrelix.esl.client.entity.TextBean;
import com.melrelix.esl.client.enums.TemplateEnum;
import com.melrelix.esl.client.interfaces.TempleteInterface;
import com.melrelix.esl.client.net.response.GoodsDetailBean;
import com.melrelix.esl.client.net.response.PrefixBean;
import com.melrelix.esl.client.net.response.PreviewingBean;
import com.melrelix.esl.client.net.response.detailBean.TemplateDetailBean;
import com.melrelix.esl.client.view.widget.TemplateView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TemplateParseUtil {

    /**
     * Copies every goods field onto its constant, both codes and all eighteen labels. Nulls from
     * the bean are passed through as they are.
     */
    public static void initTemplateEnumActValue(GoodsDetailBean goodsDetailBean) {
        TemplateEnum.qrcode.setActValue(goodsDetailBean.getQrcode());
        TemplateEnum.barcode.setActValue(goodsDetailBean.getBarcode());

        TemplateEnum.label1.setActValue(goodsDetailBean.getLabel1());

        TemplateEnum.label2.setActValue(goodsDetailBean.getLabel2());
        TemplateEnum.label3.setActValue(goodsDetailBean.getLabel3());
        TemplateEnum.label4.setActValue(goodsDetailBean.getLabel4());
        TemplateEnum.label5.setActValue(goodsDetailBean.getLabel5());
        TemplateEnum.label6.setActValue(goodsDetailBean.getLabel6());
        TemplateEnum.label7.setActValue(goodsDetailBean.getLabel7());
        TemplateEnum.label8.setActValue(goodsDetailBean.getLabel8());
        TemplateEnum.label9.setActValue(goodsDetailBean.getLabel9());
        TemplateEnum.label10.setActValue(goodsDetailBean.getLabel10());
        TemplateEnum.label11.setActValue(goodsDetailBean.getLabel11());
        TemplateEnum.label12.setActValue(goodsDetailBean.getLabel12());
        TemplateEnum.label13.setActValue(goodsDetailBean.getLabel13());
        TemplateEnum.label14.setActValue(goodsDetailBean.getLabel14());
        TemplateEnum.label15.setActValue(goodsDetailBean.getLabel15());
        TemplateEnum.label16.setActValue(goodsDetailBean.getLabel16());
        TemplateEnum.label17.setActValue(goodsDetailBean.getLabel17());
        TemplateEnum.label18.setActValue(goodsDetailBean.getLabel18());
    }

    /**
     * Fills the labels with sample text: label1 gets a fixed literal and the rest get the
     * R.string.text resource. qrcode and barcode are not touched, so they keep values from earlier
     * calls.
     */
    public static void initTemplateEnumActValue(Context context) {
        TemplateEnum.label1.setActValue("6666666666666");
        TemplateEnum.label2.setActValue(context.getString(R.string.text));
        TemplateEnum.label3.setActValue(context.getString(R.string.text));
        TemplateEnum.label4.setActValue(context.getString(R.string.text));
        TemplateEnum.label5.setActValue(context.getString(R.string.text));
        TemplateEnum.label6.setActValue(context.getString(R.string.text));
        TemplateEnum.label7.setActValue(context.getString(R.string.text));
        TemplateEnum.label8.setActValue(context.getString(R.string.text));
        TemplateEnum.label9.setActValue(context.getString(R.string.text));
        TemplateEnum.label10.setActValue(context.getString(R.string.text));
        TemplateEnum.label11.setActValue(context.getString(R.string.text));
        TemplateEnum.label12.setActValue(context.getString(R.string.text));
        TemplateEnum.label13.setActValue(context.getString(R.string.text));
        TemplateEnum.label14.setActValue(context.getString(R.string.text));
        TemplateEnum.label15.setActValue(context.getString(R.string.text));
        TemplateEnum.label16.setActValue(context.getString(R.string.text));
        TemplateEnum.label17.setActValue(context.getString(R.string.text));
        TemplateEnum.label18.setActValue(context.getString(R.string.text));
    }

    /**
     * Only a null label falls back to R.string.text. An empty string from the item is kept as it
     * is.
     */
    public static void initTemplateEnumActValue(Context context, PreviewingBean item) {
        if (item == null) {
            initTemplateEnumActValue(context);
            return;
        }
        // label1 always gets the same fixed literal as in the sample overload, whatever the item
        // holds.
        TemplateEnum.label1.setActValue("6666666666666");
        TemplateEnum.label2.setActValue(item.getLabel2() == null ? context.getString(R.string.text) : item.getLabel2());
        TemplateEnum.label3.setActValue(item.getLabel3() == null ? context.getString(R.string.text) : item.getLabel3());
        TemplateEnum.label4.setActValue(item.getLabel4() == null ? context.getString(R.string.text) : item.getLabel4());
        TemplateEnum.label5.setActValue(item.getLabel5() == null ? context.getString(R.string.text) : item.getLabel5());
        TemplateEnum.label6.setActValue(item.getLabel6() == null ? context.getString(R.string.text) : item.getLabel6());
        TemplateEnum.label7.setActValue(item.getLabel7() == null ? context.getString(R.string.text) : item.getLabel7());
        TemplateEnum.label8.setActValue(item.getLabel8() == null ? context.getString(R.string.text) : item.getLabel8());
        TemplateEnum.label9.setActValue(item.getLabel9() == null ? context.getString(R.string.text) : item.getLabel9());
        TemplateEnum.label10.setActValue(item.getLabel10() == null ? context.getString(R.string.text) : item.getLabel10());
        TemplateEnum.label11.setActValue(item.getLabel11() == null ? context.getString(R.string.text) : item.getLabel11());
        TemplateEnum.label12.setActValue(item.getLabel12() == null ? context.getString(R.string.text) : item.getLabel12());
        TemplateEnum.label13.setActValue(item.getLabel13() == null ? context.getString(R.string.text) : item.getLabel13());
        TemplateEnum.label14.setActValue(item.getLabel14() == null ? context.getString(R.string.text) : item.getLabel14());
        TemplateEnum.label15.setActValue(item.getLabel15() == null ? context.getString(R.string.text) : item.getLabel15());
        TemplateEnum.label16.setActValue(item.getLabel16() == null ? context.getString(R.string.text) : item.getLabel16());
        TemplateEnum.label17.setActValue(item.getLabel17() == null ? context.getString(R.string.text) : item.getLabel17());
        TemplateEnum.label18.setActValue(item.getLabel18() == null ? context.getString(R.string.text) : item.getLabel18());
    }

    /**
     * Skips any field whose prefix is null or empty, so that constant keeps the prefix from an
     * earlier call and is not cleared. A null item throws NullPointerException on the first
     * getter.
     */
    public static void initTemplateEnumPrefix(PrefixBean.BodyBean.PrefixsBean item) {
        if (!TextUtils.isEmpty(item.getQrcode())) {
            TemplateEnum.qrcode.setPrefix(item.getQrcode());
        }
        if (!TextUtils.isEmpty(item.getBarcode())) {
            TemplateEnum.barcode.setPrefix(item.getBarcode());
        }
        if (!TextUtils.isEmpty(item.getLabel1())) {
            TemplateEnum.label1.setPrefix(item.getLabel1());
        }
        if (!TextUtils.isEmpty(item.getLabel2())) {
            TemplateEnum.label2.setPrefix(item.getLabel2());
        }

        if (!TextUtils.isEmpty(item.getLabel3())) {
            TemplateEnum.label3.setPrefix(item.getLabel3());
        }
        if (!TextUtils.isEmpty(item.getLabel4())) {
            TemplateEnum.label4.setPrefix(item.getLabel4());
        }
        if (!TextUtils.isEmpty(item.getLabel5())) {
            TemplateEnum.label5.setPrefix(item.getLabel5());
        }
        if (!TextUtils.isEmpty(item.getLabel6())) {
            TemplateEnum.label6.setPrefix(item.getLabel6());
        }
        if (!TextUtils.isEmpty(item.getLabel7())) {
            TemplateEnum.label7.setPrefix(item.getLabel7());
        }
        if (!TextUtils.isEmpty(item.getLabel8())) {
            TemplateEnum.label8.setPrefix(item.getLabel8());
        }
        if (!TextUtils.isEmpty(item.getLabel9())) {
            TemplateEnum.label9.setPrefix(item.getLabel9());
        }
        if (!TextUtils.isEmpty(item.getLabel10())) {
            TemplateEnum.label10.setPrefix(item.getLabel10());
        }
        if (!TextUtils.isEmpty(item.getLabel11())) {
            TemplateEnum.label11.setPrefix(item.getLabel11());
        }
        if (!TextUtils.isEmpty(item.getLabel12())) {
            TemplateEnum.label12.setPrefix(item.getLabel12());
        }
        if (!TextUtils.isEmpty(item.getLabel13())) {
            TemplateEnum.label13.setPrefix(item.getLabel13());
        }
        if (!TextUtils.isEmpty(item.getLabel14())) {
            TemplateEnum.label14.setPrefix(item.getLabel14());
        }
        if (!TextUtils.isEmpty(item.getLabel15())) {
            TemplateEnum.label15.setPrefix(item.getLabel15());
        }
        if (!TextUtils.isEmpty(item.getLabel16())) {
            TemplateEnum.label16.setPrefix(item.getLabel16());
        }
        if (!TextUtils.isEmpty(item.getLabel17())) {
            TemplateEnum.label17.setPrefix(item.getLabel17());
        }
        if (!TextUtils.isEmpty(item.getLabel18())) {
            TemplateEnum.label18.setPrefix(item.getLabel18());
        }
    }

    public static void initTemplateEnumPrefix(PrefixBean prefix) {
        // Any missing level, or an empty list, leaves every prefix unchanged.
        if (prefix == null || prefix.getBody() == null || prefix.getBody().getPrefixs() == null || prefix.getBody().getPrefixs().size() == 0) {
            return;
        }
        // Only the first prefix entry is applied, and any later entries are ignored.
        PrefixBean.BodyBean.PrefixsBean item = prefix.getBody().getPrefixs().get(0);
        initTemplateEnumPrefix(item);
    }

    /**
     * Comparing the literal with equals handles a null color, which falls to the default branch
     * along with any other unknown name, for example "blue".
     */
    public static String parseColor(Context context, String color) {
        String colorType;
        if ("red".equals(color)) {
            colorType = context.getString(R.string.template_color_bwr);
        } else if ("yellow".equals(color)) {
            colorType = context.getString(R.string.template_color_bwy);
        } else {
            colorType = context.getString(R.string.template_color_default);
        }
        return colorType;
    }

    /**
     * The shorter overloads pass width and height 0, targetWidth -1 and showEmptyValue true unless
     * given.
     */
    public static void parseTemplate(Context context, TemplateView templateView, String templateData, Gson gson) {
        parseTemplate(context, templateView, 0, 0, -1, templateData, gson, true);
    }

    public static void parseTemplate(Context context, TemplateView templateView, String templateData, Gson gson, boolean showEmptyValue) {
        parseTemplate(context, templateView, 0, 0, -1, templateData, gson, showEmptyValue);
    }

    public static void parseTemplate(Context context, TemplateView templateView, TemplateDetailBean templateDetailBean, Gson gson) {
        parseTemplate(context, templateView, templateDetailBean.getDemoData(), gson);
    }

    public static void parseTemplate(Context context, TemplateView templateView, int targetWidth, String templateData, Gson gson) {
        parseTemplate(context, templateView, 0, 0, targetWidth, templateData, gson, true);
    }

    /**
     * Text entries are added to the list before graphic entries, each group in the JSON object's
     * key order. Malformed JSON is only logged and leaves the view unchanged.
     */
    public static void parseTemplate(Context context, TemplateView templateView, float itemWidth, float itemHeight, int targetWidth, String templateData, Gson gson, boolean showEmptyValue) {
        List<TempleteInterface> list = new ArrayList<TempleteInterface>();
        // An empty or null template string returns before setTemplates, so the view keeps its
        // previous templates.
        if (TextUtils.isEmpty(templateData)) return;
        try {
            JSONObject jsonObject = new JSONObject(templateData);
            JSONObject textJson = jsonObject.optJSONObject("text");
            JSONObject sizeJson = jsonObject.optJSONObject("size");
            // The graphics object is read from "graphics" and falls back to "grapcodes" when the
            // first key is absent.
            JSONObject codeJson = jsonObject.optJSONObject("graphics");
            if (codeJson == null) {
                codeJson = jsonObject.optJSONObject("grapcodes");
            }

            if (textJson != null) {
                Iterator<String> textIterator = textJson.keys();
                while (textIterator.hasNext()) {
                    String key = textIterator.next();
                    // getString returns a nested object as its JSON text, which Gson then parses
                    // into a TextBean.
                    String textEntry = textJson.getString(key);
                    TextBean textBean = gson.fromJson(textEntry, TextBean.class);
                    // Each key must exactly match a TemplateEnum constant name. Otherwise valueOf
                    // throws IllegalArgumentException, which the JSONException catch does not
                    // handle, so it reaches the caller.
                    TemplateEnum templateEnum = TemplateEnum.valueOf(key);
                    // The template's prefix flag and the caller's showEmptyValue are set on the
                    // shared constant before getValue is read on the next lines.
                    templateEnum.setShowPrefix(textBean.isPrefix());
                    templateEnum.setShowEmptyValue(showEmptyValue);
                    // Whatever text the JSON carried is replaced by the field's current value from
                    // the enum.
                    textBean.setText(templateEnum.getValue());
                    list.add(textBean);

                }
            }
            if (codeJson != null) {
                Iterator<String> iter = codeJson.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    // optString returns "" for a missing key, but keys come from the same object,
                    // so each lookup finds its entry.
                    String code = codeJson.optString(key);
                    CodeBean codeBean = gson.fromJson(code, CodeBean.class);
                    TemplateEnum templateEnum = TemplateEnum.valueOf(key);
                    codeBean.setText(templateEnum.getValue());
                    LogUtil.e("parseTemplate", "codeJson:" + key + " " + templateEnum.getValue());
                    // The enum decides the code kind: qrcode clears the bar-code flag and barcode
                    // sets it. Any other key keeps whatever flag Gson read from the JSON.
                    switch (templateEnum) {
                        case qrcode:
                            LogUtil.e("parseTemplate", "is qrcode:" + key);
                            codeBean.setBarCode(false);
                            break;
                        case barcode:
                            LogUtil.e("parseTemplate", "is barcode:" + key);
                            codeBean.setBarCode(true);
                            break;
                        default:
                            break;
                    }
                    list.add(codeBean);
                }
            }
            // Called even when both objects are absent, which sets an empty list. A JSONException
            // thrown earlier skips this call, and the partly built list is dropped.
            templateView.setTemplates(list);
            // size.width and size.height must be integers; a missing one throws JSONException,
            // which is only logged. Without a size object the view keeps its size.
            if (sizeJson != null) {
                templateView.setTemplateSize(itemWidth, itemHeight, targetWidth, sizeJson.getInt("width"), sizeJson.getInt("height"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Passes targetWidth -1 and showEmptyValue true, keeping the caller's item size.
     */
    public static void parseTemplate(Context context, TemplateView templateView, float itemWidth, float itemHeight, String templateData, Gson gson) {
        parseTemplate(context, templateView, itemWidth, itemHeight, -1, templateData, gson, true);

    }

    /**
     * detail and detail.getScreenSize() must be non-null, or this throws NullPointerException
     * before returning.
     */
    public static TagTemplateInfo translate(String mac, String templateType, TemplateDetailBean detail) {
        TagTemplateInfo tagTemplateInfo = new TagTemplateInfo();
        tagTemplateInfo.setMac(mac);
        tagTemplateInfo.setDemoId(detail.getDemoId());
        tagTemplateInfo.setDemoName(detail.getDemoName());
        // Effect is set to true in every case, whatever the detail holds.
        tagTemplateInfo.setEffect(true);
        // A null or empty templateType defaults to "2".
        if (!TextUtils.isEmpty(templateType)) {
            tagTemplateInfo.setTemplateType(templateType);
        } else {
            tagTemplateInfo.setTemplateType("2");
        }
        tagTemplateInfo.setInch(detail.getScreenSize().getInch());
        tagTemplateInfo.setWidth(detail.getScreenSize().getWidth());
        tagTemplateInfo.setHeight(detail.getScreenSize().getHeight());
        tagTemplateInfo.setColor(detail.getColor());
        return tagTemplateInfo;
    }
}
