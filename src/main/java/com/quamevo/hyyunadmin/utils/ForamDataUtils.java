/*
 * Pulls numbers out of text. getData returns the first decimal such as 12.5, otherwise the first
 * run of digits, otherwise an empty string; getFloat parses text to a float and gives 0 for
 * non-numbers.
 */
package com.quamevo.hyyunadmin.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForamDataUtils {

    /**
     * 提取其中的数字
     */
    public static String getData(String s) {
        String regEx = "(\\d+\\.\\d+)";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(s);
        // A decimal anywhere wins over an earlier integer, so "3 and 4.5" gives "4.5". Signs are
        // dropped, so "-5" gives "5".
        if (!m.find()) {
            regEx = "(\\d+)";
            p = Pattern.compile(regEx);
            m = p.matcher(s);
            if (m.find()) {
                String num = m.group(1);
                if (num == null) {
                    num = "";
                }
                return num;
            }
        } else {
            String num = m.group(1);
            if (num == null) {
                num = "";
            }
            return num;
        }
        return "";
    }

    /**
     * 转成数字，不是数字（如空串、"--"）时为 0
     */
    public static float getFloat(String s) {
        try {
            return Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
