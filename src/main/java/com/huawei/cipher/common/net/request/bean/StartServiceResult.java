/*
 * Response to opening the service, carrying a response code and a one-time nonce, both filled
 * through setters and null until set.
 */
package com.huawei.cipher.common.net.request.bean;

/**
 * 开通业务响应
 */
public class StartServiceResult {

    /**
     * 响应码
     */
    private String code;

    /**
     * 一次性口令
     */
    private String nonce;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }
}
