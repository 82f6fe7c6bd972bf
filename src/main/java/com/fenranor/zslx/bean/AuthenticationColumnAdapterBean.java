package com.fenranor.zslx.bean;

/**
 * A row of the authentication centre: its name and whether it is done (1).
 */
public class AuthenticationColumnAdapterBean {

    private String authenticationType;
    private int authenticationSuccess;

    public AuthenticationColumnAdapterBean(String authenticationType, int authenticationSuccess) {
        this.authenticationType = authenticationType;
        this.authenticationSuccess = authenticationSuccess;
    }

    public String getAuthenticationType() {
        return authenticationType;
    }

    public int getAuthenticationSuccess() {
        return authenticationSuccess;
    }
}
