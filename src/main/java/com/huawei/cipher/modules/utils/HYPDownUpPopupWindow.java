/*
 * Full-screen translucent popup whose inner layout holds one text row per resource id, each wired
 * to the caller's listener at the same index. showAtLocation animates only the row container.
 * dismiss animates the whole view and then posts the real close on mHandle after the hide
 * animation's duration. A release above the rows also closes it, and an optional key listener
 * makes the view focusable so it receives keys.
 */
package com.huawei.cipher.modules.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.cipher.R;

/**
 * 底部弹出的竖排文字菜单，带显示/隐藏动画<br>
 * 每行一个文字按钮，点击交给调用者的监听处理（由调用者关闭窗口）；点击菜单上方区域关闭窗口。
 */
@SuppressLint("ViewConstructor")
public class HYPDownUpPopupWindow extends PopupWindow {
    private Context mContext;
    private LinearLayout mContentLayout;
    private View mMenuView;
    /**
     * Created on the thread that builds the window, so delayed dismissals run on that thread's
     * looper.
     */
    private Handler mHandle = new Handler();
    private long duration;
    private Animation showAnimation;
    private Animation hideAnimation;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param textResIDs 每行文字资源，自上而下
     * @param itemsListener 每行的点击监听，与文字一一对应
     * @param keyListener 如果需要控制物理返回键，创建实例传入，否则传null
     */
    public HYPDownUpPopupWindow(Activity context, int textResIDs[], View.OnClickListener itemsListener[],
            View.OnKeyListener keyListener) {
        super(context);
        mContext = context;
        initAnimation();
        initUI(textResIDs, itemsListener, keyListener);
    }

    /**
     * 重写dismiss，先执行隐藏动画，再隐藏窗口
     */
    @Override
    public void dismiss() {
        // Calling dismiss again before the delay ends restarts the animation and posts a second
        // close; dismissPopupWindow drops any exception from that later call.
        mMenuView.startAnimation(hideAnimation);
        // 延时隐藏，动画执行完再隐藏
        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissPopupWindow();
            }
        }, duration);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Only mContentLayout slides in; the rest of the view appears without motion.
        mContentLayout.startAnimation(showAnimation);
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * textResIDs and itemsListener are read at the same index, so itemsListener must be at least
     * as long as textResIDs or the loop throws ArrayIndexOutOfBoundsException.
     */
    private void initUI(int textResIDs[], View.OnClickListener itemsListener[], View.OnKeyListener keyListener) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        mMenuView = inflater.inflate(R.layout.hy_popwindow_001_down_up, null);
        mContentLayout = (LinearLayout) mMenuView.findViewById(R.id.pop_layout);

        // 每行一个文字按钮；最后一行（取消）的上方留出间隔
        for (int i = 0; i < textResIDs.length; i++) {
            // The row is inflated against mContentLayout without being attached, so it receives
            // the LinearLayout.LayoutParams that the margin cast below relies on.
            TextView tv = (TextView) inflater.inflate(R.layout.hy_popwindow_001_item, mContentLayout, false);
            tv.setText(textResIDs[i]);
            tv.setOnClickListener(itemsListener[i]);
            // With three texts only i == 2 gets the gap; a single text gets none, because i > 0
            // fails.
            if (i == textResIDs.length - 1 && i > 0) {
                ((LinearLayout.LayoutParams) tv.getLayoutParams()).topMargin = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.hy_popwindow_cancel_gap);
            }
            mContentLayout.addView(tv);
        }

        // 点击内容区域上方时关闭窗口
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Because the listener always returns true, it keeps receiving the gesture after
                // DOWN, so the matching UP arrives here.
                if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < mContentLayout.getTop()) {
                    dismiss();
                }
                return true;
            }
        });
        // 物理按键监听
        if (keyListener != null) {
            mMenuView.setFocusableInTouchMode(true);
            mMenuView.setOnKeyListener(keyListener);
        }

        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // 半透明背景
        this.setBackgroundDrawable(new ColorDrawable(0x50000000));
    }

    /**
     * The dismiss delay follows the hide animation, so the window closes after it has finished.
     */
    private void initAnimation() {
        showAnimation = AnimationUtils.loadAnimation(mContext, R.anim.call_dial_keyboard_show);
        hideAnimation = AnimationUtils.loadAnimation(mContext, R.anim.call_dial_keyboard_hide);
        duration = hideAnimation.getDuration();
    }

    /**
     * Any exception from the base dismiss is dropped, so a late or repeated close does not
     * propagate it.
     */
    private void dismissPopupWindow() {
        try {
            super.dismiss();
        } catch (Exception e) {
            // 忽略关闭窗口时的异常
        }
    }
}
