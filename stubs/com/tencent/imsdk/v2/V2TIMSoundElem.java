package com.tencent.imsdk.v2;

import com.tencent.imsdk.message.MessageBaseElement;

/**
 * Stand-in for the Tencent IM SDK: a voice element.
 */
public class V2TIMSoundElem extends V2TIMElem {
    String path;
    String uuid;
    int dataSize;
    int duration;

    public V2TIMSoundElem() {
    }

    public String getPath() {
        return path;
    }

    public String getUUID() {
        return uuid;
    }

    public int getDataSize() {
        return dataSize;
    }

    /**
     * Seconds.
     */
    public int getDuration() {
        return duration;
    }

    public void downloadSound(String savePath, V2TIMDownloadCallback callback) {
        MediaTransfers.download(getUUID(), MessageBaseElement.UUID_TYPE_AUDIO, null, savePath, callback);
    }

    public void getUrl(V2TIMValueCallback<String> callback) {
        MediaTransfers.url(getUUID(), MessageBaseElement.UUID_TYPE_AUDIO, null, callback);
    }
}
