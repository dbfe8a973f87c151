/*
 * Shows the device contacts as a list grouped under sort-divider letters, with a letter index bar,
 * in-place search and a second mode for picking one contact. setAdapterDatas reads the contacts,
 * the divider-letter map and the letter array from the ContactManager singleton and hands them to
 * a ContactListAdapter that getAdapter creates on first use; the index letters and search hint are
 * refreshed after each load. A non-empty search key goes to XSSeachUtil, which answers through
 * mHandler, while an empty key restores the full list. The style field decides whether a tap opens
 * the contact detail or returns the contact to the calling activity. A local broadcast for
 * contact-cache changes, registered in initViews and removed in onDestroy, triggers a reload.
 */
package com.huawei.cipher.modules.contacts.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.huawei.cipher.R;
import com.huawei.cipher.common.log.LogApi;
import com.huawei.cipher.common.ui.XSPTitlebarView;
import com.huawei.cipher.common.ui.XSWSlidingItemListView;
import com.huawei.cipher.common.util.XSJumpActivityUtil;
import com.huawei.cipher.modules.contacts.ContactManager;
import com.huawei.cipher.modules.contacts.adapter.ContactListAdapter;
import com.huawei.cipher.modules.contacts.bean.ContactSummary;
import com.huawei.cipher.modules.contacts.util.XSContactsConstant;
import com.huawei.cipher.modules.contacts.util.XSContactsUtil;
import com.huawei.cipher.modules.utils.search.XSSeachUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人界面：按照联系人分组进行显示
 */
public class ContactListFragment extends BaseContactListFragment {
    public static final String TAG = "ContactListFragment";

    // 头区
    private XSPTitlebarView mTitlebar;

    // 主区域

    // 联系人列表
    private ContactListAdapter mContactsSummaryAdapter;

    /**
     * The same list object as the base class's mListView, cast in initViews; its header-view count
     * is used to turn list positions into adapter indexes.
     */
    private XSWSlidingItemListView mSlidingItemListView;

    // 类型
    private int style;

