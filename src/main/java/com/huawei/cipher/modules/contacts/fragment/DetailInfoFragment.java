/*
 * Lists a contact's phone numbers and places calls from them. onContactLoaded fills a
 * DetailInfoAdapter; a tap in the adapter calls onCall, which asks XSCallApi to call and reacts to
 * the returned code with the wait dialog, a toast or an alert. It then queues a delayed
 * no-permission message on mCallHandler and registers a NEW_OUTGOING_CALL receiver; whichever
 * comes first decides the outcome. phoneStateReceiver and bPhoneStateRegistered are set and
 * cleared together, and onDestroy removes both the pending message and the receiver.
 */
package com.huawei.cipher.modules.contacts.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;

import com.huawei.cipher.R;
import com.huawei.cipher.common.ui.BaseFragment;
import com.huawei.cipher.common.ui.XSWWaitDialog;
import com.huawei.cipher.common.util.HYWToast;
import com.huawei.cipher.common.util.XSPAlertDialog;
import com.huawei.cipher.modules.call.util.XSCallApi;
import com.huawei.cipher.modules.contacts.activity.ContactDetailActivity;
import com.huawei.cipher.modules.contacts.adapter.DetailInfoAdapter;
import com.huawei.cipher.modules.contacts.bean.Contact;

public class DetailInfoFragment extends BaseFragment implements ContactDetailActivity.ContactChangeListener,
        DetailInfoAdapter.OnCallEventListener {
    /**
     * Filled by ButterKnife, since isApplyButterKnife returns true.
     */
    @BindView(R.id.xsp_view_list) ListView mListView;
    private DetailInfoAdapter mAdapter;

    private XSWWaitDialog mProgressDialog;
    /**
     * Receives the call results XSCallApi sends for each toCallPhone, plus the delayed
     * self-message queued in onCall.
     */
    private Handler mCallHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case XSCallApi.CALL_SUC:
                case XSCallApi.CALL_ERROR:
                    // Success and error only close the wait dialog.
                    dismissProgressDialog();
                    break;
                // Message 8 fires 2000 ms after onCall unless an outgoing-call broadcast or
                // onDestroy removed it first. It then shows the no-permission toast and drops the
                // receiver.
                case XSCallApi.CALL_ERROR_NO_PERMISSION:
                    // Tips is not set  the calling permissions
                    HYWToast.makeText(getActivity(), getString(R.string.main_call_no_permission), Toast.LENGTH_SHORT)
                            .show();
                    unRegisterPhoneStateReceiver();
                    break;
                case XSCallApi.CALL_PHONENUM_ERROR:
                    // Tips is the number format is wrong
                    dismissProgressDialog();
                    Toast.makeText(getContext(), "号码格式错误~", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    private BroadcastReceiver phoneStateReceiver = null;
    /**
     * Set together with phoneStateReceiver in registerPhoneStateReceiver and cleared with it in
     * unRegisterPhoneStateReceiver.
     */
    private boolean bPhoneStateRegistered = false;

    @Override
    protected boolean isApplyButterKnife() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xsp_view_list;
    }

    @Override
    protected void initViews(View rootView) {
        // The fragment is the adapter's call listener, which is how a tap on a number reaches
        // onCall.
        mAdapter = new DetailInfoAdapter(getContext(), this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void bindEvents() {

    }

    @Override
    protected void initDatas() {

    }

    @Override
    public void onContactLoaded(Contact contact) {
        // Each load replaces the adapter data with the contact's current numbers.
        mAdapter.setDatas(contact.getPhonesList());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCall(String number) {
        // mCallHandler is passed so results that arrive later come back to its handleMessage.
        int ret = XSCallApi.getInstance().toCallPhone(getContext(), number, mCallHandler);
        // Code 0 shows the wait dialog, 1 and 2 close it, 6 shows the no-number dialog, and 7
        // shows the no-SIM toast. Other codes change nothing here. After 2 and 7 no call goes
        // out, so they return before the 2-second check.
        switch (ret) {
            case XSCallApi.CALL_TYPE_HTTP:
                showProgressDialog();
                break;
            case XSCallApi.CALL_TYPE_NO_NETWORK:
                dismissProgressDialog();
                break;
            case XSCallApi.CALL_TYPE_ERROR:
                dismissProgressDialog();
                return;
            case XSCallApi.CALL_ERROR_NO_SOCKPUPPET:
                showDialogNoSockPuppetConfirm();
                break;
            case XSCallApi.CALL_ERROR_NO_SIM:
                HYWToast.makeText(getActivity(), getString(R.string.main_sms_019_no_sim), Toast.LENGTH_SHORT).show();
                return;
            default:
                break;
        }

        // The 2-second check is armed for every other result.
        registerPhoneStateReceiver();
        // Each onCall that reaches here queues another copy, while the receiver is registered at
        // most once; removeMessages clears all queued copies at once.
        Message msg = mCallHandler.obtainMessage(XSCallApi.CALL_ERROR_NO_PERMISSION);
        mCallHandler.sendMessageDelayed(msg, 2000); // 2000毫秒
    }

    @Override
    public void onDestroy() {
        // Drops the pending check first so the no-permission toast cannot run once the fragment is
        // destroyed.
        mCallHandler.removeMessages(XSCallApi.CALL_ERROR_NO_PERMISSION);
        unRegisterPhoneStateReceiver();
        super.onDestroy();
    }

    @Override
    public void onCallLogChanged(Contact contact) {

    }

    @Override
    public void onRemoveAllCallLog(Contact contact) {
    }

    /**
     * A one-button alert whose confirm button just dismisses it.
     */
    private void showDialogNoSockPuppetConfirm(){
        final XSPAlertDialog dialog = new XSPAlertDialog(getActivity());
        String confirm = getString(R.string.str_confirm);
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismissAlertDialog();
            }
        };
        dialog.showAlertDialog1Btn(getString(R.string.str_base_title_tips),
                getString(R.string.login_005_tips_006), confirm, onClickListener);
    }

    /**
     * Does nothing when the dialog was never created or is not showing.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void showProgressDialog() {
        // The dialog is built once and reused; cancelling it only dismisses it.
        if (mProgressDialog == null) {
            mProgressDialog = new XSWWaitDialog(getActivity());
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
        }
        mProgressDialog.setMessage(R.string.str_base_show_wait);
        mProgressDialog.show();
    }

    private void registerPhoneStateReceiver() {
        // Both guards keep a second onCall from registering another receiver while one is active.
        if (bPhoneStateRegistered == true) {
            return;
        }
        if (phoneStateReceiver != null) {
            return;
        }
        // Any NEW_OUTGOING_CALL broadcast removes the pending message 8, so the no-permission
        // toast is not shown, and drops the receiver.
        phoneStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mCallHandler.removeMessages(XSCallApi.CALL_ERROR_NO_PERMISSION);
                unRegisterPhoneStateReceiver();
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        // Registered on the application context, so it outlives the fragment until
        // unRegisterPhoneStateReceiver removes it.
        getContext().getApplicationContext().registerReceiver(phoneStateReceiver, intentFilter);
        bPhoneStateRegistered = true;
    }

    private void unRegisterPhoneStateReceiver() {
        // Does nothing when no receiver is registered; clearing both fields lets the next onCall
        // register again.
        if (bPhoneStateRegistered == false) {
            return;
        }
        if (phoneStateReceiver != null) {
            getContext().getApplicationContext().unregisterReceiver(phoneStateReceiver);
            phoneStateReceiver = null;
            bPhoneStateRegistered = false;
        }
    }
}
