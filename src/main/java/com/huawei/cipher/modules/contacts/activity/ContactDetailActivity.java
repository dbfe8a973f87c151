/*
 * Shows one contact's detail screen: a title bar with the name, a photo or lettered avatar, and
 * two fragments from the layout for the numbers and the call log. A ContactSummary arrives in the
 * intent, and onResume turns it into a full Contact. The Contact is either looked up by id or, for
 * call-log-only entries, built from the summary's number and name. refreshViews then draws the
 * header and pushes the contact to the fragments through ContactChangeListener. The title bar's
 * right button opens an edit popup for saved contacts or an add popup for the others. Editor
 * results and local broadcasts reload mContact, the state that all these paths share.
 */
package com.huawei.cipher.modules.contacts.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.huawei.cipher.CipherApplication;
import com.huawei.cipher.R;
import com.huawei.cipher.common.imageloader.ImageLoaderManager;
import com.huawei.cipher.common.log.LogApi;
import com.huawei.cipher.common.ui.BaseFragmentActivity;
import com.huawei.cipher.common.ui.XSPTitlebarView;
import com.huawei.cipher.common.util.ImageOptionsManager;
import com.huawei.cipher.common.util.XSPAlertDialog;
import com.huawei.cipher.modules.call.util.CallLogManager;
import com.huawei.cipher.modules.contacts.ContactManager;
import com.huawei.cipher.modules.contacts.bean.Contact;
import com.huawei.cipher.modules.contacts.bean.ContactSummary;
import com.huawei.cipher.modules.contacts.fragment.DetailCallLogFragment;
import com.huawei.cipher.modules.contacts.fragment.DetailInfoFragment;
import com.huawei.cipher.modules.contacts.util.XSContactsConstant;
import com.huawei.cipher.modules.contacts.util.XSContactsUtil;
import com.huawei.cipher.modules.utils.HYPDownUpPopupWindow;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 联系人详情
 */
public class ContactDetailActivity extends BaseFragmentActivity {

    /**
     * Key under which this activity registers with and unregisters from CipherApplication.
     */
    public static final String TAG = ContactDetailActivity.class.getSimpleName();

    @BindView(R.id.contact_detail_titlebar)
    XSPTitlebarView titlebarView;
    @BindView(R.id.contact_detail_portrait)
    CircleTextImageView ivPortrait;
    @BindView(R.id.contact_detail_sms)
    View simView;

    @OnClick(R.id.contact_detail_portrait)
    void onPortraitClick() {
        // Only contacts with a stored photo open the full-size viewer, and the photo URL is built
        // from the contact id.
        if (mContact != null && mContact.getPhotoId() > 0) {
            Intent intent = new Intent(this, CommonPicActivity.class);
            intent.putExtra(CommonPicActivity.PICURL, XSContactsUtil.getInstance().getContactPhotoUrl(mContact.getContactId()));
            startActivity(intent);
        }
    }

