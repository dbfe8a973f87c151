package com.huawei.cipher.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Side index of the contact list: draws the letters top to bottom and reports the letter under the
 * finger while it touches or moves.
 */
public class XSWColumnIndexLetters extends View {

    /**
     * Receives the letter under the finger.
     */
    public interface OnTouchedIndexLetterChangeListener {
        void onIndexLetterChanged(String letter);
    }

    private OnTouchedIndexLetterChangeListener mListener;

    private String[] mLetters = new String[0];

    private int mIconCategory;

    /** Index of the letter last reported during the current touch, -1 when none. */
    private int mTouchedIndex = -1;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Largest height given to one letter, so a short list of letters stays compact. */
    private final float mMaxCellHeight;

    public XSWColumnIndexLetters(Context context) {
        this(context, null);
    }

    public XSWColumnIndexLetters(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XSWColumnIndexLetters(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMaxCellHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                getResources().getDisplayMetrics());
        mPaint.setColor(0xFF555555);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    public void setOnTouchedIndexLetterChangeListener(OnTouchedIndexLetterChangeListener listener) {
        mListener = listener;
    }

    /**
     * Chooses the optional icon above the letters. No category has an icon here, so only the
     * letters are drawn.
     */
    public void setIconCategory(int category) {
        mIconCategory = category;
    }

    /**
     * Letters to show, top to bottom; null or empty shows none.
     */
    public void setLetters(String[] letters) {
        mLetters = (letters == null) ? new String[0] : letters;
        mTouchedIndex = -1;
        invalidate();
    }

    private float getCellHeight() {
        if (mLetters.length == 0) {
            return 0;
        }
        return Math.min(mMaxCellHeight, (float) getHeight() / mLetters.length);
    }

    /** Top of the first letter: the letters are centred vertically. */
    private float getLettersTop() {
        return (getHeight() - getCellHeight() * mLetters.length) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellHeight = getCellHeight();
        float top = getLettersTop();
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float x = getWidth() / 2f;
        for (int i = 0; i < mLetters.length; i++) {
            float centerY = top + cellHeight * i + cellHeight / 2f;
            canvas.drawText(mLetters[i], x, centerY - (fm.ascent + fm.descent) / 2f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float cellHeight = getCellHeight();
                if (cellHeight <= 0) {
                    break;
                }
                int index = (int) ((event.getY() - getLettersTop()) / cellHeight);
                index = Math.max(0, Math.min(mLetters.length - 1, index));
                if (index != mTouchedIndex) {
                    mTouchedIndex = index;
                    if (mListener != null) {
                        mListener.onIndexLetterChanged(mLetters[index]);
                    }
                }
                break;
            default:
                mTouchedIndex = -1;
                break;
        }
        return true;
    }
}
