package com.tencent.imsdk.v2;

/**
 * Stand-in for the Tencent IM SDK: the result of sending a message,
 * with the upload progress in percent.
 */
public interface V2TIMSendCallback<T> extends V2TIMValueCallback<T> {
    void onProgress(int progress);
}
