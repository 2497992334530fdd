/*
 * Image element of a world message. WorldV2TIMMessage.getElem fills its list of image variants
 * through setImageList, and getNextElem moves on to the owning message's next body entry.
 */
package com.evdarex.sliao.manager.world.message;

import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMImageElem;

import java.util.ArrayList;
import java.util.List;

public class WorldV2TIMImageElem extends V2TIMImageElem {
    private final WorldV2TIMMessage message;
    private final int elemIndex;
    /**
     * Stays null until setImageList is called.
     */
    private List<V2TIMImageElem.V2TIMImage> mImages;

    public WorldV2TIMImageElem(WorldV2TIMMessage message, int elemIndex) {
        this.message = message;
        this.elemIndex = elemIndex;
    }

    @Override
    public V2TIMElem getNextElem() {
        return message == null ? null : message.getElem(elemIndex + 1);
    }

    @Override
    public List<V2TIMImage> getImageList() {
        return mImages;
    }

    public void setImageList(List<WorldV2TIMImage> mImages) {
        // Copies into a new list typed by the base image class, so later changes to the argument
        // list are not seen here.
        this.mImages = new ArrayList<V2TIMImageElem.V2TIMImage>(mImages);
    }

    /**
     * This is an inner class, so getElem creates each image through its element; each setter is
     * declared public here and only forwards to the superclass.
     */
    public class WorldV2TIMImage extends V2TIMImageElem.V2TIMImage{

        public WorldV2TIMImage() {
            super();
        }

        @Override
        public void setUUID(String UUID) {
            super.setUUID(UUID);
        }

        @Override
        public void setType(int type) {
            super.setType(type);
        }

        @Override
        public void setSize(int size) {
            super.setSize(size);
        }

        @Override
        public void setWidth(int width) {
            super.setWidth(width);
        }

        @Override
        public void setHeight(int height) {
            super.setHeight(height);
        }

        @Override
        public void setUrl(String url) {
            super.setUrl(url);
        }
    }
}
