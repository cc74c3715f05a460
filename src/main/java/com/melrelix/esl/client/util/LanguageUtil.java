/*
 * Checks whether the device language is Chinese, and reads back the using-scene body that was
 * saved as JSON in SharedPreferences.
 */
package com.melrelix.esl.client.util;

import android.content.Context;

import com.google.gson.Gson;
import com.melrelix.esl.client.entity.UsingScene;

import java.util.Locale;

public class LanguageUtil {

    private LanguageUtil() {
    }

    public static boolean isZh() {
        // Only the language part is compared, so zh-CN and zh-TW both count.
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    /**
     * The goods field names of the scene saved at login.
     */
    public static UsingScene.BodyBean getLanguageEnvir(Context context) {
        String json = SharedPreferencesUtil.getSaveDataFromSP(context, SharedPreferencesUtil.USING_SCENE);
        // The stored JSON is parsed again on each call, and the result is handed to the overload
        // below.
        return getLanguageEnvir(new Gson().fromJson(json, UsingScene.class));
    }

    public static UsingScene.BodyBean getLanguageEnvir(UsingScene scene) {
        return scene.getBody();
    }
}
