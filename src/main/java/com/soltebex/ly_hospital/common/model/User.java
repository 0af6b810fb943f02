/*
 * Adds three hospital fields to TxUser for screens that read the stored account with
 * getUserAs(User.class). Only the card number has a setter: PersonalActivity calls it once the
 * server accepts a bind, then saves the user back.
 */
package com.soltebex.ly_hospital.common.model;

import com.soltebex.txutils.network.model.TxUser;

/**
 * The stored account user: the login user JSON read with the hospital's own fields. director "1"
 * marks a director; card_number is the bound ID card number, empty while unbound.
 */
public class User extends TxUser {
    private String director;
    private String card_number;
    private String dept_name;

    public String getDirector() {
        return director;
    }

    public String getCard_number() {
        return card_number;
    }

    public void setCard_number(String card_number) {
        this.card_number = card_number;
    }

    public String getDept_name() {
        return dept_name;
    }
}
