/*
 * Upload descriptor for an image that also carries its width and height. Unlike the audio and
 * video variants, it passes a content type to the parent: the image type is detected from the file
 * at localPath and mapped to a MIME string by UploadInfoBean.getMimeType.
 */
package com.evdarex.datacenter.repository.beans;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.evdarex.centralhub.services.upload.UploadInfoBean;

public class UploadInfoImageBean extends UploadInfoBean{
    private final int mWidth;
    private final int mHeight;

    public UploadInfoImageBean(String localPath, int width, int height) {
        this(localPath, FileUtils.getFileName(localPath), width, height);
    }

    public UploadInfoImageBean(String localPath, String fileName, int width, int height) {
        // Type detection reads the file at localPath, so the path must name the image being
        // uploaded when this constructor runs.
        this(localPath, fileName, UploadInfoBean.getMimeType(ImageUtils.getImageType(localPath).getValue()), width, height);
    }

    /**
     * Private, so callers cannot pass their own content type.
     */
    private UploadInfoImageBean(String localPath, String fileName, String contentType, int width, int height) {
        super(localPath, fileName, contentType);
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
