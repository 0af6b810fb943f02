/*
 * Reads and writes contact requests in the app database. saveInvitation adds a row flagged unread,
 * getUnreadMessages loads all rows and filters them in memory, and markAsRead writes the flag back
 * one row at a time. MsgActivity reads the requests and then marks them, and the count method
 * reuses the same full scan.
 */
package com.soltebex.ly_hospital.chatcontact.db;

import android.content.Context;

import com.soltebex.ly_hospital.CustomApplication;
import com.soltebex.txutils.db.DbManager;
import com.soltebex.txutils.db.ex.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * The contact requests received (saved by ChatManager), and which of them the user has not seen
 * yet. Database errors are printed and read as no rows.
 */
public class InviteMessageDao {
    private final DbManager db;

    public InviteMessageDao(Context context) {
        // The application context is cast to CustomApplication, so any context from this app works
        // here.
        db = ((CustomApplication) context.getApplicationContext()).getDatabase();
    }

    public void saveInvitation(String username, String reason) {
        InviteMessage message = new InviteMessage();
        message.username = username;
        message.reason = reason;
        // Stamped with the wall clock on save; repeated requests from the same user are stored as
        // separate rows.
        message.time = System.currentTimeMillis();
        message.unread = true;
        try {
            db.save(message);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<InviteMessage> getUnreadMessages() {
        List<InviteMessage> unread = new ArrayList<>();
        try {
            // Every row is read and filtered on unread here, so the cost grows with all the
            // requests ever saved.
            for (InviteMessage message : db.findAll(InviteMessage.class)) {
                if (message.unread) {
                    unread.add(message);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return unread;
    }

    public int getUnreadCount() {
        return getUnreadMessages().size();
    }

    /** Marks the given requests as seen. */
    public void markAsRead(List<InviteMessage> messages) {
        try {
            for (InviteMessage message : messages) {
                message.unread = false;
                // One update per row; an exception stops the loop, leaving earlier rows marked
                // read and later ones still unread.
                db.update(message);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
