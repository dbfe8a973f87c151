/*
 * Names the codes the HTTPS client compares replies against, in two groups. HTTP status values are
 * 200, 403, 423 and 500, with -1 for any other error. Message reply codes use 0 for success
 * without data, and their errors run from 1001 to 1026, plus 1689 and 500.
 */
package com.huawei.cipher.common.net;

/**
 * Each message code is written as HTTPS_MESSAGE_RESPONSE_SUC + n, and since that base is 0 the
 * value equals n; for example, HTTPS_MESSAGE_RESPONSE_ERROR_1010 is 0 + 1010 = 1010. The number
 * 500 appears in both groups, so a check must know whether it is reading an HTTP status or a
 * message code before matching it.
 */
public class XSHttpsResponseCodeUtil {

    /**
     * 请求成功，请求所希望的响应头或数据体将随此响应返回
     */
    public static final int HTTPS_RESPONSE_SUC = 200;

    /**
     * HTTP 403 Forbidden: the server understood the request but refuses to carry it out.
     */
    public static final int HTTPS_RESPONSE_ERROR_403 = 403;

    /**
     * HTTP 423 Locked, a status defined by WebDAV, kept here as a possible HTTPS reply.
     */
    public static final int HTTPS_RESPONSE_ERROR_423 = 423;

    /**
     * 服务器内部错误
     */
    public static final int HTTPS_RESPONSE_ERROR_500 = 500;

    /**
     * 其它错误
     */
    public static final int HTTPS_RESPONSE_ERROR_OTHER = -1;

    /**
     * 请求消息应答码，请求成功，没有数据响应
     */
    public static final int HTTPS_MESSAGE_RESPONSE_SUC = 0;

    /**
     * 参数校验不通过
     */
    public static final int HTTPS_MESSAGE_RESPONSE_ERROR_1001 = HTTPS_MESSAGE_RESPONSE_SUC + 1001;

    /**
     * 用户状态不正确
     */
    public static final int HTTPS_MESSAGE_RESPONSE_ERROR_1002 = HTTPS_MESSAGE_RESPONSE_SUC + 1002;

    /**
     * 发送验证码错误
     */
    public static final int HTTPS_MESSAGE_RESPONSE_ERROR_1003 = HTTPS_MESSAGE_RESPONSE_SUC + 1003;

    /**
     * 手机未订购S+业务
     */
    public static final int HTTPS_MESSAGE_RESPONSE_ERROR_1004 = HTTPS_MESSAGE_RESPONSE_SUC + 1004;

    /**
     * 校验码错误
     */
    public static final int HTTPS_MESSAGE_RESPONSE_ERROR_1005 = HTTPS_MESSAGE_RESPONSE_SUC + 1005;

    /**
     * 验证次数过多
     */
    public static final int HTTPS_MESSAGE_RESPONSE_ERROR_1006 = HTTPS_MESSAGE_RESPONSE_SUC + 1006;

    /**
     * 校验码已失效
     */
    public static final int HTTPS_MESSAGE_RESPONSE_ERROR_1007 = HTTPS_MESSAGE_RESPONSE_SUC + 1007;

    /**
     * 业务已取消/退定
     */
    public static final int HTTPS_MESSAGE_RESPONSE_ERROR_1008 = HTTPS_MESSAGE_RESPONSE_SUC + 1008;

    /**
     * 用户已被锁定
     */
    public static final int HTTPS_MESSAGE_RESPONSE_ERROR_1009 = HTTPS_MESSAGE_RESPONSE_SUC + 1009;

    /**
     * 该请求中包含的token已过期，失效
     */
    public static final int HTTPS_MESSAGE_RESPONSE_ERROR_1010 = HTTPS_MESSAGE_RESPONSE_SUC + 1010;

    /**
     * token已失效 ,该请求中包含的token正确，但是token的状态已失效，不能再使用
     */
    public static final int HTTPS_MESSAGE_RESPONSE_ERROR_1011 = HTTPS_MESSAGE_RESPONSE_SUC + 1011;

    /**
     * 请求不合法 ,该请求中包含的token错误，并导致用户的token已失效，不能再使用
     */
    public static final int HTTPS_MESSAGE_RESPONSE_ERROR_1012 = HTTPS_MESSAGE_RESPONSE_SUC + 1012;

    /**
     * 用户不在线
     */
    public static final int HTTPS_MESSAGE_RESPONSE_ERROR_1013 = HTTPS_MESSAGE_RESPONSE_SUC + 1013;

    /**
     * 未知用户
     */
    public static final int HTTPS_MESSAGE_RESPONSE_ERROR_1014 = HTTPS_MESSAGE_RESPONSE_SUC + 1014;

    /**
     * 该请求中包含的token正确但是已过期无法使用
     */
    public static final int HTTPS_MESSAGE_RESPONSE_ERROR_1015 = HTTPS_MESSAGE_RESPONSE_SUC + 1015;

    /**
     * 参数值校验错误 缺少必选参数
     */
    public static final int HTTPS_MESSAGE_RESPONSE_ERROR_1016 = HTTPS_MESSAGE_RESPONSE_SUC + 1016;

    /**
     * 不存在的号码
     */
    public static final int HTTPS_MESSAGE_RESPONSE_ERROR_1017 = HTTPS_MESSAGE_RESPONSE_SUC + 1017;

    /**
     * 非马甲号码
     */
    public static final int HTTPS_MESSAGE_RESPONSE_ERROR_1018 = HTTPS_MESSAGE_RESPONSE_SUC + 1018;

    /**
     * 重复添加
     */
    public static final int HTTPS_MESSAGE_RESPONSE_ERROR_1019 = HTTPS_MESSAGE_RESPONSE_SUC + 1019;

    /**
     * 业务服务器间鉴权失败
     */
    public static final int HTTPS_MESSAGE_RESPONSE_ERROR_1020 = HTTPS_MESSAGE_RESPONSE_SUC + 1020;

    /**
     * 号码登出失败
     */
    public static final int HTTPS_MESSAGE_RESPONSE_ERROR_1021 = HTTPS_MESSAGE_RESPONSE_SUC + 1021;

    /**
     * 校验验证码错误
     */
    public static final int HTTPS_MESSAGE_RESPONSE_ERROR_1022 = HTTPS_MESSAGE_RESPONSE_SUC + 1022;

    /**
     * 请求中应携带token而未携带
     */
    public static final int HTTPS_MESSAGE_RESPONSE_ERROR_1023 = HTTPS_MESSAGE_RESPONSE_SUC + 1023;

    /**
     * 服务器繁忙，稍后重试
     */
    public static final int HTTPS_MESSAGE_RESPONSE_ERROR_1024 = HTTPS_MESSAGE_RESPONSE_SUC + 1024;

    /**
     * 马甲号码不可用
     */
    public static final int HTTPS_MESSAGE_RESPONSE_ERROR_1025 = HTTPS_MESSAGE_RESPONSE_SUC + 1025;

    /**
     * 转接号码状态无效
     */
    public static final int HTTPS_MESSAGE_RESPONSE_ERROR_1026 = HTTPS_MESSAGE_RESPONSE_SUC + 1026;

    /**
     * Value 0 + 1689 = 1689, which lies outside the consecutive 1001 to 1026 run of the codes
     * above.
     */
    public static final int HTTPS_MESSAGE_RESPONSE_ERROR_1689 = HTTPS_MESSAGE_RESPONSE_SUC + 1689;

    /**
     * 服务器错误
     */
    public static final int HTTPS_MESSAGE_RESPONSE_ERROR_500 = HTTPS_MESSAGE_RESPONSE_SUC + 500;

}
