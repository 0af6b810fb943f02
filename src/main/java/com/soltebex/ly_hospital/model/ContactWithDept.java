/*
 * Adds to HttpResult a map from each department name to that department's contacts, the input for
 * building DeptGroup entries.
 */
package com.soltebex.ly_hospital.model;

import com.soltebex.txutils.network.model.HttpResult;

import java.util.List;
import java.util.Map;

/**
 * Response wrapper for all contacts, keyed by department name in the order the server sends.
 */
public class ContactWithDept extends HttpResult {
    private Map<String, List<Contact>> contacts;

    public Map<String, List<Contact>> getContacts() {
        return contacts;
    }
}
