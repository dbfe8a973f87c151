/*
 * Request body for applying for the service, holding only a one-time nonce that is set at
 * construction and never changed.
 */
package com.huawei.cipher.common.net.request.bean;

/**
 * 申请服务请求
 */
public class ApplyService {

    /**
     * 一次性口令
     */
    private String nonce;

    public ApplyService(String nonce) {
        this.nonce = nonce;
    }

    public String getNonce() {
        return nonce;
    }
}
