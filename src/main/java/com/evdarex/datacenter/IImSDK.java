/*
 * Abstract adapter over the V2TIM IM SDK: subclasses implement sending, local insert and delete,
 * read marking, offline push info, message briefs and custom-type resolution, and call the
 * protected notify methods to fan each event out to registered listeners. Greeting detection is
 * built on the subclass's custom-type resolution. Every notify method copies the listener list
 * first, then calls each listener in registration order on the caller's thread.
 */
package com.evdarex.datacenter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.evdarex.datacenter.notify.Constants;

import java.util.ArrayList;
import java.util.List;

public abstract class IImSDK {
    /**
     * A plain ArrayList with no locking and no duplicate check, so a listener added twice receives
     * every event twice.
     */
    private final List<IMSDKEventListener> mListeners = new ArrayList<>();

    /**
     * Each callback here has a matching protected notify method below that forwards its arguments
     * unchanged.
     */
    public interface IMSDKEventListener {
        void onMessageReceived(@NonNull V2TIMMessage message);

        void onMessageInserted(@NonNull V2TIMMessage message);

        void onMessageSend(@NonNull V2TIMMessage message, boolean retry, @Nullable String oldMessageId);

        void onRefreshConversation(@NonNull List<V2TIMConversation> list);

        void onReceiveGroupJoinApplication(@NonNull String groupID, @NonNull V2TIMGroupMemberInfo memberInfo, @NonNull String opReason);

        void onMemberEnter(@NonNull String groupID, @NonNull List<V2TIMGroupMemberInfo> memberList);

        void onKickOffFromGroup(@NonNull String groupID);

        void onGroupDismissed(@NonNull String groupID, @NonNull V2TIMGroupMemberInfo opUser);

        void onFriendApplicationListAdded(@NonNull List<V2TIMFriendApplication> applicationList);

        void onFriendListAdded(@NonNull List<V2TIMFriendInfo> users);

        void onFriendListDeleted(@NonNull List<String> userList);

        void onBlackListAdd(@NonNull List<V2TIMFriendInfo> infoList);

        void onBlackListDeleted(@NonNull List<String> userList);

        void onC2CMessageReaded(@NonNull String userID);

        void onGroupMessageReaded(@NonNull String groupID);
    }

    /**
     * Empty bodies for every callback, so a subclass overrides just the events it needs; it has no
     * abstract methods but must still be subclassed.
     */
    public static abstract class IMSDKEventListenerAdapter implements IMSDKEventListener {
        @Override
        public void onMessageReceived(@NonNull V2TIMMessage message) {
        }

        @Override
        public void onMessageInserted(@NonNull V2TIMMessage message) {
        }

        @Override
        public void onMessageSend(@NonNull V2TIMMessage message, boolean retry, @Nullable String oldMessageId) {
        }

        @Override
        public void onRefreshConversation(@NonNull List<V2TIMConversation> list) {
        }

        @Override
        public void onReceiveGroupJoinApplication(@NonNull String groupID, @NonNull V2TIMGroupMemberInfo memberInfo, @NonNull String opReason) {
        }

        @Override
        public void onMemberEnter(@NonNull String groupID, @NonNull List<V2TIMGroupMemberInfo> memberList) {
        }

        @Override
        public void onKickOffFromGroup(@NonNull String groupID) {
        }

        @Override
        public void onGroupDismissed(@NonNull String groupID, @NonNull V2TIMGroupMemberInfo opUser) {
        }

        @Override
        public void onFriendApplicationListAdded(@NonNull List<V2TIMFriendApplication> applicationList) {
        }

        @Override
        public void onFriendListAdded(@NonNull List<V2TIMFriendInfo> users) {
        }

        @Override
        public void onFriendListDeleted(@NonNull List<String> userList) {
        }

        @Override
        public void onBlackListAdd(@NonNull List<V2TIMFriendInfo> infoList) {
        }

        @Override
        public void onBlackListDeleted(@NonNull List<String> userList) {
        }

        @Override
        public void onC2CMessageReaded(@NonNull String userID) {
        }

        @Override
        public void onGroupMessageReaded(@NonNull String groupID) {
        }
    }

    public final void addListener(@NonNull IMSDKEventListener listener) {
        mListeners.add(listener);
    }

    /**
     * ArrayList.remove drops only the first occurrence, so a listener added twice needs two
     * removals.
     */
    public final void removeListener(@NonNull IMSDKEventListener listener) {
        mListeners.remove(listener);
    }

