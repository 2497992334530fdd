package com.tencent.imsdk.v2;

import com.tencent.imsdk.common.IMCallback;
import com.tencent.imsdk.message.DownloadParam;
import com.tencent.imsdk.message.DownloadProgressInfo;
import com.tencent.imsdk.message.MessageCenter;

/**
 * Part of the Tencent IM SDK stand-in: the downloads and URL lookups
 * of the media elements, through the stand-in's MessageCenter.
 */
final class MediaTransfers {
    private MediaTransfers() {
    }

    static void download(String uuid, int uuidType, String url, String savePath, V2TIMDownloadCallback callback) {
        DownloadParam param = new DownloadParam();
        param.setUuid(uuid);
        param.setUuidType(uuidType);
        param.setDownloadUrl(url);
        param.setFileSavePath(savePath);
        MessageCenter.getInstance().downloadMessageElement(param,
                new IMCallback<DownloadProgressInfo>(new V2TIMValueCallback<DownloadProgressInfo>() {
                    @Override
                    public void onSuccess(DownloadProgressInfo info) {
                        if (callback != null) {
                            callback.onProgress(new V2TIMElem.V2ProgressInfo(info.getCurrentSize(), info.getTotalSize()));
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                        // The result callback reports failures.
                    }
                }),
                new IMCallback<Object>(new V2TIMCallback() {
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
                }));
    }

    static void url(String uuid, int uuidType, String url, V2TIMValueCallback<String> callback) {
        if (callback == null) {
            return;
        }
        DownloadParam param = new DownloadParam();
        param.setUuid(uuid);
        param.setUuidType(uuidType);
        param.setDownloadUrl(url);
        MessageCenter.getInstance().getDownloadUrl(param, new IMCallback<String>(callback));
    }
}
