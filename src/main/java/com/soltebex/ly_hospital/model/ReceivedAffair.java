/*
 * Read-only record of one received affair, apart from its confirmation state. The sender and
 * send_time are kept as text exactly as received.
 */
package com.soltebex.ly_hospital.model;

import java.io.Serializable;

/**
 * An affair sent to the current user (push/query). is_confirmed is a string: empty when no
 * confirmation is asked, "0" while pending, "1" once confirmed. Serializable, as it travels to the
 * detail screen.
 */
public class ReceivedAffair implements Serializable {
    private int id;
    private String title;
    private String content;
    private String sender;
    private String send_time;
    private String is_confirmed;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSender() {
        return sender;
    }

    public String getSend_time() {
        return send_time;
    }

    public String getIs_confirmed() {
        return is_confirmed;
    }

    /**
     * The only setter, so is_confirmed is the one field that can change after the object is built,
     * for example from "0" to "1".
     */
    public void setIs_confirmed(String is_confirmed) {
        this.is_confirmed = is_confirmed;
    }
}
