package com.tencent.imsdk.v2;

import com.tencent.imsdk.message.MessageBaseElement;

/**
 * Stand-in for the Tencent IM SDK: a file element.
 */
public class V2TIMFileElem extends V2TIMElem {
    String path;
    String fileName;
    String uuid;
    int fileSize;

    public V2TIMFileElem() {
    }

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUUID() {
        return uuid;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void downloadFile(String savePath, V2TIMDownloadCallback callback) {
        MediaTransfers.download(getUUID(), MessageBaseElement.UUID_TYPE_FILE, null, savePath, callback);
    }

    public void getUrl(V2TIMValueCallback<String> callback) {
        MediaTransfers.url(getUUID(), MessageBaseElement.UUID_TYPE_FILE, null, callback);
    }
}
