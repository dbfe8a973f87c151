/*
 * Drives a screen where the user picks one entry from a server-supplied list and binds to it,
 * either as a first application or as a change to an existing binding. getSockpuppetList,
 * applyBindSockpuppet and modifyBindSockpuppet each check their preconditions, record a cancel tag
 * and send an HTTP request. Each request's listener maps the server's numeric code to view
 * updates. On success the apply and modify listeners store the returned token and binding, add the
 * returned number to the device contacts on a worker thread, and call queryBindInfo to reconcile
 * the stored binding with the server. A 1005 reply (for apply, also 1003) starts
 * re-authentication, whose callback replays the same operation through the request-type constants.
 * The caller sets the nonce, phone number and selection before the calls that use them.
 */
package com.huawei.cipher.modules.login;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.huawei.cipher.R;
import com.huawei.cipher.common.log.LogApi;
import com.huawei.cipher.common.net.XSHttpApi;
import com.huawei.cipher.common.net.XSHttpUtil;
import com.huawei.cipher.common.net.XSStorageUtil;
import com.huawei.cipher.common.net.XSVolleyErrorHelper;
import com.huawei.cipher.common.net.request.bean.ApplySockpuppetResult;
import com.huawei.cipher.common.net.request.bean.BindInfoResult;
import com.huawei.cipher.common.net.request.bean.GetSockpuppetListResult;
import com.huawei.cipher.common.net.request.bean.ModifySockPuppetResult;
import com.huawei.cipher.common.net.request.service.ResponseImp;
import com.huawei.cipher.common.util.XSCommonUtil;
import com.huawei.cipher.common.util.XSNetworkUtil;
import com.huawei.cipher.common.util.XSThreadUtil;
import com.huawei.cipher.modules.contacts.bean.Contact;
import com.huawei.cipher.modules.contacts.util.XSContactsUtil;
import com.huawei.cipher.modules.mvp.presenter.ICipherChoicePresenter;
import com.huawei.cipher.modules.mvp.view.ICipherChoiceView;
import com.huawei.cipher.modules.utils.XSAuthenticationUtil;

import java.net.HttpURLConnection;
import java.util.List;

public class CipherChoicePresenterImpl implements ICipherChoicePresenter {

    public static final String TAG = CipherChoicePresenterImpl.class.getSimpleName();

    /**
     * Request codes handed to re-authentication and matched in authenticationResponseImp, so that
     * a successful authentication re-runs the operation that was refused.
     */
    private static final int GET_SP_LIST_TYPE = 0;
    private static final int APPLY_SP_TYPE = 1;
    private static final int MODIFY_SP_TYPE = 2;

    private Context context;

    /**
     * Set only by setSelectedSockpuppet; apply and modify refuse to send while it is null or
     * empty, and their success listeners store it as the bound value.
     */
    private String selectSockpuppet;//所选择的掌讯

    /**
     * Only setNonce assigns it; the list, apply and bind-info requests send it, the modify request
     * does not.
     */
    private String nonce;//随机字符串

    /**
     * Written into the saved token and the saved binding on each successful apply or modify, and
     * persisted by savePhoneNum when it is non-empty.
     */
    private String phoneNum;

    private ICipherChoiceView iView;

    /**
     * cancel接口调用需要的参数
     */
    private Object tag;

    public CipherChoicePresenterImpl(Context context, ICipherChoiceView iCipherChoiceView) {
        this.context = context;
        this.iView = iCipherChoiceView;
    }

    /**
     * 查询绑定信息
     */
    private void queryBindInfo() {
        // Called only after a successful apply or modify; it shows no progress of its own, but its
        // listener hides whatever tips the view currently shows.
        XSHttpApi.getInstance().queryBindInfoRequestHttp(context, nonce, queryBindInfoResponseListener);
    }

