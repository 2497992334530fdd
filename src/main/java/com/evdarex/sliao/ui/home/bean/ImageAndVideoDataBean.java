/*
 * Describes one media item (an image key or a video key, its size and its on-screen bounds) for
 * the preview library's IThumbViewInfo, and parcels it between screens. Keys are turned into full
 * URLs only when getUrl or getVideoUrl is called. Both methods use the resource path provider
 * looked up from CentralHub on each call.
 */
package com.evdarex.sliao.ui.home.bean;

import android.graphics.Rect;
import android.os.Parcel;
import android.text.TextUtils;

import com.blankj.utilcode.util.ScreenUtils;
import com.previewlibrary.enitity.IThumbViewInfo;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.resource.IResourcePathProvider;

public class ImageAndVideoDataBean implements IThumbViewInfo {

    private String iUrl;//图片的key
    private String vUrl;//视频的key
    private int width;
    private int height;
    /**
     * Returned by getBounds so the preview can start from the item's on-screen position.
     */
    private Rect itemBonds;

    public ImageAndVideoDataBean() {
    }

    protected ImageAndVideoDataBean(Parcel in) {
        iUrl = in.readString();
        vUrl = in.readString();
        width = in.readInt();
        height = in.readInt();
        // Rect is itself Parcelable, so its class loader is passed to rebuild it; this read must
        // stay last to match writeToParcel.
        itemBonds = in.readParcelable(Rect.class.getClassLoader());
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

    public Rect getItemBonds() {
        return itemBonds;
    }

    public void setItemBonds(Rect itemBonds) {
        this.itemBonds = itemBonds;
    }

    @Override
    public String getUrl() {
        IResourcePathProvider pathProvider = CentralHub.getService(IResourcePathProvider.class);
        // With no image key, the item is treated as a video and its snapshot URL serves as the
        // picture. Otherwise the image URL is built at the current screen width and height.
        if (TextUtils.isEmpty(iUrl)){
            return pathProvider.buildVideoSnapshotFullUrl(vUrl);
        }else {
            return pathProvider.buildImageFullUrl(iUrl,ScreenUtils.getScreenWidth(),ScreenUtils.getScreenHeight());
        }
    }

    @Override
    public Rect getBounds() {
        return itemBonds;
    }

    @Override
    public String getVideoUrl() {
        IResourcePathProvider pathProvider = CentralHub.getService(IResourcePathProvider.class);
        // Always builds the URL from vUrl, whether or not an image key is set.
        return pathProvider.buildVideoFullUrl(vUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(iUrl);
        dest.writeString(vUrl);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeParcelable(itemBonds, flags);
    }
}
