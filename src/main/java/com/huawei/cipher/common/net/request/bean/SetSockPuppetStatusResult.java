/*
 * Response to setting the number's status with a response code and a result; result can be set but
 * has no getter.
 */
package com.huawei.cipher.common.net.request.bean;

/**
 * 设置号码状态响应
 */
public class SetSockPuppetStatusResult {

    /**
     * 响应码
     */
    private String code;

    /**
     * 结果
     */
    private String result;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
