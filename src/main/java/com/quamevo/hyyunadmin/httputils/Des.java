/*
 * Holds a fixed key string and turns text into DES ciphertext encoded as Base64.
 */
package com.quamevo.hyyunadmin.httputils;

import com.quamevo.hyyunadmin.utils.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加密（DES/ECB/PKCS5Padding，密钥取 key 的前 8 个字节），结果为 Base64 字符串
 */
public class Des {
    private final String key;

    public Des(String key) {
        this.key = key;
    }

    public String encrypt(String data) throws Exception {
        // DESKeySpec throws if the key has fewer than 8 UTF-8 bytes, and padding rounds input up
        // to whole 8-byte blocks.
        DESKeySpec keySpec = new DESKeySpec(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
        return Base64.encode(cipher.doFinal(data.getBytes("UTF-8")));
    }
}
