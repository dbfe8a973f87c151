/*
 * Shows the call log for a contact's phone numbers and deletes all of it on a background task. The
 * detail activity's ContactChangeListener calls pass the contact's numbers into the bound
 * DetailCallLogList. That list reports its entry count back through onCallLogLoaded, which toggles
 * the title row, and asks for removal through onRemoveAllCallLog. That method submits a
 * DeleteCallLogRunnable to XSThreadUtil, which shows a success or failure toast.
 */
package com.huawei.cipher.modules.contacts.fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.huawei.cipher.R;
import com.huawei.cipher.common.ui.BaseFragment;
import com.huawei.cipher.common.util.HYWToast;
import com.huawei.cipher.common.util.XSThreadUtil;
import com.huawei.cipher.modules.call.util.CallLogManager;
import com.huawei.cipher.modules.contacts.activity.ContactDetailActivity;
import com.huawei.cipher.modules.contacts.bean.Contact;
import com.huawei.cipher.modules.contacts.util.DetailCallLogList;
import com.huawei.cipher.modules.utils.HYWLeftSlidingActionExpandListView;

import java.util.List;

/**
 * Detail of the CallLog
 */
public class DetailCallLogFragment extends BaseFragment implements ContactDetailActivity.ContactChangeListener,
        DetailCallLogList.OnCallLogChangeListener {
    /**
     * Not bound by annotation: initViews looks it up inside contactCallLogList, so the bound list
     * must already be set.
     */
    HYWLeftSlidingActionExpandListView expandListView;
    @BindView(R.id.call_log_list)
    DetailCallLogList contactCallLogList;
    @BindView(R.id.call_log_title)
    RelativeLayout rlTitle;

    @Override
    protected boolean isApplyButterKnife() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contact_call_log;
    }

    @Override
    protected void initViews(View rootView) {
        expandListView = ButterKnife.findById(contactCallLogList, R.id.hy_view_left_sliding_list);
    }

    @Override
    protected void bindEvents() {
        contactCallLogList.setOnCallLogChangeListener(this);
    }

    @Override
    protected void initDatas() {
    }

    @Override
    public void onContactLoaded(Contact contact) {
        contactCallLogList.setPhoneNumList(contact.getPhonesList());
    }

    @Override
    public void onCallLogChanged(Contact contact) {
        contactCallLogList.setPhoneNumList(contact.getPhonesList());
    }

    @Override
    public void onRemoveAllCallLog(Contact contact) {
        if (contact == null) {
            return;
        }
        List<String> phoneNumList = contact.getPhonesList();
        // Nothing happens, not even a toast, when there are no numbers or the shown log is already
        // empty.
        if (phoneNumList == null || phoneNumList.isEmpty() || contactCallLogList.isCallLogEmpty()) {
            return;
        }

        // The log id is not set here, so run takes the delete-by-number branch.
        DeleteCallLogRunnable deleteCallLogRunnable = new DeleteCallLogRunnable(phoneNumList);

        XSThreadUtil.getInstance().submitTask(deleteCallLogRunnable);
    }

    @Override
    public void onCallLogLoaded(int callLogNumber) {
        // The title row is hidden when the log has no entries.
        rlTitle.setVisibility(callLogNumber == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * With callLogId empty, it deletes the logs of every number in the list. Otherwise only that
     * single log is deleted. The activity is taken when the task is made, so the task still ends
     * with its toast after the screen is left.
     */
    class DeleteCallLogRunnable implements Runnable {

        private final Activity activity = getActivity();

        private List<String> phoneNumList;

        /**
         * While null or empty, run deletes by every number in phoneNumList.
         */
        private String callLogId = null;

        public DeleteCallLogRunnable(List<String> phoneNumList) {
            this.phoneNumList = phoneNumList;
        }

        /**
         * @param callLogId
         *            The callLogId need remove
         */
        public void setCallLogId(String callLogId) {
            this.callLogId = callLogId;
        }

        @Override
        public void run() {
            // deleteCount ends as the last positive per-number count, not a sum: counts 3, 0, 2
            // give 2. Only whether it is above zero matters for the toast.
            int deleteCount = 0;
            if (TextUtils.isEmpty(callLogId)) {
                if (phoneNumList != null && !phoneNumList.isEmpty()) {
                    for (String phoneNum : phoneNumList) {
                        int count = CallLogManager.getInstance(activity).deleteCallLogDetailByPhoneNum(phoneNum);
                        if (count > 0) {
                            deleteCount = count;
                        }
                    }
                }
            } else {
                deleteCount = CallLogManager.getInstance(activity).deleteCallLogDetailById(callLogId);
            }
            // run executes on the thread XSThreadUtil uses, so the toast is posted to the
            // activity's UI thread.
            if (deleteCount > 0) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HYWToast.makeText(activity, activity.getString(R.string.str_base_delete_suc), Toast.LENGTH_SHORT)
                                .show();
                    }
                });
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HYWToast.makeText(activity, activity.getString(R.string.str_base_delete_failed), Toast.LENGTH_SHORT)
                                .show();
                    }
                });
            }
        }
    }

}
