/*
 * Shows contact search results in a plain list, with each row drawn by CallSearchAdapter. The
 * owner passes each result set to updateSearchList, which refills the phoneContacts list shared
 * with the adapter and hands over the search key. The constructor does not call bindEvents, so the
 * owner must call it before row clicks emit a CLICK_CALL_SEARCH_ITEM_CLICK event carrying the
 * contact's number.
 */
package com.huawei.cipher.modules.call;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.huawei.cipher.R;
import com.huawei.cipher.common.log.LogApi;
import com.huawei.cipher.common.service.XSEvent;
import com.huawei.cipher.modules.call.adapter.CallSearchAdapter;
import com.huawei.cipher.modules.contacts.bean.ContactSummary;

import java.util.ArrayList;
import java.util.List;

public class XSPCallSearchList extends LinearLayout {
    public static final String TAG = "XSPCallSearchList";
    private ListView listView;
    private XSEvent xsEvent;
    private CallSearchAdapter callSearchAdapter;
    /**
     * The adapter holds this same list by reference, and it is refilled in place so the adapter
     * always renders the current results.
     */
    private List<ContactSummary> phoneContacts = new ArrayList<ContactSummary>();

    public XSPCallSearchList(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public XSPCallSearchList(Context context) {
        this(context, null, -1);
    }

    public XSPCallSearchList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.xsp_view_list, this, true);
        initListView();
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.xsp_view_list);
        callSearchAdapter = new CallSearchAdapter(getContext(), phoneContacts);
        listView.setAdapter(callSearchAdapter);
    }

    public void setXsEvent(XSEvent xsEvent) {
        this.xsEvent = xsEvent;
        if (null != callSearchAdapter) {
            callSearchAdapter.setXsEvent(xsEvent);
        }
    }

    public List<ContactSummary> getPhoneContacts() {
        // Returns the live list the adapter renders, not a copy, so any change to it shows on the
        // next redraw.
        return phoneContacts;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public ListView getListView() {
        return listView;
    }

    public void updateSearchList(List<ContactSummary> searchPhoneContacts, String searchKey) {
        if (searchPhoneContacts != null && !searchPhoneContacts.isEmpty()) {
            phoneContacts.clear();
            phoneContacts.addAll(searchPhoneContacts);
        } else {
            // A null or empty result clears the list, so the view then shows no rows.
            phoneContacts.clear();
        }

        if (null != callSearchAdapter) {
            callSearchAdapter.setPhoneContacts(phoneContacts);
            // The key is set before notifyDataSetChanged so that the rows redrawn by that call use
            // the new key for highlighting.
            callSearchAdapter.setSearchKey(searchKey);
            callSearchAdapter.notifyDataSetChanged();
        }
    }

    public void bindEvents() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // position indexes phoneContacts directly and must be less than its size.
                ContactSummary phoneContact = phoneContacts.get(position);
                if (null == phoneContact) {
                    LogApi.d(TAG, "bindEvents onItemClick phoneContact is null. position = "
                            + position);
                    return;
                }
                if (xsEvent != null) {
                    Intent intent = new Intent("CLICK_CALL_SEARCH_ITEM_CLICK");
                    intent.putExtra("PARAM_PHONE_NUM", phoneContact.getNumber());
                    xsEvent.onXSEvent(intent);
                }
            }
        });
    }
}
