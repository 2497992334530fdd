/*
 * Builds a fixed lookup table for greenrobot EventBus. For each listed subscriber class, the table
 * records which methods receive which event type and on which thread, so registration can find
 * handlers here instead of scanning the class by reflection. The static initializer fills the map
 * once, through putIndex, when the class is first initialized; after that the map is only read, by
 * getSubscriberInfo. When this index is installed on a bus, EventBus calls getSubscriberInfo with
 * a subscriber's class at registration. It then turns each entry's method name and event type into
 * a handler, and falls back to its own lookup when the answer is null.
 */
package com.evdarex.datacenter;

import com.evdarex.datacenter.event.AdventureConfigChangedEvent;
import com.evdarex.datacenter.event.AlwaysServiceOpenedChangedEvent;
import com.evdarex.datacenter.event.ApiConfigChangedEvent;
import com.evdarex.datacenter.event.CallNotifyOpenChangedEvent;
import com.evdarex.datacenter.event.ConversationTotalUnreadNumChangedEvent;
import com.evdarex.datacenter.event.FirstRechargeDiscountDeadlineChangedEvent;
import com.evdarex.datacenter.event.GroupInfoChangedEvent;
import com.evdarex.datacenter.event.IMGreetLimitedEvent;
import com.evdarex.datacenter.event.IMUnreadLimitedEvent;
import com.evdarex.datacenter.event.IMVideoCallRefusedLimitedEvent;
import com.evdarex.datacenter.event.InteractiveAddedEvent;
import com.evdarex.datacenter.event.InteractiveUnreadNumChangedEvent;
import com.evdarex.datacenter.event.IsNewGiftChangedEvent;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.MoLiaoCallStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoConfigChangedEvent;
import com.evdarex.datacenter.event.MoLiaoDicsChangedEvent;
import com.evdarex.datacenter.event.MoLiaoFamilyInfoChangedEvent;
import com.evdarex.datacenter.event.MoLiaoMatchStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoRecommendVideoCallStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoServerStateChangedEvent;
import com.evdarex.datacenter.event.ModuleForceLogoutEvent;
import com.evdarex.datacenter.event.NeedCertifyEvent;
import com.evdarex.datacenter.event.NeedRealPersonEvent;
import com.evdarex.datacenter.event.NeedUpgradeEvent;
import com.evdarex.datacenter.event.NotEnoughMoneyEvent;
import com.evdarex.datacenter.event.PrivacyAgreedEvent;
import com.evdarex.datacenter.event.PrivilegeConfigChangedEvent;
import com.evdarex.datacenter.event.ReportSecurityTokenEvent;
import com.evdarex.datacenter.event.SearchHistoryChangedEvent;
import com.evdarex.datacenter.event.SelfDiamondChangedEvent;
import com.evdarex.datacenter.event.SelfFamilyIdChangedEvent;
import com.evdarex.datacenter.event.SelfInfoChangedEvent;
import com.evdarex.datacenter.event.SelfMusicListChangedEvent;
import com.evdarex.datacenter.event.SelfUserExtendInfoChangedEvent;
import com.evdarex.datacenter.event.SelfUserInfoChangedEvent;
import com.evdarex.datacenter.event.ServerConfigChangedEvent;
import com.evdarex.datacenter.event.SystemNotifyAddedEvent;
import com.evdarex.datacenter.event.SystemNotifyUnreadNumChangedEvent;
import com.evdarex.datacenter.event.TokenInvalidEvent;
import com.evdarex.datacenter.event.ToneAddedEvent;
import com.evdarex.datacenter.event.ToneOpenedChangedEvent;
import com.evdarex.datacenter.event.ToneRemovedEvent;
import com.evdarex.datacenter.event.ToneSettedEvent;
import com.evdarex.datacenter.event.ToneUpdatedEvent;
import com.evdarex.datacenter.event.UserDressInfoChangedEvent;
import com.evdarex.datacenter.event.UserExtendInfoChangedEvent;
import com.evdarex.datacenter.event.UserExtendInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserInfoChangedEvent;
import com.evdarex.datacenter.event.UserInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserIntimacyInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserOnlineInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserTUserDressInfoChangedEvent;
import com.evdarex.datacenter.event.VipChangedEvent;
import com.evdarex.datacenter.event.VoiceConfigChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomConfigChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomLeavedEvent;
import com.evdarex.datacenter.event.VoiceRoomRefreshedEvent;
import com.evdarex.datacenter.notify.RoomSeatStandUpNotify;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * Implements the SubscriberInfoIndex interface that EventBus queries per subscriber class;
 * instances carry no state of their own, since every lookup goes to the static map.
 */
