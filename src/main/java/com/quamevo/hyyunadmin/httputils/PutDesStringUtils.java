/*
 * Builds an encrypted request string from a parameter map. It adds vc_timestamp, signs the sorted
 * non-empty key=value pairs plus a key with MD5, stores the result as sign, turns the whole map
 * into JSON with Gson and encrypts that with Des. Both added entries change the caller's map in
 * place.
 */
package com.quamevo.hyyunadmin.httputils;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class PutDesStringUtils {
    public static String putDesString(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        // The first ten digits of the millisecond clock give whole seconds: 1700000000123 becomes
        // 1700000000, and subtracting 123456 gives 1699876544.
        String currentTime = (System.currentTimeMillis()+"").substring(0, 10);
/**
 * 在map中传入key为vc_timestamp的值：客户端秒级时间减去123456
 */
        long timeLong = new Long(currentTime)-123456;
        currentTime= timeLong+"";

        //自定义key
        String key = "YOUR_SIGN_KEY";

        // This value is never empty, so at least one pair is appended below, and dropping the
        // trailing & cannot fail.
        map.put("vc_timestamp", currentTime);
/**
 * 对map中的所有键值对按key排序
 */
        List<Map.Entry<String, String>> infoIds =
                new ArrayList<Map.Entry<String, String>>(map.entrySet());

        // 排序
        Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>()
        {
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2)
            {
                // Keys are ordered by String.compareTo, so uppercase letters sort before lowercase
                // ones.
                return (o1.getKey()).toString().compareTo(o2.getKey());
            }
        });
/**
 * 将排序好的键值对以key=value&的形式拼接，跳过值为空的项
 */
        for (int i = 0; i < infoIds.size(); i++) {
            if (!TextUtils.isEmpty(infoIds.get(i).getValue())){
                // A standard map entry prints as key=value. Entries with a null or empty value are
                // left out of the signed text but still appear in the JSON.
                sb = sb.append( String.valueOf(infoIds.get(i).toString())+"&");
            }
        }

/**
 * 去掉末尾的&并拼接key
 */
        String src =sb.toString().substring(0,sb.toString().length()-1)+key;
/**
 * 使用MD5函数取得sign值并放入map
 */
        String sign = MD5.GetMD5Code(src);
        map.put("sign", sign);
        Gson gson = new Gson();
        String data = gson.toJson(map);

        /**
         * 调用加密函数进行整体加密。
         */
        String enString=null;
        Des crypt=new Des(key);
        try {
            // If encryption throws, the stack trace is printed and null is returned.
            enString =crypt.encrypt(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enString;
    }
}
