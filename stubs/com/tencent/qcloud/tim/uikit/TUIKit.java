package com.tencent.qcloud.tim.uikit;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.TUIChatControllerListener;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

import io.reactivex.Single;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Replacement for the modified TUIKit that the app was built on: starts the IM SDK (here the
 * in-memory stand-in of com.tencent.imsdk), hands its events to the IMEventListeners, and carries
 * this fork's hooks: the app's helper, the send interceptor that every message passes before it
 * goes out, the chat controller that makes the rows of the app's custom messages, and the local
 * storage calls that tell the listeners.
 */
public class TUIKit {
    private static final List<IMEventListener> sIMEventListeners = new CopyOnWriteArrayList<>();
    private static Context sAppContext;
    private static TUIKitHelper sHelper;
    private static SendMessageInterceptor sSendMessageInterceptor;
    private static TUIChatControllerListener sChatControllerListener;
    private static boolean sListening;

    /**
     * What TUIKit asks of the app.
     */
    public interface TUIKitHelper {
        /**
         * The message is marked as violating (its rows show the app's notice instead).
         */
        boolean isIllegalMessage(V2TIMMessage message);

        /**
         * The message is not shown in a chat (e.g. one meant only for the other side).
         */
        boolean isNotCareMessage(V2TIMMessage message);

        /**
         * The group is the world chat room, whose history the app's server keeps.
         */
        boolean isWorldChatRoom(String id);

        /**
         * A page of the world chat room's history before lastMessage (the newest when null).
         */
        Single<List<V2TIMMessage>> getWorldChatRoomHistoryMessageList(int count, V2TIMMessage lastMessage);

        /**
         * The notification a message of a chat would raise offline (id: the user or group id).
         */
        V2TIMOfflinePushInfo generateOfflinePushInfo(String id, boolean isGroup, V2TIMMessage message, String chatName);

        /**
         * The badge of a wealth level, and of a charm level (drawable ids).
         */
        int getLevelIcon(int level);

        int getCharmLevelIcon(int level);
    }

    /**
     * Decides, before a message goes out, whether it may be sent.
     */
    public interface SendMessageInterceptor {
        /**
         * Calls chain.proceed() to send the message, or chain.refuse(code, desc) to fail it; the
         * code reaches the sender's callback and IMEventListener.onMessageSendFailed.
         */
        void intercept(V2TIMMessage message, String receiver, String groupID, Chain chain);

        interface Chain {
            void proceed();

            void refuse(int code, String desc);
        }
    }

    public static TUIKitConfigs getConfigs() {
        return TUIKitConfigs.getConfigs();
    }

