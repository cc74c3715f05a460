/*
 * Stores and reads per-user strings in the private SharedPreferences file "esl_user"; the public
 * constants are the key names callers pass in.
 */
package com.melrelix.esl.client.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存用户相关数据的工具类
 */

public class SharedPreferencesUtil {

    private SharedPreferencesUtil() {

    }

    public static final String ACCOUNT = "account";
    public static final String IP_ADDRESS = "ip_address";
    public static final String PASSWORD = "password";
    public static final String TOKEN = "token";
    public static final String USING_SCENE = "using_scene";



    /**
     * Returns the stored string, or "" when the key has never been saved.
     */
    public static String getSaveDataFromSP(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("esl_user", Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }


    /**
     * Writes synchronously through commit and returns its result, true when the value reached
     * storage.
     */
    public static boolean saveDataToSP(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("esl_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        return editor.commit();
    }
}
