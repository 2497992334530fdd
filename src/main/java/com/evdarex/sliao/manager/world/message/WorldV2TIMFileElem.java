/*
 * Presents a file entry of a world server message as an IM SDK file element. It holds the name,
 * size, UUID, download flag and URL that WorldV2TIMMessage.getElem extracted. getNextElem moves
 * forward through the owning message's body by index. downloadFile and getUrl both fill a
 * DownloadParam from these fields and pass it to the SDK's MessageCenter, whose results come back
 * through callbacks. Every field is final and set once in the constructor.
 */
package com.evdarex.sliao.manager.world.message;

import com.tencent.imsdk.common.IMCallback;
import com.tencent.imsdk.message.DownloadParam;
import com.tencent.imsdk.message.DownloadProgressInfo;
import com.tencent.imsdk.message.MessageBaseElement;
import com.tencent.imsdk.message.MessageCenter;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMFileElem;
import com.tencent.imsdk.v2.V2TIMValueCallback;

public class WorldV2TIMFileElem extends V2TIMFileElem {
    /**
     * The owning message and this element's position in its body let getNextElem rebuild the
     * following element on demand.
     */
    private final WorldV2TIMMessage message;
    private final int elemIndex;

    /**
     * getElem sets this to the MD5 digest of the URL, so the same URL always gives the same UUID.
     */
    private final String UUID;
    private final String fileName;
    private final int fileSize;
    private final int downloadFlag;
    private final String url;

    public WorldV2TIMFileElem(WorldV2TIMMessage message, int elemIndex, String uuid, String fileName, int fileSize, int downloadFlag, String url) {
        this.message = message;
        this.elemIndex = elemIndex;
        this.UUID = uuid;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.downloadFlag = downloadFlag;
        this.url = url;
    }

    @Override
    public V2TIMElem getNextElem() {
        // A new element is built on every call. It is null when the index passes the end of the
        // body, or when the next entry's type string has no mapping in getElem.
        return message == null ? null : message.getElem(elemIndex + 1);
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public String getUUID() {
        return UUID;
    }

    @Override
    public int getFileSize() {
        return fileSize;
    }

    @Override
    public void downloadFile(String savePath, final V2TIMDownloadCallback v2TIMDownloadCallback) {
        DownloadParam param = new DownloadParam();
        param.setDownloadFlag(downloadFlag);
        param.setDownloadUrl(url);
        param.setUuid(getUUID());
        param.setUuidType(MessageBaseElement.UUID_TYPE_FILE);
        // The business ID is the URL's hashCode, so url must be non-null here. The same URL always
        // maps to the same ID, and getUrl sends the same value.
        param.setBusinessID(url.hashCode());
        param.setFileSavePath(savePath);
        // SDK progress is turned into a V2ProgressInfo of current and total size and passed on.
        // With a null caller callback every report is dropped, but the download is still started.
        V2TIMValueCallback<DownloadProgressInfo> progressCallback = new V2TIMValueCallback<DownloadProgressInfo>() {
            @Override
            public void onSuccess(DownloadProgressInfo downloadProgressInfo) {
                V2TIMElem.V2ProgressInfo v2ProgressInfo = new V2TIMElem.V2ProgressInfo(
                        downloadProgressInfo.getCurrentSize(), downloadProgressInfo.getTotalSize());
                if (v2TIMDownloadCallback != null) {
                    v2TIMDownloadCallback.onProgress(v2ProgressInfo);
                }
            }

            @Override
            public void onError(int i, String s) {
                if (v2TIMDownloadCallback != null) {
                    v2TIMDownloadCallback.onError(i, s);
                }
            }
        };
        // Completion is reported apart from progress. Errors from this wrapper and from the
        // progress wrapper both go to the caller's onError.
        V2TIMCallback resultCallback = new V2TIMCallback() {

            @Override
            public void onSuccess() {
                if (v2TIMDownloadCallback != null) {
                    v2TIMDownloadCallback.onSuccess();
                }
            }

            @Override
            public void onError(int i, String s) {
                if (v2TIMDownloadCallback != null) {
                    v2TIMDownloadCallback.onError(i, s);
                }
            }
        };
        // The IMCallback overrides only call super, so each wrapper keeps its base behaviour for
        // the callback it was built with.
        MessageCenter.getInstance().downloadMessageElement(param, new IMCallback<DownloadProgressInfo>(progressCallback) {
            @Override
            public void success(DownloadProgressInfo downloadProgressInfo) {
                super.success(downloadProgressInfo);
            }

            @Override
            public void fail(int code, String desc) {
                super.fail(code, desc);
            }
        }, new IMCallback(resultCallback) {
            @Override
            public void success(Object data) {
                super.success(data);
            }

            @Override
            public void fail(int code, String desc) {
                super.fail(code, desc);
            }
        });
    }

    @Override
    public void getUrl(V2TIMValueCallback<String> callback) {
        // With no callback there is nothing to report to, so no lookup is made.
        if (callback == null) {
            return;
        }
        // Flag 2: the stored URL can be handed out directly.
        if (downloadFlag == 2) {
            callback.onSuccess(url);
        } else {
            // For any other flag the SDK is asked for the URL by UUID. The stored URL is not put
            // into this param; only the flag, UUID, type and business ID are.
            DownloadParam param = new DownloadParam();
            param.setDownloadFlag(downloadFlag);
            param.setUuid(getUUID());
            param.setUuidType(MessageBaseElement.UUID_TYPE_FILE);
            param.setBusinessID(url.hashCode());
            MessageCenter.getInstance().getDownloadUrl(param, new IMCallback<String>(callback) {
                @Override
                public void success(String s) {
                    super.success(s);
                }

                @Override
                public void fail(int code, String desc) {
                    super.fail(code, desc);
                }
            });
        }
    }
}
