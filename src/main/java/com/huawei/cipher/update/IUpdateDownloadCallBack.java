package com.huawei.cipher.update;

/**
 * Package download callback.
 * <pre>
 *   1.progress callback
 *   2.success callback
 *   3.Failure callback
 * </pre>
 */
public interface IUpdateDownloadCallBack {

    /**
     * Called when the download starts.
     */
    void onDownloadStart();

    /**
     * The progress update.
     */
    void onPercent(int percent, long rcvLen, long fullLen);

    /**
     * The successful callback returns the storage path of the apk file.
     *
     * @param fileName File name
     */
    void onDownloadComplete(String fileName);

    /**
     * Callback when stopping.
     */
    void onDownloadStop();

    /**
     * Call back when failed.
     */
    void onDownloadFail(Throwable e, String message);
}
