/*
 * Places outgoing calls through a stored sockpuppet binding, choosing between a server request and
 * a direct dial string. toCallPhone checks the number and the SIM, then stores the context, number
 * and handler in the shared instance. It then either sends a request whose listener later dials or
 * re-authenticates, or it falls back to callWithNoNetWork. Progress and errors reach the caller as
 * CALL_* codes, both as toCallPhone's return value and as empty messages on the handler. The
 * listeners read the fields stored by the latest toCallPhone, so a new call overwrites what a
 * pending response will use. The class also checks dialled numbers and shows a reused custom
 * toast.
 */
package com.huawei.cipher.modules.call.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.huawei.cipher.R;
import com.huawei.cipher.common.log.LogApi;
import com.huawei.cipher.common.net.XSHttpApi;
import com.huawei.cipher.common.net.XSHttpsResponseCodeUtil;
import com.huawei.cipher.common.net.XSStorageUtil;
import com.huawei.cipher.common.net.request.bean.Authentication;
import com.huawei.cipher.common.net.request.bean.BindInfoResult;
import com.huawei.cipher.common.net.request.bean.CalleeInfoResult;
import com.huawei.cipher.common.net.request.service.ResponseImp;
import com.huawei.cipher.common.sim.XSSimUtil;
import com.huawei.cipher.common.util.XSNetworkUtil;
import com.huawei.cipher.common.util.XSPreferenceUtil;
import com.huawei.cipher.modules.utils.XSAuthenticationUtil;

public class XSCallApi {
    /**
     * Result codes for callers: CALL_TYPE_HTTP, CALL_TYPE_NO_NETWORK, CALL_TYPE_ERROR,
     * CALL_ERROR_NO_SOCKPUPPET and CALL_ERROR_NO_SIM are returned by toCallPhone, while
     * CALL_PHONENUM_ERROR, CALL_SUC and CALL_ERROR arrive only as handler message values.
     */
    public static final int CALL_TYPE_HTTP = 0;
    public static final int CALL_TYPE_NO_NETWORK = 1;
    public static final int CALL_TYPE_ERROR = 2;
    public static final int CALL_PHONENUM_ERROR = 3;
    public static final int CALL_SUC = 4;
    public static final int CALL_ERROR = 5;
    public static final int CALL_ERROR_NO_SOCKPUPPET = 6;
    public static final int CALL_ERROR_NO_SIM = 7;
    public static final int CALL_ERROR_NO_PERMISSION = 8;

    private static final String TAG = "XSCallApi";
    /**
     * Lazily created shared instance; its mContext, phoneNum and mHandler hold the state of the
     * latest call for the listeners below.
     */
    private static XSCallApi instance;
    private Context mContext;
    private String phoneNum;
    private Handler mHandler;
    private Toast toast;
    private LinearLayout toastBackground;

    /**
     * Creates the instance on first use and returns that same object on every later call.
     */
    public static XSCallApi getInstance() {
        if (instance == null) {
            instance = new XSCallApi();
        }
        return instance;
    }

