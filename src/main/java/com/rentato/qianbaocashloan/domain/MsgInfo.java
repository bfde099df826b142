/*
 * One message or notice. readStatus is the only field with a setter, so a list can mark an item as
 * read locally without reloading it.
 */
package com.rentato.qianbaocashloan.domain;

/**
 * 消息/公告
 */
public class MsgInfo {
    private String messageNo;
    private String title;
    private String content;
    private String contentType;
    private String effectiveTime;
    private String readStatus;

    public String getMessageNo() {
        return messageNo;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getContentType() {
        return contentType;
    }

    public String getEffectiveTime() {
        return effectiveTime;
    }

    public String getReadStatus() {
        return readStatus;
    }

    /**
     * Changes only this object; nothing here sends the new status to the server.
     */
    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }
}
