/*
 * Callback contract of which ChatManager holds one instance: it is set by the home screen's init
 * and cleared by release, and ChatManager checks it for null before each call.
 */
package com.hyphenate.chatuidemo;

import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * What ChatManager tells the home screen, on the main thread: the unread message count, a change
 * in the messages, and the end of the session (the account logged in elsewhere or was removed).
 */
public interface EMListener {
    void updateUnreadMessage(int unreadMsgCount);

    void refreshUIMessage(List<EMMessage> messages);

    void logout();
}
