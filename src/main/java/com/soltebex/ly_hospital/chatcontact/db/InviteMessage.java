/*
 * A plain row of the request table; InviteMessageDao writes its package-private fields directly,
 * and unread turns false once the request has been shown.
 */
package com.soltebex.ly_hospital.chatcontact.db;

/**
 * A contact request another user made to the current user (the table of InviteMessageDao).
 */
public class InviteMessage {
    int id;
    String username;
    String reason;
    long time;
    boolean unread;

    public String getUsername() {
        return username;
    }

    public String getReason() {
        return reason;
    }
}
