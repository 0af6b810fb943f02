// Stand-in for the Hyphenate chat SDK, written for this app: tells of messages coming in and going out.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * Has fewer callbacks than the SDK's listener, which also has onCmdMessageReceived.
 */
public interface EMMessageListener {
    /** Messages that reached the current user. */
    void onMessageReceived(List<EMMessage> messages);

    /** Messages the current user sent, once the chat client has stored them. */
    void onMessageDelivered(List<EMMessage> messages);
}
