/*
 * Runs a two-step authentication handshake over HTTP and turns its outcome into a stored token, an
 * alert dialog or a callback. The public authenticationRequest stores the context, request code
 * and callback in the singleton's fields, then sends a first request with no Authentication. The
 * head listener resends the request with the returned Authentication when that object carries a
 * nonce. The body listener saves the token and starts token refresh on code 0, shows a dialog for
 * other codes, and reports the code to the callback. All of this state sits on the single
 * instance, so a new call replaces the context and callback that any pending response will use.
 */
package com.huawei.cipher.modules.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.huawei.cipher.CipherApplication;
import com.huawei.cipher.R;
import com.huawei.cipher.common.log.LogApi;
import com.huawei.cipher.common.net.XSHttpApi;
import com.huawei.cipher.common.net.XSHttpsResponseCodeUtil;
import com.huawei.cipher.common.net.XSStorageUtil;
import com.huawei.cipher.common.net.XSVolleyErrorHelper;
import com.huawei.cipher.common.net.request.bean.Authentication;
import com.huawei.cipher.common.net.request.bean.AuthenticationResult;
import com.huawei.cipher.common.net.request.service.ResponseImp;
import com.huawei.cipher.common.util.XSCommonUtil;
import com.huawei.cipher.common.util.XSJumpActivityUtil;
import com.huawei.cipher.common.util.XSNetworkUtil;
import com.huawei.cipher.common.util.XSPAlertDialog;
import com.huawei.cipher.modules.call.floatwindow.service.PhoneStateService;

public class XSAuthenticationUtil {

    private static final String TAG = XSAuthenticationUtil.class.getSimpleName();

    /**
     * Shared single instance; its fields always describe the most recent authenticationRequest
     * call.
     */
    private static XSAuthenticationUtil instance;

    private Context mContext;

    private OnAuthenticationResponseImp authenticationResponseImp;

    public interface OnAuthenticationResponseImp {
        void onAuthenticationResponseImp(int requestType, int responseType, int errorCode);
    }

    /**
     * Echoed back unchanged as requestType, so the caller can tell which of its requests a result
     * belongs to.
     */
    private int requestCode;

    /**
     * 获取实例
     *
     * @return 返回
     */
    public static XSAuthenticationUtil getInstance() {
        if (instance == null) {
            instance = new XSAuthenticationUtil();
        }
        return instance;
    }

    /**
     * The fields are stored before the network check, so with no network the call returns without
     * sending anything and the callback is never invoked.
     */
    public void authenticationRequest(Context mContext, int requestCode,
            OnAuthenticationResponseImp authenticationResponseImp, Handler mHandler) {
        this.mContext = mContext;
        this.requestCode = requestCode;
        this.authenticationResponseImp = authenticationResponseImp;
        if (!XSNetworkUtil.isNetworkAvailable(mContext)) {
            return;
        }
        // A null Authentication starts the first leg; the head listener supplies the
        // Authentication for the second leg.
        authenticationRequest(null);
    }

    private void authenticationRequest(Authentication authentication) {
        XSHttpApi.getInstance().authenticationRequestHttp(mContext, authentication, authenticationResponseListener,
                authenticationHeadResponseListener);
    }

    /**
     * 处理鉴权的响应头：403/423 时提示，返回随机数时重新发起鉴权
     */
    ResponseImp.OnHttpHeadResponseListener<Authentication> authenticationHeadResponseListener =
            new ResponseImp.OnHttpHeadResponseListener<Authentication>() {

                // A 403 shows the 403 text only when type is 1 and the 500 text otherwise. These
                // dialogs and the 423 dialog pass isExit true, so confirming them sends the user
                // to login. With no error status, an empty nonce ends the handshake without any
                // message.
                @Override
                public void onHeadResponse(int type, int statusCode, Authentication authentication) {
                    if (statusCode == XSHttpsResponseCodeUtil.HTTPS_RESPONSE_ERROR_403) {
                        if (1 == type) {
                            showDialog(mContext, mContext.getString(R.string.str_base_title_tips),
                                    mContext.getString(R.string.str_base_response_error_403), true);
                        } else {
                            showDialog(mContext, mContext.getString(R.string.str_base_title_tips),
                                    mContext.getString(R.string.str_base_response_error_500), true);
                        }
                    } else if (statusCode == XSHttpsResponseCodeUtil.HTTPS_RESPONSE_ERROR_423) {
                        showDialog(mContext, mContext.getString(R.string.str_base_title_tips),
                                mContext.getString(R.string.str_base_response_error_423), true);

                    } else if (authentication == null) {
                        LogApi.d(TAG, "authenticationHeadResponseListener response is null.");
                    } else {
                        String randomNum = authentication.getNonce();
                        if (!TextUtils.isEmpty(randomNum)) {
                            // Each head response that carries a nonce triggers another request
                            // with that object. The handshake continues until a response arrives
                            // without a nonce.
                            authenticationRequest(authentication);
                        }
                    }
                }
            };

