package com.tencent.imsdk.message;

/**
 * Stand-in for the Tencent IM SDK's internal download request: which
 * stored media (uuid, kind, business id) or which URL to fetch, and where to save it.
 */
public class DownloadParam {
    private String uuid;
    private int uuidType;
    private int businessID;
    private int downloadFlag;
    private String downloadUrl;
    private String fileSavePath;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setUuidType(int uuidType) {
        this.uuidType = uuidType;
    }

    public void setBusinessID(int businessID) {
        this.businessID = businessID;
    }

    public void setDownloadFlag(int downloadFlag) {
        this.downloadFlag = downloadFlag;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }
}
