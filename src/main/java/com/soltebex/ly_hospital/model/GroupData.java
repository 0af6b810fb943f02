package com.soltebex.ly_hospital.model;

/**
 * One chat group of group/query; membersonly marks the groups only members may join, the ones the
 * app keeps.
 */
public class GroupData {
    private boolean membersonly;

    public boolean isMembersonly() {
        return membersonly;
    }
}
