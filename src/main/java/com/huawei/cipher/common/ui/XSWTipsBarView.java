package com.huawei.cipher.common.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.cipher.R;

/**
 * In-layout bar for a running request (spinner and text) or a short tip. It starts hidden. A
 * progress stays until hidden; a normal or fail tip hides itself after TIPS_SHOW_TIME. The
 * visibility listener is told when the bar appears and when it disappears.
 */
public class XSWTipsBarView extends LinearLayout
{
    /**
     * How long a normal or fail tip stays, in milliseconds.
     */
    private static final long TIPS_SHOW_TIME = 3000;

    private static final long SHOW_ANIMATION_TIME = 200;

    /**
     * Told with true when the bar appears and with false when it disappears.
     */
    public interface OnTipsBarVisibilityChanged
    {
        void onTipsBarVisibilityChanged(boolean isVisibility);
    }

    private ProgressBar progressBar;

    private TextView tipsText;

    private boolean isDefaultAnimation;

    private OnTipsBarVisibilityChanged visibilityListener;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable autoHideRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            hideTipsBar();
        }
    };

    public XSWTipsBarView(Context context)
    {
        this(context, null);
    }

    public XSWTipsBarView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public XSWTipsBarView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.base_xsw_tips_bar, this, true);
        progressBar = (ProgressBar)findViewById(R.id.base_tips_progress);
        tipsText = (TextView)findViewById(R.id.base_tips_text);
        setVisibility(View.GONE);
    }

    /**
     * Turns the fade-in used when the bar appears on or off.
     */
    public void excuteDefalutAnimation(boolean enable)
    {
        isDefaultAnimation = enable;
    }

    public void setOnTipsBarVisibilityChanged(OnTipsBarVisibilityChanged listener)
    {
        visibilityListener = listener;
    }

    /**
     * Shows the spinner with the message (the wait text when empty) until hideTipsBar.
     */
    public void showProgressTipsBar(String message)
    {
        handler.removeCallbacks(autoHideRunnable);
        progressBar.setVisibility(View.VISIBLE);
        setBackgroundResource(R.color.base_tips_progress_bg);
        tipsText.setText(TextUtils.isEmpty(message) ? getResources().getString(R.string.str_base_show_wait)
            : message);
        showBar();
    }

    /**
     * Shows a normal tip that hides itself after a delay.
     */
    public void showTipsBar(String message)
    {
        showTimedTips(message, R.color.base_tips_normal_bg, false);
    }

    /**
     * Shows an error tip. Unless keepShowing, it hides itself after a delay.
     */
    public void showFailTipsBar(String message, boolean keepShowing)
    {
        showTimedTips(message, R.color.base_tips_fail_bg, keepShowing);
    }

    public boolean isTipsShowing()
    {
        return getVisibility() == View.VISIBLE;
    }

    public boolean isProgressShow()
    {
        return progressBar.getVisibility() == View.VISIBLE;
    }

    /**
     * Hides the spinner only; the bar stays.
     */
    public void hideProgress()
    {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Hides the bar with its spinner and cancels a pending auto-hide.
     */
    public void hideTipsBar()
    {
        handler.removeCallbacks(autoHideRunnable);
        progressBar.setVisibility(View.GONE);
        if (isTipsShowing())
        {
            clearAnimation();
            setVisibility(View.GONE);
            if (visibilityListener != null)
            {
                visibilityListener.onTipsBarVisibilityChanged(false);
            }
        }
    }

    private void showTimedTips(String message, int backgroundColorRes, boolean keepShowing)
    {
        handler.removeCallbacks(autoHideRunnable);
        progressBar.setVisibility(View.GONE);
        setBackgroundResource(backgroundColorRes);
        tipsText.setText(message);
        showBar();
        if (!keepShowing)
        {
            handler.postDelayed(autoHideRunnable, TIPS_SHOW_TIME);
        }
    }

    private void showBar()
    {
        if (isTipsShowing())
        {
            return;
        }
        setVisibility(View.VISIBLE);
        if (isDefaultAnimation)
        {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(SHOW_ANIMATION_TIME);
            startAnimation(fadeIn);
        }
        if (visibilityListener != null)
        {
            visibilityListener.onTipsBarVisibilityChanged(true);
        }
    }
}
