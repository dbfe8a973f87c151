package com.huawei.cipher.modules.mvp.presenter;

/**
 * VerifyCode
 */
public interface IVerifyCodePresenter {

    /**
     * setPhoneNum
     * @param num phoneNum
     */
    void setPhoneNum(String num);

    /**
     * setNonce
     * @param nonce nonce
     */
    void setNonce(String nonce);

    /**
     * reObtainVerifyCode
     */
    void reObtainVerifyCode();

    /**
     * submitVerifyCode
     */
    void submitVerifyCode();

    /**
     * cancelRequest
     */
    void cancelRequest();
}
