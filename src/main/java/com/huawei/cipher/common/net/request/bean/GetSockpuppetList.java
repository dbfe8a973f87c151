/*
 * Request for the number list, with the nonce fixed by the constructor and the access token added
 * afterwards through its setter, which stays null until then.
 */
package com.huawei.cipher.common.net.request.bean;

/**
 * 号码列表请求
 */
public class GetSockpuppetList {

    /**
     * 一次性口令
     */
    private String nonce;

    /**
     * 访问令牌
     */
    private String accessToken;

    public GetSockpuppetList(String nonce) {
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
