package com.huawei.cipher.modules.mvp.presenter;

import android.app.Activity;

import com.huawei.cipher.modules.mvp.model.VersionInfo;
import com.huawei.cipher.update.IUpdateDownloadCallBack;

/**
 * IAboutPresenter
 */
public interface IAboutPresenter {
    /**
     * checkUpdate
     * @param activity activity
     */
    void checkUpdate(final Activity activity);

    /**
     * getVersionInfo
     * @return new version info
     */
    VersionInfo getVersionInfo();

    /**
     * isNeedUpdate
     * @return is need update
     */
    boolean isNeedUpdate();

    /**
     * download
     * @param cb callback
     */
    void download(final IUpdateDownloadCallBack cb);

    /**
     * install
     * @param apkPath apkPath
     */
    void install(String apkPath);
}
