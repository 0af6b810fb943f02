/*
 * Wraps the list of GroupData entries of one response.
 */
package com.soltebex.ly_hospital.model;

import java.util.List;

/**
 * The data of group/query: the hospital's chat groups.
 */
public class Group {
    private List<GroupData> data;

    public List<GroupData> getData() {
        return data;
    }
}
