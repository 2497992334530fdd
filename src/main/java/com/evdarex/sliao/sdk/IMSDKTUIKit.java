/*
 * Adapts the chat UI kit and IM SDK to the app's IImSDK abstraction: it forwards IM events,
 * decides which messages are shown, builds the short text shown for a message, and builds offline
 * push payloads. One listener registered in the singleton's constructor turns kit callbacks into
 * the base class's notify methods, sometimes returning to the main screen first. Message handling
 * starts from the custom element's UTF-8 JSON, whose integer "type" field selects a branch;
 * resolveMessageCustomType is the shared parser, and both the visibility filter and the brief
 * builder depend on it. Sending, local inserts, read marks and deletes pass straight through to
 * TUIKit.
 */
package com.evdarex.sliao.sdk;

import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_FATE;
import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_FATE_REWARD;
import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_FATE_REWARD_SEND_BACK;
import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_FATE_SUCCESS;
import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_FATE_USER;
import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_GREET;
import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_GREET_REWARD;
import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_GREET_REWARD_SEND_BACK;
import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_IM_CALL_CANCELED;
import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_IM_CALL_FINISHED;
import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_IM_CALL_REFUSED;
import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_IM_CALL_TIMEOUT;
import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_IM_COMMENT_MOMENT;
import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_IM_FATE_USER_TO_MAN;
import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_IM_GIFT_RECEIVED;
import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_IM_GIFT_SENT;
import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_IM_GREETING_AUDIO;
import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_IM_GREETING_IMAGE;
import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_IM_GREETING_TEXT;
import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_IM_GROUP_GIFT_SENT;
import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_IM_GROUP_MUTE;
import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_IM_HEARTBEAT;
import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_IM_HEARTBEAT_GIFT_PRE_SENT;
import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_IM_INCOME;
import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_IM_LIKE_MOMENT;
import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_IM_PAY;
import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_IM_REAL_PERSON_INVITE;
import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_IM_STICKER;
import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_IM_SYSTEM_TIP_RICH_TEXT;
import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_IM_TASK_REWARD;
import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_PAY_SEND_BACK;
import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_TEXT;
import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_TEXT_TIP;
import static com.evdarex.datacenter.notify.Constants.TYPE_PERSONAL_SEND_GIFT;

import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.IImSDK;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.notify.MoLiaoIMCallCanceledNotify;
import com.evdarex.datacenter.notify.MoLiaoIMCallFinishedNotify;
import com.evdarex.datacenter.notify.MoLiaoIMCallRefusedNotify;
import com.evdarex.datacenter.notify.MoLiaoIMCallTimeoutNotify;
import com.evdarex.datacenter.notify.MoLiaoIMGiftSentNotify;
import com.evdarex.datacenter.notify.MoLiaoIMGreetingTextNotify;
import com.evdarex.datacenter.notify.MoLiaoIMGroupGiftSentNotify;
import com.evdarex.datacenter.notify.MoLiaoIMGroupMuteNotify;
import com.evdarex.datacenter.notify.MoLiaoIMHeartbeatGiftPreSentNotify;
import com.evdarex.datacenter.notify.MoLiaoIMHeartbeatNotify;
import com.evdarex.datacenter.notify.MoLiaoIMStickerNotify;
import com.evdarex.datacenter.notify.MoLiaoIMSystemTipRichTextNotify;
import com.evdarex.datacenter.notify.MoLiaoTextNotify;
import com.evdarex.datacenter.notify.PersonalSendGiftNotify;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.sliao.manager.world.message.WorldMessageManager;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.util.NumToNumImageUtile;
import com.dalratro.live.R;

import io.reactivex.Single;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * Singleton bridge: the IImSDK side gives other modules message text and filtering, and the
 * TUIKitHelper side lets the kit ask the app for push info, level icons and world chat room
 * history.
 */
public class IMSDKTUIKit extends IImSDK implements TUIKit.TUIKitHelper {
    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly built
     * instance to another thread.
     */
    private volatile static IMSDKTUIKit sInstance;

