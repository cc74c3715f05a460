/*
 * Scales the canvas once and then draws in tag pixels, so texts and codes keep their template
 * coordinates. setTemplateSize fixes the tag size and scale and asks for a new layout. onMeasure
 * reports the scaled size, and onDraw paints the white tag and then each TextBean or CodeBean in
 * list order. Items of any other type are skipped.
 */
package com.melrelix.esl.client.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.melrelix.esl.client.entity.CodeBean;
import com.melrelix.esl.client.entity.TextBean;
import com.melrelix.esl.client.interfaces.TempleteInterface;
import com.melrelix.esl.client.util.ViewUtil;

import java.util.Collections;
import java.util.List;

/**
 * Draws a label template (white tag, texts, barcode and QR code) scaled from tag pixels.
 */
public class TemplateView extends View {
    private List<TempleteInterface> templates;
    private int tagWidth, tagHeight;
    /**
     * Factor from tag pixels to view pixels; it stays 1 until a size is set.
     */
    private float scale = 1;
    /**
     * One paint is shared by the background, texts and codes, so every draw step resets it first.
     */
    private final Paint paint = new Paint();

    public TemplateView(Context context) {
        super(context);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTemplates(List<TempleteInterface> templates) {
        this.templates = templates;
        invalidate();
    }

    /**
     * Fits the tag into an itemWidth x itemHeight cell, or to targetWidth when there is
     * no cell, or else shrinks it to the phone's width.
     */
    public void setTemplateSize(float itemWidth, float itemHeight, int targetWidth, int width, int height) {
        tagWidth = width;
        tagHeight = height;
        // A missing size keeps the scale at 1, which also avoids dividing by zero below.
        if (width <= 0 || height <= 0) {
            scale = 1;
        } else if (itemWidth > 0 && itemHeight > 0) {
            // The smaller ratio makes the tag fit both ways: a 250x122 tag in a 200x200 cell gives
            // min(0.8, 1.64) = 0.8.
            scale = Math.min(itemWidth / width, itemHeight / height);
        } else if (targetWidth > 0) {
            // Height follows from the same ratio, which keeps the tag's aspect.
            scale = (float) targetWidth / width;
        } else {
            scale = ViewUtil.calculateScale(getContext(), width);
        }
        // requestLayout is needed because the measured size changes with the scale; invalidate
        // alone would only redraw.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a tag size, the view measures like a plain View.
        if (tagWidth <= 0 || tagHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The given specs are ignored and the result is rounded: with scale 0.8, a 122-pixel tag
        // height gives 97.6, which becomes 98.
        setMeasuredDimension(Math.round(tagWidth * scale), Math.round(tagHeight * scale));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (tagWidth <= 0 || tagHeight <= 0) return;
        // save and restore keep the scale from reaching anything drawn after this view.
        canvas.save();
        canvas.scale(scale, scale);
        paint.reset();
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, tagWidth, tagHeight, paint);
        // A null list draws only the white background.
        for (TempleteInterface item : templates == null ? Collections.<TempleteInterface>emptyList() : templates) {
            if (item instanceof TextBean) {
                drawText(canvas, (TextBean) item);
            } else if (item instanceof CodeBean) {
                drawCode(canvas, (CodeBean) item);
            }
        }
        canvas.restore();
    }

    private void drawText(Canvas canvas, TextBean bean) {
        if (TextUtils.isEmpty(bean.getText())) return;
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(parseColor(bean.getColor()));
        paint.setFakeBoldText(bean.isBold());
        // Text size falls back from the font size to the box height, and then to 16 tag pixels.
        paint.setTextSize(bean.getFontSize() > 0 ? bean.getFontSize() : bean.getHeight() > 0 ? bean.getHeight() : 16);
        canvas.save();
        if (bean.getWidth() > 0 && bean.getHeight() > 0) {
            // Clips to the bean's box only when both its width and height are set, so text longer
            // than the box is cut off.
            canvas.clipRect(bean.getX(), bean.getY(), bean.getX() + bean.getWidth(), bean.getY() + bean.getHeight());
        }
        // y is the top of the box; ascent is negative, so subtracting it lowers the baseline until
        // the tops of the letters sit at y.
        canvas.drawText(bean.getText(), bean.getX(), bean.getY() - paint.ascent(), paint);
        canvas.restore();
    }

    /**
     * Encodes at one pixel per module and draws each dark run stretched over the code's box.
     */
    private void drawCode(Canvas canvas, CodeBean bean) {
        if (TextUtils.isEmpty(bean.getText()) || bean.getWidth() <= 0 || bean.getHeight() <= 0) return;
        BitMatrix matrix;
        try {
            // If encoding fails, this code is skipped and nothing is drawn for it.
            matrix = new MultiFormatWriter().encode(bean.getText(), bean.isBarCode() ? BarcodeFormat.CODE_128 : BarcodeFormat.QR_CODE, 0, 0);
        } catch (Exception e) {
            return;
        }
        paint.reset();
        paint.setColor(parseColor(bean.getColor()));
        // Size of one module in tag pixels; a 100-wide box over a 50-module matrix gives 2 per
        // module.
        float moduleWidth = bean.getWidth() / matrix.getWidth(), moduleHeight = bean.getHeight() / matrix.getHeight();
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                if (!matrix.get(x, y)) continue;
                // Extends over the run of adjacent dark modules so that the run is drawn as one
                // rectangle; x = end then skips past it.
                int end = x;
                while (end + 1 < matrix.getWidth() && matrix.get(end + 1, y)) end++;
                canvas.drawRect(bean.getX() + x * moduleWidth, bean.getY() + y * moduleHeight, bean.getX() + (end + 1) * moduleWidth, bean.getY() + (y + 1) * moduleHeight, paint);
                x = end;
            }
        }
    }

    private static int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            // Any colour string that parseColor rejects is drawn in black.
            return Color.BLACK;
        }
    }
}
