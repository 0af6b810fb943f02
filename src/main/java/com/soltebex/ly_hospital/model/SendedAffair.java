/*
 * Read-only record of one sent affair; category holds the 0-or-1 reply mode, and since there are
 * no setters the object stays as built.
 */
package com.soltebex.ly_hospital.model;

import java.io.Serializable;

/**
 * An affair the current user sent (push/query act=my). category 0 needs no reply, 1 asks each
 * receiver to confirm. Serializable, as it travels to the detail screen.
 */
public class SendedAffair implements Serializable {
    private int id;
    private String title;
    private String content;
    private String send_time;
    private int category;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSend_time() {
        return send_time;
    }

    public int getCategory() {
        return category;
    }
}
