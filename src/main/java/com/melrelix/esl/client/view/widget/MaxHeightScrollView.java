/*
 * A ScrollView capped at one third of the screen height. onMeasure replaces the parent's height
 * spec with an AT_MOST limit, so shorter content keeps its own height and longer content scrolls.
 */
package com.melrelix.esl.client.view.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.ScrollView;

public class MaxHeightScrollView extends ScrollView {
    /**
     * Kept so onMeasure can reach the window manager; the cap applies only when this context is an
     * Activity.
     */
    private Context context;

    public MaxHeightScrollView(Context context) {
        this(context, null);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = heightMeasureSpec;
        // If the context is not an Activity the cast throws, the exception is printed, and the
        // parent's height spec is used unchanged, so there is no cap.
        try {
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            int screenHeight = dm.heightPixels;
            // For example, a screen 2340 pixels tall limits the view to 780 pixels, and the
            // parent's own height limit is replaced, not combined with this one.
            expandSpec = MeasureSpec.makeMeasureSpec(screenHeight / 3, MeasureSpec.AT_MOST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
