package com.huawei.cipher.modules.contacts.fragment;

import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.huawei.cipher.R;

public class DetailInfoFragment_ViewBinding<T extends DetailInfoFragment> implements Unbinder {
    protected T target;

    public DetailInfoFragment_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        // The list is required. findRequiredViewAsType fails if the id is missing or its view is
        // not a ListView.
        target.mListView = finder.findRequiredViewAsType(source, R.id.xsp_view_list, "field 'mListView'",
                ListView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // unbind works only once. A second call throws, because target is cleared at the end.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mListView = null;

        this.target = null;
    }
}
