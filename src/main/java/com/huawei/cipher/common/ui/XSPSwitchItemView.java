package com.huawei.cipher.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.cipher.R;

/**
 * Settings row: a title (attribute switchTitle) and an on/off switch at the right.
 */
public class XSPSwitchItemView extends LinearLayout {

    private TextView titleTv;

    private XSWSwitchWindow switchWindow;

    public XSPSwitchItemView(Context context) {
        this(context, null);
    }

    public XSPSwitchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.xsp_view_switch_item, this, true);
        titleTv = (TextView) findViewById(R.id.switch_item_title);
        switchWindow = (XSWSwitchWindow) findViewById(R.id.switch_item_switch);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.XSPSwitchItemView);
        titleTv.setText(ta.getString(R.styleable.XSPSwitchItemView_switchTitle));
        ta.recycle();
    }

    public boolean getSwitchState() {
        return switchWindow.isChecked();
    }

    /**
     * Sets the state without telling the listener.
     */
    public void setSwitchState(boolean isChecked) {
        switchWindow.setChecked(isChecked);
    }

    /**
     * The listener hears the user's toggles, with this row as the toggled view.
     */
    public void setXSPSwitchStateChangedListenr(XSWSwitchWindow.OnXSPSwitchStateChangedListenr listener) {
        switchWindow.setXSPSwitchStateChangedListenr(this, listener);
    }
}
