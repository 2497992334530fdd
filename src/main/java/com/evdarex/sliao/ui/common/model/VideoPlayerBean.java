/*
 * Carries a video's owner id, type, stored path, dimensions and save permission between screens as
 * a Parcelable. The path is kept raw: setUrl stores whatever it is given and getVUrl returns it
 * unchanged. getUrl resolves it into a full address through IResourcePathProvider on every call.
 * Only the raw path is parcelled.
 */
package com.evdarex.sliao.ui.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.resource.IResourcePathProvider;

public class VideoPlayerBean implements Parcelable {
    private long userId;
    private int type;
    private String url;
    private int width;
    private int height;
    private boolean canSave;

    public VideoPlayerBean() {
    }

    /**
     * Fields are read in the order writeToParcel writes them: a long, an int, a string, two ints,
     * then a byte. Changing either side alone shifts every later field.
     */
    protected VideoPlayerBean(Parcel in) {
        userId = in.readLong();
        type = in.readInt();
        url = in.readString();
        width = in.readInt();
        height = in.readInt();
        // canSave travels as a byte, 1 for true and 0 for false; any nonzero byte reads back as
        // true.
        canSave = in.readByte() != 0;
    }

    public static final Creator<VideoPlayerBean> CREATOR = new Creator<VideoPlayerBean>() {
        @Override
        public VideoPlayerBean createFromParcel(Parcel in) {
            return new VideoPlayerBean(in);
        }

        @Override
        public VideoPlayerBean[] newArray(int size) {
            return new VideoPlayerBean[size];
        }
    };

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The full URL is resolved on each call rather than stored, so parcelling never carries the
     * resolved form.
     */
    public String getUrl() {
        return CentralHub.getService(IResourcePathProvider.class).buildVideoFullUrl(url);
    }

    public String getVUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isCanSave() {
        return canSave;
    }

    public void setCanSave(boolean canSave) {
        this.canSave = canSave;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
        dest.writeInt(type);
        dest.writeString(url);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeByte((byte) (canSave ? 1 : 0));
    }
}
