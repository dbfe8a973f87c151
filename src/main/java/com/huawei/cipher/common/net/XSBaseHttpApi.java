/*
 * Defines the server paths for the /sockPuppet and login endpoints, and the set of request methods
 * a concrete HTTP client must supply to call them. getUrl turns one of these path constants into a
 * full address by putting an IP read from preferences in front of it. Each abstract request method
 * takes a Context, its input values and a listener typed to that call's result bean. The
 * authentication, logout and token-refresh calls also take a header listener, and
 * cancelRequestQueue lets callers drop pending requests by tag.
 */
package com.huawei.cipher.common.net;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.cipher.R;
import com.huawei.cipher.common.net.request.bean.ApplyServiceResult;
import com.huawei.cipher.common.net.request.bean.ApplySockpuppetResult;
import com.huawei.cipher.common.net.request.bean.Authentication;
import com.huawei.cipher.common.net.request.bean.AuthenticationResult;
import com.huawei.cipher.common.net.request.bean.BindInfoResult;
import com.huawei.cipher.common.net.request.bean.CalleeInfoResult;
import com.huawei.cipher.common.net.request.bean.GetSockpuppetListResult;
import com.huawei.cipher.common.net.request.bean.GetsockPuppetPwdResult;
import com.huawei.cipher.common.net.request.bean.ModifySockPuppetResult;
import com.huawei.cipher.common.net.request.bean.SetSockPuppetStatusResult;
import com.huawei.cipher.common.net.request.bean.StartServiceResult;
import com.huawei.cipher.common.net.request.bean.VerifyCodeResult;
import com.huawei.cipher.common.net.request.service.ResponseImp;
import com.huawei.cipher.common.util.XSPAlertDialog;
import com.huawei.cipher.common.util.XSPreferenceUtil;

/**
 * Holds only static members and abstract declarations, so a subclass must implement all seventeen
 * abstract methods; getUrl is the one concrete method. Every path constant begins with a slash,
 * which lets getUrl append it straight after the port.
 */
public abstract class XSBaseHttpApi {

    /**
     * Holds a host name, but getUrl builds addresses from a stored IP rather than from this value.
     */
    public static final String DOMAIN = "api.service.example";

    /**
     * init 初始化接口
     */
    public static final String INIT_URL = "/sockPuppet/startService";

    /**
     * 验证码
     */
    public static final String VERIFYCODE_URL = "/sockPuppet/verifyCode";

    /**
     * 查询绑定信息接口
     */
    public static final String QUERYBINDINFO_URL = "/sockPuppet/getBindInfo";

    /**
     * 申请业务接口
     */
    public static final String APPLYSERVICE_URL = "/sockPuppet/applyService";

    /**
     * 修改马甲号码
     */
    public static final String SOCKPUPPET_MODIFY_URL = "/sockPuppet/modSpNumber";

    /**
     * 马甲号码列表
     */
    public static final String GETSOCKPUPPETLIST_URL = "/sockPuppet/getSpList";

    /**
     * 申请马甲号码
     */
    public static final String APPLYSOCKPUPPET_URL = "/sockPuppet/applySockPuppet";

    /**
     * 查询绑定信息
     */
    public static final String GETBINDINFO_URL = "/sockPuppet/getSpInfo";

    /**
     * 用户鉴权接口
     */
    public static final String AUTHENTICATION_METHORD = "/login/sc";
    /**
     * Holds the same "/login/sc" path as AUTHENTICATION_METHORD, so either constant reaches the
     * same endpoint.
     */
    public static final String AUTHENTICATION_URL = "/login/sc";

    /**
     * 获取马甲密码
     */
    public static final String GETSOCKPUPPET_PWD_URL = "/sockPuppet/getSpPwd";

    /**
     * 解除马甲绑定关系状态变更接口
     */
    public static final String UNBIND_URL = "/sockPuppet/unbindSp";

    /**
     * 设置马甲状态
     */
    public static final String SET_SOCKPUPPET_STATE_URL = "/sockPuppet/setSpStatus";

    /**
     * 主叫号码获取接口
     */
    public static final String CALLING_URL = "/sockPuppet/callee";

    /**
     * 被叫号码获取接口
     */
    public static final String CALLEE_URL = "/sockPuppet/queryIsSp";

    /**
     * 马甲退出马甲业务登录接口
     */
    public static final String LOGOUT_URL = "/logout/sc";

    /**
     * 刷新token
     */
    public static final String TOKEN_REFRESH = "/sc/token";

