/*
 * Wires the contact detail screen's title bar, portrait and SMS views into the activity's fields
 * and routes portrait taps to its onPortraitClick. unbind reverses all of it, so it must run only
 * once, after construction.
 */
package com.huawei.cipher.modules.contacts.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.huawei.cipher.R;
import com.huawei.cipher.common.ui.XSPTitlebarView;
import com.thinkcool.circletextimageview.CircleTextImageView;

public class ContactDetailActivity_ViewBinding<T extends ContactDetailActivity> implements Unbinder {
    protected T target;

    /**
     * Kept separately from target.ivPortrait so that unbind can still remove the click listener
     * after that field has been nulled.
     */
    private View portraitView;

    public ContactDetailActivity_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        target.titlebarView = finder.findRequiredViewAsType(source, R.id.contact_detail_titlebar, "field 'titlebarView'", XSPTitlebarView.class);
        View view = finder.findRequiredView(source, R.id.contact_detail_portrait, "field 'ivPortrait' and method 'onPortraitClick'");
        target.ivPortrait = finder.castView(view, R.id.contact_detail_portrait, "field 'ivPortrait'", CircleTextImageView.class);
        portraitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPortraitClick();
            }
        });
        target.simView = finder.findRequiredView(source, R.id.contact_detail_sms, "field 'simView'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titlebarView = null;
        target.ivPortrait = null;
        target.simView = null;

        // Dropping the listener releases the anonymous class's reference to the activity.
        portraitView.setOnClickListener(null);
        portraitView = null;

        this.target = null;
    }
}
