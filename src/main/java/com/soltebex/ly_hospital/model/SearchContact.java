/*
 * Read-only record of one contact search hit: a department name together with the contact's
 * username, mobile_phone and short_yd, exposed through getters only.
 */
package com.soltebex.ly_hospital.model;

/**
 * One hit of contact/search: a contact with its department name.
 */
public class SearchContact {
    private String dept_name;
    private String username;
    private String mobile_phone;
    private String short_yd;

    public String getDept_name() {
        return dept_name;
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
}
