package com.huawei.cipher.common.net.request.bean;

/**
 * 被叫信息
 */
public class CalleeInfo {

    /**
     * 访问令牌
     */
    private String accessToken;
    /**
     * 被叫号码
     */
    private String callee;
    
    
    /**
     * @return the accessToken
     */
    public String getAccessToken() {
        // There is no constructor, so both fields stay null until set.
        return accessToken;
    }
    
    /**
     * @param accessToken the accessToken to set
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
    
    /**
     * @return the callee
     */
    public String getCallee() {
        return callee;
    }
    
    /**
     * @param callee the callee to set
     */
    public void setCallee(String callee) {
        this.callee = callee;
    }
    
}
