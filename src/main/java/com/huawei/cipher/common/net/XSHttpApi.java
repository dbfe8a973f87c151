/*
 * Builds and sends the app's HTTP calls to the AS server through Volley, and hands each outcome to
 * an OnHttpResponseListener supplied by the caller. Each public method follows the same path. It
 * checks the Context and the required strings, resolves the endpoint with the inherited getUrl,
 * and fills a request bean, some of whose values come from XSStorageUtil or preferences. It then
 * wraps the caller's listener in a Volley success listener and an error listener, builds a POST
 * request, tags it, cancels anything queued under that tag and adds the new request through
 * XSHttpUtil. getInstance hands out one shared object, and isShouldCache is the only per-instance
 * state every method reads.
 */
package com.huawei.cipher.common.net;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.huawei.cipher.common.httprequest.ApplyServiceRequest;
import com.huawei.cipher.common.httprequest.ApplySockpuppetRequest;
import com.huawei.cipher.common.httprequest.AuthenticationRequest;
import com.huawei.cipher.common.httprequest.CalleeRequest;
import com.huawei.cipher.common.httprequest.CallingRequest;
import com.huawei.cipher.common.httprequest.GetBindInfoRequest;
import com.huawei.cipher.common.httprequest.GetSockpuppetListRequest;
import com.huawei.cipher.common.httprequest.GetSockpuppetPwdRequest;
import com.huawei.cipher.common.httprequest.InitRequestImpl;
import com.huawei.cipher.common.httprequest.LogoutRequest;
import com.huawei.cipher.common.httprequest.ModifySockpuppetRequest;
import com.huawei.cipher.common.httprequest.QueryBindInfoRequest;
import com.huawei.cipher.common.httprequest.SetSockpuppetStatusRequest;
import com.huawei.cipher.common.httprequest.TokenRefreshRequest;
import com.huawei.cipher.common.httprequest.UnBindInfoRequest;
import com.huawei.cipher.common.httprequest.VerifyCodeRequest;
import com.huawei.cipher.common.log.LogApi;
import com.huawei.cipher.common.net.request.bean.ApplyService;
import com.huawei.cipher.common.net.request.bean.ApplyServiceResult;
import com.huawei.cipher.common.net.request.bean.ApplySockpuppet;
import com.huawei.cipher.common.net.request.bean.ApplySockpuppetResult;
import com.huawei.cipher.common.net.request.bean.Authentication;
import com.huawei.cipher.common.net.request.bean.AuthenticationResult;
import com.huawei.cipher.common.net.request.bean.BindInfo;
import com.huawei.cipher.common.net.request.bean.BindInfoResult;
import com.huawei.cipher.common.net.request.bean.CalleeInfo;
import com.huawei.cipher.common.net.request.bean.CalleeInfoResult;
import com.huawei.cipher.common.net.request.bean.GetSockpuppetList;
import com.huawei.cipher.common.net.request.bean.GetSockpuppetListResult;
import com.huawei.cipher.common.net.request.bean.GetsockPuppetPwd;
import com.huawei.cipher.common.net.request.bean.GetsockPuppetPwdResult;
import com.huawei.cipher.common.net.request.bean.ModifySockPuppet;
import com.huawei.cipher.common.net.request.bean.ModifySockPuppetResult;
import com.huawei.cipher.common.net.request.bean.SetSockPuppetStatus;
import com.huawei.cipher.common.net.request.bean.SetSockPuppetStatusResult;
import com.huawei.cipher.common.net.request.bean.StartService;
import com.huawei.cipher.common.net.request.bean.StartServiceResult;
import com.huawei.cipher.common.net.request.bean.VerifyCode;
import com.huawei.cipher.common.net.request.bean.VerifyCodeResult;
import com.huawei.cipher.common.net.request.service.ResponseImp.OnHttpHeadResponseListener;
import com.huawei.cipher.common.net.request.service.ResponseImp.OnHttpResponseListener;
import com.huawei.cipher.common.net.request.service.ResponseImp.ResponseListener;
import com.huawei.cipher.common.util.XSNetworkUtil;
import com.huawei.cipher.common.util.XSPreferenceUtil;
import com.huawei.cipher.common.util.XSTimeUtil;
import com.huawei.cipher.modules.call.util.XSCallUtil;
import com.huawei.cipher.modules.utils.XSCodeUtil;

/**
 * 网络请求的实现类（单例），各请求结果通过回调接口返回
 *
 */
public class XSHttpApi extends XSBaseHttpApi {

    /**
     * Log tag passed to every LogApi call in this class; it is the simple class name, so log lines
     * show "XSHttpApi".
     */
    public static final String TAG = XSHttpApi.class.getSimpleName();

    /**
     * Filled lazily by getInstance and stays null until the first call; after that the same object
     * is returned.
     */
    private static XSHttpApi instance = null;

    // 默认情况下request是否应该被缓存
    private final boolean isShouldCache; 

    /**
     * Sets isShouldCache to true exactly once. Because the field is final, every request built by
     * this instance gets setShouldCache(true), which in Volley allows the response to be kept in
     * the queue's cache.
     */
    public XSHttpApi() {
        isShouldCache = true;
    }

    /**
     * Synchronized on the class, so two threads calling this before the instance exists cannot
     * each create one. Objects made directly with the public constructor are separate from this
     * shared instance.
     */
    public synchronized static XSHttpApi getInstance() {
        if (null == instance) {
            instance = new XSHttpApi();
        }
        return instance;
    }

