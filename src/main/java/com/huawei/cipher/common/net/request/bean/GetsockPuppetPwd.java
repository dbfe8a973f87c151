/*
 * Request for the number's password, holding only a nonce given at construction.
 */
package com.huawei.cipher.common.net.request.bean;

/**
 * 获取密码请求
 */
public class GetsockPuppetPwd {

    /**
     * 一次性口令
     */
    private String nonce;

    public GetsockPuppetPwd(String nonce) {
        this.nonce = nonce;
    }

    public String getNonce() {
        return nonce;
    }
}
