/*
 * Process-wide singleton that connects the chat client to the app in two stages. First,
 * init(Application, ...) runs once at startup and registers the connection listener, the contact
 * listener and the call receiver. Then init(Activity, ...) from the home screen attaches the
 * EMListener. refreshUI posts every update to the main looper, so listener calls always run on the
 * main thread. A disconnect for a removed or conflicting account relaunches the home activity with
 * an extra; handleIntent reads that extra and logs out through leave. The two flags and the
 * listener are the shared state, and release drops the listener.
 */
package com.soltebex.ly_hospital.chatcontact;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMContactListener;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chatuidemo.EMListener;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.exceptions.HyphenateException;
import com.soltebex.ly_hospital.R;
import com.soltebex.ly_hospital.chatcontact.db.InviteMessageDao;
import com.soltebex.ly_hospital.common.cache.CacheKey;
import com.soltebex.ly_hospital.common.cache.CacheManager;
import com.soltebex.ly_hospital.model.Contact;
import com.soltebex.ly_hospital.model.DeptGroup;
import com.soltebex.ly_hospital.model.Friend;
import com.soltebex.txutils.util.ToastUtils;
import com.soltebex.txutils.util.lifecycle.ForegroundTracker;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Ties the chat client to the app: sets up the client and EaseUI, passes new messages on to the
 * home screen's EMListener (unread count, refresh, a notification while the app is not in front),
 * and ends the session when the account logs in elsewhere or is removed.
 */
public class ChatManager {
    /**
     * Created lazily, under the class lock, in getInstance.
     */
    private static ChatManager instance;

