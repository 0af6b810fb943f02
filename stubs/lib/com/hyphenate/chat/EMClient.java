// Stand-in for the Hyphenate chat SDK, written for this app. The chat server cannot be had, so
// the client keeps the whole chat state in the app: the logged-in user, conversations, contacts
// and groups. Any user name with a password logs in. The server's part is handed in through
// EMChatManager.receiveMessage, EMContactManager.receiveInvitation / receiveAgreement,
// EMGroupManager.receiveGroup / blockUser and disconnect.
package com.hyphenate.chat;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMContactManager contactManager = new EMContactManager(this);
    private final EMGroupManager groupManager = new EMGroupManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private Context context;
    private volatile String currentUser;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The broadcast of an incoming call, with the caller in the extra "from". */
    public String getIncomingCallBroadcastAction() {
        return context.getPackageName() + ".em_call_received";
    }

    /**
     * Calls back on the calling thread. Logging in as another user drops the former user's chat
     * state; logging in again as the same user keeps it.
     */
    public void login(String username, String password, EMCallBack callback) {
        // The SDK checks the name and password with its server. Here any non-empty pair succeeds,
        // and onError comes only when one of them is empty.
        if (TextUtils.isEmpty(username)) {
            callback.onError(EMError.INVALID_USER_NAME, "user name is empty");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            callback.onError(EMError.INVALID_PASSWORD, "password is empty");
            return;
        }
        if (currentUser != null && !username.equals(currentUser)) {
            clear();
        }
        currentUser = username;
        callback.onSuccess();
        for (EMConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
    }

    public void logout(boolean unbindToken) {
        // unbindToken is ignored here; in the SDK it decides whether the device's push token is
        // unbound from the account.
        clear();
        currentUser = null;
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    /** The chat server's way in: the connection ends with an EMError code, e.g. USER_REMOVED. */
    public void disconnect(int error) {
        for (EMConnectionListener listener : connectionListeners) {
            listener.onDisconnected(error);
        }
    }

    private void clear() {
        chatManager.clear();
        contactManager.clear();
        groupManager.clear();
    }
}
