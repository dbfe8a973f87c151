package com.huawei.cipher.common.net.request.bean;

/**
 * <dl>
 * <dt>ApplySockpuppet.java</dt>
 * <dd>Description: 申请密码本</dd>
 * <dd>Package: com.huawei.cipher.common.net.request.bean</dd>
 * </dl>
 *
 */
public class ApplySockpuppet {
    
    
    /**
     * 一次性口令 
     */
    private String nonce;
    
    
    /**
     * 密码本文件标识
     */
    private String sockpuppet;
    
    
    /**
     * 服务开始时间
     */
    private String startTime;
    
    
    /**
     * 服务剩余天数
     */
    private String remainDate;
    
    
    /**
     * 初始化
     */
    public ApplySockpuppet() {}
    
    
    /**
     * 初始化一次性口令
     * @param nonce
     */
    public ApplySockpuppet(String nonce) {
        // Only the nonce is set here; sockpuppet, startTime and remainDate stay null until their
        // setters are called.
        this.nonce = nonce;
    }


    /**
     * 初始化
     * @param nonce     一次性口令
     * @param sockpuppet    密码本
     * @param startTime     服务开始时间
     * @param remainDate    服务剩余年限
     */
    public ApplySockpuppet(String nonce, String sockpuppet, String startTime, String remainDate) {
        // Values are stored as given, with no check. remainDate is a string in this request, while
        // BindInfoResult holds the same name as a long.
        this.nonce = nonce;
        this.sockpuppet = sockpuppet;
        this.startTime = startTime;
        this.remainDate = remainDate;
    }


    /**
     * @return the nonce
     */
    public String getNonce() {
        return nonce;
    }


    /**
     * @param nonce the nonce to set
     */
    public void setNonce(String nonce) {
        this.nonce = nonce;
    }


    /**
     * @return the sockpuppet
     */
    public String getSockpuppet() {
        return sockpuppet;
    }


    /**
     * @param sockpuppet the sockpuppet to set
     */
    public void setSockpuppet(String sockpuppet) {
        this.sockpuppet = sockpuppet;
    }

    
    /**
     * @return the startTime
     */
    public String getStartTime() {
        return startTime;
    }


    /**
     * @param startTime the startTime to set
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }


    /**
     * @return the remainDate
     */
    public String getRemainDate() {
        return remainDate;
    }


    /**
     * @param remainDate 
     *         the remainDate to set
     */
    public void setRemainDate(String remainDate) {
        this.remainDate = remainDate;
    }
    
}
