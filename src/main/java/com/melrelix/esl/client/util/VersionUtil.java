/*
 * Reads the app's version name from its installed package info.
 */
package com.melrelix.esl.client.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtil {

    private VersionUtil() {
    }

    /**
     * The manifest's versionName.
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package is not expected to fail; if it does, an empty name
            // is returned.
            return "";
        }
    }
}
