/*
 * Read-only holder of one order row; order_status is its only int and reads 0 when the response
 * leaves it out, while the string fields read null.
 */
package com.fenranor.zslx.bean;

/**
 * An order of the order list.
 */
public class OrderDetails {

    private String id;
    private String imgurl;
    private String detail;
    private String addtime;
    private int order_status;

    public String getId() {
        return id;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getDetail() {
        return detail;
    }

    public String getAddtime() {
        return addtime;
    }

    public int getOrder_status() {
        return order_status;
    }
}
