/*
 * Response to changing the number, carrying a response code, an access token, a password and the
 * platform number, each filled through a setter.
 */
package com.huawei.cipher.common.net.request.bean;

/**
 * 修改号码响应
 */
public class ModifySockPuppetResult {

    /**
     * 响应码
     */
    private String code;

    /**
     * 访问令牌
     */
    private String accessToken;

    /**
     * 密码
     */
    private String pwd;

    /**
     * 平台号码
     */
    private String platNum;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getPlatNum() {
        return platNum;
    }

    public void setPlatNum(String platNum) {
        this.platNum = platNum;
    }

    @Override
    public String toString() {
        // Only code and platNum are printed, so any log line built from toString leaves out the
        // access token and the password.
        return "ModifySockPuppetResult [code=" + code + ", platNum=" + platNum + "]";
    }
}
