package com.tencent.imsdk.v2;

/**
 * Stand-in for the Tencent IM SDK: offline push settings. Nothing is
 * pushed; the calls need a logged-in user, as the SDK's do.
 */
public class V2TIMOfflinePushManager {
    V2TIMOfflinePushManager() {
    }

    /**
     * The config is dropped, unlike the SDK, which registers the token for offline push.
     */
    public void setOfflinePushConfig(V2TIMOfflinePushConfig config, V2TIMCallback callback) {
        LocalIMStore.get().requireLogin(callback);
    }

    public void doForeground(V2TIMCallback callback) {
        LocalIMStore.get().requireLogin(callback);
    }

    public void doBackground(int unreadCount, V2TIMCallback callback) {
        LocalIMStore.get().requireLogin(callback);
    }
}
