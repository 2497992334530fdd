/*
 * Presents one video element of a world message from values supplied up front rather than read
 * from native SDK data. Getters return the constructor's values, and each download or URL request
 * rebuilds a DownloadParam from them and hands it to the SDK's MessageCenter. Video and snapshot
 * requests mirror each other, differing in flag, URL, UUID and UUID type. MessageCenter results
 * arrive through IMCallback wrappers, which pass them to local adapters that turn progress and
 * completion into calls on the caller's V2TIMDownloadCallback. getNextElem walks the owning
 * message by index.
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
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.imsdk.v2.V2TIMVideoElem;

/**
 * 世界消息中的v2timVideoElem
 */
public class WorldV2TIMVideoElem extends V2TIMVideoElem {

    /**
     * Owning message, used only to find the following element; when null, getNextElem returns
     * null.
     */
    private final WorldV2TIMMessage message;
    /**
     * Position of this element in the owning message; index 0 makes getNextElem ask the message
     * for element 1.
     */
    private final int elemIndex;
    private final String videoUUID;
    private final int videoSize;
    private final int duration;
    /**
     * Passed to MessageCenter with every video request; a value of 2 makes getVideoUrl return
     * videoDownloadUrl without a request.
     */
    private final int videoDownloadFlag;
    /**
     * Besides being the download URL, its hash code is the business ID for all four download and
     * URL methods, snapshot ones included.
     */
    private final String videoDownloadUrl;
    private final String snapshotUUID;
    private final int snapshotSize;
    private final int snapshotWidth;
    private final int snapshotHeight;
    private final int snapshotDownloadFlag;
    private final String snapshotDownloadUrl;

    public WorldV2TIMVideoElem(
            WorldV2TIMMessage message,
            int elemIndex,
            String videoUUID,
            int videoSize,
            int duration,
            int videoDownloadFlag,
            String videoDownloadUrl,
            String snapshotUUID,
            int snapshotSize,
            int snapshotWidth,
            int snapshotHeight,
            int snapshotDownloadFlag,
            String snapshotDownloadUrl
    ) {
        this.message = message;
        this.elemIndex = elemIndex;
        this.videoUUID = videoUUID;
        this.videoSize = videoSize;
        this.duration = duration;
        this.videoDownloadFlag = videoDownloadFlag;
        this.videoDownloadUrl = videoDownloadUrl;
        this.snapshotUUID = snapshotUUID;
        this.snapshotSize = snapshotSize;
        this.snapshotWidth = snapshotWidth;
        this.snapshotHeight = snapshotHeight;
        this.snapshotDownloadFlag = snapshotDownloadFlag;
        this.snapshotDownloadUrl = snapshotDownloadUrl;
    }

    @Override
    public V2TIMElem getNextElem() {
        if (message == null) {
            return null;
        }
        // Range checking for elemIndex + 1 is left to WorldV2TIMMessage.getElem.
        return message.getElem(elemIndex + 1);
    }

    @Override
    public String getVideoUUID() {
        return this.videoUUID;
    }

    @Override
    public int getVideoSize() {
        return this.videoSize;
    }

    @Override
    public int getDuration() {
        return this.duration;
    }

