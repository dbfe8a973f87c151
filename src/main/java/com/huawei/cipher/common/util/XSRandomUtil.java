/*
 * Gives random integers in an inclusive range from one shared Random.
 */
package com.huawei.cipher.common.util;

import java.util.Random;

/**
 * 随机数工具
 */
public class XSRandomUtil {

    private static final Random RANDOM = new Random();

    /**
     * [min, max] 之间的随机整数，两端都包含
     */
    public static int getRandom(int min, int max) {
        // With min 1 and max 6, nextInt(6) yields 0 to 5, giving 1 to 6; max below min gives
        // nextInt a non-positive bound, which throws IllegalArgumentException.
        return min + RANDOM.nextInt(max - min + 1);
    }
}