    /**
     * Closes the popup before opening the editor, passing the contact id as a string.
     */
    protected View.OnClickListener editContactListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            if (null != mContact)
                XSContactsUtil.editContact(getApplicationContext(), mContact.getContactId() + "");
        }
    };

    protected View.OnClickListener deleteContactListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showDeleteConfirmDlg();
        }
    };

    /**
     * Asks for confirmation first; the actual deletion runs only in confirmListener.
     */
    private void showDeleteConfirmDlg() {
        final XSPAlertDialog dialog = new XSPAlertDialog(ContactDetailActivity.this);
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissAlertDialog();
            }
        };

        View.OnClickListener confirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved contacts, those with an id above 0, are dropped from the cache and the
                // store by id. Call-log entries without an id are dropped from the cache by their
                // name and numbers.
                if (null != mContact) {
                    long contactId = mContact.getContactId();
                    if (contactId > 0) {
                        ContactManager.getInstance(getApplicationContext()).deleteCachedContactById(contactId);
                        XSContactsUtil.removeContactByContactId(getApplicationContext(), mContact.getContactId() + "");
                    } else {
                        ContactManager.getInstance(getApplicationContext()).deleteByNameAndNum(mContact.getDisplayName(), mContact.getPhonesList());
                    }
                    // Merged duplicate contacts carried over from the summary are removed as well.
                    if (null != mContact.getExtraContactIdList() && !mContact.getExtraContactIdList().isEmpty()) {
                        for (Long extraContactId : mContact.getExtraContactIdList()) {
                            XSContactsUtil.removeContactByContactId(getApplicationContext(), extraContactId + "");
                        }
                    }
                    List<String> phonelist = mContact.getPhonesList();
                    // 如果是sim卡联系人，需要删除sim卡中对应联系人
                    if (phonelist != null && !phonelist.isEmpty()) {
                        for (String phone : phonelist) {
                            XSContactsUtil.deleteSimContact(getApplicationContext(), mContact.getDisplayName(), phone);
                        }
                    } else {
                        // With no numbers, the SIM deletion is still tried by name with an empty
                        // number.
                        XSContactsUtil.deleteSimContact(getApplicationContext(), mContact.getDisplayName(), "");
                    }
                    // Finishes only when there was a contact to delete; the dialog and popup are
                    // closed in either case.
                    ContactDetailActivity.this.finish();
                }
                dialog.dismissAlertDialog();
                // 弹出窗
                dismiss();
            }
        };

        String message = getString(R.string.contact_detail_del_notice);
        dialog.showAlertDialog2Btn(getString(R.string.str_base_title_tips), message,
                getString(R.string.str_cancel), cancelListener, getString(R.string.str_confirm), confirmListener, true);
    }

    /**
     * Prefills the first number, or null when the list is empty. It differs from
     * addExistsContactListener only in the boolean flag and the request code, and onActivityResult
     * reloads the contact for both.
     */
    protected View.OnClickListener addContactListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            if (null != mContact)
                XSContactsUtil.addOrNewContact(ContactDetailActivity.this, mContact.getDisplayName(), mContact.getPhonesList().isEmpty() ? null : mContact.getPhonesList().get(0), true, XSContactsConstant.REQUEST_ADD_CONTACT);
        }
    };

    protected View.OnClickListener addExistsContactListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            if (null != mContact)
                XSContactsUtil.addOrNewContact(ContactDetailActivity.this, mContact.getDisplayName(), mContact.getPhonesList().isEmpty() ? null : mContact.getPhonesList().get(0), false, XSContactsConstant.REQUEST_ADD_EXISTS_CONTACT);
        }
    };

    protected View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * Holds the two fragments found in initFragments; the list is cleared there before refilling,
     * so repeated calls do not add duplicates.
     */
    private List<ContactChangeListener> changeListeners = new ArrayList<>();
    /**
     * A call-log-loaded event only notifies the fragments. Any other registered action, which here
     * is the contacts cache change, reloads the contact itself.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(CallLogManager.Event.EVENT_CALL_LOG_LOADED)) {
                notifyCallLogChanged();
            } else {
                loadPhoneContact();
            }
        }
    };

    /**
     * Implemented by the detail fragments so that each one redraws from the same Contact whenever
     * this activity loads or changes it.
     */
    public interface ContactChangeListener {
        /**
         * 联系人变化 (包含-更新、删除、新增)
         */
        public void onContactLoaded(Contact contact);

        /**
         * 呼叫记录变化 (包含-更新、新增)
         */
        public void onCallLogChanged(Contact contact);

        /**
         * 清除所有呼叫记录
         */
        public void onRemoveAllCallLog(Contact contact);
    }

    /**
     * Built lazily in showContactEditPopupWindow and set back to null by dismiss, so the next show
     * builds a new one.
     */
    private HYPDownUpPopupWindow contactEditPopupWindow;// 弹出窗

    private HYPDownUpPopupWindow contactAddPopupWindow;// 新建联系人弹出框

    /**
     * Rebuilt in onResume and replaced by refreshContactRunnable; the popups, the listeners and
     * the notifications all read it.
     */
    private Contact mContact;

    /**
     * Taken from the INTENT_PARAM_CONTACT extra; when it is null, onResume finishes the activity.
     */
    private ContactSummary mContactSummary;

    // 删除通话记录
    protected View.OnClickListener deleteCallLogListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            // 清除所有与该联系人相关的呼叫记录
            notifyRemoveAllCallLog();
        }
    };

    @Override
    protected boolean toggleOverridePendingTransition() {
        return false;
    }

    @Override
    protected TransitionMode getOverridePendingTransitionMode() {
        return null;
    }


    @Override
    protected boolean isApplyButterKnife() {
        return true;
    }

    @Override
    protected int getInflateLayoutId() {
        return R.layout.activity_contact_detail;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void getIntentData(Intent intent) {
        // Fragments are collected before the summary is read. A missing extra leaves
        // mContactSummary null, which onResume handles by finishing.
        initFragments();
        mContactSummary = (ContactSummary) intent.getSerializableExtra("INTENT_PARAM_CONTACT");
    }

    private void initFragments() {
        // 加载fragment
        changeListeners.clear();
        // The casts require the layout to hold these fragment types under these ids.
        DetailInfoFragment detailInfoFragment = (DetailInfoFragment) getSupportFragmentManager().findFragmentById(R.id.contact_detail_content_num);
        DetailCallLogFragment detailCallLogFragment = (DetailCallLogFragment) getSupportFragmentManager().findFragmentById(R.id.contact_detail_content_call_log);

        changeListeners.add(detailInfoFragment);
        changeListeners.add(detailCallLogFragment);
    }

    @Override
    protected void initViews() {
        CipherApplication.addActivity(TAG, this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mContactSummary == null) {
            finish();
            return;
        }

        long contactId = mContactSummary.getContactId();
        // An id of 0 or less skips the lookup, so mContact falls through to the summary-built
        // contact below.
        if (contactId > 0) {
            mContact = XSContactsUtil.getInstance().getDetailByContactId(getApplicationContext(), contactId);
        }
        if (null == mContact) {
            //如果是通话记录的情况
            mContact = new Contact();
            String number = mContactSummary.getNumber();
            if (!TextUtils.isEmpty(number)) {
                List<String> numList = new ArrayList<>();
                numList.add(number);
                mContact.setPhonesList(numList);
            }
            mContact.setDisplayName(mContactSummary.getDisplayname());
        }
        // Extra ids and type always come from the summary, even for a looked-up contact, so
        // deletion and the type-based layout follow what the caller passed.
        mContact.setExtraContactIdList(mContactSummary.getExtraContactIdList());
        mContact.setType(mContactSummary.getType());
        // true clears the cached photo, so a photo changed elsewhere is fetched again.
        refreshViews(true);
    }

    /**
     * Does nothing while mContact is null. It sets the title to the display name, or to the first
     * number when the name is empty. It then draws either a letter avatar or the network photo,
     * and finally notifies the fragments.
     */
    private void refreshViews(boolean bRemoveCache) {
        if (null == mContact) {
            return;
        }

        // Type 1 hides the title bar's right button, and with it the edit and add popups, and
        // shows the sms view instead.
        if (mContact.getType() == 1) {
            titlebarView.getRightButtonTv().setVisibility(View.GONE);
            simView.setVisibility(View.VISIBLE);
        } else {
            titlebarView.getRightButtonTv().setVisibility(View.VISIBLE);
            simView.setVisibility(View.GONE);
        }

        //标题
        String displayname = mContact.getDisplayName();
        if (!TextUtils.isEmpty(displayname)) {
            titlebarView.setLeftTitle(displayname);
        } else {
            List<String> phonesList = mContact.getPhonesList();
            if (null != phonesList && !phonesList.isEmpty()) {
                titlebarView.setLeftTitle(phonesList.get(0));
            }
        }
        //头像
        HashMap<String, Integer> portraitColorMap = ContactManager.getInstance(getApplicationContext()).getAllPortraitColorMap();
        if (mContact.getPhotoId() <= 0) {
            String shortLetter = mContact.getShortLetter();
            //字符头像
            if (!TextUtils.isEmpty(shortLetter)) {
                Integer colorRes = 0;

                // A single letter is used as the key itself. Longer strings use their
                // second-to-last character; for example "ZS" gives substring(0, 1), which is "Z".
                if (shortLetter.length() == 1) {
                    colorRes = portraitColorMap.get(shortLetter);
                } else {
                    colorRes = portraitColorMap.get(shortLetter.substring(shortLetter.length() - 2, shortLetter.length() - 1));
                }
                // When no color is mapped, the fill color is left unchanged.
                if (null != colorRes) {
                    ivPortrait.setFillColorResource(colorRes);
                }
            }
            //默认头像
            else {
                ivPortrait.setImageResource(R.drawable.hy_contact_avatar_default);
            }
            // Overlays the last two characters of the name; getDisplayNameStr shows how they are
            // picked.
            ivPortrait.setText(getDisplayNameStr(mContact.getDisplayName()));
        }
        //网络头像
        else {
            String url = XSContactsUtil.getInstance().getContactPhotoUrl(mContact.getContactId());
            // Clears the cached copy before display, so the newest photo for this URL is loaded.
            if (bRemoveCache) {
                ImageLoaderManager.removeCache(url);
            }
            ImageLoaderManager.displayImage(url, ivPortrait, ImageOptionsManager.getInstance().getContactPortraitDisplayOption());
        }

        notifyContactLoaded();
    }


    @Override
    protected void bindEvents() {
        titlebarView.setOnTitleBarClickEvent(new XSPTitlebarView.OnTitleBarClickEvent() {
            @Override
            public void onLeftTitleClick(View view) {

            }

            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onRightClick(View view) {
                // A positive id means a saved contact, which can be edited or deleted. Otherwise
                // the user is offered to create a contact or add the number to an existing one.
                if (mContact.getContactId() > 0) {
                    showContactEditPopupWindow();
                } else {
                    showContactAddPopupWindow();
                }
            }

            @Override
            public void onLeftClick(View view) {
                ContactDetailActivity.this.finish();
            }
        });

        // Registered here and unregistered in onDestroy, so broadcasts reach this screen only
        // while it exists.
        registerReceiver();
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void onDestroy() {
        // Popups are dismissed and the receiver is unregistered before the listener and runnable
        // references are dropped.
        CipherApplication.removeActivity(TAG);
        dismiss();
        unRegisterReceiver();
        if (null != mContact) {
            mContact = null;
        }
        if (null != editContactListener) {
            editContactListener = null;
        }
        if (null != addExistsContactListener) {
            addExistsContactListener = null;
        }
        if (null != deleteContactListener) {
            deleteContactListener = null;
        }
        if (null != deleteCallLogListener) {
            deleteCallLogListener = null;
        }
        if (null != refreshContactRunnable) {
            refreshContactRunnable = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogApi.d(TAG, "onActivityResult requestCode =  ,resultCode = " + resultCode);
        // Each handled request code reloads the contact from the store; other codes are only
        // passed on to the superclass.
        switch (requestCode) {
            case XSContactsConstant.REQUEST_ADD_CONTACT:
                loadPhoneContact();
                break;
            case XSContactsConstant.REQUEST_ADD_EXISTS_CONTACT:
                loadPhoneContact();
                break;
            case XSContactsConstant.REQUEST_EDIT_CONTACT:
                loadPhoneContact();
                break;
            case XSContactsConstant.REQUEST_DELETE_CONTACT:
                loadPhoneContact();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the contact again, by id when it is saved, or else by its first number. A failed
     * lookup leaves mContact and the views as they were.
     */
    Runnable refreshContactRunnable = new Runnable() {
        @Override
        public void run() {
            Contact contact = null;
            if (mContact.getContactId() > 0) {
                contact = XSContactsUtil.getInstance().getDetailByContactId(getApplicationContext(), mContact.getContactId());
            } else {
                List<String> phoneList = mContact.getPhonesList();
                if (phoneList != null && !phoneList.isEmpty()) {
                    contact = XSContactsUtil.getInstance().getContactDetail(getApplicationContext(), phoneList.get(0));
                }
            }
            if (null != contact) {
                mContact = contact;
                refreshViews(true);
                notifyContactLoaded();
            }
        }
    };

    private void loadPhoneContact() {
        // runOnUiThread runs the refresh at once when already on the UI thread and posts it
        // otherwise, so broadcast and result callbacks touch views safely.
        runOnUiThread(refreshContactRunnable);
    }

    /**
     * 编辑联系人popupwindow
     */
    private void showContactEditPopupWindow() {
        if (contactEditPopupWindow == null) {
            // Item texts and listeners are matched by position: edit, delete, clear call log,
            // cancel.
            contactEditPopupWindow = new HYPDownUpPopupWindow(this, new int[]{R.string.str_edit_contact, R.string.str_delete_contact, R.string.str_clear_contact_calllog, R.string.str_cancel},
                    new View.OnClickListener[]{editContactListener, deleteContactListener, deleteCallLogListener, cancelListener}, null);
        }
        contactEditPopupWindow.showAtLocation(titlebarView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 新建联系人popupwindow
     */
    private void showContactAddPopupWindow() {
        if (contactAddPopupWindow == null) {
            // Item texts and listeners are matched by position: create contact, add to existing
            // contact, clear call log, cancel.
            contactAddPopupWindow = new HYPDownUpPopupWindow(this, new int[]{R.string.main_call_004_create_contact, R.string.main_call_004_add_contact, R.string.str_clear_contact_calllog, R.string.str_cancel},
                    new View.OnClickListener[]{addContactListener, addExistsContactListener, deleteCallLogListener, cancelListener}, null);
        }
        contactAddPopupWindow.showAtLocation(titlebarView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * dismiss 弹出框
     */
    private void dismiss() {
        // Only a showing popup is dismissed and dropped; a hidden one is kept for reuse.
        if (contactEditPopupWindow != null && contactEditPopupWindow.isShowing()) {
            contactEditPopupWindow.dismiss();
            contactEditPopupWindow = null;
        }
        if (contactAddPopupWindow != null && contactAddPopupWindow.isShowing()) {
            contactAddPopupWindow.dismiss();
            contactAddPopupWindow = null;
        }
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ContactManager.EVENT_CONTACTS_CACHE_CHANGED);
        intentFilter.addAction(CallLogManager.Event.EVENT_CALL_LOG_LOADED);
        // LocalBroadcastManager delivers only broadcasts sent inside this app's process.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(broadcastReceiver, intentFilter);
    }

    private void unRegisterReceiver() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(broadcastReceiver);
    }

    private void notifyContactLoaded() {
        if (null != mContact) {
            for (ContactChangeListener listener : changeListeners) {
                // Skips empty slots, since findFragmentById returns null when no fragment has that
                // id.
                if (null != listener) {
                    listener.onContactLoaded(mContact);
                }
            }
        }
    }

    private void notifyCallLogChanged() {
        if (null != mContact) {
            for (ContactChangeListener listener : changeListeners) {
                listener.onCallLogChanged(mContact);
            }
        }
    }

    private void notifyRemoveAllCallLog() {
        if (null != mContact) {
            for (ContactChangeListener listener : changeListeners) {
                listener.onRemoveAllCallLog(mContact);
            }
        }
    }

    /**
     * Keeps the last two characters, so "Zhang San" gives "an". Names of one character are
     * returned unchanged, and null or empty gives "".
     */
    private String getDisplayNameStr(String displayname) {
        if (TextUtils.isEmpty(displayname)) {
            displayname = "";
        } else if (displayname.length() >= 2) {
            displayname = displayname.substring(displayname.length() - 2);
        }
        return displayname;
    }
}
