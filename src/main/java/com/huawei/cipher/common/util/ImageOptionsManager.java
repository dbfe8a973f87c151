/*
 * Keeps one shared image-loader configuration for contact portraits, which is built the first time
 * it is requested. The nested holder class delays creating the singleton until getInstance is
 * first called, and class initialization makes that happen once.
 */
package com.huawei.cipher.common.util;

import android.graphics.Bitmap;

import com.huawei.cipher.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ImageOptionsManager {

    private static class SingletonHolder {
        private static ImageOptionsManager instance = new ImageOptionsManager();
    }

    private ImageOptionsManager() {
    }

    public static ImageOptionsManager getInstance() {
        return SingletonHolder.instance;
    }

    private DisplayImageOptions contactPortraitDisplayOption;

    public DisplayImageOptions getContactPortraitDisplayOption() {
        // The options are built on the first call, and the same object is returned on every later
        // call.
        if (contactPortraitDisplayOption == null) {
            // Failed loads show the default avatar. Images are cached in memory and on disk,
            // follow their EXIF orientation, shrink by an integer sample factor, and decode as
            // RGB_565, which uses two bytes per pixel instead of four.
            contactPortraitDisplayOption = new DisplayImageOptions.Builder()
                    .showImageOnFail(R.drawable.hy_contact_avatar_default)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
        }
        return contactPortraitDisplayOption;
    }
}
