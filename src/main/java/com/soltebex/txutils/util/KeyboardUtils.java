/*
 * Hides the soft keyboard for the window that holds the given view, using the context only to
 * reach the input method service.
 */
package com.soltebex.txutils.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘
 */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    /**
     * 隐藏view所在窗口的软键盘
     */
    public static void hideKeyboard(View view, Context context) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // Flag 0 sets no HIDE_IMPLICIT_ONLY limit, so a keyboard opened explicitly is hidden
            // too.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
