package com.huawei.cipher.modules.mvp.model;

/**
 * Version facts of the installed app, shown on the About screen.
 */
public class VersionInfo {
    private String versionName;
    private int versionCode;
    /**
     * When the package was last installed or updated, in milliseconds.
     */
    private long updateTime;

    public VersionInfo() {
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
