/*
 * Read-only holder of one card row; id is a string key, tcount is an int reading 0 when absent,
 * and the other strings read null.
 */
package com.fenranor.zslx.bean;

/**
 * A travel card of the user's list.
 */
public class UserTravelCardListBean {

    private String id;
    private String title;
    private String acount;
    private int tcount;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAcount() {
        return acount;
    }

    public int getTcount() {
        return tcount;
    }
}
