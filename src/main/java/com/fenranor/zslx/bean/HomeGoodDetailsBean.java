/*
 * Read-only holder of one goods entry; every field, money included, is a string kept as received,
 * and an unfilled one is null.
 */
package com.fenranor.zslx.bean;

/**
 * A goods row of the home list.
 */
public class HomeGoodDetailsBean {

    private String id;
    private String money;
    private String detail;
    private String img_url;

    public String getId() {
        return id;
    }

    public String getMoney() {
        return money;
    }

    public String getDetail() {
        return detail;
    }

    public String getImg_url() {
        return img_url;
    }
}
