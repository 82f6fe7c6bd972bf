package com.fenranor.zslx.bean;

/**
 * A push item of the home page; jump_url is the page it opens.
 */
public class HomePushDetailsBean {

    private String detail;
    private String img_url;
    private String jump_url;

    public String getDetail() {
        return detail;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getJump_url() {
        return jump_url;
    }
}
