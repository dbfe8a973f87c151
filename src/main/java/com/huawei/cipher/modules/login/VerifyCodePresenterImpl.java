/*
 * Runs the SMS-code step of login as a chain of network calls, each started from the success
 * branch of the previous listener. The chain is: request a code for a +86 number, submit the typed
 * code with the server nonce, query bind info, then either apply for service or store the
 * sockpuppet details and fetch the access token and password. The fields nonce, phoneNum, tag,
 * idenCodeRetry and bindInfoResult are shared across the steps. The nonce comes either from
 * setNonce or from a successful code request, and must exist before submitVerifyCode can send
 * anything.
 */
package com.huawei.cipher.modules.login;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.huawei.cipher.R;
import com.huawei.cipher.common.net.XSHttpApi;
import com.huawei.cipher.common.net.XSHttpUtil;
import com.huawei.cipher.common.net.XSStorageUtil;
import com.huawei.cipher.common.net.XSVolleyErrorHelper;
import com.huawei.cipher.common.net.request.bean.ApplyServiceResult;
import com.huawei.cipher.common.net.request.bean.BindInfoResult;
import com.huawei.cipher.common.net.request.bean.GetsockPuppetPwdResult;
import com.huawei.cipher.common.net.request.bean.StartServiceResult;
import com.huawei.cipher.common.net.request.bean.VerifyCodeResult;
import com.huawei.cipher.common.net.request.service.ResponseImp;
import com.huawei.cipher.common.util.XSCommonUtil;
import com.huawei.cipher.common.util.XSNetworkUtil;
import com.huawei.cipher.common.util.XSThreadUtil;
import com.huawei.cipher.modules.contacts.bean.Contact;
import com.huawei.cipher.modules.contacts.util.XSContactsUtil;
import com.huawei.cipher.modules.mvp.presenter.IVerifyCodePresenter;
import com.huawei.cipher.modules.mvp.view.IVerifyCodeView;

import java.net.HttpURLConnection;

public class VerifyCodePresenterImpl implements IVerifyCodePresenter {

    private IVerifyCodeView iView;
    private String phoneNum;
    private String nonce;
    private Context context;
    /**
     * Tag of the most recently issued request, overwritten by every request method, so
     * cancelRequest only cancels whichever step ran last.
     */
    private Object tag;
    /**
     * Number of code submissions sent since the last nonce was received; initResponseListener
     * resets it to 0 when a new nonce arrives.
     */
    private int idenCodeRetry = 0;

    private static final int MAX_IDEN_CODE_RETRY = 5;
    /**
     * Cached by handlerQueryBindInfoResponse and later handed to jump2CipherChoicePage when
     * applying for service succeeds.
     */
    private BindInfoResult bindInfoResult;

    public VerifyCodePresenterImpl(IVerifyCodeView iView, Context context) {
        this.iView = iView;
        this.context = context;
    }

    @Override
    public void reObtainVerifyCode() {
        // Checks run in order: network first, then phone number, so an offline user sees the
        // network error even with an empty number.
        if (!XSNetworkUtil.isNetworkAvailable(context)) {
            iView.showErrTips(context.getString(R.string.str_base_response_network_error));
        } else if (TextUtils.isEmpty(phoneNum)) {
            iView.showErrTips(context.getString(R.string.login_002_registor_num_input_001));
        } else {
            // The stored number carries no country code, so "+86" is prefixed here; for example
            // 13800000000 is sent as +8613800000000.
            String postNum = "+86" + phoneNum;
            XSHttpApi.getInstance().initRequestHttp(context, postNum, initResponseListener);
            // The tag is assigned after the request is queued, so a cancelRequest issued between
            // the two lines would still use the previous tag.
            tag = XSHttpUtil.TAG_INIT;
        }
    }

    @Override
    public void submitVerifyCode() {
        // The limit check comes before every other check: after five sent submissions, the sixth
        // attempt only shows the max-retry message until a fresh nonce resets the counter.
        if (idenCodeRetry >= MAX_IDEN_CODE_RETRY) {
            iView.showErrTips(context.getString(R.string.login_003_registor_code_verify_max));
            return;
        }
        if (!XSNetworkUtil.isNetworkAvailable(context)) {
            iView.showErrTips(context.getString(R.string.str_base_response_network_error));
        } else if (TextUtils.isEmpty(iView.getVerifyCode())) {
            iView.showErrTips(context.getString(R.string.login_003_registor_code_input));
        } else if (nonce == null) {
            iView.showErrTips(context.getString(R.string.str_base_response_error_1003));
        } else {
            iView.showProgressTips();
            tag = XSHttpUtil.TAG_VERIFYCODE;
            XSHttpApi.getInstance().verifyCodeRequestHttp(context, iView.getVerifyCode(),
                    nonce, verifyCodeResponseListener);
            // Counted when the request is sent, not on its result, so transport errors also use up
            // one of the five attempts.
            idenCodeRetry++;
        }
    }

