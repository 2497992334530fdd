/*
 * Maps subscriber classes to the names, event types and thread modes of their handler methods, so
 * a greenrobot EventBus given this index can find handlers without scanning each class by
 * reflection. The static block builds one SimpleSubscriberInfo per subscriber class and stores it
 * through putIndex in a single shared map, which getSubscriberInfo only reads. When a subscriber
 * registers, EventBus asks getSubscriberInfo for its class and resolves each listed name and event
 * type to a real method. Posts of that event type then reach the method. Class initialization
 * fills the map before the first lookup can happen.
 */
package com.evdarex.sliao;

import com.evdarex.datacenter.event.AlwaysServiceOpenedChangedEvent;
import com.evdarex.datacenter.event.AutoGreetStateChangedEvent;
import com.evdarex.datacenter.event.BlackOPTEvent;
import com.evdarex.datacenter.event.CommentCreatedEvent;
import com.evdarex.datacenter.event.CommentDeletedEvent;
import com.evdarex.datacenter.event.ConversationTotalUnreadNumChangedEvent;
import com.evdarex.datacenter.event.ConversationsChangedEvent;
import com.evdarex.datacenter.event.FirstRechargeDiscountDeadlineChangedEvent;
import com.evdarex.datacenter.event.GreetConversationsChangedEvent;
import com.evdarex.datacenter.event.HeartbeatEvent;
import com.evdarex.datacenter.event.IMGreetLimitedEvent;
import com.evdarex.datacenter.event.IMUnreadLimitedEvent;
import com.evdarex.datacenter.event.IMVideoCallRefusedLimitedEvent;
import com.evdarex.datacenter.event.InteractiveUnreadNumChangedEvent;
import com.evdarex.datacenter.event.IntimacyConversationsChangedEvent;
import com.evdarex.datacenter.event.IsNewGiftChangedEvent;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MoLiaoCallVideoRoomFirstRemoteVideoDecodedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVideoRoomOtherJoinedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVideoRoomStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVoiceRoomOtherJoinedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVoiceRoomStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoChatTaskChangedEvent;
import com.evdarex.datacenter.event.MoLiaoFamilyInfoChangedEvent;
import com.evdarex.datacenter.event.MoLiaoHomeTaskChangedEvent;
import com.evdarex.datacenter.event.MoLiaoMedalGottenEvent;
import com.evdarex.datacenter.event.MoLiaoMessageTasksChangedEvent;
import com.evdarex.datacenter.event.MoLiaoRecommendVideoCallStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoServerStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoTaskListChangedEvent;
import com.evdarex.datacenter.event.MoLiaoUserInfoTasksChangedEvent;
import com.evdarex.datacenter.event.MomentCreatedEvent;
import com.evdarex.datacenter.event.MomentDeletedEvent;
import com.evdarex.datacenter.event.MomentLikeEvent;
import com.evdarex.datacenter.event.NeedCertifyEvent;
import com.evdarex.datacenter.event.NeedRealPersonEvent;
import com.evdarex.datacenter.event.NeedUpgradeEvent;
import com.evdarex.datacenter.event.NewVisitorNumChangedEvent;
import com.evdarex.datacenter.event.NotEnoughMoneyEvent;
import com.evdarex.datacenter.event.PaySuccessEvent;
import com.evdarex.datacenter.event.PrivacyAgreedEvent;
import com.evdarex.datacenter.event.RegisterEvent;
import com.evdarex.datacenter.event.ReplyCreatedEvent;
import com.evdarex.datacenter.event.ReplyDeletedEvent;
import com.evdarex.datacenter.event.ResolvedSystemNotifyAddedEvent;
import com.evdarex.datacenter.event.SelfFamilyIdChangedEvent;
import com.evdarex.datacenter.event.SelfInfoChangedEvent;
import com.evdarex.datacenter.event.SelfUserInfoChangedEvent;
import com.evdarex.datacenter.event.SystemNotifyUnreadNumChangedEvent;
import com.evdarex.datacenter.event.UserExtendInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserIntimacyInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserIntimacyLevelUpEvent;
import com.evdarex.datacenter.event.UserOnlineInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.VipChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomGiftSentEvent;
import com.evdarex.datacenter.event.VoiceRoomJoinedEvent;
import com.evdarex.datacenter.event.VoiceRoomLeavedEvent;
import com.evdarex.datacenter.manager.task.MoLiaoTaskCompleteInfo;
import com.evdarex.datacenter.notify.ClubCreatedNotify;
import com.evdarex.datacenter.notify.CycleSystemNoticeChangedNotify;
import com.evdarex.datacenter.notify.EggRewardNotify;
import com.evdarex.datacenter.notify.GameBoxCreatedNotify;
import com.evdarex.datacenter.notify.LuckyGiftPondRewardNotify;
import com.evdarex.datacenter.notify.LuckyGiftRewardNotify;
import com.evdarex.datacenter.notify.MoLiaoCallConsumerNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.MoLiaoCallConsumerWillNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.MoLiaoCallCountStartedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherCloseRoomNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherJoinRoomFailedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRefusedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRoomAdminCloseNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRoomClosedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRoomPornNotify;
import com.evdarex.datacenter.notify.MoLiaoCallSuccessNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTCallTimeoutNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTCharmLevelChangedNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTInvitationRewardNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTLevelChangedNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTMatchTimeoutNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTPromptNotify;
import com.evdarex.datacenter.notify.RoomGiftSentNotify;
import com.evdarex.datacenter.notify.RoomUserEnterLeaveNotify;
import com.evdarex.datacenter.notify.SystemNoticeNotify;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * Answers the SubscriberInfoIndex contract from a fixed static table and keeps no instance state,
 * so every instance gives the same answers and one instance handed to the EventBus builder is
 * enough.
 */
