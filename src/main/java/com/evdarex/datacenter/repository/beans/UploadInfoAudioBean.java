/*
 * Extends the shared upload descriptor with an audio duration that is set once at construction.
 * The two-argument constructor takes the file name from the local path before delegating.
 */
package com.evdarex.datacenter.repository.beans;

import com.blankj.utilcode.util.FileUtils;
import com.evdarex.centralhub.services.upload.UploadInfoBean;

public class UploadInfoAudioBean extends UploadInfoBean{
    private final long mDuration;

    public UploadInfoAudioBean(String localPath, long duration) {
        this(localPath, FileUtils.getFileName(localPath), duration);
    }

    public UploadInfoAudioBean(String localPath, String fileName, long duration) {
        super(localPath, fileName);
        mDuration = duration;
    }

    public long getDuration() {
        return mDuration;
    }
}
