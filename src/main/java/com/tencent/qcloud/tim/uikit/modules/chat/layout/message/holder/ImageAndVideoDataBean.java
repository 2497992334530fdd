/*
 * Adapts a chat message to the preview library's thumbnail interface, carrying the message ID and
 * the on-screen bounds that the library reads.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.graphics.Rect;
import android.os.Parcel;

import com.previewlibrary.enitity.IThumbViewInfo;

public class ImageAndVideoDataBean implements IThumbViewInfo {
    private String msgId;
    private Rect bounds;

    public ImageAndVideoDataBean() {
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    @Override
    public Rect getBounds() {
        return bounds;
    }

    /**
     * Returns the message ID in place of a URL, so the preview receives this ID through getUrl.
     */
    @Override
    public String getUrl() {
        return msgId;
    }

    /**
     * Always null; no separate video address is carried.
     */
    @Override
    public String getVideoUrl() {
        return null;
    }

    /**
     * Reads msgId and then bounds, matching writeToParcel; bounds uses Rect's class loader and may
     * come back null.
     */
    private ImageAndVideoDataBean(Parcel in) {
        msgId = in.readString();
        bounds = in.readParcelable(Rect.class.getClassLoader());
    }

    public static final Creator<ImageAndVideoDataBean> CREATOR = new Creator<ImageAndVideoDataBean>() {
        @Override
        public ImageAndVideoDataBean createFromParcel(Parcel in) {
            return new ImageAndVideoDataBean(in);
        }

        @Override
        public ImageAndVideoDataBean[] newArray(int size) {
            return new ImageAndVideoDataBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgId);
        dest.writeParcelable(bounds, flags);
    }
}
