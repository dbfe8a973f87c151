package com.huawei.cipher.update;

/**
 * It is the callback notification of upgrade status information.
 * <pre>
 *   0.status
 *   1.dialog button event
 *   2.The callback of the downloaded package.
 * </pre>
 */
public interface IUpdateCallBack {

    /**
     * It is called when there is no upgrade.
     */
    void onNoUpdate();

    /**
     * Called when there is an update.
     *
     * @param updateInfo Update capability information
     * @param version    version information
     */
    void onUpdateGot(String version, String updateInfo);

    /**
     * Called in the case of cancel and [Download in background] buttons in the upgrade dialog box,
     * or before the download starts in the case of normal process.
     */
    void onReadyForDownload();

    /**
     * Called after the download is complete.
     *
     * @param path apk file path
     */
    void onReadyForInstall(String path);
}
