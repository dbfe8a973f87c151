package com.huawei.cipher.common.net.request.bean;

/**
 * 请求修改密码本（缺省绑定）
 */
public class ModifySockPuppet {
    
    
    /**
     * 访问令牌
     */
    private String accessToken;
    
    
    /**
     * 新密码本文件标识
     */
    private String newSockpuppet;


    /**
     * 密码本文件的生效时间
     */
    private String startTime;
    
    
    /**
     * 密码本过期前有效时间
     */
    private String remainDate;


    /**
     * @return the accessToken
     */
    public String getAccessToken() {
        // With only the default constructor, every field starts null, and nothing here checks that
        // any was set before the request is built.
        return accessToken;
    }


    /**
     * @param accessToken the accessToken to set
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }


    /**
     * @return the newSockpuppet
     */
    public String getNewSockpuppet() {
        return newSockpuppet;
    }


    /**
     * @param newSockpuppet the newSockpuppet to set
     */
    public void setNewSockpuppet(String newSockpuppet) {
        this.newSockpuppet = newSockpuppet;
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
        // remainDate is kept as the text it was given, with no parsing or range check.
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
