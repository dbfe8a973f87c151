/*
 * Turns the paired device's power state on or off on the server, including an optional
 * do-not-disturb window when switching off. `setStatus` checks the network and the view's values,
 * and `doSetStatusRequest` converts the times to UTC before sending. The response listener saves
 * the new values locally and then refreshes the bind info. A 1005 reply triggers
 * re-authentication, and the authentication callback re-sends the request with the view's current
 * values. The view is read again at each of these steps, so it must still hold the user's choices
 * when the asynchronous replies arrive.
 */
package com.huawei.cipher.modules.setting;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.huawei.cipher.R;
import com.huawei.cipher.common.log.LogApi;
import com.huawei.cipher.common.net.XSHttpApi;
import com.huawei.cipher.common.net.XSStorageUtil;
import com.huawei.cipher.common.net.XSVolleyErrorHelper;
import com.huawei.cipher.common.net.request.bean.BindInfoResult;
import com.huawei.cipher.common.net.request.bean.SetSockPuppetStatusResult;
import com.huawei.cipher.common.net.request.service.ResponseImp;
import com.huawei.cipher.common.util.XSCommonUtil;
import com.huawei.cipher.common.util.XSNetworkUtil;
import com.huawei.cipher.common.util.XSTimeUtil;
import com.huawei.cipher.modules.mvp.presenter.ICipherStatusPresenter;
import com.huawei.cipher.modules.mvp.view.ICipherStatusView;
import com.huawei.cipher.modules.utils.XSAuthenticationUtil;
import com.huawei.cipher.modules.utils.XSInitUtil;

import java.net.HttpURLConnection;

public class CipherStatusPresenterImpl implements ICipherStatusPresenter{
    /**
     * Status codes sent to the server and read back from `iView.getStatus()`; only these two
     * values lead to a request.
     */
    public static final int STATUS_POWER_OFF = 0x00;
    public static final int STATUS_POWER_ON = 0x01;

    private static final String TAG = CipherStatusPresenterImpl.class.getSimpleName();

    private Context context;
    private ICipherStatusView iView;

    public CipherStatusPresenterImpl(Context context,
                                     ICipherStatusView iView)
    {
        this.context = context;
        this.iView = iView;
    }

    /**
     * Without a network only an error tip is shown. Powering off needs both window times
     * non-empty, or nothing is sent and no tip appears. Powering on sends null times. Any other
     * status does nothing.
     */
    @Override
    public void setStatus() {
        if(!XSNetworkUtil.isNetworkAvailable(context))
        {
            iView.showErrTips(context.getString(R.string.str_base_response_network_error));
            return;
        }
        if(iView.getStatus() == STATUS_POWER_OFF)
        {
            if(!TextUtils.isEmpty(iView.getNoDisturbStartTime()) && !TextUtils.isEmpty(iView.getNoDisturbEndTime()))
            {
                doSetStatusRequest(STATUS_POWER_OFF,iView.getNoDisturbStartTime(),iView.getNoDisturbEndTime());
            }
        }
        else if(iView.getStatus() == STATUS_POWER_ON)
        {
            doSetStatusRequest(STATUS_POWER_ON,null,null);
        }

    }

    /**
     * Returns the locally stored bind info, not a server copy; the success handler below rewrites
     * and saves it.
     */
    @Override
    public BindInfoResult getBindInfo() {
        return XSStorageUtil.getInstance().getSockpuppetInfo(context);
    }



    /***
     * 鉴权回调函数定义
     */
    XSAuthenticationUtil.OnAuthenticationResponseImp authenticationResponseImp = new XSAuthenticationUtil.OnAuthenticationResponseImp() {

        // Re-sends the request with the view's current status and times. This path skips the
        // network and empty-time checks that `setStatus` makes, and it passes the times even for
        // power-on.
        @Override
        public void onAuthenticationResponseImp(int requestCode,
                                                int responseType, int responseCode) {
            //鉴权成功，则去完成之前请求需要完成的事情
            if(responseCode == 0)
            {
                doSetStatusRequest(iView.getStatus(),iView.getNoDisturbStartTime(),iView.getNoDisturbEndTime());
            }
        }
    };