public class EventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber class, so a subclass of a listed class is not found under its
     * own class. It is written only inside the static initializer, so after class initialization
     * it is read-only, and the JVM's class-init guarantees make the filled map visible to any
     * thread that reads it.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // A plain HashMap suffices because nothing is added after the static block; the order of
        // entries carries no meaning.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Each entry has the same shape: the subscriber class, true as the shouldCheckSuperclass
        // flag, then one SubscriberMethodInfo per handler giving the method name, its event
        // parameter type and, optionally, a thread mode. MAIN delivers on the main thread,
        // directly when the post already happens there and otherwise by queuing. The method name
        // is a plain string, so renaming a handler or changing its parameter type without editing
        // its line here makes registration of that class fail, because EventBus cannot resolve the
        // named method.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.manager.UserOnlineInfoMemoryCacheManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // PrivacyAgreedEvent also reaches DataCenter, and ReportSecurityTokenEvent also reaches
        // VerifyRepository; no entry sets a priority, so the index imposes no order between those
        // receivers.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.manager.SecurityManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPrivacyAgreed", PrivacyAgreedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReportSecurityTokenEvent", ReportSecurityTokenEvent.class, ThreadMode.MAIN),
        }));

        // Seven handlers, all on the main thread: login, logout, the four memory-cache change
        // events and the family info event. Because they share one thread, these handlers never
        // run at the same time as each other.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.manager.MoLiaoConversationManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserInfoMemoryCacheChanged", UserInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserExtendInfoMemoryCacheChanged", UserExtendInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserOnlineInfoMemoryCacheChanged", UserOnlineInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserIntimacyInfoMemoryCacheChanged", UserIntimacyInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoFamilyInfoChanged", MoLiaoFamilyInfoChangedEvent.class, ThreadMode.MAIN),
        }));

        // Handles only logout. LogoutEvent is the most widely subscribed event in this index: it
        // goes to main-thread handlers in most classes and to posting-thread handlers in
        // MoLiaoRepository, VoiceMatchRepository and VoiceRoomRepository.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.proxy.VisitorProxy.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // RoomSeatStandUpNotify comes from the notify package rather than the event package, but
        // an index entry only needs the parameter class, so it is routed like any other event
        // type.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.utils.MusicPlayer.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSelfMusicListChanged", SelfMusicListChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomSeatStandUp", RoomSeatStandUpNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVoiceRoomRefreshed", VoiceRoomRefreshedEvent.class, ThreadMode.MAIN),
        }));

        // A SubscriberMethodInfo built with only a name and an event type uses ThreadMode.POSTING.
        // onSearchHistoryChanged therefore runs synchronously on whatever thread posts
        // SearchHistoryChangedEvent and cannot assume the main thread.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.repository.SearchHistoryRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSearchHistoryChanged", SearchHistoryChangedEvent.class),
        }));

        // ServerConfigChangedEvent goes to three classes with different modes. Example: posted
        // from a background thread, it runs CommonRepository's and SensitiveWordUtil's handlers on
        // that thread during the post, while this handler is queued to the main thread.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.proxy.MoLiaoQuickWordsProxy.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onServerConfigChanged", ServerConfigChangedEvent.class, ThreadMode.MAIN),
        }));

        // The same main-thread login/logout pair appears in MoLiaoConversationManager,
        // UserInteractionManager, AutoGreetRepository, NotifyProxy and SelfRepository.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.manager.task.MoLiaoTaskManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // All three config events are delivered on the posting thread, so these handlers run
        // inside the post call and may run off the main thread.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.repository.VoiceRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVoiceConfigChanged", VoiceConfigChangedEvent.class),
            new SubscriberMethodInfo("onVoiceRoomConfigChanged", VoiceRoomConfigChangedEvent.class),
            new SubscriberMethodInfo("onAdventureConfigChanged", AdventureConfigChangedEvent.class),
        }));

        // Posting-thread handlers, so any long work in them delays the caller's post call for
        // every config event listed here.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.repository.CommonRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onServerConfigChanged", ServerConfigChangedEvent.class),
            new SubscriberMethodInfo("onApiConfigChanged", ApiConfigChangedEvent.class),
            new SubscriberMethodInfo("onPrivilegeConfigChanged", PrivilegeConfigChangedEvent.class),
        }));

        // MoLiaoCallStateChangedEvent reaches this class, MoLiaoServerRepository and
        // MoLiaoRecommendVideoCallRepository, all on the main thread; MoLiaoCallRepository does
        // not subscribe to it.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.repository.MoLiaoMatchRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoCallStateChanged", MoLiaoCallStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoRecommendVideoCallStateChanged", MoLiaoRecommendVideoCallStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoServerStateChanged", MoLiaoServerStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // Logout only, on the main thread. The same single-handler shape recurs for
        // MoLiaoCallVoiceRoomRepository, VoiceMatchRoomRepository,
        // UserIntimacyInfoMemoryCacheManager, UserOnlineInfoMemoryCacheManager and VisitorProxy.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.repository.MoLiaoCallVideoRoomRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // Every handler here, logout included, uses the posting thread. A LogoutEvent posted off
        // the main thread therefore reaches this class on that thread, while the classes with MAIN
        // logout handlers receive it through the main thread.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.repository.MoLiaoRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAlwaysServiceOpenedChanged", AlwaysServiceOpenedChangedEvent.class),
            new SubscriberMethodInfo("onIsNewGiftChanged", IsNewGiftChangedEvent.class),
            new SubscriberMethodInfo("onMoLiaoConfigChangedEvent", MoLiaoConfigChangedEvent.class),
            new SubscriberMethodInfo("onMoLiaoDicsChangedEvent", MoLiaoDicsChangedEvent.class),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class),
        }));

        // DataCenter is indexed like the other classes and has one handler, for PrivacyAgreedEvent
        // on the main thread.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.DataCenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPrivacyAgreed", PrivacyAgreedEvent.class, ThreadMode.MAIN),
        }));

        // UserExtendInfoChangedEvent is handled here and in SelfRepository on the main thread, and
        // in UserRepository on the posting thread.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.manager.UserExtendInfoMemoryCacheManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserExtendInfoChanged", UserExtendInfoChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // Unlike the other login/logout subscribers, both handlers use the posting thread, so they
        // run on whichever thread posts LoginEvent or LogoutEvent.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.repository.VoiceMatchRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogin", LoginEvent.class),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class),
        }));

        // Thread modes are mixed within this class. The first twelve handlers use the posting
        // thread: self info, family id, diamond, discount deadline, VIP and tone events. The last
        // five use the main thread: login, logout, voice room leave and the two user-info events.
        // Example: a UserInfoChangedEvent posted from a worker thread runs UserRepository's
        // handler on that worker but this class's handler on the main thread.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.repository.SelfRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSelfUserInfoChanged", SelfUserInfoChangedEvent.class),
            new SubscriberMethodInfo("onSelfUserExtendInfoChanged", SelfUserExtendInfoChangedEvent.class),
            new SubscriberMethodInfo("onSelfInfoChanged", SelfInfoChangedEvent.class),
            new SubscriberMethodInfo("onSelfFamilyIdChanged", SelfFamilyIdChangedEvent.class),
            new SubscriberMethodInfo("onSelfDiamondChanged", SelfDiamondChangedEvent.class),
            new SubscriberMethodInfo("onFirstRechargeDiscountDeadlineChanged", FirstRechargeDiscountDeadlineChangedEvent.class),
            new SubscriberMethodInfo("onVipChanged", VipChangedEvent.class),
            new SubscriberMethodInfo("onToneSetted", ToneSettedEvent.class),
            new SubscriberMethodInfo("onToneAdded", ToneAddedEvent.class),
            new SubscriberMethodInfo("onToneRemoved", ToneRemovedEvent.class),
            new SubscriberMethodInfo("onToneUpdated", ToneUpdatedEvent.class),
            new SubscriberMethodInfo("onToneOpenedChanged", ToneOpenedChangedEvent.class),
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVoiceRoomLeaved", VoiceRoomLeavedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserInfoChanged", UserInfoChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserExtendInfoChanged", UserExtendInfoChangedEvent.class, ThreadMode.MAIN),
        }));

        // MQTTEvent uses MAIN_ORDERED here and in VerifyRepository. The event is always queued to
        // the main thread, even when posted from it, so the poster never runs the handler inline
        // and queued MQTT events are handled one after another in queue order.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.repository.VoiceRoomRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class),
            new SubscriberMethodInfo("onMQTTTNotify", MQTTEvent.class, ThreadMode.MAIN_ORDERED),
        }));

        // Listens to the match, call and recommend-video-call state events. It does not listen to
        // the server state event, which MoLiaoMatchRepository, MoLiaoCallRepository and
        // MoLiaoRecommendVideoCallRepository handle.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.repository.MoLiaoServerRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoMatchStateChanged", MoLiaoMatchStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallStateChanged", MoLiaoCallStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoRecommendVideoCallStateChanged", MoLiaoRecommendVideoCallStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // All three handlers use the posting thread; CallNotifyOpenChangedEvent also reaches
        // AutoGreetRepository, which takes it on the main thread.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.repository.NotifyRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSystemNotifyUnreadNumChanged", SystemNotifyUnreadNumChangedEvent.class),
            new SubscriberMethodInfo("onSystemNotifyAdded", SystemNotifyAddedEvent.class),
            new SubscriberMethodInfo("onCallNotifyOpenChanged", CallNotifyOpenChangedEvent.class),
        }));

        // Main-thread login and logout only.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.manager.UserInteractionManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // Besides login and logout, this class reacts on the main thread to
        // CallNotifyOpenChangedEvent and to ConversationTotalUnreadNumChangedEvent, which no other
        // class in this index subscribes to.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.repository.AutoGreetRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onConversationTotalUnreadNumChanged", ConversationTotalUnreadNumChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCallNotifyOpenChanged", CallNotifyOpenChangedEvent.class, ThreadMode.MAIN),
        }));

        // All three user events use the posting thread. UserTUserDressInfoChangedEvent appears
        // only here, while UserDressInfoChangedEvent goes to UserDressInfoMemoryCacheManager.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.repository.UserRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserInfoChanged", UserInfoChangedEvent.class),
            new SubscriberMethodInfo("onUserExtendInfoChanged", UserExtendInfoChangedEvent.class),
            new SubscriberMethodInfo("onUserTUserDressInfoChanged", UserTUserDressInfoChangedEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.repository.MoLiaoCallVoiceRoomRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // Pairs a change event with logout, both on the main thread, as UserInfoMemoryCacheManager
        // and UserExtendInfoMemoryCacheManager also do.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.manager.UserDressInfoMemoryCacheManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserDressInfoChanged", UserDressInfoChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // Main-thread login and logout, the same pair the manager classes use.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.proxy.NotifyProxy.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // EventBus delivers only to registered instances, so this entry takes effect only for an
        // object of this class passed to register.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.utils.SensitiveWordUtil.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onServerConfigChanged", ServerConfigChangedEvent.class),
        }));

        // Eleven handlers, all on the main thread except MQTTEvent, which uses MAIN_ORDERED.
        // ReportSecurityTokenEvent is shared with SecurityManager, so both receive each such post
        // when both are registered.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.repository.VerifyRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onTokenInvalid", TokenInvalidEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNeedCertify", NeedCertifyEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNeedRealPerson", NeedRealPersonEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNeedUpgrade", NeedUpgradeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNotEnoughMoney", NotEnoughMoneyEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onIMUnreadLimited", IMUnreadLimitedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onIMGreetLimited", IMGreetLimitedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onIMVideoCallRefusedLimited", IMVideoCallRefusedLimitedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReportSecurityTokenEvent", ReportSecurityTokenEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onModuleForceLogout", ModuleForceLogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMQTTTNotify", MQTTEvent.class, ThreadMode.MAIN_ORDERED),
        }));

        // Same four events and modes as MoLiaoCallRepository's entry, except that call state takes
        // the place of recommend-video-call state.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.repository.MoLiaoRecommendVideoCallRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoMatchStateChanged", MoLiaoMatchStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallStateChanged", MoLiaoCallStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoServerStateChanged", MoLiaoServerStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // Only logout, on the main thread; the intimacy cache change event itself goes to
        // MoLiaoConversationManager.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.manager.UserIntimacyInfoMemoryCacheManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // Single posting-thread handler for GroupInfoChangedEvent.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.repository.GroupInfoRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onGroupInfoChanged", GroupInfoChangedEvent.class),
        }));

        // MoLiaoMatchStateChangedEvent reaches this class, MoLiaoServerRepository and
        // MoLiaoRecommendVideoCallRepository, all on the main thread.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.repository.MoLiaoCallRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoMatchStateChanged", MoLiaoMatchStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoRecommendVideoCallStateChanged", MoLiaoRecommendVideoCallStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoServerStateChanged", MoLiaoServerStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // Both interaction events use the posting thread, so they run inside the poster's call.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.repository.MomentsRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onInteractiveUnreadNumChanged", InteractiveUnreadNumChangedEvent.class),
            new SubscriberMethodInfo("onInteractiveAdded", InteractiveAddedEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.repository.VoiceMatchRoomRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // As with every entry, its position in the static block has no effect on lookup or
        // delivery, since the map is keyed by class.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.manager.UserInfoMemoryCacheManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserInfoChanged", UserInfoChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Private and called only from the static initializer, which is what keeps the map fixed after
     * class initialization.
     */
    private static void putIndex(SubscriberInfo info) {
        // HashMap.put replaces any earlier entry for the same class, so a class listed twice would
        // keep only its last entry's handlers.
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * EventBus calls this with the class of the object being registered.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Exact-class lookup, with no fallback to superclasses or interfaces here.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        // A non-null result is the entry built in the static block, shared by every lookup for
        // that class.
        if (info != null) {
            return info;
        } else {
            // Null tells EventBus this index has no data for the class, leaving the lookup to any
            // other installed index or to reflection.
            return null;
        }
    }
}
