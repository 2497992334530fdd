/*
 * Singleton for app-level flags, all held in one AppInfo object. These include privacy consent,
 * tip-shown markers, service switches, the new-gift flag and two collections of permissions
 * already requested. The constructor loads the object from MMKV. Each setter returns early when
 * nothing would change; otherwise it updates the field and rewrites the whole AppInfo as JSON.
 * Only the always-service-opened and new-gift setters also post events.
 */
package com.evdarex.datacenter.proxy;

import com.google.gson.Gson;
import com.evdarex.datacenter.event.AlwaysServiceOpenedChangedEvent;
import com.evdarex.datacenter.event.IsNewGiftChangedEvent;
import com.evdarex.datacenter.proxy.beans.AppInfo;
import com.evdarex.datacenter.utils.MMKVUtil;

public class AppProxy extends BaseProxy{
    private static volatile AppProxy sInstance;
    private AppInfo mInfo;

    private AppProxy() {
        restore();
    }

    public static AppProxy getInstance() {
        if (sInstance == null) {
            synchronized (AppProxy.class) {
                if (sInstance == null) {
                    sInstance = new AppProxy();
                }
            }
        }
        return sInstance;
    }
    public void setPrivacyAgreed(boolean value) {
        // Returning early on an equal value avoids a redundant MMKV write. Every setter below uses
        // the same early return.
        if (mInfo.isPrivacyAgreed() == value) {
            return;
        }
        mInfo.setPrivacyAgreed(value);
        save();
    }
    public boolean isPrivacyAgreed() {
        return mInfo.isPrivacyAgreed();
    }
    public void setUploadPhotoTipShowed(boolean uploadPhotoTipShowed) {
        if (mInfo.isUploadPhotoTipShowed() == uploadPhotoTipShowed) {
            return;
        }
        mInfo.setUploadPhotoTipShowed(uploadPhotoTipShowed);
        save();
    }
    public boolean isUploadPhotoTipShowed() {
        return mInfo.isUploadPhotoTipShowed();
    }
    public void setServiceOpened(boolean serviceOpened) {
        if (mInfo.isServiceOpened() == serviceOpened) {
            return;
        }
        mInfo.setServiceOpened(serviceOpened);
        save();
    }
    public boolean isServiceOpened() {
        return mInfo.isServiceOpened();
    }
    public boolean isAppPermissionRequested(String permission) {
        // Membership test on the stored app-permission collection. It is kept apart from the
        // collection that isPermissionRequested checks, so the same permission string can be
        // recorded in either one independently.
        return mInfo.getRequestedAppPermissions().contains(permission);
    }
    public void setAppPermissionRequested(String permission) {
        // The contains check keeps a permission from being added twice and skips the save when it
        // is already recorded.
        if (isAppPermissionRequested(permission)) {
            return;
        }
        mInfo.getRequestedAppPermissions().add(permission);
        save();
    }
    public boolean isPermissionRequested(String permission) {
        return mInfo.getRequestedPermissions().contains(permission);
    }
    public void setPermissionRequested(String permission) {
        if (isPermissionRequested(permission)) {
            return;
        }
        mInfo.getRequestedPermissions().add(permission);
        save();
    }
    public void setAlwaysServiceOpened(boolean alwaysServiceOpened) {
        if (mInfo.isAlwaysServiceOpened() == alwaysServiceOpened) {
            return;
        }
        mInfo.setAlwaysServiceOpened(alwaysServiceOpened);
        save();
        // Posted after the save, so a listener that calls isAlwaysServiceOpened already gets the
        // new value, which is also written to storage.
        getEventBus().post(new AlwaysServiceOpenedChangedEvent(alwaysServiceOpened));
    }
    public boolean isAlwaysServiceOpened() {
        return mInfo.isAlwaysServiceOpened();
    }
    public void setAutoGreetTipShowed(boolean autoGreetTipShowed) {
        if (mInfo.isAutoGreetTipShowed() == autoGreetTipShowed) {
            return;
        }
        mInfo.setAutoGreetTipShowed(autoGreetTipShowed);
        save();
    }
    public boolean isAutoGreetTipShowed() {
        return mInfo.isAutoGreetTipShowed();
    }
    public void setNewGift(boolean newGift) {
        if (mInfo.isNewGift() == newGift) {
            return;
        }
        mInfo.setNewGift(newGift);
        save();
        getEventBus().post(new IsNewGiftChangedEvent(newGift));
    }
    public boolean isNewGift() {
        return mInfo.isNewGift();
    }

    private void restore() {
        String str = MMKVUtil.getMMKV().decodeString("data_center_app_info");
        // When nothing is stored yet, a default AppInfo is created so the getters and setters have
        // an object to work on.
        if (str == null) {
            mInfo = new AppInfo();
        } else {
            mInfo = new Gson().fromJson(str, AppInfo.class);
        }
    }
    private void save() {
        MMKVUtil.getMMKV().encode("data_center_app_info", new Gson().toJson(mInfo));
    }
}
