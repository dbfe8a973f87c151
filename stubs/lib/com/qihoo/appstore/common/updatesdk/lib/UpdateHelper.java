package com.qihoo.appstore.common.updatesdk.lib;

import android.content.Context;
import android.widget.Toast;

import com.huawei.cipher.R;

/**
 * Stand-in for the 360 app-store update SDK's UpdateHelper, which is not served here and would ask
 * a remote store. This stand-in makes no network call: a manual update check always tells the user
 * that no newer version exists.
 */
public class UpdateHelper {

    private static UpdateHelper sInstance;

    private Context mContext;

    private UpdateHelper() {
    }

    public static synchronized UpdateHelper getInstance() {
        if (sInstance == null) {
            sInstance = new UpdateHelper();
        }
        return sInstance;
    }

    /**
     * Keeps the application context for the messages. The theme colour is not used.
     */
    public void init(Context context, int themeColor) {
        mContext = context.getApplicationContext();
    }

    /**
     * Answers a manual check for packageName: there is no newer version. Nothing is shown before
     * init has been called.
     */
    public void manualUpdate(String packageName) {
        if (mContext == null) {
            return;
        }
        Toast.makeText(mContext, R.string.update_sdk_no_new_version, Toast.LENGTH_SHORT).show();
    }
}
