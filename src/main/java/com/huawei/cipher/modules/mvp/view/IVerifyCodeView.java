package com.huawei.cipher.modules.mvp.view;

import com.huawei.cipher.common.net.request.bean.BindInfoResult;

/**
 * VerifyCode
 */
public interface IVerifyCodeView {

    /**
     * getVerifyCode
     * @return verifyCode
     */
    String getVerifyCode();

    /**
     * jump2CipherChoicePage
     * @param phoneNum phoneNum
     * @param nonce nonce
     * @param bindInfoResult bindInfoResult
     */
    void jump2CipherChoicePage(String phoneNum, String nonce, BindInfoResult bindInfoResult);

    /**
     * Shows an error tip to the user.
     */
    void showErrTips(String tips);

    /**
     * Starts the view's timer; stopTimer ends it.
     */
    void startTimer();

    void stopTimer();

    void jump2MainPage();

    /**
     * Shows progress tips; hideTips removes them.
     */
    void showProgressTips();

    void hideTips();
}