    /**
     * 向AS服务器发送 initial 请求方法，执行结果通过回调接口返回
     * 
     * @param mContext
     * @param cipherNum
     * @param responseListener
     */
    @Override
    public void initRequestHttp(Context mContext, String cipherNum,
            OnHttpResponseListener<StartServiceResult> responseListener) {
        // A null Context makes the whole call a no-op. No request is sent and neither callback
        // runs, so a caller waiting on responseListener hears nothing back.
        if (null != mContext) {
            // TextUtils.isEmpty treats null and "" the same. Either one logs an error and returns
            // before any request exists, again without calling responseListener.
            if (TextUtils.isEmpty(cipherNum)) {
                LogApi.e(TAG, "phoneNum is null.");
                return;
            }

            // getUrl and INIT_URL come from XSBaseHttpApi; the Context is passed through so the
            // base class can build the full address for this endpoint.
            final String url = getUrl(mContext, INIT_URL);

            LogApi.e(TAG, "InitRequestHttp url = " + url);

            // The bean carries cipherNum as the request's data; how it becomes the POST body is up
            // to InitRequestImpl.
            final StartService bean = new StartService(cipherNum);

            // Adapts the request's typed callback to the caller's listener and forwards the tag
            // unchanged. The null check means a caller may pass a null listener: the request is
            // still sent and its result is simply dropped.
            ResponseListener<StartServiceResult> listener = new ResponseListener<StartServiceResult>() {
                @Override
                public void onResponse(int tag, StartServiceResult bean) {
                    if (null != responseListener) {
                        responseListener.onResponse(tag, bean);
                    }
                }
            };

            // Every Volley failure is reported with the fixed code -1 instead of a request tag, so
            // a caller can only tell which call failed by which listener instance was invoked.
            ErrorListener errorListener = new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (null != responseListener) {
                        responseListener.onErrorResponse(-1, error);
                    }
                }
            };

            // All sixteen requests built in this class use POST; the bean is handed to the request
            // object, which turns it into the body.
            final InitRequestImpl request = new InitRequestImpl(Method.POST, url, listener, errorListener, bean);

            // Uses the instance-wide flag rather than a per-call choice, so caching cannot differ
            // between calls of one method.
            request.setShouldCache(isShouldCache);
            // The tag has to be set before the cancel call below, because that call receives
            // request.getTag(), and Volley's getTag returns null until setTag has run.
            request.setTag(XSHttpUtil.TAG_INIT);

            // The cancel is issued before the new request is added. With the calls reversed, the
            // same tag would be cancelled while the new request was already in the queue.
            XSHttpUtil.getInstance().cancelRequestQueue(mContext, request.getTag());

