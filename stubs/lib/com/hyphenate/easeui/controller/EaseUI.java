// Stand-in for EaseUI, written for this app: holds the user profile provider and the notifier.
package com.hyphenate.easeui.controller;

import android.content.Context;

import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseNotifier;

public class EaseUI {
    private static final EaseUI INSTANCE = new EaseUI();

    private EaseUserProfileProvider userProvider;
    private EaseNotifier notifier;

    public static EaseUI getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        // EaseUI's own init also starts the chat SDK; here only the notifier is made, so
        // EMClient.init is a separate call.
        notifier = new EaseNotifier(context.getApplicationContext());
    }

    public void setUserProfileProvider(EaseUserProfileProvider userProvider) {
        this.userProvider = userProvider;
    }

    public EaseUserProfileProvider getUserProfileProvider() {
        return userProvider;
    }

    /** Null until init. */
    public EaseNotifier getNotifier() {
        return notifier;
    }

    public interface EaseUserProfileProvider {
        EaseUser getUser(String username);
    }
}
