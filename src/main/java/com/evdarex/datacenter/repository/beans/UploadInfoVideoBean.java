/*
 * Upload descriptor for a video that adds width, height and duration, all fixed at construction.
 * The shorter constructor takes the file name from localPath. No content type is handed to the
 * parent constructor, unlike the image variant.
 */
package com.evdarex.datacenter.repository.beans;

import com.blankj.utilcode.util.FileUtils;
import com.evdarex.centralhub.services.upload.UploadInfoBean;

public class UploadInfoVideoBean extends UploadInfoBean{
    private final int mWidth;
    private final int mHeight;
    private final long mDuration;

    public UploadInfoVideoBean(String localPath, int width, int height, long duration) {
        this(localPath, FileUtils.getFileName(localPath), width, height, duration);
    }

    public UploadInfoVideoBean(String localPath, String fileName, int width, int height, long duration) {
        super(localPath, fileName);
        mWidth = width;
        mHeight = height;
        mDuration = duration;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public long getDuration() {
        return mDuration;
    }
}
