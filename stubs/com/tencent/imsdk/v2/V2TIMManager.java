package com.tencent.imsdk.v2;

import android.content.Context;

/**
 * Stand-in for the Tencent IM SDK, whose service is the backend stand-in (see IMServerLink): the
 * entry point. initSDK makes the stand-in ready and finds the service at the API server of the
 * app's settings; login takes the user id and the user signature the app's server issues (the
 * stand-in cannot verify a signature and takes any that is given), and gets the user's messages and
 * pushes from the service.
 */
public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    private static final V2TIMManager sInstance = new V2TIMManager();
    private static final V2TIMMessageManager sMessageManager = new V2TIMMessageManager();
    private static final V2TIMConversationManager sConversationManager = new V2TIMConversationManager();
    private static final V2TIMGroupManager sGroupManager = new V2TIMGroupManager();
    private static final V2TIMOfflinePushManager sOfflinePushManager = new V2TIMOfflinePushManager();

    private V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return sInstance;
    }

    public static V2TIMMessageManager getMessageManager() {
        return sMessageManager;
    }

    public static V2TIMConversationManager getConversationManager() {
        return sConversationManager;
    }

    public static V2TIMGroupManager getGroupManager() {
        return sGroupManager;
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return sOfflinePushManager;
    }

    /**
     * The app ID and config are ignored and true is always returned, unlike the SDK, which sets
     * itself up for that app ID and can report failure.
     */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config) {
        LocalIMStore.get().init(context);
        return true;
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        LocalIMStore.get().login(userID, userSig, callback);
    }

    public void logout(V2TIMCallback callback) {
        LocalIMStore.get().logout(callback);
    }

    public String getLoginUser() {
        return LocalIMStore.get().loginUser;
    }

    /**
     * Never gives V2TIM_STATUS_LOGINING, unlike the SDK, which reports it while a login is under
     * way.
     */
    public int getLoginStatus() {
        return LocalIMStore.get().loginUser != null ? V2TIM_STATUS_LOGINED : V2TIM_STATUS_LOGOUT;
    }

    /**
     * Error 10013 when the logged-in user is already a member.
     */
    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        // The message argument is dropped here; the SDK sends it along with the join request.
        LocalIMStore.get().joinGroup(groupID, callback);
    }

    public void addGroupListener(V2TIMGroupListener listener) {
        LocalIMStore.get().groupListeners.add(listener);
    }
}
