/*
 * Prefixes IMAGE_HOST to relative image paths and drops one leading slash, so "/Uploads/a.jpg"
 * becomes IMAGE_HOST + "Uploads/a.jpg". Null, empty and http(s) values come back unchanged.
 */
package com.quamevo.hyyunadmin.utils;

import android.text.TextUtils;

/**
 * 后台返回的图片相对路径（如 Uploads/...）转为完整地址
 */
public class UrlUtils {
    private static final String IMAGE_HOST = "https://server.example/";

    public static String getImageUrl(String path) {
        if (TextUtils.isEmpty(path) || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return IMAGE_HOST + (path.startsWith("/") ? path.substring(1) : path);
    }
}
