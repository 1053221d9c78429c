/*
 * Stores and reads int, float and string values in one private SharedPreferences file named by
 * SP_NAME. Each call fetches the file from the Context, so any Context of the app reaches the same
 * data.
 */
package com.norbenix.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in one preferences file.
 */
public class SharedPreferencesUtils {
    public static final String SP_NAME = "s668wan_sp";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void setInt(Context context, String key, int value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after a set already sees the new value.
        getSp(context).edit().putInt(key, value).apply();
    }

    //没有保存过返回0
    public static int getInt(Context context, String key) {
        return getSp(context).getInt(key, 0);
    }

    public static void setFloat(Context context, String key, float value) {
        getSp(context).edit().putFloat(key, value).apply();
    }

    public static void setString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    //没有保存过返回""
    public static String getString(Context context, String key) {
        return getSp(context).getString(key, "");
    }
}
