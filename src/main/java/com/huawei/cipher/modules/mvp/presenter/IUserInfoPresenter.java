package com.huawei.cipher.modules.mvp.presenter;

import com.huawei.cipher.common.net.request.bean.BindInfoResult;

/**
 * UserInfo
 */
public interface IUserInfoPresenter {
    /**
     * getPhoneNum
     * @return phoneNum
     */
    String getPhoneNum();

    /**
     * getBindInfo
     * @return bindInfo
     */
    BindInfoResult getBindInfo();

    /**
     * logout
     */
    void logout();

    /**
     * unBind
     */
    void unBind();
}
