// Stand-in for the Hyphenate chat SDK, written for this app: tells of the connection to the chat server.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    /** error is an EMError code, e.g. USER_REMOVED or USER_LOGIN_ANOTHER_DEVICE. */
    void onDisconnected(int error);
}
