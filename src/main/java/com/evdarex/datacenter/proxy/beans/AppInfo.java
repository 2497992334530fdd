/*
 * Plain mutable holder for app-wide flags and for the lists of permissions already requested. It
 * has no persistence or locking of its own, so whoever stores or shares it must handle that.
 */
package com.evdarex.datacenter.proxy.beans;

import java.util.ArrayList;
import java.util.List;

public class AppInfo {
    /**
     * Every flag starts false, so a fresh instance means nothing has been agreed to, shown or
     * opened yet.
     */
    private boolean isPrivacyAgreed = false;
    private boolean isUploadPhotoTipShowed = false;
    private boolean isServiceOpened = false;
    /**
     * Both permission lists start empty rather than null, so callers can iterate over them or add
     * to them on a fresh instance.
     */
    private List<String> requestedAppPermissions = new ArrayList<>();
    private List<String> requestedPermissions = new ArrayList<>();
    private boolean isAlwaysServiceOpened = false;
    private boolean isAutoGreetTipShowed = false;
    private boolean isNewGift = false;

    /**
     * 是否已同意隐私协议和用户协议
     *
     * @param privacyAgreed 是否已同意
     */
    public void setPrivacyAgreed(boolean privacyAgreed) {
        isPrivacyAgreed = privacyAgreed;
    }

    public boolean isPrivacyAgreed() {
        return isPrivacyAgreed;
    }

    /**
     * 设置是否已展示我的页面（上传照片）的提示
     */
    public void setUploadPhotoTipShowed(boolean uploadPhotoTipShowed) {
        isUploadPhotoTipShowed = uploadPhotoTipShowed;
    }

    public boolean isUploadPhotoTipShowed() {
        return isUploadPhotoTipShowed;
    }

    /**
     * 设置是否开启服务功能
     *
     * @param serviceOpened 是否开启服务功能
     */
    public void setServiceOpened(boolean serviceOpened) {
        isServiceOpened = serviceOpened;
    }

    public boolean isServiceOpened() {
        return isServiceOpened;
    }

    /**
     * 设置请求过的App权限列表
     *
     * @see android.Manifest.permission
     */
    public void setRequestedAppPermissions(List<String> requestedAppPermissions) {
        // Stores the caller's list itself, not a copy. Later changes to that list show through the
        // getter, and passing null makes the getter return null.
        this.requestedAppPermissions = requestedAppPermissions;
    }

    public List<String> getRequestedAppPermissions() {
        return requestedAppPermissions;
    }

    /**
     * 设置请求过的App权限列表
     *
     * @see android.Manifest.permission
     */
    public void setRequestedPermissions(List<String> requestedPermissions) {
        // Kept apart from requestedAppPermissions; nothing in this class links or merges the two
        // lists.
        this.requestedPermissions = requestedPermissions;
    }

    public List<String> getRequestedPermissions() {
        return requestedPermissions;
    }

    /**
     * 设置是否始终悬浮窗功能
     *
     * @param alwaysServiceOpened 是否开启服务功能
     */
    public void setAlwaysServiceOpened(boolean alwaysServiceOpened) {
        isAlwaysServiceOpened = alwaysServiceOpened;
    }

    public boolean isAlwaysServiceOpened() {
        return isAlwaysServiceOpened;
    }

    /**
     * 设置是否已显示墨聊自动招呼语的弹窗
     */

    public void setAutoGreetTipShowed(boolean autoGreetTipShowed) {
        isAutoGreetTipShowed = autoGreetTipShowed;
    }

    public boolean isAutoGreetTipShowed() {
        return isAutoGreetTipShowed;
    }


    /**
     * Defaults to false, and no other member here reads or resets it.
     */
    public boolean isNewGift() {
        return isNewGift;
    }

    public void setNewGift(boolean newGift) {
        isNewGift = newGift;
    }
}
