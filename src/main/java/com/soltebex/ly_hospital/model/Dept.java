/*
 * Read-only department entry: a numeric id and its name.
 */
package com.soltebex.ly_hospital.model;

/**
 * One department of contact/depts.
 */
public class Dept {
    private int id;
    private String dept_name;

    public int getId() {
        return id;
    }

    public String getDept_name() {
        return dept_name;
    }
}
