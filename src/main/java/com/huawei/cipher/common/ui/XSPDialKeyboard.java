/*
 * Dial pad view that inflates a keyboard layout, finds its keys and number display by tag, and
 * turns key presses into text in that display with a DTMF tone. A digit click plays a tone and
 * posts a delayed Message to the inner handler, which appends the key string to the shared buffer
 * mNumberEntered and writes the whole buffer to the display; the display's watcher then shrinks
 * the text size as the number grows. Backspace removes one character, while a long press removes
 * one at once and schedules more removals on the same handler, cancelled when the finger lifts.
 * The tone generator is created on construction and on attach and released on detach, under one
 * lock.
 */
package com.huawei.cipher.common.ui;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.cipher.R;

public class XSPDialKeyboard extends RelativeLayout
{
    private Context mContext;

    /**
     * Keyed text, null until the first key message or deletion; most deletion paths replace it
     * with a new buffer, while clearNumberEntered empties it in place.
     */
    private StringBuffer mNumberEntered;

    private TextView txtKeyboardCall;

    private View mNumberShowLayout;

    private ImageButton ibBackSpace;

    private ImageButton ib1;

    private ImageButton ib2;

    private ImageButton ib3;

    private ImageButton ib4;

    private ImageButton ib5;

    private ImageButton ib6;

    private ImageButton ib7;

    private ImageButton ib8;

    private ImageButton ib9;

    private ImageButton ib0;

    private ImageButton ibStar;

    private ImageButton ibSharp;

    /**
     * Text recorded by the previous afterTextChanged; the watcher skips resizing when a setText
     * call writes the same value again.
     */
    private String lastInputText;

    /**
     * Post delays in ms for long-press backspace, all counted from the long press itself; the
     * first two schedule one-character removals and the third schedules clearing the whole number.
     */
    private static final int DELET_CHAR_DELAY_FIRST = 95;

    private static final int DELET_CHAR_DELAY_SECOND = 200;

    private static final int DELET_CHAR_DELAY_THIRD = 250;

    /**
     * Relative volume passed to ToneGenerator, whose scale runs from 0 to 100.
     */
    private static final int TONE_RELATIVE_VOLUME = 50;

    private static final int DIAL_TONE_STREAM_TYPE = AudioManager.STREAM_MUSIC;

    private static final int TONE_LENGTH_MS = 150;

    private ToneGenerator toneGenerator;

    /**
     * Bound to the looper of the thread that builds the view; it carries both key messages and the
     * delayed deletion runnables, which lets the backspace lift cancel pending deletions.
     */
    private final MyHandler handler = new MyHandler();

    /**
     * Guards toneGenerator across playTone, initTones and onDetachedFromWindow.
     */
    private Object mToneGeneratorLock = new Object();

