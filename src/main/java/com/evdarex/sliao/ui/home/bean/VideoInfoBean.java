/*
 * Carries a picked video's file name, local path, duration and pixel size through plain getters
 * and setters, with no checks on the values.
 */
package com.evdarex.sliao.ui.home.bean;

/**
 * A video picked for a moment: its file, size and duration in milliseconds.
 */
public class VideoInfoBean {
    private String fileName;
    private String localPath;
    private long mDuration;
    private int mWidth;
    private int mHeight;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * The accessor names keep the m prefix of the fields, as in getmDuration, getmWidth and
     * getmHeight, so callers must use them as spelled.
     */
    public long getmDuration() {
        return mDuration;
    }

    public void setmDuration(long mDuration) {
        this.mDuration = mDuration;
    }

    public int getmWidth() {
        return mWidth;
    }

    public void setmWidth(int mWidth) {
        this.mWidth = mWidth;
    }

    public int getmHeight() {
        return mHeight;
    }

    public void setmHeight(int mHeight) {
        this.mHeight = mHeight;
    }
}
