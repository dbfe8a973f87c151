/*
 * Request to set the number's status together with a do-not-disturb window. All four values are
 * passed to the constructor and can only be read afterwards, since the class has no setters.
 */
package com.huawei.cipher.common.net.request.bean;

/**
 * 设置号码状态请求
 */
public class SetSockPuppetStatus {

    /**
     * 状态
     */
    private int status;

    /**
     * 访问令牌
     */
    private String accessToken;

    /**
     * 免打扰开始时间
     */
    private String startTime;

    /**
     * 免打扰结束时间
     */
    private String endTime;

    /**
     * startTime and endTime are stored exactly as given; their format is not checked here.
     */
    public SetSockPuppetStatus(int status, String accessToken, String startTime, String endTime) {
        this.status = status;
        this.accessToken = accessToken;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public int getStatus() {
        return status;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
