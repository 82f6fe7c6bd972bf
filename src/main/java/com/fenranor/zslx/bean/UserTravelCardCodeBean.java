package com.fenranor.zslx.bean;

/**
 * One code of a travel card.
 */
public class UserTravelCardCodeBean {

    private String travel_code;

    public String getTravel_code() {
        return travel_code;
    }
}
