/*
 * Forwards error-level log lines to android.util.Log under the given tag.
 */
package com.melrelix.esl.client.util;

import android.util.Log;

public class LogUtil {

    private LogUtil() {
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
