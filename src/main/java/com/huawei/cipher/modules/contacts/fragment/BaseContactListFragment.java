/*
 * Shared base for contact list screens: it wires a ListView, an A–Z index strip, a floating
 * section letter and a two-part search bar. A tappable header bar starts a search, which swaps in
 * the real search bar and a dimming cover. Each text change goes through the subclass's
 * searchContactsResult, and its code picks which of the cover, the "no result" view and the index
 * strip are shown. Subclasses supply the data through the before/set/after adapter hooks and the
 * sort key of each row. Contact change notifications arriving as an Observer reload the list,
 * except while search results are shown.
 */
package com.huawei.cipher.modules.contacts.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.cipher.R;
import com.huawei.cipher.common.ui.BaseFragment;
import com.huawei.cipher.common.ui.XSWColumnIndexLetters;
import com.huawei.cipher.common.ui.XSWSearchBar;
import com.huawei.cipher.common.util.XSSoftKeyboardUtil;
import com.huawei.cipher.modules.contacts.ContactManager;
import com.huawei.cipher.modules.contacts.activity.NoContactActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 联系人列表 Fragment 抽象基类，实现公共方法、监听事件、回调方法
 */
public abstract class BaseContactListFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
        XSWColumnIndexLetters.OnTouchedIndexLetterChangeListener,
        View.OnClickListener, View.OnTouchListener, Observer {

    /**
     * Result codes that searchContactsResult returns and setSearchContactsContentResultType turns
     * into view visibility.
     */
    protected static final int SEARCH_CONTACT_RESULT_NON_NULL = 1;
    protected static final int SEARCH_CONTACT_RESULT_NULL = 2;
    protected static final int SEARCH_CONTACT_RESULT_CLEAR = 3;

    /**
     * Section letters are a single uppercase A–Z character. Anything else is shown as "#".
     */
    protected static final String SORT_KEY_REGULAR = "[A-Z]";

    protected View mListHeadView;
    protected ListView mListView;
    protected int mHeadViewCount;

    protected XSWColumnIndexLetters mIndexLetterWidget;
    protected String[] mAllDividerLettersArray;
    protected HashMap<String, Integer> mAllDividerLettersMap;

    protected LinearLayout mFragmentTitleSortKeyLinearLayout;
    protected TextView mFragmentTitleSortKey;
    protected ImageView mLetterDividerIcon;

    protected View mCheatSearchBar;
    protected XSWSearchBar mRealSearchBar;
    private TextView mCheatSearchBarHint;

    private RelativeLayout mSearchCover;
    protected View mSearchNoResultView;

    protected View mContactNoResultView;

    /**
     * True from the start of a search until it is cancelled. While it is true, update() leaves the
     * search results in place instead of reloading the full list.
     */
    protected boolean mSearchResultInList;

    private XSWSearchBar.OnActionChagedListener mSearchContentChangeListener = new XSWSearchBar.OnActionChagedListener() {

        @Override
        public void searchStart() {
            mSearchResultInList = true;
        }

        @Override
        public void searchContentChanged(String newContent) {
            // Text changes are ignored while the real search bar is hidden.
            if (View.GONE != mRealSearchBar.getVisibility()) {
                searchContactsContentChanged(newContent);
            }
        }

        @Override
        public void searchCancel() {
            mSearchResultInList = false;
            searchContactsEnd();
        }
    };

    @Override
    protected void initViews(View view) {
        mListView = (ListView) view.findViewById(R.id.contact_listview);
        mListHeadView = view.findViewById(R.id.main_contacts_001_searchhead);
        mIndexLetterWidget = (XSWColumnIndexLetters) view.findViewById(R.id.letterWidget);
        mFragmentTitleSortKeyLinearLayout = (LinearLayout) view.findViewById(R.id.letter_divider);
        mFragmentTitleSortKey = (TextView) view.findViewById(R.id.txt_divider_letter);
        mLetterDividerIcon = (ImageView) view.findViewById(R.id.divider_letter_icon);

        mCheatSearchBar = mListHeadView.findViewById(R.id.head_search);
        mCheatSearchBarHint = (TextView) mCheatSearchBar.findViewById(R.id.search_hint);

        mRealSearchBar = (XSWSearchBar) view.findViewById(R.id.contact_real_search_bar);
        mSearchCover = (RelativeLayout) view.findViewById(R.id.transparent_cover);
        mSearchNoResultView = view.findViewById(R.id.search_no_result);

        mContactNoResultView = view.findViewById(R.id.contact_no_result_view);
    }

    @Override
    protected void initDatas() {
        // The header count is read before any adapter data is set. The divider letter and index
        // jump logic later use it to skip header rows.
        mHeadViewCount = mListView.getHeaderViewsCount();

        Bundle argument = getArguments();
        beforeSetAdapterDatas(argument);
        setAdapterDatas();
        afterSetAdapterDatas(argument);
    }

    @Override
    protected void bindEvents() {
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
        mListView.setOnTouchListener(this);

        mIndexLetterWidget.setOnTouchedIndexLetterChangeListener(this);

        mCheatSearchBar.setOnClickListener(this);
        mSearchCover.setOnTouchListener(this);

        mRealSearchBar.setOnActionChangedListener(mSearchContentChangeListener);

        mContactNoResultView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NoContactActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onItemClickAction(parent, view, position, id);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        setTopDividerLetter(firstVisibleItem);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Reloads the list only when not searching and when the subclass asks for it, so a contact
        // change during a search does not overwrite the results.
        if (!mSearchResultInList && isNeedRefreshListWhenContactsChanged()) {
            setAdapterDatas();
        }
    }

    @Override
    public void onIndexLetterChanged(String indexLetter) {
        int position = getDividerLetterPosition(indexLetter);
        // A letter with no section gives -1 and leaves the list where it is.
        if (position >= 0) {
            mListView.setSelection(position);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // here must add a "switch",
        // cuz this Listener will be shared with lots of components
        switch (v.getId()) {
            // A touch on the list hides the keyboard. The case then falls through to default and
            // returns false, so the list still scrolls.
            case R.id.contact_listview:
                XSSoftKeyboardUtil.hideKeyboard(getActivity());
            default:
                break;
            // A touch on the cover is consumed. With no "no result" view showing, it cancels the
            // search. Otherwise it only hides the keyboard and keeps the "no result" screen.
            case R.id.transparent_cover:

                if (mSearchNoResultView.getVisibility() == View.GONE) {
                    mRealSearchBar.cancelSearch();
                } else {
                    XSSoftKeyboardUtil.hideKeyboard(getActivity());
                }
                return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_search:
                // A search can start only once the contact manager reports it is initialised.
                if (ContactManager.getInstance(getContext()).isInited()) {
                    searchContactsStart();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Returns 0 when no letter map exists yet, which makes the caller jump to the top. It returns
     * -1 when the letter is not in the map. The index strip's "favorites" letter is looked up
     * under the key "str_favourites".
     */
    private int getDividerLetterPosition(String indexLetter) {
        if (mAllDividerLettersMap != null) {

            int position = -1;
            if (("favorites").equals(indexLetter)) {
                indexLetter = "str_favourites";
            }

            Iterator<Map.Entry<String, Integer>> iter = mAllDividerLettersMap.entrySet().iterator();
            Map.Entry<String, Integer> entry;
            while (iter.hasNext()) {
                entry = iter.next();
                if (indexLetter.equals(entry.getKey())) {
                    position = entry.getValue();
                    break;
                }
            }

            return position;

        } else {
            return 0;
        }
    }

    /**
     * 设置列表第一个可见项的字母
     * 
     * @param firstVisibleItem
     */
    protected void setTopDividerLetter(int firstVisibleItem) {
        if (isNeedHideTopDividerLetter(firstVisibleItem)) { // 屏幕顶部不显示
            mFragmentTitleSortKeyLinearLayout.setVisibility(View.GONE);
        } else {
            mFragmentTitleSortKeyLinearLayout.setVisibility(View.VISIBLE);
            mLetterDividerIcon.setVisibility(View.GONE);

            // Subclasses can draw their own letter for special rows. Otherwise the first character
            // of the row's sort key is uppercased, and any character outside A–Z becomes "#". For
            // example, "zhang" shows "Z" and "1abc" shows "#". An empty or null key also shows
            // "#".
            if (!showSpecialTopDividerLetter(firstVisibleItem, mHeadViewCount)) {
                String firstKey = getFirstVisibleItemSortKey(firstVisibleItem, mHeadViewCount);
                String sortKey = null;

                if (firstKey != null && firstKey.length() > 0) {
                    sortKey = firstKey.substring(0, 1).toUpperCase(Locale.US);
                    if (!sortKey.matches(SORT_KEY_REGULAR)) {
                        sortKey = "#";
                    }
                    mFragmentTitleSortKey.setText(sortKey);
                } else {
                    mFragmentTitleSortKey.setText("#");
                }
            }
        }

    }

    /**
     * Hides the floating letter while the header rows are at the top, or while the real search bar
     * is visible. With one header, it is hidden only at item 0. With two headers, it is hidden at
     * items 0 and 1.
     */
    private boolean isNeedHideTopDividerLetter(int firstVisibleItem) {
        return firstVisibleItem <= (0 < mHeadViewCount ? (mHeadViewCount - 1) : 0)
                || mRealSearchBar.getVisibility() == RelativeLayout.VISIBLE;
    }

    protected void searchContactsStart() {
        // A negative top padding equal to the header's height pulls the header out of view before
        // it is marked GONE.
        mListHeadView.setPadding(0, -mListHeadView.getHeight(), 0, 0);
        mListHeadView.setVisibility(View.GONE);

        mRealSearchBar.setVisibility(View.VISIBLE);
        mRealSearchBar.startSearch();

        // The cover starts with a translucent backdrop over the list. The "no result" case later
        // swaps it for an opaque one.
        mSearchCover.setBackgroundColor(0x50000000);
        mSearchCover.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the header, the index strip and the list, and hides the search bar and the cover.
     */
    protected void searchContactsEnd() {

        mListHeadView.setPadding(0, 0, 0, 0);
        mListHeadView.setVisibility(View.VISIBLE);
        mIndexLetterWidget.setVisibility(View.VISIBLE);

        mRealSearchBar.setVisibility(View.GONE);
        mSearchCover.setVisibility(View.GONE);
    }

    public void searchContactsCancel() {
        mRealSearchBar.cancelSearch();
    }

    /**
     * 初始化列表的字母索引
     */
    protected abstract void initColumnIndexLetters();

    /**
     * 封装ListView其他参数，供子类重写
     */
    protected abstract void beforeSetAdapterDatas(Bundle arguments);

    /**
     * 设置相同部分的具体数据
     */
    protected abstract void setAdapterDatas();

    /**
     * 封装ListView其他参数，供子类重写
     */
    protected abstract void afterSetAdapterDatas(Bundle arguments);

    /**
     * 当数据变化时刷新响应的ListView数据
     */
    protected abstract void notifyDataSetChanged();

    protected abstract boolean isNeedRefreshListWhenContactsChanged();

    /**
     * 当ListView条目Item点击事件
     * 
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    protected abstract void onItemClickAction(AdapterView<?> parent, View view, int position,
            long id);

    protected abstract String getFirstVisibleItemSortKey(int firstVisibleItem, int headViewCount);

    protected boolean showSpecialTopDividerLetter(int firstVisibleItem, int headViewCount) {
        return false;
    }

    protected abstract void customiseListHeadView();

    /**
     * The same hint, built with the count, goes to both the header bar and the real search bar, so
     * they stay consistent.
     */
    protected void initSearchHint(int count) {
        String tempHint = getString(R.string.str_search_hint, count);
        mCheatSearchBarHint.setText(tempHint);
        mRealSearchBar.setSearchHint(tempHint);
    }

    private void searchContactsContentChanged(String newContent) {
        int result = searchContactsResult(newContent);
        setSearchContactsContentResultType(result);
    }

    protected void setSearchContactsContentResultType(int result) {
        // Codes not listed here, including the -1 default from searchContactsResult, leave every
        // view as it is.
        switch (result) {
            // Results found: the cover and the "no result" view are removed so the list shows
            // through, and the index strip is hidden.
            case SEARCH_CONTACT_RESULT_NON_NULL:
                mSearchNoResultView.setVisibility(View.GONE);
                mSearchCover.setVisibility(View.GONE);
                mIndexLetterWidget.setVisibility(View.GONE);
                break;

            case SEARCH_CONTACT_RESULT_NULL:
                mSearchCover.setBackgroundColor(0xfff8f8f8);
                mSearchNoResultView.setVisibility(View.VISIBLE);
                mSearchCover.setVisibility(View.VISIBLE);
                break;

            case SEARCH_CONTACT_RESULT_CLEAR:
                // Cleared text brings back the index strip, the dimming cover and no "no result"
                // view, but only while the search bar is still showing.
                if (mRealSearchBar.getVisibility() == View.VISIBLE) {
                    mIndexLetterWidget.setVisibility(View.VISIBLE);

                    mSearchCover.setBackgroundColor(0x50000000);
                    mSearchNoResultView.setVisibility(View.GONE);
                    mSearchCover.setVisibility(View.VISIBLE);
                }
                break;

            default:
                break;
        }
    }

    /**
     * The default returns -1, which matches no result code. Subclasses that support search
     * override this method.
     */
    protected int searchContactsResult(String newContent) {
        return -1;
    }

}
