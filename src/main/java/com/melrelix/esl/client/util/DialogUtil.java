/*
 * Shows a modal two-button question whose answer goes to a DialogCallback.
 */
package com.melrelix.esl.client.util;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.melrelix.esl.client.interfaces.DialogCallback;

public class DialogUtil {

    private DialogUtil() {
    }

    /**
     * A dialog that closes only through its two buttons, which call confirm or cancel.
     */
    public static void showDialog(Activity activity, int message, int ok, int cancel, final DialogCallback callback) {
        // message, ok and cancel are string resource ids passed straight to the builder, and the
        // callback must be non-null, because each button tap calls it.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(ok, (dialog, which) -> callback.confirm())
                .setNegativeButton(cancel, (dialog, which) -> callback.cancel())
                .setCancelable(false)
                .show();
    }
}
