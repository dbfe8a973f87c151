package com.huawei.cipher.common.service;

/**
 * <dl>
 * <dt>XSTipsBarImpl.java</dt>
 * <dd>Description: TipsBar 接口类</dd>
 * <dd>Package: com.huawei.cipher.common.service</dd>
 * </dl>
 *
 */
public interface XSTipsBarImpl {
    
    /**
     * Show Progress TipsBar
     */
    void showProgressTipsBar();
    
    
    /**
     * Show Progress TipsBar With Number
     * 
     * @param progress
     */
    void showProgressTipsBar(int progress);
    
    
    /**
     * Show Progress TipsBar With Txt
     * 
     * @param message
     */
    void showProgressTipsBar(String message);
    
    
    /**
     * Show TipsBar With Txt
     * 
     * @param isTips
     * @param message
     */
    void showTips(boolean isTips, String message);
    
    
    /**
     * Show TipsBar With Res String
     * 
     * @param isTips
     * @param messageResId
     */
    void showTips(boolean isTips, int messageResId);
    
    
    /**
     * Hide TipsBar
     */
    void hideTips();
    
}