    public static void init(Context context, int sdkAppID, TUIKitConfigs configs, TUIKitHelper helper) {
        sAppContext = context.getApplicationContext();
        sHelper = helper;
        V2TIMManager.getInstance().initSDK(sAppContext, sdkAppID, configs.getSdkConfig());
        if (!sListening) {
            sListening = true;
            listenToSDK();
        }
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static TUIKitHelper getHelper() {
        return sHelper;
    }

    public static void setSendMessageInterceptor(SendMessageInterceptor interceptor) {
        sSendMessageInterceptor = interceptor;
    }

    public static void setChatControllerListener(TUIChatControllerListener listener) {
        sChatControllerListener = listener;
    }

    public static TUIChatControllerListener getChatControllerListener() {
        return sChatControllerListener;
    }

    public static void addIMEventListener(IMEventListener listener) {
        if (listener != null && !sIMEventListeners.contains(listener)) {
            sIMEventListeners.add(listener);
        }
    }

    public static void removeIMEventListener(IMEventListener listener) {
        sIMEventListeners.remove(listener);
    }

    /**
     * Only message, conversation and member-entry events reach the listeners; the public TUIKit
     * also passes on login events such as being kicked offline or an expired user signature.
     */
    private static void listenToSDK() {
        V2TIMManager.getMessageManager().addAdvancedMsgListener(new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                for (IMEventListener listener : sIMEventListeners) {
                    listener.onMessageReceived(msg);
                }
            }
        });
        V2TIMManager.getConversationManager().addConversationListener(new V2TIMConversationListener() {
            @Override
            public void onNewConversation(List<V2TIMConversation> conversationList) {
                refresh(conversationList);
            }

            @Override
            public void onConversationChanged(List<V2TIMConversation> conversationList) {
                refresh(conversationList);
            }

            private void refresh(List<V2TIMConversation> conversationList) {
                for (IMEventListener listener : sIMEventListeners) {
                    listener.onRefreshConversation(conversationList);
                }
            }
        });
        V2TIMManager.getInstance().addGroupListener(new V2TIMGroupListener() {
            @Override
            public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
                for (IMEventListener listener : sIMEventListeners) {
                    listener.onMemberEnter(groupID, memberList);
                }
            }
        });
    }

    /**
     * Sends a message to a user (receiver) or a group (groupID) after the send interceptor lets it
     * through, and tells the listeners. Returns the message's id.
     */
    public static String sendMessage(boolean retry, V2TIMMessage message, String receiver, String groupID,
                                     int priority, boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
                                     V2TIMSendCallback<V2TIMMessage> callback) {
        Runnable send = () -> {
            String oldMessageId = retry ? message.getMsgID() : null;
            V2TIMManager.getMessageManager().sendMessage(message, receiver, groupID, priority, onlineUserOnly,
                    offlinePushInfo, new V2TIMSendCallback<V2TIMMessage>() {
                        @Override
                        public void onProgress(int progress) {
                            if (callback != null) {
                                callback.onProgress(progress);
                            }
                        }

                        @Override
                        public void onSuccess(V2TIMMessage sent) {
                            if (callback != null) {
                                callback.onSuccess(sent);
                            }
                        }

                        @Override
                        public void onError(int code, String desc) {
                            sendFailed(message, code, desc, callback);
                        }
                    });
            for (IMEventListener listener : sIMEventListeners) {
                listener.onMessageSend(message, retry, oldMessageId);
            }
        };
        SendMessageInterceptor interceptor = sSendMessageInterceptor;
        if (interceptor == null) {
            send.run();
        } else {
            interceptor.intercept(message, receiver, groupID, new SendMessageInterceptor.Chain() {
                private boolean mDone;

                @Override
                public void proceed() {
                    if (!mDone) {
                        mDone = true;
                        send.run();
                    }
                }

                @Override
                public void refuse(int code, String desc) {
                    if (!mDone) {
                        mDone = true;
                        sendFailed(message, code, desc, callback);
                    }
                }
            });
        }
        return message.getMsgID();
    }

    private static void sendFailed(V2TIMMessage message, int code, String desc, V2TIMSendCallback<V2TIMMessage> callback) {
        if (callback != null) {
            callback.onError(code, desc);
        }
        for (IMEventListener listener : sIMEventListeners) {
            listener.onMessageSendFailed(message, code, desc);
        }
    }

    public static void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        V2TIMManager.getMessageManager().markC2CMessageAsRead(userID, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                for (IMEventListener listener : sIMEventListeners) {
                    listener.onC2CMessageReaded(userID);
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }
        });
    }

    public static void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        V2TIMManager.getMessageManager().markGroupMessageAsRead(groupID, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                for (IMEventListener listener : sIMEventListeners) {
                    listener.onGroupMessageReaded(groupID);
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }
        });
    }

    /**
     * Writes a message of sender into the one-to-one chat with userID, without sending it.
     */
    public static String insertC2CMessageToLocalStorage(V2TIMMessage message, String userID, String sender,
                                                        V2TIMValueCallback<V2TIMMessage> callback) {
        return V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(message, userID, sender,
                inserted(callback));
    }

    /**
     * Writes a message of sender into the chat of groupID, without sending it.
     */
    public static String insertGroupMessageToLocalStorage(V2TIMMessage message, String groupID, String sender,
                                                          V2TIMValueCallback<V2TIMMessage> callback) {
        return V2TIMManager.getMessageManager().insertGroupMessageToLocalStorage(message, groupID, sender,
                inserted(callback));
    }

    private static V2TIMValueCallback<V2TIMMessage> inserted(V2TIMValueCallback<V2TIMMessage> callback) {
        return new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage message) {
                for (IMEventListener listener : sIMEventListeners) {
                    listener.onMessageInserted(message);
                }
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }
        };
    }

    public static void deleteMessageFromLocalStorage(V2TIMMessage message, V2TIMCallback callback) {
        V2TIMManager.getMessageManager().deleteMessageFromLocalStorage(message, callback);
    }
}
