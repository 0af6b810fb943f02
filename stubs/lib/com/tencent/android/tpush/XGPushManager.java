// Stand-in for Tencent XG push's XGPushManager (SDK not served). The push server is not rebuilt:
// registerPush binds the account to a device token kept on the device, reports it to the callback
// and hands a register broadcast to the app's XGPushBaseReceiver.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class XGPushManager {
    private static final String PREFS = "tpush";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_ACCOUNT = "account";

    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        prefs.edit().putString(KEY_TOKEN, token).putString(KEY_ACCOUNT, account).apply();
        if (callback != null) {
            callback.onSuccess(token, 0);
        }
        context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH)
                .setPackage(context.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_REGISTER)
                .putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 0));
    }
}
