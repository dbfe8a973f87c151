/*
 * Sets up the app's shared components when the process starts and releases most of them in
 * onTerminate: logging, contacts and their observer, HTTPS configuration, files, crash handling
 * and reporting, search, phone attribution data, the image cache, a phone-state service and the
 * call log. It also keeps a static registry of open activities keyed by string, so code anywhere
 * can finish one activity by key or every registered one at once.
 */
package com.huawei.cipher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;

import com.android.volley.toolbox.HttpsSSLManager;
import com.huawei.cipher.common.exception.CrashHandler;
import com.huawei.cipher.common.imageloader.ImageLoaderManager;
import com.huawei.cipher.common.log.LogApi;
import com.huawei.cipher.common.net.XSHttpUtil;
import com.huawei.cipher.common.util.XSFileUtil;
import com.huawei.cipher.common.util.XSThreadUtil;
import com.huawei.cipher.common.util.phoneattribution.MobileAttributionDB;
import com.huawei.cipher.modules.call.floatwindow.service.PhoneStateService;
import com.huawei.cipher.modules.call.util.CallLogManager;
import com.huawei.cipher.modules.contacts.ContactManager;
import com.huawei.cipher.modules.utils.search.XSSeachUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

public class CipherApplication extends Application {

    /**
     * debug/release
     */
    public static final boolean ISDEBUG = true;
    public static final String TAG = CipherApplication.class.getSimpleName();



    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes (50 MiB) is the first image-cache size tried; the
     * minimum below is 10,485,760 bytes (10 MiB), used as the fallback.
     */
    public static final int MAX_IMAGE_LOADER_CACHE_SIZE = 50 * 1024 * 1024;
    public static final int MIN_IMAGE_LOADER_CACHE_SIZE = 10 * 1024 * 1024;

    /**
     * Open activities keyed by a caller-chosen string; calling addActivity with a key already
     * present replaces the old entry without finishing it, so that activity can no longer be
     * reached through finishActivity or finishAllActivitys.
     */
    private static Map<String, Activity> activitys = new HashMap<>();

    public static void addActivity(String key, Activity activity) {
        if (key != null && activity != null) {
            activitys.put(key, activity);
        }
    }

    public static void removeActivity(String key) {
        if (key != null) {
            activitys.remove(key);
        }
    }

    public static void finishActivity(String key) {
        try {
            if (key != null) {
                if (activitys.containsKey(key)) {
                    Activity activity = activitys.get(key);
                    // The entry is removed before finish() is called, so the map stops holding the
                    // activity even if finish throws; any exception is printed and swallowed.
                    activitys.remove(key);
                    if (activity != null) activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void finishAllActivitys() {
        try {
            for (Activity activity : activitys.values()) {
                if (activity != null) activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // clear runs outside the try, so the registry is emptied even when a finish call throws
        // midway and leaves the remaining activities unfinished.
        activitys.clear();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        LogApi.init();

        ContactManager.getInstance(getApplicationContext()).init();
        ContactManager.getInstance(getApplicationContext()).registerObserver();

        // HurlHttpClientStack takes its HTTPS socket factory from HttpsSSLManager, so this has to
        // run before any HTTPS request is made.
        HttpsSSLManager.getInstance().init(getApplicationContext());

        XSFileUtil.initFile(getApplicationContext());

        CrashHandler.getInstance().init(getApplicationContext());

        XSSeachUtil.getInstance().init(getApplicationContext());

        CrashReport.initCrashReport(getApplicationContext(), BUGLY_ID, false);

        MobileAttributionDB.getInstance(getApplicationContext());

        // Fall back to a smaller image cache if the large one cannot be set up
        try {
            // If setting up the 50 MiB cache throws, the same init is retried with 10 MiB; if that
            // also throws, the error is printed and startup goes on without an image loader.
            ImageLoaderManager.init(this, MAX_IMAGE_LOADER_CACHE_SIZE);
        } catch (Exception e) {
            try {
                ImageLoaderManager.init(this, MIN_IMAGE_LOADER_CACHE_SIZE);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        startService(new Intent(getApplicationContext(), PhoneStateService.class));

        CallLogManager.getInstance(getApplicationContext()).init();
    }


    public static final String BUGLY_ID = "YOUR_BUGLY_APP_ID";



    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs here, before onCreate, so that classes in secondary dex files can
        // be loaded by everything onCreate initializes.
        MultiDex.install(this);
    }



    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated process environments and never on production
        // devices, so this teardown cannot be relied on there.
        LogApi.e(TAG, "onTerminate....");
        destroyCache();

        ContactManager.getInstance(getApplicationContext()).unRegisterObserver();
        finishAllActivitys();
        XSThreadUtil.getInstance().shutdown();
        XSHttpUtil.getInstance().cancelAllRequestQueue(getApplicationContext());
        LogApi.saveLastLogs();
        MobileAttributionDB.getInstance(getApplicationContext()).closeDB();

        super.onTerminate();
    }

    private void destroyCache() {
        ContactManager.getInstance(getApplicationContext()).releaseCache();
    }
}
