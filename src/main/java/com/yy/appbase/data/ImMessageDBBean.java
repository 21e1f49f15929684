package com.yy.appbase.data;

/**
 * A row of the IM message table.
 */
public class ImMessageDBBean {
    private final long uid;
    private final int contentType;
    private final String content;

    public ImMessageDBBean(long uid, int contentType, String content) {
        this.uid = uid;
        this.contentType = contentType;
        this.content = content;
    }

    /**
     * The sender.
     */
    public long getUid() {
        return uid;
    }

    /**
     * 2 for an image, whose content is its URL.
     */
    public int getContentType() {
        return contentType;
    }

    public String getContent() {
        return content;
    }
}