    /**
     * Times are converted to UTC only when both are non-empty; otherwise they are passed on
     * unchanged, possibly null. The progress tips are shown first and are hidden again by the
     * response listener.
     */
    private void doSetStatusRequest(int status,String newStartTime,String newEndTime){
        iView.showProgressTips();

        LogApi.d(TAG,"=========================doSetStatusRequest======================");
        LogApi.d(TAG,"status:                                " + status);
        if(!TextUtils.isEmpty(newStartTime) &&!TextUtils.isEmpty(newEndTime))
        {
            LogApi.d(TAG,"newStartTime:                      " + newStartTime);
            LogApi.d(TAG,"newEndTime:                        " + newEndTime);
            newStartTime = XSTimeUtil.formatCurrentTimeToUTCTime(newStartTime);
            newEndTime = XSTimeUtil.formatCurrentTimeToUTCTime(newEndTime);
            LogApi.d(TAG,"newUTCStartTime:                      " + newStartTime);
            LogApi.d(TAG,"newUTCEndTime:                        " + newEndTime);
        }
        XSHttpApi.getInstance().setSockPuppetStateRequestHttp(context, status, newStartTime, newEndTime, setSockpuppetStatusResponse);

    }

    /**
     * Request code 0 is fixed; the callback above ignores `requestCode` anyway.
     */
    private void authenticationRequest(int requestCode){
        XSAuthenticationUtil.getInstance().authenticationRequest(context, requestCode,authenticationResponseImp,null);
    }

    private final ResponseImp.OnHttpResponseListener<SetSockPuppetStatusResult> setSockpuppetStatusResponse = new ResponseImp.OnHttpResponseListener<SetSockPuppetStatusResult>() {
        @Override
        public void onResponse(int requestCode, SetSockPuppetStatusResult response) {

            // The server code arrives as a string, so it is parsed to an int before the switch.
            int responseCode = XSCommonUtil.formatStringToInt(response.getCode());
            LogApi.d(TAG,"setSockpuppetStatusResponse onResponse code = " + responseCode);
            switch (responseCode)
            {
                // The stored record keeps the view's local times, not the UTC values that were
                // sent. It is skipped when nothing is stored, and the bind-info refresh is
                // requested in either case.
                case 0:
                {
                    iView.hideTips();
                    BindInfoResult bindInfo = getBindInfo();
                    if(bindInfo != null)
                    {
                        bindInfo.setShutdownStartTime(iView.getNoDisturbStartTime());
                        bindInfo.setShutdownEndTime(iView.getNoDisturbEndTime());
                        bindInfo.setShutdownStatus(iView.getStatus());
                        XSStorageUtil.getInstance().saveSockpuppetInfo(context,bindInfo);
                    }
                    XSInitUtil.getInstance().getBindInfoRequest(context,0,null);
                }
                break;
                //token 过期 重新授权
                case 1005:
                {
                    LogApi.d(TAG, "setSockpuppetStatusResponse, token不正确或超时");
                    // If re-authentication reports code 0, `authenticationResponseImp` repeats the
                    // request. The progress tips stay up in the meantime.
                    authenticationRequest(0);
                }
                break;

                // Any other code, for example a server error, is turned into a readable message by
                // the helper.
                default:
                    iView.showErrTips(XSVolleyErrorHelper.handlerResponse(context, requestCode, responseCode));
                    break;
            }
        }

        @Override
        public void onErrorResponse(int requestCode, VolleyError error) {
            // It stays -1 when there is no error object or HTTP response, such as on a timeout, so
            // those cases fall to the default branch.
            int responseCode = -1;
            if(error != null && error.networkResponse != null)
            {
                responseCode = error.networkResponse.statusCode;
            }

            LogApi.d(TAG, "initResponseListener onErrorResponse statusCode = "
                    + responseCode);
            switch (responseCode) {

                // A 200 status reaching the error path only clears the tips; local data is not
                // updated as it is on the success path.
                case HttpURLConnection.HTTP_OK: {
                    iView.hideTips();
                }
                break;

                default:
                {
                    iView.showErrTips(XSVolleyErrorHelper.handlerErrorResponse(context, requestCode, error));
                }
                break;
            }
        }

    };
}
