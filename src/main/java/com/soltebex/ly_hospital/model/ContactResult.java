/*
 * Adds the contacts list to the common HttpResult fields of a response.
 */
package com.soltebex.ly_hospital.model;

import com.soltebex.txutils.network.model.HttpResult;

import java.util.List;

/**
 * Response wrapper for the contacts of one department.
 */
public class ContactResult extends HttpResult {
    private List<Contact> contacts;

    public List<Contact> getContacts() {
        return contacts;
    }
}
