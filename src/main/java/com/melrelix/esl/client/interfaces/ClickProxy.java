/*
 * Wraps a click listener and drops clicks that come too soon after the last click it passed on.
 */
package com.melrelix.esl.client.interfaces;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on only when 500 ms have passed since the last one it passed, against double taps.
 */
public class ClickProxy implements View.OnClickListener {

    private static final long INTERVAL = 500;

    private final View.OnClickListener origin;
    /**
     * This starts at -500 so the first click always passes. Example: with clicks at 1000, 1300 and
     * 1600 ms, 1000 passes, 1300 is dropped (300 < 500) and 1600 passes (600). Dropped clicks do
     * not move the mark.
     */
    private long lastClickTime = -INTERVAL;

    public ClickProxy(View.OnClickListener origin) {
        this.origin = origin;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (now - lastClickTime >= INTERVAL) {
            lastClickTime = now;
            origin.onClick(v);
        }
    }
}
