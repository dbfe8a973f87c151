/*
 * Presenter contract for the status settings screen: one call applies the status and another
 * returns the current binding info.
 */
package com.huawei.cipher.modules.mvp.presenter;

import com.huawei.cipher.common.net.request.bean.BindInfoResult;

/**
 * CipherSetting
 */
public interface ICipherStatusPresenter {
    /**
     * setStatus
     */
    void setStatus();

    BindInfoResult getBindInfo();

}
