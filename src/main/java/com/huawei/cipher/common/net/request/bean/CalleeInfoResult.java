/*
 * Response to a call request, holding only a response code.
 */
package com.huawei.cipher.common.net.request.bean;

/**
 * 呼叫响应
 */
public class CalleeInfoResult {

    /**
     * 响应码
     */
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