    /** The account logged in on another device; the home screen saves it with its state. */
    public boolean isConflict;
    /**
     * Set when the server reports the account as removed, cleared by leave, and read through
     * isAccountRemoved.
     */
    private boolean accountRemoved;
    /**
     * The Application passed to the first init; listener callbacks, which have no activity at
     * hand, use it to start the home activity and open the invitation table.
     */
    private Context appContext;
    /**
     * The activity relaunched with the conflict or account_removed extra when the session ends.
     */
    private Class<? extends Activity> homeActivityClass;
    /**
     * The home screen's callback; it is null before init(Activity, ...) and after release, and
     * every use checks for that.
     */
    private EMListener listener;
    /**
     * The signed-in chat user name, compared with friend ids so that getContactList leaves the
     * user out; null until setUserId is called.
     */
    private String userId;
    /**
     * Bound to the main looper, so refreshUI can pass results to the listener on the UI thread
     * from any thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Kept as one fixed object because release removes this same instance from the chat manager.
     */
    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            // Notifications are posted only while the app is in the background; in the foreground
            // only the UI refresh below runs.
            if (!ForegroundTracker.getInstance().isForeground()) {
                for (EMMessage message : messages) {
                    EaseUI.getInstance().getNotifier().onNewMsg(message);
                }
            }
            // Runs in both cases, so the unread badge updates even after a notification was shown.
            refreshUI(messages);
        }

        @Override
        public void onMessageDelivered(List<EMMessage> messages) {
            // Delivery receipts trigger the same refresh, and the delivered messages are passed to
            // refreshUIMessage.
            refreshUI(messages);
        }
    };

    /**
     * Acts only on disconnects that end the session. It starts the home activity from the
     * Application context, which requires FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP together with
     * SINGLE_TOP brings an existing home instance to the front and clears the activities above it,
     * instead of stacking a new one.
     */
    private final EMConnectionListener connectionListener = new EMConnectionListener() {
        // A reconnect needs no action here.
        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected(int error) {
            String extra;
            // Only these two error codes end the session; any other code returns without doing
            // anything.
            if (error == EMError.USER_REMOVED) {
                // Set before the relaunch, so a state the home screen saves afterwards can carry
                // it.
                accountRemoved = true;
                extra = "account_removed";
            } else if (error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                // For example, USER_LOGIN_ANOTHER_DEVICE leads to the extra "conflict", and
                // handleIntent then shows chat_conflict before logging out.
                isConflict = true;
                extra = "conflict";
            } else {
                return;
            }
            // The home screen gets the flag in handleIntent and goes back to the login screen.
            appContext.startActivity(new Intent(appContext, homeActivityClass).putExtra(extra, true)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
    };

    /**
     * Stores each incoming request as unread, then triggers a refresh with no messages so the home
     * screen re-reads its unread count.
     */
    private final EMContactListener contactListener = new EMContactListener() {
        @Override
        public void onContactInvited(String username, String reason) {
            new InviteMessageDao(appContext).saveInvitation(username, reason);
            // An empty list rather than null is passed, because no message changed; the refresh
            // still re-reads the unread count.
            refreshUI(Collections.<EMMessage>emptyList());
        }
    };

    /**
     * Synchronized so that two threads cannot both see null and each create an instance.
     */
    public static synchronized ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    /**
     * Sets up the chat client and EaseUI and registers the receiver of incoming calls. The home
     * activity is brought forward when the session ends.
     */
    public void init(Application application, CallReceiver callReceiver, Class<? extends Activity> homeActivityClass) {
        // These two fields must be set before any listener fires, because the connection and
        // contact callbacks use them.
        appContext = application;
        this.homeActivityClass = homeActivityClass;
        EMClient.getInstance().init(application);
        EaseUI.getInstance().init(application);
        EMClient.getInstance().addConnectionListener(connectionListener);
        EMClient.getInstance().contactManager().setContactListener(contactListener);
        // Listens only for the action string that the client reports for incoming calls.
        IntentFilter filter = new IntentFilter(EMClient.getInstance().getIncomingCallBroadcastAction());
        // Context.RECEIVER_NOT_EXPORTED exists from API 33 and stops other apps from sending to
        // this receiver; older releases use the two-argument call, which has no such flag.
        if (Build.VERSION.SDK_INT >= 33) {
            application.registerReceiver(callReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            application.registerReceiver(callReceiver, filter);
        }
    }

    /** Called by the home screen; a state saved after the session ended goes back to the login screen. */
    public void init(Activity activity, Class<? extends Activity> loginActivityClass, Bundle savedInstanceState,
                     EMListener listener) {
        // The listener is stored first so that leave can notify it even on the early-return path.
        this.listener = listener;
        // A restored state with either flag means the session ended while the activity was gone.
        // For example, a bundle with isConflict true goes straight to leave, without the toast
        // that handleIntent would show.
        if (savedInstanceState != null && (savedInstanceState.getBoolean("isConflict", false)
                || savedInstanceState.getBoolean("account_removed", false))) {
            leave(activity, loginActivityClass);
            return;
        }
        // Otherwise the launch intent decides; a normal start carries neither extra, so nothing
        // happens.
        handleIntent(activity, loginActivityClass);
    }

    /**
     * Reads activity.getIntent(), which reflects a relaunch delivered to an existing instance only
     * after that instance calls setIntent.
     */
    public void handleIntent(Activity activity, Class<? extends Activity> loginActivityClass) {
        Intent intent = activity.getIntent();
        boolean conflict = intent.getBooleanExtra("conflict", false);
        if (conflict || intent.getBooleanExtra("account_removed", false)) {
            // If both extras are set, the conflict message is shown; either way the same logout
            // follows.
            ToastUtils.show(activity, conflict ? R.string.chat_conflict : R.string.chat_account_removed);
            leave(activity, loginActivityClass);
        }
    }

    private void leave(Activity activity, Class<? extends Activity> loginActivityClass) {
        // The client logs out before anything else, so the login screen starts with no session.
        EMClient.getInstance().logout(true);
        // Both flags are cleared, so a later disconnect or saved state starts from false.
        isConflict = false;
        accountRemoved = false;
        if (listener != null) {
            // The listener hears about the logout before the login screen starts and the home
            // activity finishes.
            listener.logout();
        }
        // The home activity finishes after starting the login screen, so Back does not return to
        // it.
        activity.startActivity(new Intent(activity, loginActivityClass));
        activity.finish();
    }

    public boolean isAccountRemoved() {
        return accountRemoved;
    }

    /** Reports the unread count to the home screen. */
    public void resume() {
        // Reads the count on the calling thread, unlike refreshUI, which posts to the main thread;
        // call this from the UI thread.
        if (listener != null) {
            listener.updateUnreadMessage(EMClient.getInstance().chatManager().getUnreadMessageCount());
        }
    }

    /**
     * After this, refreshUI posts still run, but they find the listener null and do nothing.
     */
    public void release() {
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        listener = null;
    }

    /**
     * Handed out so the caller can register it; release later removes this same instance.
     */
    public EMMessageListener getMessageListener() {
        return messageListener;
    }

    /**
     * Must be set before getContactList to leave the user out; while it is null, no one is
     * excluded.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The cached friends and the chat contacts, without the current user, by user name. The
     * initial letter comes from the cached address book's pinyin initials where it has the user.
     */
    @SuppressWarnings("unchecked")
    public Map<String, EaseUser> getContactList() {
        // LinkedHashMap keeps friends in cache order, followed by the contacts known only to the
        // server.
        Map<String, EaseUser> contacts = new LinkedHashMap<>();
        // Maps a uid to an upper-case first letter; for example, head chars "zs" become "Z".
        Map<String, String> letters = new HashMap<>();
        // Unchecked cast of the cached address book; with no cache, no contact gets an initial
        // letter.
        List<DeptGroup> depts = (List<DeptGroup>) CacheManager.getInstance().get(CacheKey.GROUPS);
        if (depts != null) {
            for (DeptGroup dept : depts) {
                for (Contact contact : dept.getChild()) {
                    // Null or empty head chars are skipped, so substring(0, 1) always has a
                    // character to take.
                    if (!TextUtils.isEmpty(contact.getName_pinyin_headchar())) {
                        letters.put(contact.getUid(), contact.getName_pinyin_headchar().substring(0, 1).toUpperCase());
                    }
                }
            }
        }
        // The in-memory cache is tried first, and loadFriends only when the cache returns null; if
        // both give null, only the server contacts are returned.
        List<Friend> friends = (List<Friend>) CacheManager.getInstance().get(CacheKey.FRIENDS);
        if (friends == null) {
            friends = CacheManager.getInstance().loadFriends();
        }
        if (friends != null) {
            for (Friend friend : friends) {
                // String concatenation turns the id into the chat user name; for example, id 42
                // gives "42".
                String username = "" + friend.getId();
                // equals is called on the friend's name, so a null userId excludes nobody.
                if (!username.equals(userId)) {
                    EaseUser user = new EaseUser(username);
                    user.setNick(friend.getName());
                    user.setAvatar(friend.getAvatar());
                    // Null when the address book lacks this uid or had no head char for it.
                    user.setInitialLetter(letters.get(username));
                    // A repeated id overwrites the earlier friend's data but keeps the earlier
                    // position in the map.
                    contacts.put(username, user);
                }
            }
        }
        // A HyphenateException is printed, and the map built so far is returned.
        try {
            for (String username : EMClient.getInstance().contactManager().getAllContactsFromServer()) {
                // Friends already in the map keep their cache data; only names the cache does not
                // know get EaseUserUtils' profile.
                if (!contacts.containsKey(username)) {
                    contacts.put(username, EaseUserUtils.getUserInfo(username));
                }
            }
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
        return contacts;
    }

    /**
     * The list is final so the posted Runnable can capture it. The listener is read inside run, so
     * a release that happens between the post and the run is respected.
     */
    private void refreshUI(final List<EMMessage> messages) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.refreshUIMessage(messages);
                    // The unread count is read when the Runnable runs, not when it is posted.
                    listener.updateUnreadMessage(EMClient.getInstance().chatManager().getUnreadMessageCount());
                }
            }
        });
    }
}
