package com.tencent.qcloud.tim.uikit.modules.chat.base;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.TUIChatControllerListener;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Replacement for the modified TUIKit: the open chat of one kind (one-to-one or group). It loads
 * the chat's history page by page (the world chat room's from the app's server, through the
 * helper), adds the messages that are received, inserted or sent for it, and sends the items of
 * the chat input through TUIKit.sendMessage.
 */
public abstract class ChatManagerKit {
    private static final int MESSAGE_PAGE = 20;

    private ChatInfo mCurrentChatInfo;
    private ChatProvider mCurrentProvider;
    private V2TIMMessage mOldestMessage;
    private boolean mNoOlderMessages;
    private boolean mLoading;
    private Disposable mWorldHistory;

    protected ChatManagerKit() {
        TUIKit.addIMEventListener(new IMEventListener() {
            @Override
            public void onMessageReceived(V2TIMMessage msg) {
                if (isCurrentChat(msg)) {
                    addMessage(msg);
                    markRead();
                }
            }

            @Override
            public void onMessageInserted(V2TIMMessage message) {
                if (isCurrentChat(message)) {
                    addMessage(message);
                }
            }

            @Override
            public void onMessageSend(V2TIMMessage message, boolean retry, String oldMessageId) {
                // A message sent by other code than the chat input (which lists its own at once).
                if (isCurrentChat(message) && mCurrentProvider.indexOf(message.getMsgID()) < 0) {
                    addMessage(message);
                }
            }
        });
    }

    protected abstract boolean isGroup();

    public ChatInfo getCurrentChatInfo() {
        return mCurrentChatInfo;
    }

    public ChatProvider getCurrentProvider() {
        return mCurrentProvider;
    }

    public void setCurrentChatInfo(ChatInfo chatInfo) {
        disposeHistory();
        mCurrentChatInfo = chatInfo;
        mCurrentProvider = new ChatProvider();
        mOldestMessage = null;
        mNoOlderMessages = false;
        mLoading = false;
    }

    public void destroyChat() {
        disposeHistory();
        mCurrentChatInfo = null;
        mCurrentProvider = null;
    }

    /**
     * Shows the item again in the open chat.
     */
    public void updateMessageInfo(MessageInfo info) {
        if (mCurrentProvider != null) {
            mCurrentProvider.updateMessageInfo(info);
        }
    }

    private void disposeHistory() {
        if (mWorldHistory != null) {
            mWorldHistory.dispose();
            mWorldHistory = null;
        }
    }

    private boolean isCurrentChat(V2TIMMessage message) {
        if (mCurrentChatInfo == null || mCurrentProvider == null || message == null) {
            return false;
        }
        if (isGroup()) {
            return TextUtils.equals(mCurrentChatInfo.getId(), message.getGroupID());
        }
        return TextUtils.isEmpty(message.getGroupID()) && TextUtils.equals(mCurrentChatInfo.getId(), message.getUserID());
    }

    private MessageInfo toShownItem(V2TIMMessage message) {
        TUIKit.TUIKitHelper helper = TUIKit.getHelper();
        if (helper != null && helper.isNotCareMessage(message)) {
            return null;
        }
        return MessageInfoUtil.TIMMessage2MessageInfo(message);
    }

    private void addMessage(V2TIMMessage message) {
        MessageInfo info = toShownItem(message);
        if (info != null) {
            mCurrentProvider.addMessageInfo(info);
        }
    }

    public void markRead() {
        ChatInfo chat = mCurrentChatInfo;
        if (chat == null) {
            return;
        }
        if (isGroup()) {
            TUIKit.markGroupMessageAsRead(chat.getId(), null);
        } else {
            TUIKit.markC2CMessageAsRead(chat.getId(), null);
        }
    }