    /**
     * Each message carries one key string under "num"; the first creates the buffer, later ones
     * append, and the whole buffer then replaces the display text.
     */
    private class MyHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            String num = msg.getData().getString("num");
            if (mNumberEntered == null)
            {
                mNumberEntered = new StringBuffer(num);
            }
            else
            {
                mNumberEntered.append(num);
            }
            txtKeyboardCall.setText(mNumberEntered);
        }

    };

    public XSPDialKeyboard(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        init();
    }

    public XSPDialKeyboard(Context context)
    {
        this(context, null);
    }

    /**
     * Finds each key by its layout tag, so it must run after inflation; a missing tag returns null
     * and the next setter call throws. Only zero and backspace get long-press listeners.
     */
    private void initClickableViews()
    {
        ibBackSpace = (ImageButton)findViewWithTag("dial_backspace_button");
        ibBackSpace.setOnClickListener(numDelListener);
        ibBackSpace.setOnLongClickListener(numDelLongListener);

        ib0 = (ImageButton)findViewWithTag("dial_button_zero");
        ib0.setOnClickListener(num0Listener);
        ib0.setOnLongClickListener(num0LongListener);

        ib1 = (ImageButton)findViewWithTag("dial_button_one");
        ib1.setOnClickListener(num1Listener);

        ib2 = (ImageButton)findViewWithTag("dial_button_two");
        ib2.setOnClickListener(num2Listener);

        ib3 = (ImageButton)findViewWithTag("dial_button_three");
        ib3.setOnClickListener(num3Listener);

        ib4 = (ImageButton)findViewWithTag("dial_button_four");
        ib4.setOnClickListener(num4Listener);

        ib5 = (ImageButton)findViewWithTag("dial_button_five");
        ib5.setOnClickListener(num5Listener);

        ib6 = (ImageButton)findViewWithTag("dial_button_six");
        ib6.setOnClickListener(num6Listener);

        ib7 = (ImageButton)findViewWithTag("dial_button_seven");
        ib7.setOnClickListener(num7Listener);

        ib8 = (ImageButton)findViewWithTag("dial_button_eight");
        ib8.setOnClickListener(num8Listener);

        ib9 = (ImageButton)findViewWithTag("dial_button_nine");
        ib9.setOnClickListener(num9Listener);

        ibStar = (ImageButton)findViewWithTag("dial_button_star");
        ibStar.setOnClickListener(numStarListener);

        ibSharp = (ImageButton)findViewWithTag("dial_button_sharp");
        ibSharp.setOnClickListener(numSharpListener);
    }

    /**
     * Order matters: inflate first, then look up views by tag, then create the tone generator.
     */
    private void init()
    {
        LayoutInflater.from(mContext).inflate(R.layout.call_xsp_004_dial_keyboard, this, true);
        initClickableViews();
        initKeyboard();
        initTones();// 初始化DTMF音
    }

    private void initKeyboard()
    {
        txtKeyboardCall = (TextView)findViewWithTag("dial_keyboard_entered");
        txtKeyboardCall.addTextChangedListener(txtKeyboardCallWatcher);
        mNumberShowLayout = findViewWithTag("dial_dialkey");
    }

    /**
     * Steps the display text size down as the number lengthens, with thresholds that depend on the
     * device model. On the named model, lengths up to 22 stay at 27sp and lengths 23, 24 and 25 or
     * more get 25.8, 24.5 and 23.5. On any other model the steps start at 19: a 20-digit number
     * shows at 24sp and any length of 21 or more at 22.2sp.
     */
    private void setInputTextViewSize(int length)
    {
        if (Build.MODEL.equalsIgnoreCase("HUAWEI MT1-U06"))
        {
            if (length == 23)
            {
                txtKeyboardCall.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25.8f);
            }
            else if (length == 24)
            {
                txtKeyboardCall.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.5f);
            }
            else if (length >= 25)
            {
                txtKeyboardCall.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23.5f);
            }
            else
            {
                txtKeyboardCall.setTextSize(TypedValue.COMPLEX_UNIT_SP, 27f);
            }
        }
        else
        {
            if (length == 19)
            {
                txtKeyboardCall.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25.2f);
            }
            else if (length == 20)
            {
                txtKeyboardCall.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
            }
            else if (length >= 21)
            {
                txtKeyboardCall.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.2f);
            }
            else
            {
                txtKeyboardCall.setTextSize(TypedValue.COMPLEX_UNIT_SP, 27f);
            }
        }
    }

    /**
     * True only when the display holds at least one character.
     */
    public boolean isPressedDialpad()
    {
        if (txtKeyboardCall != null && txtKeyboardCall.getText().toString().length() > 0)
        {
            return true;
        }
        return false;
    }

    /**
     * Hides both the display and the dial key area; the watcher makes them visible again when
     * nonempty, changed text arrives.
     */
    public void hideNumberShowLayout()
    {
        txtKeyboardCall.setVisibility(View.GONE);
        mNumberShowLayout.setVisibility(View.GONE);
    }

    public void showNumberShowLayout()
    {
        txtKeyboardCall.setVisibility(View.VISIBLE);
        mNumberShowLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Installs a touch listener on the backspace button, found by id rather than by tag, that
     * cancels both deletion runnables when the finger lifts, so a long press stops deleting at
     * release. Returning false leaves the click and long-click handling to run. Each long press
     * installs the listener again, replacing the previous one.
     */
    private void backspaceBtnOntouch()
    {
        findViewById(R.id.dial_backspace_button).setOnTouchListener(new OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_UP:
                        handler.removeCallbacks(deleteLastCharOfEnteredRunnable);
                        handler.removeCallbacks(deleteNumberEnteredRunnable);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Turns a delay constant into a scheduled deletion: the first two post a one-character
     * removal, the third posts clearing the whole number, and any other value schedules nothing.
     */
    private void deleteNumberEnteredDelay(int delayed)
    {
        switch (delayed)
        {
            case DELET_CHAR_DELAY_FIRST:
                handler.postDelayed(deleteLastCharOfEnteredRunnable, DELET_CHAR_DELAY_FIRST);
                break;
            case DELET_CHAR_DELAY_SECOND:
                handler.postDelayed(deleteLastCharOfEnteredRunnable, DELET_CHAR_DELAY_SECOND);
                break;
            case DELET_CHAR_DELAY_THIRD:
                handler.postDelayed(deleteNumberEnteredRunnable, DELET_CHAR_DELAY_THIRD);
                break;
        }
    }

    private Runnable deleteLastCharOfEnteredRunnable = new Runnable()
    {

        public void run()
        {
            deleteLastCharOfNumberEntered();
        }
    };

    private Runnable deleteNumberEnteredRunnable = new Runnable()
    {

        public void run()
        {
            deletAllNumberEntered();
        }
    };

    /**
     * When the text differs from the last recorded text, a nonempty value shows the display and
     * the dial key area, and the size is recomputed for the new length; afterTextChanged then
     * records the text.
     */
    private TextWatcher txtKeyboardCallWatcher = new TextWatcher()
    {
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            if (lastInputText == null || !lastInputText.equals(s.toString()))
            {
                int length = s.length();
                if (length != 0)
                {
                    txtKeyboardCall.setVisibility(View.VISIBLE);
                    mNumberShowLayout.setVisibility(View.VISIBLE);
                }
                setInputTextViewSize(length);
            }
        }

        public void afterTextChanged(Editable s)
        {
            lastInputText = s.toString();
        }
    };

    /**
     * Does nothing while the buffer is null, and an empty buffer stays empty; otherwise a new
     * buffer one character shorter is built and shown, so "123" becomes "12".
     */
    private void deleteLastCharOfNumberEntered()
    {
        if (mNumberEntered != null)
        {
            if (mNumberEntered.length() == 0)
            {
                mNumberEntered = new StringBuffer("");
            }
            else
            {
                mNumberEntered =
                        new StringBuffer(mNumberEntered.substring(0, mNumberEntered.length() - 1));
            }
            txtKeyboardCall.setText(mNumberEntered);
        }
    }

    /**
     * Also the target of the third long-press delay; it resets the buffer and the display
     * together.
     */
    public void deletAllNumberEntered()
    {
        mNumberEntered = new StringBuffer("");
        txtKeyboardCall.setText(mNumberEntered);
    }

    /**
     * Reads the display rather than the buffer, so it also reflects text written to the view by
     * other paths.
     */
    public String getNumberEntered()
    {
        return txtKeyboardCall.getText().toString();
    }

    /**
     * Does nothing before the display is bound; it empties the buffer in place and keeps the same
     * object.
     */
    public void clearNumberEntered()
    {
        if (txtKeyboardCall != null)
        {
            txtKeyboardCall.setText("");
            
            if (mNumberEntered != null && mNumberEntered.length() > 0)
            {
                mNumberEntered.setLength(0);
            }
        }
    }

    /**
     * The key string goes through a 10 ms delayed Message instead of being appended directly, so
     * the append runs on the handler's thread after the current click handler returns.
     */
    private void onKeyboardClick(String numEntered)
    {
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putString("num", numEntered);
        msg.setData(data);
        handler.sendMessageDelayed(msg, 10);
    }

    /**
     * Trims the displayed text rather than the buffer and then replaces the buffer with the
     * result, so the two match even when the buffer was null; an empty display gets only the tone.
     */
    private OnClickListener numDelListener = new OnClickListener()
    {
        public void onClick(View v)
        {
            playTone(ToneGenerator.TONE_DTMF_D);

            String numberEntered = txtKeyboardCall.getText().toString();
            if (numberEntered != null && numberEntered.length() != 0)
            {
                int len = numberEntered.length();
                if (1 == len)
                {
                    numberEntered = new String();
                }
                else
                {
                    numberEntered = numberEntered.substring(0, len - 1);
                }
                mNumberEntered = new StringBuffer(numberEntered);
                txtKeyboardCall.setText(mNumberEntered);

            }
        }
    };

    private OnClickListener num1Listener = new OnClickListener()
    {
        public void onClick(View v)
        {
            playTone(ToneGenerator.TONE_DTMF_1);
            onKeyboardClick("1");
        }
    };

    private OnClickListener num2Listener = new OnClickListener()
    {
        public void onClick(View v)
        {
            playTone(ToneGenerator.TONE_DTMF_2);
            onKeyboardClick("2");
        }
    };

    private OnClickListener num3Listener = new OnClickListener()
    {
        public void onClick(View v)
        {
            playTone(ToneGenerator.TONE_DTMF_3);
            onKeyboardClick("3");
        }
    };

    private OnClickListener num4Listener = new OnClickListener()
    {
        public void onClick(View v)
        {
            playTone(ToneGenerator.TONE_DTMF_4);
            onKeyboardClick("4");
        }
    };

    private OnClickListener num5Listener = new OnClickListener()
    {
        public void onClick(View v)
        {
            playTone(ToneGenerator.TONE_DTMF_5);
            onKeyboardClick("5");
        }
    };

    private OnClickListener num6Listener = new OnClickListener()
    {
        public void onClick(View v)
        {
            playTone(ToneGenerator.TONE_DTMF_6);
            onKeyboardClick("6");
        }
    };

    private OnClickListener num7Listener = new OnClickListener()
    {
        public void onClick(View v)
        {
            playTone(ToneGenerator.TONE_DTMF_7);
            onKeyboardClick("7");
        }
    };

    private OnClickListener num8Listener = new OnClickListener()
    {
        public void onClick(View v)
        {
            playTone(ToneGenerator.TONE_DTMF_8);
            onKeyboardClick("8");
        }
    };

    private OnClickListener num9Listener = new OnClickListener()
    {
        public void onClick(View v)
        {
            playTone(ToneGenerator.TONE_DTMF_9);
            onKeyboardClick("9");
        }
    };

    private OnClickListener num0Listener = new OnClickListener()
    {
        public void onClick(View v)
        {
            playTone(ToneGenerator.TONE_DTMF_0);
            onKeyboardClick("0");
        }
    };

    /**
     * Enters "+" without a tone; returning true consumes the long press so the zero click does not
     * also fire.
     */
    private OnLongClickListener num0LongListener = new OnLongClickListener()
    {
        public boolean onLongClick(View view)
        {
            onKeyboardClick("+");
            return true;
        }
    };

    private OnClickListener numStarListener = new OnClickListener()
    {
        public void onClick(View v)
        {
            playTone(ToneGenerator.TONE_DTMF_S);
            onKeyboardClick("*");
        }
    };

    private OnClickListener numSharpListener = new OnClickListener()
    {
        public void onClick(View v)
        {
            playTone(ToneGenerator.TONE_DTMF_P);
            onKeyboardClick("#");
        }
    };

    /**
     * How many removals are scheduled depends on the current length: one character goes at once,
     * then for length 2 one more at 95 ms, for length 3 more at 95 and 200 ms, and for 4 or more
     * single removals at 95 and 200 ms followed by clearing everything at 250 ms. For example
     * "12345" becomes "1234", "123", "12" and then empty unless the finger lifts first. A null or
     * empty buffer leaves the event unconsumed.
     */
    private OnLongClickListener numDelLongListener = new OnLongClickListener()
    {
        public boolean onLongClick(View v)
        {
            boolean consumed = false;
            if (mNumberEntered != null)
            {
                backspaceBtnOntouch();

                switch (mNumberEntered.length())
                {
                    case 0:
                        return consumed;
                    case 1:
                        deleteLastCharOfNumberEntered();
                        break;
                    case 2:
                        deleteLastCharOfNumberEntered();
                        deleteNumberEnteredDelay(DELET_CHAR_DELAY_FIRST);
                        break;
                    case 3:
                        deleteLastCharOfNumberEntered();
                        deleteNumberEnteredDelay(DELET_CHAR_DELAY_FIRST);
                        deleteNumberEnteredDelay(DELET_CHAR_DELAY_SECOND);
                        break;
                    default:
                        deleteLastCharOfNumberEntered();
                        deleteNumberEnteredDelay(DELET_CHAR_DELAY_FIRST);
                        deleteNumberEnteredDelay(DELET_CHAR_DELAY_SECOND);
                        deleteNumberEnteredDelay(DELET_CHAR_DELAY_THIRD);
                        break;
                }
                consumed = true;

            }
            return consumed;
        }
    };

    /**
     * Plays only when the system dial-tone setting is on (on when absent), a generator exists and
     * the ringer is neither silent nor vibrate, for 150 ms. The context is cast to Activity, so
     * the view must be built with an Activity context.
     */
    private void playTone(int tone)
    {
        boolean dtmfToneEnabled = false;
        if (Settings.System.getInt(((Activity)mContext).getContentResolver(),
                Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1)
        {
            dtmfToneEnabled = true;
        }

        if (!dtmfToneEnabled)
        {
            return;
        }

        if (toneGenerator == null)
        {
            return;
        }
        AudioManager audioManager =
                (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();
        if ((ringerMode == AudioManager.RINGER_MODE_SILENT)
                || (ringerMode == AudioManager.RINGER_MODE_VIBRATE))
        {
            return;
        }
        synchronized (mToneGeneratorLock)
        {
            toneGenerator.startTone(tone, TONE_LENGTH_MS);
        }
    }

    /**
     * Creates the generator only when absent, so repeat calls from init and attach keep one
     * instance; a RuntimeException leaves it null and playTone silent. It also points the
     * activity's volume keys at the music stream used for tones.
     */
    private void initTones()
    {
        synchronized (mToneGeneratorLock)
        {
            if (toneGenerator == null)
            {
                try
                {
                    toneGenerator = new ToneGenerator(DIAL_TONE_STREAM_TYPE, TONE_RELATIVE_VOLUME);
                    ((Activity)mContext).setVolumeControlStream(DIAL_TONE_STREAM_TYPE);
                }
                catch (RuntimeException e)
                {
                    toneGenerator = null;
                }
            }
        }
    }

    /**
     * Recreates the generator that onDetachedFromWindow released when the view returns to a
     * window.
     */
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        initTones();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // The native tone generator is released while the pad is off screen.
        synchronized (mToneGeneratorLock)
        {
            if (toneGenerator != null)
            {
                toneGenerator.release();
                toneGenerator = null;
            }
        }
    }

}
