/*
 * Reads the stored bind info and phone number for the self-info screen, and runs unbind and logout
 * requests whose results are reported through IUserInfoView. Each request shows a progress bar
 * first, then looks for a stored token. When the token is empty, or the server answers code 1005,
 * it asks XSAuthenticationUtil to authenticate, with request code 0 for unbind and 1 for logout.
 * authenticationResponseImp then reruns that same action when responseCode is 0. A successful
 * unbind (code 0) continues into logout, and logout ends by clearing all stored data and opening
 * the login page.
 */
package com.huawei.cipher.modules.self;

import android.content.Context;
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
import com.huawei.cipher.modules.mvp.presenter.IUserInfoPresenter;
import com.huawei.cipher.modules.mvp.view.IUserInfoView;
import com.huawei.cipher.modules.utils.XSAuthenticationUtil;

import java.net.HttpURLConnection;

public class UserInfoPresenterImpl implements IUserInfoPresenter {
    private static final String TAG = UserInfoPresenterImpl.class.getSimpleName();

    /**
     * Used for storage lookups, HTTP requests and string resources throughout the presenter.
     */
    private Context context;

    private IUserInfoView iView;

    public UserInfoPresenterImpl(Context context, IUserInfoView iView) {
        this.context = context;
        this.iView = iView;
    }

    @Override
    public BindInfoResult getBindInfo() {
        // May return null; logout uses a null result as its reason to skip the token check.
        return XSStorageUtil.getInstance().getSockpuppetInfo(context);
    }

    @Override
    public String getPhoneNum() {
        return XSStorageUtil.getInstance().getPhoneNum(context);
    }

    @Override
    public void unBind() {
        iView.showProgressBar();

        // The token is looked up by the stored phone number, so an empty phone number lookup also
        // leads to authentication.
        String token = XSStorageUtil.getInstance().getToken(context, getPhoneNum());
        if (TextUtils.isEmpty(token)) {
            LogApi.d(TAG, "unBindRequest, token不正确或超时");
            // Type 0 tells the authentication callback to call unBind again once authentication
            // succeeds.
            authenticationRequest(0);
        } else {
            XSHttpApi.getInstance().unbindSockPuppetRequestHttp(context, token, unBindResponseListener);
        }
    }

    /**
     * 注销账号
     */
    @Override
    public void logout() {
        iView.showProgressBar();

        // Only when bind info is stored does logout require a valid token first.
        BindInfoResult entity = XSStorageUtil.getInstance().getSockpuppetInfo(context);
        if (entity == null) {
            XSHttpApi.getInstance().logoutRequestHttp(context, logoutResponseListener, logoutHeadResponseListener);
        } else {
            String token = XSStorageUtil.getInstance().getToken(context, getPhoneNum());
            if (TextUtils.isEmpty(token)) {
                LogApi.d(TAG, "logoutRequest, token不正确或超时");
                // Type 1 makes the authentication callback resume with logout.
                authenticationRequest(1);
            } else {
                XSHttpApi.getInstance().logoutRequestHttp(context, logoutResponseListener, logoutHeadResponseListener);
            }
        }
    }

    /**
     * Handles the body of the logout reply: 1005 re-authenticates and retries, 0 clears storage
     * and goes to login, and any other code is turned into a message by XSVolleyErrorHelper.
     */
    private ResponseImp.OnHttpResponseListener<BindInfoResult> logoutResponseListener = new ResponseImp.OnHttpResponseListener<BindInfoResult>() {
        @Override
        public void onResponse(int tagValue, BindInfoResult response) {
            // A null response is not handled here, so the view is left as it is.
            if (response != null) {
                int code = XSCommonUtil.formatStringToInt(response.getCode());
                LogApi.d(TAG, "initResponseListener onResponse code = " + code);
                switch (code) {
                    case 1005:
                        LogApi.d(TAG, "logoutResponseListener, token不正确或超时");
                        authenticationRequest(1);
                        break;
                    case 0:
                        //用户注销成功后清除储存的数据 返回login页面
                        XSStorageUtil.getInstance().removeAll(context);
                        iView.jump2LoginPage();
                        break;
                    default:
                        iView.showErrTips(XSVolleyErrorHelper.handlerResponse(context, tagValue, code));
                        break;
                }
            }
        }

        @Override
        public void onErrorResponse(int tagValue, VolleyError error) {
            // Stays -1 when no network response exists, for example on a timeout; -1 then takes
            // the default branch, so data is cleared and login opens anyway.
            int statusCode = -1;
            if (error != null && error.networkResponse != null) {
                statusCode = error.networkResponse.statusCode;//状态码
            }

            LogApi.d(TAG, "logoutResponseListener onErrorResponse statusCode = " + statusCode);
            iView.hideTips();

            switch (statusCode) {
                // Only an error carrying status 200 leaves the user signed in; every other status,
                // including -1, logs out locally.
                case HttpURLConnection.HTTP_OK:
                    break;
                default:
                    XSStorageUtil.getInstance().removeAll(context);
                    iView.jump2LoginPage();
                    break;
            }
        }
    };

