package com.huawei.cipher.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.cipher.R;

/**
 * Builds and shows the app's message dialogs: a title, a message or a custom view, and one or two
 * buttons. A button's listener runs on click and dismisses the dialog itself; a null listener
 * just dismisses. With a context that is not an Activity (application, service, receiver) the
 * dialog is shown as a system alert window.
 */
public class XSPAlertDialog
{
    private Context mContext;

    private Dialog mDialog;

    public XSPAlertDialog(Context context)
    {
        mContext = context;
    }

    /**
     * One-button dialog.
     */
    public void showAlertDialog(String title, String msg, String btn, View.OnClickListener listener)
    {
        show(title, msg, null, null, null, btn, listener, false, false, false, 0, 0);
    }

    /**
     * One-button dialog; titleIconRes is an icon before the title and msgGravity the message's
     * gravity, each 0 for none / the default.
     */
    public void showAlertDialog1(String title, String msg, String btn, View.OnClickListener listener,
        int titleIconRes, int msgGravity)
    {
        show(title, msg, null, null, null, btn, listener, false, false, false, titleIconRes, msgGravity);
    }

    /**
     * One-button dialog.
     */
    public void showAlertDialog1Btn(String title, String msg, String btn, View.OnClickListener listener)
    {
        show(title, msg, null, null, null, btn, listener, false, false, false, 0, 0);
    }

    /**
     * Two-button dialog (cancel left, confirm right). cancelable lets Back close it;
     * cancelOnTouchOutside lets a touch outside close it.
     */
    public void showAlertDialog2(String title, String msg, String cancel, View.OnClickListener cancelListener,
        String confirm, View.OnClickListener confirmListener, boolean cancelable, boolean cancelOnTouchOutside)
    {
        show(title, msg, null, cancel, cancelListener, confirm, confirmListener, cancelable, cancelOnTouchOutside,
            false, 0, 0);
    }

    /**
     * Two-button dialog; cancelable lets Back close it.
     */
    public void showAlertDialog2Btn(String title, String msg, String left, View.OnClickListener leftListener,
        String right, View.OnClickListener rightListener, boolean cancelable)
    {
        show(title, msg, null, left, leftListener, right, rightListener, cancelable, false, false, 0, 0);
    }

    /**
     * One-button dialog as wide as the screen; msgGravity is the message's gravity (0 = default).
     */
    public void showAlertDialogWithMatchWidth1(String title, String msg, String btn, View.OnClickListener listener,
        int msgGravity)
    {
        show(title, msg, null, null, null, btn, listener, false, false, true, 0, msgGravity);
    }

    /**
     * Two-button dialog without a title; cancelable lets Back close it.
     */
    public void showDlg2BtnNoTitle(String msg, String cancel, View.OnClickListener cancelListener, String confirm,
        View.OnClickListener confirmListener, boolean cancelable)
    {
        show(null, msg, null, cancel, cancelListener, confirm, confirmListener, cancelable, false, false, 0, 0);
    }

    /**
     * Shows the view as the whole content, without title and buttons; Back closes it.
     */
    public void showAlertDialogWithCustomView(View view)
    {
        show(null, null, view, null, null, null, null, true, false, false, 0, 0);
    }

    public void dismissAlertDialog()
    {
        if (mDialog != null && mDialog.isShowing())
        {
            mDialog.dismiss();
        }
    }

    public boolean isAlertDialogShowing()
    {
        return mDialog != null && mDialog.isShowing();
    }

    private void show(String title, String msg, View customView, String leftText,
        View.OnClickListener leftListener, String rightText, View.OnClickListener rightListener,
        boolean cancelable, boolean cancelOnTouchOutside, boolean matchWidth, int titleIconRes, int msgGravity)
    {
        // One wrapper shows one dialog at a time.
        dismissAlertDialog();
        mDialog = new Dialog(mContext, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        if (!(mContext instanceof Activity))
        {
            // Without an Activity there is no window token; a system alert window needs none.
            mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        View content = LayoutInflater.from(mDialog.getContext()).inflate(R.layout.base_xsp_alert_dialog, null);

        TextView titleTv = (TextView)content.findViewById(R.id.base_dialog_title);
        titleTv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        titleTv.setText(title);
        titleTv.setCompoundDrawablesWithIntrinsicBounds(titleIconRes, 0, 0, 0);

        TextView msgTv = (TextView)content.findViewById(R.id.base_dialog_message);
        msgTv.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        msgTv.setText(msg);
        if (msgGravity != 0)
        {
            msgTv.setGravity(msgGravity);
        }

        if (customView != null)
        {
            if (customView.getParent() != null)
            {
                ((ViewGroup)customView.getParent()).removeView(customView);
            }
            FrameLayout customFrame = (FrameLayout)content.findViewById(R.id.base_dialog_custom);
            customFrame.addView(customView);
            customFrame.setVisibility(View.VISIBLE);
        }

        Button leftBtn = (Button)content.findViewById(R.id.base_dialog_left);
        Button rightBtn = (Button)content.findViewById(R.id.base_dialog_right);
        setButton(leftBtn, leftText, leftListener);
        setButton(rightBtn, rightText, rightListener);
        if (leftText == null && rightText == null)
        {
            content.findViewById(R.id.base_dialog_buttons).setVisibility(View.GONE);
        }

        mDialog.setContentView(content);
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        mDialog.show();
        if (matchWidth)
        {
            mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    private void setButton(Button button, String text, final View.OnClickListener listener)
    {
        if (text == null)
        {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null)
                {
                    listener.onClick(v);
                }
                else
                {
                    dismissAlertDialog();
                }
            }
        });
    }
}
