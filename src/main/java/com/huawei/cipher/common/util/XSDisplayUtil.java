/*
 * Reads the screen width and height in pixels from the display metrics of the given context's
 * resources.
 */
package com.huawei.cipher.common.util;

import android.content.Context;

/**
 * 屏幕尺寸工具
 */
public class XSDisplayUtil {

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度（像素）
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
