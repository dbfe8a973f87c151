package com.huawei.cipher.modules.mvp.view;

/**
 * IAboutView
 */
public interface IAboutView {

    /**
     * showNewVersionTips
     */
    void showNewVersionTips(boolean show);

    /**
     * showInstallConfirmDlg
     * @param filePath filePath
     */
    void showInstallConfirmDlg(String filePath);

    /**
     * showProgressTips
     */
    void showProgressTips();

    /**
     * hideTips
     */
    void hideTips();

    /**
     * showDownloadConfirmDlg
     */
    void showDownloadConfirmDlg();

    /**
     * showToast
     * @param msg msg
     */
    void showToast(String msg);

    /**
     * jump2IntroducePage
     */
    void jump2IntroducePage();
}