    /**
     * Loads the page of history before the oldest message shown (the newest page at first).
     */
    public void loadChatMessages() {
        ChatInfo chat = mCurrentChatInfo;
        if (chat == null || mLoading || mNoOlderMessages) {
            return;
        }
        mLoading = true;
        V2TIMValueCallback<List<V2TIMMessage>> callback = new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messages) {
                if (chat == mCurrentChatInfo) {
                    mLoading = false;
                    onHistoryPage(chat, messages);
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (chat == mCurrentChatInfo) {
                    mLoading = false;
                }
            }
        };
        TUIKit.TUIKitHelper helper = TUIKit.getHelper();
        if (isGroup() && helper != null && helper.isWorldChatRoom(chat.getId())) {
            mWorldHistory = helper.getWorldChatRoomHistoryMessageList(MESSAGE_PAGE, mOldestMessage)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callback::onSuccess, e -> callback.onError(-1, String.valueOf(e.getMessage())));
        } else if (isGroup()) {
            V2TIMManager.getMessageManager().getGroupHistoryMessageList(chat.getId(), MESSAGE_PAGE, mOldestMessage, callback);
        } else {
            V2TIMManager.getMessageManager().getC2CHistoryMessageList(chat.getId(), MESSAGE_PAGE, mOldestMessage, callback);
        }
    }

    private void onHistoryPage(ChatInfo chat, List<V2TIMMessage> messages) {
        List<V2TIMMessage> sorted = new ArrayList<>(messages);
        Collections.sort(sorted, (m1, m2) -> m1.getTimestamp() != m2.getTimestamp()
                ? Long.compare(m1.getTimestamp(), m2.getTimestamp()) : Long.compare(m1.getSeq(), m2.getSeq()));
        if (!sorted.isEmpty()) {
            mOldestMessage = sorted.get(0);
        }
        if (messages.size() < MESSAGE_PAGE) {
            mNoOlderMessages = true;
        }
        List<MessageInfo> infos = new ArrayList<>();
        TUIChatControllerListener controller = TUIKit.getChatControllerListener();
        if (mNoOlderMessages && !isGroup() && controller != null) {
            // The chat opens with the other user's profile card. IM user ids of the app end in
            // the user's number.
            String id = chat.getId();
            try {
                long userId = Long.parseLong(id.substring(id.lastIndexOf('_') + 1));
                long time = sorted.isEmpty() ? System.currentTimeMillis() / 1000 : sorted.get(0).getTimestamp();
                MessageInfo card = controller.createUserCardMessageInfo(userId, time);
                if (card != null) {
                    infos.add(card);
                }
            } catch (NumberFormatException ignored) {
                // not a user of the app
            }
        }
        for (V2TIMMessage message : sorted) {
            MessageInfo info = toShownItem(message);
            if (info != null) {
                infos.add(info);
            }
        }
        mCurrentProvider.addOlderMessageInfos(infos);
    }

    /**
     * Lists the item (again, on a retry) as sending and sends its message to the open chat.
     */
    public void sendMessage(MessageInfo info, boolean retry) {
        // Unlike TUIKit's ChatManagerKit, whose sendMessage also takes a callback for the result,
        // this one reports the outcome only by setting the item's status and updating it in the
        // provider.
        ChatInfo chat = mCurrentChatInfo;
        ChatProvider provider = mCurrentProvider;
        if (chat == null || info == null || info.getTimMessage() == null) {
            return;
        }
        V2TIMMessage message = info.getTimMessage();
        info.setSelf(true);
        info.setStatus(MessageInfo.MSG_STATUS_SENDING);
        if (info.getFromUser() == null) {
            info.setFromUser(V2TIMManager.getInstance().getLoginUser());
        }
        if (retry) {
            provider.updateMessageInfo(info);
        } else {
            provider.addMessageInfo(info);
        }
        boolean group = isGroup();
        TUIKit.TUIKitHelper helper = TUIKit.getHelper();
        V2TIMOfflinePushInfo pushInfo = helper == null ? null
                : helper.generateOfflinePushInfo(chat.getId(), group, message, chat.getChatName());
        TUIKit.sendMessage(retry, message, group ? null : chat.getId(), group ? chat.getId() : null,
                V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, pushInfo, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(V2TIMMessage sent) {
                        info.setStatus(MessageInfo.MSG_STATUS_SEND_SUCCESS);
                        info.setMsgTime(sent.getTimestamp());
                        provider.updateMessageInfo(info);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        info.setStatus(MessageInfo.MSG_STATUS_SEND_FAIL);
                        provider.updateMessageInfo(info);
                    }
                });
    }
}
