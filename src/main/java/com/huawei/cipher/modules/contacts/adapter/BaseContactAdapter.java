/*
 * Supplies the shared row handling for contact lists: it builds the holder of row views and
 * decides which dividers each row shows. Subclasses call fillDivider for each row. In search mode
 * only the plain lines are set. Otherwise a letter header appears on rows whose absolute position
 * (header count plus row index) is a value of mDividerLettersMap, and the short line is hidden
 * before the next letter group. Subclasses must set mSearchResult, mHeaderViewCount and the map
 * before rows are drawn.
 */
package com.huawei.cipher.modules.contacts.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.cipher.R;
import com.huawei.cipher.common.log.LogApi;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Basic adapter of contact list.
 */
public abstract class BaseContactAdapter extends BasicAdapter {

    /**context*/
    protected Context mContext;

    /**favorite text*/
    protected String mStrFavourites;

    /** search mode or not*/
    protected boolean mSearchResult;

    protected int mStyle;

    /**list style*/
    protected int style;

    /** first letters mapped to their divider positions */
    protected HashMap<String, Integer> mDividerLettersMap;

    /**
     * Number of list header rows; it is added to each adapter position so the result can be
     * compared with the positions stored in mDividerLettersMap.
     */
    protected int mHeaderViewCount = 0;

    @Override
    protected ContactHolderView initHolder(View convertView) {
        // getViewHolder is the hook subclasses override to supply their own holder; initViewHolder
        // then fills it from the inflated row.
        ContactHolderView viewHolder = getViewHolder();
        initViewHolder(convertView, viewHolder);
        return viewHolder;
    }

    /**
     * get view holder.
     *
     * @return base holder view
     */
    protected ContactHolderView getViewHolder() {
        return new ContactHolderView();
    }

    protected class ContactHolderView extends HolderViewBase {

        public CircleTextImageView portrait;

        public ImageView rcsAbilityIcon;

        public TextView name;

        public TextView number;

        public LinearLayout letterDividerLin;

        public ImageView letterDividerIcon;

        public TextView dividerLetter;

        public ImageView shortDivider;

        public ImageView lastDivider;

    }

    protected void initViewHolder(View view, ContactHolderView viewHolder) {
        viewHolder.portrait = (CircleTextImageView) view.findViewById(R.id.portrait);
        viewHolder.rcsAbilityIcon = (ImageView) view.findViewById(R.id.rcs_ability);
        viewHolder.name = (TextView) view.findViewById(R.id.txt_name);
        viewHolder.number = (TextView) view.findViewById(R.id.txt_info);
        viewHolder.letterDividerLin = (LinearLayout) view.findViewById(R.id.letter_divider);
        viewHolder.letterDividerIcon = (ImageView) view.findViewById(R.id.divider_letter_icon);
        viewHolder.dividerLetter = (TextView) view.findViewById(R.id.txt_divider_letter);

        viewHolder.shortDivider = (ImageView) view.findViewById(R.id.contact_short_divider);
        viewHolder.lastDivider = (ImageView) view.findViewById(R.id.contact_last_divider_line);
    }

    /**
     * whether items are selected.
     *
     * @param listView  lv
     * @param position  position
     * @return item is checked or not
     */
    protected boolean isChecked(ListView listView, int position) {
        return listView.isItemChecked(position);
    }

    /**
     * Search results have no letter groups, so only the separator lines are set there.
     */
    protected void fillDivider(ContactHolderView viewHolder, int position) {
        if (mSearchResult) {
            fillSearchResultDividerLine(viewHolder, position);
        } else {
            fillLetterDivider(viewHolder, position);
            fillDividerLine(viewHolder, position);
        }
    }

    private void fillSearchResultDividerLine(ContactHolderView viewHolder, int position) {
        // The last row swaps the short inset line for the full-width closing line.
        boolean isLastItem = position == getCount() - 1;
        viewHolder.shortDivider.setVisibility(isLastItem ? View.GONE : View.VISIBLE);
        viewHolder.lastDivider.setVisibility(isLastItem ? View.VISIBLE : View.GONE);
        viewHolder.letterDividerLin.setVisibility(View.GONE);
    }

    private void fillLetterDivider(ContactHolderView viewHolder, int position) {
        // Example: with one header and position 0, dividerPos is 1; if the map holds "A" to 1,
        // this row shows an "A" header.
        Integer dividerPos = mHeaderViewCount + position;
        if (mDividerLettersMap == null) {
            LogApi.d("BaseContactAdapter", "mDividerLettersMap is null, return");
            return;
        }
        // containsValue scans the whole map, so each row costs time in proportion to the number of
        // letters.
        boolean isDivider = mDividerLettersMap.containsValue(dividerPos);
        if (isDivider) {
            // divider position, set letter and hide icon
            setDividerLetter(viewHolder, dividerPos);
        }
        viewHolder.letterDividerLin.setVisibility(isDivider ? View.VISIBLE : View.GONE);
    }

    private void setDividerLetter(ContactHolderView viewHolder, Integer dividerPos) {
        String dividerLetter = getSortKeyLetter(dividerPos);
        viewHolder.dividerLetter.setText(dividerLetter);
        viewHolder.letterDividerIcon.setVisibility(View.GONE);
    }

    /**
     * Reverse lookup by value: returns the first key found whose position matches, or an empty
     * string if none does; if two letters share a position, which one wins depends on HashMap
     * iteration order.
     */
    private String getSortKeyLetter(Integer value) {
        String letter = "";
        Iterator iterator = mDividerLettersMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (value.equals(entry.getValue())) {
                letter = entry.getKey().toString();
                break;
            }
        }
        return letter;
    }

    private void fillDividerLine(ContactHolderView viewHolder, int position) {
        // Looks one row ahead: if the next absolute position starts a letter group, the short line
        // is hidden so it does not run into that group's header.
        int nextPosition = mHeaderViewCount + position + 1;
        boolean isDividerNextLine = mDividerLettersMap.containsValue(nextPosition);
        boolean isLastItem = position == getCount() - 1;
        viewHolder.shortDivider.setVisibility((isDividerNextLine || isLastItem) ? View.GONE : View.VISIBLE);
        viewHolder.lastDivider.setVisibility(isLastItem ? View.VISIBLE : View.GONE);
    }
}