    private final ResponseImp.OnHttpResponseListener<BindInfoResult> queryBindInfoResponseListener = new
            ResponseImp.OnHttpResponseListener<BindInfoResult>() {

                @Override
                public void onResponse(int requestType, BindInfoResult response) {
                    // The server's code string becomes an int for the switch; any non-zero code
                    // falls to default and does nothing, so a failed query leaves the stored
                    // binding unchanged.
                    int code = XSCommonUtil.formatStringToInt(response.getCode());
                    iView.hideTips();
                    switch (code) {
                        case 0:
                            // 保存绑定信息
                            BindInfoResult localBindInfo = XSStorageUtil.getInstance().getSockpuppetInfo(context);
                            // The server reply is the record that gets saved, but the phone
                            // number, the change count and the bound value are taken from local
                            // storage. A reply lagging behind the just-saved binding therefore
                            // cannot roll them back. For example, with a local count of 3 and a
                            // server count of 2, 3 is saved.
                            response.setPhoneNum(phoneNum);
                            if (localBindInfo.getModBoundTime() != response.getModBoundTime()) {
                                response.setModBoundTime(localBindInfo.getModBoundTime());
                            }
                            if (!localBindInfo.getSockpuppet().equals(response.getSockpuppet())) {
                                response.setSockpuppet(localBindInfo.getSockpuppet());
                            }
                            XSStorageUtil.getInstance().saveSockpuppetInfo(context, response);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onErrorResponse(int requestType, VolleyError error) {
                    // -1 marks an error with no network response attached; only an error carrying
                    // status 200 is silenced, and every other status, including -1, is shown to
                    // the user.
                    int statusCode = -1;
                    if (error != null && error.networkResponse != null) {
                        statusCode = error.networkResponse.statusCode;
                    }
                    switch (statusCode) {
                        case HttpURLConnection.HTTP_OK:
                            break;
                        default:
                            iView.showErrTips(XSVolleyErrorHelper.handlerErrorResponse(context, requestType, error));
                            break;
                    }

                }
            };

    /**
     * Callback from re-authentication. On response code 0 it re-invokes the operation named by
     * requestCode, which re-checks network and selection before resending. Any other code only
     * hides the tips, and the operation is dropped.
     */
    XSAuthenticationUtil.OnAuthenticationResponseImp authenticationResponseImp = new XSAuthenticationUtil
            .OnAuthenticationResponseImp() {
        @Override
        public void onAuthenticationResponseImp(int requestCode, int responseType, int responseCode) {
            if (responseCode == 0) {
                switch (requestCode) {
                    case GET_SP_LIST_TYPE:
                        getSockpuppetList();
                        break;
                    case APPLY_SP_TYPE:
                        applyBindSockpuppet();
                        break;
                    case MODIFY_SP_TYPE:
                        modifyBindSockpuppet();
                        break;
                    default:
                        break;
                }
            } else {
                iView.hideTips();
            }
        }
    };

    @Override
    public void getSockpuppetList() {
        // When offline, the error is shown without any progress tip; otherwise the progress tip
        // stays up until the listener hides it or replaces it with an error.
        if (!XSNetworkUtil.isNetworkAvailable(this.context)) {
            iView.showErrTips(context.getString(R.string.str_base_response_network_error));
            return;
        }
        iView.showProgressTips();
        // Records what cancelRequest should drop; each operation overwrites it, so only the most
        // recently started request is cancellable.
        this.tag = XSHttpUtil.TAG_SOCKPUPPETLIST;
        XSHttpApi.getInstance().getSockpuppetListRequestHttp(context, nonce, getSockpuppetListResponseListener);
    }

    private final ResponseImp.OnHttpResponseListener<GetSockpuppetListResult>
            getSockpuppetListResponseListener = new
            ResponseImp.OnHttpResponseListener<GetSockpuppetListResult>() {
                @Override
                public void onResponse(int requestType, GetSockpuppetListResult response) {
                    int code = XSCommonUtil.formatStringToInt(response.getCode());
                    switch (code) {
                        case 0:
                            // Only the success branch hides the progress here; the error branches
                            // replace it with an error tip, a toast or navigation.
                            List<String> datas = response.getSockpuppetLists();
                            iView.setChoiceList(datas);
                            iView.hideTips();
                            break;
                        // Codes 1003 and 1016 both send the user back to registration, while 1005
                        // re-authenticates and replays this list request through GET_SP_LIST_TYPE.
                        case 1003:
                            iView.showToast(context.getString(R.string.str_base_response_error_1003));
                            iView.jump2RegisterPage();
                            break;
                        case 1005:
                            // token不正确或超时
                            authenticationRequest(GET_SP_LIST_TYPE);
                            break;
                        case 1006:
                            iView.showErrTips(context.getString(R.string.str_base_response_error_1006));
                            break;
                        case 1016:
                            iView.showErrTips(context.getString(R.string.str_base_response_error_1016));
                            iView.jump2RegisterPage();
                            break;
                        case 1020:
                            iView.showErrTips(context.getString(R.string.str_base_response_error_1020));
                            break;
                        case 1026:
                            iView.showErrTips(context.getString(R.string.str_base_response_error_1026));
                            break;
                        default:
                            // Codes with no dedicated string here are turned into a message by the
                            // shared helper, using the request type and the code.
                            iView.showErrTips(XSVolleyErrorHelper.handlerResponse(context, requestType, code));
                            break;
                    }
                }

                @Override
                public void onErrorResponse(int requestType, VolleyError error) {
                    int statusCode = -1;
                    if (error != null && error.networkResponse != null) {
                        statusCode = error.networkResponse.statusCode;
                    }
                    LogApi.d(TAG, "getSockpuppetListResponseListener onErrorResponse statusCode = " + statusCode);
                    // As in every listener here, an error that still carries HTTP 200 is dropped
                    // without any view update.
                    switch (statusCode) {
                        case HttpURLConnection.HTTP_OK:
                            break;
                        default:
                            iView.showErrTips(XSVolleyErrorHelper.handlerErrorResponse(context, requestType,
                                    error));
                            break;
                    }
                }
            };

    @Override
    public void applyBindSockpuppet() {
        // Unlike getSockpuppetList, no progress tip is shown before sending; the listener still
        // calls hideTips before handling the code.
        if (TextUtils.isEmpty(selectSockpuppet)) {
            iView.showErrTips(context.getString(R.string.login_005_tips_002));
            return;
        }
        if (!XSNetworkUtil.isNetworkAvailable(this.context)) {
            iView.showErrTips(context.getString(R.string.str_base_response_network_error));
            return;
        }
        tag = XSHttpUtil.TAG_APPLY_SOCKPUPPET;
        // Sends the nonce together with the chosen value; the reply arrives on
        // applySockpuppetResponseListener.
        XSHttpApi.getInstance().applySockpuppetRequestHttp(this.context, nonce, selectSockpuppet,
                applySockpuppetResponseListener);
    }

    private final ResponseImp.OnHttpResponseListener<ApplySockpuppetResult> applySockpuppetResponseListener = new
            ResponseImp.OnHttpResponseListener<ApplySockpuppetResult>() {

                @Override
                public void onResponse(int requestType, ApplySockpuppetResult response) {
                    int code = XSCommonUtil.formatStringToInt(response.getCode());
                    LogApi.d(TAG, "applySockpuppetResponseListener onResponse code = " + code);
                    // Tips are hidden before the switch, so every branch starts from a view with
                    // no tip showing.
                    iView.hideTips();
                    switch (code) {
                        case 0:
                            // 成功
                            String token = response.getAccessToken();
                            String pwd = response.getPwd();
                            // The new token and pwd are saved with the current phone number before
                            // the binding record is updated.
                            XSStorageUtil.getInstance().saveToken(context, token, pwd, phoneNum, null);
                            String platNum = response.getPlatNum();

                            // 保存当前申请到的掌讯
                            // ==================================
                            BindInfoResult sockpuppetInfo = XSStorageUtil.getInstance().getSockpuppetInfo(context);
                            // With nothing stored yet, a new record is built with type 0 and
                            // shutdown status 1; otherwise the stored record is set to the same
                            // type and status and keeps its other fields.
                            if (sockpuppetInfo == null) {
                                sockpuppetInfo = new BindInfoResult(selectSockpuppet, platNum, 0, 1);
                            } else {
                                sockpuppetInfo.setSockpuppet(selectSockpuppet);
                                sockpuppetInfo.setPlatNum(platNum);
                                sockpuppetInfo.setType(0);
                                sockpuppetInfo.setShutdownStatus(1);
                            }
                            sockpuppetInfo.setPhoneNum(phoneNum);
                            // The stored change counter is read and bumped, e.g. 2 becomes 3;
                            // queryBindInfo later keeps this local count over the server's.
                            int modBoundTimeOld = XSStorageUtil.getInstance().getModBoundTime(context);
                            sockpuppetInfo.setModBoundTime(modBoundTimeOld + 1);

                            XSStorageUtil.getInstance().saveSockpuppetInfo(context, sockpuppetInfo);

                            // ==================================

                            if (platNum.startsWith("+86")) {
                                // A number starting with +86 gets a leading 0 in its place before
                                // going to the contacts, e.g. +8612345 becomes 012345; the stored
                                // binding keeps the +86 form.
                                platNum = platNum.replace("+86", "0");
                            }
                            // Contact insertion is queued on a worker thread, so setResult and
                            // queryBindInfo run without waiting for it.
                            addToContact(platNum);
                            iView.setResult();
                            queryBindInfo();
                            break;
                        // Here both 1003 and 1005 re-authenticate and replay the apply through
                        // APPLY_SP_TYPE, whereas the list listener sends 1003 to registration.
                        case 1003:
                        case 1005:
                            LogApi.d(TAG, "applySockpuppetResponseListener --> error code = " + code);
                            authenticationRequest(APPLY_SP_TYPE);
                            break;
                        case 1006:
                            iView.showErrTips(context.getString(R.string.str_base_response_error_1006));
                            break;
                        case 1008:
                            iView.showErrTips(context.getString(R.string.str_base_response_error_1008));
                            break;
                        case 1025:
                            iView.showErrTips(context.getString(R.string.str_base_response_error_1025));
                            break;
                        case 1026:
                            iView.showErrTips(context.getString(R.string.str_base_response_error_1026));
                            break;
                        default:
                            iView.showErrTips(XSVolleyErrorHelper.handlerResponse(context, requestType, code));
                            break;
                    }
                }

                @Override
                public void onErrorResponse(int requestType, VolleyError error) {
                    int statusCode = -1;
                    if (error != null && error.networkResponse != null) {
                        statusCode = error.networkResponse.statusCode;
                    }
                    LogApi.d(TAG, "applySockpuppetResponseListener onErrorResponse statusCode = " + statusCode);
                    switch (statusCode) {
                        case HttpURLConnection.HTTP_OK:
                            break;
                        default:
                            iView.showErrTips(XSVolleyErrorHelper.handlerErrorResponse(context, requestType,
                                    error));
                            break;
                    }
                }
            };

    private final ResponseImp.OnHttpResponseListener<ModifySockPuppetResult>
            modifySockPuppetResponseListener = new
            ResponseImp.OnHttpResponseListener<ModifySockPuppetResult>() {
                @Override
                public void onResponse(int requestType, ModifySockPuppetResult response) {
                    // Same structure as the apply listener: hide tips, then branch on the numeric
                    // code.
                    int code = XSCommonUtil.formatStringToInt(response.getCode());
                    LogApi.d(TAG, "applySockpuppetResponseListener onResponse code = " + code);
                    iView.hideTips();
                    switch (code) {
                        case 0:
                            // 成功
                            LogApi.d(TAG, "ModifySockPuppetResult response: " + response.toString());
                            String token = response.getAccessToken();
                            String pwd = response.getPwd();
                            XSStorageUtil.getInstance().saveToken(context, token, pwd, phoneNum, null);
                            String platNum = response.getPlatNum();
                            // 保存当前申请到的掌讯
                            // ==================================

                            BindInfoResult info = XSStorageUtil.getInstance().getSockpuppetInfo(context);
                            // Unlike apply, an existing record keeps its type and shutdown status;
                            // only a missing record gets type 0 and shutdown status 1.
                            if (info == null) {
                                info = new BindInfoResult(selectSockpuppet, platNum, 0, 1);
                            }
                            info.setSockpuppet(selectSockpuppet);
                            info.setPlatNum(platNum);
                            info.setPhoneNum(phoneNum);
                            // Same counter bump as in apply, so each successful apply or modify
                            // adds exactly one to the stored change count.
                            int modBoundTimeOld = XSStorageUtil.getInstance().getModBoundTime(context);
                            info.setModBoundTime(modBoundTimeOld + 1);

                            XSStorageUtil.getInstance().saveSockpuppetInfo(context, info);

                            // ==================================

                            if (platNum.startsWith("+86")) {
                                platNum = platNum.replace("+86", "0");
                            }
                            addToContact(platNum);
                            iView.setResult();
                            // 查询一次绑定信息
                            queryBindInfo();
                            break;
                        // Only 1005 re-authenticates for modify; a 1003 reply falls to the default
                        // message.
                        case 1005:
                            // token不正确或超时
                            LogApi.d(TAG, "modifySockPuppetResponseListener --> token不正确或超时");
                            authenticationRequest(MODIFY_SP_TYPE);
                            break;
                        case 1006:
                            iView.showErrTips(context.getString(R.string.str_base_response_error_1006));
                            break;
                        case 1008:
                            iView.showErrTips(context.getString(R.string.str_base_response_error_1008));
                            break;
                        case 1015:
                            iView.showErrTips(context.getString(R.string.str_base_response_error_1015));
                            break;
                        case 1021:
                            iView.showErrTips(context.getString(R.string.str_base_response_error_1021));
                            break;
                        case 1023:
                            iView.showErrTips(context.getString(R.string.str_base_response_error_1023));
                            break;
                        case 1025:
                            iView.showErrTips(context.getString(R.string.str_base_response_error_1025));
                            break;
                        default:
                            iView.showErrTips(XSVolleyErrorHelper.handlerResponse(context, requestType, code));
                            break;
                    }
                }

                @Override
                public void onErrorResponse(int requestType, VolleyError error) {
                    int statusCode = -1;
                    if (error != null && error.networkResponse != null) {
                        statusCode = error.networkResponse.statusCode;
                    }
                    LogApi.d(TAG, "modifySockPuppetResponseListener onErrorResponse statusCode = "
                            + statusCode);
                    switch (statusCode) {
                        case HttpURLConnection.HTTP_OK:
                            break;
                        default:
                            iView.showErrTips(XSVolleyErrorHelper.handlerErrorResponse(context, requestType,
                                    error));
                            break;
                    }
                }
            };

    @Override
    public void modifyBindSockpuppet() {
        if (TextUtils.isEmpty(selectSockpuppet)) {
            iView.showErrTips(context.getString(R.string.login_005_tips_002));
            return;
        }
        if (!XSNetworkUtil.isNetworkAvailable(this.context)) {
            iView.showErrTips(context.getString(R.string.str_base_response_network_error));
            return;
        }
        tag = XSHttpUtil.TAG_MODIFY_SOCKPUPPET;
        // Unlike the list and apply requests, no nonce is passed; only the context, the chosen
        // value and the listener go to the API.
        XSHttpApi.getInstance().modifySockPuppetRequestHttp(this.context, selectSockpuppet,
                modifySockPuppetResponseListener);
    }

    @Override
    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    @Override
    public void setSelectedSockpuppet(String sockpuppet) {
        this.selectSockpuppet = sockpuppet;
    }

    @Override
    public String getPhoneNum() {
        return phoneNum;
    }

    @Override
    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    @Override
    public void cancelRequest() {
        // Cancels by the tag of the last operation started; the tag is still null if no operation
        // has been started.
        XSHttpApi.getInstance().cancelRequestQueue(this.context, this.tag);
    }

    @Override
    public void savePhoneNum() {
        // A null or empty number is not saved, so any number stored earlier is kept.
        if (!TextUtils.isEmpty(phoneNum)) {
            XSStorageUtil.getInstance().savePhoneNumber(context, phoneNum);
        }
    }

    /**
     * 需重新授权
     */
    private void authenticationRequest(int requestCode) {
        // The reply comes back on authenticationResponseImp with the same requestCode, which
        // selects the operation to replay.
        XSAuthenticationUtil.getInstance().authenticationRequest(context, requestCode, authenticationResponseImp,
                null);
    }

    private void addToContact(String phoneNum) {
        // The contact name comes from the contact_name string resource, so every bound number is
        // stored under that one name.
        XSThreadUtil.getInstance().submitTask(new AddContactRunnable(this.context, context.getString(R.string
                .contact_name), phoneNum));
    }

    /**
     * Runs on the XSThreadUtil worker and keeps a single device contact under the fixed name for
     * the bound number.
     */
    class AddContactRunnable implements Runnable {
        private final Context mContext;

        private final String name;

        private final String phoneNum;

        public AddContactRunnable(Context context, String name, String phoneNum) {
            this.mContext = context;
            this.name = name;
            this.phoneNum = phoneNum;
        }

        @Override
        public void run() {
            // Nothing happens if the number is already a contact. Otherwise any contact with the
            // fixed name is removed first, so the name does not appear twice, and a new contact is
            // added with this number.
            Contact contact = XSContactsUtil.getInstance().getContactDetail(mContext, phoneNum);
            if (contact == null) {
                XSContactsUtil.removeContactByName(mContext, name);
                XSContactsUtil.addNewContact(mContext, name, phoneNum);
            }
        }
    }


}
