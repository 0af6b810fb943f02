// Stand-in for the Hyphenate chat SDK, written for this app. There is no chat server: the
// conversations are kept in the app, a sent message is stored and reported to the listeners, and
// an incoming message is handed in through receiveMessage, as the server would deliver it.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final EMClient client;
    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    /** Adding a listener twice keeps it once. */
    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** The conversations are kept in memory from the login on, so there is nothing to load. */
    public void loadAllConversations() {
    }

    public void sendMessage(EMMessage message) {
        // The SDK sends the message to its server and reports the outcome through the message's
        // status callback. Here the message is only stored, and onMessageDelivered fires at once
        // for every listener.
        message.setFrom(client.getCurrentUser());
        store(message);
        for (EMMessageListener listener : listeners) {
            listener.onMessageDelivered(Collections.singletonList(message));
        }
    }

    /** The chat server's way in: a message for the current user (see EMMessage.createTxtReceiveMessage). */
    public void receiveMessage(EMMessage message) {
        store(message);
        for (EMMessageListener listener : listeners) {
            listener.onMessageReceived(Collections.singletonList(message));
        }
    }

    private void store(EMMessage message) {
        getConversation(message.conversationId(), EMConversation.typeOf(message.getChatType()), true)
                .insertMessage(message);
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type,
                                                       boolean createIfNotExists) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(id, type);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(conversations);
    }

    public synchronized int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : conversations.values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    synchronized void clear() {
        conversations.clear();
    }
}
