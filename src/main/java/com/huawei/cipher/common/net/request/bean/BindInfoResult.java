package com.huawei.cipher.common.net.request.bean;

import java.io.Serializable;

/**
 * 查询绑定信息响应
 */
public class BindInfoResult implements Serializable {

    /**
     * This ID is fixed. Changing it makes data serialized under the old ID fail to deserialize as
     * this class.
     */
    private static final long serialVersionUID = -5688089354653419431L;

    /**
     * 返回码
     */
    private String code;
    
    
    /**
     * 绑定手机号
     */
    private String phoneNum;
    
    
    /**
     * 密码本
     */
    private String sockpuppet;
    
    
    /**
     * 平台号码
     */
    private String platNum;
    
    
    /**
     * 终端类型
     */
    private int type;
    
    
    /**
     * 状态
     */
    private int status;
    
    
    /**
     * 返回码
     */
    @Deprecated
    private String result;
    
    
    /**
     * 修改绑定次数
     */
    private int modBoundTime;
    
    
    /**
     * 能修改绑定的最大次数
     */
    private int maxModTimes;
    
    
    /**
     * 开通或每次修改绑定携带密钥的扣费
     */
    private double perModCost;
    
    
    /**
     * 密钥的首次绑定费用
     */
    private double firstBoundCost;

    
    /**
     * 密钥服务开始时间
     */
    private String startTime;
    
    
    /**
     * 剩余时间
     */
    private long remainDate;
    
    
    /**
     * 缺省绑定密码本状态
     */
    private int shutdownStatus;
    
    
    /**
     * 缺省绑定密码本开始服务时间
     */
    private String shutdownStartTime;
    
    
    /**
     * 缺省绑定密码本前一个缺省密码本的结束时间
     */
    private String shutdownEndTime;
    
    
    /**
     * 密钥生效时间
     */
    private String proStartTime;
    
    
    /**
     * 密钥失效时间
     */
    private String proEndTime;
    
    
    /**
     * 初始化
     */
    public BindInfoResult() {}
    
    
    /**
     * 初始化
     * @param code
     * @param result
     */
    public BindInfoResult(String code, String result) {
        // Only code and result are filled. The int, long and double fields stay 0 and the other
        // strings stay null, so a 0 count or cost here does not mean the server sent 0.
        this.code = code;
        this.result = result;
    }

    
    
    /**
     * 初始化
     * @param sockpuppet
     * @param platNum
     * @param type
     * @param shutdownStatus
     */
    public BindInfoResult(String sockpuppet, String platNum, int type, int shutdownStatus) {
        // Only these four fields are set. code stays null, so callers cannot read success from an
        // object built this way.
        this.sockpuppet = sockpuppet;
        this.platNum = platNum;
        this.type = type;
        this.shutdownStatus = shutdownStatus;
    }
    
    
    /**
     * @return the sockpuppet
     */
    public String getSockpuppet() {
        return sockpuppet;
    }
    
    
    /**
     * @param sockpuppet the sockpuppet to set
     */
    public void setSockpuppet(String sockpuppet) {
        this.sockpuppet = sockpuppet;
    }
    
    
    /**
     * @return the platNum
     */
    public String getPlatNum() {
        return platNum;
    }

    
    /**
     * @param platNum the platNum to set
     */
    public void setPlatNum(String platNum) {
        this.platNum = platNum;
    }

    
    /**
     * @return the type
     */
    public int getType() {
        return type;
    }

    
    /**
     * @param type the type to set
     */
    public void setType(int type) {
        this.type = type;
    }

    
    /**
     * @return the status
     */
    public int getStatus() {
        return status;
    }

    
    /**
     * @param status the status to set
     */
    public void setStatus(int status) {
        this.status = status;
    }

    
    /**
     * @return the code
     */
    public String getCode() {
        return code;
    }
    
    
    /**
     * @param code the code to set
     */
    public void setCode(String code) {
        this.code = code;
    }
    
    
    /**
     * @return the result
     */
    @Deprecated
    public String getResult() {
        // result duplicates the meaning of code as a return code. New readers should use getCode.
        return result;
    }
    
    
    /**
     * @param result the result to set
     */
    @Deprecated
    public void setResult(String result) {
        this.result = result;
    }

    
    /**
     * @return the phoneNum
     */
    public String getPhoneNum() {
        return phoneNum;
    }

    
    /**
     * @param phoneNum the phoneNum to set
     */
    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    
    /**
     * @return the modBoundTime
     */
    public int getModBoundTime() {
        // Any value is stored. Nothing in this class keeps modBoundTime at or below maxModTimes.
        return modBoundTime;
    }

    
    /**
     * @param modBoundTime the modBoundTime to set
     */
    public void setModBoundTime(int modBoundTime) {
        this.modBoundTime = modBoundTime;
    }


