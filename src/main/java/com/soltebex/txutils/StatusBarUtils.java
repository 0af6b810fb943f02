/*
 * Toggles only the light-status-bar bit of the window's decor view flags, so every other system UI
 * flag the activity has set is kept.
 */
package com.soltebex.txutils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class StatusBarUtils {

    /**
     * Light mode draws dark status bar icons for a light status bar; false draws light icons.
     * Platforms before Android 6.0 have no dark icons and are left as they are.
     */
    public static void setLightMode(Activity activity, boolean lightMode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // The current flags are read first so that the light bit can be set or cleared without
        // wiping out other bits, such as fullscreen or layout flags.
        int flags = decorView.getSystemUiVisibility();
        if (lightMode) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
