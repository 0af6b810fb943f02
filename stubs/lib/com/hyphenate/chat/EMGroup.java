// Stand-in for the Hyphenate chat SDK, written for this app: a chat group with its members and blocked users.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
    private final String groupName;
    private final String owner;
    final List<String> members = new ArrayList<>();
    final List<String> blockedUsers = new ArrayList<>();

    EMGroup(String groupName, String owner) {
        this.groupName = groupName;
        this.owner = owner;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getOwner() {
        return owner;
    }

    /** The owner and the members. */
    public synchronized List<String> getMembers() {
        return new ArrayList<>(members);
    }
}
