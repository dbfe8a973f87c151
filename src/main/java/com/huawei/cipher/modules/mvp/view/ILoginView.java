package com.huawei.cipher.modules.mvp.view;

/**
 * ILoginView
 */
public interface ILoginView {

    /**
     * getPhoneNum
     * @return phoneNum
     */
    String getPhoneNum();

    /**
     * showErrTips
     * @param tips tips
     */
    void showErrTips(String tips);

    /**
     * showProgressTips
     */
    void showProgressTips();

    /**
     * jump2VerifyCodePage
     * @param nonce nonce
     */
    void jump2VerifyCodePage(String nonce);

    /**
     * hideTips
     */
    void hideTips();
}
