/*
 * Handles touches in dispatchTouchEvent before the list sees them. A leftward, mostly horizontal
 * drag that starts on a child row makes that row show the action, and dispatchDraw paints a red
 * button with centred text over the row's right 80 dp. mGestureTaken marks gestures kept from the
 * list. While a button shows, the next DOWN either arms a tap or hides the button, and the
 * listener fires only if UP also lands inside the button. All other gestures pass to the list
 * unchanged.
 */
package com.huawei.cipher.modules.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.huawei.cipher.R;

/**
 * Expandable list whose child rows reveal an action button when swiped to the left. Tapping the
 * button passes the row's flat list position to the listener; any other touch hides the button.
 */
public class HYWLeftSlidingActionExpandListView extends HYWSafeExpandListView {

    /**
     * Receives the flat list position of the row whose action button was tapped.
     */
    public interface OnQuickActionClickListenor {
        void onClick(int position);
    }

    private OnQuickActionClickListenor mQuickActionListener;

    /** Row showing the action button, INVALID_POSITION when none. */
    private int mActionPosition = INVALID_POSITION;

    private int mDownPosition = INVALID_POSITION;
    private float mDownX;
    private float mDownY;

    /** Set while a gesture belongs to this view rather than to the list. */
    private boolean mGestureTaken;
    private boolean mActionTapped;

    private final RectF mActionRect = new RectF();
    private final Paint mActionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mActionWidth;
    private final int mTouchSlop;
    private final String mActionText;

    public HYWLeftSlidingActionExpandListView(Context context) {
        this(context, null);
    }

    public HYWLeftSlidingActionExpandListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.expandableListViewStyle);
    }

    public HYWLeftSlidingActionExpandListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 80 dp in pixels: at a density of 3 the button is 240 px wide.
        mActionWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
                getResources().getDisplayMetrics());
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mActionText = context.getString(R.string.hy_left_sliding_action);
        mActionPaint.setColor(0xFFE53935);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                getResources().getDisplayMetrics()));
    }

    public void setOnQuickActionClickListenor(OnQuickActionClickListenor listener) {
        mQuickActionListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Both flags are reset on every DOWN so nothing carries over from an earlier
                // gesture.
                mGestureTaken = false;
                mActionTapped = false;
                if (mActionPosition != INVALID_POSITION) {
                    // While the button shows, a gesture either taps it or only hides it.
                    mGestureTaken = true;
                    // updateActionRect runs first so the rectangle follows the row's current
                    // place; if the row has scrolled off, the touch only hides the button.
                    mActionTapped = updateActionRect() && mActionRect.contains(ev.getX(), ev.getY());
                    if (!mActionTapped) {
                        hideAction();
                    }
                    // The DOWN never reaches the list, so this gesture neither presses nor clicks
                    // any row.
                    return true;
                }
                mDownX = ev.getX();
                mDownY = ev.getY();
                // The swipe is measured from this point, and only the row under it can take the
                // button.
                mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mGestureTaken) {
                    return true;
                }
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                // With a touch slop of 8 px, a move of dx -20 and dy 6 takes the gesture, because
                // -20 < -16 and 20 > 12; dx -20 with dy 12 does not, because 20 is not above 24.
                if (dx < -2 * mTouchSlop && Math.abs(dx) > 2 * Math.abs(dy) && isChildRow(mDownPosition)) {
                    mGestureTaken = true;
                    mActionPosition = mDownPosition;
                    invalidate();
                    // The list drops the press, so the swipe neither clicks nor scrolls.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    // The copy goes straight to super, so this switch never sees the cancel.
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mGestureTaken) {
                    // A press that slides off the button before release fires nothing and leaves
                    // the button shown.
                    if (mActionTapped && mActionRect.contains(ev.getX(), ev.getY())) {
                        // Saved before hideAction resets mActionPosition.
                        int position = mActionPosition;
                        hideAction();
                        if (mQuickActionListener != null) {
                            mQuickActionListener.onClick(position);
                        }
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mGestureTaken) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isChildRow(int position) {
        // Group header rows fail this test; only a packed position of child type passes.
        return position != INVALID_POSITION && ExpandableListView.getPackedPositionType(
                getExpandableListPosition(position)) == ExpandableListView.PACKED_POSITION_TYPE_CHILD;
    }

    private void hideAction() {
        mActionPosition = INVALID_POSITION;
        invalidate();
    }

    /**
     * Places the button at the right end of the row showing it. Returns false when that row is not
     * on screen.
     */
    private boolean updateActionRect() {
        // Turns the flat position into an index among attached children; for a row off screen the
        // index is out of range and getChildAt returns null.
        View row = getChildAt(mActionPosition - getFirstVisiblePosition());
        if (row == null) {
            return false;
        }
        mActionRect.set(row.getRight() - mActionWidth, row.getTop(), row.getRight(), row.getBottom());
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mActionPosition != INVALID_POSITION && updateActionRect()) {
            canvas.drawRect(mActionRect, mActionPaint);
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            // Subtracting the mean of ascent and descent centres the glyphs vertically: with
            // ascent -14 and descent 4, the baseline sits 5 px below the button's centre.
            canvas.drawText(mActionText, mActionRect.centerX(),
                    mActionRect.centerY() - (fm.ascent + fm.descent) / 2f, mTextPaint);
        }
    }
}
