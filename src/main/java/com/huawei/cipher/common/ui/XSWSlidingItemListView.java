package com.huawei.cipher.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Contact list view. It adds no header views: divider positions in the contact cache and the
 * adapters are raw list indices.
 */
public class XSWSlidingItemListView extends ListView {

    public XSWSlidingItemListView(Context context) {
        super(context);
    }

    public XSWSlidingItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XSWSlidingItemListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
