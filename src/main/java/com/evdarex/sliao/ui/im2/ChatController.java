/*
 * Lazily created singleton that plugs app-specific messages into the chat UI kit through
 * TUIChatControllerListener. The constructor does two jobs in order. It first gives each helper
 * singleton a listener that fans every click event out to all ChatControllerListeners added here.
 * It then registers the helpers into two lookup maps, one keyed by message type and one keyed by
 * custom message code. Incoming custom IM messages flow through createCommonInfoFromTimMessage,
 * which picks a helper by custom code and falls back to UnsupportedHelper. Display flows through
 * createCommonViewHolder and bindCommonViewHolder, which pick a helper by message type. UI screens
 * subscribe with addListener and unsubscribe with removeListener; until one is added, helper
 * events reach no one.
 */
package com.evdarex.sliao.ui.im2;

import android.annotation.SuppressLint;
import android.util.Pair;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.base.IBaseAction;
import com.tencent.qcloud.tim.uikit.base.IBaseInfo;
import com.tencent.qcloud.tim.uikit.base.IBaseViewHolder;
import com.tencent.qcloud.tim.uikit.base.TUIChatControllerListener;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.evdarex.sliao.sdk.IMSDKTUIKit;
import com.evdarex.sliao.ui.user.bean.HeartImageAndVideoBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ChatController implements TUIChatControllerListener {
    /**
     * Assigned on the first getInstance call and never reset in this class, so every later caller
     * shares the same maps and listener list.
     */
    private static ChatController sInstance;
    /**
     * Subscribers to helper events, in insertion order. Every dispatch loop below iterates over a
     * fresh ArrayList copy, so a listener may add or remove listeners during its callback without
     * a ConcurrentModificationException on this list.
     */
    private final List<ChatControllerListener> mListener = new LinkedList<>();
    /**
     * Every registered helper in registration order, including those that also have custom codes.
     * stopAsync walks this list.
     */
    private final List<BaseHelper<?, ? ,?>> mHelpers = new ArrayList<>();
    /**
     * Message type to helper, filled from helper.getMsgType(). Both view holder creation and
     * binding use it. Because HashMap.put overwrites, if two helpers report the same message type,
     * the one registered later wins.
     */
    private final Map<Integer, BaseHelper<?, ? ,?>> mMsgTypeHelperMap = new HashMap<>();
    /**
     * Custom message code to helper, used only when parsing custom IM messages. One helper may
     * claim several codes. A code claimed twice maps to whichever helper appears later in the
     * registration list.
     */
    private final Map<Integer, BaseCustomHelper<?, ?>> mCustomMessageTypeHelperMap = new HashMap<>();

    /**
     * Listeners are attached to the helper singletons before registration. Registration order then
     * decides which helper owns a duplicated key. UserCardVirtualHelper and IllegalHelper go
     * through registerHelpers only, so they get a message type but no custom code and are reached
     * through their dedicated factory methods.
     */
    private ChatController() {
        // Each callback here and below forwards the same arguments to the method of the same name
        // on every current ChatControllerListener. With no listeners, the event is silently
        // dropped.
        RichTextHelper.getInstance().setListener(new RichTextHelper.RichTextListener() {
            @Override
            public void toTaskCenter() {
                for (ChatControllerListener listener : new ArrayList<>(mListener)) {
                    listener.toTaskCenter();
                }
            }

            @Override
            public void showGiftDialog() {
                for (ChatControllerListener listener : new ArrayList<>(mListener)) {
                    listener.showGiftDialog();
                }
            }

            @Override
            public void toRecharge(Long needDiamondCount) {
                for (ChatControllerListener listener : new ArrayList<>(mListener)) {
                    listener.toRecharge(needDiamondCount);
                }
            }
        });

        // This helper's listener has a single method, so a lambda is enough; it maps to
        // toVerifyCenter.
        UserRichTextHelper.getInstance().setListener(() -> {
            for (ChatControllerListener listener : new ArrayList<>(mListener)) {
                listener.toVerifyCenter();
            }
        });

        CallHelper.getInstance().setListener(new CallHelper.IMCallHelperListener() {
            @Override
            public void toUserHome(long uid) {
                for (ChatControllerListener listener : new ArrayList<>(mListener)) {
                    listener.toUserHome(uid);
                }
            }

            @Override
            public void toCallVideo(long uid) {
                for (ChatControllerListener listener : new ArrayList<>(mListener)) {
                    listener.toCallVideo(uid);
                }
            }

            @Override
            public void toCallVoice(long uid) {
                for (ChatControllerListener listener : new ArrayList<>(mListener)) {
                    listener.toCallVoice(uid);
                }
            }
        });

        FateRecommendHelper.getInstance().setListener(new FateRecommendHelper.IMFateRecommendHelperListener() {
            @Override
            public void toIncome() {
                for (ChatControllerListener listener : new ArrayList<>(mListener)) {
                    listener.toIncome();
                }
            }

            @Override
            public void toEditInfo() {
                for (ChatControllerListener listener : new ArrayList<>(mListener)) {
                    listener.toEditInfo();
                }
            }
        });

        GiftReceivedHelper.getInstance().setListener(new GiftReceivedHelper.GiftReceivedHelperListener() {
            @Override
            public void showGiftDialog() {
                for (ChatControllerListener listener : new ArrayList<>(mListener)) {
                    listener.showGiftDialog();
                }
            }

            @Override
            public void toIncome() {
                for (ChatControllerListener listener : new ArrayList<>(mListener)) {
                    listener.toIncome();
                }
            }
        });

        // The lambda receives giftId, type, num and isSelf and passes all four unchanged to
        // toGift.
        GiftHelper.getInstance().setListener((giftId, type, num, isSelf) -> {
            for (ChatControllerListener listener : new ArrayList<>(mListener)) {
                listener.toGift(giftId, type, num, isSelf);
            }
        });

        // The id from the helper becomes the argument of toMomentDetail.
        MomentCommentOrLikeHelper.getInstance().setListener(id -> {
            for (ChatControllerListener listener : new ArrayList<>(mListener)) {
                listener.toMomentDetail(id);
            }
        });

        // The widest bridge: every callback mirrors a ChatControllerListener method one to one,
        // including the family, level and web navigation actions.
        SystemTipRichTextHelper.getInstance().setListener(new SystemTipRichTextHelper.Listener() {
            @Override
            public void toExternalWeb(String url) {
                for (ChatControllerListener listener : new ArrayList<>(mListener)) {
                    listener.toExternalWeb(url);
                }
            }

            @Override
            public void toWeb(String url, String title) {
                for (ChatControllerListener listener : new ArrayList<>(mListener)) {
                    listener.toWeb(url, title);
                }
            }

            @Override
            public void toMain() {
                for (ChatControllerListener listener : new ArrayList<>(mListener)) {
                    listener.toMain();
                }
            }

            @Override
            public void toEditInfo() {
                for (ChatControllerListener listener : new ArrayList<>(mListener)) {
                    listener.toEditInfo();
                }
            }

            @Override
            public void toVoiceMatch() {
                for (ChatControllerListener listener : new ArrayList<>(mListener)) {
                    listener.toVoiceMatch();
                }
            }

            @Override
            public void toVideoMatch() {
                for (ChatControllerListener listener : new ArrayList<>(mListener)) {
                    listener.toVideoMatch();
                }
            }

            @Override
            public void toVoiceIdentifyRecord() {
                for (ChatControllerListener listener : new ArrayList<>(mListener)) {
                    listener.toVoiceIdentifyRecord();
                }
            }

            @Override
            public void toUserHome(long uid) {
                for (ChatControllerListener listener : new ArrayList<>(mListener)) {
                    listener.toUserHome(uid);
                }
            }

            @Override
            public void toRealPerson() {
                for (ChatControllerListener listener : new ArrayList<>(mListener)) {
                    listener.toRealPerson();
                }
            }

            @Override
            public void toVerifyCenter() {
                for (ChatControllerListener listener : new ArrayList<>(mListener)) {
                    listener.toVerifyCenter();
                }
            }

            @Override
            public void toIncome() {
                for (ChatControllerListener listener : new ArrayList<>(mListener)) {
                    listener.toIncome();
                }
            }

            @Override
            public void toModifySign() {
                for (ChatControllerListener listener : new ArrayList<>(mListener)) {
                    listener.toModifySign();
                }
            }

            @Override
            public void toPublishMoment() {
                for (ChatControllerListener listener : new ArrayList<>(mListener)) {
                    listener.toPublishMoment();
                }
            }

            @Override
            public void toTaskCenter() {
                for (ChatControllerListener listener : new ArrayList<>(mListener)) {
                    listener.toTaskCenter();
                }
            }

            @Override
            public void toVisitor() {
                for (ChatControllerListener listener : new ArrayList<>(mListener)) {
                    listener.toVisitor();
                }
            }

            @Override
            public void toPrivateChat(long toUserId) {
                for (ChatControllerListener listener : new ArrayList<>(mListener)) {
                    listener.toPrivateChat(toUserId);
                }
            }

            @Override
            public void toRecharge(Long needDiamondCount) {
                for (ChatControllerListener listener : new ArrayList<>(mListener)) {
                    listener.toRecharge(needDiamondCount);
                }
            }

            @Override
            public void showGiftDialog() {
                for (ChatControllerListener listener : new ArrayList<>(mListener)) {
                    listener.showGiftDialog();
                }
            }

            @Override
            public void toTask(int taskId) {
                for (ChatControllerListener listener : new ArrayList<>(mListener)) {
                    listener.toTask(taskId);
                }
            }

            @Override
            public void toChatAndShowGiftDialog(long toUserId) {
                for (ChatControllerListener listener : new ArrayList<>(mListener)) {
                    listener.toChatAndShowGiftDialog(toUserId);
                }
            }

            @Override
            public void toPhoto() {
                for (ChatControllerListener listener : new ArrayList<>(mListener)) {
                    listener.toPhoto();
                }
            }

            @Override
            public void toLevel() {
                for (ChatControllerListener listener : new ArrayList<>(mListener)) {
                    listener.toLevel();
                }
            }

            @Override
            public void toCharmLevel() {
                for (ChatControllerListener listener : new ArrayList<>(mListener)) {
                    listener.toCharmLevel();
                }
            }

            @Override
            public void toFamilyList() {
                for (ChatControllerListener listener : new ArrayList<>(mListener)) {
                    listener.toFamilyList();
                }
            }

            @Override
            public void toFamilyDetail(long familyId) {
                for (ChatControllerListener listener : new ArrayList<>(mListener)) {
                    listener.toFamilyDetail(familyId);
                }
            }

            @Override
            public void toFamilyChat(long familyId) {
                for (ChatControllerListener listener : new ArrayList<>(mListener)) {
                    listener.toFamilyChat(familyId);
                }
            }

            @Override
            public void toFamilyApply(long familyId) {
                for (ChatControllerListener listener : new ArrayList<>(mListener)) {
                    listener.toFamilyApply(familyId);
                }
            }

            @Override
            public void toWechatSet() {
                for (ChatControllerListener listener : new ArrayList<>(mListener)) {
                    listener.toWechatSet();
                }
            }

            @Override
            public void toWechatView() {
                for (ChatControllerListener listener : new ArrayList<>(mListener)) {
                    listener.toWechatView();
                }
            }

            @Override
            public void sendWelcomeFamilyMessage(long familyId, String familyName) {
                for (ChatControllerListener listener : new ArrayList<>(mListener)) {
                    listener.sendWelcomeFamilyMessage(familyId, familyName);
                }
            }
        });

        TaskRewardHelper.getInstance().setListener(new TaskRewardHelper.TaskRewardHelperListener() {
            @Override
            public void toVerifyCenter() {
                for (ChatControllerListener listener : new ArrayList<>(mListener)) {
                    listener.toVerifyCenter();
                }
            }

            @Override
            public void toTaskCenter() {
                for (ChatControllerListener listener : new ArrayList<>(mListener)) {
                    listener.toTaskCenter();
                }
            }
        });

        GroupGiftSentHelper.getInstance().setListener(new GroupGiftSentHelper.GroupGiftSentHelperListener() {
            @Override
            public void toUserHome(long uid) {
                for (ChatControllerListener listener : new ArrayList<>(mListener)) {
                    listener.toUserHome(uid);
                }
            }

            @Override
            public void toSentGift(long receiverId, long giftId, int giftNum, boolean isSelf) {
                for (ChatControllerListener listener : new ArrayList<>(mListener)) {
                    listener.toSentGift(receiverId, giftId, giftNum, isSelf);
                }
            }
        });

        // The custom helpers, in the order that settles duplicate codes or message types.
        // UnsupportedHelper is registered like the others and is also the fallback parser in
        // createCommonInfoFromTimMessage.
        List<BaseCustomHelper<?, ?>> helpers = new ArrayList<>();
        helpers.add(RichTextHelper.getInstance());
        helpers.add(UnsupportedHelper.getInstance());
        helpers.add(CallHelper.getInstance());
        helpers.add(FateRecommendHelper.getInstance());
        helpers.add(GiftHelper.getInstance());
        helpers.add(GiftReceivedHelper.getInstance());
        helpers.add(MomentCommentOrLikeHelper.getInstance());
        helpers.add(StickersHelper.getInstance());
        helpers.add(SystemTipRichTextHelper.getInstance());
        helpers.add(TaskRewardHelper.getInstance());
        helpers.add(UserRichTextHelper.getInstance());
        helpers.add(GroupGiftSentHelper.getInstance());
        helpers.add(GroupMuteHelper.getInstance());
        helpers.add(AudioHelper.getInstance());
        helpers.add(ImageHelper.getInstance());
        // Fills mHelpers and mMsgTypeHelperMap first, then mCustomMessageTypeHelperMap.
        registerCustomHelpers(helpers);

        // Its listener is attached here, after the custom helpers are registered. The user card
        // helper is registered separately just below.
        UserCardVirtualHelper.getInstance().setListener(new UserCardVirtualHelper.UserCardVirtualHelperListener() {
            @Override
            public void toUserHome(long uid) {
                for (ChatControllerListener listener : new ArrayList<>(mListener)) {
                    listener.toUserHome(uid);
                }
            }

            @Override
            public void toUserAlbum(long uid) {
                for (ChatControllerListener listener : new ArrayList<>(mListener)) {
                    listener.toUserAlbum(uid);
                }
            }

            @Override
            public void toLookPhoto(List<HeartImageAndVideoBean> list, long uid, int position) {
                for (ChatControllerListener listener : new ArrayList<>(mListener)) {
                    listener.toLookPhoto(list, uid, position);
                }
            }
        });
        // Registered by message type only. Its messages are created by createUserCardMessageInfo
        // from a uid pair rather than parsed from an IM message.
        registerHelpers(Collections.singletonList(UserCardVirtualHelper.getInstance()));

        // Registered by message type only, so its view holder can be created and bound. Its
        // messages come from createIllegalInfoFromTimMessage.
        registerHelpers(Collections.singletonList(IllegalHelper.getInstance()));
    }

    /**
     * The first call runs the whole constructor, wiring all helper listeners and filling the maps.
     * Later calls return that same object.
     */
    public static ChatController getInstance() {
        if (sInstance == null) {
            sInstance = new ChatController();
        }
        return sInstance;
    }

    /**
     * No duplicate check is made, so adding the same listener twice makes it receive each event
     * twice.
     */
    public void addListener(ChatControllerListener listener) {
        mListener.add(listener);
    }

    /**
     * Removes the first element equal to the argument. An unknown listener leaves the list
     * unchanged.
     */
    public void removeListener(ChatControllerListener listener) {
        mListener.remove(listener);
    }

    @Override
    public List<IBaseAction> onRegisterMoreActions() {
        return Collections.emptyList();
    }

    @Override
    public IBaseInfo createCommonInfoFromTimMessage(V2TIMMessage timMessage) {
        int timMsgType = timMessage.getElemType();
        switch (timMsgType) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM:
                Integer msgCustomType = IMSDKTUIKit.getInstance().resolveMessageCustomType(timMessage);
                if (msgCustomType != null) {
                    BaseCustomHelper<?, ?> helper = mCustomMessageTypeHelperMap.get(msgCustomType);
                    // A helper may also return null, for example when it cannot parse the payload;
                    // that case takes the same fallback as a missing helper.
                    MessageInfo messageInfo = helper != null ? helper.resolveMessageInfo(timMessage) : null;
                    if (messageInfo == null) {
                        // The following steps call methods on the result, so this fallback must
                        // yield a non-null MessageInfo for any custom message.
                        messageInfo = UnsupportedHelper.getInstance().resolveMessageInfo(timMessage);
                    }
                    // Every message returned from this path carries IMSDKTUIKit's brief for the IM
                    // message in its extra field.
                    messageInfo.setExtra(IMSDKTUIKit.getInstance().resolveMessageBrief(timMessage));
                    // Runs after the helper built the object, copying the shared IM message
                    // attributes onto it.
                    MessageInfoUtil.setMessageInfoCommonAttributes(messageInfo, timMessage);
                    return messageInfo;
                }
                break;
        }
        return null;
    }

    @Override
    public MessageInfo createUserCardMessageInfo(long selfUid, long targetUid) {
        return UserCardVirtualHelper.getInstance().resolveMessageInfo(new Pair<>(selfUid, targetUid));
    }

    @Override
    public MessageInfo createIllegalInfoFromTimMessage(V2TIMMessage timMessage) {
        MessageInfo messageInfo = IllegalHelper.getInstance().resolveMessageInfo(timMessage);
        messageInfo.setExtra(IMSDKTUIKit.getInstance().resolveMessageBrief(timMessage));
        MessageInfoUtil.setMessageInfoCommonAttributes(messageInfo, timMessage);
        return messageInfo;
    }

    @Override
    public void stopAsync() {
        for (BaseHelper<?, ?, ?> helper : mHelpers) {
            helper.stopAsync();
        }
    }

    @SuppressLint("ResourceType")
    @Override
    public IBaseViewHolder createCommonViewHolder(@Nullable ViewGroup parent, @Constants.MsgType int viewType) {
        if (parent == null) {
            return null;
        }
        BaseHelper<?, ?, ?> helper = mMsgTypeHelperMap.get(viewType);
        return helper != null ? helper.createViewHolder(parent) : null;
    }

    @SuppressLint("ResourceType")
    @Override
    public boolean bindCommonViewHolder(@Nullable IBaseViewHolder baseViewHolder, @Nullable IBaseInfo baseMsgInfo, int position, @Nullable List<Object> payloads) {
        if (!(baseViewHolder instanceof MessageCustomHolder) || !(baseMsgInfo instanceof MessageInfo)) {
            return false;
        }
        MessageCustomHolder viewHolder = (MessageCustomHolder) baseViewHolder;
        MessageInfo messageInfo = (MessageInfo) baseMsgInfo;
        BaseHelper<?, ?, ?> helper = mMsgTypeHelperMap.get(messageInfo.getMsgType());
        // The raw BaseHelper cast drops the wildcard generics so the holder and info can be passed
        // to bindViewHolder. The helper receives them without a compile-time type check.
        return helper != null ? ((BaseHelper) helper).bindViewHolder(viewHolder, messageInfo, position, payloads) : false;
    }

    /**
     * Registers each helper by message type first, then maps every code from getCustomMessageType
     * to it, so custom helpers appear in both maps.
     */
    private void registerCustomHelpers(List<? extends BaseCustomHelper<?, ?>> helpers) {
        registerHelpers(helpers);
        for (BaseCustomHelper<?, ?> helper : helpers) {
            for (Integer customType : helper.getCustomMessageType()) {
                mCustomMessageTypeHelperMap.put(customType, helper);
            }
        }
    }

    /**
     * Appends to mHelpers even if a helper is already present. The message-type map keeps only the
     * last helper per type.
     */
    private void registerHelpers(List<? extends BaseHelper<?, ? ,?>> helpers) {
        mHelpers.addAll(helpers);
        for (BaseHelper<?, ?, ?> helper : helpers) {
            mMsgTypeHelperMap.put(helper.getMsgType(), helper);
        }
    }

    /**
     * Receives every navigation or action request raised by any helper's message views. One
     * implementer handles all helpers' events, since each helper event maps to one method here.
     */
    public interface ChatControllerListener {
        void toMain();
        void toExternalWeb(String url);
        void toWeb(String url, String title);
        void toUserHome(long uid);
        void toRealPerson();
        void toEditInfo();
        void toIncome();
        void toVisitor();
        void toVerifyCenter();
        void toVideoMatch();
        void toVoiceMatch();
        void toVoiceIdentifyRecord();
        void toRecharge(Long needDiamondCount);
        void toTaskCenter();
        void showGiftDialog();
        void toGift(long giftId, int type, int num, boolean isSelf);
        void toSentGift(long receiverId, long giftId, int giftNum, boolean isSelf);
        void toChatAndShowGiftDialog(long toUserId);
        void toMomentDetail(long id);
        void toPrivateChat(long toUserId);
        void toCallVideo(long toUserId);
        void toCallVoice(long toUserId);
        void toLookPhoto(List<HeartImageAndVideoBean> list, long id, int position);
        void toTask(int taskId);
        void toPhoto();
        void toUserAlbum(long uid);
        void toLevel();
        void toCharmLevel();
        void toModifySign();
        void toPublishMoment();
        void toFamilyList();
        void toFamilyDetail(long familyId);
        void toFamilyChat(long familyId);
        void toFamilyApply(long familyId);
        void toWechatSet();
        void toWechatView();
        void sendWelcomeFamilyMessage(long familyId, String familyName);
    }
}
