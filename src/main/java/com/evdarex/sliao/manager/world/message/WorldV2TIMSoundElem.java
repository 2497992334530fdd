/*
 * Presents a sound entry of a world server message as an IM SDK sound element. It holds the UUID,
 * data size, duration, download flag and URL that WorldV2TIMMessage.getElem passed in. getNextElem
 * moves forward through the owning message's body by index. downloadSound and getUrl fill a
 * DownloadParam from the stored fields and pass it to the SDK's MessageCenter, whose results come
 * back through callbacks. Every field is final and set once in the constructor.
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
import com.tencent.imsdk.v2.V2TIMSoundElem;
import com.tencent.imsdk.v2.V2TIMValueCallback;

public class WorldV2TIMSoundElem extends V2TIMSoundElem {
    /**
     * The owning message and this element's position in its body let getNextElem rebuild the
     * following element on demand.
     */
    private final WorldV2TIMMessage message;
    private final int elemIndex;

    /**
     * getElem sets this to the MD5 digest of the download URL, so the same URL always gives the
     * same UUID.
     */
    private final String UUID;
    private final int dataSize;
    /**
     * Taken from the server content's second value by getElem.
     */
    private final int duration;
    private final int downloadFlag;
    private final String downloadUrl;

    public WorldV2TIMSoundElem(WorldV2TIMMessage message, int elemIndex, String uuid, int dataSize, int duration, int downloadFlag, String downloadUrl) {
        this.message = message;
        this.elemIndex = elemIndex;
        this.UUID = uuid;
        this.dataSize = dataSize;
        this.duration = duration;
        this.downloadFlag = downloadFlag;
        this.downloadUrl = downloadUrl;
    }

    @Override
    public V2TIMElem getNextElem() {
        // A new element is built on every call. It is null when the index passes the end of the
        // body, or when the next entry's type string has no mapping in getElem.
        return message == null ? null : message.getElem(elemIndex + 1);
    }

    @Override
    public String getUUID() {
        return UUID;
    }

    @Override
    public int getDataSize() {
        return dataSize;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public void downloadSound(String savePath, final V2TIMDownloadCallback v2TIMDownloadCallback) {
        DownloadParam param = new DownloadParam();
        param.setDownloadFlag(downloadFlag);
        param.setDownloadUrl(downloadUrl);
        param.setUuid(getUUID());
        param.setUuidType(MessageBaseElement.UUID_TYPE_AUDIO);
        // Sound uses a fixed business ID of 1, unlike file elements, which use the URL's hashCode.
        // getUrl sends the same value.
        param.setBusinessID(1);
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
            callback.onSuccess(downloadUrl);
        } else {
            // For any other flag the SDK is asked for the URL by UUID. The stored download URL is
            // not put into this param; only the flag, UUID, type and business ID are.
            DownloadParam param = new DownloadParam();
            param.setDownloadFlag(downloadFlag);
            param.setUuid(getUUID());
            // URL lookup uses the audio UUID type, as downloadSound does.
            param.setUuidType(MessageBaseElement.UUID_TYPE_AUDIO);
            param.setBusinessID(1);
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
