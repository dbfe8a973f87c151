/*
 * Response to checking a verification code with a response code and a result; only the code has a
 * getter.
 */
package com.huawei.cipher.common.net.request.bean;

/**
 * 验证码校验响应
 */
public class VerifyCodeResult {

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