    @Override
    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    @Override
    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    @Override
    public void cancelRequest() {
        XSHttpApi.getInstance().cancelRequestQueue(context, tag);
    }

    /**
     * Reached only when bind info has an empty sockpuppet; its result is handled by
     * applyServiceResponseListener.
     */
    private void applyBusiness() {
        if (!XSNetworkUtil.isNetworkAvailable(context)) {
            iView.showErrTips(context.getString(R.string.str_base_response_network_error));
        } else {
            tag = XSHttpUtil.TAG_APPLYSERVICE;
            XSHttpApi.getInstance().applyServiceRequestHttp(context, nonce, applyServiceResponseListener);
        }
    }

    /**
     * Started only after the code is verified; it reuses the same nonce that was just persisted.
     */
    private void queryBindInfoRequest() {
        if (!XSNetworkUtil.isNetworkAvailable(context)) {
            iView.showErrTips(context.getString(R.string.str_base_response_network_error));
        } else {
            tag = XSHttpUtil.TAG_QUERYBINDINFO;
            XSHttpApi.getInstance().queryBindInfoRequestHttp(context, nonce, queryBindInfoResponseListener);
        }
    }

    private void handlerQueryBindInfoResponse(BindInfoResult response) {
        if (response == null) {
            // A null response is shown as a generic error with -1 as the format argument, and the
            // chain stops here.
            iView.showErrTips(context.getString(R.string.str_base_response_other_error, -1));
        } else {
            // Cost and limit fields are persisted before branching, so both the apply-service and
            // sockpuppet paths find them stored.
            bindInfoResult = response;
            XSStorageUtil.getInstance().saveFirstBindCost(context, String.valueOf(response.getFirstBoundCost()));
            XSStorageUtil.getInstance().savePerModCost(context, String.valueOf(response.getPerModCost()));
            XSStorageUtil.getInstance().savemaxModTimes(context, response.getMaxModTimes());
            XSStorageUtil.getInstance().saveModBoundTimes(context,response.getModBoundTime());
            XSStorageUtil.getInstance().savePhoneNumber(context, String.valueOf(response.getPhoneNum()));

            // An empty sockpuppet sends the flow to applying for service; otherwise the password
            // for the existing one is fetched.
            if (TextUtils.isEmpty(response.getSockpuppet())) {
                applyBusiness();
            } else {
                getSockPuppetPwdRequest(response);
            }
        }
    }

    private void getSockPuppetPwdRequest(BindInfoResult bindInfoResult) {
        // When given a non-null result, the sockpuppet info is saved and the platform number is
        // added to contacts before the password request. An empty platform number aborts before
        // any network call.
        if (bindInfoResult != null) {
            XSStorageUtil.getInstance().saveSockpuppetInfo(context, bindInfoResult);
            String platNumber = bindInfoResult.getPlatNum();
            if(TextUtils.isEmpty(platNumber)){
                iView.showErrTips(context.getString(R.string.str_error_no_platform_number));
                return;
            }else{
                if(platNumber.startsWith("+86")){
                    // Swaps the country prefix for a trunk zero, for example "+861065" becomes
                    // "01065"; replace affects every "+86" in the string, not only the leading
                    // one.
                    platNumber = platNumber.replace("+86","0");
                }
                addToContact(platNumber);
            }
        }
        if (!XSNetworkUtil.isNetworkAvailable(context)) {
            iView.showErrTips(context.getString(R.string.str_base_response_network_error));
        } else {
            tag = XSHttpUtil.TAG_SOCKPUPPET_PWD;
            XSHttpApi.getInstance().getSockPuppetPwdRequestHttp(context, nonce, getsockPuppetResponseListener);
        }
    }
    private void addToContact(String platNum){
        if(!TextUtils.isEmpty(platNum)) {
            // The contact work is submitted to XSThreadUtil rather than run on the caller's
            // thread, and the password request below does not wait for it.
            XSThreadUtil.getInstance().submitTask(new AddContactRunnable(context,context.getString(R.string.contact_name),platNum));
        }
    }

