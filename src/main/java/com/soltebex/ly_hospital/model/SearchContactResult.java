/*
 * Response body that extends HttpResult with a list of SearchContact entries. The getter returns
 * the stored list itself, so callers share that one instance.
 */
package com.soltebex.ly_hospital.model;

import com.soltebex.txutils.network.model.HttpResult;

import java.util.List;

public class SearchContactResult extends HttpResult {
    private List<SearchContact> contacts;

    public List<SearchContact> getContacts() {
        return contacts;
    }

    public void setContacts(List<SearchContact> contacts) {
        this.contacts = contacts;
    }
}
