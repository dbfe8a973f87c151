/*
 * Asks the server whether an incoming caller number should bring up the floating window, then
 * shows or hides the window based on the reply. One shared instance holds the last context, the
 * number and an on-call flag. Callers set that flag first, and the response listener reads all
 * three later, when the asynchronous reply arrives. A reply code of 1005 starts re-authentication,
 * and if that succeeds, the same request is sent again with the stored number.
 */
package com.huawei.cipher.modules.call.floatwindow.util;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.huawei.cipher.common.log.LogApi;
import com.huawei.cipher.common.net.XSHttpApi;
import com.huawei.cipher.common.net.request.bean.CalleeInfoResult;
import com.huawei.cipher.common.net.request.service.ResponseImp;
import com.huawei.cipher.common.util.XSCommonUtil;
import com.huawei.cipher.common.util.XSNetworkUtil;
import com.huawei.cipher.modules.call.floatwindow.FloatWindowUtil;
import com.huawei.cipher.modules.utils.XSAuthenticationUtil;

public class JudgeSockpuppetUtil {

    private static final String TAG = JudgeSockpuppetUtil.class.getSimpleName();

    private static JudgeSockpuppetUtil instance = null;

    private Context mContext;
    private String callee;
    private boolean isOnPhone;

    /**
     * Created on first use and then shared, so the context, number and flag are common to every
     * caller.
     */
    public static JudgeSockpuppetUtil getInstance() {
        if (null == instance) {
            instance = new JudgeSockpuppetUtil();
        }
        return instance;
    }

    public void setOnPhone(boolean onPhone) {
        isOnPhone = onPhone;
    }

    /**
     * The context and number are stored before any check, so the re-authentication retry reuses
     * them. No request is sent when the context is null, the number is empty or the network is
     * unavailable.
     */
    public void judgeSockpuppetRequest(Context context, String callee) {
        mContext = context;
        this.callee = callee;
        if (null == mContext) {
            LogApi.e(TAG, "judgeSockpuppetRequest mContext is null.");
            return;
        }
        if (TextUtils.isEmpty(callee)) {
            LogApi.e(TAG, "judgeSockpuppetRequest callee is null.");
            return;
        }
        if (!XSNetworkUtil.isNetworkAvailable(context)) {
            LogApi.e(TAG, "judgeSockpuppetRequest network error.");
            return;
        }
        XSHttpApi.getInstance().calleeSockPuppetRequestHttp(mContext, this.callee, judgeSockpuppetResponseListener);
    }

    private ResponseImp.OnHttpResponseListener<CalleeInfoResult> judgeSockpuppetResponseListener = new ResponseImp.OnHttpResponseListener<CalleeInfoResult>() {
        @Override
        public void onResponse(int requestCode, CalleeInfoResult response) {
            // Code 0 may show the window, 1 hides it, and 1005 starts authentication; any other
            // code changes nothing.
            int code = XSCommonUtil.formatStringToInt(response.getCode());
            LogApi.d(TAG, "judgeSockpuppetResponseListener onResponse code = " + code);
            switch (code) {
                case 0:
                    // If the call ended before the reply arrived, isOnPhone is false, so a late
                    // success does not bring back the window that the idle branch already hid.
                    if(isOnPhone) {
                        //显示浮窗
                        FloatWindowUtil.getInstance().showFloatView(mContext);
                    }
                    break;
                case 1:
                    FloatWindowUtil.getInstance().hideFloatView(mContext);
                    break;
                case 1005:
                    LogApi.d(TAG, "token不正确或超时");
                    authenticationRequest(mContext);
                    break;
            }
        }

        // A network error leaves the window as it is and is not retried.
        @Override
        public void onErrorResponse(int requestCode, VolleyError error) {

        }
    };

    private void authenticationRequest(Context context) {
        if (null == context) {
            LogApi.e(TAG, "judgeSockpuppetRequest mContext is null.");
            return;
        }
        // The result comes back through authenticationResponseImp below.
        XSAuthenticationUtil.getInstance().authenticationRequest(context, 0, authenticationResponseImp, null);
    }

    XSAuthenticationUtil.OnAuthenticationResponseImp authenticationResponseImp = new XSAuthenticationUtil.OnAuthenticationResponseImp() {
        @Override
        public void onAuthenticationResponseImp(int requestCode, int step, int errorCode) {
            // Only error code 0 triggers a retry, using the stored context and number; a second
            // 1005 reply would start another authentication round.
            if (errorCode == 0) {
                // 如果重新鉴权成功，再发一次请求
                judgeSockpuppetRequest(mContext, callee);
            }
        }
    };

}