    /**
     * @return the startTime
     */
    public String getStartTime() {
        return startTime;
    }


    /**
     * @param startTime the startTime to set
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }


    /**
     * @return the remainDate
     */
    public long getRemainDate() {
        return remainDate;
    }


    /**
     * @param remainDate the remainDate to set
     */
    public void setRemainDate(long remainDate) {
        // remainDate is a long here but a String in ApplySockpuppet and ModifySockPuppet, so
        // moving it between them needs a conversion.
        this.remainDate = remainDate;
    }


    /**
     * @return the shutdownStatus
     */
    public int getShutdownStatus() {
        // Without a setter call or the four-argument constructor, this is 0, the int default.
        return shutdownStatus;
    }


    /**
     * @param shutdownStatus the shutdownStatus to set
     */
    public void setShutdownStatus(int shutdownStatus) {
        this.shutdownStatus = shutdownStatus;
    }

    
    /**
     * @return the shutdownStartTime
     */
    public String getShutdownStartTime() {
        return shutdownStartTime;
    }

    
    /**
     * @param shutdownStartTime the shutdownStartTime to set
     */
    public void setShutdownStartTime(String shutdownStartTime) {
        this.shutdownStartTime = shutdownStartTime;
    }

    
    /**
     * @return the shutdownEndTime
     */
    public String getShutdownEndTime() {
        return shutdownEndTime;
    }

    
    /**
     * @param shutdownEndTime the shutdownEndTime to set
     */
    public void setShutdownEndTime(String shutdownEndTime) {
        this.shutdownEndTime = shutdownEndTime;
    }


    /**
     * @return the maxModTimes
     */
    public int getMaxModTimes() {
        return maxModTimes;
    }


    /**
     * @param maxModTimes the maxModTimes to set
     */
    public void setMaxModTimes(int maxModTimes) {
        this.maxModTimes = maxModTimes;
    }


    /**
     * @return the perModCost
     */
    public double getPerModCost() {
        // Costs are doubles, so they can carry binary rounding, for example 0.1 + 0.2 gives
        // 0.30000000000000004.
        return perModCost;
    }


    /**
     * @param perModCost the perModCost to set
     */
    public void setPerModCost(double perModCost) {
        this.perModCost = perModCost;
    }


    /**
     * @return the firstBoundCost
     */
    public double getFirstBoundCost() {
        return firstBoundCost;
    }


    /**
     * @param firstBoundCost the firstBoundCost to set
     */
    public void setFirstBoundCost(double firstBoundCost) {
        this.firstBoundCost = firstBoundCost;
    }


    /**
     * @return the proStartTime
     */
    public String getProStartTime() {
        return proStartTime;
    }


    /**
     * @param proStartTime the proStartTime to set
     */
    public void setProStartTime(String proStartTime) {
        this.proStartTime = proStartTime;
    }


    /**
     * @return the proEndTime
     */
    public String getProEndTime() {
        return proEndTime;
    }


    /**
     * @param proEndTime the proEndTime to set
     */
    public void setProEndTime(String proEndTime) {
        this.proEndTime = proEndTime;
    }


    /**
     * @see Object#toString
     */
    @Override
    public String toString() {
        // Fields are joined as they are, so unset strings print as "null" and unset numbers as 0.
        // firstBoundCost, proStartTime and proEndTime are not part of the output.
        return "BindInfoResult [code=" + code + ", phoneNum=" + phoneNum
                + ", sockpuppet=" + sockpuppet + ", platNum=" + platNum
                + ", type=" + type + ", status=" + status + ", result=" + result
                + ", modBoundTime=" + modBoundTime + ", maxModTimes="
                + maxModTimes + ", perModCost=" + perModCost
                + ", startTime=" + startTime + ", remainDate="
                + remainDate + ", shutdownStatus=" + shutdownStatus
                + ", shutdownStartTime=" + shutdownStartTime
                + ", shutdownEndTime=" + shutdownEndTime + "]";
    }

    
}