    /**
     * Called for a header-only reply; it clears data and opens login for any statusCode, without
     * checking it.
     */
    private ResponseImp.OnHttpHeadResponseListener<Integer> logoutHeadResponseListener = new ResponseImp.OnHttpHeadResponseListener<Integer>() {
        @Override
        public void onHeadResponse(int type, int statusCode, Integer response) {
            //用户注销成功后清除储存的数据 返回login页面
            XSStorageUtil.getInstance().removeAll(context);
            iView.hideTips();
            iView.jump2LoginPage();
        }
    };


    /**
     * 解除绑定-----响应监听器
     */
    private ResponseImp.OnHttpResponseListener<BindInfoResult> unBindResponseListener = new ResponseImp.OnHttpResponseListener<BindInfoResult>() {
        @Override
        public void onResponse(int tagValue, BindInfoResult response) {
            // A missing or unreadable reply counts as code -1 and is shown as an error.
            int code = response == null ? -1 : XSCommonUtil.formatStringToInt(response.getCode());
            LogApi.d(TAG, "initResponseListener onResponse code = " + code);
            switch (code) {
                // Each 1005 reply starts another authentication followed by a new unbind attempt.
                case 1005:
                    LogApi.d(TAG, "unBindResponseListener, token不正确或超时");
                    authenticationRequest(0);
                    break;
                case 1023:
                    // Code 1023 gets a dialog with its own text instead of the generic error tip
                    // used by the default branch.
                    iView.showDlgTips(context.getString(R.string.str_base_title_tips), context.getString(R.string.str_base_response_error_1023));
                    break;
                case 0:
                    // Unbinding counts as complete only after logout runs, which shows the
                    // progress bar again and, if bind info is still stored, checks the token once
                    // more.
                    logout();
                    break;
                default:
                    iView.showErrTips(XSVolleyErrorHelper.handlerResponse(context, tagValue, code));
                    break;
            }
        }

        @Override
        public void onErrorResponse(int tagValue, VolleyError error) {
            int statusCode = -1;
            if (error != null && error.networkResponse != null) {
                statusCode = error.networkResponse.statusCode;//状态码
            }

            LogApi.d(TAG, "initResponseListener onErrorResponse statusCode = " + statusCode);

            // Unlike the logout error path, a failed unbind keeps all stored data and only shows
            // the mapped error.
            switch (statusCode) {
                case HttpURLConnection.HTTP_OK:
                    iView.hideTips();
                    break;
                default:
                    iView.showErrTips(XSVolleyErrorHelper.handlerErrorResponse(context, tagValue, error));
                    break;
            }
        }
    };


    //============================================================鉴权start===========================================================

    XSAuthenticationUtil.OnAuthenticationResponseImp authenticationResponseImp = new XSAuthenticationUtil.OnAuthenticationResponseImp() {
        @Override
        public void onAuthenticationResponseImp(int requestCode, int responseType, int responseCode) {
            // Any non-zero responseCode drops the retry, and nothing on the view is updated here.
            if (responseCode == 0) {
                // 0: 解除绑定, 1: 注销
                switch (requestCode) {
                    case 0:
                        unBind();
                        break;
                    case 1:
                        logout();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * 鉴权请求
     *
     * @param type 鉴权请求类型
     */
    private void authenticationRequest(int type) {
        // The type is forwarded as the request code, which is how authenticationResponseImp knows
        // which action to resume.
        XSAuthenticationUtil.getInstance().authenticationRequest(context, type, authenticationResponseImp, null);
    }

    //============================================================鉴权end===========================================================
}