    //存在并行的风险，后继优化
    class AddContactRunnable implements Runnable{
        private final Context mContext;
        private final String name;
        private final String phoneNum;

        public AddContactRunnable(Context context, String name, String phoneNum) {
            mContext = context;
            this.name = name;
            this.phoneNum = phoneNum;
        }

        @Override
        public void run() {
            // A contact is written only when getContactDetail finds none for this number; it calls
            // removeContactByName for the configured name first and then adds the new entry.
            Contact  contact = XSContactsUtil.getInstance().getContactDetail(mContext,phoneNum);
            if(contact == null) {
                XSContactsUtil.removeContactByName(mContext, name);
                XSContactsUtil.addNewContact(mContext, name, phoneNum);
            }
        }
    }



    private final ResponseImp.OnHttpResponseListener<GetsockPuppetPwdResult> getsockPuppetResponseListener = new ResponseImp.OnHttpResponseListener<GetsockPuppetPwdResult>() {
        @Override
        public void onResponse(int tag, GetsockPuppetPwdResult response) {
            // The code is parsed with Integer.parseInt, so a null or non-numeric code throws here;
            // other listeners go through XSCommonUtil.formatStringToInt instead.
            int code = Integer.parseInt(response.getCode());
            switch (code) {
                case 0:
                    //获取马甲账号密码
                    iView.hideTips();
                    String accessToken = response.getAccessToken();
                    String pwd = response.getPwd();
                    XSStorageUtil.getInstance().saveToken(context,accessToken,pwd,phoneNum,null);
                    iView.jump2MainPage();
                    break;
                default:
                    // Any non-zero code is turned into a message by XSVolleyErrorHelper using the
                    // request tag and code.
                    iView.showErrTips(XSVolleyErrorHelper.handlerResponse(context,tag, code));
                    break;
            }
        }

        @Override
        public void onErrorResponse(int tag, VolleyError error) {
            // -1 marks an error with no HTTP response, such as a timeout or no connection. A 200
            // status is ignored without any message; every other status is shown through the
            // helper.
            int statusCode = -1;
            if (error != null && error.networkResponse != null) {
                statusCode = error.networkResponse.statusCode;
            }
            switch (statusCode) {
                case HttpURLConnection.HTTP_OK:
                    break;
                default:
                    iView.showErrTips(XSVolleyErrorHelper.handlerErrorResponse(context,tag, error));
                    break;
            }
        }
    };

