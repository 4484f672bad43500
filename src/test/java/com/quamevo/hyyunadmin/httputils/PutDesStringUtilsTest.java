/*
 * Checks that putDesString turns a parameter map into a DES-encrypted, Base64-encoded JSON object
 * holding the original entries plus a timestamp and an MD5 signature. The test undoes each step
 * itself: it decrypts with the first eight key bytes, parses the JSON, then rebuilds the signature
 * from the decrypted timestamp.
 */
package com.quamevo.hyyunadmin.httputils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PutDesStringUtilsTest {
    private static final String KEY = "YOUR_SIGN_KEY";

    @Test
    public void encryptsTheSignedJsonOfTheMap() throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", "12");
        map.put("admin_name", "13800000001");
        map.put("remark", "");

        String encrypted = PutDesStringUtils.putDesString(map);

        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // DES in ECB mode with PKCS5 padding; the key is exactly the 8 bytes of KEY.substring(0,
        // 8).
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.substring(0, 8).getBytes(StandardCharsets.UTF_8), "DES"));
        String json = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        Map<String, String> sent = new Gson().fromJson(json, new TypeToken<Map<String, String>>() { }.getType());

        String timestamp = sent.get("vc_timestamp");
        // The timestamp sent is expected to be the current epoch seconds minus 123456, with up to
        // 5 seconds of slack for the time between the call and this line.
        long expected = System.currentTimeMillis() / 1000 - 123456;
        assertFalse(Math.abs(Long.parseLong(timestamp) - expected) > 5);
        // The signed string sorts keys alphabetically, skips remark because its value is empty,
        // joins the pairs with & and appends KEY with no separator.
        String src = "admin_name=13800000001&user_id=12&vc_timestamp=" + timestamp + KEY;
        // %032x keeps leading zeros, so the digest is always 32 lowercase hex digits.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(src.getBytes(StandardCharsets.UTF_8))));
        assertEquals(md5, sent.get("sign"));
        assertEquals("12", sent.get("user_id"));
        assertEquals("", sent.get("remark"));
        // Five entries are expected: the three put in, vc_timestamp and sign. remark is still sent
        // even though it is left out of the signature.
        assertEquals(5, sent.size());
    }
}
