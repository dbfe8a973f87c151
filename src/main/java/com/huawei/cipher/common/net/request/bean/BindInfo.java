/*
 * Request for binding information with a nonce fixed at construction and an access token added
 * later through its setter. The no-argument constructor leaves both fields null.
 */
package com.huawei.cipher.common.net.request.bean;

/**
 * 绑定信息请求
 */
public class BindInfo {

    /**
     * 一次性口令
     */
    private String nonce;

    /**
     * 访问令牌
     */
    private String accessToken;

    public BindInfo() {
    }

    public BindInfo(String nonce) {
        this.nonce = nonce;
    }

    public String getNonce() {
        return nonce;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