            // Queues the request. The result arrives later through the two listeners above rather
            // than as a return value, which is why the method returns void.
            XSHttpUtil.getInstance().addRequestQueue(mContext, request);
        }
    }

    /**
     * 请求验证码请求，发送 verifyCode, nonce到AS服务器，执行结果通过回调接口返回
     * 
     * @param mContext
     * @param verifyCode
     * @param nonce
     * @param responseListener
     */
    @Override
    public void verifyCodeRequestHttp(Context mContext, String verifyCode, String nonce,
            OnHttpResponseListener<VerifyCodeResult> responseListener) {
        // Same guard shape as initRequestHttp, but two strings are required here; if either
        // verifyCode or nonce is null or empty, nothing is sent and no callback runs.
        if (null != mContext) {
            if (TextUtils.isEmpty(verifyCode) || TextUtils.isEmpty(nonce)) {
                LogApi.e(TAG, "verifyCode or nonce is null.");
                return;
            }
            // Logs only that a code arrived, never its value.
            LogApi.i(TAG, "verifyCode received.");

            final String url = getUrl(mContext, VERIFYCODE_URL);

            LogApi.e(TAG, "isShouldCache url = " + url);

            // VerifyCode takes the code first and the nonce second. Swapping the two arguments
            // would still compile but would fill the wrong fields.
            final VerifyCode bean = new VerifyCode(verifyCode, nonce);

            ResponseListener<VerifyCodeResult> listener = new ResponseListener<VerifyCodeResult>() {
                @Override
                public void onResponse(int tag, VerifyCodeResult bean) {
                    if (null != responseListener) {
                        responseListener.onResponse(tag, bean);
                    }
                }
            };

            ErrorListener errorListener = new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (null != responseListener) {
                        responseListener.onErrorResponse(-1, error);
                    }
                }
            };

            final VerifyCodeRequest request = new VerifyCodeRequest(Method.POST, url, listener, errorListener, bean);

            request.setShouldCache(isShouldCache);
            // TAG_VERIFYCODE keeps this request's cancellation separate from the other kinds, so a
            // repeat verify call does not cancel a pending init or bind query.
            request.setTag(XSHttpUtil.TAG_VERIFYCODE);

            XSHttpUtil.getInstance().cancelRequestQueue(mContext, request.getTag());

            XSHttpUtil.getInstance().addRequestQueue(mContext, request);
        }
    }

    /**
     * 查询绑定信息请求。发送 nonce 到AS服务器，执行结果通过回调接口返回
     * 
     * @param mContext
     * @param nonce
     * @param responseListener
     */
    @Override
    public void queryBindInfoRequestHttp(Context mContext, String nonce,
            OnHttpResponseListener<BindInfoResult> responseListener) {
        // A null Context skips everything, as in the methods above.
        if (null != mContext) {
            // The nonce is the only input, so an empty one ends the call with just a log line.
            if (TextUtils.isEmpty(nonce)) {
                LogApi.e(TAG, "nonce is null.");
                return;
            }

            final String url = getUrl(mContext, QUERYBINDINFO_URL);

            LogApi.e(TAG, "queryBindInfoRequestHttp url = " + url);

            // Here BindInfo is built from the nonce alone. getBindInfoRequestHttp,
            // unbindSockPuppetRequestHttp, logoutRequestHttp and tokenRefreshRequestHttp instead
            // use the no-argument constructor plus an access token.
            final BindInfo bean = new BindInfo(nonce);

            ResponseListener<BindInfoResult> listener = new ResponseListener<BindInfoResult>() {
                @Override
                public void onResponse(int tag, BindInfoResult bean) {
                    if (null != responseListener) {
                        responseListener.onResponse(tag, bean);
                    }
                }
            };

            ErrorListener errorListener = new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (null != responseListener) {
                        responseListener.onErrorResponse(-1, error);
                    }
                }
            };

            // QueryBindInfoRequest and GetBindInfoRequest both deliver a BindInfoResult, but they
            // go to different URLs under different tags, so neither cancels the other.
            final QueryBindInfoRequest request = new QueryBindInfoRequest(Method.POST, url, listener, errorListener,
                    bean);

            request.setShouldCache(isShouldCache);
            request.setTag(XSHttpUtil.TAG_QUERYBINDINFO);

            XSHttpUtil.getInstance().cancelRequestQueue(mContext, request.getTag());

            XSHttpUtil.getInstance().addRequestQueue(mContext, request);
        }
    }

    /**
     * 启动服务请求，发送 nonce 到AS服务器，执行结果通过回调接口返回
     * 
     * @param mContext
     * @param nonce
     * @param responseListener
     */
    @Override
    public void applyServiceRequestHttp(Context mContext, String nonce,
            OnHttpResponseListener<ApplyServiceResult> responseListener) {
        if (null != mContext) {
            // An empty nonce stops the call before the URL is resolved.
            if (TextUtils.isEmpty(nonce)) {
                LogApi.e(TAG, "nonce is null.");
                return;
            }

            final String url = getUrl(mContext, APPLYSERVICE_URL);

            LogApi.e(TAG, "applyServiceRequestHttp url = " + url);

            // The nonce is the only data this request carries; ApplyServiceRequest decides how it
            // is sent.
            final ApplyService bean = new ApplyService(nonce);

            ResponseListener<ApplyServiceResult> listener = new ResponseListener<ApplyServiceResult>() {
                @Override
                public void onResponse(int tag, ApplyServiceResult bean) {
                    if (null != responseListener) {
                        responseListener.onResponse(tag, bean);
                    }
                }
            };

            ErrorListener errorListener = new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (null != responseListener) {
                        responseListener.onErrorResponse(-1, error);
                    }
                }
            };

            final ApplyServiceRequest request = new ApplyServiceRequest(Method.POST, url, listener, errorListener,
                    bean);

            request.setShouldCache(isShouldCache);
            // TAG_APPLYSERVICE differs from TAG_INIT, so starting the service does not cancel a
            // pending init request.
            request.setTag(XSHttpUtil.TAG_APPLYSERVICE);

            XSHttpUtil.getInstance().cancelRequestQueue(mContext, request.getTag());

            XSHttpUtil.getInstance().addRequestQueue(mContext, request);
        }
    }

    /**
     * 查询可用小号列表接口。发送 nonce（为空时发送 token）到AS服务器，执行结果通过回调接口返回
     * 
     * @param mContext
     * @param nonce
     * @param responseListener
     */
    @Override
    public void getSockpuppetListRequestHttp(Context mContext, String nonce,
            OnHttpResponseListener<GetSockpuppetListResult> responseListener) {
        // Unlike most methods here, there is no early return on an empty nonce. The request is
        // sent either way, with the stored token as the fallback credential.
        if (null != mContext) {
            final String url = getUrl(mContext, GETSOCKPUPPETLIST_URL);

            LogApi.e(TAG, "getSockpuppetListRequestHttp url = " + url);

            // The nonce goes into the bean even when it is empty, so an empty nonce and an access
            // token end up set together.
            final GetSockpuppetList bean = new GetSockpuppetList(nonce);
            // Example: with nonce null, the phone number is read from XSStorageUtil and the token
            // stored for that number is set on the bean. With nonce "abc", no token is looked up
            // and the bean holds only the nonce.
            if (TextUtils.isEmpty(nonce)) {
                // The token is keyed by the stored phone number, so this fallback only yields a
                // token if a phone number and a token for it were saved earlier.
                String phoneNum = XSStorageUtil.getInstance().getPhoneNum(mContext);
                String token = XSStorageUtil.getInstance().getToken(mContext, phoneNum);
                bean.setAccessToken(token);
            }
            ResponseListener<GetSockpuppetListResult> listener = new ResponseListener<GetSockpuppetListResult>() {
                @Override
                public void onResponse(int tag, GetSockpuppetListResult bean) {
                    if (null != responseListener) {
                        responseListener.onResponse(tag, bean);
                    }
                }
            };

            ErrorListener errorListener = new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (null != responseListener) {
                        responseListener.onErrorResponse(-1, error);
                    }
                }
            };

            final GetSockpuppetListRequest request = new GetSockpuppetListRequest(Method.POST, url, listener,
                    errorListener, bean);

            request.setShouldCache(isShouldCache);
            // Repeated list queries share TAG_SOCKPUPPETLIST, so a new one replaces one still
            // queued.
            request.setTag(XSHttpUtil.TAG_SOCKPUPPETLIST);

            XSHttpUtil.getInstance().cancelRequestQueue(mContext, request.getTag());

            XSHttpUtil.getInstance().addRequestQueue(mContext, request);
        }
    }

    /**
     * 申请小号接口。发送 nonce , sockpuppet, starTime, remainDate(天数) 到AS服务器，执行结果通过回调接口返回
     * 
     * @param mContext
     * @param nonce
     * @param sockpuppet
     * @param responseListener
     */
    @Override
    public void applySockpuppetRequestHttp(Context mContext, String nonce, String sockpuppet,
            OnHttpResponseListener<ApplySockpuppetResult> responseListener) {
        if (null != mContext) {
            // Only the nonce is required; sockpuppet is passed on even if null or empty.
            if (TextUtils.isEmpty(nonce)) {
                LogApi.e(TAG, "nonce is null.");
                return;
            }

            final String url = getUrl(mContext, APPLYSOCKPUPPET_URL);

            LogApi.e(TAG, "applySockpuppetRequestHttp url = " + url);

            // The start time is taken at the moment of the call, in the UTC form XSTimeUtil
            // returns, so a retry sends a new value.
            String startTime = XSTimeUtil.getUTCTime();
            // Fixed at "2" for every call; modifySockPuppetRequestHttp sends the same value.
            String remainDate = "2"; // 天数设置

            // The argument order nonce, sockpuppet, startTime, remainDate must match
            // ApplySockpuppet's constructor, because all four are Strings and a swap would still
            // compile.
            final ApplySockpuppet bean = new ApplySockpuppet(nonce, sockpuppet, startTime, remainDate);

            ResponseListener<ApplySockpuppetResult> listener = new ResponseListener<ApplySockpuppetResult>() {
                @Override
                public void onResponse(int tag, ApplySockpuppetResult bean) {
                    if (null != responseListener) {
                        responseListener.onResponse(tag, bean);
                    }
                }
            };

            ErrorListener errorListener = new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (null != responseListener) {
                        responseListener.onErrorResponse(-1, error);
                    }
                }
            };

            final ApplySockpuppetRequest request = new ApplySockpuppetRequest(Method.POST, url, listener, errorListener,
                    bean);

            request.setShouldCache(isShouldCache);
            // A second apply call cancels the first if it is still queued, because both carry
            // TAG_APPLY_SOCKPUPPET.
            request.setTag(XSHttpUtil.TAG_APPLY_SOCKPUPPET);

            XSHttpUtil.getInstance().cancelRequestQueue(mContext, request.getTag());

            XSHttpUtil.getInstance().addRequestQueue(mContext, request);
        }
    }

    /**
     * 查询小号绑定信息的接口。发送 token 到AS服务器，执行结果通过回调接口返回
     * 
     * @param mContext
     * @param token
     * @param responseListener
     */
    @Override
    public void getBindInfoRequestHttp(Context mContext, String token,
            OnHttpResponseListener<BindInfoResult> responseListener) {
        if (null != mContext) {
            // Here the caller supplies the token and it is checked. logoutRequestHttp and
            // tokenRefreshRequestHttp read it from storage with no such check.
            if (TextUtils.isEmpty(token)) {
                LogApi.e(TAG, "token is null.");
                return;
            }

            final String url = getUrl(mContext, GETBINDINFO_URL);

            LogApi.e(TAG, "getBindInfoRequestHttp url = " + url);

            // An empty BindInfo whose only field set here is the access token.
            final BindInfo bean = new BindInfo();
            bean.setAccessToken(token);

            ResponseListener<BindInfoResult> listener = new ResponseListener<BindInfoResult>() {
                @Override
                public void onResponse(int tag, BindInfoResult bean) {
                    if (null != responseListener) {
                        responseListener.onResponse(tag, bean);
                    }
                }
            };

            ErrorListener errorListener = new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (null != responseListener) {
                        responseListener.onErrorResponse(-1, error);
                    }
                }
            };

            final GetBindInfoRequest request = new GetBindInfoRequest(Method.POST, url, listener, errorListener, bean);

            request.setShouldCache(isShouldCache);
            // TAG_GETBINDINFO is separate from TAG_QUERYBINDINFO, even though both methods return
            // BindInfoResult.
            request.setTag(XSHttpUtil.TAG_GETBINDINFO);

            XSHttpUtil.getInstance().cancelRequestQueue(mContext, request.getTag());

            XSHttpUtil.getInstance().addRequestQueue(mContext, request);
        }
    }

    /**
     * 查询小号密码的接口。发送 nonce 到AS服务器，执行结果通过回调接口返回
     * 
     * @param mContext
     * @param nonce
     * @param responseListener
     */
    @Override
    public void getSockPuppetPwdRequestHttp(Context mContext, String nonce,
            OnHttpResponseListener<GetsockPuppetPwdResult> responseListener) {
        if (null != mContext) {
            // The nonce is required; without it the password request is never built.
            if (TextUtils.isEmpty(nonce)) {
                LogApi.e(TAG, "nonce is null.");
                return;
            }
            final String url = getUrl(mContext, GETSOCKPUPPET_PWD_URL);

            LogApi.e(TAG, "getSockPuppetPwdRequestHttp url = " + url);

            // The bean carries only the nonce; the response type GetsockPuppetPwdResult holds
            // whatever the server returns for it.
            final GetsockPuppetPwd bean = new GetsockPuppetPwd(nonce);

            ResponseListener<GetsockPuppetPwdResult> listener = new ResponseListener<GetsockPuppetPwdResult>() {
                @Override
                public void onResponse(int tag, GetsockPuppetPwdResult bean) {
                    if (null != responseListener) {
                        responseListener.onResponse(tag, bean);
                    }
                }
            };

            ErrorListener errorListener = new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (null != responseListener) {
                        responseListener.onErrorResponse(-1, error);
                    }
                }
            };

            final GetSockpuppetPwdRequest request = new GetSockpuppetPwdRequest(Method.POST, url, listener,
                    errorListener, bean);

            request.setShouldCache(isShouldCache);
            // The tag keeps repeated password queries from stacking up in the queue.
            request.setTag(XSHttpUtil.TAG_SOCKPUPPET_PWD);

            XSHttpUtil.getInstance().cancelRequestQueue(mContext, request.getTag());

            XSHttpUtil.getInstance().addRequestQueue(mContext, request);
        }
    }

    /**
     * 解绑小号的接口。发送 token 到AS服务器，执行结果通过回调接口返回
     * 
     * @param mContext
     * @param token
     * @param responseListener
     */
    @Override
    public void unbindSockPuppetRequestHttp(Context mContext, String token,
            OnHttpResponseListener<BindInfoResult> responseListener) {
        if (null != mContext) {
            // The token is required, as in getBindInfoRequestHttp.
            if (TextUtils.isEmpty(token)) {
                LogApi.e(TAG, "token is null.");
                return;
            }

            final String url = getUrl(mContext, UNBIND_URL);

            LogApi.e(TAG, "unbindSockPuppetRequestHttp url = " + url);

            // Same bean shape as getBindInfoRequestHttp. Only the URL and the request class make
            // this call an unbind.
            final BindInfo bean = new BindInfo();
            bean.setAccessToken(token);

            ResponseListener<BindInfoResult> listener = new ResponseListener<BindInfoResult>() {
                @Override
                public void onResponse(int tag, BindInfoResult bean) {
                    if (null != responseListener) {
                        responseListener.onResponse(tag, bean);
                    }
                }
            };

            ErrorListener errorListener = new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (null != responseListener) {
                        responseListener.onErrorResponse(-1, error);
                    }
                }
            };

            final UnBindInfoRequest request = new UnBindInfoRequest(Method.POST, url, listener, errorListener, bean);

            request.setShouldCache(isShouldCache);
            // Its own tag, so an unbind is not cancelled by a bind-info query or the reverse.
            request.setTag(XSHttpUtil.TAG_UNBIND);

            XSHttpUtil.getInstance().cancelRequestQueue(mContext, request.getTag());

            XSHttpUtil.getInstance().addRequestQueue(mContext, request);
        }
    }

    /**
     * 通过AS服务器获取被叫方使用的小号或卡入号。发送 token, callee 到AS服务器，执行结果通过回调接口返回
     * 
     * @param mContext
     * @param callee
     * @param responseListener
     */
    @Override
    public void callingSockPuppetRequestHttp(Context mContext, String callee,
            OnHttpResponseListener<CalleeInfoResult> responseListener) {
        if (null != mContext) {

            // Only callee is checked. The token is read from storage further down with no
            // emptiness check, so a missing token is sent as it is.
            if (TextUtils.isEmpty(callee)) {
                LogApi.e(TAG, "token or callee is null.");
                return;
            }

            // 格式化成功时使用格式化后的号码，否则使用原号码
            String runCallee;
            // XSCallUtil.callerFormat may give back null or an empty string, in which case the
            // branch below falls back to the number exactly as passed in.
            String xsCallee = XSCallUtil.callerFormat(callee);

            // Example: if callerFormat returns "" for "12345", runCallee is "12345"; if it returns
            // a non-empty string, that string is what the server receives.
            if (!TextUtils.isEmpty(xsCallee)) {
                runCallee = xsCallee;
            } else {
                runCallee = callee;
            }

            final String url = getUrl(mContext, CALLING_URL);

            // Logs the number actually sent, after formatting, not the raw input.
            LogApi.e(TAG, "callingSockPuppetRequestHttp url = " + url + " && callee = " + runCallee);

            // The token is looked up by the stored phone number, as in the other methods that read
            // it from storage.
            String phoneNum = XSStorageUtil.getInstance().getPhoneNum(mContext);
            String token = XSStorageUtil.getInstance().getToken(mContext, phoneNum);

            final CalleeInfo bean = new CalleeInfo();
            bean.setAccessToken(token);
            bean.setCallee(runCallee);

            ResponseListener<CalleeInfoResult> listener = new ResponseListener<CalleeInfoResult>() {
                @Override
                public void onResponse(int tag, CalleeInfoResult bean) {
                    if (null != responseListener) {
                        responseListener.onResponse(tag, bean);
                    }
                }
            };

            ErrorListener errorListener = new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (null != responseListener) {
                        responseListener.onErrorResponse(-1, error);
                    }
                }
            };

            final CallingRequest request = new CallingRequest(Method.POST, url, listener, errorListener, bean);

            request.setShouldCache(isShouldCache);
            // Caller-side and callee-side lookups use different tags and URLs, so they can be
            // pending at the same time.
            request.setTag(XSHttpUtil.TAG_CALLING);

            XSHttpUtil.getInstance().cancelRequestQueue(mContext, request.getTag());

            XSHttpUtil.getInstance().addRequestQueue(mContext, request);
        }
    }

    /**
     * 请求获取主叫方使用的小号或卡入号的接口。发送 token, callee 到AS服务器，执行结果通过回调接口返回
     * 
     * @param mContext
     * @param callee
     * @param responseListener
     */
    @Override
    public void calleeSockPuppetRequestHttp(Context mContext, String callee,
            OnHttpResponseListener<CalleeInfoResult> responseListener) {
        if (null != mContext) {

            // Only callee is required; the token is again taken from storage without a check.
            if (TextUtils.isEmpty(callee)) {
                LogApi.e(TAG, "token or callee is null.");
                return;
            }

            final String url = getUrl(mContext, CALLEE_URL);

            LogApi.e(TAG, "calleeSockPuppetRequestHttp url = " + url);

            String phoneNum = XSStorageUtil.getInstance().getPhoneNum(mContext);
            String token = XSStorageUtil.getInstance().getToken(mContext, phoneNum);

            // Reads the country code from the XSCodeUtil.ACTION_COUNTRY preference set, with "+86"
            // used when nothing is stored.
            String countryCode = XSPreferenceUtil.getInstance(mContext, XSCodeUtil.ACTION_COUNTRY).getString(XSCodeUtil.COUNTRY_CODE,
                    "+86");

            // A stored empty string would get past the default above; this resets it to "+86", so
            // the prefix below is never empty.
            if (TextUtils.isEmpty(countryCode)) {
                countryCode = "+86";
            }

            // 给号码追加国家码
            String runCallee = callee.replace(" ", "");
            // Example: callee "138 0000 0000" with "+86" becomes "13800000000" once spaces are
            // removed, then "+8613800000000". "+86 138 0000 0000" already starts with "+86" once
            // the spaces are gone, so it stays "+8613800000000".
            if (!runCallee.startsWith(countryCode)) {
                runCallee = countryCode + runCallee;
            }

            // Same bean type as the caller-side lookup, but here the number has been normalised
            // with the country code instead of through XSCallUtil.
            final CalleeInfo bean = new CalleeInfo();
            bean.setAccessToken(token);
            bean.setCallee(runCallee);

            ResponseListener<CalleeInfoResult> listener = new ResponseListener<CalleeInfoResult>() {
                @Override
                public void onResponse(int tag, CalleeInfoResult bean) {
                    if (null != responseListener) {
                        responseListener.onResponse(tag, bean);
                    }
                }
            };

            ErrorListener errorListener = new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (null != responseListener) {
                        responseListener.onErrorResponse(-1, error);
                    }
                }
            };

            final CalleeRequest request = new CalleeRequest(Method.POST, url, listener, errorListener, bean);

            request.setShouldCache(isShouldCache);
            request.setTag(XSHttpUtil.TAG_CALLEE);

            XSHttpUtil.getInstance().cancelRequestQueue(mContext, request.getTag());

            XSHttpUtil.getInstance().addRequestQueue(mContext, request);
        }
    }

    /**
     * 鉴权请求接口。发送手机号、密码等相关参数到AS服务器，执行结果通过回调接口返回
     * 
     * @param mContext
     * @param bean
     * @param responseListener
     * @param onHeadResonseListener
     */
    @Override
    public void authenticationRequestHttp(Context mContext, Authentication bean,
            OnHttpResponseListener<AuthenticationResult> responseListener,
            OnHttpHeadResponseListener<Authentication> onHeadResonseListener) {

        // This is the only method that checks network availability first. With no network or no
        // Context it returns without sending anything and without a callback.
        if (null == mContext || !XSNetworkUtil.isNetworkAvailable(mContext)) {
            return;
        }

        final String url = getUrl(mContext, AUTHENTICATION_URL);

        // A null bean is replaced so that the setters below have an object to fill. A supplied
        // bean keeps any other fields the caller set; only phone number and password are
        // overwritten.
        if (null == bean) {
            bean = new Authentication();
        }

        String phoneNum = XSStorageUtil.getInstance().getPhoneNum(mContext);

        // The password is looked up with the phone number as stored, before the spaces and
        // country-code changes below are applied.
        String pwd = XSStorageUtil.getInstance().getTokenPwd(mContext, phoneNum);

        LogApi.e(TAG, "authenticationRequestHttp url = " + url + " ,phoneNum = " + phoneNum);

        // Same country-code lookup and "+86" fallback as calleeSockPuppetRequestHttp.
        String countryCode = XSPreferenceUtil.getInstance(mContext, XSCodeUtil.ACTION_COUNTRY).getString(XSCodeUtil.COUNTRY_CODE, "+86");

        if (TextUtils.isEmpty(countryCode)) {
            countryCode = "+86";
        }

        // An empty phone number skips normalisation and is set on the bean as it is, null or "".
        // Example: "138 0000 0000" becomes "+8613800000000".
        if (!TextUtils.isEmpty(phoneNum)) {
            phoneNum = phoneNum.replace(" ", "");
            if (!phoneNum.startsWith(countryCode)) {
                // 号码未带国家码时补上，默认+86
                phoneNum = countryCode + phoneNum;
            }
        }

        // Both values are written last, so they override anything already in a caller-supplied
        // bean.
        bean.setPhoneNum(phoneNum);
        bean.setPwd(pwd);

        // A final local copy of the reassigned parameter, handed to the request constructor.
        final Authentication runBean = bean;

        ResponseListener<AuthenticationResult> listener = new ResponseListener<AuthenticationResult>() {
            @Override
            public void onResponse(int tag, AuthenticationResult bean) {
                if (null != responseListener) {
                    responseListener.onResponse(tag, bean);
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (null != responseListener) {
                    responseListener.onErrorResponse(-1, error);
                }
            }
        };

        final AuthenticationRequest request = new AuthenticationRequest(Method.POST, url, listener, errorListener,
                runBean);

        // Only authentication, logout and token refresh attach a head listener; the request class
        // decides when it is called. Here it is typed with Authentication, while the other two use
        // Integer.
        request.setOnHeadResonse(onHeadResonseListener);

        request.setShouldCache(isShouldCache);
        request.setTag(XSHttpUtil.TAG_AUTHENTICATION);

        // Repeated logins share TAG_AUTHENTICATION, so the newest one replaces one still queued.
        XSHttpUtil.getInstance().cancelRequestQueue(mContext, request.getTag());

        XSHttpUtil.getInstance().addRequestQueue(mContext, request);
    }

    /**
     * 手机端注销到AS后台的接口。发送 token到AS服务器，执行结果通过回调接口返回
     * 
     * @param mContext
     * @param responseListener
     * @param onHeadResonseListener
     */
    @Override
    public void logoutRequestHttp(Context mContext,
            OnHttpResponseListener<BindInfoResult> responseListener,
            OnHttpHeadResponseListener<Integer> onHeadResonseListener) {

        // Only the Context is checked. The token comes from storage below and is sent even if it
        // is empty.
        if (null == mContext) {
            return;
        }

        final String url = getUrl(mContext, LOGOUT_URL);

        LogApi.e(TAG, "logoutRequestHttp url = " + url);

        String phoneNum = XSStorageUtil.getInstance().getPhoneNum(mContext);
        // The token is keyed by the stored phone number, just as in the other storage-backed
        // methods.
        String token = XSStorageUtil.getInstance().getToken(mContext, phoneNum);

        final BindInfo bean = new BindInfo();
        bean.setAccessToken(token);

        ResponseListener<BindInfoResult> listener = new ResponseListener<BindInfoResult>() {
            @Override
            public void onResponse(int tag, BindInfoResult bean) {
                if (null != responseListener) {
                    responseListener.onResponse(tag, bean);
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (null != responseListener) {
                    responseListener.onErrorResponse(-1, error);
                }
            }
        };

        final LogoutRequest request = new LogoutRequest(Method.POST, url, listener, errorListener, bean);

        // The head listener is passed through so the caller can react to response header data that
        // LogoutRequest extracts.
        request.setOnHeadResonse(onHeadResonseListener);

        request.setShouldCache(isShouldCache);
        request.setTag(XSHttpUtil.TAG_LOGOUT);

        XSHttpUtil.getInstance().cancelRequestQueue(mContext, request.getTag());

        XSHttpUtil.getInstance().addRequestQueue(mContext, request);
    }

    /**
     * 刷新用户token的接口。发送 token到AS服务器，执行结果通过回调接口返回
     * 
     * @param mContext
     * @param responseListener
     * @param onHeadResonseListener
     */
    @Override
    public void tokenRefreshRequestHttp(Context mContext,
            OnHttpResponseListener<AuthenticationResult> responseListener,
            OnHttpHeadResponseListener<Integer> onHeadResonseListener) {

        // The same minimal guard as logoutRequestHttp: no Context means no request, and the stored
        // token is not checked.
        if (null == mContext) {
            return;
        }

        final String url = getUrl(mContext, TOKEN_REFRESH);

        LogApi.e(TAG, "tokenRefreshRequestHttp url = " + url);

        String phoneNum = XSStorageUtil.getInstance().getPhoneNum(mContext);
        // The current token is what gets sent for refreshing.
        String token = XSStorageUtil.getInstance().getToken(mContext, phoneNum);

        final BindInfo bean = new BindInfo();
        bean.setAccessToken(token);

        // The result type is AuthenticationResult, the same type a login returns, so a caller can
        // handle both with the same kind of listener.
        ResponseListener<AuthenticationResult> listener = new ResponseListener<AuthenticationResult>() {
            @Override
            public void onResponse(int tag, AuthenticationResult bean) {
                if (null != responseListener) {
                    responseListener.onResponse(tag, bean);
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (null != responseListener) {
                    responseListener.onErrorResponse(-1, error);
                }
            }
        };

        final TokenRefreshRequest request = new TokenRefreshRequest(Method.POST, url, listener,
                errorListener, bean);

        request.setOnHeadResonse(onHeadResonseListener);

        request.setShouldCache(isShouldCache);
        // TAG_TOKEN_REFRESH differs from TAG_AUTHENTICATION, so a refresh does not cancel a
        // pending login.
        request.setTag(XSHttpUtil.TAG_TOKEN_REFRESH);

        XSHttpUtil.getInstance().cancelRequestQueue(mContext, request.getTag());

        XSHttpUtil.getInstance().addRequestQueue(mContext, request);
    }

    /**
     * setting页面修改小号状态(生效 or 失效)的接口。发送 token 到AS服务器，执行结果通过回调接口返回
     * 
     * @param mContext
     * @param state
     * @param startTime
     * @param endTime
     * @param responseListener
     */
    @Override
    public void setSockPuppetStateRequestHttp(Context mContext,
            int state, String startTime, String endTime,
            OnHttpResponseListener<SetSockPuppetStatusResult> responseListener) {
        // The Context is the only guard here.
        if (null != mContext) {
            final String url = getUrl(mContext, SET_SOCKPUPPET_STATE_URL);

            LogApi.e(TAG, "SetSockPuppetStateRequestHttp url = " + url);

            // The token is looked up by the stored phone number, as in the other methods. state,
            // startTime and endTime are passed on unchecked.
            String phoneNum = XSStorageUtil.getInstance().getPhoneNum(mContext);
            String token = XSStorageUtil.getInstance().getToken(mContext, phoneNum);

            // The argument order state, token, startTime, endTime must match SetSockPuppetStatus's
            // constructor.
            final SetSockPuppetStatus bean = new SetSockPuppetStatus(state, token, startTime, endTime);

            ResponseListener<SetSockPuppetStatusResult> listener = new ResponseListener<SetSockPuppetStatusResult>() {
                @Override
                public void onResponse(int tag, SetSockPuppetStatusResult bean) { // 处理响应成功的业务
                    if (null != responseListener) {
                        responseListener.onResponse(tag, bean);
                    }
                }
            };

            ErrorListener errorListener = new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) { // 处理响应错误的业务
                    if (null != responseListener) {
                        responseListener.onErrorResponse(-1, error);
                    }
                }
            };

            final SetSockpuppetStatusRequest request = new SetSockpuppetStatusRequest(Method.POST, url, listener, errorListener, bean);

            request.setShouldCache(isShouldCache);
            // Repeated state changes share one tag, so the latest call replaces one still queued.
            request.setTag(XSHttpUtil.TAG_SET_SOCKPUPPET_STATE);

            XSHttpUtil.getInstance().cancelRequestQueue(mContext, request.getTag());

            XSHttpUtil.getInstance().addRequestQueue(mContext, request);
        }
    }

    /**
     * setting页面修改小号(即当前绑定小号切换成小号列表中的其他小号)的接口。发送 newSockPuppet， token 到AS服务器，执行结果通过回调接口返回
     * 
     * @param mContext
     * @param newSockPuppet
     * @param responseListener
     */
    @Override
    public void modifySockPuppetRequestHttp(Context mContext, String newSockPuppet,
            OnHttpResponseListener<ModifySockPuppetResult> responseListener) {
        // newSockPuppet is not checked, and the stored token is read without an emptiness check.
        if (null != mContext) {

            final String url = getUrl(mContext, SOCKPUPPET_MODIFY_URL);

            LogApi.e(TAG, "modifySockPuppetRequestHttp url = " + url);

            String phoneNum = XSStorageUtil.getInstance().getPhoneNum(mContext);
            String token = XSStorageUtil.getInstance().getToken(mContext, phoneNum);

            // A fresh UTC start time and the same fixed "2" used by applySockpuppetRequestHttp.
            String startTime = XSTimeUtil.getUTCTime();
            String remainDate = "2"; // 天数设置

            // Filled through setters instead of a constructor, so each field is set by name and
            // the order of the calls does not matter.
            final ModifySockPuppet bean = new ModifySockPuppet();
            bean.setAccessToken(token);
            bean.setNewSockpuppet(newSockPuppet);
            bean.setStartTime(startTime);
            bean.setRemainDate(remainDate);

            ResponseListener<ModifySockPuppetResult> listener = new ResponseListener<ModifySockPuppetResult>() {
                @Override
                public void onResponse(int tag, ModifySockPuppetResult bean) {
                    if (null != responseListener) {
                        responseListener.onResponse(tag, bean);
                    }
                }
            };

            ErrorListener errorListener = new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (null != responseListener) {
                        responseListener.onErrorResponse(-1, error);
                    }
                }
            };

            final ModifySockpuppetRequest request = new ModifySockpuppetRequest(Method.POST, url, listener, errorListener, bean);

            request.setShouldCache(isShouldCache);
            // TAG_MODIFY_SOCKPUPPET differs from TAG_SET_SOCKPUPPET_STATE, so a switch and a state
            // change can both be pending.
            request.setTag(XSHttpUtil.TAG_MODIFY_SOCKPUPPET);

            XSHttpUtil.getInstance().cancelRequestQueue(mContext, request.getTag());

            XSHttpUtil.getInstance().addRequestQueue(mContext, request);
        }
    }

    /**
     * 取消请求队列中指定tag的请求
     * 
     * @param mContext
     * @param tag
     */
    @Override
    public void cancelRequestQueue(Context mContext, Object tag) {
        // Delegates with the same Context and tag. To drop a request sent from this class, pass
        // the tag that its method set, for example XSHttpUtil.TAG_LOGOUT for logoutRequestHttp.
        XSHttpUtil.getInstance().cancelRequestQueue(mContext, tag);
    }
}
