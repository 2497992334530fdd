/*
 * Wraps one row of a multi-type list: the adapter asks getItemType which layout to use, and
 * whoever builds the list sets the row's payload and heart flag.
 */
package com.evdarex.sliao.ui.home.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A row of the home user list: type 0 holds a MoLiaoExtendUserBean, type 1 a MoLiaoHomeTaskInfo.
 * showHeart marks the row whose heartbeat button is animated.
 */
public class QuickMultipleEntity implements MultiItemEntity {
    private int itemType;
    /**
     * Untyped; a reader casts it according to itemType.
     */
    private Object data;
    private boolean showHeart;

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public boolean isShowHeart() {
        return showHeart;
    }

    public void setShowHeart(boolean showHeart) {
        this.showHeart = showHeart;
    }
}
