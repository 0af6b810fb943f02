/*
 * save replaces the whole group table, then registers each group with the client's group manager;
 * load reads the table back and returns an empty list on error. The client registration runs even
 * when the database write failed.
 */
package com.soltebex.ly_hospital.chatcontact.db;

import com.hyphenate.chat.EMClient;
import com.soltebex.ly_hospital.CustomApplication;
import com.soltebex.ly_hospital.model.GroupData;
import com.soltebex.txutils.db.DbManager;
import com.soltebex.txutils.db.ex.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the hospital's chat groups: in the database for GroupsActivity, and in the chat client,
 * which learns its groups this way. Database errors are printed and read as no rows.
 */
public class ContactGroupSaver {

    /** Replaces the groups saved before. */
    public void save(List<GroupData> groups) {
        DbManager db = CustomApplication.getInstance().getDatabase();
        try {
            // Delete then save: the table ends up holding exactly the given list, or nothing at
            // all if save fails after the delete.
            db.delete(GroupData.class);
            db.save(groups);
        } catch (DbException e) {
            e.printStackTrace();
        }
        for (GroupData group : groups) {
            EMClient.getInstance().groupManager()
                    .receiveGroup(group.getId(), group.getName(), group.getOwner(), group.getMembers());
        }
    }

    public List<GroupData> load() {
        try {
            return CustomApplication.getInstance().getDatabase().findAll(GroupData.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }
}
