/*
 * Describes a task by id, type, content kind, description and end time. Int constants for the type
 * and the content kind are grouped by IntDef annotations.
 */
package com.evdarex.datacenter.notify.base;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TaskBaseInfo {

    private long id;
    private int type;
    private int contentType;
    private String desc;
    private long endTime;

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getContentType() {
        return contentType;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEndTime() {
        return endTime;
    }

    @IntDef({TYPE_DAILY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {

    }

    /**
     * TYPE_DAILY and CONTENT_TYPE_IMAGE both equal 0, which is also an int field's default, so a
     * new TaskBaseInfo reads as a daily image task until its fields are set.
     */
    @IntDef({CONTENT_TYPE_IMAGE, CONTENT_TYPE_VIDEO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ContentType {

    }

    /**
     * 日常任务
     */
    public static final int TYPE_DAILY = 0;

    /**
     * 图片
     */
    public static final int CONTENT_TYPE_IMAGE = 0;
    /**
     * 视频
     */
    public static final int CONTENT_TYPE_VIDEO = 1;
}
