/*
 * Shows the user's phone number, the bound virtual number and that number's on/off status, and
 * routes the page's entries to other screens, dialogs or a share popup. All displayed state is
 * rebuilt from the presenter's binding info in refreshView. That runs on each resume, on results
 * from started screens, and on each local "event_bindinfo_update" broadcast. The broadcast
 * receiver is registered in onCreateView and removed in onDestroyView, with isRegistered guarding
 * both. Taps build one-off XSPAlertDialog instances whose listeners dismiss them and, for logout
 * and unbind, call the presenter, which reports back through the IUserInfoView methods.
 */
package com.huawei.cipher.modules.self;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.huawei.cipher.CipherApplication;
import com.huawei.cipher.R;
import com.huawei.cipher.common.net.XSStorageUtil;
import com.huawei.cipher.common.net.request.bean.BindInfoResult;
import com.huawei.cipher.common.ui.BaseFragment;
import com.huawei.cipher.common.util.XSJumpActivityUtil;
import com.huawei.cipher.common.util.XSPAlertDialog;
import com.huawei.cipher.modules.login.activity.CipherChoiceListActivity;
import com.huawei.cipher.modules.mvp.presenter.IUserInfoPresenter;
import com.huawei.cipher.modules.mvp.view.IUserInfoView;
import com.huawei.cipher.modules.setting.CipherStatusPresenterImpl;
import com.huawei.cipher.modules.setting.activity.AboutActivity;
import com.huawei.cipher.modules.setting.activity.CipherStatusSettingActivity;
import com.huawei.cipher.modules.setting.activity.QrCodeActivity;
import com.huawei.cipher.modules.utils.HYPDownUpPopupWindowHorizontal;
import com.huawei.cipher.modules.welcome.WelcomeActivity;

