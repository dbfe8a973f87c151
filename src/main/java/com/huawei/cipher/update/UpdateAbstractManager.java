package com.huawei.cipher.update;

import android.app.Activity;
import android.content.Context;

/**
 * Base class of the update managers
 * <p>
 */
public abstract class UpdateAbstractManager {

    /**
     * Method of initializing SDK<br>
     *
     * @param activity context of upgrade
     */
    public abstract void init(Activity activity);

    /**
     * Whether an update is needed<br>
     *
     * @return Whether or not
     */
    public abstract boolean isNeedUpdate();

    /**
     * Judging whether it has been downloaded or not<br>
     *
     * @param context context
     * @return Whether the download has been completed
     */
    public abstract boolean isDownloaded(Context context);

    /**
     * Method of manual request check<br>
     *
     * @param context  context
     * @param callback Notify Upgrade Status Callback
     */
    public abstract void checkUpdate(Activity context, IUpdateCallBack callback);

    /**
     * Methods for updating<br>
     *
     * @param context  context
     * @param filePath File Path
     */
    public abstract void install(Context context, String filePath);

    /**
     * Method of downloading<br>
     *
     * @param context  context
     * @param listener Download status callback
     */
    public abstract void download(Context context, IUpdateDownloadCallBack listener);

    /**
     * Get Updated File Path<br>
     *
     * @param context Context
     * @return File Path
     */
    public abstract String getApkPath(Context context);
}
