/*
 * Plain data holder: read-only fields from the server plus two changeable flags, checked and
 * myFriend.
 */
package com.soltebex.ly_hospital.model;

/**
 * One address-book entry of contact/list. uid is kept as a string because it is compared with
 * chat user names; checked and myFriend are local flags for the pickers.
 */
public class Contact {
    /**
     * Kept as text, e.g. "1024", so it can be compared with a chat user name by equals with no
     * conversion.
     */
    private String uid;
    private String username;
    private String mobile_phone;
    private String short_yd;
    private String name_pinyin_headchar;
    private boolean checked;
    private boolean myFriend;

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public String getShort_yd() {
        return short_yd;
    }

    public String getName_pinyin_headchar() {
        return name_pinyin_headchar;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * toggle inverts checked in place, while setChecked sets it to a given value whatever it was
     * before.
     */
    public void toggle() {
        checked = !checked;
    }

    public boolean isMyFriend() {
        return myFriend;
    }

    public void setMyFriend(boolean myFriend) {
        this.myFriend = myFriend;
    }
}
