/*
 * Compares the density of a context's resources with the device density and can write the device
 * density back into that context's configuration and display metrics.
 */
package com.huawei.cipher.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * 屏幕密度工具：资源的 densityDpi 被改动（如系统显示大小设置）时恢复为设备的密度
 */
public class XSScreenDensityUtil {

    /**
     * 资源的 densityDpi 是否等于设备密度
     */
    public static boolean isNormalScreenDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi == getDeviceDensityDpi();
    }

    /**
     * 把资源的 densityDpi 重置为设备密度
     */
    public static void adjustScreenDensityDpi(Context context) {
        Resources res = context.getResources();
        int densityDpi = getDeviceDensityDpi();
        Configuration config = res.getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();
        config.densityDpi = densityDpi;
        dm.densityDpi = densityDpi;
        // Density is dpi over the 160 dpi baseline, so 480 dpi gives 3.0.
        dm.density = densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
        // Scaled density keeps the user's font scale, e.g. 3.0 times 1.15 gives 3.45 for text
        // sizes.
        dm.scaledDensity = dm.density * config.fontScale;
        // Applies the changed values to these resources only, so other contexts keep their own
        // density.
        res.updateConfiguration(config, dm);
    }

    /**
     * The stable device density from API 24; before that the system resources' density.
     */
    private static int getDeviceDensityDpi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and later this is the density the device reports independent of the
            // display-size setting.
            return DisplayMetrics.DENSITY_DEVICE_STABLE;
        }
        return Resources.getSystem().getDisplayMetrics().densityDpi;
    }
}
