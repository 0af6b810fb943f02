/*
 * Checks that the friends table written through CacheManager can be read back from a newly opened
 * database. Two saveFriends calls leave only ids 2 and 3, and an avatar update reaches only friend
 * 3. The in-memory cache is then cleared and the app's database closed. Reading through a separate
 * DbManager shows what was actually written, not values cached in memory.
 */
package com.soltebex.ly_hospital.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.soltebex.ly_hospital.AppTestCase;
import com.soltebex.ly_hospital.CustomApplication;
import com.soltebex.ly_hospital.common.cache.CacheKey;
import com.soltebex.ly_hospital.common.cache.CacheManager;
import com.soltebex.ly_hospital.model.Friend;
import com.soltebex.txutils.db.DbFactory;
import com.soltebex.txutils.db.DbManager;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class FriendCacheTest extends AppTestCase {

    private static Friend friend(int id, String name) {
        Friend friend = new Friend();
        friend.setId(id);
        friend.setName(name);
        return friend;
    }

    /**
     * saveFriends replaces the table, an avatar update reaches only the friend with that id, and
     * all of it is read back from a reopened database.
     */
    @Test
    public void friendsSurviveARestart() throws Exception {
        CacheManager cache = CacheManager.getInstance();
        cache.saveFriends(Arrays.asList(friend(1, "王建国"), friend(2, "李晓红")));
        // The second save replaces the table rather than adding to it: ids {1, 2} become {2, 3},
        // so 2 rows remain.
        cache.saveFriends(Arrays.asList(friend(2, "李晓红"), friend(3, "张伟")));
        // updateCached works on the cached FRIENDS value, so the loaded list is put in first.
        cache.put(CacheKey.FRIENDS, cache.loadFriends());
        // The update object carries only id 3 and an avatar. Its null name does not overwrite the
        // stored name, as the name check below shows.
        Friend avatar = friend(3, null);
        avatar.setAvatar("a.png");
        cache.updateCached(CacheKey.FRIENDS, avatar);
        // Clearing the cache and closing the database leave only the stored rows to answer the
        // reads below.
        cache.put(CacheKey.FRIENDS, null);
        CustomApplication.getInstance().getDatabase().getDatabase().close();

        DbManager reopened = DbFactory.getDb(new DbManager.DbConfig().setDbName("ly_db").setDbVersion(1));
        List<Friend> friends = reopened.findAll(Friend.class);
        assertEquals(2, friends.size());
        Friend third = reopened.selector(Friend.class).where("id", "=", 3).findFirst();
        assertEquals("张伟", third.getName());
        assertEquals("a.png", third.getAvatar());
        // Friend 2 shares the list but not the id, so its avatar stays null.
        assertNull(reopened.selector(Friend.class).where("id", "=", 2).findFirst().getAvatar());
    }
}