public class EventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber Class, not by any supertype; each value holds that class's
     * whole handler list. Only the static block below writes to it, through putIndex; nothing in
     * this class changes it afterwards.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // Assigned first because the static block runs top to bottom and every putIndex call below
        // writes into this map; moving this line after them would throw a NullPointerException
        // during class initialization.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Each entry follows the same shape: the subscriber class, then true so EventBus also
        // walks that class's superclasses for more handlers, then one SubscriberMethodInfo per
        // handler. EventBus looks up each handler by method name plus a single parameter of the
        // given event type, declared on that class; renaming the method or changing its parameter
        // without updating this table makes registration fail with an EventBusException.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.message.widget.UserIntimacyInfoDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSelfUserInfoChanged", SelfUserInfoChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserInfoMemoryCacheChanged", UserInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
        }));

        // A single handler means this activity, once registered, hears only
        // MoLiaoUserInfoTasksChangedEvent through the bus, delivered on the main thread.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.mine.EditInformationActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoUserInfoTasksChanged", MoLiaoUserInfoTasksChangedEvent.class, ThreadMode.MAIN),
        }));

        // EventBus matches events by their class, so only a posted VoiceRoomGiftSentEvent (or a
        // subclass of it, under the default event inheritance) reaches onVoiceRoomGiftSent here.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.call.model.CallRoomViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVoiceRoomGiftSent", VoiceRoomGiftSentEvent.class, ThreadMode.MAIN),
        }));

        // PaySuccessEvent has this manager as its only listed subscriber; a payment success posted
        // before the manager registers is not delivered to it, since plain posts are not kept for
        // later subscribers.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.MoLiaoRechargeManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPaySuccess", PaySuccessEvent.class, ThreadMode.MAIN),
        }));

        // Same two handler names and event types as the intimacy dialog entry above; the bus
        // treats the two classes independently, so both get every post of either event while
        // registered.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.call.dialog.RecommendVideoApplyDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSelfUserInfoChanged", SelfUserInfoChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserInfoMemoryCacheChanged", UserInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
        }));

        // Mixes a plain event with two notify classes. The bus does not tell events and notifies
        // apart, so any object of MoLiaoMQTTLevelChangedNotify or
        // MoLiaoMQTTCharmLevelChangedNotify posted on the bus reaches the matching method.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.LevelChangedManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLevelChanged", MoLiaoMQTTLevelChangedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCharmLevelChanged", MoLiaoMQTTCharmLevelChangedNotify.class, ThreadMode.MAIN),
        }));

        // Three independent handlers: one LoginEvent post calls only onLogin, and one LogoutEvent
        // post calls only onLogout, each on the main thread.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.VoiceSocialApplication.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPrivacyAgreed", PrivacyAgreedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // LogoutEvent is subscribed by many managers in this table; one logout post fans out to
        // every registered one of them, in an order this index does not set.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.InvitationRewardManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoMQTTInvitationReward", MoLiaoMQTTInvitationRewardNotify.class, ThreadMode.MAIN),
        }));

        // The detail screen and the two dynamic list helpers further down list the same six
        // moment, comment and reply handlers. A single MomentLikeEvent post, for example, calls
        // onMomentLike on each of those subscribers that is registered at the time.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.dynamic.DynamicDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMomentDeleted", MomentDeletedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMomentLike", MomentLikeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCommentCreated", CommentCreatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCommentDeleted", CommentDeletedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReplyCreated", ReplyCreatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReplyDeleted", ReplyDeletedEvent.class, ThreadMode.MAIN),
        }));

        // Only LoginEvent is routed here, so this handler sees logins but never logouts through
        // the bus.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.notification.LocalNotificationHandler.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
        }));

        // Handler order inside the array does not fix call order, because each handler belongs to
        // a different event type and each post reaches just one of them.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.MoLiaoPromptManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoMQTTPrompt", MoLiaoMQTTPromptNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // onPrivacyAgreed, onRegister and onLogin run only when their own event class is posted; a
        // post of RegisterEvent does not also trigger onLogin unless RegisterEvent is a subtype of
        // LoginEvent.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.TrackingIOManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPrivacyAgreed", PrivacyAgreedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRegister", RegisterEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
        }));

        // The handler name onMoLiaoMessageTasksChangedEvent keeps its Event suffix; the string
        // must equal the method name declared on the fragment exactly, suffix included.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.message.MessageItemFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSystemNotifyUnreadNumChanged", SystemNotifyUnreadNumChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoMessageTasksChangedEvent", MoLiaoMessageTasksChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNewVisitorNumChanged", NewVisitorNumChangedEvent.class, ThreadMode.MAIN),
        }));

        // Listens for LogoutEvent alone, so nothing routed through this index tells this manager
        // about a login.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.message.top.MessageTopManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // AutoGreetStateChangedEvent also has AutoGreetHelper as a subscriber further down, so one
        // state-change post reaches both registered objects.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.MoLiaoAutoGreetStopManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAutoGreetStateChanged", AutoGreetStateChangedEvent.class, ThreadMode.MAIN),
        }));

        // MoLiaoCallOtherCloseRoomNotify is listed twice here under two method names,
        // onMoLiaoCallOtherCloseRoom and onMoLiaoCallOtherCloseRoomNotify, so one posted notify of
        // that type calls both methods of a registered helper, each on the main thread.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.call.model.FloatVideoWindowHelp.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoCallOtherCloseRoom", MoLiaoCallOtherCloseRoomNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallRoomPorn", MoLiaoCallRoomPornNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallOtherCloseRoomNotify", MoLiaoCallOtherCloseRoomNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallRoomAdminCloseNotify", MoLiaoCallRoomAdminCloseNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallConsumerNotEnoughMoney", MoLiaoCallConsumerNotEnoughMoneyNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallCountStarted", MoLiaoCallCountStartedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallOtherJoinRoomFailed", MoLiaoCallOtherJoinRoomFailedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallRoomClosedNotify", MoLiaoCallRoomClosedNotify.class, ThreadMode.MAIN),
        }));

        // Only family info changes are delivered; the family id change event goes to a different
        // activity further down.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.message.family.FamilyChatActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoFamilyInfoChanged", MoLiaoFamilyInfoChangedEvent.class, ThreadMode.MAIN),
        }));

        // InteractiveUnreadNumChangedEvent is also handled by MainActivity, so a single count
        // change updates both registered subscribers.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.dynamic.DynamicFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onInteractiveUnreadNumChanged", InteractiveUnreadNumChangedEvent.class, ThreadMode.MAIN),
        }));

        // The only entry built with the two-argument SubscriberMethodInfo, which EventBus gives
        // ThreadMode.POSTING. This dialog's handler therefore runs synchronously on whatever
        // thread posts the event. The countdown view below gets the same event type on the main
        // thread.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.mine.widget.LimitedTimeOfferRechargeDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFirstRechargeDiscountDeadlineChanged", FirstRechargeDiscountDeadlineChangedEvent.class),
        }));

        // Method names here do not always echo their event type: onGameReward takes
        // EggRewardNotify and onInBlack takes BlackOPTEvent. The lookup uses both the name and the
        // parameter type, so both parts of each entry must match the declared method.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.announce.AnnouncementManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGameReward", EggRewardNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onClubCreated", ClubCreatedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLuckyGiftReward", LuckyGiftRewardNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLuckyGiftPondReward", LuckyGiftPondRewardNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGameBoxCreated", GameBoxCreatedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomGiftSent", RoomGiftSentNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onInBlack", BlackOPTEvent.class, ThreadMode.MAIN),
        }));

        // Pairs onLogin with onLogout and adds two notice handlers. A SystemNoticeNotify posted
        // while the manager is not registered is not delivered to it.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.announce.system.SystemAnnouncementManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSystemNotice", SystemNoticeNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCycleSystemNoticeChanged", CycleSystemNoticeChangedNotify.class, ThreadMode.MAIN),
        }));

        // ResolvedSystemNotifyAddedEvent is only routed to this manager in this table.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.NotificationManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onResolvedSystemNotifyAdded", ResolvedSystemNotifyAddedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // The chat screen hears task changes plus user-cache changes; online or intimacy cache
        // changes are not routed here.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.message.PrivateChatActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoChatTaskChanged", MoLiaoChatTaskChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserInfoMemoryCacheChanged", UserInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
        }));

        // The handler name keeps the Event suffix, like the message fragment entry, and must match
        // the declared method exactly.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.home.HomeOnRecommendCityFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoHomeTaskChangedEvent", MoLiaoHomeTaskChangedEvent.class, ThreadMode.MAIN),
        }));

        // UserInfoMemoryCacheChangedEvent is the most widely subscribed type in this table; a
        // single cache change calls this dialog alongside every other registered listener of that
        // type.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.main.ExitUnreadDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserInfoMemoryCacheChanged", UserInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
        }));

        // Main-thread delivery here means that a deadline change posted from a background thread
        // is handed over to the main thread before this view's handler runs.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.widget.FirstRechargeDiscountCountdownView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFirstRechargeDiscountDeadlineChanged", FirstRechargeDiscountDeadlineChangedEvent.class, ThreadMode.MAIN),
        }));

        // Logout and medal events share one subscriber but reach different methods; neither
        // handler is called for the other's event.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.MoLiaoMedalGottenManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoMedalGotten", MoLiaoMedalGottenEvent.class, ThreadMode.MAIN),
        }));

        // Only server state changes reach this manager through the index.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.MoLiaoServerManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoServerStateChanged", MoLiaoServerStateChangedEvent.class, ThreadMode.MAIN),
        }));

        // MoLiaoTaskListChangedEvent is also subscribed by HomeFragment further down, so one list
        // change reaches both while they are registered.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.home.userTask.UserTaskActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoTaskListChanged", MoLiaoTaskListChangedEvent.class, ThreadMode.MAIN),
        }));

        // Adds onHeartbeat to the six moment-related handlers of the detail screen. Every
        // HeartbeatEvent post reaches this helper and the newer list helper below if both are
        // registered.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.dynamic.util.DynamicListHelper.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMomentDeleted", MomentDeletedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMomentLike", MomentLikeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCommentCreated", CommentCreatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCommentDeleted", CommentDeletedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReplyCreated", ReplyCreatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReplyDeleted", ReplyDeletedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHeartbeat", HeartbeatEvent.class, ThreadMode.MAIN),
        }));

        // Gets creation and deletion of moments but not like, comment or reply events.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.user.UserHomeActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMomentCreated", MomentCreatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMomentDeleted", MomentDeletedEvent.class, ThreadMode.MAIN),
        }));

        // The robot voice and robot video view models both subscribe onMoLiaoCallSuccess to
        // MoLiaoCallSuccessNotify, as does CallMatchViewModel, so one success notify reaches
        // whichever of them are registered.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.call.model.CallRobotDirectVoiceRoomViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoCallSuccess", MoLiaoCallSuccessNotify.class, ThreadMode.MAIN),
        }));

        // Self-info and VIP changes arrive as separate posts, so a change that posts both calls
        // the two handlers one after the other.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.mine.MineFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSelfUserInfoChanged", SelfUserInfoChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVipChanged", VipChangedEvent.class, ThreadMode.MAIN),
        }));

        // onUserTaskCompleted takes MoLiaoTaskCompleteInfo from the task manager package, not an
        // event class. EventBus accepts any object type, so posting that info object reaches this
        // method.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.VoiceTaskManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserTaskCompleted", MoLiaoTaskCompleteInfo.class, ThreadMode.MAIN),
        }));

        // SelfInfoChangedEvent differs from SelfUserInfoChangedEvent used elsewhere; a post of one
        // does not call handlers of the other unless one type extends the other.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.mine.AccountSettingsActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSelfInfoChanged", SelfInfoChangedEvent.class, ThreadMode.MAIN),
        }));

        // Gathers four separate unread counters; each counter change arrives as its own post and
        // calls only its own handler.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.main.MainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onInteractiveUnreadNumChanged", InteractiveUnreadNumChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSystemNotifyUnreadNumChanged", SystemNotifyUnreadNumChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onConversationTotalUnreadNumChanged", ConversationTotalUnreadNumChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNewVisitorNumChanged", NewVisitorNumChangedEvent.class, ThreadMode.MAIN),
        }));

        // The user-info and extended-info handler pair appears again on the exit dialog and the
        // recommend call dialog, so one extended-info change reaches all three when they are
        // registered.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.call.dialog.VideoAndVoiceApplyDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserInfoMemoryCacheChanged", UserInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserExtendInfoMemoryCacheChanged", UserExtendInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
        }));

        // The broadest set of user-cache handlers in the table, covering self info, user info,
        // online info and intimacy info.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.message.widget.HeartTitleHelper.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSelfUserInfoChanged", SelfUserInfoChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserInfoMemoryCacheChanged", UserInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserOnlineInfoMemoryCacheChanged", UserOnlineInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserIntimacyInfoMemoryCacheChanged", UserIntimacyInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
        }));

        // Intimacy level-ups come in as UserIntimacyLevelUpEvent on the main thread; logouts go to
        // the separate onLogout handler.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.IntimacyLevelUpManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserIntimacyLevelUp", UserIntimacyLevelUpEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.main.ExitUserDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserInfoMemoryCacheChanged", UserInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserExtendInfoMemoryCacheChanged", UserExtendInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
        }));

        // Login and logout are the only events this carousel manager gets from the bus.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.message.carousel.IMMessageCarouselManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.home.AutoGreetHelper.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAutoGreetStateChanged", AutoGreetStateChangedEvent.class, ThreadMode.MAIN),
        }));

        // The only subscriber of SelfFamilyIdChangedEvent listed here.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.message.family.HomeFamilyActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSelfFamilyIdChanged", SelfFamilyIdChangedEvent.class, ThreadMode.MAIN),
        }));

        // The three IM limit events each call their own handler; none of them is delivered to any
        // other class in this table.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.IMErrorEventManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onIMUnreadLimited", IMUnreadLimitedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onIMGreetLimited", IMGreetLimitedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onIMVideoCallRefusedLimited", IMVideoCallRefusedLimitedEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.call.model.CallRobotDirectVideoRoomViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoCallSuccess", MoLiaoCallSuccessNotify.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.call.dialog.RecommendVideoCallDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserInfoMemoryCacheChanged", UserInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserExtendInfoMemoryCacheChanged", UserExtendInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
        }));

        // LoginManager hears LogoutEvent but no LoginEvent through the bus.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.LoginManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // Certification and real-person checks are two event types, each with a single handler on
        // this manager.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.CertifyDialogManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNeedCertify", NeedCertifyEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNeedRealPerson", NeedRealPersonEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.RecommendVideoCallManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoRecommendVideoCallStateChanged", MoLiaoRecommendVideoCallStateChangedEvent.class, ThreadMode.MAIN),
        }));

        // The widest manager entry, with nine handlers. Two event types are written with their
        // full package name rather than imported; they resolve to the same classes that the call
        // and match view models use below, so those subscribers get the same posts.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.ForegroundServiceManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAlwaysServiceOpenedChanged", AlwaysServiceOpenedChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVoiceRoomJoined", VoiceRoomJoinedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVoiceRoomLeaved", VoiceRoomLeavedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallStateChanged", com.evdarex.datacenter.event.MoLiaoCallStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoMatchStateChanged", com.evdarex.datacenter.event.MoLiaoMatchStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallVoiceRoomStateChanged", MoLiaoCallVoiceRoomStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallVideoRoomStateChanged", MoLiaoCallVideoRoomStateChangedEvent.class, ThreadMode.MAIN),
        }));

        // User-cache changes alone reach this dialog through the index.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.user.widget.IntimacyLevelUpDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserInfoMemoryCacheChanged", UserInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
        }));

        // Handler names are per class: this entry names onMoLiaoCallVideoRoomStateChange, while
        // the foreground manager names onMoLiaoCallVideoRoomStateChanged for the same event type,
        // and each string must match the method declared on its own class.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.call.model.CallVideoRoomViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoCallVideoRoomStateChange", MoLiaoCallVideoRoomStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallVideoRoomFirstRemoteVideoDecoded", MoLiaoCallVideoRoomFirstRemoteVideoDecodedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallVideoRoomOtherJoined", MoLiaoCallVideoRoomOtherJoinedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallCountStarted", MoLiaoCallCountStartedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallConsumerWillNotEnoughMoney", MoLiaoCallConsumerWillNotEnoughMoneyNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallOtherJoinRoomFailed", MoLiaoCallOtherJoinRoomFailedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallConsumerNotEnoughMoney", MoLiaoCallConsumerNotEnoughMoneyNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallOtherCloseRoom", MoLiaoCallOtherCloseRoomNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallRoomPorn", MoLiaoCallRoomPornNotify.class, ThreadMode.MAIN),
        }));

        // NeedUpgradeEvent has a single subscriber here.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.UpgradeDialogManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNeedUpgrade", NeedUpgradeEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.im2.GroupGiftSentHelper.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserInfoMemoryCacheChanged", UserInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
        }));

        // Same login and logout pair as the carousel manager; both managers see every login or
        // logout post while registered.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.world.WorldChatManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.mine.MyVisitorListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSelfUserInfoChanged", SelfUserInfoChangedEvent.class, ThreadMode.MAIN),
        }));

        // The direct voice and direct video view models list identical handler names and event
        // types, so one refused or timeout notify reaches both when both are registered.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.call.model.CallDirectVoiceRoomViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoCallStateChanged", com.evdarex.datacenter.event.MoLiaoCallStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallRefused", MoLiaoCallRefusedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoMQTTCallTimeout", MoLiaoMQTTCallTimeoutNotify.class, ThreadMode.MAIN),
        }));

        // Unlike the video float helper, this helper lists MoLiaoCallOtherCloseRoomNotify once and
        // also hears MoLiaoCallRefusedNotify.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.call.model.FloatWindowHelp.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoCallCountStarted", MoLiaoCallCountStartedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallOtherCloseRoomNotify", MoLiaoCallOtherCloseRoomNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallRoomAdminCloseNotify", MoLiaoCallRoomAdminCloseNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallRoomClosedNotify", MoLiaoCallRoomClosedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallRefusedNotify", MoLiaoCallRefusedNotify.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.home.HomeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoTaskListChanged", MoLiaoTaskListChangedEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.call.model.CallDirectVideoRoomViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoCallStateChanged", com.evdarex.datacenter.event.MoLiaoCallStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallRefused", MoLiaoCallRefusedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoMQTTCallTimeout", MoLiaoMQTTCallTimeoutNotify.class, ThreadMode.MAIN),
        }));

        // Room enter and leave notifies reach only this sound manager through the index.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.RoomUserEnterSoundManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onRoomUserEnterLeaveNotify", RoomUserEnterLeaveNotify.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.message.widget.GiftDiscountNewHelper.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onIsNewGiftChanged", IsNewGiftChangedEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.manager.NotEnoughMoneyManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNotEnoughMoney", NotEnoughMoneyEvent.class, ThreadMode.MAIN),
        }));

        // Matches the video room view model's list except for the first-frame decode and the porn
        // notify handlers, which only the video model subscribes.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.call.model.CallVoiceRoomViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoCallVoiceRoomStateChanged", MoLiaoCallVoiceRoomStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallVoiceRoomOtherJoined", MoLiaoCallVoiceRoomOtherJoinedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallCountStarted", MoLiaoCallCountStartedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallConsumerWillNotEnoughMoney", MoLiaoCallConsumerWillNotEnoughMoneyNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallOtherJoinRoomFailed", MoLiaoCallOtherJoinRoomFailedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallConsumerNotEnoughMoney", MoLiaoCallConsumerNotEnoughMoneyNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallOtherCloseRoom", MoLiaoCallOtherCloseRoomNotify.class, ThreadMode.MAIN),
        }));

        // Three conversation list types each call their own handler on this helper.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.message.MessageListHelper.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onConversationsChanged", ConversationsChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGreetConversationsChanged", GreetConversationsChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onIntimacyConversationsChanged", IntimacyConversationsChangedEvent.class, ThreadMode.MAIN),
        }));

        // Lists the same seven handlers as the older dynamic list helper, so both helpers react to
        // each moment, comment, reply or heartbeat post.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.dynamic.util.DynamicListNewHelper.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMomentDeleted", MomentDeletedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMomentLike", MomentLikeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCommentCreated", CommentCreatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCommentDeleted", CommentDeletedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReplyCreated", ReplyCreatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReplyDeleted", ReplyDeletedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHeartbeat", HeartbeatEvent.class, ThreadMode.MAIN),
        }));

        // onMoLiaoMatchStateChanged uses the fully qualified match state event type, which
        // ForegroundServiceManager also subscribes.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.call.model.CallMatchViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSelfUserInfoChanged", SelfUserInfoChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoMatchStateChanged", com.evdarex.datacenter.event.MoLiaoMatchStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallSuccess", MoLiaoCallSuccessNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoMQTTMatchTimeout", MoLiaoMQTTMatchTimeoutNotify.class, ThreadMode.MAIN),
        }));

        // The last entry has the same two handlers as MineFragment, listed in the opposite order;
        // array order does not matter when each handler takes a different event type.
        putIndex(new SimpleSubscriberInfo(com.evdarex.sliao.ui.mine.MyVipActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVipChanged", VipChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSelfUserInfoChanged", SelfUserInfoChangedEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Keys each entry by getSubscriberClass(). A second call for the same class would replace the
     * earlier entry and its handler list instead of merging them, so all handlers of one class
     * have to sit in one SimpleSubscriberInfo.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * EventBus calls this with a registering subscriber's class and again with its superclasses as
     * it walks up. The lookup is by exact Class, so a subclass of a listed class gets null here;
     * EventBus then finds that subclass's handlers by reflection and reaches the listed parent on
     * the next step.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        // Both branches return the map's answer: the entry for a listed class, otherwise null. A
        // null subscriberClass also gives null, since HashMap allows a null key lookup.
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