public class SelfInfoFragment extends BaseFragment implements IUserInfoView {
    public static final String TAG = SelfInfoFragment.class.getSimpleName();
    /**
     * Request codes for startActivityForResult, matched in onActivityResult; jump2CipherChoicePage
     * always starts its screen under REQUEST_CODE_GET_SOC, so results from both the get and the
     * modify flows arrive under that code.
     */
    private static final int REQUEST_CODE_MOD_SOC = 17;
    private static final int REQUEST_CODE_DISTURB = 18;
    private static final int REQUEST_CODE_GET_SOC = 19;
    private static final int REQUEST_CODE_SETTING = 20;
    // 马甲号
    @BindView(R.id.myinfo_sockpuppet)
    TextView tvSockpuppet;
    // 申请马甲号
    @BindView(R.id.myinfo_get_sockpuppet)
    TextView tvGetSockpuppet;
    // 我的号码
    @BindView(R.id.myinfo_number_content)
    TextView tvMyNumber;
    // 隐私号码状态
    @BindView(R.id.myinfo_sockpuppet_status_now)
    TextView tvSockpuppetStatus;
    /**
     * Created lazily on first registration and set to null on unregistration, so a later
     * registration builds a fresh instance.
     */
    BroadcastReceiver mBindInfoChangeReceiver;
    /**
     * Assigned in initViews; every refresh, navigation check and confirmed action reads binding
     * info or the phone number through it.
     */
    private IUserInfoPresenter mPresenter;
    @BindView(R.id.myinfo_bindInfo_item)
    View viewBindInfo;
    /**
     * Built on the first share tap and reused for later taps.
     */
    private HYPDownUpPopupWindowHorizontal sharePopupWindow;
    /**
     * The three share listeners are passed to the popup in the same order as its label ids: QR
     * code, SMS, cancel.
     */
    private View.OnClickListener shareQrCodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            jump2QrCodePage();
        }
    };
    private View.OnClickListener shareSmsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            jump2Sms();
        }
    };
    private View.OnClickListener shareCancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup already exists whenever this button can be clicked, since it is built
            // before it is first shown.
            sharePopupWindow.dismiss();
        }
    };
    /**
     * Prevents double registration or unregistration of the receiver; reset to false when the
     * receiver is removed.
     */
    boolean isRegistered = false;

    @OnClick(R.id.myinfo_get_sockpuppet)
    void onGetSockPuppetClick() {
        // Remaining changes are computed from stored counters rather than from the presenter's
        // bind info, and a negative difference is clamped to 0, e.g. max 3 with 5 used gives 0.
        int modBoundTime = XSStorageUtil.getInstance().getModBoundTime(getContext());
        int maxModTimes = XSStorageUtil.getInstance().getMaxModTimes(getContext());
        int surplus_times = maxModTimes - modBoundTime;
        surplus_times = surplus_times >= 0 ? surplus_times : 0;
        // With any change left, opens the choice screen as a non-modify request; otherwise only an
        // informational dialog is shown.
        if (surplus_times > 0) {
            jump2CipherChoicePage(REQUEST_CODE_GET_SOC, false);
        } else {
            final XSPAlertDialog dialog = new XSPAlertDialog(getActivity());
            // The message is formatted with maxModTimes - 1, e.g. 2 when the maximum is 3.
            String message = String.format(getString(R.string.main_setting_012_cost_modify_max), maxModTimes - 1);
            String title = getString(R.string.str_base_title_tips);
            String btn = getString(R.string.str_confirm);

            // Both buttons of this dialog only dismiss it; nothing else happens in this branch.
            View.OnClickListener cancelListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismissAlertDialog();
                }
            };
            View.OnClickListener confirmListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismissAlertDialog();
                }
            };
            dialog.showAlertDialog2Btn(title, message, getString(R.string.str_cancel), cancelListener, btn, confirmListener, true);
        }
    }

    @OnClick(R.id.myinfo_myphonenumber_item)
    void onMyNumEntranceClick() {
    }

    @OnClick(R.id.myinfo_setting_unbind_item2)
    void onChangeSockpuppetEntranceClick() {
        showChangeSockPuppetPop();
    }

    @OnClick(R.id.myinfo_setting_unbind_item)
    void onUnbindEntranceClick() {
        showUnBindDialog();
    }

    @OnClick(R.id.myinfo_sockpuppet_item)
    void onStatusEntranceClick() {
        jump2StatusSettingPage();
    }

    @OnClick(R.id.myinfo_help_item)
    void onWelcomeEntranceClick() {
        jump2WelcomePage();
    }

    @OnClick(R.id.myinfo_share_item)
    void onShareEntranceClick() {
        showSharePopupWindow();
    }

    @OnClick(R.id.myinfo_about_item)
    void onAboutEntranceClick() {
        jump2AboutPage();
    }

    @OnClick(R.id.myinfo_btn_logout)
    void onLogoutBtnClick() {
        showLogoutDialog();
    }

    /**
     * Logout runs only from the confirm button, and the dialog is dismissed before the presenter
     * is called.
     */
    private void showLogoutDialog() {
        final XSPAlertDialog dialog = new XSPAlertDialog(getActivity());

        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissAlertDialog();
            }
        };

        View.OnClickListener continueListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissAlertDialog();
                mPresenter.logout();
            }
        };
        String note = getString(R.string.main_myinfo_009_logout);
        dialog.showDlg2BtnNoTitle(note, getString(R.string.str_cancel), cancelListener, getString(R.string.str_confirm), continueListener, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Registered before the base class builds the view and paired with unregistration in
        // onDestroyView, so each view creation registers once.
        registerBindInfoChangeReceiver();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected boolean isApplyButterKnife() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_fragment_myinfo;
    }

    @Override
    protected void initViews(View view) {
        // This tips bar also shows error and progress tips and serves as the anchor for the share
        // popup.
        tipsBarView = ButterKnife.findById(view, R.id.main_myinfo_001_tipsbar);
        tipsBarView.excuteDefalutAnimation(true);
        // The presenter receives this fragment as its view so it can call back the IUserInfoView
        // methods.
        mPresenter = new UserInfoPresenterImpl(getContext(), this);
    }

    @Override
    protected void bindEvents() {
    }

    @Override
    protected void initDatas() {
    }

    @Override
    public void onResume() {
        // Refreshing on every resume picks up binding changes made on other screens.
        super.onResume();
        // 显示UI
        refreshView();
    }

    /**
     * With no bind info, the bind block is hidden and the get-number entry is shown. Otherwise the
     * status text and the formatted virtual number are filled in, and the own-number row is hidden
     * when the number is empty.
     */
    private void refreshView() {
        BindInfoResult bindInfoResult = mPresenter.getBindInfo();
        if (null == bindInfoResult) {
            viewBindInfo.setVisibility(View.GONE);
        } else {
            viewBindInfo.setVisibility(View.VISIBLE);
        }
        // 隐私号码在线状态
        if (bindInfoResult != null) {
            int status = bindInfoResult.getShutdownStatus();
            // Only STATUS_POWER_OFF shows the off text; any other status value shows the on text.
            tvSockpuppetStatus.setText(status == CipherStatusPresenterImpl.STATUS_POWER_OFF ? getString(R.string.main_disturb_010_status_off) :
                    getString(R.string.main_disturb_011_status_on));
        }
        // 隐私号码
        if (bindInfoResult != null && !TextUtils.isEmpty(bindInfoResult.getSockpuppet())) {
            String sockpuppet = bindInfoResult.getSockpuppet();
            // 部分虚拟号码包含"@"，需要截取"@"前部分展示（较少见）
            if (sockpuppet.contains("@")) {
                // Keeps only the text before the first '@', e.g. "+86123@abc" becomes "+86123".
                sockpuppet = sockpuppet.substring(0, sockpuppet.indexOf("@"));
            }
            // 按号码类型转换显示：0 去掉"+86"，1 将"+86"换成"0"
            switch (bindInfoResult.getType()) {
                // Worked example: "+86123" becomes "123" under type 0 and "0123" under type 1,
                // while other types keep it unchanged. String.replace changes every occurrence,
                // not only a leading one.
                case 0:
                    sockpuppet = sockpuppet.replace("+86", "");
                    break;
                case 1:
                    sockpuppet = sockpuppet.replace("+86", "0");
                    break;
                default:
                    break;
            }
            tvSockpuppet.setText(sockpuppet);
            tvSockpuppet.setVisibility(View.VISIBLE);
            tvGetSockpuppet.setVisibility(View.GONE);
        } else {
            tvSockpuppet.setVisibility(View.GONE);
            tvGetSockpuppet.setVisibility(View.VISIBLE);
        }

        // 我的号码
        String number = mPresenter.getPhoneNum();
        tvMyNumber.setVisibility(TextUtils.isEmpty(number) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(number)) {
            tvMyNumber.setText(number);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the receiver added in onCreateView, so a recreated view can register again
        // without duplicates.
        unRegisterBindInfoChangeReceiver();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // MOD_SOC and GET_SOC refresh whatever the result code is, while DISTURB refreshes only on
        // RESULT_OK.
        switch (requestCode) {
            // 修改马甲号结果返回
            case REQUEST_CODE_MOD_SOC:
                refreshView();
                break;
            // 设置免打扰结果返回
            case REQUEST_CODE_DISTURB:
                if (resultCode == Activity.RESULT_OK) refreshView();
                break;
            //申请马甲号结果返回
            case REQUEST_CODE_GET_SOC:
                refreshView();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void showDialog(String title, String message, boolean isExit) {
        final XSPAlertDialog dialog = new XSPAlertDialog(getActivity());

        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissAlertDialog();
            }
        };

        dialog.showAlertDialog1(title, message, getActivity().getString(R.string.str_confirm), cancelListener, 0, 0);
    }

    @Override
    public void showDlgTips(String title, String tips) {
        final XSPAlertDialog dialog = new XSPAlertDialog(getActivity());

        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissAlertDialog();
            }
        };

        dialog.showAlertDialog1(title, tips, getActivity().getString(R.string.str_confirm), cancelListener, 0, 0);
    }

    @Override
    public void showErrTips(final String tips) {
        // Posted to the UI thread so the presenter may call it from another thread; nothing is
        // shown if the tips text is empty or the tips bar is null.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tipsBarView != null && !TextUtils.isEmpty(tips)) {
                    tipsBarView.showFailTipsBar(tips, false);
                }
            }
        });
    }

    @Override
    public void showProgressBar() {
        showProgressTipsBar();
    }

    @Override
    public void hideTips() {
        super.hideTips();
    }

    @Override
    public void jump2LoginPage() {
        // Opens login, finishes the hosting activity, then asks the application to finish all its
        // activities.
        XSJumpActivityUtil.jumpToLogin(getContext());
        getActivity().finish();
        CipherApplication.finishAllActivitys();
    }

    @Override
    public void jump2WelcomePage() {
        Intent intent = new Intent(getActivity(), WelcomeActivity.class);
        intent.putExtra("FromAbout", true);
        startActivity(intent);
    }

    @Override
    public void jump2AboutPage() {
        Intent intent = new Intent(getActivity(), AboutActivity.class);
        startActivity(intent);
    }

    @Override
    public void jump2StatusSettingPage() {
        // Without bind info the tap does nothing; a result comes back under REQUEST_CODE_DISTURB
        // and is applied only on RESULT_OK.
        BindInfoResult bindInfoResult = mPresenter.getBindInfo();
        if (null != bindInfoResult) {
            Intent intent = new Intent(getActivity(), CipherStatusSettingActivity.class);
            startActivityForResult(intent, REQUEST_CODE_DISTURB);
        }
    }

    @Override
    public void jump2CipherChoicePage(int REQ_CODE, boolean isModify) {
        // REQ_CODE is not used here. The extras carry the presenter's phone number, the stored
        // nonce, the modify flag, and isFirstBindSockpuppet always set to false from this page.
        Intent intent = new Intent(getActivity(), CipherChoiceListActivity.class);
        intent.putExtra("isModifySockpuppet", isModify);
        intent.putExtra("phoneNum", mPresenter.getPhoneNum());
        intent.putExtra("nonce", XSStorageUtil.getInstance().getNonce(getContext()));
        intent.putExtra("isFirstBindSockpuppet", false);
        startActivityForResult(intent, REQUEST_CODE_GET_SOC);
    }

    @Override
    public void jump2QrCodePage() {
        Intent intent = new Intent(getActivity(), QrCodeActivity.class);
        startActivity(intent);
    }

    @Override
    public void jump2Sms() {
        // Opens an SMS composer through the mms-sms MIME type, with the share text prefilled as
        // "sms_body".
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.putExtra("sms_body", getString(R.string.main_myinfo_011_share_sms));
        sendIntent.setType("vnd.android-dir/mms-sms");
        startActivity(sendIntent);
    }

    /**
     * Reads counters from bind info, unlike onGetSockPuppetClick, which reads stored counters.
     * With changes left it opens the choice screen in modify mode at once. Otherwise it shows the
     * max-reached dialog, whose confirm listener re-checks the captured count; that count is 0 in
     * that branch, so confirm only dismisses.
     */
    private void showChangeSockPuppetPop() {
        BindInfoResult bindInfoResult = mPresenter.getBindInfo();
        if (bindInfoResult != null) {
            final XSPAlertDialog dialog = new XSPAlertDialog(getActivity());
            int perModCost = (int) bindInfoResult.getPerModCost();
            int modBoundTime = bindInfoResult.getModBoundTime();
            int maxModTimes = bindInfoResult.getMaxModTimes();
            int surplus_times = maxModTimes - modBoundTime;
            surplus_times = surplus_times >= 0 ? surplus_times : 0;

            View.OnClickListener cancelListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismissAlertDialog();
                }
            };
            // Copied to a final local so the anonymous listener can capture it.
            final int finalSurplus_times = surplus_times;
            View.OnClickListener confirmListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismissAlertDialog();
                    if (finalSurplus_times > 0) {
                        jump2CipherChoicePage(REQUEST_CODE_MOD_SOC, true);
                    }
                }
            };
            String title = getString(R.string.str_base_title_tips);
            String message = getString(R.string.main_setting_011_cost_modify);
            String btn = getString(R.string.str_confirm);
            if (surplus_times > 0) {
                jump2CipherChoicePage(REQUEST_CODE_MOD_SOC, true);
            } else {
                message = String.format(getString(R.string.main_setting_012_cost_modify_max), maxModTimes - 1);
                dialog.showAlertDialog2Btn(title, message, getString(R.string.str_cancel), cancelListener, btn, confirmListener, true);
            }
        }
    }

    private void showUnBindDialog() {
        BindInfoResult bindInfoResult = mPresenter.getBindInfo();
        if (bindInfoResult != null) {
            final XSPAlertDialog dialog = new XSPAlertDialog(getActivity());

            View.OnClickListener cancelListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismissAlertDialog();
                }
            };

            View.OnClickListener continueListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismissAlertDialog();
                    // Unbind runs only after confirmation, once the dialog is dismissed.
                    mPresenter.unBind();
                }
            };
            // Clamped remaining count, e.g. max 3 with 1 used gives 2. The note then shows the
            // per-change cost and 2, while at 0 it shows the cost and maxModTimes - 1.
            int modBoundTime = bindInfoResult.getModBoundTime();
            int maxModTimes = bindInfoResult.getMaxModTimes();
            double perModCost = bindInfoResult.getPerModCost();
            int surplus_times = maxModTimes - modBoundTime;
            surplus_times = surplus_times >= 0 ? surplus_times : 0;
            String title = getString(R.string.main_myinfo_006_unbind);
            String btn = getString(R.string.main_setting_015_unbind_confirm);
            String note = getString(R.string.main_setting_011_cost_modify);
            if (surplus_times > 0) {
                note = String.format(getString(R.string.main_setting_013_cost_unbind), String.valueOf(perModCost), surplus_times);
            } else {
                note = String.format(getString(R.string.main_setting_014_cost_unbind_max), String.valueOf(perModCost), maxModTimes - 1);
            }
            dialog.showAlertDialog2Btn(title, note, getString(R.string.str_cancel), cancelListener, btn, continueListener, true);
        }
    }

    private void showSharePopupWindow() {
        if (sharePopupWindow == null) {
            // Three label ids and three listeners but only two icon ids; the cancel entry is the
            // one without an icon.
            sharePopupWindow = new HYPDownUpPopupWindowHorizontal(getActivity(), new int[]{R.string.main_myinfo_008_qrcode, R.string.main_myinfo_009_sms, R.string.str_cancel}, new int[]{R.drawable.hy_qrcode_selector, R.drawable.hy_sms_selector}, new View.OnClickListener[]{shareQrCodeClickListener, shareSmsClickListener, shareCancelClickListener}, null);
        }
        // Anchored on the tips bar view and placed at the bottom centre with no offset.
        sharePopupWindow.showAtLocation(tipsBarView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void registerBindInfoChangeReceiver() {
        if (!isRegistered) {
            if (mBindInfoChangeReceiver == null) {
                mBindInfoChangeReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        refreshView();
                    }
                };
            }
            // Uses the application context's local broadcast manager; every
            // "event_bindinfo_update" broadcast triggers refreshView.
            LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                    .registerReceiver(mBindInfoChangeReceiver,
                            new IntentFilter("event_bindinfo_update"));
            isRegistered = true;
        }
    }

    private void unRegisterBindInfoChangeReceiver() {
        if (isRegistered && mBindInfoChangeReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(mBindInfoChangeReceiver);
            // Nulled so the next registration creates a new receiver.
            mBindInfoChangeReceiver = null;
            isRegistered = false;
        }
    }
}