    ResponseImp.OnHttpResponseListener<AuthenticationResult> authenticationResponseListener =
            new ResponseImp.OnHttpResponseListener<AuthenticationResult>() {

                @Override
                public void onResponse(int type, AuthenticationResult response) {
                    // A null body returns before the callback, so the caller hears nothing for it.
                    if (response == null) {
                        return;
                    }

                    int code = XSCommonUtil.formatStringToInt(response.getCode());
                    LogApi.d(TAG, "authenticationResponseListener onResponse code = " + code);

                    switch (code) {
                        // 成功
                        case 0:
                            String token = response.getAccessToken();
                            // An empty token cancels token refresh and returns early, so the
                            // callback is skipped even though the code was 0.
                            if (TextUtils.isEmpty(token)) {
                                XSTokenRefreshUtil.getInstance().cancelUpdateToken(mContext);
                                return;
                            } else {
                                String phoneNum = XSStorageUtil.getInstance().getPhoneNum(mContext);
                                LogApi.e(TAG, "authenticationResponseListener onResponse phoneNum = " + phoneNum);
                                // The token is stored under the phone number currently saved, and
                                // the expiry is turned into a string.
                                XSStorageUtil.getInstance().saveToken(mContext, token, response.getPwd(), phoneNum,
                                        String.valueOf(response.getExpireIn()));
                                XSTokenRefreshUtil.getInstance().updateToken(mContext);
                            }
                            break;
                        default:
                            // For any non-zero code, the message comes from handlerResponse.
                            // isExit is false, so the user stays on the current screen.
                            showDialog(mContext, mContext.getString(R.string.str_base_title_tips),
                                    XSVolleyErrorHelper.handlerResponse(mContext, type, code), false);
                            break;
                    }
                    // responseType 0 marks a body response; errorCode is the server code, and 0
                    // means success.
                    if (authenticationResponseImp != null) {
                        authenticationResponseImp.onAuthenticationResponseImp(requestCode, 0, code);
                    }
                }

                @Override
                public void onErrorResponse(int type, VolleyError error) {
                    if (error == null) {
                        showDialog(mContext, mContext.getString(R.string.str_base_title_tips),
                                mContext.getString(R.string.str_base_response_other_error), false);
                        return;
                    }

                    // Exact class comparison, so subclasses of TimeoutError or NetworkError fall
                    // through to the status-code handling below. These early returns, like the
                    // null case, skip the callback.
                    if (error.getClass().equals(TimeoutError.class)) {
                        showDialog(mContext, mContext.getString(R.string.str_base_title_tips),
                                mContext.getString(R.string.str_base_response_timeout_error), false);
                        return;
                    }

                    if (error.getClass().equals(NetworkError.class)) {
                        showDialog(mContext, mContext.getString(R.string.str_base_title_tips),
                                mContext.getString(R.string.str_base_response_network_error), false);
                        return;
                    }

                    // Stays HTTPS_RESPONSE_ERROR_OTHER when Volley got no network response.
                    int statusCode = XSHttpsResponseCodeUtil.HTTPS_RESPONSE_ERROR_OTHER;
                    if (error.networkResponse != null) {
                        statusCode = error.networkResponse.statusCode;
                    }
                    LogApi.d(TAG, "authenticationResponseListener onErrorResponse statusCode = " + statusCode);
                    // -1 表示没有收到网络响应
                    if (statusCode == XSHttpsResponseCodeUtil.HTTPS_RESPONSE_ERROR_500
                            || statusCode == XSHttpsResponseCodeUtil.HTTPS_RESPONSE_ERROR_OTHER) {
                        // For 500 or no response, a dialog appears only while the network is up,
                        // and the callback is never called. Any other status reaches the callback
                        // with responseType 1 and the HTTP status in errorCode.
                        if (XSNetworkUtil.isNetworkAvailable(mContext)) {
                            showDialog(mContext, mContext.getString(R.string.str_base_title_tips),
                                    mContext.getString(R.string.str_base_response_error_500), true);
                        }
                    } else if (authenticationResponseImp != null) {
                        authenticationResponseImp.onAuthenticationResponseImp(requestCode, 1, statusCode);
                    }
                }
            };

    /**
     * Confirming a dialog with isExit true opens login and then finishes every activity.
     */
    private void showDialog(final Context mContext, String title, String msg, final boolean isExit) {
        if (mContext == null) {
            return;
        }
        final XSPAlertDialog dialog = new XSPAlertDialog(mContext);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissAlertDialog();
                if (isExit) {
                    XSJumpActivityUtil.jumpToLogin(mContext);
                    CipherApplication.finishAllActivitys();
                }
            }
        };
        // When the context is a PhoneStateService no dialog is shown, although the dialog object
        // is still created.
        if (!(mContext instanceof PhoneStateService)) {
            dialog.showAlertDialog1(title, msg, mContext.getString(R.string.str_confirm), listener, 0, 0);
        }
    }

}
