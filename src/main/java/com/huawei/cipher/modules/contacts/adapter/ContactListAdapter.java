/*
 * Shows contact summaries as rows with a name, number, portrait and dividers, in two modes.
 * setDatas selects letter-grouped mode with the given divider positions. setSearchResultDatas
 * selects search mode, in which the matched part and each space-separated word of the key set by
 * setSearchKey are highlighted. getView in the base class reaches initItemViewDatas, which fills
 * text, then portrait, then dividers for each row. A portrait is loaded from the image loader when
 * the contact has a photo, is a default avatar for a negative contact id, and is otherwise a
 * colored circle showing the last two characters of the name.
 */
package com.huawei.cipher.modules.contacts.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.cipher.R;
import com.huawei.cipher.common.imageloader.ImageLoaderManager;
import com.huawei.cipher.common.util.ImageOptionsManager;
import com.huawei.cipher.common.util.SpannableUtil;
import com.huawei.cipher.modules.contacts.ContactManager;
import com.huawei.cipher.modules.contacts.bean.ContactSummary;
import com.huawei.cipher.modules.contacts.util.XSContactsConstant;
import com.huawei.cipher.modules.contacts.util.XSContactsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * adapter for contact list.
 */
public class ContactListAdapter extends BaseContactAdapter {
    private Context mContext;

    private List<ContactSummary> mContactSummaries;

    /**
     * Key typed by the user; it is read only in search mode, and a null or empty key turns off key
     * highlighting.
     */
    private String searchKey;

    /**
     *constructor of contact adapter.
     * @param context context
     * @param headerViewCount     header view count
     */
    public ContactListAdapter(Context context, int headerViewCount) {
        mContext = context;
        mStrFavourites = mContext.getResources().getString(R.string.str_favourites);
        mHeaderViewCount = headerViewCount;
    }

