/*
 * Holder whose type and content are read-only, while arrangeType alone has a setter so it can be
 * filled after the reply is built.
 */
package com.evdarex.datacenter.http.modules.business.voice.im.club.beans;

/**
 * The next adventure task of a club; the arrange type is set by the Api from whether content is
 * given.
 */
public class NextTaskInfoBean {
    /**
     * Zero until setArrangeType is called.
     */
    private int arrangeType;
    private int type;
    private String content;

    public void setArrangeType(int arrangeType) {
        this.arrangeType = arrangeType;
    }

    public int getArrangeType() {
        return arrangeType;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
