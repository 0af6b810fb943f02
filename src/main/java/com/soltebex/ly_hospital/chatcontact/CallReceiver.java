/*
 * Turns the chat client's incoming-call broadcast into a long toast that names the caller, and
 * does nothing when no chat login is on record.
 */
package com.soltebex.ly_hospital.chatcontact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.soltebex.ly_hospital.R;

/**
 * Receives the chat client's incoming call broadcast (registered by ChatManager). The app has no
 * call screen, so it only tells the user who is calling.
 */
public class CallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // With no login on record the broadcast is dropped, so a call that arrives after logout
        // shows nothing.
        if (!EMClient.getInstance().isLoggedInBefore()) {
            return;
        }
        String from = intent.getStringExtra("from");
        // The caller's nickname comes from EaseUserUtils and is put into the chat_incoming_call
        // string.
        Toast.makeText(context, context.getString(R.string.chat_incoming_call,
                EaseUserUtils.getUserInfo(from).getNick()), Toast.LENGTH_LONG).show();
    }
}
