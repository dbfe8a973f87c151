package com.huawei.cipher.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * ListView whose rows hide a quick-action view. A left swipe on a row shows that row's view with
 * the id given to setQuickActionItemId, and a tap on it reports the row position. Any other touch
 * or a right swipe hides it again; only one row shows its action at a time.
 */
public class XSWLeftSlidingActionListView extends ListView
{
    /**
     * 快捷操作点击回调
     */
    public interface OnQuickActionClickListenor
    {
        /**
         * @param position adapter position of the row whose quick-action view was tapped
         */
        public void onClick(int position);
    }

    private int quickActionItemId = View.NO_ID;

    private OnQuickActionClickListenor onQuickActionClickListenor;

    /** The quick-action view now shown, or null. */
    private View shownActionView;

    private int touchSlop;

    private float downX;

    private float downY;

    private int downPosition = INVALID_POSITION;

    /** True from the moment a gesture is taken as a horizontal swipe until it ends. */
    private boolean isSwiping;

    /** True when the gesture started by hiding a shown action; the rest of it is swallowed. */
    private boolean isSwallowing;

    public XSWLeftSlidingActionListView(Context context)
    {
        this(context, null);
    }

    public XSWLeftSlidingActionListView(Context context, AttributeSet attrs)
    {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public XSWLeftSlidingActionListView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * @param viewId id of the quick-action view inside each row
     */
    public void setQuickActionItemId(int viewId)
    {
        quickActionItemId = viewId;
    }

    public void setOnQuickActionClickListenor(OnQuickActionClickListenor listener)
    {
        onQuickActionClickListenor = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        switch (ev.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downPosition = pointToPosition((int)downX, (int)downY);
                isSwiping = false;
                isSwallowing = false;
                if (shownActionView != null && !isOnView(shownActionView, ev))
                {
                    // A touch anywhere but on the shown action only hides it.
                    hideQuickAction();
                    isSwallowing = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isSwallowing || isSwiping)
                {
                    return true;
                }
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > 2 * Math.abs(dy))
                {
                    isSwiping = true;
                    cancelChildren(ev);
                    if (dx < 0)
                    {
                        showQuickAction(downPosition);
                    }
                    else
                    {
                        hideQuickAction();
                    }
                    return true;
                }
                if (Math.abs(dy) > touchSlop)
                {
                    // Scrolling recycles rows, so a shown action must not travel with them.
                    hideQuickAction();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isSwallowing || isSwiping)
                {
                    isSwallowing = false;
                    isSwiping = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void hideQuickAction()
    {
        if (shownActionView != null)
        {
            shownActionView.setVisibility(View.GONE);
            shownActionView = null;
        }
    }

    private void showQuickAction(int position)
    {
        hideQuickAction();
        if (position == INVALID_POSITION || quickActionItemId == View.NO_ID)
        {
            return;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null)
        {
            return;
        }
        View actionView = row.findViewById(quickActionItemId);
        if (actionView == null)
        {
            return;
        }
        actionView.setOnClickListener(quickActionClickListener);
        actionView.setVisibility(View.VISIBLE);
        shownActionView = actionView;
    }

    /**
     * The position is read when tapped, so it is the row the view sits in now.
     */
    private OnClickListener quickActionClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int position = getPositionForView(v);
            hideQuickAction();
            if (position != INVALID_POSITION && onQuickActionClickListenor != null)
            {
                onQuickActionClickListenor.onClick(position);
            }
        }
    };

    /**
     * Tells the rows the gesture is over, so the row under the finger neither clicks nor stays
     * pressed.
     */
    private void cancelChildren(MotionEvent ev)
    {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private boolean isOnView(View view, MotionEvent ev)
    {
        int[] viewLocation = new int[2];
        int[] listLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        getLocationOnScreen(listLocation);
        float x = ev.getX() + listLocation[0];
        float y = ev.getY() + listLocation[1];
        return x >= viewLocation[0] && x < viewLocation[0] + view.getWidth()
                && y >= viewLocation[1] && y < viewLocation[1] + view.getHeight();
    }
}
