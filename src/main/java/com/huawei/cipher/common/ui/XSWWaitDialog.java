package com.huawei.cipher.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.huawei.cipher.R;

/**
 * Wait dialog with a spinner and a message. Back cancels it; a touch outside does not.
 */
public class XSWWaitDialog extends Dialog
{
    private TextView messageTv;

    public XSWWaitDialog(Context context)
    {
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        setContentView(R.layout.base_xsw_wait_dialog);
        messageTv = (TextView)findViewById(R.id.base_wait_message);
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(int resId)
    {
        messageTv.setText(resId);
    }
}