    private final ResponseImp.OnHttpResponseListener<ApplyServiceResult> applyServiceResponseListener = new ResponseImp.OnHttpResponseListener<ApplyServiceResult>() {
        @Override
        public void onResponse(int tag, ApplyServiceResult response) {
            // Service granted (0) opens the cipher choice page with the phone number, nonce and
            // cached bind info; 1006 gets its own message with the code as the format argument.
            int code = XSCommonUtil.formatStringToInt(response.getCode());
            switch (code) {
                case 0:
                    iView.jump2CipherChoicePage(phoneNum, nonce,bindInfoResult);
                    break;
                case 1006:
                    iView.showErrTips(context.getString(R.string.str_base_response_error_1006, code));
                    break;
                default:
                    iView.showErrTips(XSVolleyErrorHelper.handlerResponse(context,tag, code));
                    break;
            }
        }

        @Override
        public void onErrorResponse(int tag, VolleyError error) {
            int statusCode = -1;
            if (error != null && error.networkResponse != null) {
                statusCode = error.networkResponse.statusCode;
            }
            switch (statusCode) {
                case HttpURLConnection.HTTP_OK:
                    break;
                default:
                    iView.showErrTips(XSVolleyErrorHelper.handlerErrorResponse(context,tag, error));
                    break;
            }
        }
    };
    private final ResponseImp.OnHttpResponseListener<BindInfoResult> queryBindInfoResponseListener = new ResponseImp.OnHttpResponseListener<BindInfoResult>() {
        @Override
        public void onResponse(int tag, BindInfoResult response) {
            int code = XSCommonUtil.formatStringToInt(response.getCode());
            // Progress is hidden before the switch, so the tip shown by submitVerifyCode is
            // cleared whatever code comes back.
            iView.hideTips();
            switch (code) {
                case 0:
                    // The locally entered number overrides the server value, so savePhoneNumber in
                    // the handler stores what the user typed.
                    response.setPhoneNum(phoneNum);
                    handlerQueryBindInfoResponse(response);
                    break;
                case 1006:
                    // Unlike the apply-service listener, this 1006 message is formatted without
                    // the code argument.
                    iView.showErrTips(context.getString(R.string.str_base_response_error_1006));
                    break;
                default:
                    iView.showErrTips(XSVolleyErrorHelper.handlerResponse(context,tag, code));
                    break;
            }
        }
        @Override
        public void onErrorResponse(int tag, VolleyError error) {
            int statusCode = -1;
            if (error != null && error.networkResponse != null) {
                statusCode = error.networkResponse.statusCode;
            }
            switch (statusCode) {
                case HttpURLConnection.HTTP_OK:
                    break;
                default:
                    iView.showErrTips(XSVolleyErrorHelper.handlerErrorResponse(context,tag, error));
                    break;
            }
        }
    };
    private final ResponseImp.OnHttpResponseListener<StartServiceResult> initResponseListener = new ResponseImp.OnHttpResponseListener<StartServiceResult>() {
        @Override
        public void onResponse(int requestCode, StartServiceResult response) {
            // Code 0 with a non-empty nonce stores the nonce, resets the retry counter and starts
            // the resend timer; code 0 without a nonce is shown as a server error instead.
            int code = Integer.parseInt(response.getCode());
            switch (code) {
                case 0:
                    String responseNonce = response.getNonce();
                    if (!TextUtils.isEmpty(responseNonce)) {
                        iView.hideTips();
                        iView.startTimer();
                        nonce = responseNonce;
                        idenCodeRetry = 0;
                    } else {
                        iView.showErrTips(context.getString(R.string.str_base_response_server_error, code));
                    }
                    break;
                case 1001:
                    // Rejected phone numbers (1001) do not start the timer, so the user can
                    // request again at once after correcting the number.
                    iView.showErrTips(context.getString(R.string.login_003_registor_phone_num_verify_error_01));
                    break;
                case 1012:
                    // Codes 1012, 1013 and 1004 show their message and still start the timer,
                    // which keeps the resend countdown running on these refusals.
                    iView.showErrTips(context.getString(R.string.str_base_response_error_1012, code));
                    iView.startTimer();
                    break;
                case 1013:
                    iView.showErrTips(context.getString(R.string.str_base_response_error_1013, code));
                    iView.startTimer();
                    break;
                case 1004:
                    iView.showErrTips(context.getString(R.string.str_base_response_error_1004, code));
                    iView.startTimer();
                    break;
                default:
                    iView.showErrTips(XSVolleyErrorHelper.handlerResponse(context,requestCode, code));
                    break;
            }
        }

        @Override
        public void onErrorResponse(int requestCode, VolleyError error) {
            int statusCode = -1;
            if (error != null && error.networkResponse != null) {
                statusCode = error.networkResponse.statusCode;
            }
            switch (statusCode) {
                case HttpURLConnection.HTTP_OK:
                    break;
                default:
                    // Unlike the other listeners, a transport error here also starts the timer
                    // before the message is shown.
                    iView.startTimer();
                    iView.showErrTips(XSVolleyErrorHelper.handlerErrorResponse(context,requestCode, error));
                    break;
            }
        }
    };
    private final ResponseImp.OnHttpResponseListener<VerifyCodeResult> verifyCodeResponseListener = new ResponseImp.OnHttpResponseListener<VerifyCodeResult>() {

        @Override
        public void onResponse(int tag, VerifyCodeResult response) {
            int code = XSCommonUtil.formatStringToInt(response.getCode());
            switch (code) {
                case 0:
                    // The verified nonce is persisted before the bind-info query, which reads the
                    // same nonce field.
                    XSStorageUtil.getInstance().saveNonce(context, nonce);
                    queryBindInfoRequest();
                    break;
                default:
                    // Failed verification leaves nonce unchanged, so the user can retry while the
                    // five-attempt budget lasts.
                    iView.showErrTips(XSVolleyErrorHelper
                            .handlerResponse(context,tag, code));
                    break;
            }
        }

        @Override
        public void onErrorResponse(int tag, VolleyError error) {
            int statusCode = -1;
            if (error != null && error.networkResponse != null) {
                statusCode = error.networkResponse.statusCode;
            }
            switch (statusCode) {
                case HttpURLConnection.HTTP_OK:
                    break;
                default:
                    iView.showErrTips(XSVolleyErrorHelper.handlerErrorResponse(context,tag, error));
                    break;
            }
        }
    };
}
