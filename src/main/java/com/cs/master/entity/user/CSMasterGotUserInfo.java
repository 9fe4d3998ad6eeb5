/*
 * extra is fixed at construction from the login reply; chanenelUid stays null until its setter is
 * called, and the tests expect it to equal extra after a login.
 */
package com.cs.master.entity.user;

/** The user that the master server answered for a channel login. */
public class CSMasterGotUserInfo {
    private final String extra;
    private String chanenelUid;

    public CSMasterGotUserInfo(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    public String getChanenelUid() {
        return chanenelUid;
    }

    public void setChanenelUid(String chanenelUid) {
        this.chanenelUid = chanenelUid;
    }
}
