package com.huawei.cipher.common.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import com.huawei.cipher.R;

/**
 * Resend button with a countdown. startTimer shows the seconds left and keeps the view disabled
 * until they run out; then it shows the resend label and can be clicked again.
 */
public class XSPTimerView extends TextView
{
    private static final int COUNT_DOWN_SECONDS = 60;

    private static final long TICK_MILLIS = 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private int secondsLeft;

    private boolean isCounting = false;

    /**
     * The state last asked for through setEnabled. It is applied when the countdown ends, so a call
     * made while counting does not enable the view early.
     */
    private boolean enabledWanted = true;

    private final Runnable tickRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            secondsLeft--;
            if (secondsLeft <= 0)
            {
                stopTimer();
            }
            else
            {
                showSecondsLeft();
                mHandler.postDelayed(this, TICK_MILLIS);
            }
        }
    };

    public XSPTimerView(Context context)
    {
        this(context, null);
    }

    public XSPTimerView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public XSPTimerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setClickable(true);
        setText(R.string.login_timer_resend);
    }

    /**
     * Starts the countdown again from the full time.
     */
    public void startTimer()
    {
        mHandler.removeCallbacks(tickRunnable);
        isCounting = true;
        secondsLeft = COUNT_DOWN_SECONDS;
        super.setEnabled(false);
        showSecondsLeft();
        mHandler.postDelayed(tickRunnable, TICK_MILLIS);
    }

    /**
     * Ends the countdown and shows the resend label.
     */
    public void stopTimer()
    {
        mHandler.removeCallbacks(tickRunnable);
        isCounting = false;
        setText(R.string.login_timer_resend);
        super.setEnabled(enabledWanted);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        enabledWanted = enabled;
        super.setEnabled(enabled && !isCounting);
    }

    /**
     * Clicks are ignored while disabled, which includes the whole countdown.
     */
    @Override
    public boolean performClick()
    {
        if (!isEnabled())
        {
            return false;
        }
        return super.performClick();
    }

    private void showSecondsLeft()
    {
        setText(getContext().getString(R.string.login_timer_countdown, secondsLeft));
    }
}
