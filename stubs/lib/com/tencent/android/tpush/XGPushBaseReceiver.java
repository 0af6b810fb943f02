// Stand-in for Tencent XG push's XGPushBaseReceiver (SDK not served). The push server is not
// rebuilt: a broadcast with ACTION_PUSH, sent to the app's package, stands for a push event and is
// turned into the matching callback. EXTRA_TYPE names the event; EXTRA_ERROR_CODE (int),
// EXTRA_TAG_NAME (String) and EXTRA_ACTION_TYPE (long, 0 = notification clicked) go with it.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH = "com.tencent.android.tpush.PUSH_EVENT";

    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_TAG_NAME = "tag_name";
    public static final String EXTRA_ACTION_TYPE = "action_type";

    public static final String TYPE_TEXT_MESSAGE = "text_message";
    public static final String TYPE_NOTIFICATION_SHOWED = "notification_showed";
    public static final String TYPE_NOTIFICATION_CLICKED = "notification_clicked";
    public static final String TYPE_REGISTER = "register";
    public static final String TYPE_UNREGISTER = "unregister";
    public static final String TYPE_SET_TAG = "set_tag";
    public static final String TYPE_DELETE_TAG = "delete_tag";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_PUSH.equals(intent.getAction())) {
            return;
        }
        String type = intent.getStringExtra(EXTRA_TYPE);
        // An absent error code reads as 0, which the SDK uses for success.
        int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
        String tagName = intent.getStringExtra(EXTRA_TAG_NAME);
        if (TYPE_TEXT_MESSAGE.equals(type)) {
            // The message carries nothing from the broadcast, unlike the SDK's text message, which
            // holds a title, content and custom content.
            onTextMessage(context, new XGPushTextMessage());
        } else if (TYPE_NOTIFICATION_SHOWED.equals(type)) {
            onNotifactionShowedResult(context, new XGPushShowedResult());
        } else if (TYPE_NOTIFICATION_CLICKED.equals(type)) {
            onNotifactionClickedResult(context, new XGPushClickedResult(intent.getLongExtra(EXTRA_ACTION_TYPE, 0L)));
        } else if (TYPE_REGISTER.equals(type)) {
            onRegisterResult(context, errorCode, new XGPushRegisterResult());
        } else if (TYPE_UNREGISTER.equals(type)) {
            onUnregisterResult(context, errorCode);
        } else if (TYPE_SET_TAG.equals(type)) {
            onSetTagResult(context, errorCode, tagName);
        } else if (TYPE_DELETE_TAG.equals(type)) {
            onDeleteTagResult(context, errorCode, tagName);
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
