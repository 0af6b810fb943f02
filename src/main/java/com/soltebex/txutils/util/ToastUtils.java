/*
 * Shows short toasts. Resource ids are resolved to text, and the overloads without a context use
 * the framework context; every path ends in the Context and CharSequence overload.
 */
package com.soltebex.txutils.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.soltebex.txutils.TxFramework;

/**
 * 显示短Toast，不传Context时使用TxFramework的Context；空文字不显示
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(CharSequence text) {
        show(TxFramework.getInstance().getContext(), text);
    }

    public static void show(int resId) {
        show(TxFramework.getInstance().getContext(), resId);
    }

    public static void show(Context context, int resId) {
        if (context != null) {
            // getText keeps any styling in the string resource.
            show(context, context.getText(resId));
        }
    }

    public static void show(Context context, CharSequence text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // Uses the application context, so the toast does not hold on to an Activity.
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
