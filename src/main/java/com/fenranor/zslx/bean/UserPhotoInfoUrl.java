package com.fenranor.zslx.bean;

/**
 * Stored photo addresses: img2 front, img3 back, img4 liveness; empty = not uploaded.
 */
public class UserPhotoInfoUrl {

    private String img2;
    private String img3;
    private String img4;

    public String getImg2() {
        return img2;
    }

    public String getImg3() {
        return img3;
    }

    public String getImg4() {
        return img4;
    }
}
