/*
 * Carries one unread count, set in the constructor.
 */
package com.soltebex.ly_hospital.event;

/**
 * Posted with the unread chat message count, 0 included.
 */
public class UnreadMessageEvent {
    private int count;

    public UnreadMessageEvent(int count) {
        this.count = count;
    }
}
