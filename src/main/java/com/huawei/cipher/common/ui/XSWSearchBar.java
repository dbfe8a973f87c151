package com.huawei.cipher.common.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.huawei.cipher.R;

/**
 * Search bar with an input field and a cancel button. Every text change is reported to the
 * listener.
 */
public class XSWSearchBar extends LinearLayout {

    /**
     * Search events: start, each content change, and cancel.
     */
    public interface OnActionChagedListener {
        void searchStart();

        void searchContentChanged(String newContent);

        void searchCancel();
    }

    private EditText mSearchInput;

    private OnActionChagedListener mListener;

    private InputMethodManager mInputMethodManager;

    public XSWSearchBar(Context context) {
        this(context, null);
    }

    public XSWSearchBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XSWSearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.xsw_search_bar, this, true);
        mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        mSearchInput = (EditText) findViewById(R.id.search_bar_input);
        mSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mListener != null) {
                    mListener.searchContentChanged(s.toString());
                }
            }
        });

        findViewById(R.id.search_bar_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelSearch();
            }
        });
    }

    public void setOnActionChangedListener(OnActionChagedListener listener) {
        mListener = listener;
    }

    /**
     * Focuses the input, shows the keyboard and tells the listener the search started.
     */
    public void startSearch() {
        mSearchInput.requestFocus();
        mInputMethodManager.showSoftInput(mSearchInput, InputMethodManager.SHOW_IMPLICIT);
        if (mListener != null) {
            mListener.searchStart();
        }
    }

    /**
     * Clears the text first, which reports "" to the listener while the bar is still shown, then
     * hides the keyboard and tells the listener the search was cancelled.
     */
    public void cancelSearch() {
        mSearchInput.setText("");
        mInputMethodManager.hideSoftInputFromWindow(mSearchInput.getWindowToken(), 0);
        if (mListener != null) {
            mListener.searchCancel();
        }
    }

    public void setSearchHint(String hint) {
        mSearchInput.setHint(hint);
    }

    /**
     * @return the typed key, "" when empty
     */
    public String getSearchKey() {
        return mSearchInput.getText().toString();
    }
}
