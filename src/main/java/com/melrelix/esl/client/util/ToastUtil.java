/*
 * Shows short toasts, either a fresh one per call or one shared toast whose text is replaced and
 * shown again.
 */
package com.melrelix.esl.client.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.melrelix.esl.client.base.ESLApplication;

/**
 * 提示信息工具类
 */
public class ToastUtil {
    private static Toast toast;

    /**
     * Taken from ESLApplication when the class loads, so the application instance must exist
     * before first use.
     */
    private static Handler handler = ESLApplication.getInstance().getMainHandler();

    private ToastUtil() {

    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reuses one toast built on the application context. Cancel hides the current message, and the
     * show runs 200 ms later on the main handler with the new text.
     */
    public static void showToast(String message) {
        if (toast == null) {
            toast = Toast.makeText(ESLApplication.getInstance(), message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.cancel();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.show();
            }
        }, 200);

    }

}
