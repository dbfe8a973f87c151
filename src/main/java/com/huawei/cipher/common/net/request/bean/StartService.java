/*
 * Request to open the service for one phone number, which is given at construction and read-only
 * afterwards.
 */
package com.huawei.cipher.common.net.request.bean;

/**
 * 开通业务请求
 */
public class StartService {

    /**
     * 手机号码
     */
    private String phoneNumber;

    public StartService(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
