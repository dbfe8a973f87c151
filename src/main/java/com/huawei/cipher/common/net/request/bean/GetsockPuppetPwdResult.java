/*
 * Response to the password request with a response code, an access token and a password, each
 * filled through a setter and null until set.
 */
package com.huawei.cipher.common.net.request.bean;

/**
 * 获取密码响应
 */
public class GetsockPuppetPwdResult {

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
}
