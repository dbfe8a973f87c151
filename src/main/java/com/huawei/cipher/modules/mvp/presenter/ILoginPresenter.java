package com.huawei.cipher.modules.mvp.presenter;

/**
 * Login
 */
public interface ILoginPresenter {
    /**
     * getVerifyCode
     */
    void getVerifyCode();
}
