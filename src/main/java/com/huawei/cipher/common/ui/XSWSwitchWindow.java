package com.huawei.cipher.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ToggleButton;

import com.huawei.cipher.R;

/**
 * On/off switch showing its state as a word on a coloured background. A tap toggles it and tells
 * the listener; setting the state from code (setChecked) tells nobody.
 */
public class XSWSwitchWindow extends ToggleButton {

    /**
     * Told after the user has toggled a switch.
     */
    public interface OnXSPSwitchStateChangedListenr {
        /**
         * @param switchItem the view the listener was registered for
         * @param isChecked  the new state
         */
        void onSwitchStateChange(View switchItem, boolean isChecked);
    }

    private OnXSPSwitchStateChangedListenr mListener;

    private View mSwitchItem;

    public XSWSwitchWindow(Context context) {
        this(context, null);
    }

    public XSWSwitchWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextOn(context.getString(R.string.xsw_switch_on));
        setTextOff(context.getString(R.string.xsw_switch_off));
        setBackgroundResource(R.drawable.xsw_switch_selector);
        // The word changes with the state; re-apply it now that both texts are set.
        setChecked(isChecked());
    }

    /**
     * @param switchItem passed back to the listener as the toggled view
     */
    public void setXSPSwitchStateChangedListenr(View switchItem, OnXSPSwitchStateChangedListenr listener) {
        mSwitchItem = switchItem;
        mListener = listener;
    }

    /**
     * Runs only for a user's tap (performClick), never for setChecked.
     */
    @Override
    public void toggle() {
        super.toggle();
        if (mListener != null) {
            mListener.onSwitchStateChange(mSwitchItem, isChecked());
        }
    }
}
