/*
 * Authentication response carrying an access token, its lifetime, a response code, a password and
 * the phone number. phoneNum can be set but has no getter, and expireIn is a primitive, so it
 * reads 0 when never set.
 */
package com.huawei.cipher.common.net.request.bean;

/**
 * 鉴权响应
 */
public class AuthenticationResult {

    /**
     * 访问令牌
     */
    private String accessToken;

    /**
     * 有效期（秒）
     */
    private long expireIn;

    /**
     * 响应码
     */
    private String code;

    /**
     * 密码
     */
    private String pwd;

    /**
     * 手机号码
     */
    private String phoneNum;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * The lifetime is in seconds, so a value of 3600 stands for one hour.
     */
    public long getExpireIn() {
        return expireIn;
    }

    public void setExpireIn(long expireIn) {
        this.expireIn = expireIn;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
