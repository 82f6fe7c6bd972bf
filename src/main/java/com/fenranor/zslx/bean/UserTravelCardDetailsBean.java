/*
 * Read-only holder of a card title and its codes; getCodes returns the stored list itself, or null
 * when absent.
 */
package com.fenranor.zslx.bean;

import java.util.List;

/**
 * A travel card with its codes.
 */
public class UserTravelCardDetailsBean {

    private String title;
    private List<UserTravelCardCodeBean> codes;

    public String getTitle() {
        return title;
    }

    public List<UserTravelCardCodeBean> getCodes() {
        return codes;
    }
}