    /**
     * Returns CALL_TYPE_ERROR for an empty number and CALL_ERROR_NO_SIM when no SIM is present,
     * without touching the stored state; otherwise it stores context, number and handler before
     * dialling or requesting.
     */
    public int toCallPhone(Context context, String phoneNum, Handler handler) {
        int result;
        if(TextUtils.isEmpty(phoneNum)) {
            LogApi.d(TAG, "toCallPhone phoneNum is null!");
            result = CALL_TYPE_ERROR;
        } else if(XSSimUtil.getInstance().isSimAbsent()) {
            result =  CALL_ERROR_NO_SIM;
        } else {
            this.mContext = context;
            this.phoneNum = phoneNum;
            this.mHandler = handler;
            // The result stays CALL_TYPE_NO_NETWORK when the plat number is missing or the network
            // is down, because those paths dial directly.
            result = CALL_TYPE_NO_NETWORK;
            BindInfoResult sockpuppetInfo = XSStorageUtil.getInstance().getSockpuppetInfo(context);
            if(sockpuppetInfo != null && !TextUtils.isEmpty(sockpuppetInfo.getSockpuppet())) {
                LogApi.d(TAG, "toCallPhone phoneNum = " + phoneNum);
                String platNum = XSStorageUtil.getInstance().getPlatNum(context);
                if(TextUtils.isEmpty(platNum)) {
                    callWithNoNetWork(context, phoneNum);
                } else {
                    // A number already in plat-number-plus-comma form is reduced to the callee
                    // part, e.g. plat "0101234" and "0101234,5678" give "5678"; replace removes
                    // every occurrence, not only the prefix.
                    String subPhoneNum = phoneNum;
                    if(subPhoneNum.startsWith(platNum) && subPhoneNum.contains(",")) {
                        subPhoneNum = subPhoneNum.replace(platNum, "");
                        subPhoneNum = subPhoneNum.replace(",", "");
                    }
                    // The callee number is saved to preferences before the network check, so it is
                    // stored whether or not the request is sent.
                    XSPreferenceUtil.getInstance(context, "INCOMING_CALL_ACTION").commitString("INCOMING_PHONE_NUM", subPhoneNum);
                    if(XSNetworkUtil.isNetworkAvailable(context)) {
                        // The result arrives in callingResponseListener, which dials only after
                        // the server answers.
                        XSHttpApi.getInstance().callingSockPuppetRequestHttp(context, subPhoneNum, callingResponseListener);
                        result = CALL_TYPE_HTTP;
                    } else {
                        callWithNoNetWork(context, subPhoneNum);
                    }
                }

            } else {
                // Without a stored sockpuppet the number is still dialled directly, but the caller
                // is told CALL_ERROR_NO_SOCKPUPPET.
                callWithNoNetWork(context, phoneNum);
                result = CALL_ERROR_NO_SOCKPUPPET;
            }
        }
        return result;
    }

    /**
     * Dials the plat number from the stored sockpuppet info, e.g. "+8612345" becomes "012345", and
     * a "tel:" prefix is stripped; CALL_SUC is sent first even when no plat number is stored and
     * nothing is dialled.
     */
    public void callWithNormal(Context context) {
        if(context == null) {
            return;
        }
        if(mHandler != null) {
            mHandler.sendEmptyMessage(CALL_SUC);
        }
        String platNum = XSCallUtil.getPlatNum(context);
        if(!TextUtils.isEmpty(platNum)) {
            if(platNum.startsWith("+86")) {
                platNum = platNum.replace("+86", "0");
            }
            platNum = platNum.replace("tel:", "");
            XSCallUtil.callPhone(context, platNum);
        }
    }

    /**
     * Reports CALL_SUC, then dials the number rewritten by XSCallUtil.getCallNumWithNoNetWork,
     * which joins it to the plat number when one is stored.
     */
    public void callWithNoNetWork(Context context, String phoneNum) {
        if(context == null || phoneNum == null) {
            return;
        }
        if(mHandler != null) {
            mHandler.sendEmptyMessage(CALL_SUC);
        }
        phoneNum = XSCallUtil.getCallNumWithNoNetWork(context, phoneNum);
        XSCallUtil.callPhone(context, phoneNum);
    }

