/*
 * Builds a title bar from a bundled layout and routes taps on its four text views to one listener.
 * The constructor inflates the layout, fills texts, icons and visibility from the styled
 * attributes, then registers this view as the click listener of all four parts. onClick compares
 * the tapped view by identity and calls the matching callback. The getters and setters work on the
 * same four views the constructor found, so they act on whatever state the attributes left.
 */
package com.huawei.cipher.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.cipher.R;

/**
 * Title bar with a back button, a title beside it, a centred title and a right button. Texts,
 * icons and the buttons' visibility come from the XSPTitlebarView attributes: the back button
 * shows by default, the right button only with tbRightVisible.
 */
public class XSPTitlebarView extends RelativeLayout implements View.OnClickListener
{
    /**
     * Clicks on the four parts of the bar.
     */
    public interface OnTitleBarClickEvent
    {
        void onLeftClick(View view);

        void onLeftTitleClick(View view);

        void onTitleClick(View view);

        void onRightClick(View view);
    }

    private TextView leftButtonTv;

    private TextView leftTitleTv;

    private TextView titleTv;

    private TextView rightButtonTv;

    /**
     * Null until setOnTitleBarClickEvent is called; while it is null every tap on the bar is
     * ignored.
     */
    private OnTitleBarClickEvent onTitleBarClickEvent;

    public XSPTitlebarView(Context context)
    {
        this(context, null);
    }

    public XSPTitlebarView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public XSPTitlebarView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // Inflating with attachToRoot true makes the layout's views children of this bar, which
        // the findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.base_xsp_titlebar, this, true);
        setBackgroundResource(R.color.base_titlebar_bg);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.base_titlebar_height));

        leftButtonTv = (TextView)findViewById(R.id.base_titlebar_left_btn);
        leftTitleTv = (TextView)findViewById(R.id.base_titlebar_left_title);
        titleTv = (TextView)findViewById(R.id.base_titlebar_title);
        rightButtonTv = (TextView)findViewById(R.id.base_titlebar_right_btn);

        // The three-argument constructor's defStyle is passed as the default style attribute; the
        // shorter constructors pass 0, so only the XML attributes and any explicit style apply.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.XSPTitlebarView, defStyle, 0);
        try
        {
            titleTv.setText(ta.getString(R.styleable.XSPTitlebarView_tbTitle));
            leftTitleTv.setText(ta.getString(R.styleable.XSPTitlebarView_tbLeftTitle));
            // Only a given tbLeftText replaces the button's text, so the layout's own text stays
            // when the attribute is absent.
            String leftText = ta.getString(R.styleable.XSPTitlebarView_tbLeftText);
            if (leftText != null)
            {
                leftButtonTv.setText(leftText);
            }
            // Without tbLeftIcon the back drawable is drawn at the left of the button text.
            setLeftIcon(ta.getResourceId(R.styleable.XSPTitlebarView_tbLeftIcon, R.drawable.base_titlebar_back));
            leftButtonTv.setVisibility(ta.getBoolean(R.styleable.XSPTitlebarView_tbLeftVisible, true) ? View.VISIBLE
                : View.GONE);
            rightButtonTv.setText(ta.getString(R.styleable.XSPTitlebarView_tbRightText));
            // With no tbRightIcon the id is 0, which sets no drawable at the left of the right
            // button.
            rightButtonTv.setCompoundDrawablesWithIntrinsicBounds(
                ta.getResourceId(R.styleable.XSPTitlebarView_tbRightIcon, 0), 0, 0, 0);
            rightButtonTv.setVisibility(ta.getBoolean(R.styleable.XSPTitlebarView_tbRightVisible, false)
                ? View.VISIBLE : View.GONE);
        }
        finally
        {
            // Recycling in finally returns the TypedArray even if one of the setters above throws;
            // it must not be read after this.
            ta.recycle();
        }

        leftButtonTv.setOnClickListener(this);
        leftTitleTv.setOnClickListener(this);
        titleTv.setOnClickListener(this);
        rightButtonTv.setOnClickListener(this);
    }

    public void setOnTitleBarClickEvent(OnTitleBarClickEvent event)
    {
        onTitleBarClickEvent = event;
    }

    @Override
    public void onClick(View v)
    {
        if (onTitleBarClickEvent == null)
        {
            return;
        }
        // Each branch matches one field by reference, so a view that is none of the four calls
        // nothing.
        if (v == leftButtonTv)
        {
            onTitleBarClickEvent.onLeftClick(v);
        }
        else if (v == leftTitleTv)
        {
            onTitleBarClickEvent.onLeftTitleClick(v);
        }
        else if (v == titleTv)
        {
            onTitleBarClickEvent.onTitleClick(v);
        }
        else if (v == rightButtonTv)
        {
            onTitleBarClickEvent.onRightClick(v);
        }
    }

    public TextView getLeftButtonTv()
    {
        return leftButtonTv;
    }

    public TextView getRightButtonTv()
    {
        return rightButtonTv;
    }

    /**
     * Sets the text beside the back button.
     */
    public void setLeftTitle(String title)
    {
        leftTitleTv.setText(title);
    }

    /**
     * Sets the back button's icon; 0 removes it.
     */
    public void setLeftIcon(int drawableRes)
    {
        leftButtonTv.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }

    /**
     * Sets the centred title.
     */
    public void setTitle(int stringRes)
    {
        // Takes a string resource, while setLeftTitle takes a String.
        titleTv.setText(stringRes);
    }

    /**
     * Hides the right button, keeping its space.
     */
    public void setRightInvisible()
    {
        // Differs from a false tbRightVisible in the constructor, which uses GONE and frees the
        // space.
        rightButtonTv.setVisibility(View.INVISIBLE);
    }
}
