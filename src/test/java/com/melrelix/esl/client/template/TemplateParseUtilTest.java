/*
 * Tests TemplateParseUtil. Goods, prefixes and preview values are loaded through its init methods,
 * and each later parseTemplate reads them, so the order of calls within a test matters.
 * parseTemplate turns template JSON into items handed to a TemplateView. The view copies what it
 * receives into parsed, so the tests can compare texts and codes in template order and check the
 * measured size. In NATIVE graphics mode the tests can also draw the view and read back its pixels
 * and decode its codes.
 */
package com.melrelix.esl.client.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.melrelix.esl.client.entity.CodeBean;
import com.melrelix.esl.client.entity.TextBean;
import com.melrelix.esl.client.interfaces.TempleteInterface;
import com.melrelix.esl.client.net.response.GoodsDetailBean;
import com.melrelix.esl.client.net.response.PrefixBean;
import com.melrelix.esl.client.net.response.PreviewingBean;
import com.melrelix.esl.client.util.DensityUtil;
import com.melrelix.esl.client.util.TemplateParseUtil;
import com.melrelix.esl.client.view.widget.TemplateView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringJoiner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** TemplateParseUtil and TemplateEnum: values and prefixes put into a template, colours, drawn codes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateParseUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Gson gson = new Gson();
    /**
     * Replaced on every setTemplates call, so it always holds the latest parse.
     */
    private final List<TempleteInterface> parsed = new ArrayList<>();
    private final TemplateView view = new TemplateView(context) {
        @Override
        public void setTemplates(List<TempleteInterface> templates) {
            parsed.clear();
            parsed.addAll(templates);
            // The super call keeps the view's own handling, so measuring and drawing still work.
            super.setTemplates(templates);
        }
    };

    private void prefixes(String json) {
        // Wraps the given entries as body.prefixs, the shape PrefixBean is read from.
        TemplateParseUtil.initTemplateEnumPrefix(gson.fromJson("{\"body\":{\"prefixs\":[" + json + "]}}", PrefixBean.class));
    }

    private void goods(String json) {
        TemplateParseUtil.initTemplateEnumActValue(gson.fromJson(json, GoodsDetailBean.class));
    }

    /** The parsed texts and codes in template order; codes as text:barcode-flag. */
    private String parsed() {
        StringJoiner all = new StringJoiner("|");
        for (TempleteInterface item : parsed) {
            // Each item must be a TextBean or a CodeBean; any other type fails the cast.
            all.add(item instanceof TextBean ? ((TextBean) item).getText()
                    : ((CodeBean) item).getText() + ":" + ((CodeBean) item).isBarCode());
        }
        return all.toString();
    }

    @Test
    public void valuesPrefixesAndColours() {
        goods("{\"barcode\":\"6901000000011\",\"qrcode\":\"6901000000011\",\"label4\":\"Mineral water\"}");
        prefixes("{\"label8\":\"$\",\"label9\":\"VIP $\",\"label5\":\"S:\",\"qrcode\":\"http://q/\"}");
        // This blank label8 prefix and null label9 prefix leave the earlier ones in place, since
        // label8 still shows $ below.
        prefixes("{\"label8\":\"\",\"label9\":null}");
        TemplateParseUtil.initTemplateEnumActValue(context,
                gson.fromJson("{\"label4\":\"Sample\",\"label5\":\"\",\"label8\":\"9.99\",\"label9\":\"7.00\"}", PreviewingBean.class));
        String data = "{\"size\":{\"width\":250,\"height\":122},\"text\":{\"label4\":{\"text\":\"ignored\"},"
                + "\"label8\":{\"prefix\":true},\"label9\":{\"prefix\":false},\"label5\":{\"prefix\":true},\"label6\":{}},"
                + "\"graphics\":{\"barcode\":{},\"qrcode\":{}}}";
        TemplateParseUtil.parseTemplate(context, view, data, gson);
        // label4 takes the preview value over both the goods name and the template's text. label8
        // (prefix true) gets $ and label9 (prefix false) gets none. label5 has a blank value and
        // shows only its prefix, while label6 shows the Text placeholder. The qrcode gets its
        // prefix and the barcode does not.
        assertEquals("Sample|$9.99|7.00|S:|Text|6901000000011:true|http://q/6901000000011:false", parsed());
        TemplateParseUtil.parseTemplate(context, view, data, gson, false);
        // With the trailing false, the only change is that the blank label5 also drops its prefix
        // and shows nothing.
        assertEquals("Sample|$9.99|7.00||Text|6901000000011:true|http://q/6901000000011:false", parsed());
        // no preview values: placeholders, label1 a fixed code
        TemplateParseUtil.initTemplateEnumActValue(context, null);
        TemplateParseUtil.parseTemplate(context, view, "{\"size\":{\"width\":1,\"height\":1},\"text\":{\"label1\":{},\"label4\":{}}}", gson);
        assertEquals("6666666666666|Text", parsed());

        // A colour is added to the base Black/White, and null gives the base alone.
        assertEquals("Black/White/Red", TemplateParseUtil.parseColor(context, "red"));
        assertEquals("Black/White/Yellow", TemplateParseUtil.parseColor(context, "yellow"));
        assertEquals("Black/White", TemplateParseUtil.parseColor(context, null));
    }

    @Test
    public void wideTagFitsThePhoneAndDataWithoutSizeKeepsIt() {
        // The tag is 2.5 phone widths by 1.5, a 5:3 shape.
        int phone = DensityUtil.getRealWidth(context);
        TemplateParseUtil.parseTemplate(context, view, "{\"size\":{\"width\":" + phone * 5 / 2 + ",\"height\":"
                + phone * 3 / 2 + "},\"text\":{\"label4\":{}}}", gson);
        view.measure(0, 0);
        // Scaled to the phone width with the shape kept: on a 1080 px phone, 2700x1620 becomes
        // 1080x648.
        assertEquals(phone, view.getMeasuredWidth());
        assertEquals(phone * 3 / 5, view.getMeasuredHeight());
        TemplateParseUtil.parseTemplate(context, view, "{\"text\":{\"label1\":{},\"label4\":{}}}", gson);
        assertEquals(2, parsed.size());
        view.measure(0, 0);
        // Data without a size still parses, and the view keeps the width from the earlier sized
        // parse.
        assertEquals(phone, view.getMeasuredWidth());
    }

    @Test
    public void drawnTemplateShowsColoursAndCodesThatDecodeBack() throws Exception {
        goods("{\"barcode\":\"6901000000011\",\"qrcode\":\"6901000000011\",\"label4\":\"Mineral water\"}");
        // Only qrcode gets a prefix, so the barcode must decode to the bare goods code.
        prefixes("{\"qrcode\":\"http://shop.example/goods/\"}");
        String data = "{\"size\":{\"width\":250,\"height\":122},\"text\":{\"label4\":{\"x\":4,\"y\":2,\"width\":242,"
                + "\"height\":22,\"fontSize\":18,\"color\":\"red\"}},\"graphics\":{\"barcode\":{\"x\":4,\"y\":68,"
                + "\"width\":150,\"height\":36},\"qrcode\":{\"x\":178,\"y\":50,\"width\":70,\"height\":70}}}";
        // a 1000 px cell scales the 250*122 tag by 4
        TemplateParseUtil.parseTemplate(context, view, 1000, 1000, -1, data, gson, true);
        Bitmap tag = TemplateTest.draw(view);
        assertEquals(1000, tag.getWidth());
        // 122 * 4 = 488.
        assertEquals(488, tag.getHeight());
        // The top-right pixel lies outside every element, so it is background white.
        assertEquals(Color.WHITE, tag.getPixel(999, 0));
        boolean red = false;
        // The loops scan label4's box scaled by 4: x from 4 * 4 = 16 to 16 + 242 * 4 = 984, and y
        // from 2 * 4 = 8 to 8 + 22 * 4 = 96. They stop at the first red pixel.
        for (int x = 16; x < 984 && !red; x++) {
            for (int y = 8; y < 96 && !red; y++) {
                int c = tag.getPixel(x, y);
                // A strong red channel with little green counts as red, ruling out black, white
                // and grey.
                red = Color.red(c) > 200 && Color.green(c) < 80;
            }
        }
        assertTrue("the red name is drawn red", red);
        // The barcode box (4, 68, 150, 36) scales to the crop (16, 272, 600, 144).
        assertEquals("6901000000011", decode(Bitmap.createBitmap(tag, 16, 272, 600, 144), BarcodeFormat.CODE_128));
        // The qrcode box (178, 50, 70, 70) scales to (712, 200, 280, 280) and decodes to the
        // prefix followed by the goods code.
        assertEquals("http://shop.example/goods/6901000000011",
                decode(Bitmap.createBitmap(tag, 712, 200, 280, 280), BarcodeFormat.QR_CODE));
    }

    /**
     * Decodes one code from a bitmap crop; MultiFormatReader throws NotFoundException when the
     * crop holds no code of that format.
     */
    private static String decode(Bitmap part, BarcodeFormat format) throws Exception {
        int w = part.getWidth(), h = part.getHeight();
        int[] pixels = new int[w * h];
        part.getPixels(pixels, 0, w, 0, 0, w, h);
        // RGBLuminanceSource turns the ARGB ints from getPixels into luminance, and
        // HybridBinarizer thresholds them locally.
        BinaryBitmap bits = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        // The hint limits the reader to the one expected format, so the crop cannot pass by
        // decoding as another kind of code.
        return new MultiFormatReader().decode(bits,
                Collections.singletonMap(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(format))).getText();
    }
}
