// Stand-in for the Hyphenate chat SDK, written for this app. Groups are kept in the app; the
// chat server's part (the groups of the current user, a user blocked in a group) is handed in
// through receiveGroup and blockUser.
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
    private final Map<String, EMGroup> groups = new LinkedHashMap<>();

    EMGroupManager() {
    }

    /** The groups are kept in memory, so there is nothing to load. */
    public void loadAllGroups() {
    }

    /** The chat server's way in: a group with its owner and members; an existing group is replaced. */
    public synchronized EMGroup receiveGroup(String groupId, String groupName, String owner, Collection<String> members) {
        EMGroup group = new EMGroup(groupName, owner);
        if (owner != null) {
            group.members.add(owner);
        }
        if (members != null) {
            for (String member : members) {
                if (!group.members.contains(member)) {
                    group.members.add(member);
                }
            }
        }
        EMGroup old = groups.put(groupId, group);
        if (old != null) {
            group.blockedUsers.addAll(old.blockedUsers);
        }
        return group;
    }

    public synchronized EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    public synchronized void addUsersToGroup(String groupId, String[] newMembers) throws HyphenateException {
        // No permission is checked, whereas the SDK's server lets only users with the right to
        // invite add members.
        EMGroup group = find(groupId);
        for (String member : newMembers) {
            if (!group.members.contains(member)) {
                group.members.add(member);
            }
        }
    }

    /** Takes the user out of the group and lists them as blocked. */
    public synchronized void blockUser(String groupId, String username) throws HyphenateException {
        EMGroup group = find(groupId);
        group.members.remove(username);
        if (!group.blockedUsers.contains(username)) {
            group.blockedUsers.add(username);
        }
    }

    public synchronized void unblockUser(String groupId, String username) throws HyphenateException {
        find(groupId).blockedUsers.remove(username);
    }

    public synchronized List<String> getBlockedUsers(String groupId) throws HyphenateException {
        return new ArrayList<>(find(groupId).blockedUsers);
    }

    private EMGroup find(String groupId) throws HyphenateException {
        EMGroup group = groups.get(groupId);
        if (group == null) {
            throw new HyphenateException(EMError.GROUP_INVALID_ID, "no group " + groupId);
        }
        return group;
    }

    synchronized void clear() {
        groups.clear();
    }
}
