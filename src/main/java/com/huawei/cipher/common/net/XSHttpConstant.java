/*
 * Assigns integer ids 0 through 11 to the kinds of HTTPS request the client makes, and fixes the
 * request timeout.
 */
package com.huawei.cipher.common.net;

/**
 * The ids run consecutively with no gaps, one per request kind. TIMEOUT_MS is 60 * 1000 = 60000
 * milliseconds, one minute. All values are compile-time constants, so the numbers are inlined into
 * the code that uses them.
 */
public class XSHttpConstant {
    /**
     * 初始化接口
     */
    public static final int HTTPS_TYPE_STARTSERVICEINFO = 0;

    /**
     * 验证码接口
     */
    public static final int HTTPS_TYPE_VERIFYCODEINFO = 1;

    /**
     * 查询绑定信息接口
     */
    public static final int HTTPS_TYPE_GETBINDINFO = 2;

    /**
     * 申请业务接口
     */
    public static final int HTTPS_TYPE_APPLYSERVICEINFO = 3;

    /**
     * 马甲号码列表
     */
    public static final int HTTPS_TYPE_GETSPLISTINFO = 4;

    /**
     * 申请马甲号码
     */
    public static final int HTTPS_TYPE_SOCKPUPPETINFO = 5;

    /**
     * 查询绑定信息
     */
    public static final int HTTPS_TYPE_GETSPINFO = 6;

    /**
     * 获取马甲密码
     */
    public static final int HTTPS_TYPE_GETSPPWD = 7;

    /**
     * 解除马甲绑定关系
     */
    public static final int HTTPS_TYPE_UNBINDSP = 8;

    /**
     * 设置马甲状态
     */
    public static final int HTTPS_TYPE_SETSPSTATUS = 9;

    /**
     * 号码呼出接口
     */
    public static final int HTTPS_TYPE_CALLOUTINFO = 10;

    /**
     * 号码呼入接口
     */
    public static final int HTTPS_TYPE_CALLINGINFO = 11;

    /**
     * Https请求超时时间(毫秒)
     */
    public static final int TIMEOUT_MS = 60 * 1000;
}
