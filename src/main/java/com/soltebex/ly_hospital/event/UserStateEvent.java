/*
 * Carries a state code and a phone number; LoginActivity reads only the phone, to fill in its
 * phone field.
 */
package com.soltebex.ly_hospital.event;

/**
 * Posted when the account changed outside the login screen; state 0 means the password of phone
 * was reset.
 */
public class UserStateEvent {
    private int state;
    private String phone;

    public UserStateEvent(int state, String phone) {
        this.state = state;
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }
}
