// Stand-in for the Hyphenate chat SDK, written for this app. Contacts and contact requests are
// kept in the app; the chat server's part (a request from another user, the answer to one's own
// request) is handed in through receiveInvitation and receiveAgreement.
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMContactManager {
    private final EMClient client;
    private final List<String> contacts = new ArrayList<>();
    /** Requests the current user sent: user name to reason. */
    private final Map<String, String> sentRequests = new LinkedHashMap<>();
    private EMContactListener listener;

    EMContactManager(EMClient client) {
        this.client = client;
    }

    public synchronized void addContact(String username, String reason) throws HyphenateException {
        String currentUser = client.getCurrentUser();
        if (currentUser == null) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        }
        if (username == null || username.isEmpty() || username.equals(currentUser)) {
            throw new HyphenateException(EMError.INVALID_USER_NAME, "cannot add " + username);
        }
        if (contacts.contains(username)) {
            throw new HyphenateException(EMError.USER_ALREADY_EXIST, username + " is already a contact");
        }
        // In the SDK the request goes to the server. Here it is only recorded, and the user
        // becomes a contact only once receiveAgreement is called for them.
        sentRequests.put(username, reason);
    }

    public synchronized List<String> getAllContactsFromServer() throws HyphenateException {
        if (client.getCurrentUser() == null) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        }
        return new ArrayList<>(contacts);
    }

    public void setContactListener(EMContactListener listener) {
        this.listener = listener;
    }

    /** The chat server's way in: another user asks the current user to be a contact. */
    public void receiveInvitation(String from, String reason) {
        EMContactListener current = listener;
        if (current != null) {
            current.onContactInvited(from, reason);
        }
    }

    /** The chat server's way in: a user agreed to the current user's request. */
    public synchronized void receiveAgreement(String username) {
        if (sentRequests.remove(username) != null && !contacts.contains(username)) {
            contacts.add(username);
        }
    }

    synchronized void clear() {
        contacts.clear();
        sentRequests.clear();
    }
}