    @Override
    public void downloadVideo(String savePath, V2TIMDownloadCallback callback) {
        DownloadParam downloadParam = new DownloadParam();
        downloadParam.setDownloadFlag(this.videoDownloadFlag);
        downloadParam.setDownloadUrl(this.videoDownloadUrl);
        downloadParam.setUuid(getVideoUUID());
        downloadParam.setUuidType(MessageBaseElement.UUID_TYPE_VIDEO);
        // String.hashCode is deterministic, so every request for the same URL carries the same
        // business ID.
        downloadParam.setBusinessID(this.videoDownloadUrl.hashCode());
        downloadParam.setFileSavePath(savePath);
        // MessageCenter reports progress as a value callback; each report's current and total
        // sizes become a V2ProgressInfo sent as onProgress, not as completion.
        V2TIMValueCallback<DownloadProgressInfo> progressInfoV2TIMValueCallback = new V2TIMValueCallback<DownloadProgressInfo>() {
            @Override
            public void onSuccess(DownloadProgressInfo info) {
                V2ProgressInfo v2Info = new V2ProgressInfo(info.getCurrentSize(), info.getTotalSize());
                // A null caller callback still lets the download run; its progress and result are
                // then dropped.
                if (callback != null) {
                    callback.onProgress(v2Info);
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }
        };
        // Completion adapter: final success or failure of the download reaches the caller's
        // onSuccess or onError.
        V2TIMCallback v2TIMCallback = new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }
        };
        // The first IMCallback carries progress and the second the final result; the overrides
        // only call super, so the base IMCallback's forwarding to the wrapped adapters does the
        // work.
        MessageCenter.getInstance().downloadMessageElement(
                downloadParam,
                new IMCallback<DownloadProgressInfo>(progressInfoV2TIMValueCallback) {
                    @Override
                    public void success(DownloadProgressInfo progressInfo) {
                        super.success(progressInfo);
                    }

                    @Override
                    public void fail(int code, String desc) {
                        super.fail(code, desc);
                    }
                },
                new IMCallback<Object>(v2TIMCallback) {
                    @Override
                    public void success(Object object) {
                        super.success(object);
                    }

                    @Override
                    public void fail(int code, String desc) {
                        super.fail(code, desc);
                    }
                });
    }

    @Override
    public void getVideoUrl(V2TIMValueCallback<String> callback) {
        // Without a callback there is nowhere to deliver a URL, so no request is made.
        if (callback == null) {
            return;
        }
        // With flag 2 the stored URL is handed back at once, synchronously on the caller's thread.
        if (this.videoDownloadFlag == 2) {
            callback.onSuccess(this.videoDownloadUrl);
        } else {
            // Any other flag asks MessageCenter for the URL; no save path or URL is set because
            // only a URL lookup is made.
            DownloadParam param = new DownloadParam();
            param.setDownloadFlag(this.videoDownloadFlag);
            param.setUuid(this.getVideoUUID());
            param.setUuidType(MessageBaseElement.UUID_TYPE_VIDEO);
            param.setBusinessID(this.videoDownloadUrl.hashCode());
            // The caller's callback is wrapped directly, so success delivers the URL and failure
            // the SDK's code and description.
            MessageCenter.getInstance().getDownloadUrl(param, new IMCallback<String>(callback) {
                @Override
                public void success(String url) {
                    super.success(url);
                }

                @Override
                public void fail(int code, String desc) {
                    super.fail(code, desc);
                }
            });
        }
    }

    @Override
    public String getSnapshotUUID() {
        return this.snapshotUUID;
    }

    @Override
    public int getSnapshotSize() {
        return this.snapshotSize;
    }

    @Override
    public int getSnapshotWidth() {
        return this.snapshotWidth;
    }

    @Override
    public int getSnapshotHeight() {
        return this.snapshotHeight;
    }

    /**
     * Same flow as downloadVideo, but with the snapshot's flag, URL and UUID and the video-thumb
     * UUID type.
     */
    @Override
    public void downloadSnapshot(String savePath, V2TIMDownloadCallback callback) {
        DownloadParam downloadParam = new DownloadParam();
        downloadParam.setDownloadFlag(this.snapshotDownloadFlag);
        downloadParam.setDownloadUrl(this.snapshotDownloadUrl);
        downloadParam.setUuid(this.snapshotUUID);
        downloadParam.setUuidType(MessageBaseElement.UUID_TYPE_VIDEO_THUMB);
        // The business ID comes from the video URL's hash, so a video and its snapshot share one
        // ID.
        downloadParam.setBusinessID(this.videoDownloadUrl.hashCode());
        downloadParam.setFileSavePath(savePath);
        V2TIMValueCallback<DownloadProgressInfo> progressInfoV2TIMValueCallback = new V2TIMValueCallback<DownloadProgressInfo>() {
            @Override
            public void onSuccess(DownloadProgressInfo info) {
                V2ProgressInfo v2Info = new V2ProgressInfo(info.getCurrentSize(), info.getTotalSize());
                if (callback != null) {
                    callback.onProgress(v2Info);
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }
        };
        V2TIMCallback v2TIMCallback = new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }
        };
        MessageCenter.getInstance().downloadMessageElement(
                downloadParam,
                new IMCallback<DownloadProgressInfo>(progressInfoV2TIMValueCallback) {
                    @Override
                    public void success(DownloadProgressInfo progressInfo) {
                        super.success(progressInfo);
                    }

                    @Override
                    public void fail(int code, String desc) {
                        super.fail(code, desc);
                    }
                },
                new IMCallback<Object>(v2TIMCallback) {
                    @Override
                    public void success(Object object) {
                        super.success(object);
                    }

                    @Override
                    public void fail(int code, String desc) {
                        super.fail(code, desc);
                    }
                });
    }

    @Override
    public void getSnapshotUrl(V2TIMValueCallback<String> callback) {
        if (callback == null) {
            return;
        }
        // As in getVideoUrl, flag 2 returns the stored snapshot URL without asking MessageCenter.
        if (this.snapshotDownloadFlag == 2) {
            callback.onSuccess(this.snapshotDownloadUrl);
        } else {
            DownloadParam param = new DownloadParam();
            param.setDownloadFlag(this.snapshotDownloadFlag);
            param.setUuid(this.getSnapshotUUID());
            param.setUuidType(MessageBaseElement.UUID_TYPE_VIDEO_THUMB);
            // Uses the video URL's hash, matching downloadSnapshot.
            param.setBusinessID(this.videoDownloadUrl.hashCode());
            MessageCenter.getInstance().getDownloadUrl(param, new IMCallback<String>(callback) {
                @Override
                public void success(String url) {
                    super.success(url);
                }

                @Override
                public void fail(int code, String desc) {
                    super.fail(code, desc);
                }
            });
        }
    }
}
