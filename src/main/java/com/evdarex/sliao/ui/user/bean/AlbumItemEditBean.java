/*
 * Album item that can be marked as draggable for a touch-drag helper.
 */
package com.evdarex.sliao.ui.user.bean;

import com.evdarex.sliao.ui.user.util.CustomItemTouchCallBack;

public class AlbumItemEditBean extends PhotoLikesBean implements CustomItemTouchCallBack.ItemOperationsHelper {

    /**
     * 是否可以拖拽
     */
    private boolean isDrag;

    @Override
    public boolean isCanDrag() {
        // Defaults to false, so an item cannot be dragged until setDrag(true) is called.
        return isDrag;
    }

    public boolean isDrag() {
        return isDrag;
    }

    public void setDrag(boolean drag) {
        isDrag = drag;
    }
}
