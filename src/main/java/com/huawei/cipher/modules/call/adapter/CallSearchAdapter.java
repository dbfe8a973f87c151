/*
 * Binds ContactSummary search results to rows that show a name and a number, and colours the parts
 * that matched the search. Each bind first writes plain texts. Then highLightMatchContents colours
 * the span the search stored in the contact, and highLightSearchKey may replace those texts with
 * versions built from the typed key. This order decides which highlighting is finally shown.
 * Clicks on a row's detail icon or body report the contact, or its number, through the XSEvent
 * callback.
 */
package com.huawei.cipher.modules.call.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.cipher.R;
import com.huawei.cipher.common.service.XSEvent;
import com.huawei.cipher.common.util.SpannableUtil;
import com.huawei.cipher.modules.contacts.bean.ContactSummary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CallSearchAdapter extends BaseAdapter {
    private Context mContext;
    private List<ContactSummary> phoneContacts;
    private LayoutInflater inflater;
    private XSEvent xsEvent;
    private ViewHolder holder;
    /**
     * XSPCallSearchList sets this through setSearchKey before each redraw; a null or empty key
     * turns key highlighting off.
     */
    private String searchKey;

    public CallSearchAdapter(Context mContext, List<ContactSummary> phoneContacts) {
        this.mContext = mContext;
        this.phoneContacts = phoneContacts;
        // Keeps the caller's list by reference; a null list becomes an empty one.
        if (phoneContacts == null) {
            this.phoneContacts = new ArrayList<ContactSummary>();
        }
        inflater = LayoutInflater.from(mContext);
    }

    public void setPhoneContacts(List<ContactSummary> phoneContacts) {
        this.phoneContacts = phoneContacts;
    }

    public void setXsEvent(XSEvent xsEvent) {
        this.xsEvent = xsEvent;
    }

    @Override
    public int getCount() {
        return phoneContacts == null ? 0 : phoneContacts.size();
    }

    @Override
    public Object getItem(int position) {
        return phoneContacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.call_item_search_list, null);

            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.call_item_log_text_name);
            holder.numText = (TextView) convertView.findViewById(R.id.call_item_log_text_num);
            holder.detailImageView = (ImageView) convertView
                    .findViewById(R.id.call_item_log_image_detail);
            holder.callLogItemLayout = (RelativeLayout) convertView
                    .findViewById(R.id.calllog_item_layout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ContactSummary phoneContact = (ContactSummary) getItem(position);
        holder.nameText.setTextColor(mContext.getResources().getColor(R.color.hy_col_1));
        // With no display name the number fills the name line; with neither, the text is cleared
        // so a recycled row shows nothing stale.
        if (TextUtils.isEmpty(phoneContact.getDisplayname())) {
            if (!TextUtils.isEmpty(phoneContact.getNumber())) {
                holder.nameText.setText(phoneContact.getNumber());
            } else {
                holder.nameText.setText("");
            }
        } else {
            holder.nameText.setText(phoneContact.getDisplayname());
        }
        if (!TextUtils.isEmpty(phoneContact.getNumber())) {
            holder.numText.setText(phoneContact.getNumber());
        } else {
            holder.numText.setText("");
        }

        // Runs before highLightSearchKey, which, whenever the key is non-empty, overwrites the
        // number text and also the name text when the name is not the matched content.
        highLightMatchContents(holder, phoneContact);
        highLightSearchKey(holder, phoneContact, searchKey);
        holder.detailImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (null == xsEvent) {
                    return;
                }
                Intent intent = new Intent("CLICK_CALL_SEARCH_DETAIL_CLICK");
                // putExtra accepts the whole contact only because ContactSummary is Serializable
                // or Parcelable, so the receiver gets the full object.
                intent.putExtra("PARAM_CONTACT_DETAIL", phoneContact);
                xsEvent.onXSEvent(intent);
            }
        });
        holder.callLogItemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (null == xsEvent) {
                    return;
                }
                Intent intent = new Intent("CLICK_CALL_SEARCH_ITEM_CLICK");
                intent.putExtra("PARAM_PHONE_NUM", phoneContact.getNumber());
                xsEvent.onXSEvent(intent);
            }
        });
        return convertView;
    }

    private void highLightSearchKey(ViewHolder holder, ContactSummary phoneContact, String key) {
        if (!TextUtils.isEmpty(key)) {
            // Splitting on a single space turns "12 34" into two tokens; repeated spaces give
            // empty tokens in between, and trailing empty tokens are dropped.
            String[] keywordsList = key.split(" ");
            ArrayList<String> keyList = new ArrayList<String>();
            keyList.addAll(Arrays.asList(keywordsList));

            // Needs a non-null display name. When the name itself is the matched content, its
            // colouring from highLightMatchContents is kept and only the number is rebuilt.
            boolean isMatchName = phoneContact.getDisplayname().equalsIgnoreCase(
                    phoneContact.getSearchMatchContent());
            if (!isMatchName) {
                holder.nameText.setText(SpannableUtil.setHighLight(mContext,
                        phoneContact.getDisplayname(), keyList));
            }
            holder.numText.setText(SpannableUtil.setHighLight(mContext,
                    phoneContact.getNumber(), keyList));
        }
    }

    private void highLightMatchContents(ViewHolder viewHolder, ContactSummary phone) {
        // Equal begin and end mean an empty match, so nothing is coloured and the plain texts
        // stay.
        if (phone.getSearchMatchBegin() != phone.getSearchMatchEnd()) {
            boolean isMatchName = phone.getDisplayname().equalsIgnoreCase(
                    phone.getSearchMatchContent());
            // The match is treated as the name when the name equals the matched content ignoring
            // case; otherwise it is taken to be in the number.
            TextView matchTextView = isMatchName ? viewHolder.nameText : viewHolder.numText;
            SpannableString matchContent = new SpannableString(phone.getSearchMatchContent());
            // Begin and end index into the matched content, with end exclusive, and must lie
            // within it or setSpan throws. For example, content "5551234" with begin 3 and end 7
            // colours "1234".
            matchContent.setSpan(
                    new ForegroundColorSpan(mContext.getResources().getColor(R.color.hy_col_5)),
                    phone.getSearchMatchBegin(), phone.getSearchMatchEnd(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The matched content replaces the row's text rather than only colouring the existing
            // text.
            matchTextView.setText(matchContent);
        }
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    class ViewHolder {
        TextView nameText;
        TextView numText;
        ImageView detailImageView;
        RelativeLayout callLogItemLayout;
    }
}
