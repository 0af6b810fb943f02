/*
 * Adds the list of departments to the common HttpResult fields of a response.
 */
package com.soltebex.ly_hospital.model;

import com.soltebex.txutils.network.model.HttpResult;

import java.util.List;

/**
 * Response wrapper for the department list.
 */
public class DeptResult extends HttpResult {
    private List<Dept> depts;

    public List<Dept> getDepts() {
        return depts;
    }
}
