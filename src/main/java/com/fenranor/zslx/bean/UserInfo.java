/*
 * Read-only holder of a user record; isTCode, newpay and step are ints that read 0 when absent,
 * and the rest are strings that read null. Its comes field is separate from MyApplication.comes,
 * and nothing here copies one into the other.
 */
package com.fenranor.zslx.bean;

/**
 * A user as the server sends it (login, user info).
 */
public class UserInfo {

    private String uid;
    private String mobile;
    private String name;
    private String linkus;
    private String comes;
    private int isTCode;
    private int newpay;
    private int step;

    public String getUid() {
        return uid;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getLinkus() {
        return linkus;
    }

    public String getComes() {
        return comes;
    }

    public int getIsTCode() {
        return isTCode;
    }

    public int getNewpay() {
        return newpay;
    }

    public int getStep() {
        return step;
    }
}
