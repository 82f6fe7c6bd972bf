/*
 * Carries the server's per-step authentication flags as ints. With no constructor or setters,
 * every field stays 0, that is not done, until the response fills it in.
 */
package com.fenranor.zslx.bean;

/**
 * The five authentication steps; 1 = done.
 */
public class AuthenticationColumnBean {

    private int real_name_status;
    private int info_status;
    private int img_status;
    private int operator_status;
    private int sesame_status;

    public int getReal_name_status() {
        return real_name_status;
    }

    public int getInfo_status() {
        return info_status;
    }

    public int getImg_status() {
        return img_status;
    }

    public int getOperator_status() {
        return operator_status;
    }

    public int getSesame_status() {
        return sesame_status;
    }
}
