/*
 * Turns a string into its MD5 hex digest through the platform MessageDigest.
 */
package com.quamevo.hyyunadmin.httputils;

import java.security.MessageDigest;

/**
 * 签名用 MD5：UTF-8 字节的 32 位小写十六进制
 */
public class MD5 {
    public static String GetMD5Code(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask maps each byte to 0..255, for example -1 to 255 and then "ff", so 16
                // bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