    /**
     * Private so that only getInstance builds it; each construction adds one more listener to
     * TUIKit, so a second instance would deliver every event twice.
     */
    private IMSDKTUIKit() {
        // Every override calls super first and then the matching notify method of the base class,
        // so registered observers see events in the order the kit sends them.
        TUIKit.addIMEventListener(new IMEventListener() {
            @Override
            public void onRefreshConversation(List<V2TIMConversation> conversations) {
                super.onRefreshConversation(conversations);
                notifyRefreshConversation(conversations);
            }

            @Override
            public void onReceiveGroupJoinApplication(String groupID, V2TIMGroupMemberInfo member, String opReason) {
                super.onReceiveGroupJoinApplication(groupID, member, opReason);
                notifyReceiveGroupJoinApplication(groupID, member, opReason);
            }

            @Override
            public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
                super.onMemberEnter(groupID, memberList);
                notifyMemberEnter(groupID, memberList);
            }

            @Override
            public void onKickOffFromGroup(String groupID) {
                super.onKickOffFromGroup(groupID);
                // Kick-out and dismissal both check the chat screen that is open now: only if it
                // shows the affected group does the app route back to the main screen, and
                // observers are notified in every case.
                ChatInfo chatInfo = GroupChatManagerKit.getInstance().getCurrentChatInfo();
                if (null != chatInfo && chatInfo.getId().equals(groupID)) {
                    RouterImpl.getInstance().backToMain(ActivityUtils.getTopActivity());
                }
                notifyKickOffFromGroup(groupID);
            }

            @Override
            public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
                super.onGroupDismissed(groupID, opUser);
                ChatInfo chatInfo = GroupChatManagerKit.getInstance().getCurrentChatInfo();
                if (null != chatInfo && chatInfo.getId().equals(groupID)) {
                    RouterImpl.getInstance().backToMain(ActivityUtils.getTopActivity());
                }
                notifyGroupDismissed(groupID, opUser);
            }

            @Override
            public void onMessageReceived(V2TIMMessage msg) {
                super.onMessageReceived(msg);
                notifyMessageReceived(msg);
            }

            @Override
            public void onMessageInserted(V2TIMMessage message) {
                super.onMessageInserted(message);
                notifyMessageInserted(message);
            }

            @Override
            public void onMessageSend(V2TIMMessage message, boolean success, String errorMessage) {
                super.onMessageSend(message, success, errorMessage);
                notifyMessageSend(message, success, errorMessage);
            }

            @Override
            public void onC2CMessageReaded(String userID) {
                super.onC2CMessageReaded(userID);
                notifyC2CMessageReaded(userID);
            }

            @Override
            public void onGroupMessageReaded(String groupID) {
                super.onGroupMessageReaded(groupID);
                notifyGroupMessageReaded(groupID);
            }
        });
    }

    /**
     * The lock is taken only while the instance is still null; the second null check inside it
     * stops two threads that both saw null from each building an instance and registering two
     * listeners.
     */
    public static IMSDKTUIKit getInstance() {
        if (sInstance == null) {
            synchronized (IMSDKTUIKit.class) {
                if (sInstance == null) {
                    sInstance = new IMSDKTUIKit();
                }
            }
        }
        return sInstance;
    }


    /**
     * Returns true for messages that should be hidden for the local user. Group tip elements are
     * always hidden; custom messages are filtered by type and by who sent them; all other messages
     * are shown.
     */
    @Override
    public boolean isNotCareMessage(V2TIMMessage message) {
        if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS) {
            return true;
        }
        // The type is null for non-custom elements and for custom data that is not a JSON object
        // with an integer "type", and such messages fall through to false (shown).
        Integer type = resolveMessageCustomType(message);
        if (null != type) {
            switch (type) {
                // 这些自定义消息只在接收方展示
                case TYPE_MO_LIAO_FATE,
                        TYPE_MO_LIAO_TEXT_TIP, TYPE_MO_LIAO_FATE_REWARD, TYPE_MO_LIAO_FATE_REWARD_SEND_BACK,
                        TYPE_MO_LIAO_GREET_REWARD, TYPE_MO_LIAO_GREET_REWARD_SEND_BACK, TYPE_MO_LIAO_FATE_USER,
                        TYPE_MO_LIAO_FATE_SUCCESS, TYPE_MO_LIAO_PAY_SEND_BACK,
                        TYPE_MO_LIAO_IM_PAY, TYPE_MO_LIAO_IM_INCOME, TYPE_MO_LIAO_IM_TASK_REWARD,
                        TYPE_MO_LIAO_IM_GIFT_RECEIVED,
                        TYPE_MO_LIAO_IM_FATE_USER_TO_MAN -> {
                    // For this group of types a message sent by the local user is hidden and one
                    // received from others is shown, so the same record shows only on the
                    // receiving side.
                    if (message.isSelf()) {
                        return true;
                    } else {
                        return false;
                    }
                }
                // 只在发送方展示
                case TYPE_MO_LIAO_IM_HEARTBEAT_GIFT_PRE_SENT -> {
                    // This is the reverse of the rule above: the pre-sent heartbeat gift is hidden
                    // on the receiving side and shown only to its sender.
                    if (message.isSelf()) {
                        return false;
                    } else {
                        return true;
                    }
                }
                // 禁言通知只对被操作的用户展示
                case TYPE_MO_LIAO_IM_GROUP_MUTE -> {
                    // The custom data is decoded again into the mute notify so that the target
                    // user id can be read; a JsonSyntaxException is not caught here.
                    MoLiaoIMGroupMuteNotify notify = new Gson().fromJson(new String(message.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoIMGroupMuteNotify.class);
                    SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
                    // Hidden only when the local profile is known and its id differs from the
                    // muted user. If the local profile is not loaded yet, the notice stays
                    // visible.
                    if (null != selfInfo && selfInfo.getUserId() != notify.getData().getUser()) {
                        return true;
                    }
                    return false;
                }
                // Any other custom type, known or not, is shown.
                default -> {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 判断消息的云端自定义数据是否标记为违规
     */
    @Override
    public boolean isIllegalMessage(V2TIMMessage message) {
        // Only a JSON object whose "illegal" key holds a boolean can return true. A missing key, a
        // non-boolean value or a non-object string makes JSON parsing throw, and the result is
        // false. Example: {"illegal":true} gives true, while {"x":1} and "abc" give false.
        String str = message.getCloudCustomData();
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject object = new JSONObject(str);
                return object.getBoolean("illegal");
            } catch (JSONException e) {
                // 不是对象结构不处理
            }
        }
        return false;
    }

    /**
     * 根据不同消息类型，返回对应的文本
     *
     * @param message 消息本体
     * @return 变换后的文本
     */
    @Override
    public CharSequence resolveMessageBrief(V2TIMMessage message) {
        // Messages that the visibility filter hides produce an empty brief, so conversation lists
        // show no preview text for them.
        if (isNotCareMessage(message)) {
            return "";
        }
        // Stays empty if no branch below assigns it, for example when MessageInfoUtil returns null
        // for a non-custom message.
        String originStr = "";
        // A locally revoked message shows a revoke notice in place of its content. Own messages,
        // group messages and one-to-one messages from the peer each use a different string.
        if (message.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED) {
            if (message.isSelf()) {
                originStr = Utils.getApp().getString(R.string.revoke_tips_you);
            } else if (!TextUtils.isEmpty(message.getGroupID())) {
                // A sender of "administrator" or an empty sender gets the generic notice with no
                // name prefix.
                if ("administrator".equals(message.getSender()) || TextUtils.isEmpty(message.getSender())) {
                    originStr = Utils.getApp().getString(R.string.revoke_tips);
                } else {
                    // The IM id is mapped back to an app user id, and a one-element list is looked
                    // up; element 0 is null when no profile is cached, and the code then falls
                    // back to the generic notice.
                    TUser user = UserRepository.getInstance().getUserInfosNullable(Collections.singletonList(IDConverterUtil.getUserIdByIMId(message.getSender()))).get(0);
                    if (user == null) {
                        originStr = Utils.getApp().getString(R.string.revoke_tips);
                    } else {
                        originStr = user.getShowName() + " " + Utils.getApp().getString(R.string.revoke_tips);
                    }
                }
            } else {
                originStr = Utils.getApp().getString(R.string.revoke_tips_other);
            }
        } else {
            // Only messages received from others are replaced by the illegal brief; the local user
            // still sees a preview of their own flagged message.
            if (!message.isSelf() && isIllegalMessage(message)) {
                originStr = Utils.getApp().getString(com.evdarex.sliao.R.string.app_im_message_brief_illegal);
            } else {
                // Custom messages are decoded by their "type". Some cases return at once and
                // others assign originStr and break; both routes end with the same string, because
                // the method returns originStr after the switch.
                if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                    String data = new String(message.getCustomElem().getData(), StandardCharsets.UTF_8);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // getInt throws when "type" is missing or is not numeric, and that lands
                        // in the catch below, which gives the unknown brief.
                        int type = jsonObject.getInt("type");
                        switch (type) {
                            case TYPE_MO_LIAO_FATE_USER: {
                                originStr = Utils.getApp().getString(com.evdarex.sliao.R.string.app_im_message_brief_mo_liao_fate);
                                break;
                            }
                            case TYPE_MO_LIAO_FATE_REWARD: {
                                return Utils.getApp().getString(com.evdarex.sliao.R.string.app_im_message_brief_mo_liao_fate_reward);
                            }
                            case TYPE_MO_LIAO_FATE_REWARD_SEND_BACK: {
                                return Utils.getApp().getString(com.evdarex.sliao.R.string.app_im_message_brief_mo_liao_fate_reward_send_back);
                            }
                            case TYPE_MO_LIAO_GREET_REWARD: {
                                return Utils.getApp().getString(com.evdarex.sliao.R.string.app_im_message_brief_mo_liao_greet_reward);
                            }
                            case TYPE_MO_LIAO_GREET_REWARD_SEND_BACK: {
                                return Utils.getApp().getString(com.evdarex.sliao.R.string.app_im_message_brief_mo_liao_greet_reward_send_back);
                            }
                            case TYPE_MO_LIAO_GREET: {
                                if (message.isSelf()) {
                                    originStr = Utils.getApp().getString(com.evdarex.sliao.R.string.app_im_message_brief_mo_liao_greet_self);
                                } else {
                                    originStr = Utils.getApp().getString(com.evdarex.sliao.R.string.app_im_message_brief_mo_liao_greet_other);
                                }
                                break;
                            }
                            case TYPE_MO_LIAO_PAY_SEND_BACK: {
                                originStr = Utils.getApp().getString(com.evdarex.sliao.R.string.app_im_message_brief_mo_liao_pay_send_back);
                                break;
                            }
                            case TYPE_MO_LIAO_TEXT: {
                                // The JSON is decoded a second time, into the typed Gson bean for
                                // this type, to read its payload; a parse failure here is caught
                                // as JsonSyntaxException.
                                MoLiaoTextNotify notify = new Gson().fromJson(data, MoLiaoTextNotify.class);
                                return notify.getData().getContent();
                            }
                            case TYPE_PERSONAL_SEND_GIFT: {
                                PersonalSendGiftNotify notify = new Gson().fromJson(data, PersonalSendGiftNotify.class);
                                // The gift name comes from the locally cached voice config. An id
                                // not in that config gives the localized unknown-gift name, so the
                                // brief still formats with the amount.
                                ConfigBean.GiftBean gift = VoiceRepository.getInstance().getConfigFromLocal().getGiftById(notify.getData().getGift().getId());
                                String giftName = gift == null ? Utils.getApp().getString(com.evdarex.sliao.R.string.app_common_gift_unknown) : gift.getName();
                                return I18nUtil.formatString(Utils.getApp().getString(com.evdarex.sliao.R.string.app_im_message_brief_personal_send_gift), giftName, notify.getData().getAmount());
                            }
                            case TYPE_MO_LIAO_IM_REAL_PERSON_INVITE: {
                                return Utils.getApp().getString(com.evdarex.sliao.R.string.app_im_custom_message_inv_real_person) + Utils.getApp().getString(com.evdarex.sliao.R.string.app_real_person_certify);
                            }
                            case TYPE_MO_LIAO_IM_CALL_REFUSED: {
                                MoLiaoIMCallRefusedNotify.Data data1 = new Gson().fromJson(data, MoLiaoIMCallRefusedNotify.class).getData();
                                // Type 1 in the call payload selects the audio-call brief, and any
                                // other value selects the video-call brief. The same rule holds
                                // for the refused, timeout, finished and canceled call cases.
                                if (data1.getType() == 1) {
                                    return Utils.getApp().getString(com.evdarex.sliao.R.string.app_im_message_brief_mo_liao_im_call_audio);
                                }
                                return Utils.getApp().getString(com.evdarex.sliao.R.string.app_im_message_brief_mo_liao_im_call_video);
                            }
                            case TYPE_MO_LIAO_IM_CALL_TIMEOUT: {
                                MoLiaoIMCallTimeoutNotify.MoLiaoIMCallTimeoutData timeoutData = new Gson().fromJson(data, MoLiaoIMCallTimeoutNotify.class).getData();
                                if (timeoutData.getType() == 1) {
                                    return Utils.getApp().getString(com.evdarex.sliao.R.string.app_im_message_brief_mo_liao_im_call_audio);
                                }
                                return Utils.getApp().getString(com.evdarex.sliao.R.string.app_im_message_brief_mo_liao_im_call_video);
                            }
                            case TYPE_MO_LIAO_IM_CALL_FINISHED: {
                                MoLiaoIMCallFinishedNotify.MoLiaoIMCallFinishedData finishedData = new Gson().fromJson(data, MoLiaoIMCallFinishedNotify.class).getData();
                                if (finishedData.getType() == 1) {
                                    return Utils.getApp().getString(com.evdarex.sliao.R.string.app_im_message_brief_mo_liao_im_call_audio);
                                }
                                return Utils.getApp().getString(com.evdarex.sliao.R.string.app_im_message_brief_mo_liao_im_call_video);
                            }
                            case TYPE_MO_LIAO_IM_CALL_CANCELED: {
                                MoLiaoIMCallCanceledNotify.MoLiaoIMCallCanceledData data1 = new Gson().fromJson(data, MoLiaoIMCallCanceledNotify.class).getData();
                                if (data1.getType() == 1) {
                                    return Utils.getApp().getString(com.evdarex.sliao.R.string.app_im_message_brief_mo_liao_im_call_audio);
                                }
                                return Utils.getApp().getString(com.evdarex.sliao.R.string.app_im_message_brief_mo_liao_im_call_video);
                            }
                            case TYPE_MO_LIAO_IM_COMMENT_MOMENT: {
                                return Utils.getApp().getString(com.evdarex.sliao.R.string.app_im_message_brief_mo_liao_im_comment_moment);
                            }
                            case TYPE_MO_LIAO_IM_LIKE_MOMENT: {
                                return Utils.getApp().getString(com.evdarex.sliao.R.string.app_im_message_brief_mo_liao_im_like_moment);
                            }
                            case TYPE_MO_LIAO_IM_GIFT_SENT: {
                                MoLiaoIMGiftSentNotify notify = new Gson().fromJson(data, MoLiaoIMGiftSentNotify.class);
                                ConfigBean.GiftBean gift = VoiceRepository.getInstance().getConfigFromLocal().getGiftById(notify.getData().getGiftId());
                                String giftName = gift == null ? Utils.getApp().getString(com.evdarex.sliao.R.string.app_common_gift_unknown) : gift.getName();
                                return I18nUtil.formatString(Utils.getApp().getString(com.evdarex.sliao.R.string.app_im_message_brief_personal_send_gift), giftName, notify.getData().getGiftNum());
                            }
                            case TYPE_MO_LIAO_IM_HEARTBEAT_GIFT_PRE_SENT: {
                                MoLiaoIMHeartbeatGiftPreSentNotify notify = new Gson().fromJson(data, MoLiaoIMHeartbeatGiftPreSentNotify.class);
                                ConfigBean.GiftBean gift = VoiceRepository.getInstance().getConfigFromLocal().getGiftById(notify.getData().getGiftId());
                                String giftName = gift == null ? Utils.getApp().getString(com.evdarex.sliao.R.string.app_common_gift_unknown) : gift.getName();
                                return I18nUtil.formatString(Utils.getApp().getString(com.evdarex.sliao.R.string.app_im_message_brief_personal_send_gift), giftName, notify.getData().getGiftNum());
                            }
                            case TYPE_MO_LIAO_IM_HEARTBEAT: {
                                MoLiaoIMHeartbeatNotify notify = new Gson().fromJson(data, MoLiaoIMHeartbeatNotify.class);
                                return notify.getData().getContent();
                            }
                            case TYPE_MO_LIAO_IM_STICKER: {
                                MoLiaoIMStickerNotify notify = new Gson().fromJson(data, MoLiaoIMStickerNotify.class);
                                return I18nUtil.formatString(Utils.getApp().getString(com.evdarex.sliao.R.string.app_im_message_brief_sticker), notify.getData().getName());
                            }
                            case TYPE_MO_LIAO_IM_SYSTEM_TIP_RICH_TEXT: {
                                MoLiaoIMSystemTipRichTextNotify notify = new Gson().fromJson(data, MoLiaoIMSystemTipRichTextNotify.class);
                                // The rich-text content is parsed as HTML by Jsoup, and only its
                                // text is kept, so tags and markup do not appear in a one-line
                                // preview.
                                return Jsoup.parse(notify.getData().getContent()).text();
                            }
                            case TYPE_MO_LIAO_IM_FATE_USER_TO_MAN: {
                                originStr = Utils.getApp().getString(com.evdarex.sliao.R.string.app_im_message_brief_mo_liao_fate);
                                break;
                            }
                            case TYPE_MO_LIAO_IM_GROUP_GIFT_SENT: {
                                MoLiaoIMGroupGiftSentNotify notify = new Gson().fromJson(data, MoLiaoIMGroupGiftSentNotify.class);
                                ConfigBean.GiftBean gift = VoiceRepository.getInstance().getConfigFromLocal().getGiftById(notify.getData().getGiftId());
                                String giftName = gift == null ? Utils.getApp().getString(com.evdarex.sliao.R.string.app_common_gift_unknown) : gift.getName();
                                return I18nUtil.formatString(Utils.getApp().getString(com.evdarex.sliao.R.string.app_im_message_brief_group_gift_sent), giftName, notify.getData().getGiftNum());
                            }
                            case TYPE_MO_LIAO_IM_GROUP_MUTE: {
                                MoLiaoIMGroupMuteNotify notify = new Gson().fromJson(new String(message.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoIMGroupMuteNotify.class);
                                // The muted flag in the payload selects between the mute and
                                // unmute strings.
                                return Utils.getApp().getString(notify.getData().isMuted() ? com.evdarex.sliao.R.string.app_im_custom_message_mute : com.evdarex.sliao.R.string.app_im_custom_message_unmute);
                            }
                            case TYPE_MO_LIAO_IM_GREETING_TEXT: {
                                MoLiaoIMGreetingTextNotify notify = new Gson().fromJson(new String(message.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoIMGreetingTextNotify.class);
                                return notify.getData().getContent();
                            }
                            case TYPE_MO_LIAO_IM_GREETING_AUDIO: {
                                return Utils.getApp().getString(R.string.audio_extra);
                            }
                            case TYPE_MO_LIAO_IM_GREETING_IMAGE: {
                                return Utils.getApp().getString(R.string.picture_extra);
                            }
                            // Custom types with no case of their own get the generic unknown brief
                            // and are not left blank.
                            default: {
                                originStr = Utils.getApp().getString(com.evdarex.sliao.R.string.app_im_message_brief_unknown);
                                break;
                            }
                        }
                    } catch (JSONException | JsonSyntaxException e) {
                        // 不是对象结构不处理
                        originStr = Utils.getApp().getString(com.evdarex.sliao.R.string.app_im_message_brief_unknown);
                    }
                } else {
                    // Non-custom elements (text, image, sound and others) reuse the kit's own
                    // MessageInfo conversion; its extra field holds the display text and is cast
                    // to String.
                    MessageInfo messageInfo = MessageInfoUtil.createMessageInfo(message);
                    if (null != messageInfo) {
                        originStr = (String) messageInfo.getExtra();
                    }
                }
            }
        }
        return originStr;
    }

    /**
     * Shared parser for the custom "type" field, used by the visibility filter and by push text
     * building. It returns null for non-custom elements and for data that is not a JSON object
     * with an integer "type"; for example {"type":7} gives 7 and {"kind":7} gives null.
     */
    @Override
    public Integer resolveMessageCustomType(V2TIMMessage message) {
        Integer type = null;
        if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            try {
                String str = new String(message.getCustomElem().getData(), StandardCharsets.UTF_8);
                JSONObject jsonObject = new JSONObject(str);
                type = jsonObject.getInt("type");
            } catch (JSONException e) {
                // ignore
            }
        }
        return type;
    }

    /**
     * Builds the offline push settings for an outgoing message. Push is turned off for the world
     * chat room and for any message whose content has no push text; otherwise the title and body
     * are set from the group name, the local user's nickname and the message text.
     */
    @Override
    public V2TIMOfflinePushInfo generateOfflinePushInfo(String userId, boolean isGroup, V2TIMMessage message, String groupName) {
        V2TIMOfflinePushInfo v2TIMOfflinePushInfo = new V2TIMOfflinePushInfo();
        // World chat room traffic never triggers offline push, whatever the message type.
        if (isWorldChatRoom(userId)) {
            v2TIMOfflinePushInfo.disablePush(true);
            return v2TIMOfflinePushInfo;
        }
        // A null description means this message kind has no push text (for example an unlisted
        // custom type or a file element), so push is turned off and no empty notification is sent.
        String descContent = resolveOfflinePushDescContent(message);
        if (descContent == null) {
            v2TIMOfflinePushInfo.disablePush(true);
            return v2TIMOfflinePushInfo;
        }
        // OPPO 离线推送时将收到的通知栏消息的 channelID 透传给 OPPO 手机
        v2TIMOfflinePushInfo.setAndroidOPPOChannelID("message");
        // The local user's cached profile can be null; the group branch then leaves out the name
        // prefix, and the one-to-one branch leaves the title unset.
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // Group push: the title is the group name and the body is "nickname：text" with a
        // full-width colon. One-to-one push: the title is the nickname and the body is the plain
        // text.
        if (isGroup) {
            v2TIMOfflinePushInfo.setTitle(groupName);
            if (user == null) {
                v2TIMOfflinePushInfo.setDesc(descContent);
            } else {
                v2TIMOfflinePushInfo.setDesc(user.getNickName() + "：" + descContent);
            }
        } else {
            if (user != null) {
                v2TIMOfflinePushInfo.setTitle(user.getNickName());
            }
            v2TIMOfflinePushInfo.setDesc(descContent);
        }
        return v2TIMOfflinePushInfo;
    }

    @Override
    public boolean isWorldChatRoom(String userId) {
        // Objects.equals returns false for a null id against a configured room and does no
        // dereference; it returns true only when both the configured id and the given id are null
        // or both are equal strings.
        return Objects.equals(MoLiaoRepository.getInstance().getConfigFromLocal().getWorldChatRoom(), userId);
    }

    @Override
    public Single<List<V2TIMMessage>> getWorldChatRoomHistoryMessageList(int count, V2TIMMessage lastMessage) {
        // The arguments are handed over in the reverse order (last message, then count);
        // lastMessage marks where paging continues.
        return WorldMessageManager.getInstance().loadMessages(lastMessage, count);
    }

    /**
     * Maps a wealth level to a drawable resource id through NumToNumImageUtile; getCharmLevelIcon
     * below does the same for charm levels.
     */
    @Override
    public int getLevelIcon(int level) {
        return NumToNumImageUtile.getInstance().getWealthLevelIcon(level);
    }

    @Override
    public int getCharmLevelIcon(int level) {
        return NumToNumImageUtile.getInstance().getCharmLevelIcon(level);
    }

    /**
     * Direct pass-throughs to TUIKit storage; the callback receives the kit's result unchanged.
     */
    @Override
    public void deleteMessageFromLocalStorage(V2TIMMessage message, V2TIMCallback callback) {
        TUIKit.deleteMessageFromLocalStorage(message, callback);
    }

    /**
     * Returns whatever id string TUIKit gives for the inserted one-to-one message; the group
     * variant below works the same way with a group id.
     */
    @Override
    public String insertC2CMessageToLocalStorage(V2TIMMessage message, String userId, String sender, V2TIMValueCallback<V2TIMMessage> callback) {
        return TUIKit.insertC2CMessageToLocalStorage(message, userId, sender, callback);
    }

    @Override
    public String insertGroupMessageToLocalStorage(V2TIMMessage message, String groupId, String sender, V2TIMValueCallback<V2TIMMessage> callback) {
        return TUIKit.insertGroupMessageToLocalStorage(message, groupId, sender, callback);
    }

    @Override
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callBack) {
        // Forwards every argument unchanged and adds a fixed false as the first argument of
        // TUIKit.sendMessage.
        return TUIKit.sendMessage(false, message, receiver, groupID, priority, onlineUserOnly, offlinePushInfo, callBack);
    }

    /**
     * Read marks for one-to-one and group conversations go straight to TUIKit, and the callbacks
     * are passed through as given.
     */
    @Override
    public void markC2CMessageAsRead(String userID, V2TIMCallback callBack) {
        TUIKit.markC2CMessageAsRead(userID, callBack);
    }

    @Override
    public void markGroupMessageAsRead(String groupID, V2TIMCallback callBack) {
        TUIKit.markGroupMessageAsRead(groupID, callBack);
    }

    /**
     * Returns the push body text for a message, or null when no push should be sent. Text messages
     * use their own text; image, sound and video use fixed localized labels; custom messages are
     * limited to four types.
     */
    private String resolveOfflinePushDescContent(V2TIMMessage message) {
        String descContent = null;
        // Arrow cases do not fall through, so each element type sets descContent at most once;
        // element types that are not listed keep null.
        switch (message.getElemType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT -> {
                descContent = message.getTextElem().getText();
            }
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM -> {
                Integer customType = resolveMessageCustomType(message);
                // Custom data without a readable "type" returns null at once, and the caller then
                // turns push off for it.
                if (customType == null) {
                    return null;
                }
                // Only sticker, greeting text, greeting audio and greeting image produce text;
                // every other custom type leaves descContent null, so gift, call and system
                // notices never create push notifications.
                switch (customType) {
                    case TYPE_MO_LIAO_IM_STICKER -> {
                        // The sticker body reuses the sticker brief format of resolveMessageBrief,
                        // so the preview and the push read the same.
                        MoLiaoIMStickerNotify notify = new Gson().fromJson(new String(message.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoIMStickerNotify.class);
                        descContent = I18nUtil.formatString(Utils.getApp().getString(com.evdarex.sliao.R.string.app_im_message_brief_sticker), notify.getData().getName());
                    }
                    case TYPE_MO_LIAO_IM_GREETING_TEXT -> {
                        MoLiaoIMGreetingTextNotify notify = new Gson().fromJson(new String(message.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoIMGreetingTextNotify.class);
                        descContent = notify.getData().getContent();
                    }
                    case TYPE_MO_LIAO_IM_GREETING_AUDIO -> {
                        descContent = Utils.getApp().getString(R.string.audio_extra);
                    }
                    case TYPE_MO_LIAO_IM_GREETING_IMAGE -> {
                        descContent = Utils.getApp().getString(R.string.picture_extra);
                    }
                }
            }
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE -> {
                descContent = Utils.getApp().getString(R.string.picture_extra);
            }
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND -> {
                descContent = Utils.getApp().getString(R.string.audio_extra);
            }
            case V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO -> {
                descContent = Utils.getApp().getString(R.string.video_extra);
            }
        }
        // Null here reaches generateOfflinePushInfo and turns off push for this message.
        return descContent;
    }
}
