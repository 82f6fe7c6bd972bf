package com.fenranor.zslx.bean;

/**
 * Latest app version: version name, package address, what is new.
 */
public class VersionUpdataBean {

    private String version;
    private String url;
    private String content;

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }
}
