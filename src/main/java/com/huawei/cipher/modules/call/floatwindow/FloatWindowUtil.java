/*
 * Keeps a single shared object that shows at most one FloatView overlay at a time. showFloatView
 * first removes any previous overlay, then builds a new FloatView, fills in its window parameters
 * and adds it to the WindowManager. hideFloatView removes the current view. Both methods are
 * synchronized on the instance.
 */
package com.huawei.cipher.modules.call.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * 悬浮窗口工具类（单例模式）
 */
public class FloatWindowUtil
{
    
    private static FloatWindowUtil instance = null;
    
    private WindowManager mWindowManager;
    
    private WindowManager.LayoutParams param;
    
    private FloatView mLayout;
    
    /**
     * 获得单例对象
     *
     * @return 单例对象
     */
    public static synchronized FloatWindowUtil getInstance()
    {
        if (instance == null)
        {
            instance = new FloatWindowUtil();
        }
        return instance;
    }
    
    /**
     * 显示浮窗视图
     * @param context 上下文
     */
    public synchronized void showFloatView(Context context)
    {
        if (context != null)
        {
            // Removes any existing overlay first, so repeated shows do not stack views.
            hideFloatView(context);
            mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            mLayout = new FloatView(context, mWindowManager);
            param = mLayout.getWmParams();
            // TYPE_SYSTEM_ALERT windows appear above other apps and require the
            // SYSTEM_ALERT_WINDOW permission.
            param.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT; // 系统提示类型,重要
            param.format = PixelFormat.RGBA_8888;
            // Not focusable, so key input and focus stay with the window beneath.
            // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen edges.
            param.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            param.flags = param.flags | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
            param.flags = param.flags | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            param.alpha = 1.0f;
            // Top-left gravity makes x and y offsets from the screen's top-left corner, which
            // FloatView's clamping and drag math assume.
            param.gravity = Gravity.LEFT | Gravity.TOP;
            param.x = 0;
            param.y = 0;
            param.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mLayout.setWmParams(param);
            mWindowManager.addView(mLayout.getView(), param);
        }
    }

    /**
     * 隐藏浮窗视图
     * @param context 上下文
     */
    public synchronized void hideFloatView(Context context)
    {
        if (context != null && mWindowManager != null && mLayout != null && mLayout.getView() != null)
        {
            mWindowManager.removeView(mLayout.getView());
            // mWindowManager is cleared, so a second hide does nothing until the next show.
            // mLayout keeps the old view.
            mWindowManager = null;
        }
    }
}
