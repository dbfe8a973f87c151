/*
 * Hides the soft keyboard for a view's window, or for an Activity by picking a view from it first.
 */
package com.huawei.cipher.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具
 */
public class XSSoftKeyboardUtil {

    /**
     * 隐藏该 View 所在窗口的软键盘
     */
    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        // The input method manager is looked up through the view's own context.
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The keyboard is tied to a window, so the view's window token selects which window's
            // keyboard to hide.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 隐藏 Activity 的软键盘（有焦点的 View，否则 DecorView）
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            // Without a focused view the DecorView still belongs to the activity window and so
            // carries its token.
            view = activity.getWindow().getDecorView();
        }
        hideKeyboard(view);
    }
}
