// Stand-in for EaseUI, written for this app: the text shown for a message in lists and notifications.
package com.hyphenate.easeui.utils;

import android.content.Context;

import com.hyphenate.chat.EMMessage;

public class EaseCommonUtils {
    public static String getMessageDigest(EMMessage message, Context context) {
        // Text is the only message type of the chat stand-in.
        return message.getBody().getMessage();
    }
}
