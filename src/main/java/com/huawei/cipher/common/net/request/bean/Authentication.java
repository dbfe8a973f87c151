/*
 * Authentication request that is filled field by field through setters: phone number, password,
 * the nonce sent by the server, realm and authentication user name. The class itself requires none
 * of them, and any field that is never set stays null.
 */
package com.huawei.cipher.common.net.request.bean;

/**
 * 鉴权请求
 */
public class Authentication {

    /**
     * 手机号码
     */
    private String phoneNum;

    /**
     * 密码
     */
    private String pwd;

    /**
     * 服务器下发的随机数
     */
    private String nonce;

    /**
     * 域
     */
    private String realm;

    /**
     * 鉴权用户名
     */
    private String authName;

    /**
     * The no-argument constructor lets the object be created before its values are known and
     * filled in afterwards.
     */
    public Authentication() {
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getRealm() {
        return realm;
    }

    public void setRealm(String realm) {
        this.realm = realm;
    }

    public String getAuthName() {
        return authName;
    }

    public void setAuthName(String authName) {
        this.authName = authName;
    }
}
