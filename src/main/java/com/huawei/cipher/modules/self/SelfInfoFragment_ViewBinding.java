/*
 * Connects views in a SelfInfoFragment layout to the fragment's fields and click handlers, and
 * later undoes that. The constructor looks up each view by id in source through the Finder. It
 * stores five views into target fields and attaches a DebouncingOnClickListener to nine views,
 * each forwarding to one target method. It keeps those nine views in its own fields so unbind can
 * detach them. unbind must run only once after construction: it clears the target fields, the
 * listeners and its own references, then drops target, so a second call throws
 * IllegalStateException.
 */
package com.huawei.cipher.modules.self;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.huawei.cipher.R;

/**
 * T lets the same binding serve SelfInfoFragment or a subclass, whose fields and handler methods
 * it writes to and calls directly.
 */
public class SelfInfoFragment_ViewBinding<T extends SelfInfoFragment> implements Unbinder {
    /**
     * Set in the constructor and nulled at the end of unbind; unbind uses that null to detect a
     * repeated call.
     */
    protected T target;
    /**
     * This and the following view fields exist only so unbind can remove the click listeners it
     * attached.
     */
    private View getSockpuppetView;
    private View myNumberEntranceView;
    private View changeEntranceView;
    private View unbindEntranceView;
    private View statusEntranceView;
    private View welcomeEntranceView;
    private View shareEntranceView;
    private View aboutEntranceView;
    private View logoutView;

    public SelfInfoFragment_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        View view;
        // A layout without this id fails here, and the description string names the field and
        // method in that failure message.
        view = finder.findRequiredView(source, R.id.myinfo_get_sockpuppet, "field 'tvGetSockpuppet' and method 'onGetSockPuppetClick'");
        // castView reuses the view already found instead of looking it up again, because the same
        // view serves both as a field and as a click source.
        target.tvGetSockpuppet = finder.castView(view, R.id.myinfo_get_sockpuppet, "field 'tvGetSockpuppet'", TextView.class);
        getSockpuppetView = view;
        // The debouncing listener ignores a second click that arrives before it re-enables, so a
        // fast double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onGetSockPuppetClick();
            }
        });
        // These views are bound to fields only and get no listener, so the binding keeps no
        // reference of its own to them.
        target.tvSockpuppet = finder.findRequiredViewAsType(source, R.id.myinfo_sockpuppet, "field 'tvSockpuppet'", TextView.class);
        target.tvMyNumber = finder.findRequiredViewAsType(source, R.id.myinfo_number_content, "field 'tvMyNumber'", TextView.class);
        target.tvSockpuppetStatus = finder.findRequiredViewAsType(source, R.id.myinfo_sockpuppet_status_now, "field 'tvSockpuppetStatus'", TextView.class);
        // Stored as a plain View with no cast, so any view type with this id is accepted.
        target.viewBindInfo = finder.findRequiredView(source, R.id.myinfo_bindInfo_item, "field 'viewBindInfo'");
        // The entrance rows are click targets only: the fragment gets no field for them, just the
        // handler call.
        view = finder.findRequiredView(source, R.id.myinfo_number_entrance, "method 'onMyNumEntranceClick'");
        myNumberEntranceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onMyNumEntranceClick();
            }
        });
        view = finder.findRequiredView(source, R.id.myinfo_change_entrance, "method 'onChangeSockpuppetEntranceClick'");
        changeEntranceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onChangeSockpuppetEntranceClick();
            }
        });
        view = finder.findRequiredView(source, R.id.myinfo_unbind_entrance, "method 'onUnbindEntranceClick'");
        unbindEntranceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onUnbindEntranceClick();
            }
        });
        view = finder.findRequiredView(source, R.id.myinfo_sockpuppet_status_entrance, "method 'onStatusEntranceClick'");
        statusEntranceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onStatusEntranceClick();
            }
        });
        view = finder.findRequiredView(source, R.id.myinfo_welcome_entrance, "method 'onWelcomeEntranceClick'");
        welcomeEntranceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onWelcomeEntranceClick();
            }
        });
        view = finder.findRequiredView(source, R.id.myinfo_share_entrance, "method 'onShareEntranceClick'");
        shareEntranceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onShareEntranceClick();
            }
        });
        view = finder.findRequiredView(source, R.id.myinfo_about_entrance, "method 'onAboutEntranceClick'");
        aboutEntranceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onAboutEntranceClick();
            }
        });
        view = finder.findRequiredView(source, R.id.myinfo_logout, "method 'onLogoutBtnClick'");
        logoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onLogoutBtnClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind, which would otherwise hit the already nulled view
        // fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing these stops the fragment from holding views after its layout is gone.
        target.tvGetSockpuppet = null;
        target.tvSockpuppet = null;
        target.tvMyNumber = null;
        target.tvSockpuppetStatus = null;
        target.viewBindInfo = null;

        // Each listener is removed before its reference is dropped, because the anonymous listener
        // holds target and would keep the fragment reachable through the view.
        getSockpuppetView.setOnClickListener(null);
        getSockpuppetView = null;
        myNumberEntranceView.setOnClickListener(null);
        myNumberEntranceView = null;
        changeEntranceView.setOnClickListener(null);
        changeEntranceView = null;
        unbindEntranceView.setOnClickListener(null);
        unbindEntranceView = null;
        statusEntranceView.setOnClickListener(null);
        statusEntranceView = null;
        welcomeEntranceView.setOnClickListener(null);
        welcomeEntranceView = null;
        shareEntranceView.setOnClickListener(null);
        shareEntranceView = null;
        aboutEntranceView.setOnClickListener(null);
        aboutEntranceView = null;
        logoutView.setOnClickListener(null);
        logoutView = null;

        // Done last so that any later unbind call fails the guard above.
        this.target = null;
    }
}
