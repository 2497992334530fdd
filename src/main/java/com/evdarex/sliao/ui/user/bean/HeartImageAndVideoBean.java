/*
 * Holds one image or video entry for a preview viewer: raw image and video paths, size, like count
 * and state, id, type, on-screen bounds, and whether the paths are local. getUrl and getVideoUrl
 * return paths unchanged for local items and pass them through the resource path provider for
 * remote ones. The class is parcelled by hand, with the Parcel constructor and writeToParcel
 * listing fields in the same order and CREATOR rebuilding instances through that constructor.
 */
package com.evdarex.sliao.ui.user.bean;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.blankj.utilcode.util.ScreenUtils;
import com.previewlibrary.enitity.IThumbViewInfo;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.resource.IResourcePathProvider;

public class HeartImageAndVideoBean implements IThumbViewInfo {
    private String iUrl;
    private String vUrl;
    private int width;
    private int height;
    /**
     * Screen rectangle reported through getBounds; it can be null and is parcelled as a nullable
     * Parcelable.
     */
    private Rect itemBonds;

    private int thumbNum;
    private long id;
    private int type;
    private boolean selfIsLike;
    /**
     * Chooses between returning stored paths as-is and building full URLs through the provider.
     */
    private boolean isLocalUrl;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getThumbNum() {
        return thumbNum;
    }

    public void setThumbNum(int thumbNum) {
        this.thumbNum = thumbNum;
    }

    public boolean isSelfIsLike() {
        return selfIsLike;
    }

    public void setSelfIsLike(boolean selfIsLike) {
        this.selfIsLike = selfIsLike;
    }

    public String getiUrl() {
        return iUrl;
    }

    public void setiUrl(String iUrl) {
        this.iUrl = iUrl;
    }

    public String getvUrl() {
        return vUrl;
    }

    public void setvUrl(String vUrl) {
        this.vUrl = vUrl;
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

    @Override
    public String getUrl() {
        if (isLocalUrl) {
            // A local item with an empty iUrl returns vUrl itself, so a video file stands in as
            // its own thumbnail source.
            return TextUtils.isEmpty(iUrl) ? vUrl : iUrl;
        } else {
            IResourcePathProvider provider = CentralHub.getService(IResourcePathProvider.class);
            // Remote: an empty iUrl yields the video's snapshot URL; otherwise the image URL is
            // built for the current screen width and height.
            return TextUtils.isEmpty(iUrl) ? provider.buildVideoSnapshotFullUrl(vUrl) : provider.buildImageFullUrl(iUrl, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
        }

    }

    @Override
    public Rect getBounds() {
        return itemBonds;
    }

    @Override
    public String getVideoUrl() {
        // Local items return vUrl unchanged; remote ones get the provider's full video URL.
        return isLocalUrl ? vUrl : CentralHub.getService(IResourcePathProvider.class).buildVideoFullUrl(vUrl);
    }

    public void setItemBonds(Rect rect) {
        this.itemBonds = rect;
    }

    public Rect getItemBonds() {
        return itemBonds;
    }

    public HeartImageAndVideoBean() {

    }

    public void setLocalUrl(boolean isLocalUrl) {
        this.isLocalUrl = isLocalUrl;
    }

    public boolean isLocalUrl() {
        return isLocalUrl;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; booleans come back as non-zero
     * ints, so any new field must be added at the same position on both sides.
     */
    public HeartImageAndVideoBean(Parcel in) {
        this.iUrl = in.readString();
        this.vUrl = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();

        this.thumbNum = in.readInt();
        this.id = in.readLong();
        this.type = in.readInt();
        this.selfIsLike = in.readInt() != 0;

        this.itemBonds = in.readParcelable(Rect.class.getClassLoader());

        this.isLocalUrl = in.readInt() != 0;
    }



    public static final Parcelable.Creator<HeartImageAndVideoBean> CREATOR =
            new Parcelable.Creator<HeartImageAndVideoBean>() {
                @Override
                public HeartImageAndVideoBean createFromParcel(Parcel in) {
                    return new HeartImageAndVideoBean(in);
                }

                @Override
                public HeartImageAndVideoBean[] newArray(int size) {
                    return new HeartImageAndVideoBean[size];
                }
            };

    /**
     * Booleans are written as 1 or 0 to match the int reads in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(iUrl);
        dest.writeString(vUrl);
        dest.writeInt(width);
        dest.writeInt(height);

        dest.writeInt(thumbNum);
        dest.writeLong(id);
        dest.writeInt(type);
        dest.writeInt(selfIsLike ? 1 : 0);

        dest.writeParcelable(itemBonds, flags);

        dest.writeInt(isLocalUrl ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
