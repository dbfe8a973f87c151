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
     * @param phoneNum phoneNum
     */
    void jump2VerifyCodePage(String phoneNum);

    /**
     * hideTips
     */
    void hideTips();
}