    @Override
    protected boolean isApplyButterKnife() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_fragment_contacts;
    }

    @Override
    protected void initViews(View view) {
        // The base initViews must run first because mListView, cast on the next lines, comes from
        // it.
        super.initViews(view);
        mTitlebar = (XSPTitlebarView) view.findViewById(R.id.main_contacts_001_titlebar);
        mSlidingItemListView = (XSWSlidingItemListView) mListView;
        customiseListHeadView();
        // Registered here and unregistered in onDestroy, so each view setup is paired with exactly
        // one removal.
        registerReceiver();
    }

    @Override
    protected void customiseListHeadView() {

    }

    @Override
    protected void bindEvents() {
        super.bindEvents();

        mTitlebar.setOnTitleBarClickEvent(new XSPTitlebarView.OnTitleBarClickEvent() {
            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                XSContactsUtil.createNewContact(ContactListFragment.this.getActivity());
            }

            @Override
            public void onLeftTitleClick(View v) {

            }

            @Override
            public void onLeftClick(View v) {
                // In normal mode the left button does nothing; in picking mode it reports a
                // cancelled result and closes the activity.
                if (style != XSContactsConstant.LIST_STYLE_NORMAL) {
                    getActivity().setResult(Activity.RESULT_CANCELED);
                    getActivity().finish();
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        unRegisterReceiver();
        super.onDestroy();
    }

    /**
     * 初始化列索引的字母
     *
     */
    @Override
    protected void initColumnIndexLetters() {
        mIndexLetterWidget.setIconCategory(3);
        // Uses the letter array that setAdapterDatas fills, so this has to run after each data
        // load, as setAdapterDatas does.
        mIndexLetterWidget.setLetters(mAllDividerLettersArray);
        if (null != mAllDividerLettersMap && !mAllDividerLettersMap.containsKey("0")) {
        }
    }

    @Override
    protected void beforeSetAdapterDatas(Bundle b) {

    }

    @Override
    protected void afterSetAdapterDatas(Bundle b) {
        hideCheatSearchBar();
    }

    private void hideCheatSearchBar() {
        // Places list position 1 so that its top sits one contact-item height below the top of the
        // list.
        int position = 1;
        int yDistance = getActivity().getResources().getDimensionPixelSize(R.dimen.height_contat_list_item);
        mSlidingItemListView.setSelectionFromTop(position, yDistance);
    }

    @Override
    protected boolean isNeedRefreshListWhenContactsChanged() {
        // 需要刷新联系人列表
        return true;
    }

    /**
     * 设置界面类型
     *
     */
    public void setListStyle(int style) {
        // The style is stored even when no adapter exists yet, because getAdapter applies it when
        // it creates the adapter. mTitlebar is only assigned in initViews, so this must be called
        // after the views are set up.
        this.style = style;
        if (mContactsSummaryAdapter != null) {
            mContactsSummaryAdapter.setListStyle(style);
            mContactsSummaryAdapter.notifyDataSetChanged();
        }
        if (style != XSContactsConstant.LIST_STYLE_NORMAL) {
            mTitlebar.setRightInvisible();
            mTitlebar.setLeftIcon(R.drawable.titlebar_selector_001_cancel);
            mTitlebar.setTitle(R.string.main_contacts_select);
            // Picking mode starts with a cancelled result, so leaving without choosing a contact
            // reports a cancel to the caller.
            getActivity().setResult(Activity.RESULT_CANCELED);
        }
    }

    @Override
    protected void setAdapterDatas() {
        List<ContactSummary> phones = ContactManager.getInstance(this.getActivity()).getPhones();
        // The divider map and letter array must be set before the call below, which passes the map
        // to the adapter and reads the array in initColumnIndexLetters.
        mAllDividerLettersMap = ContactManager.getInstance(this.getActivity()).getSortDividerLetters();
        mAllDividerLettersArray = ContactManager.getInstance(this.getActivity()).getSortDividerLettersArray();
        setAdapterDatas(phones);
    }

    private void setAdapterDatas(List<ContactSummary> phones) {
        // A null list is treated as empty, so the no-result view shows and the search hint is
        // given a count of 0.
        if (phones == null) {
            phones = new ArrayList<>();
        }
        if (phones.isEmpty()) {
            mContactNoResultView.setVisibility(View.VISIBLE);
        } else {
            mContactNoResultView.setVisibility(View.GONE);
        }
        ContactListAdapter adapter = getAdapter();
        adapter.setDatas(phones, mAllDividerLettersMap);
        adapter.notifyDataSetChanged();
        initColumnIndexLetters();
        initSearchHint(phones.size());
    }

    /**
     * 搜索后设置搜索结果
     *
     */
    private void setSearchAdapterDatas(List<ContactSummary> phones, String filter) {
        // The result state is set from the actual result size; searchContacts has already returned
        // NON_NULL before these results arrive. The handler only calls this with a non-null list.
        if (phones.size() == 0) {
            setSearchContactsContentResultType(SEARCH_CONTACT_RESULT_NULL);
        } else {
            setSearchContactsContentResultType(SEARCH_CONTACT_RESULT_NON_NULL);
        }

        ContactListAdapter adapter = getAdapter();
        adapter.setSearchResultDatas(phones);
        adapter.setSearchKey(filter);
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取联系人.
     */
    private List<ContactSummary> getContactSummaries() {
        return ContactManager.getInstance(this.getActivity()).getPhones();
    }

    /**
     * Created once and reused. The header count is read at creation and passed to the adapter, so
     * header views must already be added when this is first called.
     */
    private ContactListAdapter getAdapter() {
        if (mContactsSummaryAdapter != null) {
            return mContactsSummaryAdapter;
        }
        int headViewCount = mSlidingItemListView.getHeaderViewsCount();
        mContactsSummaryAdapter = new ContactListAdapter(this.getActivity(), headViewCount);
        mContactsSummaryAdapter.setListStyle(style);
        mSlidingItemListView.setAdapter(mContactsSummaryAdapter);
        return mContactsSummaryAdapter;
    }

    @Override
    protected void onItemClickAction(AdapterView<?> parent, View view, int position, long id) {
        // Positions below the header count are header rows and are ignored.
        if (position >= mSlidingItemListView.getHeaderViewsCount()) {
            ContactSummary contact = (ContactSummary) parent.getItemAtPosition(position);
            if (style == XSContactsConstant.LIST_STYLE_NORMAL) {
                XSJumpActivityUtil.jumpToDetail(getActivity(), contact);
            } else {

                // In picking mode the chosen contact goes back under the key
                // "INTENT_PARAM_CONTACT" with RESULT_OK, and the activity closes.
                Intent data = new Intent();
                data.putExtra("INTENT_PARAM_CONTACT", contact);
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }
        }
    }

    /**
     * 获取第一个可见的item的sortKey
     */
    @Override
    protected String getFirstVisibleItemSortKey(int firstVisibleItem, int headViewCount) {
        // Subtracts the header rows to get the adapter index: with one header and firstVisibleItem
        // 3, item 2 is read. A null item gives a null sort key.
        ContactSummary contact = mContactsSummaryAdapter.getItem(firstVisibleItem - headViewCount);
        return (contact != null) ? contact.getSortkey() : null;
    }

    @Override
    protected void searchContactsStart() {
        // The title bar is hidden while searching and shown again in searchContactsEnd.
        mTitlebar.setVisibility(View.GONE);
        super.searchContactsStart();
    }

    @Override
    protected void searchContactsEnd() {
        mTitlebar.setVisibility(View.VISIBLE);
        super.searchContactsEnd();
    }

    @Override
    protected int searchContactsResult(String filter) {
        return searchContacts(filter, 0);
    }

    private int searchContacts(String searchKey, int resultKey) {
        // An empty key restores the full list at once and returns CLEAR. Any other key returns
        // NON_NULL straight away while the results come later through mHandler; a null key is not
        // treated as empty here, since "".equals(null) is false.
        int type = SEARCH_CONTACT_RESULT_NON_NULL;
        if ("".equals(searchKey)) {
            setAdapterDatas(getContactSummaries());
            type = SEARCH_CONTACT_RESULT_CLEAR;
        } else {
            XSSeachUtil.getInstance().startSearch(searchKey, mHandler, true);
        }
        return type;
    }

    /**
     * 通知适配器刷新内容
     */
    @Override
    protected void notifyDataSetChanged() {
        if (mContactsSummaryAdapter != null) {
            mContactsSummaryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A no-argument Handler is bound to the looper of the thread that builds the fragment;
     * XSSeachUtil posts its results to it as message 0.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Bundle data = msg.getData();
                    if (data != null) {
                        @SuppressWarnings("unchecked") List<ContactSummary> contacts = (List<ContactSummary>) data
                                .getSerializable("Contacts");
                        String searchKey = data.getString("seach_key");

                        if (contacts != null && searchKey != null) {
                            // Rechecks the live search-bar key. If it was cleared while the search
                            // ran, the late results are dropped, the search is stopped and the
                            // full list comes back; otherwise the results are shown with the key
                            // carried in the message.
                            String contactSearchKey = mRealSearchBar.getSearchKey();
                            if (TextUtils.isEmpty(contactSearchKey)) {
                                XSSeachUtil.getInstance().stopSearch();
                                setAdapterDatas(getContactSummaries());
                            } else {
                                setSearchAdapterDatas(contacts, searchKey);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Any contact-cache change reloads the full list, divider letters and index from
     * ContactManager.
     */
    BroadcastReceiver contactsChangedBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ContactListFragment.this.setAdapterDatas();
        }
    };

    /**
     * Returns true when back is consumed. An open search is closed first; otherwise picking mode
     * cancels and finishes; in normal mode it returns false so the caller handles back.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 如果搜索栏显示，则退出搜索
            if (mRealSearchBar != null) {
                if (mRealSearchBar.getVisibility() == View.VISIBLE) {
                    searchContactsCancel();
                    return true;
                }
            }
            if (style != XSContactsConstant.LIST_STYLE_NORMAL) {
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
                return true;
            }
        }

        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogApi.d(TAG, "onActivityResult requestCode =  ,resultCode = " + resultCode);
        switch (requestCode) {
            default:
                break;
        }
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ContactManager.EVENT_CONTACTS_CACHE_CHANGED);
        // LocalBroadcastManager only delivers broadcasts sent inside this app's process.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(contactsChangedBroadcast, intentFilter);
    }

    private void unRegisterReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(contactsChangedBroadcast);
    }
}