    /**
     * Handles the server reply using mContext and phoneNum from the latest toCallPhone; phoneNum
     * here is the number as passed in, not the stripped subPhoneNum.
     */
    ResponseImp.OnHttpResponseListener<CalleeInfoResult> callingResponseListener = new ResponseImp.OnHttpResponseListener<CalleeInfoResult>() {

        @Override
        public void onResponse(int requestCode, CalleeInfoResult response) {
            // The reply code must be a decimal integer string, since parseInt throws otherwise.
            int code = Integer.parseInt(response.getCode());
            LogApi.d(TAG, "callingResponseListener onResponse code = " + code);
            switch (code) {
                // Code 0 dials the plat number, 1001 only reports CALL_PHONENUM_ERROR, 1005
                // re-authenticates and then retries, and every other code, 1002 included, dials
                // directly.
                case 0 :
                    callWithNormal(mContext);
                    break;

                case 1001 :
                    if(mHandler != null) {
                        mHandler.sendEmptyMessage(CALL_PHONENUM_ERROR);
                    }
                    break;

                case 1005:
                    LogApi.d(TAG, "token不正确或超时");
                    authenticationRequest(mContext, null);
                    break;

                case 1002 :
                    callWithNoNetWork(mContext, phoneNum);
                    break;

                default:
                    callWithNoNetWork(mContext, phoneNum);
                    break;
            }
        }

        @Override
        public void onErrorResponse(int requestCode, VolleyError error) {
            // -1 marks an error that carries no HTTP response, so it falls to the default branch.
            int statusCode = -1;
            if(error != null && error.networkResponse != null) {
                statusCode = error.networkResponse.statusCode;
            }
            LogApi.d(TAG, "callingResponseListener onErrorResponse statusCode = " + statusCode);
            switch (statusCode) {
                // A success status arriving on the error path does nothing more: no call is placed
                // and no message is sent.
                case XSHttpsResponseCodeUtil.HTTPS_RESPONSE_SUC:

                    break;

                default:
                    // Any other status reports CALL_ERROR and then still dials directly.
                    if(mHandler != null) {
                        mHandler.sendEmptyMessage(CALL_ERROR);
                    }
                    callWithNoNetWork(mContext, phoneNum);
                    break;
            }
        }
    };

    /**
     * Rejects numbers shorter than 11 characters, then passes only those whose first character is
     * not a digit from 2 to 9, e.g. "13800000000" passes and "23800000000" is rejected; a toast
     * explains each rejection, and phoneNum must be non-null.
     */
    public boolean filterPhoneNumber(Context context, String phoneNum) {
        if (phoneNum.length() < 11) {
            showToast(context, context.getString(R.string.dial_error_number_too_short));
            return false;
        } else {
            String firstChar = phoneNum.substring(0, 1);
            if (!firstChar.matches("[2-9]")) {
                return true;
            } else {
                showToast(context, context.getString(R.string.dial_error_number_start_unreliable));
                return false;
            }
        }
    }

    private void showToast(Context context, String tipsMsg) {
        // The toast and its layout are built once and then reused by later calls, each setting its
        // own text.
        if (toast == null || toastBackground == null) {
            toast = new Toast(context);
            toastBackground = new LinearLayout(context);
            toastBackground.setBackgroundResource(R.drawable.toast_view_backgroud);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            toastBackground.setLayoutParams(params);
            toastBackground.setOrientation(LinearLayout.VERTICAL);
            toastBackground.setGravity(Gravity.CENTER);
            TextView textView = new TextView(context);
            textView.setLayoutParams(params);
            textView.setText(tipsMsg);
            textView.setTextSize(16);
            textView.setTextColor(Color.parseColor("#ffffff"));
            textView.setGravity(Gravity.CENTER);
            toastBackground.addView(textView);
            toast.setGravity(Gravity.CENTER, 0, 0); // Screen - Establish the middle position
            toast.setDuration(Toast.LENGTH_SHORT); // Display time
        }
        ((TextView) toastBackground.getChildAt(0)).setText(tipsMsg);
        // The text is set each time because the reused view would otherwise keep the text of the
        // first call.
        toast.setView(toastBackground);// Custom view add to toast
        toast.show();
    }

    /**
     * Stores the context and starts authentication with request type 0, with the reply going to
     * authenticationResponseImp.
     */
    private void authenticationRequest(Context context, Authentication requestModel) {
        this.mContext = context;
        XSAuthenticationUtil.getInstance().authenticationRequest(context, 0, authenticationResponseImp, null);
    }

    /**
     * Status 0 reruns toCallPhone with the stored number and handler, which re-reads the
     * sockpuppet info and sends a new request; status 1002 dials directly and any other status
     * reports CALL_ERROR.
     */
    XSAuthenticationUtil.OnAuthenticationResponseImp authenticationResponseImp = new XSAuthenticationUtil.OnAuthenticationResponseImp() {
        @Override
        public void onAuthenticationResponseImp(int requestType, int code, int status) {
            if(status == 0) {
                toCallPhone(mContext, phoneNum, mHandler);
            } else if(status == 1002) {
                callWithNoNetWork(mContext, phoneNum);
            } else {
                if(mHandler != null) {
                    mHandler.sendEmptyMessage(CALL_ERROR);
                }
            }
        }
    };

}