    /**
     * return SpannableString.
     *
     * @param context context
     * @param content content
     * @param begin   begin
     * @param end     end
     * @return Spannable string
     */
    public static SpannableString getSearchSpaString(Context context, String content, int begin, int end) {
        SpannableString spannableString = new SpannableString(content);
        // The span runs from begin inclusive to end exclusive, so begin 0 and end 3 color the
        // first three characters; out-of-range bounds make setSpan throw.
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.hy_col_5)), begin, end,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * fill the list.
     *
     * @param datas        list data
     * @param dividerLetters divider position
     */
    public void setDatas(List<ContactSummary> datas, HashMap<String, Integer> dividerLetters) {
        mContactSummaries = datas;
        // A null map is replaced by an empty one so divider lookups find no letters instead of
        // failing.
        mDividerLettersMap = (dividerLetters == null) ? new HashMap<String, Integer>() : dividerLetters;
        mSearchResult = false;
    }

    /**
     * fill the list in search result mode.
     *
     * @param datas        list data
     */
    public void setSearchResultDatas(List<ContactSummary> datas) {
        // The divider map is left as it was; search mode does not read it.
        mContactSummaries = datas;
        mSearchResult = true;
    }

    public void setListStyle(int style) {
        this.style = style;
    }

    @Override
    protected Context getContext() {
        return mContext;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_contacts_listview_item;
    }

    @Override
    public int getCount() {
        // With no data set yet the list is empty rather than failing.
        return mContactSummaries == null ? 0 : mContactSummaries.size();
    }

    @Override
    public ContactSummary getItem(int position) {
        // Returns null for positions outside the data, including before any data is set.
        if (mContactSummaries != null && position >= 0 && position < mContactSummaries.size()) {
            return mContactSummaries.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when the data changes.
        return position;
    }

    @Override
    protected ContactHolderView getViewHolder() {
        return new ContactHolderView();
    }

    @Override
    protected void initViewHolder(View view, ContactHolderView viewHolder) {
        super.initViewHolder(view, viewHolder);
        if (!(viewHolder instanceof ContactHolderView)) {
            return;
        }
    }

    @Override
    protected void initItemViewDatas(final int position, View convertView, ViewGroup parent, HolderViewBase holderView) {
        ContactSummary contactInfo = getItem(position);
        ContactHolderView viewHolder = (ContactHolderView) holderView;
        fillItem(contactInfo, viewHolder, position);
    }

    private void fillItem(ContactSummary contactInfo, ContactHolderView viewHolder, int position) {
        fillNameAndNumber(contactInfo, viewHolder);
        fillPortrait(contactInfo, viewHolder);
        fillDivider(viewHolder, position);
    }

    private void fillNameAndNumber(ContactSummary contactInfo, ContactHolderView viewHolder) {
        String name = contactInfo.getDisplayname();
        // Contacts without a display name show their number in the name slot.
        viewHolder.name.setText(TextUtils.isEmpty(name) ? contactInfo.getNumber() : name);
        viewHolder.number.setText(contactInfo.getNumber());
        // In the normal style the number line is hidden; search mode can show it again below.
        if (style == XSContactsConstant.LIST_STYLE_NORMAL) {
            viewHolder.number.setVisibility(View.GONE);
        }
        // Order matters: the match highlight is set first, then highLightSearchKey overwrites the
        // number and, when the match was on the number, the name.
        if (mSearchResult) {
            highLightSearchMatchContent(contactInfo, viewHolder);
            highLightSearchKey(viewHolder, contactInfo, searchKey);
        }

    }

    /**
     * highlight match string.
     */
    private void highLightSearchMatchContent(ContactSummary contactInfo, ContactHolderView viewHolder) {
        String contentStr = contactInfo.getSearchMatchContent();
        int start = contactInfo.getSearchMatchBegin();
        int end = contactInfo.getSearchMatchEnd();
        // The case-insensitive comparison picks the view: a match on the display name colors the
        // name, and anything else colors the number.
        boolean isContentEqualsName = contactInfo.getDisplayname().equalsIgnoreCase(contentStr);

        TextView textView = isContentEqualsName ? viewHolder.name : viewHolder.number;
        if (style == XSContactsConstant.LIST_STYLE_NORMAL) {
            viewHolder.number.setVisibility(View.VISIBLE);
        }
        String temp = contentStr.substring(start, end);
        // If the matched slice is exactly one space, the range moves one character right; for
        // example "Ann Lee" with 3 and 4 becomes 4 and 5, coloring "L".
        if (" ".equals(temp)) {
            start++;
            end++;
        }
        SpannableString resultStr = getSearchSpaString(mContext, contentStr, start, end);
        textView.setText(resultStr);
    }

    /**
     * The key is split on single spaces, and each part is highlighted wherever it occurs. The name
     * is rewritten only when the match was not on the name, so that highlight survives, and only
     * when there is a name, so the number shown in its place stays. The number is always rewritten.
     */
    private void highLightSearchKey(ContactHolderView holder, ContactSummary phoneContact, String searchKey) {
        if (!TextUtils.isEmpty(searchKey)) {
            // Example: the key "an le" gives the parts "an" and "le", and both are passed to
            // SpannableUtil.setHighLight.
            String[] searchKeyStr = searchKey.split(" ");
            ArrayList<String> keyList = new ArrayList<String>();
            keyList.addAll(Arrays.asList(searchKeyStr));
            boolean isContentEqualsName =
                phoneContact.getDisplayname().equalsIgnoreCase(phoneContact.getSearchMatchContent());
            if (!isContentEqualsName && !TextUtils.isEmpty(phoneContact.getDisplayname())) {
                holder.name.setText(SpannableUtil.setHighLight(mContext, phoneContact.getDisplayname(), keyList));
            }
            holder.number.setText(SpannableUtil.setHighLight(mContext, phoneContact.getNumber(), keyList));
        }
    }

    private void fillPortrait(ContactSummary contactInfo, ContactHolderView viewHolder) {
        HashMap<String, Integer> portraitColorMap =
            ContactManager.getInstance(mContext).getAllPortraitColorMap();

        // Clears any bitmap left from a recycled row before one of the three portrait cases
        // applies.
        viewHolder.portrait.setImageBitmap(null);
        if (contactInfo.getPhotoId() > 0) { // display portrait
            String portraitUrl = XSContactsUtil.getInstance().getContactPhotoUrl(contactInfo.getContactId());
            ImageLoaderManager.removeCache(portraitUrl);//NOSONAR
            ImageLoaderManager.displayImage(portraitUrl, viewHolder.portrait,//NOSONAR
                ImageOptionsManager.getInstance().getContactPortraitDisplayOption());
            // Text is cleared so that a recycled row's initials do not overlay the photo.
            viewHolder.portrait.setText("");
        } else if (contactInfo.getContactId() < 0) { // negative contact id, default avatar
            viewHolder.portrait.setImageResource(R.drawable.hy_contact_avatar_default);
            viewHolder.portrait.setText("");
        } else {
            String sortKey = contactInfo.getShortLetter();
            if (!TextUtils.isEmpty(sortKey)) {
                // The color key is the sort key itself when it has one character, and otherwise
                // its second-to-last character: "AB" gives "A", and "ABC" gives "B".
                String shortKey = sortKey.length() == 1 ? sortKey : sortKey.substring(sortKey.length() - 2, sortKey.length() - 1);
                Integer intColor = portraitColorMap.get(shortKey);
                // Letters without a color entry keep whatever fill the recycled view had.
                if (intColor != null) {
                    viewHolder.portrait.setFillColorResource(intColor);
                }
            }
            String displayName = contactInfo.getDisplayname();
            if (!TextUtils.isEmpty(displayName)) {
                viewHolder.portrait.setText(getDisplayNameStr(displayName));
            } else {
                viewHolder.portrait.setText("");
            }

        }
    }

    private String getDisplayNameStr(String displayName) {
        if (TextUtils.isEmpty(displayName)) {
            displayName = "";
        } else {
            if (displayName.length() >= 2) {
                // Keeps the last two characters, so "Zhang" becomes "ng"; one-character names stay
                // as they are.
                displayName = displayName.substring(displayName.length() - 2);
            }
        }

        return displayName;
    }

    /**
     * Callback that receives a row position along with either one number to act on or an array of
     * numbers to choose from.
     */
    public interface OnStartQuickActionListener {
        /**
         *
         * @param number   phone number
         * @param position position
         */
        void operationStart(String number, int position);

        /**
         *
         * @param phoneNumbers phone numbers
         * @param position     position
         */
        void multiNumbersChoose(String[] phoneNumbers, int position);
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }
}
