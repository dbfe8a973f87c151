/*
 * Inflates a floating overlay view and lets the user drag it around the screen. The constructor
 * registers a one-shot layout listener that measures the view and the screen and places the view
 * centred horizontally, one fifth of the way down. Touch events convert finger movement into
 * window offsets. Each new position passes through updateViewPosition, which clamps it to the
 * screen before applying it with the WindowManager. The class shares wmParams with
 * FloatWindowUtil, which fills them in and adds the view.
 */
package com.huawei.cipher.modules.call.floatwindow;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.huawei.cipher.R;
import com.huawei.cipher.common.log.LogApi;
import com.huawei.cipher.common.util.XSDisplayUtil;

/**
 * 消息悬浮窗
 */
public class FloatView implements View.OnTouchListener
{
    
    private static final String TAG = FloatView.class.getSimpleName();
    
    private WindowManager wm = null;
    
    private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
    
    private View view;
    
    private float mTouchStartX;
    
    private float mTouchStartY;
    
    private float x;
    
    private float y;
    
    private int width;
    
    private int height;
    
    private int screenWidth;
    
    private int screenHeight;
    
    protected final static int BOTTOM_BLANK_PX = 50;
    
    /**
     * 构造函数，初始化上下文和WindowManager对象
     * 
     * @param context 上下文
     * @param wm WindowManager对象
     */
    public FloatView(final Context context, WindowManager wm)
    {
        this.wm = wm;
        view = LayoutInflater.from(context).inflate(R.layout.xsp_view_float_001, null);
        view.setOnTouchListener(this);
        // 获取屏幕宽高、Layout控件对象，以及设置resize跟随宽高变化
        ViewTreeObserver vto = view.getViewTreeObserver();
        // The listener removes itself on its first run, so the size and screen values are read
        // once and later size changes are not tracked.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            /**
             * 视图树的布局和屏幕宽高改变后触发
             */
            @Override
            public void onGlobalLayout()
            {
                // Before API 16 only the older method name removeGlobalOnLayoutListener exists;
                // from API 16 removeOnGlobalLayoutListener is used.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                {
                    view.getViewTreeObserver()
                            .removeGlobalOnLayoutListener(this);
                }
                else
                {
                    view.getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this);
                }
                height = view.getHeight();
                width = view.getWidth();
                screenWidth = XSDisplayUtil.getScreenWidth(context);
                screenHeight = XSDisplayUtil.getScreenHeight(context);
                // For example, on a 1080×1920 screen with a view 300 wide, the view starts at x =
                // 390, y = 384.
                updateViewPosition((screenWidth - width) / 2, screenHeight / 5);
            }
        });
    }
    
    /**
     * 返回WindowManager.LayoutParams对象
     * 
     * @return WindowManager.LayoutParams对象
     */
    public WindowManager.LayoutParams getWmParams()
    {
        return wmParams;
    }
    
    /**
     * 设置WindowManager.LayoutParams对象
     * 
     * @param wmParams WindowManager.LayoutParams对象
     */
    public void setWmParams(WindowManager.LayoutParams wmParams)
    {
        this.wmParams = wmParams;
    }
    
    /**
     * 返回视图对象
     * 
     * @return 视图对象
     */
    public View getView()
    {
        return view;
    }
    
    /**
     * 设置视图对象
     * 
     * @param view 视图对象
     */
    public void setView(View view)
    {
        this.view = view;
    }
    
    /**
     * 更新浮窗所在的位置，并实时刷新
     */
    private void updateViewPosition(int x, int y)
    {
        if (wmParams != null && wm != null)
        {
            if (x < 0)
            {
                x = 0;
            }
            if (y < 0)
            {
                y = 0;
            }
            // For example, with screenWidth 1080 and width 300, any x above 780 is set to 780.
            if (x > screenWidth - width)
            {
                x = screenWidth - width;
            }
            if (y > screenHeight - height)
            {
                // The extra 50 px gap is applied only when the view would pass the bottom edge.
                // For example, with screenHeight 1920 and height 200, a y of 1800 becomes 1670.
                y = screenHeight - height - BOTTOM_BLANK_PX;
            }
            wmParams.x = x;
            wmParams.y = y;
            LogApi.d(TAG, "Params.x = " + wmParams.x + " ,Params.y = " + wmParams.y);
            // The view must already be attached to wm. FloatWindowUtil adds it right after
            // constructing this object, before any layout pass can run this code.
            wm.updateViewLayout(view, wmParams);
        }
    }
    
    /**
     * 触摸事件监听处理
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // getX and getY are relative to the view, so these hold where inside the view the
                // finger landed. Subtracting them on move keeps that grab point under the finger.
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                x = event.getRawX();
                y = event.getRawY() - 25; // 25是系统状态栏的高度
                // For example, raw (500, 800) with a start offset of (40, 30) gives y = 775 and a
                // position of (460, 745).
                updateViewPosition((int)(x - mTouchStartX), (int)(y - mTouchStartY));
                break;
            case MotionEvent.ACTION_UP:
                // Takes this event's raw position, so a tap without a move leaves the view in place.
                x = event.getRawX();
                y = event.getRawY() - 25;
                updateViewPosition((int)(x - mTouchStartX), (int)(y - mTouchStartY));
                mTouchStartY = mTouchStartX = 0;
                break;
            default:
                break;
        }
        // Returning true consumes every event, so this view keeps receiving the move and up events
        // that follow a down.
        return true;
    }
}
