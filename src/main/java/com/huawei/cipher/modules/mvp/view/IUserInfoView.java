package com.huawei.cipher.modules.mvp.view;

/**
 * IUserInfoView
 */
public interface IUserInfoView {

    /**
     * showDlgTips
     * @param title title
     * @param tips tips
     */
    void showDlgTips(String title, String tips);

    /**
     * showErrTips
     * @param tips tips
     */
    void showErrTips(String tips);

    /**
     * jump2CipherChoicePage
     * @param requestCode requestCode
     */
    void jump2CipherChoicePage(int requestCode, boolean isModify);

    /**
     * jump2QrCodePage
     */
    void jump2QrCodePage();

    /**
     * jump2Sms
     */
    void jump2Sms();

    /**
     * jump2AboutPage
     */
    void jump2AboutPage();

    /**
     * jump2WelcomePage
     */
    void jump2WelcomePage();

    /**
     * jump2StatusSettingPage
     */
    void jump2StatusSettingPage();

    /**
     * jump2LoginPage
     */
    void jump2LoginPage();

    /**
     * showProgressBar
     */
    void showProgressBar();

    /**
     * hideTips
     */
    void hideTips();
}
