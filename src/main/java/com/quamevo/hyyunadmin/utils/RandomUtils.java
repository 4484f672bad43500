/*
 * Builds strings of random decimal digits from one shared Random. Leading zeros stay, and a length
 * of 0 or less gives an empty string.
 */
package com.quamevo.hyyunadmin.utils;

import java.util.Random;

public class RandomUtils {
    private static final Random random = new Random();

    /**
     * length 位随机数字
     */
    public static String getRandomNum(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }
}
