// Stand-in for the Hyphenate chat SDK, written for this app: tells of contact requests made to the current user.
package com.hyphenate;

public interface EMContactListener {
    /**
     * The SDK's listener also reports added, deleted and answered contacts; only invitations are
     * here.
     */
    void onContactInvited(String username, String reason);
}
