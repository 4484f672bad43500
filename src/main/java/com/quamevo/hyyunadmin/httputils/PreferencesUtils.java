/*
 * Reads and writes string entries in the app's private "config" preferences file, fetching the
 * preferences from the given Context on every call.
 */
package com.quamevo.hyyunadmin.httputils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的键值（登录信息、项目等）
 */
public class PreferencesUtils {
    private static final String NAME = "config";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    /**
     * Returns defValue when the key is absent; the two-argument form passes null.
     */
    public static String getString(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    /**
     * value 为 null 时删除该键
     */
    public static boolean putString(Context context, String key, String value) {
        // commit writes synchronously on the calling thread and returns whether the write
        // succeeded.
        return getPrefs(context).edit().putString(key, value).commit();
    }
}
