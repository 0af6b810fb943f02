/*
 * Holds in-memory values in a static map keyed by CacheKey, and reads and writes the Friend table
 * of the application database. updateCached edits a cached list in place. For FRIENDS it copies
 * the avatar onto each friend with the same id and writes that friend back through updateFriend.
 * For GROUPS it copies the friend flag onto each contact with the same uid. Database errors are
 * printed, not rethrown, so callers see null from loadFriends or no change.
 */
package com.soltebex.ly_hospital.common.cache;

import com.soltebex.ly_hospital.CustomApplication;
import com.soltebex.ly_hospital.model.Contact;
import com.soltebex.ly_hospital.model.DeptGroup;
import com.soltebex.ly_hospital.model.Friend;
import com.soltebex.txutils.db.DbManager;
import com.soltebex.txutils.db.ex.DbException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheManager {
    private static CacheManager instance;

    /**
     * Static, but created only by the private constructor, so it exists only after getInstance has
     * run once.
     */
    private static Map<CacheKey, Object> entries;

    private CacheManager() {
        entries = new HashMap<>();
    }

    /**
     * Creates the single instance on first call and returns it on every later call.
     */
    public static CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    /**
     * Replaces any value already stored under the key.
     */
    public void put(CacheKey key, Object value) {
        if (entries.containsKey(key)) {
            entries.remove(key);
        }
        entries.put(key, value);
    }

    public Object get(CacheKey key) {
        return entries.get(key);
    }

    @SuppressWarnings("unchecked")
    public void updateCached(CacheKey key, Object value) {
        // Does nothing when the key holds no value, so only an already cached list is ever
        // patched.
        if (get(key) == null) return;
        switch (key) {
            case FRIENDS:
                // The value must be a Friend here and a Contact for GROUPS, or the cast throws
                // ClassCastException.
                Friend tempFriend = (Friend) value;
                List<Friend> friends = (List<Friend>) get(key);
                if (friends == null) {
                    friends = loadFriends();
                }
                if (friends != null) {
                    for (Friend f : friends) {
                        if (f.getId() == tempFriend.getId()) {
                            f.setAvatar(tempFriend.getAvatar());
                            // Writes each changed friend to the database as well as changing the
                            // cached object.
                            updateFriend(f);
                        }
                    }
                }
                break;
            case GROUPS:
                Contact tempContact = (Contact) value;
                List<DeptGroup> groups = (List<DeptGroup>) get(key);
                if (groups != null) {
                    for (DeptGroup group : groups) {
                        // Every group's child list and every contact uid must be non-null, or this
                        // loop throws.
                        for (Contact contact : group.getChild()) {
                            if (contact.getUid().equals(tempContact.getUid())) {
                                contact.setMyFriend(tempContact.isMyFriend());
                            }
                        }
                    }
                }
                break;
            case CATEGORIES:
                break;
        }
    }

    /**
     * Deletes every stored Friend row before saving, so the table ends up holding just the given
     * list.
     */
    public void saveFriends(List<Friend> friends) {
        DbManager db = CustomApplication.getInstance().getDatabase();
        try {
            db.delete(Friend.class);
            db.save(friends);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<Friend> loadFriends() {
        DbManager db = CustomApplication.getInstance().getDatabase();
        try {
            // Returns the stored friends, or null when the query fails.
            return db.findAll(Friend.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void updateFriend(Friend friend) {
        DbManager db = CustomApplication.getInstance().getDatabase();
        try {
            // Looks up the stored row with the same id and copies four fields onto it; if no row
            // matches, nothing is inserted.
            Friend target = db.selector(Friend.class)
                    .where("id", "=", friend.getId()).findFirst();
            if (target != null) {
                target.setAvatar(friend.getAvatar());
                target.setDept_name(friend.getDept_name());
                target.setId(friend.getId());
                target.setName(friend.getName());
                db.update(target);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
