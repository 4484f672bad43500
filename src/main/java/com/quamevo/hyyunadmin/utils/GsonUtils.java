/*
 * Keeps one shared Gson instance for converting JSON to objects and back.
 */
package com.quamevo.hyyunadmin.utils;

import com.google.gson.Gson;

public class GsonUtils {
    private static final Gson gson = new Gson();

    /**
     * 解析失败时返回 null
     */
    public static <T> T jsonToObject(String json, Class<T> cls) {
        try {
            // Malformed JSON or a type mismatch is caught and yields null, so callers must check
            // for null.
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
