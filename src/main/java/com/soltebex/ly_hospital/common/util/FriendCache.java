/*
 * Singleton that takes the friend list once, from the FRIENDS cache slot or else the database, and
 * maps a friend id to its name.
 */
package com.soltebex.ly_hospital.common.util;

import com.soltebex.ly_hospital.common.cache.CacheKey;
import com.soltebex.ly_hospital.common.cache.CacheManager;
import com.soltebex.ly_hospital.model.Friend;

import java.util.List;

public class FriendCache {
    private static List<Friend> friends;
    private static FriendCache instance;

    private FriendCache() {
        // This snapshot is taken once; a list stored later under FRIENDS is not seen.
        friends = (List<Friend>) CacheManager.getInstance().get(CacheKey.FRIENDS);
        if (friends == null) {
            friends = CacheManager.getInstance().loadFriends();
        }
    }

    public static FriendCache getInstance() {
        if (instance == null) {
            instance = new FriendCache();
        }
        return instance;
    }

    /**
     * Compares ids as strings, e.g. "12" matches id 12; the last match wins, and with no match or
     * no list the id itself is returned.
     */
    public String resolveName(String id) {
        String name = id;
        if (friends != null)
            for (Friend f : friends) {
                if (("" + f.getId()).equals(id)) {
                    name = f.getName();
                }
            }
        return name;
    }
}
