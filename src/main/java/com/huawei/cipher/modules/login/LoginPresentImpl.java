/*
 * Starts login by requesting an SMS verification code for the number typed into the view.
 * getVerifyCode checks the network, the number format and, when an attribution is found, the
 * province. A worker thread then resolves a fixed host, stores one of its addresses in preferences
 * and sends the init request with the number prefixed by +86. The class is its own response
 * listener: a zero code with a non-empty nonce moves the view to the verify-code page, carrying
 * that nonce.
 */
package com.huawei.cipher.modules.login;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.huawei.cipher.R;
import com.huawei.cipher.common.net.XSHttpApi;
import com.huawei.cipher.common.net.XSVolleyErrorHelper;
import com.huawei.cipher.common.net.request.bean.StartServiceResult;
import com.huawei.cipher.common.net.request.service.ResponseImp;
import com.huawei.cipher.common.util.XSCommonUtil;
import com.huawei.cipher.common.util.XSNetworkUtil;
import com.huawei.cipher.common.util.XSPreferenceUtil;
import com.huawei.cipher.common.util.XSRandomUtil;
import com.huawei.cipher.common.util.XSThreadUtil;
import com.huawei.cipher.common.util.phoneattribution.MobileAttribution;
import com.huawei.cipher.common.util.phoneattribution.MobileAttributionUtil;
import com.huawei.cipher.modules.mvp.presenter.ILoginPresenter;
import com.huawei.cipher.modules.mvp.view.ILoginView;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class LoginPresentImpl implements ILoginPresenter, ResponseImp.OnHttpResponseListener<StartServiceResult> {

    private Context context;

    private ILoginView iView;

    public LoginPresentImpl(Context context, ILoginView loginView) {
        this.context = context;
        this.iView = loginView;
    }

    @Override
    public void getVerifyCode() {
        if (!XSNetworkUtil.isNetworkAvailable(context)) {
            this.iView.showErrTips(context.getString(R.string.str_base_response_network_error));
        } else if (!XSCommonUtil.isPhoneNumberAvailable(this.iView.getPhoneNum())) {
            this.iView.showErrTips(context.getString(R.string.login_002_registor_num_input_001));
        } else {
            MobileAttribution numberAttribution = MobileAttributionUtil.getNumberAttribution(this.context, iView
                    .getPhoneNum());
            // A null attribution passes; a number whose attributed province differs from the fixed
            // province string is rejected with the error-1020 message.
            if (numberAttribution != null && !numberAttribution.getProvince().equals("四川")) {
                this.iView.showErrTips(context.getString(R.string.str_base_response_error_1020));
            } else {
                toGetCheckCode();
            }
        }
    }

    private void toGetCheckCode() {
        this.iView.hideTips();
        saveDomainToIp();
    }

    private void saveDomainToIp() {
        XSThreadUtil.getInstance().submitTask(new Runnable() {

            @Override
            public void run() {
                try {

                    // Runs off the main thread because a DNS lookup blocks. One resolved address
                    // is picked at random and saved under CODE_IP_ADDRESS_DEFAULT_USE in the
                    // ACTION_IP preferences before the request is sent.
                    InetAddress[] addresses = InetAddress.getAllByName("server.example");
                    int random = XSRandomUtil.getRandom(0, addresses.length - 1);
                    String randomIp = addresses[random].getHostAddress();
                    // A null or empty address and a failed lookup both end with the domain-to-IP
                    // error, and no request is sent.
                    if (randomIp == null || TextUtils.isEmpty(randomIp)) {
                        iView.showErrTips(context.getString(R.string.str_error_domain_to_ip));
                    } else {
                        XSPreferenceUtil.getInstance(context, "ACTION_IP").commitString(
                                "CODE_IP_ADDRESS_DEFAULT_USE", randomIp);
                        initRequest();
                    }
                } catch (UnknownHostException e) {
                    iView.showErrTips(context.getString(R.string.str_error_domain_to_ip));
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 初始化获取短信验证码的操作。
     */
    private void initRequest() {
        iView.showProgressTips();
        // The view holds the number without a country code, so +86 is prepended, e.g. 12345678901
        // becomes +8612345678901.
        String postNum = "+86" + this.iView.getPhoneNum();
        XSHttpApi.getInstance().initRequestHttp(context, postNum, this);
    }

    @Override
    public void onResponse(int requestType, StartServiceResult response) {
        int code = XSCommonUtil.formatStringToInt(response.getCode());
        switch (code) {
            case 0:
                String responseNonce = response.getNonce();
                // A zero code without a nonce is reported as a server error, since the verify-code
                // page is opened with the nonce.
                if (TextUtils.isEmpty(responseNonce)) {
                    this.iView.showErrTips(context.getString(R.string.str_base_response_server_error, code));
                } else {
                    this.iView.hideTips();
                    this.iView.jump2VerifyCodePage(responseNonce);
                }
                break;
            default:
                // Any non-zero code is turned into a message by the shared helper.
                this.iView.showErrTips(XSVolleyErrorHelper.handlerResponse(context, requestType, code));
                break;
        }
    }

    @Override
    public void onErrorResponse(int requestType, VolleyError error) {
        int statusCode = -1;
        if (error != null && error.networkResponse != null) {
            statusCode = error.networkResponse.statusCode;
        }
        switch (statusCode) {
            // An error that still carries HTTP 200 only hides the tips. A missing response (-1) is
            // reported.
            case HttpURLConnection.HTTP_OK:
                this.iView.hideTips();
                break;
            default:
                this.iView.showErrTips(XSVolleyErrorHelper.handlerErrorResponse(context, requestType, error));
                break;
        }
    }
}
