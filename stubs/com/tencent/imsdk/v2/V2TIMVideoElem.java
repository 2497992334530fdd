package com.tencent.imsdk.v2;

import com.tencent.imsdk.message.MessageBaseElement;

/**
 * Stand-in for the Tencent IM SDK: a video element with its snapshot.
 */
public class V2TIMVideoElem extends V2TIMElem {
    String videoPath;
    String videoUUID;
    int videoSize;
    int duration;
    String snapshotPath;
    String snapshotUUID;
    int snapshotSize;
    int snapshotWidth;
    int snapshotHeight;

    public V2TIMVideoElem() {
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getVideoUUID() {
        return videoUUID;
    }

    public int getVideoSize() {
        return videoSize;
    }

    /**
     * Seconds.
     */
    public int getDuration() {
        return duration;
    }

    public void downloadVideo(String savePath, V2TIMDownloadCallback callback) {
        MediaTransfers.download(getVideoUUID(), MessageBaseElement.UUID_TYPE_VIDEO, null, savePath, callback);
    }

    public void getVideoUrl(V2TIMValueCallback<String> callback) {
        MediaTransfers.url(getVideoUUID(), MessageBaseElement.UUID_TYPE_VIDEO, null, callback);
    }

    public String getSnapshotPath() {
        return snapshotPath;
    }

    public String getSnapshotUUID() {
        return snapshotUUID;
    }

    public int getSnapshotSize() {
        return snapshotSize;
    }

    public int getSnapshotWidth() {
        return snapshotWidth;
    }

    public int getSnapshotHeight() {
        return snapshotHeight;
    }

    public void downloadSnapshot(String savePath, V2TIMDownloadCallback callback) {
        MediaTransfers.download(getSnapshotUUID(), MessageBaseElement.UUID_TYPE_VIDEO_THUMB, null, savePath, callback);
    }

    public void getSnapshotUrl(V2TIMValueCallback<String> callback) {
        MediaTransfers.url(getSnapshotUUID(), MessageBaseElement.UUID_TYPE_VIDEO_THUMB, null, callback);
    }
}
