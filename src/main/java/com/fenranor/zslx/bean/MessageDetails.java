/*
 * Read-only holder of one message; type and addtime are strings too, so sorting or comparing by
 * them must parse them first.
 */
package com.fenranor.zslx.bean;

/**
 * A message of the message centre.
 */
public class MessageDetails {

    private String type;
    private String title;
    private String content;
    private String addtime;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAddtime() {
        return addtime;
    }
}
