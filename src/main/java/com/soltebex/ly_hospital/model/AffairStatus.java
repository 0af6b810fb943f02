/*
 * Plain mutable holder that pairs a user id and name with a confirmation flag and a confirmation
 * time kept as a string. Setters store any value as given, including null strings.
 */
package com.soltebex.ly_hospital.model;

public class AffairStatus {
    /**
     * Kept as an int, not a boolean. The class itself does not say which values mean confirmed.
     */
    private int is_confirmed;
    private int uid;

    public int getIs_confirmed() {
        return is_confirmed;
    }

    public void setIs_confirmed(int is_confirmed) {
        this.is_confirmed = is_confirmed;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    private String confirm_time;
    private String name;

    public String getConfirm_time() {
        return confirm_time;
    }

    public void setConfirm_time(String confirm_time) {
        this.confirm_time = confirm_time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
