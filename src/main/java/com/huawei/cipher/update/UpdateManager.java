package com.huawei.cipher.update;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import com.qihoo.appstore.common.updatesdk.lib.UpdateHelper;

/**
 * Singleton update manager backed by the update SDK
 * <p>
 */
public class UpdateManager extends UpdateAbstractManager {

    /**
     * Created on the first getInstance call and shared afterwards.
     */
    private static UpdateManager sInstance = null;

    private static final String TAG = UpdateManager.class.getSimpleName();

    private String mApkPath;

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        // The lock is taken only while the instance is still missing; the inner check stops two
        // threads from each creating one.
        if (sInstance == null) {
            synchronized (UpdateManager.class) {
                if (sInstance == null) {
                    sInstance = new UpdateManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * SDK init.
     */
    @Override
    public void init(Activity activity) {
        // The SDK is given the application context rather than the passed activity.
        UpdateHelper.getInstance().init(activity.getApplicationContext(), Color.parseColor("#4f4870"));
    }

    @Override
    public boolean isNeedUpdate() {
        // Always false; this class keeps no update state of its own.
        return false;
    }

    @Override
    public boolean isDownloaded(Context context) {
        return false;
    }

    /**
     * Starts the manual update flow of the update SDK; the callback is not used.
     */
    @Override
    public void checkUpdate(Activity context, IUpdateCallBack callback) {
        UpdateHelper.getInstance().manualUpdate(context.getApplicationContext().getPackageName());
    }

    /**
     * Starts the manual update flow of the update SDK.
     */
    @Override
    public void install(Context context, String filePath) {
        // The file path is not used; this starts the same manual flow as checkUpdate.
        UpdateHelper.getInstance().manualUpdate(context.getPackageName());
    }

    /**
     * Starts the manual update flow of the update SDK.
     */
    @Override
    public void download(Context context, IUpdateDownloadCallBack listener) {
        UpdateHelper.getInstance().manualUpdate(context.getPackageName());
    }

    /**
     * Get apk file path
     * 
     */
    @Override
    public String getApkPath(Context context) {
        return "";
    }
}
