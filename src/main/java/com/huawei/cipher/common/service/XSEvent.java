package com.huawei.cipher.common.service;

import android.content.Intent;

/**
 * <dl>
 * <dt>XSEvent.java</dt>
 * <dd>Description: Service通知接口</dd>
 * <dd>Package: com.huawei.cipher.common.service</dd>
 * </dl>
 *
 */
public interface XSEvent {
    
    /**
     * Service通知广播
     * @param intent
     */
    void onXSEvent(Intent intent);
}