    /**
     * 解析消息的类型
     *
     * @return null表示无自定义类型，如文本、图片、语音等
     */
    @Nullable
    public abstract Integer resolveMessageCustomType(@NonNull V2TIMMessage message);

    public abstract void markC2CMessageAsRead(@NonNull String receiverId, @NonNull V2TIMCallback callback);

    public abstract void markGroupMessageAsRead(@NonNull String groupID, @NonNull V2TIMCallback callback);

    /**
     * A null custom type, as for plain text, image or voice, returns false before any comparison;
     * only the three greeting types return true.
     */
    public final boolean isGreetMessage(@NonNull V2TIMMessage message) {
        final Integer customType = resolveMessageCustomType(message);
        // 打招呼消息的自定义类型
        return customType != null &&
                (customType == Constants.TYPE_MO_LIAO_IM_GREETING_TEXT ||
                        customType == Constants.TYPE_MO_LIAO_IM_GREETING_AUDIO ||
                        customType == Constants.TYPE_MO_LIAO_IM_GREETING_IMAGE);
    }

    @NonNull
    public abstract String sendMessage(@NonNull V2TIMMessage message,
                                       @Nullable String receiver,
                                       @Nullable String groupID,
                                       int priority,
                                       boolean onlineUserOnly,
                                       @Nullable V2TIMOfflinePushInfo offlinePushInfo,
                                       @Nullable V2TIMSendCallback<V2TIMMessage> sendCallback);

    @NonNull
    public abstract V2TIMOfflinePushInfo generateOfflinePushInfo(@NonNull String title,
                                                                 boolean isForceToRefreshUnreadCount,
                                                                 @Nullable V2TIMMessage message,
                                                                 @Nullable String functionHandle);

    @NonNull
    public abstract CharSequence resolveMessageBrief(@NonNull V2TIMMessage message);

    public abstract boolean isNotCareMessage(V2TIMMessage message);

    @NonNull
    public abstract String insertC2CMessageToLocalStorage(@NonNull V2TIMMessage msg,
                                                          @NonNull String sender,
                                                          @NonNull String receiver,
                                                          @Nullable V2TIMValueCallback<V2TIMMessage> callback);

    @NonNull
    public abstract String insertGroupMessageToLocalStorage(@NonNull V2TIMMessage msg,
                                                            @NonNull String sender,
                                                            @NonNull String groupID,
                                                            @Nullable V2TIMValueCallback<V2TIMMessage> callback);

    public abstract void deleteMessageFromLocalStorage(@NonNull V2TIMMessage msg,
                                                       @Nullable V2TIMCallback callback);

    /**
     * Iterating a copy keeps add or remove calls made by a listener during dispatch from throwing
     * ConcurrentModificationException; such changes apply from the next event.
     */
    protected void notifyMessageReceived(@NonNull V2TIMMessage message) {
        final List<IMSDKEventListener> listeners = new ArrayList<>(mListeners);
        for (IMSDKEventListener listener : listeners) {
            listener.onMessageReceived(message);
        }
    }

    /**
     * An exception thrown by a listener leaves this loop, so listeners later in the copy miss the
     * event.
     */
    protected void notifyMessageInserted(@NonNull V2TIMMessage message) {
        final List<IMSDKEventListener> listeners = new ArrayList<>(mListeners);
        for (IMSDKEventListener listener : listeners) {
            listener.onMessageInserted(message);
        }
    }

    /**
     * retry and oldMessageId pass through as given; nothing here ties one to the other.
     */
    protected void notifyMessageSend(@NonNull V2TIMMessage message, boolean retry, @Nullable String oldMessageId) {
        final List<IMSDKEventListener> listeners = new ArrayList<>(mListeners);
        for (IMSDKEventListener listener : listeners) {
            listener.onMessageSend(message, retry, oldMessageId);
        }
    }

    /**
     * Every listener receives the same list instance, so one that modifies it changes what later
     * listeners see.
     */
    protected void notifyRefreshConversation(@NonNull List<V2TIMConversation> list) {
        final List<IMSDKEventListener> listeners = new ArrayList<>(mListeners);
        for (IMSDKEventListener listener : listeners) {
            listener.onRefreshConversation(list);
        }
    }

