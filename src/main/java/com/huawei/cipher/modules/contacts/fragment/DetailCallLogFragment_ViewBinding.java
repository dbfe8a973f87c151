/*
 * Binds DetailCallLogFragment's two view fields by id from the source, failing if a view is absent
 * or of the wrong type, and clears them on unbind.
 */
package com.huawei.cipher.modules.contacts.fragment;

import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.huawei.cipher.R;
import com.huawei.cipher.modules.contacts.util.DetailCallLogList;

public class DetailCallLogFragment_ViewBinding<T extends DetailCallLogFragment> implements Unbinder {
    protected T target;

    public DetailCallLogFragment_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        target.contactCallLogList = finder.findRequiredViewAsType(source, R.id.call_log_list,
                "field 'contactCallLogList'", DetailCallLogList.class);
        target.rlTitle = finder.findRequiredViewAsType(source, R.id.call_log_title, "field 'rlTitle'",
                RelativeLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of unbind, so a second unbind throws instead of clearing
        // again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.contactCallLogList = null;
        target.rlTitle = null;

        this.target = null;
    }
}
