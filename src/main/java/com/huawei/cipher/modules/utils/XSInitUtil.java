/*
 * Chains authentication and a bind-info query. init starts authentication through
 * XSAuthenticationUtil, and an errorCode of 0 in the callback leads to the bind-info query.
 * getBindInfoRequest queries directly when both a phone number and its token are stored; otherwise
 * it authenticates first. A successful query saves the info and restarts token refresh, while code
 * 1005 re-authenticates. The caller's callback gets every non-null response and every error,
 * tagged with the stored requestCode.
 */
package com.huawei.cipher.modules.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.huawei.cipher.R;
import com.huawei.cipher.common.log.LogApi;
import com.huawei.cipher.common.net.XSHttpApi;
import com.huawei.cipher.common.net.XSStorageUtil;
import com.huawei.cipher.common.net.XSVolleyErrorHelper;
import com.huawei.cipher.common.net.request.bean.BindInfoResult;
import com.huawei.cipher.common.net.request.service.ResponseImp;
import com.huawei.cipher.common.util.XSCommonUtil;
import com.huawei.cipher.common.util.XSNetworkUtil;
import com.huawei.cipher.common.util.XSPAlertDialog;

public class XSInitUtil {

    private static final String TAG = XSInitUtil.class.getSimpleName();

    private static XSInitUtil instance;

    private Context mContext;

    private Handler mHandler;

    /**
     * 获取实例
     *
     * @return 返回
     */
    public static XSInitUtil getInstance() {
        if (instance == null) {
            instance = new XSInitUtil();
        }
        return instance;
    }

    public void init(Context mContext, Handler mHandler) {
        this.mContext = mContext;
        this.mHandler = mHandler;
        // mContext is set just above, so the mContext check in authenticationRequest passes unless
        // the given context is null.
        LogApi.d(TAG, "登录初始化，开始鉴权！");
        authenticationRequest(mContext);
    }

    private void getBindInfoRequest(Context context) {
        String phoneNum = XSStorageUtil.getInstance().getPhoneNum(context);
        if (TextUtils.isEmpty(phoneNum)) {
            LogApi.d(TAG, "获取绑定信息，手机号码为空，进行统一鉴权！");
            authenticationRequest(context);
        } else {
            String token = XSStorageUtil.getInstance().getToken(context, phoneNum);
            if (TextUtils.isEmpty(token)) {
                LogApi.d(TAG, "获取绑定信息，token为空，进行统一鉴权！");
                authenticationRequest(context);
            } else {
                XSHttpApi.getInstance().getBindInfoRequestHttp(context, token, getBindInfoResultResponseListener);
            }
        }
    }

    /**
     * Passed to the caller's callback as its type argument, in place of the HTTP type.
     */
    private int requestCode;

    private ResponseImp.OnHttpResponseListener<BindInfoResult> queryBindInfoCallback;

    public void getBindInfoRequest(Context context, int requestCode,
            ResponseImp.OnHttpResponseListener<BindInfoResult> queryBindInfoCallback) {
        this.mContext = context;
        this.queryBindInfoCallback = queryBindInfoCallback;
        this.requestCode = requestCode;
        getBindInfoRequest(context);
    }

    private void authenticationRequest(Context context) {
        // With no network nothing is sent and no callback fires, so a caller of getBindInfoRequest
        // waiting on authentication gets no reply.
        if (!XSNetworkUtil.isNetworkAvailable(context)) {
            return;
        }
        // The check uses the field, not the argument, so nothing is sent while mContext is still
        // null. Request code 0 is passed to the authentication helper.
        if (mContext != null) {
            this.mContext = context;
            XSAuthenticationUtil.getInstance().authenticationRequest(context, 0, authenticationResponseImp, mHandler);
        }
    }

    XSAuthenticationUtil.OnAuthenticationResponseImp authenticationResponseImp
            = new XSAuthenticationUtil.OnAuthenticationResponseImp() {

        @Override
        public void onAuthenticationResponseImp(int requestType, int responseType, int errorCode) {
            // Only code 0 continues the chain; XSAuthenticationUtil reports it after saving a
            // non-empty token. Other codes and error responses end the chain here.
            if (errorCode == 0) {// 鉴权成功
                getBindInfoRequest(mContext);
            }
        }

    };

    ResponseImp.OnHttpResponseListener<BindInfoResult> getBindInfoResultResponseListener
            = new ResponseImp.OnHttpResponseListener<BindInfoResult>() {

        @Override
        public void onResponse(int type, BindInfoResult response) {
            if (response == null) {
                return;
            }

            int code = XSCommonUtil.formatStringToInt(response.getCode());
            LogApi.d(TAG, "getBindInfoResultResponseListener onResponse code = " + code);

            switch (code) {
                // 成功
                case 0:
                    String phoneNum = XSStorageUtil.getInstance().getPhoneNum(mContext);
                    if (!TextUtils.isEmpty(phoneNum)) {
                        // The stored number replaces the one in the response; an empty stored
                        // number keeps the response's own value.
                        response.setPhoneNum(phoneNum);
                    }
                    LogApi.d(TAG, "getBindInfoResultResponseListener onResponse phoneNum = "
                            + response.getPhoneNum());
                    XSStorageUtil.getInstance().saveSockpuppetInfo(mContext, response);
                    XSTokenRefreshUtil.getInstance().updateToken(mContext);
                    break;

                case 1005:
                    LogApi.d(TAG, "token不正确或超时");
                    // On success, authentication leads back to the bind-info query, so the two
                    // requests alternate for as long as the server replies 1005.
                    authenticationRequest(mContext);
                    break;
                default:
                    showDialog(mContext, XSVolleyErrorHelper.handlerResponse(mContext, type, code));
                    break;
            }
            // Called for every non-null response, including 1005 and other error codes, after the
            // internal handling above.
            if (queryBindInfoCallback != null) {
                queryBindInfoCallback.onResponse(requestCode, response);
            }
        }

        @Override
        public void onErrorResponse(int type, VolleyError error) {
            // -1 marks that no network response arrived; this value is only logged, and the raw
            // error is what gets forwarded.
            int statusCode = -1;
            if (error != null && error.networkResponse != null) {
                statusCode = error.networkResponse.statusCode;
            }
            LogApi.d(TAG, "getBindInfoResultResponseListener onErrorResponse statusCode = " + statusCode);
            if (queryBindInfoCallback != null) {
                queryBindInfoCallback.onErrorResponse(requestCode, error);
            }
        }
    };

    private void showDialog(Context context, String msg) {
        // Builds the dialog and its texts from the mContext field, not the context parameter, and
        // passes no click listener.
        XSPAlertDialog dialog = new XSPAlertDialog(mContext);

        dialog.showAlertDialog1(mContext.getString(R.string.str_base_title_tips), msg,
                mContext.getString(R.string.str_confirm), null, 0, 0);
    }
}