    /**
     * Listeners run in registration order, on whichever thread the subclass calls this from.
     */
    protected void notifyReceiveGroupJoinApplication(@NonNull String groupID, @NonNull V2TIMGroupMemberInfo memberInfo, @NonNull String opReason) {
        final List<IMSDKEventListener> listeners = new ArrayList<>(mListeners);
        for (IMSDKEventListener listener : listeners) {
            listener.onReceiveGroupJoinApplication(groupID, memberInfo, opReason);
        }
    }

    /**
     * memberList, like the other list arguments, is shared by reference across listeners rather
     * than copied per listener.
     */
    protected void notifyMemberEnter(@NonNull String groupID, @NonNull List<V2TIMGroupMemberInfo> memberList) {
        final List<IMSDKEventListener> listeners = new ArrayList<>(mListeners);
        for (IMSDKEventListener listener : listeners) {
            listener.onMemberEnter(groupID, memberList);
        }
    }

    /**
     * A listener removed during this loop still gets this event, because the copy was taken before
     * the loop.
     */
    protected void notifyKickOffFromGroup(@NonNull String groupID) {
        final List<IMSDKEventListener> listeners = new ArrayList<>(mListeners);
        for (IMSDKEventListener listener : listeners) {
            listener.onKickOffFromGroup(groupID);
        }
    }

    /**
     * A listener added during this loop first hears from the next event.
     */
    protected void notifyGroupDismissed(@NonNull String groupID, @NonNull V2TIMGroupMemberInfo opUser) {
        final List<IMSDKEventListener> listeners = new ArrayList<>(mListeners);
        for (IMSDKEventListener listener : listeners) {
            listener.onGroupDismissed(groupID, opUser);
        }
    }

    /**
     * Called with whatever list the subclass passes; an empty list is still dispatched to every
     * listener.
     */
    protected void notifyFriendApplicationListAdded(@NonNull List<V2TIMFriendApplication> applicationList) {
        final List<IMSDKEventListener> listeners = new ArrayList<>(mListeners);
        for (IMSDKEventListener listener : listeners) {
            listener.onFriendApplicationListAdded(applicationList);
        }
    }

    /**
     * Additions carry full V2TIMFriendInfo objects while the matching deletion reports only
     * strings.
     */
    protected void notifyFriendListAdded(@NonNull List<V2TIMFriendInfo> users) {
        final List<IMSDKEventListener> listeners = new ArrayList<>(mListeners);
        for (IMSDKEventListener listener : listeners) {
            listener.onFriendListAdded(users);
        }
    }

    /**
     * Listeners get only the strings the subclass supplies, with no friend info to match against.
     */
    protected void notifyFriendListDeleted(@NonNull List<String> userList) {
        final List<IMSDKEventListener> listeners = new ArrayList<>(mListeners);
        for (IMSDKEventListener listener : listeners) {
            listener.onFriendListDeleted(userList);
        }
    }

    /**
     * Same split as the friend list: additions carry V2TIMFriendInfo, deletions plain strings.
     */
    protected void notifyBlackListAdd(@NonNull List<V2TIMFriendInfo> infoList) {
        final List<IMSDKEventListener> listeners = new ArrayList<>(mListeners);
        for (IMSDKEventListener listener : listeners) {
            listener.onBlackListAdd(infoList);
        }
    }

    /**
     * Dispatch mirrors notifyBlackListAdd: copy first, then each listener once per registration.
     */
    protected void notifyBlackListDeleted(@NonNull List<String> userList) {
        final List<IMSDKEventListener> listeners = new ArrayList<>(mListeners);
        for (IMSDKEventListener listener : listeners) {
            listener.onBlackListDeleted(userList);
        }
    }

    /**
     * Forwards the same ID to each listener; an override must use the callback name's spelling
     * exactly.
     */
    protected void notifyC2CMessageReaded(@NonNull String userID) {
        final List<IMSDKEventListener> listeners = new ArrayList<>(mListeners);
        for (IMSDKEventListener listener : listeners) {
            listener.onC2CMessageReaded(userID);
        }
    }

    /**
     * Group counterpart of notifyC2CMessageReaded, passing the group ID unchanged.
     */
    protected void notifyGroupMessageReaded(@NonNull String groupID) {
        final List<IMSDKEventListener> listeners = new ArrayList<>(mListeners);
        for (IMSDKEventListener listener : listeners) {
            listener.onGroupMessageReaded(groupID);
        }
    }
}
