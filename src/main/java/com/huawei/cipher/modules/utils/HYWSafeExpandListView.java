/*
 * Works as an ExpandableListView that catches any exception thrown during touch handling or child
 * drawing, logs its message and carries on, so the failure does not propagate out of the view.
 */
package com.huawei.cipher.modules.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

import com.huawei.cipher.common.log.LogApi;

public class HYWSafeExpandListView extends ExpandableListView {
	public HYWSafeExpandListView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);

	}

	public HYWSafeExpandListView(Context context) {
		super(context);

	}

	public HYWSafeExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Starts as true so that an event whose handling throws is still reported as consumed.
		boolean handled = true;
		try {
			handled = super.onTouchEvent(ev);
		} catch (NullPointerException e) {
			LogApi.e("XSWSafeListView onTouchEvent null pointer error", e.getMessage());
		} catch (Exception e) {
			LogApi.e("XSWSafeListView onTouchEvent error", e.getMessage());
		}
		return handled;
	}

	/**
	 * If drawing the children throws, the error is logged and that frame's child drawing is left
	 * unfinished.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		try {
			super.dispatchDraw(canvas);
		} catch (Exception e) {
			LogApi.e("XSWSafeListView dispatchDraw error", e.getMessage());
		}

	}
}
