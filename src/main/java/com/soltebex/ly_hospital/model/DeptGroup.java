/*
 * Changeable pairing of a department name with its contact list and a checked flag for the whole
 * group, all filled through setters.
 */
package com.soltebex.ly_hospital.model;

import java.util.List;

/**
 * A department with its contacts, built on the client from ContactWithDept; checked is the
 * picker's group flag.
 */
public class DeptGroup {
    private String dept_name;
    private List<Contact> child;
    private boolean checked;

    public String getDept_name() {
        return dept_name;
    }

    public void setDept_name(String dept_name) {
        this.dept_name = dept_name;
    }

    public List<Contact> getChild() {
        return child;
    }

    /**
     * The group keeps the given list itself, so changes to a contact through either reference show
     * in both.
     */
    public void setChild(List<Contact> child) {
        this.child = child;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void toggle() {
        checked = !checked;
    }
}