    public static String getUrl(Context mContext, String iUrlType) {
        // Reads the preference set named "ACTION_IP". A missing "CODE_IP_ADDRESS_DEFAULT_USE" key
        // yields the empty default, which leads into the fallback branch below.
        XSPreferenceUtil.Preference iPreferenceIP = XSPreferenceUtil.getInstance(mContext, "ACTION_IP");
        String iIp = iPreferenceIP.getString("CODE_IP_ADDRESS_DEFAULT_USE", "");
        if (TextUtils.isEmpty(iIp)) {
            // The fallback address is used only for this call and is not written back. While the
            // preference stays empty, every call repeats this branch and shows a new alert dialog.
            iIp = "203.0.113.10";
            XSPAlertDialog iXSPAlertDialog = new XSPAlertDialog(mContext);
            // The dialog uses the Context passed in, with the tips title, the
            // str_error_domain_to_ip message, a confirm button and null as the last argument. The
            // method then returns the fallback address right away.
            iXSPAlertDialog.showAlertDialog(mContext.getString(R.string.str_base_title_tips), mContext.getString(R.string.str_error_domain_to_ip),
                    mContext.getString(R.string.str_confirm), null);
        }
        return "https://" + iIp + ":" + 443 + iUrlType;
    }

    /**
     * 初始化接口
     */
    protected abstract void initRequestHttp(Context context, String cipherNum, ResponseImp.OnHttpResponseListener<StartServiceResult> iRequestImpl);

    /**
     * 发送验证码
     */
    protected abstract void verifyCodeRequestHttp(Context context, String verifyCode, String nonce, ResponseImp.OnHttpResponseListener<VerifyCodeResult> iRequestImpl);

    /**
     * 申请业务接口
     */
    protected abstract void applyServiceRequestHttp(Context context, String nonce, ResponseImp.OnHttpResponseListener<ApplyServiceResult> iRequestImpl);

    /**
     * 用户绑定信息接口
     */
    protected abstract void queryBindInfoRequestHttp(Context context, String nonce, ResponseImp.OnHttpResponseListener<BindInfoResult> iRequestImpl);

    /**
     * 马甲号码列表
     */
    protected abstract void getSockpuppetListRequestHttp(Context context, String nonce, ResponseImp.OnHttpResponseListener<GetSockpuppetListResult> iRequestImpl);

    /**
     * 申请马甲号码
     */
    protected abstract void applySockpuppetRequestHttp(Context context, String nonce, String sockpuppet, ResponseImp.OnHttpResponseListener<ApplySockpuppetResult> iRequestImpl);

    /**
     * 查询绑定信息
     */
    protected abstract void getBindInfoRequestHttp(Context context, String strToken, ResponseImp.OnHttpResponseListener<BindInfoResult> iRequestImpl);

    /**
     * 用户鉴权接口
     */
    protected abstract void authenticationRequestHttp(Context context, Authentication iModle, ResponseImp.OnHttpResponseListener<AuthenticationResult> iRequestImpl,
                                                      ResponseImp.OnHttpHeadResponseListener<Authentication> iHeadRequestImpl);

    /**
     * 号码呼出接口
     */
    protected abstract void callingSockPuppetRequestHttp(Context context, String callee, ResponseImp.OnHttpResponseListener<CalleeInfoResult> iRequestImpl);

    /**
     * 号码呼入接口
     */
    protected abstract void calleeSockPuppetRequestHttp(Context context, String callee, ResponseImp.OnHttpResponseListener<CalleeInfoResult> iRequestImpl);

    /**
     * 修改马甲号码
     */
    protected abstract void modifySockPuppetRequestHttp(Context context, String newSockPuppet, ResponseImp.OnHttpResponseListener<ModifySockPuppetResult> iRequestImpl);

    /**
     * 获取马甲密码
     */
    protected abstract void getSockPuppetPwdRequestHttp(Context context, String nonce, ResponseImp.OnHttpResponseListener<GetsockPuppetPwdResult> iRequestImpl);

    /**
     * 解除马甲绑定关系
     */
    protected abstract void unbindSockPuppetRequestHttp(Context context, String strToken, ResponseImp.OnHttpResponseListener<BindInfoResult> iRequestImpl);

    /**
     * 设置马甲状态
     */
    protected abstract void setSockPuppetStateRequestHttp(Context context, int state, String startTime, String endTime,
                                                          ResponseImp.OnHttpResponseListener<SetSockPuppetStatusResult> iRequestImpl);

    /**
     * 退出马甲业务登录
     */
    protected abstract void logoutRequestHttp(Context context, ResponseImp.OnHttpResponseListener<BindInfoResult> iRequestImpl, ResponseImp.OnHttpHeadResponseListener<Integer> iHeadRequestImpl);

    /**
     * token刷新
     */
    protected abstract void tokenRefreshRequestHttp(Context context, ResponseImp.OnHttpResponseListener<AuthenticationResult> iRequestImpl,
                                                    ResponseImp.OnHttpHeadResponseListener<Integer> iHeadRequestImpl);

    /**
     * 取消指定tag的请求
     */
    protected abstract void cancelRequestQueue(Context context, Object requestObject);
}
