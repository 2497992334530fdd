/*
 * Serves as one shared entry point for chat, hall, family, task and profile features. Most methods
 * read a cached value from a proxy, return an HTTP Api Single as is, or chain several Singles and
 * merge the results into a view bean. List methods usually fetch a page of ids, resolve them to
 * user records through UserRepository, and join the parts by position or by a userId map. Cached
 * configs come in local, server and prefer-local trios, where a server fetch also writes the proxy
 * cache. Task, conversation, visitor, config and pushed MQTT notifications are re-posted on this
 * repository's own event bus.
 */
package com.evdarex.datacenter.repository;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.upload.IUploader;
import com.evdarex.centralhub.services.upload.UploadInfoBean;
import com.evdarex.core.Optional;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.core.utils.TimeUtil;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.event.AlwaysServiceOpenedChangedEvent;
import com.evdarex.datacenter.event.ConversationTotalUnreadNumChangedEvent;
import com.evdarex.datacenter.event.ConversationsChangedEvent;
import com.evdarex.datacenter.event.GreetConversationsChangedEvent;
import com.evdarex.datacenter.event.HeartbeatEvent;
import com.evdarex.datacenter.event.IntimacyConversationsChangedEvent;
import com.evdarex.datacenter.event.IsNewGiftChangedEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.MoLiaoChatTaskChangedEvent;
import com.evdarex.datacenter.event.MoLiaoConfigChangedEvent;
import com.evdarex.datacenter.event.MoLiaoDicsChangedEvent;
import com.evdarex.datacenter.event.MoLiaoFamilyInfoChangedEvent;
import com.evdarex.datacenter.event.MoLiaoHomeTaskChangedEvent;
import com.evdarex.datacenter.event.MoLiaoMedalGottenEvent;
import com.evdarex.datacenter.event.MoLiaoMessageTasksChangedEvent;
import com.evdarex.datacenter.event.MoLiaoTaskListChangedEvent;
import com.evdarex.datacenter.event.MoLiaoUserInfoTasksChangedEvent;
import com.evdarex.datacenter.event.NewVisitorNumChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomGiftSentEvent;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.HttpConverter;
import com.evdarex.datacenter.http.HttpErrorCheckConverter;
import com.evdarex.datacenter.http.HttpResponseBean;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.base.user.bags.beans.ItemsNumBean;
import com.evdarex.datacenter.http.modules.base.user.level.beans.RankListBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.RandomNicknameBean;
import com.evdarex.datacenter.http.modules.base.user.sign.bean.SignInBean;
import com.evdarex.datacenter.http.modules.base.user.voice.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.DicsBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftBagBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftShopBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.NearbyBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.NewComerBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.RecommendBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.BatchBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.CountBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.GiftBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.GreetingBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.GreetingUpdateBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.HeartbeatBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.StatusBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.LikeBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.StatusParamBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.IntimacyBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.PriceBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.RandomVideoMatchUserBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.common.beans.AccostBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.common.beans.StickersBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.ApplyAgreeBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.ApplyDeleteBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.ApplyIgnoreBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.ApplyJoinBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.ApplyListBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.BaseInfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.DisbandBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.KickOutBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.MemberAddManagerBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.MemberListBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.MemberRemoveManagerBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.QuitBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.RoleBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.SettingBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.ShutUpBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.SignBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.TransferBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.familyrank.beans.CharmBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.familyrank.beans.WealthBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.GeneralPriceBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.MatchBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.VideoPriceBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.VoicePriceBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.world.beans.BagGiftBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.world.beans.JoinBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.world.beans.MessageHistoryBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.recharge.beans.HammerBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsInfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.withdraw.beans.StateBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.TypeBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.BanListBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.BanStateBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.BlockListBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.FeedbackBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.GuardOthersBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.GuardSelfBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.ShowGuardBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.IncomeDetailBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.RewardRankListBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.UserInfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.UsersBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.OwnedBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.registerandverify.Api;
import com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans.ListV2Bean;
import com.evdarex.datacenter.http.modules.business.moliao.user.video.beans.MyBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.video.beans.UploadBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.vip.beans.PrivilegesBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans.ListBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans.ResetNewVisitorsBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans.TimeBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans.VisitBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.HaveBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.InviteBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.PurchaseBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.ViewBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean;
import com.evdarex.datacenter.manager.MoLiaoConversationManager;
import com.evdarex.datacenter.manager.beans.TUserIntimacyInfo;
import com.evdarex.datacenter.manager.task.MoLiaoCertifyTaskInfoBean;
import com.evdarex.datacenter.manager.task.MoLiaoChatTaskInfo;
import com.evdarex.datacenter.manager.task.MoLiaoHomeTaskInfo;
import com.evdarex.datacenter.manager.task.MoLiaoMessageTaskInfo;
import com.evdarex.datacenter.manager.task.MoLiaoTaskCompleteInfo;
import com.evdarex.datacenter.manager.task.MoLiaoTaskInfoBean;
import com.evdarex.datacenter.manager.task.MoLiaoTaskManager;
import com.evdarex.datacenter.manager.task.MoLiaoTaskRegisterInfo;
import com.evdarex.datacenter.manager.task.MoLiaoTaskRewardInfo;
import com.evdarex.datacenter.manager.task.MoLiaoUploadAvatarTaskInfo;
import com.evdarex.datacenter.manager.task.MoLiaoUserInfoTaskInfoBean;
import com.evdarex.datacenter.notify.Constants;
import com.evdarex.datacenter.notify.MoLiaoMQTTCharmLevelChangedNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTInvitationRewardNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTLevelChangedNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTMedalGottenNotify;
import com.evdarex.datacenter.notify.RoomSendGiftNotify;
import com.evdarex.datacenter.notify.base.GiftBaseInfo;
import com.evdarex.datacenter.proxy.AppProxy;
import com.evdarex.datacenter.proxy.ConversationProxy;
import com.evdarex.datacenter.proxy.MoLiaoChatSettingConfigProxy;
import com.evdarex.datacenter.proxy.MoLiaoConfigProxy;
import com.evdarex.datacenter.proxy.MoLiaoDicsProxy;
import com.evdarex.datacenter.proxy.MoLiaoFamilyLevelConfigProxy;
import com.evdarex.datacenter.proxy.MoLiaoIntimacyLevelConfigProxy;
import com.evdarex.datacenter.proxy.MoLiaoMedalConfigProxy;
import com.evdarex.datacenter.proxy.MoLiaoQuickWordsProxy;
import com.evdarex.datacenter.proxy.MoLiaoStickerProxy;
import com.evdarex.datacenter.proxy.MoLiaoUserTagsProxy;
import com.evdarex.datacenter.proxy.SelfInfoProxy;
import com.evdarex.datacenter.proxy.UserInfoProxy;
import com.evdarex.datacenter.proxy.UserSettingInfoProxy;
import com.evdarex.datacenter.proxy.VisitorProxy;
import com.evdarex.datacenter.proxy.beans.MoLiaoUserTagsBean;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.beans.ExchangeShopItemBean;
import com.evdarex.datacenter.repository.beans.MoLIaoFamilyIntimacyRankListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoBagItemBean;
import com.evdarex.datacenter.repository.beans.MoLiaoCharmRankListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoChatPriceSettingInfoBean;
import com.evdarex.datacenter.repository.beans.MoLiaoConversation;
import com.evdarex.datacenter.repository.beans.MoLiaoExtendUserBean;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyApplyListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyCharmRankListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyDetailBean;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyMemberListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilySettingInfoBean;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyVisitorListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyWealthRankListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoFateUsersBean;
import com.evdarex.datacenter.repository.beans.MoLiaoGetResLikeStatusParamBean;
import com.evdarex.datacenter.repository.beans.MoLiaoGuardListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoIntimacyDetailBean;
import com.evdarex.datacenter.repository.beans.MoLiaoIntimacyRankListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoInvitationIncomeDetailBean;
import com.evdarex.datacenter.repository.beans.MoLiaoInvitationRewardListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoInvitationUserListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoNewVisitorsBean;
import com.evdarex.datacenter.repository.beans.MoLiaoQuickWordsListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoRecentChargeHammerBean;
import com.evdarex.datacenter.repository.beans.MoLiaoUserHomeMedalBean;
import com.evdarex.datacenter.repository.beans.MoLiaoUserMedalWallBean;
import com.evdarex.datacenter.repository.beans.MoLiaoUserVideoInfoBean;
import com.evdarex.datacenter.repository.beans.MoLiaoVisitorListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoWealthRankListBean;
import com.evdarex.datacenter.repository.beans.SignInfoBean;
import com.evdarex.datacenter.repository.beans.UploadInfoImageBean;
import com.evdarex.datacenter.repository.beans.UploadInfoVideoBean;
import com.evdarex.datacenter.utils.IDConverterUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

/**
 * Lazily created singleton that implements INotifyHandler so VerifyRepository can hand it pushed
 * messages through handleNotify. It also subscribes to several other event buses and relays what
 * it receives to its own subscribers. Callers reach it only through getInstance, because the
 * constructor is private and does all of the registration work.
 */
public class MoLiaoRepository extends BaseRepository implements INotifyHandler {
    /**
     * Log tag, used only when saving the updated self user record fails inside handleNotify.
     */
    private static final String TAG = MoLiaoRepository.class.getSimpleName();

    /**
     * Declared volatile so the double-checked locking in getInstance never lets another thread see
     * a half-built instance through the first, unlocked null check.
     */
    private static volatile MoLiaoRepository sInstance;

    /**
     * One-shot flag. It is set through setIsShowMessageReward and cleared again by the first read
     * in isIsShowMessageReward, so it reports true at most once per set.
     */
    private boolean mIsShowMessageReward = false;

    /**
     * Collects the database-save subscriptions that handleNotify starts, so onLogout can cancel
     * any that are still running. The field is not final because onLogout swaps in a new container
     * after disposing the old one.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Runs once, from getInstance, and wires this repository into its sources before any caller
     * can use it. The order of registrations does not change any result, but every listener and
     * bus set up here stays registered for the life of the process.
     */
    private MoLiaoRepository() {
        // The returned instance is discarded, so this line matters only for whatever
        // MoLiaoQuickWordsProxy.getInstance does on its first call, and it runs before any
        // quick-words method here needs that proxy.
        MoLiaoQuickWordsProxy.getInstance();
        // Registering on the AppProxy bus lets onAlwaysServiceOpenedChanged and onIsNewGiftChanged
        // receive those events and forward them to this repository's own subscribers.
        AppProxy.getInstance().getEventBus().register(this);
        // Lets onMoLiaoConfigChangedEvent see each hall config change, both to set the new-gift
        // flag and to relay the event.
        MoLiaoConfigProxy.getInstance().getEventBus().register(this);
        // Lets onMoLiaoDicsChangedEvent relay dictionary changes from the dictionary proxy.
        MoLiaoDicsProxy.getInstance().getEventBus().register(this);
        // VisitorProxy takes one listener. Each new-visitor count it reports becomes a
        // NewVisitorNumChangedEvent on this bus, so screens only need to subscribe here.
        VisitorProxy.getInstance().setListener((proxy, num) -> {
            getEventBus().post(new NewVisitorNumChangedEvent(num));
        });
        // From now on VerifyRepository passes pushed messages to handleNotify, together with an
        // int type code that picks the branch there.
        VerifyRepository.getInstance().addNotifyHandler(this);
        // Bridges every MoLiaoTaskManager callback to an event on this bus. Most callbacks are
        // wrapped in a dedicated event class; completion info is posted as is.
        MoLiaoTaskManager.getInstance().addListener(new MoLiaoTaskManager.MoLiaoTaskManagerListener() {
            @Override
            public void onTaskListChanged(MoLiaoTaskInfoBean tasks) {
                getEventBus().post(new MoLiaoTaskListChangedEvent(tasks));
            }

            @Override
            public void onHomeTaskChanged(MoLiaoHomeTaskInfo task) {
                getEventBus().post(new MoLiaoHomeTaskChangedEvent(task));
            }

            @Override
            public void onChatTaskChanged(MoLiaoChatTaskInfo task) {
                getEventBus().post(new MoLiaoChatTaskChangedEvent(task));
            }

            @Override
            public void onMessageTasksChanged(List<MoLiaoMessageTaskInfo> tasks) {
                getEventBus().post(new MoLiaoMessageTasksChangedEvent(tasks));
            }

            @Override
            public void onUserInfoTasksChanged(List<MoLiaoUserInfoTaskInfoBean> tasks) {
                getEventBus().post(new MoLiaoUserInfoTasksChangedEvent(tasks));
            }

            @Override
            public void onTasksCompleted(MoLiaoTaskCompleteInfo info) {
                // No wrapper event is made here: the MoLiaoTaskCompleteInfo object itself is
                // posted, so subscribers must declare that type as their parameter.
                getEventBus().post(info);
            }
        });
        // The last registration, on the VerifyRepository bus. Any @Subscribe method below,
        // onLogout included, can receive events from any of the four buses this instance is
        // registered on.
        VerifyRepository.getInstance().getEventBus().register(this);
    }
    /**
     * Double-checked locking builds the instance at most once. The lock is taken only while
     * sInstance is still null.
     */
    public static MoLiaoRepository getInstance() {
        if (sInstance == null) {
            synchronized (MoLiaoRepository.class) {
                if (sInstance == null) {
                    sInstance = new MoLiaoRepository();
                    // The conversation listener is attached inside the lock, after sInstance is
                    // assigned. Its callbacks read sInstance, so they never see null, and because
                    // this block runs once the listener is set only once.
                    MoLiaoConversationManager.getInstance().setListener(new MoLiaoConversationManager.Listener() {
                        @Override
                        public void onConversationChanged(MoLiaoConversationManager proxy, List<MoLiaoConversation> conversations) {
                            // Each conversation-manager callback becomes an event on this bus, so
                            // screens subscribe here instead of to the manager.
                            sInstance.getEventBus().post(new ConversationsChangedEvent(conversations));
                        }

                        @Override
                        public void onGreetConversationChanged(MoLiaoConversationManager proxy, List<MoLiaoConversation> conversations) {
                            sInstance.getEventBus().post(new GreetConversationsChangedEvent(conversations));
                        }

                        @Override
                        public void onIntimacyConversationChanged(MoLiaoConversationManager proxy, List<MoLiaoConversation> conversations) {
                            sInstance.getEventBus().post(new IntimacyConversationsChangedEvent(conversations));
                        }

                        @Override
                        public void onTotalUnreadCountChanged(MoLiaoConversationManager proxy, int totalUnreadCount) {
                            // The total unread count posted here is the same figure that
                            // getConversationTotalUnreadMessageNum returns, and heartbeat compares
                            // it against a limit.
                            sInstance.getEventBus().post(new ConversationTotalUnreadNumChangedEvent(totalUnreadCount));
                        }
                    });
                }
            }
        }
        return sInstance;
    }
    /**
     * Permission bookkeeping is kept in AppProxy. This pair and the isPermissionRequested pair
     * below are separate AppProxy entries, and both pass the permission string through unchanged.
     */
    public boolean isAppPermissionRequested(String permission){
        return AppProxy.getInstance().isAppPermissionRequested(permission);
    }
    public void setAppPermissionRequested(String permission){
        AppProxy.getInstance().setAppPermissionRequested(permission);
    }
    /**
     * Second flag set, kept apart from the app-permission flags above and also delegated to
     * AppProxy.
     */
    public boolean isPermissionRequested(String permission) {
        return AppProxy.getInstance().isPermissionRequested(permission);
    }

    public void setPermissionRequested(String permission) {
        AppProxy.getInstance().setPermissionRequested(permission);
    }
    /**
     * Package-private, so only classes in this package can arm the one-shot message-reward flag.
     */
    void setIsShowMessageReward(boolean isShowMessageReward) {
        mIsShowMessageReward = isShowMessageReward;
    }

    public void setAlwaysServiceOpened(boolean alwaysServiceOpened) {
        AppProxy.getInstance().setAlwaysServiceOpened(alwaysServiceOpened);
    }

    public boolean isAlwaysServiceOpened() {
        return AppProxy.getInstance().isAlwaysServiceOpened();
    }
    /**
     * Reports the AppProxy new-gift flag. onMoLiaoConfigChangedEvent sets it to true when the gift
     * version changes, and setNewGiftViewed clears it.
     */
    public boolean isNewGiftNotView() {
        return AppProxy.getInstance().isNewGift();
    }

    public void setNewGiftViewed() {
        AppProxy.getInstance().setNewGift(false);
    }
    /**
     * Read-and-clear. For example, after setIsShowMessageReward(true), the first call returns true
     * and resets the flag, and every later call returns false until the flag is set again.
     */
    public boolean isIsShowMessageReward() {
        if (mIsShowMessageReward) {
            mIsShowMessageReward = false;
            return true;
        }
        return false;
    }

    /**
     * Uses server time, not the device clock, and compares only by calendar day. If the tip was
     * turned off earlier the same day, the result is false. On any later day it is true again.
     */
    public boolean shouldShowVideoCallRefuseTip() {
        long currentTime = CommonRepository.getInstance().getServerTime();
        long refuseTime = UserSettingInfoProxy.getInstance().getLastNotShowVideoCallRefuseTime();
        return !TimeUtil.isSameDay(currentTime, refuseTime);
    }

    /**
     * Stores the current server time. shouldShowVideoCallRefuseTip then returns false for the rest
     * of that day.
     */
    public void setTodayNotShowVideoCallRefuseTip() {
        long currentTime = CommonRepository.getInstance().getServerTime();
        UserSettingInfoProxy.getInstance().setLastNotShowVideoCallRefuseTime(currentTime);
    }

    /**
     * Same day-based rule as the video-call tip, using the separately stored VIP-intro timestamp.
     */
    public boolean shouldShowVipIntro() {
        long currentTime = CommonRepository.getInstance().getServerTime();
        long introTime = UserSettingInfoProxy.getInstance().getLastNotShowVIPIntroTime();
        return !TimeUtil.isSameDay(currentTime, introTime);
    }

    /**
     * Stores server time so shouldShowVipIntro stays false until the day changes.
     */
    public void setTodayNotShowVIPIntro() {
        long currentTime = CommonRepository.getInstance().getServerTime();
        UserSettingInfoProxy.getInstance().setLastNotShowVIPIntroTime(currentTime);
    }

    public boolean isIntimacyGuideShowed() {
        return UserSettingInfoProxy.getInstance().isIntimacyGuideShowed();
    }

    /**
     * Always writes true. No method shown here writes false back.
     */
    public void setIntimacyGuideShowed() {
        UserSettingInfoProxy.getInstance().setIntimacyGuideShowed(true);
    }

    /**
     * Calls Api.close first and starts the logout only when that call succeeds. If it fails, the
     * error reaches the caller and no logout happens. The subscribeOn means the close request is
     * subscribed on the Android main thread.
     */
    public Single<Boolean> close() {
        return Api.close()
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(optional -> VerifyRepository.getInstance().logout());
    }
    /**
     * 拉黑用户列表
     */
    public Single<BanListBean> getBanList(int pageNo, int pageSize) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.common.Api.banList(pageNo, pageSize);
    }
    public Single<BlockListBean> getBlockListBean(int pageNo, int pageSize) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.common.Api.blockList(pageNo, pageSize);
    }
    /**
     * Passes the id list straight through. How ids are paired with ban states is decided by
     * BanStateBean and the server.
     */
    public Single<BanStateBean> banState(List<Long> userIds) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.common.Api.banState(userIds);
    }

    /**
     * Synchronous read of the cached user tags, returning whatever the proxy currently holds.
     */
    public MoLiaoUserTagsBean loadUserTags() {
        return MoLiaoUserTagsProxy.getInstance().getData();
    }

    /**
     * 传入指定tag，获取对应颜色
     */
    public String getUserTagColor(String name) {
        return MoLiaoUserTagsProxy.getInstance().getTagColor(name);
    }

    /**
     * Server lookup of user types for a batch of ids, with no caching here.
     */
    public Single<TypeBean> getUserType(List<Long> userIds) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.Api.type(userIds);
    }
    /**
     * Builds the bag contents from two configs and one count request. The voice room config
     * supplies hammer ids and the hall config supplies gift ids. Both id lists go into a single
     * count request, and each returned count is turned back into a hammer or a gift entry. For
     * example, with hammers {7} and gifts {20, 21} and counts 7→2, 20→0, 21→5, the result holds a
     * hammer entry with 2 and a gift-21 entry with 5.
     */
    public Single<List<MoLiaoBagItemBean>> getBagItems() {
        // The zip waits for both prefer-local configs and passes them on as an Object array, so
        // the next steps must cast by position: 0 is the room config, 1 is the hall config.
        return Single.zip(VoiceRepository.getInstance().getRoomConfigPreferLocal(),
                VoiceRepository.getInstance().getConfigPreferLocal(),
                (roomConfig, config) -> new Object[]{roomConfig, config})
                .flatMap(objects -> {
                    ConfigBean voiceConfig = (ConfigBean) objects[0];
                    com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean configBean = (com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean) objects[1];
                    // The list is sized for every hammer and every gift id. Hammer ids are added
                    // first and gift ids after them.
                    List<Long> items = new ArrayList<>(voiceConfig.getHammers().length + configBean.getGifts().length);
                    for (ConfigBean.HammerBean hammerBean : voiceConfig.getHammers()) {
                        items.add(hammerBean.getId());
                    }
                    for (com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean giftBean : configBean.getGifts()) {
                        items.add(giftBean.getGiftId());
                    }
                    // With no ids at all, the count request is skipped and an empty count list is
                    // passed on, so the map step produces an empty bag.
                    if (items.size() == 0) {
                        return Single.just(new Object[]{voiceConfig, configBean, new ArrayList<ItemsNumBean.ItemNumBean>()});
                    } else {
                        // The configs travel with the counts as slots 0 and 1, so the final map
                        // can rebuild entries without fetching the configs again.
                        return com.evdarex.datacenter.http.modules.base.user.bags.Api.getItemsNum(items)
                                .map(itemsNumBean -> new Object[]{voiceConfig, configBean, Arrays.asList(itemsNumBean.getItems())});
                    }
                })
                .map(objects -> {
                    ConfigBean voiceConfig = (ConfigBean) objects[0];
                    com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean configBean = (com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean) objects[1];
                    // Unchecked cast. Slot 2 always holds a List of ItemNumBean, whichever branch
                    // above produced it.
                    List<ItemsNumBean.ItemNumBean> itemNumBeans = (List<ItemsNumBean.ItemNumBean>) objects[2];
                    // The hammer map gives each counted id a direct lookup by id. Gifts are looked
                    // up through the config's own getGiftById.
                    Map<Long, ConfigBean.HammerBean> hammers = new HashMap<>(voiceConfig.getHammers().length);
                    for (ConfigBean.HammerBean hammer : voiceConfig.getHammers()) {
                        hammers.put(hammer.getId(), hammer);
                    }
                    List<MoLiaoBagItemBean> models = new ArrayList<>();
                    for (ItemsNumBean.ItemNumBean item: itemNumBeans) {
                        // Items with a count of zero or less are left out of the bag entirely.
                        if (item.getNum() <= 0) {
                            continue;
                        }
                        MoLiaoBagItemBean model = new MoLiaoBagItemBean();
                        model.setNum(item.getNum());
                        // Hammer ids are checked first, so an id found in both configs is shown as
                        // a hammer.
                        ConfigBean.HammerBean hammer = hammers.get(item.getId());
                        if (hammer == null) {
                            com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean gift = configBean.getGiftById(item.getId());
                            if (gift == null) {
                                // A counted id that is in neither config is reported through
                                // CommonUtil.debugThrow. When that call returns, the item is
                                // skipped and the rest of the bag is still built.
                                CommonUtil.debugThrow(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                                continue;
                            }
                            model.setGift(gift);
                        } else {
                            model.setHammer(hammer.getType());
                        }
                        models.add(model);
                    }
                    return models;
                });

    }

    /**
     * Validation runs synchronously when this method is called, not when the Single is subscribed.
     * A gift id missing from the local hall config, or a type-2 gift sent with any count other
     * than 1, throws an Error straight to the caller. After the purchase succeeds, the receiver's
     * user record is loaded and a local gift-sent notification is posted through
     * handleSendGiftNotify.
     */
    public Single<GiftShopBean> giftShop(long userId, long giftId, int num, int type) {
        // getConfigFromLocal can return null, as other methods here test. The shown code assumes a
        // hall config is already cached when a gift is sent.
        com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean giftBean = getConfigFromLocal().getGiftById(giftId);
        if (giftBean == null) {
            throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
        }
        // For example, a type-2 gift with num 3 throws, a type-2 gift with num 1 goes on, and any
        // other type accepts any num.
        if (giftBean.getType() == 2 && num != 1) {
            throw new Error(Utils.getApp().getString(R.string.datacenter_gift_send_error_num));
        }
        // The lambda parameter is named GiftShopBean, after its class. Inside the lambda that name
        // means the response value, not the type.
        return com.evdarex.datacenter.http.modules.business.moliao.hall.common.Api.giftShop(userId, giftId, num, type)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(GiftShopBean ->
                        UserRepository.getInstance().getUserInfoPreferLocal(userId)
                                .observeOn(AndroidSchedulers.mainThread())
                                .map(user-> {
                                    // The sent-gift event needs the sender's record. If the local
                                    // self record is missing, no event is posted, but the purchase
                                    // result is still returned.
                                    TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                                    if (selfUserInfo != null) {
                                        RoomSendGiftNotify notify = new RoomSendGiftNotify();
                                        notify.setType(Constants.TYPE_ROOM_SEND_GIFT);
                                        // The event time is server time, matching the timestamps
                                        // that pushed notifications use.
                                        notify.setTime(CommonRepository.getInstance().getServerTime());

                                        RoomSendGiftNotify.RoomSendGiftData data = new RoomSendGiftNotify.RoomSendGiftData();
                                        data.setSender(selfUserInfo);
                                        GiftBaseInfo giftInfo = new GiftBaseInfo();
                                        // The gift id and price come from the purchase response.
                                        // For type-2 gifts, the id the caller asked for is kept
                                        // separately as the source gift.
                                        giftInfo.setId(GiftShopBean.getGift().getId());
                                        data.setGift(giftInfo);
                                        data.setAmount(num);
                                        data.setReceiver(user);
                                        data.setPrice(GiftShopBean.getGift().getPrice());
                                        data.setLottery(GiftShopBean.getLottery());
                                        if (giftBean.getType() == 2) {
                                            GiftBaseInfo srcGiftInfo = new GiftBaseInfo();
                                            srcGiftInfo.setId(giftId);
                                            data.setSrcGift(srcGiftInfo);
                                        }
                                        notify.setData(data);
                                        // forceBigLottery is false for locally built
                                        // notifications. handleSendGiftNotify may still drop the
                                        // event if the ids are not in the cached hall config.
                                        handleSendGiftNotify(notify, false);
                                    }
                                    return GiftShopBean;
                                }));

    }
    /**
     * Same steps as giftShop, including the synchronous Error checks, but the gift is taken from
     * the user's bag through the giftBag Api.
     */
    public Single<GiftBagBean> giftBag(long userId, long giftId, int num, int type) {
        com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean giftBean = getConfigFromLocal().getGiftById(giftId);
        if (giftBean == null) {
            throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
        }
        if (giftBean.getType() == 2 && num != 1) {
            throw new Error(Utils.getApp().getString(R.string.datacenter_gift_send_error_num));
        }
        return com.evdarex.datacenter.http.modules.business.moliao.hall.common.Api.giftBag(userId, giftId, num, type)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(giftBagBean -> UserRepository.getInstance().getUserInfoPreferLocal(userId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(user -> {
                            TUser selfUserInfoFromLocal = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                            if (selfUserInfoFromLocal != null) {
                                RoomSendGiftNotify notify = new RoomSendGiftNotify();
                                notify.setType(Constants.TYPE_ROOM_SEND_GIFT);
                                notify.setTime(CommonRepository.getInstance().getServerTime());

                                RoomSendGiftNotify.RoomSendGiftData data = new RoomSendGiftNotify.RoomSendGiftData();
                                data.setSender(selfUserInfoFromLocal);
                                GiftBaseInfo giftInfo = new GiftBaseInfo();
                                // As in giftShop, the posted gift id and price come from the
                                // server response. The requested id becomes the source gift only
                                // for type 2.
                                giftInfo.setId(giftBagBean.getGift().getId());
                                data.setGift(giftInfo);
                                data.setAmount(num);
                                data.setReceiver(user);
                                data.setPrice(giftBagBean.getGift().getPrice());
                                data.setLottery(giftBagBean.getLottery());
                                if (giftBean.getType() == 2) {
                                    GiftBaseInfo srcGiftInfo = new GiftBaseInfo();
                                    srcGiftInfo.setId(giftId);
                                    data.setSrcGift(srcGiftInfo);
                                }
                                notify.setData(data);
                                handleSendGiftNotify(notify, false);
                            }
                            return giftBagBean;
                        }));

    }
    public Single<Optional<AccostBean>> accostUsers(List<Long> userIds) {

        return com.evdarex.datacenter.http.modules.business.moliao.im.common.Api.accost(userIds);
    }
    /**
     * Looks at the first recently charged hammer only. An empty item list gives an empty Optional.
     * Otherwise the item's id is matched against the room config's hammers to find its type, and a
     * match failure raises ApiException code 1.
     */
    public Single<Optional<MoLiaoRecentChargeHammerBean>> getRecentChargeHammer() {
        return Single.zip(VoiceRepository.getInstance().getRoomConfigPreferLocal(),
                com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.recharge.Api.hammer(),
                        (roomConfig, hammer) -> new Object[]{roomConfig, hammer})
                .map(objects -> {
                    ConfigBean voiceConfig = (ConfigBean) objects[0];
                    HammerBean hammerBean = (HammerBean) objects[1];
                    // No recent charge. The result is empty rather than an error.
                    if (hammerBean.getItems().length == 0) {
                        return Optional.empty();
                    }
                    MoLiaoRecentChargeHammerBean model = new MoLiaoRecentChargeHammerBean();
                    // Only element 0 is read. Any further charged items in the response are
                    // ignored.
                    model.setNum(hammerBean.getItems()[0].getNum());
                    boolean hasType = false;
                    for (ConfigBean.HammerBean hammer : voiceConfig.getHammers()) {
                        if (hammerBean.getItems()[0].getId() == hammer.getId()) {
                            hasType = true;
                            model.setType(hammer.getType());
                            break;
                        }
                    }
                    // An id the room config does not know fails the whole Single, so callers see
                    // an error instead of a model with no type.
                    if (!hasType) {
                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_parse_hammer_config_failed));
                    }
                    return Optional.of(model);
                });
    }
    public Single<RandomNicknameBean> randomNickname(int gender) {
        return com.evdarex.datacenter.http.modules.base.user.mine.Api.randomNickname(gender);
    }

    /**
     * Returns true only the first time. The flag is saved as shown before the return, so even a
     * caller that does not go on to display the tip uses up its single chance.
     */
    public boolean shouldShowUploadPhotoTip() {
        boolean showed = AppProxy.getInstance().isUploadPhotoTipShowed();
        if (!showed) {
            AppProxy.getInstance().setUploadPhotoTipShowed(true);
        }
        return !showed;
    }

    /**
     * A null form body becomes an empty string before the request is built.
     * HttpErrorCheckConverter handles the response, and the result is delivered as a raw String.
     */
    public Single<String> postFormString(String url, String formString) {
        if (formString == null) {
            formString = "";
        }
        return HttpBuilder.newInstance().url(url)
                .formParams(formString)
                .converter(new HttpErrorCheckConverter())
                .build(String.class);
    }

    /**
     * JSON counterpart of postFormString, with the same null-to-empty rule and the same converter.
     */
    public Single<String> postJsonString(String url, String jsonString) {
        if (jsonString == null) {
            jsonString = "";
        }
        return HttpBuilder.newInstance().url(url)
                .jsonParams(jsonString)
                .converter(new HttpErrorCheckConverter())
                .build(String.class);
    }

    public boolean isServiceOpened() {
        return AppProxy.getInstance().isServiceOpened();
    }

    /**
     * Always sets true. Nothing shown here clears the service-opened flag.
     */
    public void setServiceOpened() {
        AppProxy.getInstance().setServiceOpened(true);
    }

    /**
     * Without images, the feedback request goes out at once with a null image list. Otherwise
     * every image is uploaded first and the server-side results are sent with the feedback. If the
     * upload fails, the feedback is never submitted.
     */
    public Single<Optional<FeedbackBean>> feedback(int type,
                                                   String content,
                                                   List<UploadInfoBean> images,
                                                   String contact) {
        if (images == null || images.isEmpty()) {
            return com.evdarex.datacenter.http.modules.business.moliao.user.common.Api.feedback(type, content, null, contact);
        }
        return CentralHub.getService(IUploader.class).upload(images, null)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(serverImages -> com.evdarex.datacenter.http.modules.business.moliao.user.common.Api.feedback(type, content, serverImages, contact));
    }

    public Single<RandomVideoMatchUserBean> getRandomVideoMatchUser() {
        return com.evdarex.datacenter.http.modules.business.moliao.im.call.Api.randomVideoMatchUser();
    }

    public Single<PriceBean> getUserCallPrice(long userId) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.call.Api.price(userId);
    }

    /**
     * Returns the cached hall config, which may be null before the first fetch. heartbeat and
     * handleSendGiftNotify check for null, while giftShop and giftBag call into the result
     * directly.
     */
    public com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean getConfigFromLocal() {
        return MoLiaoConfigProxy.getInstance().getData();
    }

    /**
     * Every successful fetch overwrites the proxy cache. onMoLiaoConfigChangedEvent may then
     * react, depending on what the proxy posts.
     */
    public Single<com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean> getConfigFromServer() {
        return com.evdarex.datacenter.http.modules.business.moliao.hall.common.Api.config()
                .map(config -> {
                    MoLiaoConfigProxy.getInstance().setData(config);
                    return config;
                });
    }

    /**
     * Hits the network only when nothing is cached. A cached config is returned as is, with no
     * freshness check.
     */
    public Single<com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean> getConfigPreferLocal() {
        com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean local = getConfigFromLocal();
        if (local == null) {
            return getConfigFromServer();
        } else {
            return Single.just(local);
        }
    }

    public DicsBean getDicsFromLocal() {
        return MoLiaoDicsProxy.getInstance().getDics();
    }

    /**
     * Write-through fetch: the new dictionaries replace the cache before they reach the caller.
     */
    public Single<DicsBean> getDicsFromServer() {
        return com.evdarex.datacenter.http.modules.business.moliao.base.common.Api.dics()
                .map(dics -> {
                    MoLiaoDicsProxy.getInstance().setDics(dics);
                    return dics;
                });
    }

    /**
     * Uses the cached dictionaries when present and otherwise falls back to a server fetch.
     */
    public Single<DicsBean> getDicsPreferLocal() {
        DicsBean local = getDicsFromLocal();
        if (local == null) {
            return getDicsFromServer();
        } else {
            return Single.just(local);
        }
    }

    /**
     * Private because only the three chat price-setting builders below read this config.
     */
    private com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean getChatSettingConfigFromLocal() {
        return MoLiaoChatSettingConfigProxy.getInstance().getData();
    }

    private Single<com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean> getChatSettingConfigFromServer() {
        // observeOn moves the cache write and the rest of the chain onto the main thread.
        return com.evdarex.datacenter.http.modules.business.moliao.im.setting.Api.config()
                .observeOn(AndroidSchedulers.mainThread())
                .map(config -> {
                    MoLiaoChatSettingConfigProxy.getInstance().setData(config);
                    return config;
                });
    }

    /**
     * The price-setting builders use this, so they re-fetch the chat setting config only when no
     * copy is cached.
     */
    private Single<com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean> getChatSettingConfigPreferLocal() {
        com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean local = getChatSettingConfigFromLocal();
        if (local == null) {
            return getChatSettingConfigFromServer();
        } else {
            return Single.just(local);
        }
    }

    /**
     * May return null before the first fetch. handleNotify calls into it directly when a medal
     * push arrives.
     */
    public com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean getMedalConfigFromLocal() {
        return MoLiaoMedalConfigProxy.getInstance().getData();
    }

    /**
     * Switches to the main thread, then caches the medal config before passing it on.
     */
    public Single<com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean> getMedalConfigFromServer() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.medal.Api.config().observeOn(AndroidSchedulers.mainThread())
                .map(config -> {
                    MoLiaoMedalConfigProxy.getInstance().setData(config);
                    return config;
                });
    }

    /**
     * getUserHomeMedal and getUserMedalWall both start from this, so the medal config is fetched
     * at most once while a copy is cached.
     */
    public Single<com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean> getMedalConfigPreferLocal() {
        com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean local = getMedalConfigFromLocal();
        if (local == null) {
            return getMedalConfigFromServer();
        } else {
            return Single.just(local);
        }
    }

    public LevelConfigBean getIntimacyLevelConfigFromLocal() {
        return MoLiaoIntimacyLevelConfigProxy.getInstance().getData();
    }

    /**
     * Write-through fetch of the intimacy level thresholds used by the intimacy detail and guard
     * list builders.
     */
    public Single<LevelConfigBean> getIntimacyLevelConfigFromServer() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.Api.levelConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .map(config -> {
                    MoLiaoIntimacyLevelConfigProxy.getInstance().setData(config);
                    return config;
                });
    }

    public Single<LevelConfigBean> getIntimacyLevelConfigPreferLocal() {
        LevelConfigBean local = getIntimacyLevelConfigFromLocal();
        if (local == null) {
            return getIntimacyLevelConfigFromServer();
        } else {
            return Single.just(local);
        }
    }

    public com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.LevelConfigBean getFamilyLevelConfigFromLocal() {
        return MoLiaoFamilyLevelConfigProxy.getInstance().getData();
    }

    /**
     * Write-through fetch of family level thresholds. getFamilyDetail and getFamilyList read them
     * only from the local cache.
     */
    public Single<com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.LevelConfigBean> getFamilyLevelConfigFromServer() {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.levelConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .map(config -> {
                    MoLiaoFamilyLevelConfigProxy.getInstance().setData(config);
                    return config;
                });
    }

    /**
     * Fetches the family level config only when none is cached.
     */
    public Single<com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.LevelConfigBean> getFamilyLevelConfigPreferLocal() {
        com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.LevelConfigBean local = getFamilyLevelConfigFromLocal();
        if (local == null) {
            return getFamilyLevelConfigFromServer();
        } else {
            return Single.just(local);
        }
    }

    public StickersBean getStickerSetsFromLocal() {
        return MoLiaoStickerProxy.getInstance().getData();
    }

    public Single<StickersBean> getStickerSetsFromServer() {
        return com.evdarex.datacenter.http.modules.business.moliao.im.common.Api.stickers()
                .observeOn(AndroidSchedulers.mainThread())
                .map(stickers -> {
                    MoLiaoStickerProxy.getInstance().setData(stickers);
                    return stickers;
                });
    }

    /**
     * Same prefer-local rule as the other configs. The branches are just written in the opposite
     * order.
     */
    public Single<StickersBean> getStickerSetsPreferLocal() {
        StickersBean local = getStickerSetsFromLocal();
        if (local != null) {
            return Single.just(local);
        } else {
            return getStickerSetsFromServer();
        }
    }

    /**
     * Resolves a sticker by set id and sticker id from the cached sticker data only, with no
     * server call.
     */
    public StickersBean.PacketBean.StickerBean resolveSticker(long setId, long stickerId) {
        return MoLiaoStickerProxy.getInstance().resolveSticker(setId, stickerId);
    }

    /**
     * Queries nearby users of the other gender and then enriches each user. For a non-empty page,
     * four batch lookups run in parallel on the same id list: extended info, heartbeat status,
     * voice intro and video intro. Any failure among them fails the whole Single. The result keeps
     * the server's order.
     */
    public Single<List<MoLiaoExtendUserBean>> getNearbyUsers(
            Boolean isCertified,
            Integer minAge,
            Integer maxAge,
            String province,
            String city,
            int pageNo,
            int pageSize,
            Boolean isRealPerson) {
        TUser selfInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        int gender = 0;
        if (selfInfo != null) {
            gender = selfInfo.getGender();
        }
        // Only gender 0 maps to 1, and every other value maps to 0. A missing self record counts
        // as gender 0, so the query asks for gender 1.
        int otherGender = gender == 0 ? 1 : 0;
        return com.evdarex.datacenter.http.modules.business.moliao.hall.common.Api.nearby(
                otherGender,
                isCertified,
                minAge,
                maxAge,
                province,
                city,
                pageNo,
                pageSize,
                isRealPerson)
                .flatMap(nearby -> {
                    if (nearby.getUsers().length == 0) {
                        // An empty page returns an empty list without any of the four follow-up
                        // requests.
                        return Single.just(new ArrayList<>());
                    } else {
                        List<Long> userIds = new ArrayList<>(nearby.getUsers().length);
                        for (NearbyBean.UserBean u : nearby.getUsers()) {
                            userIds.add(u.getUser().getUserId());
                        }
                        // The zip combiner packs the four results into an array, and the casts
                        // below read them by position 0 to 3.
                        return Single.zip(UserRepository.getInstance().getUserExtendInfosNullablePreferLocal(userIds),
                                com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.Api.status(userIds),
                                com.evdarex.datacenter.http.modules.base.user.voice.Api.info(userIds),
                                getUserVideoInfo(userIds),
                                (extendInfos, statusBean, voiceInfoBean, videoInfoBean) -> new Object[]{extendInfos, statusBean, voiceInfoBean, videoInfoBean})
                                .map(objects -> {
                                    List<TUserExtendInfo> extendInfos = (List<TUserExtendInfo>) objects[0];
                                    StatusBean status = (StatusBean) objects[1];
                                    InfoBean voiceInfo = (InfoBean) objects[2];
                                    MoLiaoUserVideoInfoBean videoInfoBean = (MoLiaoUserVideoInfoBean) objects[3];
                                    // Users listed by the status call get canHeartbeat true.
                                    // Everyone else on the page gets false.
                                    Set<Long> canHeartbeatSet = new HashSet<>(status.getUsers());
                                    Map<Long, InfoBean.UserBean> voiceInfoMap = new HashMap<>(voiceInfo.getUsers().length);
                                    for (InfoBean.UserBean user : voiceInfo.getUsers()) {
                                        voiceInfoMap.put(user.getUserId(), user);
                                    }
                                    // Only users whose item carries a video go into this map. The
                                    // others later receive null from the lookup.
                                    Map<Long, MoLiaoUserVideoInfoBean.ItemBean.VideoBean> videoInfoMap = new HashMap<>();
                                    for (MoLiaoUserVideoInfoBean.ItemBean item : videoInfoBean.getItems()) {
                                        if (item.getVideo() != null) {
                                            videoInfoMap.put(item.getUid(), item.getVideo());
                                        }
                                    }
                                    List<MoLiaoExtendUserBean> items = new ArrayList<>(nearby.getUsers().length);
                                    for (int i = 0, size = nearby.getUsers().length; i < size; ++i) {
                                        NearbyBean.UserBean u = nearby.getUsers()[i];
                                        long userId = u.getUser().getUserId();
                                        MoLiaoExtendUserBean item = new MoLiaoExtendUserBean();
                                        item.setUser(u.getUser());
                                        item.setDistance(u.getDistance());
                                        item.setIsFocus(u.getIsFocus());
                                        // Extended info is matched by index i. This assumes the
                                        // nullable lookup returns one entry per requested id, in
                                        // request order.
                                        item.setExtend(extendInfos.get(i));
                                        item.setImId(IDConverterUtil.getIMIdByUserId(userId));
                                        item.setIsNewComer(u.getIsNewcomer());
                                        item.setCanHeartbeat(canHeartbeatSet.contains(userId));
                                        InfoBean.UserBean voiceInfoOne = voiceInfoMap.get(userId);
                                        // A voice entry is attached only when the lookup found the
                                        // user and the URL is not null or empty. Otherwise voice
                                        // is set to null explicitly.
                                        if (voiceInfoOne != null && !TextUtils.isEmpty(voiceInfoOne.getUrl())) {
                                            MoLiaoExtendUserBean.VoiceBean voice = new MoLiaoExtendUserBean.VoiceBean();
                                            voice.setUrl(voiceInfoOne.getUrl());
                                            voice.setDuration(voiceInfoOne.getDuration());
                                            item.setVoice(voice);
                                        } else {
                                            item.setVoice(null);
                                        }
                                        item.setVideo(videoInfoMap.get(userId));
                                        items.add(item);
                                    }
                                    return items;
                                });
                    }
                });
    }

    /**
     * Same pipeline and gender rule as getNearbyUsers, but the user list comes from the newcomer
     * Api.
     */
    public Single<List<MoLiaoExtendUserBean>> getNewComerUsers(
            Boolean isCertified,
            Integer minAge,
            Integer maxAge,
            String province,
            String city,
            int pageNo,
            int pageSize,
            Boolean isRealPerson) {
        TUser selfInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        int gender = 0;
        if (selfInfo != null) {
            gender = selfInfo.getGender();
        }
        int otherGender = gender == 0 ? 1 : 0;
        return com.evdarex.datacenter.http.modules.business.moliao.hall.common.Api.newComer(
                otherGender,
                isCertified,
                minAge,
                maxAge,
                province,
                city,
                pageNo,
                pageSize,
                isRealPerson)
                .flatMap(newComer -> {
                    if (newComer.getUsers().length == 0) {
                        return Single.just(new ArrayList<>());
                    } else {
                        List<Long> userIds = new ArrayList<>(newComer.getUsers().length);
                        for (NewComerBean.UserBean u : newComer.getUsers()) {
                            userIds.add(u.getUser().getUserId());
                        }
                        return Single.zip(UserRepository.getInstance().getUserExtendInfosNullablePreferLocal(userIds),
                                com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.Api.status(userIds),
                                com.evdarex.datacenter.http.modules.base.user.voice.Api.info(userIds),
                                getUserVideoInfo(userIds),
                                (extendInfos, statusBean, voiceInfoBean, videoInfoBean) -> new Object[]{extendInfos, statusBean, voiceInfoBean, videoInfoBean})
                                .map(objects -> {
                                    List<TUserExtendInfo> extendInfos = (List<TUserExtendInfo>) objects[0];
                                    StatusBean status = (StatusBean) objects[1];
                                    InfoBean voiceInfo = (InfoBean) objects[2];
                                    MoLiaoUserVideoInfoBean videoInfoBean = (MoLiaoUserVideoInfoBean) objects[3];

                                    Set<Long> canHeartbeatSet = new HashSet<>(status.getUsers());
                                    Map<Long, InfoBean.UserBean> voiceInfoMap = new HashMap<>(voiceInfo.getUsers().length);
                                    for (InfoBean.UserBean user : voiceInfo.getUsers()) {
                                        voiceInfoMap.put(user.getUserId(), user);
                                    }
                                    Map<Long, MoLiaoUserVideoInfoBean.ItemBean.VideoBean> videoInfoMap = new HashMap<>();
                                    for (MoLiaoUserVideoInfoBean.ItemBean item : videoInfoBean.getItems()) {
                                        if (item.getVideo() != null) {
                                            videoInfoMap.put(item.getUid(), item.getVideo());
                                        }
                                    }
                                    List<MoLiaoExtendUserBean> items = new ArrayList<>(newComer.getUsers().length);
                                    for (int i = 0, size = newComer.getUsers().length; i < size; ++i) {
                                        NewComerBean.UserBean u = newComer.getUsers()[i];
                                        long userId = u.getUser().getUserId();
                                        MoLiaoExtendUserBean item = new MoLiaoExtendUserBean();
                                        item.setUser(u.getUser());
                                        item.setDistance(u.getDistance());
                                        item.setIsFocus(u.getIsFocus());
                                        item.setExtend(extendInfos.get(i));
                                        item.setImId(IDConverterUtil.getIMIdByUserId(userId));
                                        // Every user in this list is marked as a newcomer whatever
                                        // the server says per user. The nearby and recommend lists
                                        // copy the per-user value instead.
                                        item.setIsNewComer(true);
                                        item.setCanHeartbeat(canHeartbeatSet.contains(userId));
                                        InfoBean.UserBean voiceInfoOne = voiceInfoMap.get(userId);
                                        if (voiceInfoOne != null && !TextUtils.isEmpty(voiceInfoOne.getUrl())) {
                                            MoLiaoExtendUserBean.VoiceBean voice = new MoLiaoExtendUserBean.VoiceBean();
                                            voice.setUrl(voiceInfoOne.getUrl());
                                            voice.setDuration(voiceInfoOne.getDuration());
                                            item.setVoice(voice);
                                        } else {
                                            item.setVoice(null);
                                        }
                                        item.setVideo(videoInfoMap.get(userId));
                                        items.add(item);
                                    }
                                    return items;
                                });
                    }
                });
    }

    /**
     * Same pipeline as getNearbyUsers, using the recommend Api. In addition it copies each user's
     * online state.
     */
    public Single<List<MoLiaoExtendUserBean>> getRecommendUsers(
            Boolean isCertified,
            Integer minAge,
            Integer maxAge,
            String province,
            String city,
            int pageNo,
            int pageSize,
            Boolean isRealPerson) {
        TUser selfInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        int gender = 0;
        if (selfInfo != null) {
            gender = selfInfo.getGender();
        }
        int otherGender = gender == 0 ? 1 : 0;
        return com.evdarex.datacenter.http.modules.business.moliao.hall.common.Api.recommend(
                otherGender,
                isCertified,
                minAge,
                maxAge,
                province,
                city,
                pageNo,
                pageSize,
                isRealPerson)
                .flatMap(recommend -> {
                    if (recommend.getUsers().length == 0) {
                        return Single.just(new ArrayList<>());
                    } else {
                        List<Long> userIds = new ArrayList<>(recommend.getUsers().length);
                        for (RecommendBean.UserBean u : recommend.getUsers()) {
                            userIds.add(u.getUser().getUserId());
                        }
                        return Single.zip(UserRepository.getInstance().getUserExtendInfosNullablePreferLocal(userIds),
                                com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.Api.status(userIds),
                                com.evdarex.datacenter.http.modules.base.user.voice.Api.info(userIds),
                                getUserVideoInfo(userIds),
                                (extendInfos, statusBean, voiceInfoBean, videoInfoBean) -> new Object[]{extendInfos, statusBean, voiceInfoBean, videoInfoBean})
                                .map(objects -> {
                                    List<TUserExtendInfo> extendInfos = (List<TUserExtendInfo>) objects[0];
                                    StatusBean status = (StatusBean) objects[1];
                                    InfoBean voiceInfo = (InfoBean) objects[2];
                                    MoLiaoUserVideoInfoBean videoInfoBean = (MoLiaoUserVideoInfoBean) objects[3];
                                    Set<Long> canHeartbeatSet = new HashSet<>(status.getUsers());
                                    Map<Long, InfoBean.UserBean> voiceInfoMap = new HashMap<>(voiceInfo.getUsers().length);
                                    for (InfoBean.UserBean user : voiceInfo.getUsers()) {
                                        voiceInfoMap.put(user.getUserId(), user);
                                    }
                                    Map<Long, MoLiaoUserVideoInfoBean.ItemBean.VideoBean> videoInfoMap = new HashMap<>();
                                    for (MoLiaoUserVideoInfoBean.ItemBean item : videoInfoBean.getItems()) {
                                        if (item.getVideo() != null) {
                                            videoInfoMap.put(item.getUid(), item.getVideo());
                                        }
                                    }
                                    List<MoLiaoExtendUserBean> items = new ArrayList<>(recommend.getUsers().length);
                                    for (int i = 0, size = recommend.getUsers().length; i < size; ++i) {
                                        RecommendBean.UserBean u = recommend.getUsers()[i];
                                        long userId = u.getUser().getUserId();
                                        MoLiaoExtendUserBean item = new MoLiaoExtendUserBean();
                                        item.setUser(u.getUser());
                                        // Only the recommend list sets online, because
                                        // NewComerBean and NearbyBean users are not read for it
                                        // here.
                                        item.setOnline(u.getOnline());
                                        item.setDistance(u.getDistance());
                                        item.setIsFocus(u.getIsFocus());
                                        item.setExtend(extendInfos.get(i));
                                        item.setImId(IDConverterUtil.getIMIdByUserId(userId));
                                        item.setIsNewComer(u.getIsNewcomer());
                                        item.setCanHeartbeat(canHeartbeatSet.contains(userId));
                                        InfoBean.UserBean voiceInfoOne = voiceInfoMap.get(userId);
                                        if (voiceInfoOne != null && !TextUtils.isEmpty(voiceInfoOne.getUrl())) {
                                            MoLiaoExtendUserBean.VoiceBean voice = new MoLiaoExtendUserBean.VoiceBean();
                                            voice.setUrl(voiceInfoOne.getUrl());
                                            voice.setDuration(voiceInfoOne.getDuration());
                                            item.setVoice(voice);
                                        } else {
                                            item.setVoice(null);
                                        }
                                        item.setVideo(videoInfoMap.get(userId));
                                        items.add(item);
                                    }
                                    return items;
                                });
                    }
                });
    }



    public Single<com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.InfoBean> getChatSettingInfo() {

        return com.evdarex.datacenter.http.modules.business.moliao.im.setting.Api.info();
    }

    public Single<Optional<MatchBean>> setChatMatchSwitch(boolean open) {

        return com.evdarex.datacenter.http.modules.business.moliao.im.setting.Api.match(open);
    }

    public Single<Optional<MatchBean>> setShowLevelSwitch(boolean open) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.setting.Api.showLevel(open);
    }

    /**
     * Builds the general-chat price options. It zips a fresh self record from the server with the
     * chat setting config. The last price tier gives the full list of values. A value is choosable
     * only if the tier whose level equals the user's charm level contains it. Its label comes from
     * the first tier, in list order, that contains it. For example, with tiers L0 {0,10} and L1
     * {0,10,20} and charm level 0, the values are 0, 10 and 20, only 0 and 10 are choosable, and
     * 20 is labelled with level 1.
     */
    public Single<MoLiaoChatPriceSettingInfoBean> getChatGeneralPriceSettingInfo() {
        return Single.zip(SelfRepository.getInstance().getSelfUserInfoFromServer(),
                getChatSettingConfigPreferLocal(),
                (user, config) -> new Object[]{user, config})
                .map(objects -> {
                    TUser user = (TUser) objects[0];
                    com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean config = (com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean) objects[1];
                    // With no tiers at all, the result is an empty item list, and nothing below
                    // indexes into the empty price list.
                    if (config.getPrices().isEmpty()) {
                        MoLiaoChatPriceSettingInfoBean info = new MoLiaoChatPriceSettingInfoBean();
                        info.setItems(Collections.emptyList());
                        return info;
                    }
                    // Stays null when no tier's level equals the user's charm level, and then
                    // every item comes out unchoosable.
                    com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean.PriceBean curPriceConfig = null;
                    for (int i = 0, size = config.getPrices().size(); i < size; ++i) {
                        com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean.PriceBean priceConfig = config.getPrices().get(i);
                        if (priceConfig.getLevel() == user.getCharmLvl()) {
                            curPriceConfig = priceConfig;
                            break;
                        }
                    }
                    // Candidate values are taken only from the last tier, so a value that appears
                    // only in an earlier tier never becomes an item.
                    List<MoLiaoChatPriceSettingInfoBean.ItemBean> items = new ArrayList<>(config.getPrices().get(config.getPrices().size() - 1).getGeneral().size());
                    for (Long value : config.getPrices().get(config.getPrices().size() - 1).getGeneral()) {
                        MoLiaoChatPriceSettingInfoBean.ItemBean item = new MoLiaoChatPriceSettingInfoBean.ItemBean();
                        item.setValue(value);
                        if (curPriceConfig == null) {
                            item.setChoosable(false);
                        } else {
                            item.setChoosable(curPriceConfig.getGeneral().contains(value));
                        }
                        // Scans tiers in list order and stops at the first one containing the
                        // value, so the label shows the lowest-listed tier that offers the price.
                        for (com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean.PriceBean priceConfig : config.getPrices()) {
                            if (priceConfig.getGeneral().contains(value)) {
                                String desc;
                                // A zero price gets the "free" text. Any other value is formatted
                                // into the price text.
                                if (value == 0) {
                                    desc = Utils.getApp().getString(R.string.datacenter_mo_liao_chat_price_setting_free);
                                } else {
                                    desc = I18nUtil.formatString(Utils.getApp().getString(R.string.datacenter_mo_liao_chat_price_setting_price), value);
                                }
                                // A tier at level 0 uses the plain label. Higher tiers wrap it in
                                // the unchoosable text together with that tier's level number.
                                if (priceConfig.getLevel() == 0) {
                                    item.setDesc(desc);
                                } else {
                                    item.setDesc(I18nUtil.formatString(Utils.getApp().getString(R.string.datacenter_mo_liao_chat_price_setting_price_unchoosable), desc, priceConfig.getLevel()));
                                }
                                break;
                            }
                        }
                        items.add(item);
                    }
                    MoLiaoChatPriceSettingInfoBean info = new MoLiaoChatPriceSettingInfoBean();
                    info.setItems(items);
                    return info;
                });
    }

    /**
     * Same steps as the general variant, reading each tier's voice price list instead of the
     * general list.
     */
    public Single<MoLiaoChatPriceSettingInfoBean> getChatVoicePriceSettingInfo() {
        return Single.zip(SelfRepository.getInstance().getSelfUserInfoFromServer(),
                getChatSettingConfigPreferLocal(),
                (user, config) -> new Object[]{user, config})
                .map(objects -> {
                    TUser user = (TUser) objects[0];
                    com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean config = (com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean) objects[1];
                    if (config.getPrices().isEmpty()) {
                        MoLiaoChatPriceSettingInfoBean info = new MoLiaoChatPriceSettingInfoBean();
                        info.setItems(Collections.emptyList());
                        return info;
                    }
                    com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean.PriceBean curPriceConfig = null;
                    for (int i = 0, size = config.getPrices().size(); i < size; ++i) {
                        com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean.PriceBean priceConfig = config.getPrices().get(i);
                        if (priceConfig.getLevel() == user.getCharmLvl()) {
                            curPriceConfig = priceConfig;
                            break;
                        }
                    }
                    // Candidates come from the last tier's voice list. Choosable and label rules
                    // follow the general variant.
                    List<MoLiaoChatPriceSettingInfoBean.ItemBean> items = new ArrayList<>(config.getPrices().get(config.getPrices().size() - 1).getVoice().size());
                    for (Long value : config.getPrices().get(config.getPrices().size() - 1).getVoice()) {
                        MoLiaoChatPriceSettingInfoBean.ItemBean item = new MoLiaoChatPriceSettingInfoBean.ItemBean();
                        item.setValue(value);
                        if (curPriceConfig == null) {
                            item.setChoosable(false);
                        } else {
                            item.setChoosable(curPriceConfig.getVoice().contains(value));
                        }
                        for (com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean.PriceBean priceConfig : config.getPrices()) {
                            if (priceConfig.getVoice().contains(value)) {
                                String desc;
                                if (value == 0) {
                                    desc = Utils.getApp().getString(R.string.datacenter_mo_liao_chat_price_setting_free);
                                } else {
                                    desc = I18nUtil.formatString(Utils.getApp().getString(R.string.datacenter_mo_liao_chat_price_setting_price), value);
                                }
                                if (priceConfig.getLevel() == 0) {
                                    item.setDesc(desc);
                                } else {
                                    item.setDesc(I18nUtil.formatString(Utils.getApp().getString(R.string.datacenter_mo_liao_chat_price_setting_price_unchoosable), desc, priceConfig.getLevel()));
                                }
                                break;
                            }
                        }
                        items.add(item);
                    }
                    MoLiaoChatPriceSettingInfoBean info = new MoLiaoChatPriceSettingInfoBean();
                    info.setItems(items);
                    return info;
                });
    }

    /**
     * Same steps as the general variant, reading each tier's video price list.
     */
    public Single<MoLiaoChatPriceSettingInfoBean> getChatGeneralVideoSettingInfo() {
        return Single.zip(SelfRepository.getInstance().getSelfUserInfoFromServer(),
                getChatSettingConfigPreferLocal(),
                (user, config) -> new Object[]{user, config})
                .map(objects -> {
                    TUser user = (TUser) objects[0];
                    com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean config = (com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean) objects[1];
                    if (config.getPrices().isEmpty()) {
                        MoLiaoChatPriceSettingInfoBean info = new MoLiaoChatPriceSettingInfoBean();
                        info.setItems(Collections.emptyList());
                        return info;
                    }
                    com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean.PriceBean curPriceConfig = null;
                    for (int i = 0, size = config.getPrices().size(); i < size; ++i) {
                        com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean.PriceBean priceConfig = config.getPrices().get(i);
                        if (priceConfig.getLevel() == user.getCharmLvl()) {
                            curPriceConfig = priceConfig;
                            break;
                        }
                    }
                    // Candidates come from the last tier's video list. Choosable and label rules
                    // follow the general variant.
                    List<MoLiaoChatPriceSettingInfoBean.ItemBean> items = new ArrayList<>(config.getPrices().get(config.getPrices().size() - 1).getVideo().size());
                    for (Long value : config.getPrices().get(config.getPrices().size() - 1).getVideo()) {
                        MoLiaoChatPriceSettingInfoBean.ItemBean item = new MoLiaoChatPriceSettingInfoBean.ItemBean();
                        item.setValue(value);
                        if (curPriceConfig == null) {
                            item.setChoosable(false);
                        } else {
                            item.setChoosable(curPriceConfig.getVideo().contains(value));
                        }
                        for (com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean.PriceBean priceConfig : config.getPrices()) {
                            if (priceConfig.getVideo().contains(value)) {
                                String desc;
                                if (value == 0) {
                                    desc = Utils.getApp().getString(R.string.datacenter_mo_liao_chat_price_setting_free);
                                } else {
                                    desc = I18nUtil.formatString(Utils.getApp().getString(R.string.datacenter_mo_liao_chat_price_setting_price), value);
                                }
                                if (priceConfig.getLevel() == 0) {
                                    item.setDesc(desc);
                                } else {
                                    item.setDesc(I18nUtil.formatString(Utils.getApp().getString(R.string.datacenter_mo_liao_chat_price_setting_price_unchoosable), desc, priceConfig.getLevel()));
                                }
                                break;
                            }
                        }
                        items.add(item);
                    }
                    MoLiaoChatPriceSettingInfoBean info = new MoLiaoChatPriceSettingInfoBean();
                    info.setItems(items);
                    return info;
                });
    }

    /**
     * Sends the chosen general price straight to the server. Whether it is one of the choosable
     * values is not checked here.
     */
    public Single<Optional<GeneralPriceBean>> setChatGeneralPrice(long price) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.setting.Api.generalPrice(price);
    }

    public Single<Optional<VoicePriceBean>> setChatVoicePrice(long price) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.setting.Api.voicePrice(price);
    }

    public Single<Optional<VideoPriceBean>> setChatVideoPrice(long price) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.setting.Api.videoPrice(price);
    }

    /**
     * Before any request, a local limit may refuse the heartbeat. This applies when the self user
     * has gender 0 and the cached hall config sets a positive unreadMessageCount that the total
     * unread count has reached. For example, with a limit of 5 and 7 unread, the Single fails
     * without a network call. A limit of 0 turns the check off, and so does a missing config or
     * self record.
     */
    public Single<HeartbeatBean> heartbeat(long userId){
        TUser selfInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean config = getConfigFromLocal();
        if (selfInfo != null && selfInfo.getGender() == 0
                && config != null && config.getUnreadMessageCount() > 0
                && getConversationTotalUnreadMessageNum() >= config.getUnreadMessageCount()) {
            // Building the failure inside map delays it until subscription. The global failure
            // handler then runs on the io scheduler, not at call time.
            return Single.just(true)
                    .observeOn(Schedulers.io())
                    .map(objects -> {
                        //固定-102
                        int code = -102;
                        // Passes code -102 to the global failure handler first, then throws an
                        // ApiException carrying the same code and its message, so both paths see
                        // one code.
                        HttpConverter.handleGlobalFailedEvent(code, null);
                        throw new ApiException(code, HttpResponseBean.getCodeMessage(code));
                    });
        }
        // A heartbeat accepted by the server posts a HeartbeatEvent with the target id on the main
        // thread before the response is passed on.
        return com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.Api.heartbeat(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .map(heartbeatBean -> {
                    getEventBus().post(new HeartbeatEvent(userId));
                    return heartbeatBean;
                });

    }
    public Single<Optional<GiftBean>> heartbeatGift(long userId, long giftId){
        return com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.Api.gift(userId, giftId);
    }
    /**
     * Batch variant with no local unread-limit check and no HeartbeatEvent.
     */
    public Single<BatchBean> heartbeatBatch(List<Long> userIds){
        return com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.Api.batch(userIds);
    }
    /**
     * The same status Api that the hall list builders use to set canHeartbeat, here returned
     * without changes.
     */
    public Single<StatusBean> getUserHeartbeatList(List<Long> uids){
        return com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.Api.status(uids);
    }
    public Single<CountBean> getUserHeartbeatCount(long userId){
        return com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.Api.count(userId);
    }


    public Single<GreetingBean> heartbeatGreeting() {
        return com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.Api.greeting();
    }

    public Single<Optional<GreetingUpdateBean>> updateHeartbeatGreeting(String greeting) {
        return com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.Api.greetingUpdate(greeting);
    }
    public Single<Optional<VisitBean>> visitUser(long userId) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.visit.Api.visit(userId);
    }

    /**
     * Resolves the extended info of each visitor on the page and pairs it with the visit time and
     * count. An empty page returns an empty item list with no extra request.
     */
    public Single<MoLiaoVisitorListBean> getVisitorList(int pageNo, int pageSize) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.visit.Api.list(pageNo, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(list -> {
                    if (list.getUsers().length == 0) {
                        MoLiaoVisitorListBean info = new MoLiaoVisitorListBean();
                        info.setItems(Collections.emptyList());
                        return Single.just(info);
                    } else {
                        List<Long> visitorUserIds = new ArrayList<>();
                        for (ListBean.UserBean u : list.getUsers()) {
                            visitorUserIds.add(u.getUser().getUserId());
                        }
                        return UserRepository.getInstance().getUserExtendInfosNullablePreferLocal(visitorUserIds)
                                .map(extendInfos -> {
                                    List<MoLiaoVisitorListBean.ItemBean> items = new ArrayList<>(list.getUsers().length);
                                    for (int i = 0, size = list.getUsers().length; i < size; ++i) {
                                        ListBean.UserBean v = list.getUsers()[i];
                                        MoLiaoVisitorListBean.ItemBean item = new MoLiaoVisitorListBean.ItemBean();
                                        item.setUser(v.getUser());
                                        // Extended info is matched by index, relying on the lookup
                                        // returning entries in request order.
                                        item.setExtendInfo(extendInfos.get(i));
                                        item.setLastVisitTime(v.getLastVisitTime());
                                        item.setVisitCount(v.getVisitCount());
                                        items.add(item);
                                    }
                                    MoLiaoVisitorListBean info = new MoLiaoVisitorListBean();
                                    info.setItems(items);
                                    return info;
                                });
                    }
                });
    }

    public Single<com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans.InfoBean> getSelfVisitInfo() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.visit.Api.info();
    }

    public int getNewVisitorNum() {
        return VisitorProxy.getInstance().getNewVisitorNum();
    }

    /**
     * Resolves at most the first three new-visitor ids into user records. For example, five ids
     * yield three users, and an empty list yields an empty result with no lookup.
     */
    public Single<MoLiaoNewVisitorsBean> getSelfNewVisitors() {
        return VisitorProxy.getInstance().getNewVisitors()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap((from) -> {
                    if (from.getUsers().isEmpty()) {
                        MoLiaoNewVisitorsBean info = new MoLiaoNewVisitorsBean();
                        info.setUsers(Collections.emptyList());
                        return Single.just(info);
                    } else {
                        // subList is a view of the source list, passed straight to the lookup
                        // without copying.
                        List<Long> userIds = (from.getUsers().size() > 3 ? from.getUsers().subList(0, 3) : from.getUsers());
                        return UserRepository.getInstance().getUserInfosPreferLocal(userIds)
                                .map(users -> {
                                    MoLiaoNewVisitorsBean to = new MoLiaoNewVisitorsBean();
                                    to.setUsers(users);
                                    return to;
                                });
                    }
                });
    }

    public Single<Optional<ResetNewVisitorsBean>> resetSelfNewVisitors() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.visit.Api.resetNewVisitors();
    }

    public Single<Optional<TimeBean>> uploadVisitTime(long userId, long time) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.visit.Api.time(userId, time);
    }

    /**
     * The task methods from here on delegate to MoLiaoTaskManager. Changes to the tasks reach
     * subscribers through the listener set up in the constructor.
     */
    public MoLiaoHomeTaskInfo getHomeTask() {
        return MoLiaoTaskManager.getInstance().getHomeTask();
    }

    public MoLiaoChatTaskInfo getChatTask() {
        return MoLiaoTaskManager.getInstance().getChatTask();
    }

    public void closeChatTask() {
        MoLiaoTaskManager.getInstance().closeChatTask();
    }

    public List<MoLiaoMessageTaskInfo> getMessageTasks() {
        return MoLiaoTaskManager.getInstance().getMessageTasks();
    }

    public void closeMessageTask() {
        MoLiaoTaskManager.getInstance().closeMessageTask();
    }

    public MoLiaoUploadAvatarTaskInfo getUploadAvatarTask() {
        return MoLiaoTaskManager.getInstance().getUploadAvatarTask();
    }

    public MoLiaoTaskInfoBean getTaskList() {
        return MoLiaoTaskManager.getInstance().getTaskList();
    }

    /**
     * Claiming happens in the task manager. Any updated task lists then come back through the
     * constructor's listener events.
     */
    public Single<MoLiaoTaskRewardInfo> receiveTaskReward(long taskId) {
        return MoLiaoTaskManager.getInstance().receiveTaskReward(taskId);
    }

    public List<MoLiaoUserInfoTaskInfoBean> getUserInfoTaskList() {
        return MoLiaoTaskManager.getInstance().getUserInfoTasks();
    }

    public Single<Boolean> isUserInfoTaskComplete() {
        return MoLiaoTaskManager.getInstance().isUserInfoTaskComplete();
    }

    public Single<MoLiaoCertifyTaskInfoBean> getCertifyTaskInfo() {
        return MoLiaoTaskManager.getInstance().getCertifyTaskInfo();
    }

    public Single<Optional<MoLiaoTaskRegisterInfo>> getRegisterInfo() {
        return MoLiaoTaskManager.getInstance().getRegisterInfo();
    }
    public Single<MoLiaoTaskRewardInfo> receiveRegisterAward() {
        return MoLiaoTaskManager.getInstance().receiveRegisterAward();
    }
    public Single<ListV2Bean.TaskBean> getTaskInfo(long taskId) {
        return MoLiaoTaskManager.getInstance().getTaskInfo(taskId);
    }
    /**
     * Uses the device clock, unlike the video-call and VIP-intro checks, which use server time.
     * The result is true unless the sign info was marked shown earlier on the same day.
     */
    public boolean shouldShowSignInfo() {
        long currentTime = System.currentTimeMillis();
        long showTime = UserSettingInfoProxy.getInstance().getLastShowSignTime();
        return !TimeUtil.isSameDay(currentTime, showTime);
    }

    /**
     * Records the device time, so shouldShowSignInfo stays false until the next day.
     */
    public void setSignInfoShowed() {
        long currentTime = System.currentTimeMillis();
        UserSettingInfoProxy.getInstance().setLastShowSignTime(currentTime);
    }

    public Single<SignInfoBean> getSignInfo() {
        return MoLiaoTaskManager.getInstance().getSignInfo();
    }

    public Single<Optional<SignInBean>> signIn() {
        return MoLiaoTaskManager.getInstance().signIn();
    }

    /**
     * Looks up the one-to-one conversation derived from the user id. If no such conversation
     * exists, the tip counts as not closed.
     */
    public Single<Boolean> isChatVideoTipClosed(long userId) {
        return ConversationProxy.getInstance().getById(IDConverterUtil.getIMConversationIdByUserId(userId))
                .map(opt -> {
                    if (opt.isPresent()) {
                        return opt.get().isVideoTipClosed();
                    } else {
                        return false;
                    }
                });
    }

    /**
     * Writes the closed flag onto the stored conversation for that user's conversation id.
     */
    public Single<Boolean> closeChatVideoTip(long userId) {
        return ConversationProxy.getInstance().setVideoTipClosed(IDConverterUtil.getIMConversationIdByUserId(userId), true);
    }

    /**
     * The hall config supplies the single exchange shop id. Goods from that shop are mapped one to
     * one into items in server order, with the price cast to long.
     */
    public Single<List<ExchangeShopItemBean>> getExchangeShopItems() {
        return getConfigPreferLocal().observeOn(AndroidSchedulers.mainThread())
                .flatMap(conf -> com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api.getGoods(Collections.singletonList(conf.getExchangeShopId()))
                        .map(res -> {
                            List<ExchangeShopItemBean> items = new ArrayList<>(res.getGoods().length);
                            for (GoodsInfoBean goods : res.getGoods()) {
                                ExchangeShopItemBean item = new ExchangeShopItemBean();
                                item.setId(goods.getId());
                                item.setName(goods.getName());
                                item.setIcon(goods.getIcon());
                                item.setDesc(goods.getDesc());
                                item.setPrice((long) goods.getPrice());
                                items.add(item);
                            }
                            return items;
                        }));
    }

    /**
     * Any successful order response becomes true. Failures reach the caller as errors, never as
     * false.
     */
    public Single<Boolean> bugExchangeShopItem(long id) {
        return com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api.submitOrder(id, 1, null)
                .map(submitOrderBean -> true);
    }

    public void setFateOpen(boolean value) {
        UserSettingInfoProxy.getInstance().setFateOpen(value);
    }

    public boolean isFateOpen() {
        return UserSettingInfoProxy.getInstance().isFateOpen();
    }

    public void setRecommendOpen(boolean value) {
        UserSettingInfoProxy.getInstance().setRecommendOpen(value);
    }

    public boolean isRecommendOpen() {
        return UserSettingInfoProxy.getInstance().isRecommendOpen();
    }

    public boolean isShowMyLevel() {
        return UserSettingInfoProxy.getInstance().isShowMyLevel();
    }

    /**
     * The Optional response is discarded. Success maps to true and failures propagate.
     */
    public Single<Boolean> setShowGuard(boolean value) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.setting.Api.showGuard(value)
                .map(optional -> true);
    }

    public Single<ShowGuardBean> getUserShowGuardSetting(long userId) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.Api.showGuard(userId);
    }

    /**
     * Suggests "fate" users at most once per device day. It returns an empty result when the
     * switch is off, when they were already shown today, when the self user's gender is not 1, or
     * when the server offers fewer than two users. Otherwise it pairs each user with their
     * extended info by index.
     */
    public Single<MoLiaoFateUsersBean> getFateUsers() {
        // Uses the device clock. The timestamp compared here is written only after a non-empty
        // result is built.
        if (!isFateOpen() || TimeUtil.isSameDay(UserSettingInfoProxy.getInstance().getLastShowFateTime(), System.currentTimeMillis())) {
            MoLiaoFateUsersBean model = new MoLiaoFateUsersBean();
            model.setItems(Collections.emptyList());
            return Single.just(model);
        }
        return SelfRepository.getInstance().getSelfUserInfoPreferLocal()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(selfInfo -> {
                    if (selfInfo.getGender() != 1) {
                        MoLiaoFateUsersBean model = new MoLiaoFateUsersBean();
                        model.setItems(Collections.emptyList());
                        return Single.just(model);
                    }
                    return com.evdarex.datacenter.http.modules.business.moliao.hall.common.Api.fate()
                            .observeOn(AndroidSchedulers.mainThread())
                            .flatMap(fateBean -> {
                                // Fewer than two candidates are treated like none. No lookup is
                                // made and the timestamp is left unchanged, so the next call may
                                // try again the same day.
                                if (fateBean.getUsers().size() < 2) {
                                    MoLiaoFateUsersBean model = new MoLiaoFateUsersBean();
                                    model.setItems(Collections.emptyList());
                                    return Single.just(model);
                                }
                                return Single.zip(UserRepository.getInstance().getUserInfosPreferLocal(fateBean.getUsers()),
                                        UserRepository.getInstance().getUserExtendInfosNullablePreferLocal(fateBean.getUsers()),
                                        (users, extendInfos) -> new Object[]{users, extendInfos})
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .map(objects -> {
                                            List<TUser> users = (List<TUser>) objects[0];
                                            List<TUserExtendInfo> extendInfos = (List<TUserExtendInfo>) objects[1];
                                            List<MoLiaoFateUsersBean.ItemBean> items = new ArrayList<>(users.size());
                                            for (int i = 0, size = users.size(); i < size; ++i) {
                                                MoLiaoFateUsersBean.ItemBean item = new MoLiaoFateUsersBean.ItemBean();
                                                item.setUser(users.get(i));
                                                item.setUserExtend(extendInfos.get(i));
                                                items.add(item);
                                            }
                                            MoLiaoFateUsersBean model = new MoLiaoFateUsersBean();
                                            model.setItems(items);
                                            // Stored only after a successful build, so a failed
                                            // lookup leaves the day's single chance unused.
                                            UserSettingInfoProxy.getInstance().setLastShowFateTime(System.currentTimeMillis());
                                            return model;
                                        });
                            });
                });
    }

    /**
     * Only the code field of the invitation info is kept.
     */
    public Single<String> getSelfInvitationCode() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.invitation.Api.userInfo()
                .map(UserInfoBean::getCode);
    }

    /**
     * Pairs each income row with the resolved user at the same index. An empty page returns an
     * empty list with no user lookup.
     */
    public Single<MoLiaoInvitationIncomeDetailBean> getInvitationIncomeDetail(int pageNo, int pageSize) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.invitation.Api.incomeDetail(pageNo, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(incomeDetail -> {
                    if (incomeDetail.getUsers().isEmpty()) {
                        MoLiaoInvitationIncomeDetailBean model = new MoLiaoInvitationIncomeDetailBean();
                        model.setItems(Collections.emptyList());
                        return Single.just(model);
                    }
                    List<Long> userIds = new ArrayList<>(incomeDetail.getUsers().size());
                    for (IncomeDetailBean.UserBean user : incomeDetail.getUsers()) {
                        userIds.add(user.getUserId());
                    }
                    return UserRepository.getInstance().getUserInfosPreferLocal(userIds)
                            .map(users -> {
                                List<MoLiaoInvitationIncomeDetailBean.ItemBean> items = new ArrayList<>(incomeDetail.getUsers().size());
                                for (int i = 0, size = incomeDetail.getUsers().size(); i < size; ++i) {
                                    MoLiaoInvitationIncomeDetailBean.ItemBean item = new MoLiaoInvitationIncomeDetailBean.ItemBean();
                                    item.setUser(users.get(i));
                                    item.setAmount(incomeDetail.getUsers().get(i).getAmount());
                                    items.add(item);
                                }
                                MoLiaoInvitationIncomeDetailBean model = new MoLiaoInvitationIncomeDetailBean();
                                model.setItems(items);
                                return model;
                            });
                });
    }

    public Single<com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.InfoBean> getInvitationCount() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.invitation.Api.info();
    }

    /**
     * Pages by the last seen id rather than by page number. The caller passes the previous page's
     * last id, or null for the first page.
     */
    public Single<MoLiaoInvitationUserListBean> getInvitationUserList(Long lastId, int pageSize) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.invitation.Api.users(lastId, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(users -> {
                    if (users.getUsers().isEmpty()) {
                        MoLiaoInvitationUserListBean model = new MoLiaoInvitationUserListBean();
                        model.setItems(Collections.emptyList());
                        return Single.just(model);
                    }
                    List<Long> userIds = new ArrayList<>(users.getUsers().size());
                    for (UsersBean.UserBean user : users.getUsers()) {
                        userIds.add(user.getUserId());
                    }
                    return UserRepository.getInstance().getUserInfosPreferLocal(userIds)
                            .map(infos -> {
                                List<MoLiaoInvitationUserListBean.ItemBean> items = new ArrayList<>(users.getUsers().size());
                                for (int i = 0, size = users.getUsers().size(); i < size; i++) {
                                    UsersBean.UserBean user = users.getUsers().get(i);
                                    MoLiaoInvitationUserListBean.ItemBean item = new MoLiaoInvitationUserListBean.ItemBean();
                                    item.setId(user.getId());
                                    item.setUser(infos.get(i));
                                    item.setTime(user.getTime());
                                    items.add(item);
                                }
                                MoLiaoInvitationUserListBean model = new MoLiaoInvitationUserListBean();
                                model.setItems(items);
                                return model;
                            });
                });
    }

    /**
     * Rank numbers continue across pages. For example, with pageNo 3 and pageSize 20, the first
     * row is rank 41. This assumes pages start at 1.
     */
    public Single<MoLiaoInvitationRewardListBean> getInvitationRewardRankList(int pageNo, int pageSize) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.invitation.Api.rewardRankList(pageNo, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .map(rewardRankList -> {
                    if (rewardRankList.getUsers().isEmpty()) {
                        MoLiaoInvitationRewardListBean model = new MoLiaoInvitationRewardListBean();
                        model.setItems(Collections.emptyList());
                        return model;
                    }
                    // No +1 here because it is added per row as i + 1, unlike the family ranks,
                    // which fold the +1 into the offset.
                    int rankOffset = (pageNo - 1) * pageSize;
                    List<MoLiaoInvitationRewardListBean.ItemBean> items = new ArrayList<>(rewardRankList.getUsers().size());
                    for (int i = 0, size = rewardRankList.getUsers().size(); i < size; ++i) {
                        RewardRankListBean.UserBean user = rewardRankList.getUsers().get(i);
                        MoLiaoInvitationRewardListBean.ItemBean item = new MoLiaoInvitationRewardListBean.ItemBean();
                        item.setRank(rankOffset + i + 1);
                        item.setNickname(user.getNickname());
                        item.setPortrait(user.getPortrait());
                        item.setAmount(rewardRankList.getUsers().get(i).getAmount());
                        items.add(item);
                    }
                    MoLiaoInvitationRewardListBean model = new MoLiaoInvitationRewardListBean();
                    model.setItems(items);
                    return model;
                });
    }

    /**
     * Appends the user's invitation code as a query parameter to the share URL from the cached
     * server config. For a share URL U and code C, the result is U?code=C.
     */
    public Single<String> getInvitationShareUrl() {
        return getSelfInvitationCode()
                .observeOn(AndroidSchedulers.mainThread())
                .map(code -> {
                    String url = CommonRepository.getInstance().getServerConfigFromLocal().getData().getShareUrl();
                    return url + "?code=" + code;
                });
    }

    public Single<Optional<LikeBean>> likeRes(long userId, int type, String url) {
        return com.evdarex.datacenter.http.modules.business.moliao.hall.like.Api.like(userId, type, url);
    }

    /**
     * Gives each request entry its list index as an id, so results can be put back in request
     * order. The response must hold exactly as many results as there were params, otherwise
     * ApiException code 1 is raised. After sorting by id, result i belongs to params.get(i).
     */
    public Single<com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.StatusBean> getResLikeStatus(List<MoLiaoGetResLikeStatusParamBean> params) {
        List<StatusParamBean> _param = new ArrayList<>(params.size());
        for (int i = 0, size = params.size(); i < size; ++i) {
            MoLiaoGetResLikeStatusParamBean p = params.get(i);
            StatusParamBean _p = new StatusParamBean();
            _p.setId(i);
            _p.setUserId(p.getUserId());
            _p.setType(p.getType());
            _p.setUrl(p.getUrl());
            _param.add(_p);
        }
        return com.evdarex.datacenter.http.modules.business.moliao.hall.like.Api.status(_param)
                .observeOn(AndroidSchedulers.mainThread())
                .map(status -> {
                    if (status.getResults().size() != params.size()) {
                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_http_code_failed));
                    }
                    // Sorting by the index ids restores request order. For example, results
                    // returned as ids 2, 0, 1 become 0, 1, 2.
                    Collections.sort(status.getResults(), (o1, o2) -> (int) (o1.getId() - o2.getId()));
                    return status;
                });
    }

    public Single<com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.CountBean> getUserLikeCount(long userId) {
        return com.evdarex.datacenter.http.modules.business.moliao.hall.like.Api.count(userId);
    }

    /**
     * When the user owns no medals, the config's default medals are shown, sorted by sort value
     * with the highest first, all marked not gotten, and the count is 0. Otherwise the owned ids
     * are resolved in server order, ids missing from the config are skipped, and count is the
     * number actually resolved.
     */
    public Single<MoLiaoUserHomeMedalBean> getUserHomeMedal(long userId) {
        return Single.zip(getMedalConfigPreferLocal(),
                com.evdarex.datacenter.http.modules.business.moliao.user.medal.Api.owned(userId),
                (config, ownedBean) -> new Object[]{config, ownedBean})
                .observeOn(AndroidSchedulers.mainThread())
                .map(objects -> {
                    com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean conf = (com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean) objects[0];
                    OwnedBean owned = (OwnedBean) objects[1];
                    List<MoLiaoUserHomeMedalBean.MedalBean> medals;
                    int count = 0;
                    if (owned.getMedals().isEmpty()) {
                        List<com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean.MedalBean> defaultMedals = new ArrayList<>();
                        for (com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean.MedalBean medal : conf.getMedals()) {
                            if (medal.isDefault()) {
                                defaultMedals.add(medal);
                            }
                        }
                        // Subtracting o1 from o2 orders by descending sort value, so a medal with
                        // sort 9 comes before one with sort 3.
                        Collections.sort(defaultMedals, (o1, o2) -> o2.getSort() - o1.getSort());
                        medals = new ArrayList<>(defaultMedals.size());
                        for (com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean.MedalBean defaultMedal : defaultMedals) {
                            MoLiaoUserHomeMedalBean.MedalBean m = new MoLiaoUserHomeMedalBean.MedalBean();
                            m.setMedal(defaultMedal);
                            m.setGotten(false);
                            medals.add(m);
                        }
                    } else {
                        medals = new ArrayList<>(owned.getMedals().size());
                        for (Long ownedId : owned.getMedals()) {
                            com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean.MedalBean medal = conf.getMedalById(ownedId);
                            if (medal != null) {
                                // Counts only owned medals the cached config knows, so count can
                                // be lower than the number of owned ids.
                                count += 1;
                                MoLiaoUserHomeMedalBean.MedalBean m = new MoLiaoUserHomeMedalBean.MedalBean();
                                m.setMedal(medal);
                                m.setGotten(true);
                                medals.add(m);
                            }
                        }
                    }
                    MoLiaoUserHomeMedalBean info = new MoLiaoUserHomeMedalBean();
                    info.setCount(count);
                    info.setMedals(medals);
                    return info;
                });
    }

    /**
     * Lists every config medal available to the user's gender and marks the owned ones. A medal
     * with gender 1 appears only for gender-1 users, and a medal with gender 0 only for gender-0
     * users. Medals with any other gender value appear for everyone. Total and gotten count only
     * the medals that are listed.
     */
    public Single<MoLiaoUserMedalWallBean> getUserMedalWall(long userId) {
        return Single.zip(getMedalConfigPreferLocal(),
                com.evdarex.datacenter.http.modules.business.moliao.user.medal.Api.owned(userId),
                UserRepository.getInstance().getUserInfoPreferLocal(userId),
                (config, ownedBean, userInfo) -> new Object[]{config, ownedBean, userInfo})
                .observeOn(AndroidSchedulers.mainThread())
                .map(objects -> {
                    com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean conf = (com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean) objects[0];
                    OwnedBean owned = (OwnedBean) objects[1];
                    TUser user = (TUser) objects[2];
                    List<MoLiaoUserMedalWallBean.MedalBean> medals = new ArrayList<>();
                    int gotten = 0;
                    int total = 0;
                    for (com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean.MedalBean medal : conf.getMedals()) {
                        if (medal.getGender() == 1 && user.getGender() != 1) {
                            continue;
                        }
                        if (medal.getGender() == 0 && user.getGender() != 0) {
                            continue;
                        }
                        total += 1;
                        MoLiaoUserMedalWallBean.MedalBean m = new MoLiaoUserMedalWallBean.MedalBean();
                        m.setMedal(medal);
                        // Ownership is tested with contains on the owned id list, so owned ids not
                        // in the config do not count toward gotten.
                        if (owned.getMedals().contains(medal.getId())) {
                            gotten += 1;
                            m.setGotten(true);
                        } else {
                            m.setGotten(false);
                        }
                        medals.add(m);
                    }
                    // Gotten medals come first, and within each group medals are sorted by
                    // descending sort value. For example, unowned sort 9, owned sort 2 and owned
                    // sort 5 become owned 5, owned 2, unowned 9.
                    Collections.sort(medals, (o1, o2) -> {
                        if (o1.isGotten() == o2.isGotten()) {
                            return o2.getMedal().getSort() - o1.getMedal().getSort();
                        } else {
                            return o1.isGotten() ? -1 : 1;
                        }
                    });
                    MoLiaoUserMedalWallBean info = new MoLiaoUserMedalWallBean();
                    info.setTotalNum(total);
                    info.setGottenNum(gotten);
                    info.setMedals(medals);
                    return info;
                });
    }

    public Single<IntimacyBean> getUserCallRequirement(long userId) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.call.Api.intimacy(userId);
    }

    /**
     * Combines the user's server-side intimacy value, the call intimacy requirement and the level
     * config. Only the first entry of the single-id intimacy lookup is used.
     */
    public Single<MoLiaoIntimacyDetailBean> getUserIntimacyDetail(long userId) {
        return Single.zip(UserRepository.getInstance().getUserIntimacyInfosFromServer(Collections.singletonList(userId)).map(intimacies -> intimacies.get(0)),
                getUserCallRequirement(userId),
                getIntimacyLevelConfigPreferLocal(),
                (intimacy, requirement, config) -> new Object[]{intimacy, requirement, config})
                .map(objects -> {
                    TUserIntimacyInfo model = (TUserIntimacyInfo) objects[0];
                    IntimacyBean requirement = (IntimacyBean) objects[1];
                    LevelConfigBean config = (LevelConfigBean) objects[2];
                    double intimacy = model.getIntimacy();
                    MoLiaoIntimacyDetailBean info = new MoLiaoIntimacyDetailBean();
                    info.setIntimacy(intimacy);
                    info.setLevel(config.getLevelByIntimacy(intimacy));
                    // At the top level there is no next level, so nextLevel is null and lack stays
                    // unset.
                    LevelConfigBean.LevelBean nextLevel = config.getNextLevelByIntimacy(intimacy);
                    info.setNextLevel(nextLevel);
                    if (nextLevel != null) {
                        // lack is the remaining distance to the next threshold. For example, a
                        // next level at 100 with intimacy 65 gives 35.
                        info.setLack(nextLevel.getIntimacy() - intimacy);
                    }
                    info.setCallThreshold(requirement.getIntimacy());
                    info.setLevels(config.getLevels());
                    return info;
                });
    }

    /**
     * Guard list for the current user, using the guardOthers Api. Items are ranked continuously
     * across pages, and each user is paired with the resolved record at the same index. An empty
     * page returns an empty list.
     */
    public Single<MoLiaoGuardListBean> getSelfGuards(int pageNo, int pageSize) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.Api.guardOthers(pageNo, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(guard -> {
                    if (guard.getUsers().isEmpty()) {
                        MoLiaoGuardListBean info = new MoLiaoGuardListBean();
                        info.setItems(Collections.emptyList());
                        return Single.just(info);
                    }
                    List<Long> userIds = new ArrayList<>(guard.getUsers().size());
                    for (GuardOthersBean.UserBean user : guard.getUsers()) {
                        userIds.add(user.getUserId());
                    }
                    return Single.zip(getIntimacyLevelConfigPreferLocal(),
                            UserRepository.getInstance().getUserInfosPreferLocal(userIds),
                            CommonRepository.getInstance().getApiConfigPreferLocal(),
                            (levelConfig, users, apiConfig) -> new Object[]{levelConfig, users, apiConfig})
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(objects -> {
                                LevelConfigBean config = (LevelConfigBean) objects[0];
                                List<TUser> users = (List<TUser>) objects[1];
                                com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean apiConfig = (com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean) objects[2];
                                List<MoLiaoGuardListBean.ItemBean> items = new ArrayList<>(guard.getUsers().size());
                                int rankOffset = (pageNo - 1) * pageSize;
                                for (int i = 0, size = guard.getUsers().size(); i < size; ++i) {
                                    GuardOthersBean.UserBean user = guard.getUsers().get(i);
                                    MoLiaoGuardListBean.ItemBean.IntimacyBean intimacy = new MoLiaoGuardListBean.ItemBean.IntimacyBean();
                                    intimacy.setPayout(user.getPayout());
                                    // The displayed intimacy is computed as payout times the
                                    // intimacy ratio from the api config. For example, a payout of
                                    // 200 with ratio 0.5 gives 100.
                                    intimacy.setIntimacy(user.getPayout() * apiConfig.getIntimacyRatio());
                                    intimacy.setDays(user.getDays());
                                    // The level is looked up from the intimacy value the server
                                    // reports, not from the computed value on the line above.
                                    intimacy.setLevel(config.getLevelByIntimacy(user.getIntimacy()));
                                    MoLiaoGuardListBean.ItemBean item = new MoLiaoGuardListBean.ItemBean();
                                    item.setRank(rankOffset + i + 1);
                                    item.setUser(users.get(i));
                                    item.setIntimacy(intimacy);
                                    items.add(item);
                                }
                                MoLiaoGuardListBean info = new MoLiaoGuardListBean();
                                info.setItems(items);
                                return info;
                            });
                });
    }

    /**
     * Same build as getSelfGuards, but lists the guard users of the given user through the
     * guardSelf Api.
     */
    public Single<MoLiaoGuardListBean> getGuardUsers(long userId, int pageNo, int pageSize) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.Api.guardSelf(userId, pageNo, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(guard -> {
                    if (guard.getUsers().isEmpty()) {
                        MoLiaoGuardListBean info = new MoLiaoGuardListBean();
                        info.setItems(Collections.emptyList());
                        return Single.just(info);
                    }
                    List<Long> userIds = new ArrayList<>(guard.getUsers().size());
                    for (GuardSelfBean.UserBean user : guard.getUsers()) {
                        userIds.add(user.getUserId());
                    }
                    return Single.zip(getIntimacyLevelConfigPreferLocal(),
                            UserRepository.getInstance().getUserInfosPreferLocal(userIds),
                            CommonRepository.getInstance().getApiConfigPreferLocal(),
                            (levelConfig, users, apiConfig) -> new Object[]{levelConfig, users, apiConfig})
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(objects -> {
                                LevelConfigBean levelConfig = (LevelConfigBean) objects[0];
                                List<TUser> users = (List<TUser>) objects[1];
                                com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean apiConfig = (com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean) objects[2];
                                List<MoLiaoGuardListBean.ItemBean> items = new ArrayList<>(guard.getUsers().size());
                                int rankOffset = (pageNo - 1) * pageSize;
                                for (int i = 0, size = guard.getUsers().size(); i < size; ++i) {
                                    GuardSelfBean.UserBean user = guard.getUsers().get(i);
                                    MoLiaoGuardListBean.ItemBean.IntimacyBean intimacy = new MoLiaoGuardListBean.ItemBean.IntimacyBean();
                                    intimacy.setPayout(user.getPayout());
                                    intimacy.setIntimacy(user.getPayout() * apiConfig.getIntimacyRatio());
                                    intimacy.setDays(user.getDays());
                                    intimacy.setLevel(levelConfig.getLevelByIntimacy(user.getIntimacy()));
                                    MoLiaoGuardListBean.ItemBean item = new MoLiaoGuardListBean.ItemBean();
                                    item.setRank(rankOffset + i + 1);
                                    item.setUser(users.get(i));
                                    item.setIntimacy(intimacy);
                                    items.add(item);
                                }
                                MoLiaoGuardListBean info = new MoLiaoGuardListBean();
                                info.setItems(items);
                                return info;
                            });
                });
    }

    /**
     * Loads the target user fresh from the server. For gender 0 the cost is the intimacy value of
     * their charm level entry, and for any other gender it is the intimacy value of their wealth
     * level entry. If the level is missing from the config, ApiException code 1 is raised with a
     * message specific to the config.
     */
    public Single<Long> getGuardUserCost(long userId) {
        return UserRepository.getInstance().getUserInfoFromServer(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(user -> {
                    if (user.getGender() == 0) {
                        return CommonRepository.getInstance().getCharmLevelConfigPreferLocal()
                                .map(levelConfig -> {
                                    ConfigsBean.ExpBean level = levelConfig.getLevelConfig(user.getCharmLvl());
                                    if (level == null) {
                                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_parse_charm_level_error));
                                    }
                                    return level.getIntimacy();
                                });
                    } else {
                        return CommonRepository.getInstance().getLevelConfigPreferLocal()
                                .map(levelConfig -> {
                                    com.evdarex.datacenter.http.modules.business.moliao.user.level.beans.ConfigsBean.ExpBean level = levelConfig.getLevelConfig(user.getLevel());
                                    if (level == null) {
                                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_parse_level_error));
                                    }
                                    return level.getIntimacy();
                                });
                    }
                });
    }

    /**
     * Remaining payout needed, never negative. For example, a target of 500 with 320 paid gives
     * 180, and 600 paid gives 0.
     */
    public Single<Long> getGuardTargetCost(long userId, long targetPayout) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.Api.payout(userId)
                .map(bean -> Math.max(0L, targetPayout - bean.getPayout()));
    }

    /**
     * Ranks are 1-based with no page offset, because this Api takes only a list type. Voice intros
     * are attached only for users whose URL is not null.
     */
    public Single<MoLiaoWealthRankListBean> wealthRankList(int type) {
        return com.evdarex.datacenter.http.modules.base.user.level.Api.rankList(type)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(list -> {
                    if (list.getList().length == 0) {
                        MoLiaoWealthRankListBean info = new MoLiaoWealthRankListBean();
                        info.setItems(Collections.emptyList());
                        return Single.just(info);
                    } else {
                        List<Long> userIds = new ArrayList<>(list.getList().length);
                        for (RankListBean.RankBean user : list.getList()) {
                            userIds.add(user.getUser().getUserId());
                        }
                        return VoiceRepository.getInstance().getVoiceIdentifyInfo(userIds)
                                .map(voiceInfo -> {
                                    // Entries with a null URL are left out of the map, so those
                                    // users get no voice object.
                                    Map<Long, InfoBean.UserBean> userIdVoiceInfoMap = new HashMap<>();
                                    for (InfoBean.UserBean user : voiceInfo.getUsers()) {
                                        if (user.getUrl() == null) {
                                            continue;
                                        }
                                        userIdVoiceInfoMap.put(user.getUserId(), user);
                                    }
                                    List<MoLiaoWealthRankListBean.ItemBean> items = new ArrayList<>(list.getList().length);
                                    for (int i = 0, size = list.getList().length; i < size; ++i) {
                                        RankListBean.RankBean user = list.getList()[i];
                                        MoLiaoWealthRankListBean.ItemBean item = new MoLiaoWealthRankListBean.ItemBean();
                                        item.setRank(i + 1);
                                        item.setUser(user.getUser());
                                        item.setNum(user.getNum());
                                        InfoBean.UserBean voice = userIdVoiceInfoMap.get(user.getUser().getUserId());
                                        if (voice != null) {
                                            MoLiaoWealthRankListBean.ItemBean.VoiceBean v = new MoLiaoWealthRankListBean.ItemBean.VoiceBean();
                                            v.setUrl(voice.getUrl());
                                            v.setDuration(voice.getDuration());
                                            item.setVoice(v);
                                        }
                                        items.add(item);
                                    }
                                    MoLiaoWealthRankListBean info = new MoLiaoWealthRankListBean();
                                    info.setItems(items);
                                    return info;
                                });
                    }
                });
    }

    /**
     * Same build as wealthRankList, reading the charm rank Api and its own RankListBean type.
     */
    public Single<MoLiaoCharmRankListBean> charmRankList(int type) {
        return com.evdarex.datacenter.http.modules.base.user.charmLevel.Api.rankList(type)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(list -> {
                    if (list.getList().length == 0) {
                        MoLiaoCharmRankListBean info = new MoLiaoCharmRankListBean();
                        info.setItems(Collections.emptyList());
                        return Single.just(info);
                    } else {
                        List<Long> userIds = new ArrayList<>(list.getList().length);
                        for (com.evdarex.datacenter.http.modules.base.user.charmLevel.beans.RankListBean.RankBean user : list.getList()) {
                            userIds.add(user.getUser().getUserId());
                        }
                        return VoiceRepository.getInstance().getVoiceIdentifyInfo(userIds)
                                .map(voiceInfo -> {
                                    Map<Long, InfoBean.UserBean> userIdVoiceInfoMap = new HashMap<>();
                                    for (InfoBean.UserBean user : voiceInfo.getUsers()) {
                                        if (user.getUrl() == null) {
                                            continue;
                                        }
                                        userIdVoiceInfoMap.put(user.getUserId(), user);
                                    }
                                    List<MoLiaoCharmRankListBean.ItemBean> items = new ArrayList<>(list.getList().length);
                                    for (int i = 0, size = list.getList().length; i < size; ++i) {
                                        com.evdarex.datacenter.http.modules.base.user.charmLevel.beans.RankListBean.RankBean user = list.getList()[i];
                                        MoLiaoCharmRankListBean.ItemBean item = new MoLiaoCharmRankListBean.ItemBean();
                                        item.setRank(i + 1);
                                        item.setUser(user.getUser());
                                        item.setNum(user.getNum());
                                        InfoBean.UserBean voice = userIdVoiceInfoMap.get(user.getUser().getUserId());
                                        if (voice != null) {
                                            MoLiaoCharmRankListBean.ItemBean.VoiceBean v = new MoLiaoCharmRankListBean.ItemBean.VoiceBean();
                                            v.setUrl(voice.getUrl());
                                            v.setDuration(voice.getDuration());
                                            item.setVoice(v);
                                        }
                                        items.add(item);
                                    }
                                    MoLiaoCharmRankListBean info = new MoLiaoCharmRankListBean();
                                    info.setItems(items);
                                    return info;
                                });
                    }
                });
    }

    /**
     * Each row names two users. Both ids from every row are collected into a set, resolved in one
     * lookup, and looked up again by id. A user who appears in several rows is therefore fetched
     * only once.
     */
    public Single<MoLiaoIntimacyRankListBean> intimacyRankList(int type) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.Api.rankList(type)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(intimacy -> {
                    if (intimacy.getUsers().isEmpty()) {
                        MoLiaoIntimacyRankListBean info = new MoLiaoIntimacyRankListBean();
                        info.setItems(Collections.emptyList());
                        return Single.just(info);
                    }
                    Set<Long> userIdSet = new HashSet<>();
                    for (com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.RankListBean.UserBean user : intimacy.getUsers()) {
                        userIdSet.add(user.getUserId1());
                        userIdSet.add(user.getUserId2());
                    }
                    return UserRepository.getInstance().getUserInfosPreferLocal(new ArrayList<>(userIdSet))
                            .map(users -> {
                                Map<Long, TUser> userMap = new HashMap<>(users.size());
                                for (TUser user : users) {
                                    userMap.put(user.getUserId(), user);
                                }
                                List<MoLiaoIntimacyRankListBean.ItemBean> items = new ArrayList<>(intimacy.getUsers().size());
                                for (int i = 0, size = intimacy.getUsers().size(); i < size; ++i) {
                                    com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.RankListBean.UserBean user = intimacy.getUsers().get(i);
                                    MoLiaoIntimacyRankListBean.ItemBean item = new MoLiaoIntimacyRankListBean.ItemBean();
                                    item.setRank(i + 1);
                                    // Users the lookup did not return come back from the map as
                                    // null and are set as null.
                                    item.setUser1(userMap.get(user.getUserId1()));
                                    item.setUser2(userMap.get(user.getUserId2()));
                                    item.setIntimacy(user.getIntimacy());
                                    items.add(item);
                                }
                                MoLiaoIntimacyRankListBean info = new MoLiaoIntimacyRankListBean();
                                info.setItems(items);
                                return info;
                            });
                });
    }

    /**
     * Without a local self record, this reports false. Otherwise the proxy is asked whether short
     * words exist for the side selected by whether the user's gender is 0.
     */
    public boolean isFirstQuickWordsOpen() {
        TUser selfInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfInfo == null) {
            return false;
        }
        return MoLiaoQuickWordsProxy.getInstance().containShortWords(selfInfo.getGender() == 0);
    }

    /**
     * Offers opening lines only when short words are available and the server says the two users
     * have not interacted yet. Any other case gives an empty list.
     */
    public Single<List<String>> getFirstQuickWords(long userId, int count) {
        if (!isFirstQuickWordsOpen()) {
            return Single.just(Collections.emptyList());
        }
        return com.evdarex.datacenter.http.modules.business.moliao.hall.common.Api.interactionStatus(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .map(status -> {
                    if (status.isInteracted()) {
                        return Collections.emptyList();
                    }
                    // The self record is read again because this map runs after the network call,
                    // and the record may be gone by then.
                    TUser selfInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                    if (selfInfo == null) {
                        return Collections.emptyList();
                    }
                    return MoLiaoQuickWordsProxy.getInstance().getRandomShortWords(count, selfInfo.getGender() == 0);
                });
    }

    public boolean isQuickWordsOpen() {
        TUser selfInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfInfo == null) {
            return false;
        }
        return MoLiaoQuickWordsProxy.getInstance().containWords(selfInfo.getGender() == 0);
    }

    /**
     * Custom quick words come first, followed by random system words to fill the count. For
     * example, count 5 with 2 custom words gives 2 custom and up to 3 system words. Count 3 with 4
     * custom words gives the first 3 custom words only. The list is built synchronously and then
     * wrapped in a Single.
     */
    public Single<MoLiaoQuickWordsListBean> getQuickWords(int count) {
        if (!isQuickWordsOpen()) {
            MoLiaoQuickWordsListBean info = new MoLiaoQuickWordsListBean();
            info.setWords(Collections.emptyList());
            return Single.just(info);
        }
        List<String> custom = UserSettingInfoProxy.getInstance().getCustomQuickWords();
        // Zero or negative means the custom words alone fill the count, so no system words are
        // fetched.
        int remainNum = count - custom.size();
        List<MoLiaoQuickWordsListBean.ItemBean> words = new ArrayList<>(count);
        if (remainNum <= 0) {
            for (int i = 0; i < count; i++) {
                MoLiaoQuickWordsListBean.ItemBean item = new MoLiaoQuickWordsListBean.ItemBean();
                item.setWords(custom.get(i));
                item.setCustom(true);
                words.add(item);
            }
        } else {
            for (String word : custom) {
                MoLiaoQuickWordsListBean.ItemBean item = new MoLiaoQuickWordsListBean.ItemBean();
                item.setWords(word);
                item.setCustom(true);
                words.add(item);
            }
            TUser selfInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            // Without a local self record, only the custom words are returned, even if that is
            // fewer than count.
            if (selfInfo != null) {
                List<String> system = MoLiaoQuickWordsProxy.getInstance().getRandomWords(remainNum, selfInfo.getGender() == 0);
                for (String word : system) {
                    MoLiaoQuickWordsListBean.ItemBean item = new MoLiaoQuickWordsListBean.ItemBean();
                    item.setWords(word);
                    item.setCustom(false);
                    words.add(item);
                }
            }
        }
        MoLiaoQuickWordsListBean info = new MoLiaoQuickWordsListBean();
        info.setWords(words);
        return Single.just(info);
    }

    public boolean addCustomQuickWords(String words) {
        return UserSettingInfoProxy.getInstance().addCustomQuickWords(words);
    }

    public boolean removeCustomQuickWords(String words) {
        return UserSettingInfoProxy.getInstance().removeCustomQuickWords(words);
    }

    public Single<MyBean> getMyVideoInfo() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.video.Api.my();
    }

    /**
     * Returns one item per requested uid, in request order. The video field is filled only for
     * uids present in the response. If the response lists a user twice, the later entry replaces
     * the earlier one in the map.
     */
    public Single<MoLiaoUserVideoInfoBean> getUserVideoInfo(List<Long> uids) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.video.Api.info(uids)
                .map(info -> {
                    Map<Long, com.evdarex.datacenter.http.modules.business.moliao.user.video.beans.InfoBean.UserBean> userMap = new HashMap<>(info.getUsers().size());
                    for (com.evdarex.datacenter.http.modules.business.moliao.user.video.beans.InfoBean.UserBean user : info.getUsers()) {
                        userMap.put(user.getUserId(), user);
                    }
                    List<MoLiaoUserVideoInfoBean.ItemBean> items = new ArrayList<>(uids.size());
                    for (Long userId : uids) {
                        MoLiaoUserVideoInfoBean.ItemBean item = new MoLiaoUserVideoInfoBean.ItemBean();
                        item.setUid(userId);
                        com.evdarex.datacenter.http.modules.business.moliao.user.video.beans.InfoBean.UserBean user = userMap.get(userId);
                        if (user != null) {
                            MoLiaoUserVideoInfoBean.ItemBean.VideoBean video = new MoLiaoUserVideoInfoBean.ItemBean.VideoBean();
                            video.setUrl(user.getUrl());
                            video.setDuration(user.getDuration());
                            item.setVideo(video);
                        }
                        items.add(item);
                    }
                    MoLiaoUserVideoInfoBean model = new MoLiaoUserVideoInfoBean();
                    model.setItems(items);
                    return model;
                });
    }

    /**
     * Uploads the video file and reports progress to the listener. The resulting URL is then
     * registered together with the duration held by the video bean. A failed upload never reaches
     * the registration call.
     */
    public Single<Optional<UploadBean>> uploadVideo(UploadInfoVideoBean video, IUploader.ProgressListener listener) {
        return CentralHub.getService(IUploader.class).upload(video, listener)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(url -> com.evdarex.datacenter.http.modules.business.moliao.user.video.Api.upload(url, video.getDuration()));
    }

    public Single<Optional<JoinBean>> enterWorldChat() {
        return com.evdarex.datacenter.http.modules.business.moliao.im.world.Api.join();
    }

    /**
     * lastId pages backwards through the world chat history. The exact rule is the server's.
     */
    public Single<MessageHistoryBean> loadWorldMessages(Long lastId, int pageSize) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.world.Api.messageHistory(lastId, pageSize);
    }

    /**
     * Resolves the returned user ids to records. An empty list skips the lookup.
     */
    public Single<List<TUser>> getWorldUsers(int gender, int pageNo, int pageSize) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.world.Api.users(gender, pageNo, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(users -> {
                    if (users.getUsers().isEmpty()) {
                        return Single.just(Collections.emptyList());
                    } else {
                        return UserRepository.getInstance().getUserInfosPreferLocal(users.getUsers());
                    }
                });
    }

    public Single<Optional<com.evdarex.datacenter.http.modules.business.moliao.im.world.beans.GiftBean>> sendWorldGift(List<Long> userIds, long giftId, long giftNum) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.world.Api.gift(userIds, giftId, giftNum);
    }

    public Single<Optional<BagGiftBean>> sendWorldBagGift(List<Long> userIds, long giftId, long giftNum) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.world.Api.bagGift(userIds, giftId, giftNum);
    }


    /**
     * Uploads the portrait, creates the family with the uploaded image, and stores the new family
     * id in SelfInfoProxy before returning the create response. The id is stored only if every
     * step succeeds.
     */
    public Single<CreateBean> createFamily(String name, UploadInfoImageBean portrait) {
        return CentralHub.getService(IUploader.class).upload(portrait, null)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(uploadInfo -> com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.create(name, uploadInfo))
                .map(create -> {
                    SelfInfoProxy.getInstance().setFamilyId(create.getId());
                    return create;
                });
    }

    /**
     * Right after the detail arrives, the id, name and portrait are posted as a family-info
     * change, before any user lookup. Owner and member records are then resolved in one lookup,
     * and level progress is computed from the local family level config.
     */
    public Single<MoLiaoFamilyDetailBean> getFamilyDetail(long familyId) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.detail(familyId)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(detail -> {
                    BaseInfoBean.FamilyBean base = new BaseInfoBean.FamilyBean();
                    base.setId(detail.getId());
                    base.setName(detail.getName());
                    base.setPortrait(detail.getPortrait());
                    getEventBus().post(new MoLiaoFamilyInfoChangedEvent(Collections.singletonList(base)));
                    // The owner id is added to the member ids. The set drops duplicates, so an
                    // owner who is also listed as a member is looked up once.
                    Set<Long> userIds = new HashSet<>(detail.getMembers().size() + 1);
                    userIds.add(detail.getOwnerId());
                    for (DetailBean.MemberBean member : detail.getMembers()) {
                        userIds.add(member.getUserId());
                    }
                    return UserRepository.getInstance().getUserInfosPreferLocal(new ArrayList<>(userIds))
                            .map(users -> {
                                Map<Long, TUser> userMap = new HashMap<>(users.size());
                                for (TUser user : users) {
                                    userMap.put(user.getUserId(), user);
                                }
                                List<MoLiaoFamilyDetailBean.MemberBean> members = new ArrayList<>(detail.getMembers().size());
                                for (DetailBean.MemberBean member : detail.getMembers()) {
                                    MoLiaoFamilyDetailBean.MemberBean m = new MoLiaoFamilyDetailBean.MemberBean();
                                    m.setUser(userMap.get(member.getUserId()));
                                    m.setRole(member.getRole());
                                    members.add(m);
                                }
                                MoLiaoFamilyDetailBean.LevelBean level = new MoLiaoFamilyDetailBean.LevelBean();
                                level.setTotalExp(detail.getExp());
                                com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.LevelConfigBean config = getFamilyLevelConfigFromLocal();
                                // With one or no levels configured, the level bean keeps only the
                                // total exp.
                                if (config.getLevels().size() > 1) {
                                    com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.LevelConfigBean.LevelBean maxLevel = config.getLevels().get(config.getLevels().size() - 1);
                                    // Below the top threshold, the first level whose exp is above
                                    // the family's exp becomes "next", and the one before it
                                    // becomes "current". For example, with levels at 0, 100 and
                                    // 300 and exp 150, current is the 100 level, exp is 50 and
                                    // nextExp is 200.
                                    if (maxLevel.getExp() > detail.getExp()) {
                                        // The loop starts at 1 so that level i - 1 always exists.
                                        for (int i = 1, size = config.getLevels().size(); i < size; ++i) {
                                            com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.LevelConfigBean.LevelBean level2 = config.getLevels().get(i);
                                            if (level2.getExp() > detail.getExp()) {
                                                com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.LevelConfigBean.LevelBean level1 = config.getLevels().get(i - 1);
                                                level.setExp(detail.getExp() - level1.getExp());
                                                level.setNextExp(level2.getExp() - level1.getExp());
                                                level.setLevel(level1.getLevel());
                                                level.setNextLevel(level2.getLevel());
                                                break;
                                            }
                                        }
                                    } else {
                                        // At or above the top threshold, the bar is shown full.
                                        // With levels at 0, 100 and 300 and exp 400, exp and
                                        // nextExp are both 200, and level and nextLevel both name
                                        // the top level.
                                        com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.LevelConfigBean.LevelBean level1 = config.getLevels().get(config.getLevels().size() - 2);
                                        level.setExp(maxLevel.getExp() - level1.getExp());
                                        level.setNextExp(maxLevel.getExp() - level1.getExp());
                                        level.setLevel(maxLevel.getLevel());
                                        level.setNextLevel(maxLevel.getLevel());
                                    }
                                }
                                MoLiaoFamilyDetailBean model = new MoLiaoFamilyDetailBean();
                                model.setId(detail.getId());
                                model.setImId(detail.getImId());
                                model.setOwner(userMap.get(detail.getOwnerId()));
                                model.setName(detail.getName());
                                model.setPortrait(detail.getPortrait());
                                model.setDesc(detail.getDesc());
                                model.setLevel(level);
                                model.setPublic(detail.isPublic());
                                model.setFreeJoin(detail.isFreeJoin());
                                model.setShutUpVisitor(detail.isShutUpVisitor());
                                model.setMaxMemberNum(detail.getMaxMemberNum());
                                model.setMemberNum(detail.getMemberNum());
                                model.setMembers(members);
                                model.setSigned(detail.isSigned());
                                model.setSelfInfo(detail.getSelfInfo());
                                return model;
                            });
                });
    }

    public Single<RoleBean> getFamilySelfRole(long familyId) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.role(familyId);
    }

    public Single<Optional<SignBean>> familySign(long familyId) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.sign(familyId);
    }

    /**
     * With a new portrait, the image is uploaded first and then the settings are saved. The
     * family's base info is always fetched afterwards, and the whole list is posted if it is not
     * empty. Without a portrait, the image argument is null, and base info is fetched again only
     * when a name was passed. Only its first family is posted then.
     */
    public Single<Optional<SettingBean>> familySetting(long familyId,
                                                       String name,
                                                       UploadInfoImageBean portrait,
                                                       String desc,
                                                       String notice,
                                                       Boolean isPublic,
                                                       Boolean isShutUpVisitor,
                                                       Boolean isFreeJoin) {
        if (portrait != null) {
            return CentralHub.getService(IUploader.class).upload(portrait, null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(serverImage -> com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.setting(familyId, name, serverImage, desc, notice, isPublic, isShutUpVisitor, isFreeJoin))
                    .flatMap(setting -> com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.baseInfo(Collections.singletonList(familyId))
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(info -> {
                                if (!info.getFamilies().isEmpty()) {
                                    getEventBus().post(new MoLiaoFamilyInfoChangedEvent(info.getFamilies()));
                                }
                                return setting;
                            }));
        } else {
            return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.setting(familyId, name, null, desc, notice, isPublic, isShutUpVisitor, isFreeJoin)
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(setting -> {
                        // With no name and no portrait, the settings response is returned
                        // directly, with no base-info request.
                        if (name == null) {
                            return Single.just(setting);
                        }
                        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.baseInfo(Collections.singletonList(familyId))
                                .observeOn(AndroidSchedulers.mainThread())
                                .map(list -> {
                                    if (!list.getFamilies().isEmpty()) {
                                        getEventBus().post(new MoLiaoFamilyInfoChangedEvent(Collections.singletonList(list.getFamilies().get(0))));
                                    }
                                    return setting;
                                });
                    });
        }
    }

    /**
     * Converts each family's exp into a level through the local family level config. The base info
     * of every listed family is posted in one event, so any cached names and portraits can be
     * refreshed. An empty page posts nothing.
     */
    public Single<MoLiaoFamilyListBean> getFamilyList(int pageNo, int pageSize) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.list(pageNo, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .map(list -> {
                    if (list.getFamilies().isEmpty()) {
                        MoLiaoFamilyListBean model = new MoLiaoFamilyListBean();
                        model.setFamilies(Collections.emptyList());
                        return model;
                    }
                    com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.LevelConfigBean config = getFamilyLevelConfigFromLocal();
                    List<MoLiaoFamilyListBean.FamilyBean> families = new ArrayList<>(list.getFamilies().size());
                    List<BaseInfoBean.FamilyBean> familyBases = new ArrayList<>(list.getFamilies().size());
                    for (com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.ListBean.FamilyBean family : list.getFamilies()) {
                        // getLevelByExp is used without a null check, so it must return a level
                        // for every exp in the list.
                        families.add(new MoLiaoFamilyListBean.FamilyBean(family, config.getLevelByExp(family.getExp()).getLevel()));
                        BaseInfoBean.FamilyBean fb = new BaseInfoBean.FamilyBean();
                        fb.setId(family.getId());
                        fb.setName(family.getName());
                        fb.setPortrait(family.getPortrait());
                        familyBases.add(fb);
                    }
                    getEventBus().post(new MoLiaoFamilyInfoChangedEvent(familyBases));
                    MoLiaoFamilyListBean model = new MoLiaoFamilyListBean();
                    model.setFamilies(families);
                    return model;
                });

    }

    /**
     * Member user records are loaded fresh from the server rather than preferring local copies.
     * Members are matched by id through a map.
     */
    public Single<MoLiaoFamilyMemberListBean> getFamilyMemberList(long familyId, int pageNo, int pageSize, int sortType) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.memberList(familyId, pageNo, pageSize, sortType)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(list -> {
                    if (list.getMembers().isEmpty()) {
                        MoLiaoFamilyMemberListBean model = new MoLiaoFamilyMemberListBean();
                        model.setMembers(Collections.emptyList());
                        return Single.just(model);
                    }
                    List<Long> userIds = new ArrayList<>(list.getMembers().size());
                    for (MemberListBean.MemberBean member : list.getMembers()) {
                        userIds.add(member.getUserId());
                    }
                    return UserRepository.getInstance().getUserInfosFromServer(userIds)
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(userInfos -> {
                                Map<Long, TUser> map = new HashMap<>(userInfos.size());
                                for (TUser userInfo : userInfos) {
                                    map.put(userInfo.getUserId(), userInfo);
                                }
                                List<MoLiaoFamilyMemberListBean.MemberBean> members = new ArrayList<>(list.getMembers().size());
                                long now = CommonRepository.getInstance().getServerTime();
                                for (MemberListBean.MemberBean member : list.getMembers()) {
                                    MoLiaoFamilyMemberListBean.MemberBean m = new MoLiaoFamilyMemberListBean.MemberBean();
                                    m.setUser(map.get(member.getUserId()));
                                    m.setRole(member.getRole());
                                    m.setExp(member.getExp());
                                    // A member counts as muted while the shut-up end time is later
                                    // than the current server time. For example, an end time of
                                    // now + 60000 means muted, and an end time of 0 means not
                                    // muted.
                                    m.setMute(member.getShutUpTime() > now);
                                    members.add(m);
                                }
                                MoLiaoFamilyMemberListBean model = new MoLiaoFamilyMemberListBean();
                                model.setMembers(members);
                                return model;
                            });
                });
    }

    /**
     * Same mute rule as the member list, but visitor records prefer local copies.
     */
    public Single<MoLiaoFamilyVisitorListBean> getFamilyVisitorList(long familyId, int pageNo, int pageSize) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.familyvisitor.Api.list(familyId, pageNo, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(list -> {
                    if (list.getVisitors().isEmpty()) {
                        MoLiaoFamilyVisitorListBean model = new MoLiaoFamilyVisitorListBean();
                        model.setVisitors(Collections.emptyList());
                        return Single.just(model);
                    }
                    List<Long> userIds = new ArrayList<>(list.getVisitors().size());
                    for (com.evdarex.datacenter.http.modules.business.moliao.im.familyvisitor.beans.ListBean.VisitorBean visitor : list.getVisitors()) {
                        userIds.add(visitor.getUserId());
                    }
                    return UserRepository.getInstance().getUserInfosPreferLocal(userIds)
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(users -> {
                                Map<Long, TUser> userMap = new HashMap<>(users.size());
                                for (TUser user : users) {
                                    userMap.put(user.getUserId(), user);
                                }
                                List<MoLiaoFamilyVisitorListBean.VisitorBean> visitors = new ArrayList<>(list.getVisitors().size());
                                long now = CommonRepository.getInstance().getServerTime();
                                for (com.evdarex.datacenter.http.modules.business.moliao.im.familyvisitor.beans.ListBean.VisitorBean visitor : list.getVisitors()) {
                                    MoLiaoFamilyVisitorListBean.VisitorBean v = new MoLiaoFamilyVisitorListBean.VisitorBean();
                                    v.setUser(userMap.get(visitor.getUserId()));
                                    v.setMute(visitor.getShutUpTime() > now);
                                    visitors.add(v);
                                }
                                MoLiaoFamilyVisitorListBean model = new MoLiaoFamilyVisitorListBean();
                                model.setVisitors(visitors);
                                return model;
                            });
                });
    }

    /**
     * Reads the family detail, then fetches the unhandled application count only for roles allowed
     * to see it. Next it zips the owner record with the group conversation's silence and top
     * flags. Role is set only when the detail carries self info.
     */
    public Single<MoLiaoFamilySettingInfoBean> getFamilySettingInfo(long familyId) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.detail(familyId)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(detail -> {
                    // roles 0 and 1 may handle join applications
                    if (detail.getSelfInfo() != null && (detail.getSelfInfo().getRole() == 0 || detail.getSelfInfo().getRole() == 1)) {
                        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.applyUnhandledNum(familyId)
                                .map(numInfo -> new Object[]{detail, numInfo.getNum()});
                    } else {
                        // The boxed Integer 0 matches the Integer cast when the array is read in
                        // the next step.
                        return Single.just(new Object[]{detail, 0});
                    }
                })
                .flatMap(objs -> {
                    DetailBean detail = (DetailBean) objs[0];
                    Integer applyUnhandledNum = (Integer) objs[1];
                    return Single.zip(UserRepository.getInstance().getUserInfoPreferLocal(detail.getOwnerId()),
                            MoLiaoConversationManager.getInstance().getGroupConversationMessageSilence(familyId),
                            MoLiaoConversationManager.getInstance().getGroupConversationTop(familyId),
                            (user, quiet, top) -> new Object[]{user, quiet, top})
                            .map(objects -> {
                                TUser owner = (TUser) objects[0];
                                // The zip packs booleans as Boolean objects. These casts unbox
                                // them, so a null flag would fail here.
                                boolean isQuiet = (boolean) objects[1];
                                boolean isTop = (boolean) objects[2];
                                MoLiaoFamilySettingInfoBean model = new MoLiaoFamilySettingInfoBean();
                                if (detail.getSelfInfo() != null) {
                                    model.setRole(detail.getSelfInfo().getRole());
                                }

                                model.setOwner(owner);
                                model.setApplyUnhandledNum(applyUnhandledNum);
                                model.setName(detail.getName());
                                model.setDesc(detail.getDesc());
                                model.setPortrait(detail.getPortrait());
                                model.setNotice(detail.getNotice());
                                model.setPublic(detail.isPublic());
                                model.setShutUpVisitor(detail.isShutUpVisitor());
                                model.setFreeJoin(detail.isFreeJoin());
                                model.setQuiet(isQuiet);
                                model.setTop(isTop);
                                return model;
                            });
                });
    }

    /**
     * The join operations below send their request and return the response unchanged, with no
     * local cache update.
     */
    public Single<Optional<com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.JoinBean>> joinFamily(long familyId) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.join(familyId);
    }

    public Single<Optional<com.evdarex.datacenter.http.modules.business.moliao.im.familyvisitor.beans.JoinBean>> visitorJoinFamily(long familyId) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.familyvisitor.Api.join(familyId);
    }

    public Single<Optional<ApplyJoinBean>> applyJoinFamily(long familyId, String content) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.applyJoin(familyId, content);
    }

    public Single<Optional<DisbandBean>> disbandFamily(long familyId) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.disband(familyId);
    }

    public Single<Optional<TransferBean>> transferFamily(long familyId, long userId) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.transfer(familyId, userId);
    }

    public Single<Optional<QuitBean>> quitFamily(long familyId) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.quit(familyId);
    }

    public Single<Optional<ShutUpBean>> shutUpFamilyUser(long familyId, long userId, long duration) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.shutUp(familyId, userId, duration);
    }

    public Single<Optional<KickOutBean>> kickOutFamilyUser(long familyId, long userId) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.kickOut(familyId, userId);
    }

    public Single<Optional<MemberAddManagerBean>> addFamilyManager(long familyId, long userId) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.memberAddManager(familyId, userId);
    }

    public Single<Optional<MemberRemoveManagerBean>> removeFamilyManager(long familyId, long userId) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.memberRemoveManager(familyId, userId);
    }

    public Single<Optional<com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.GiftBean>> familySendGift(long familyId, List<Long> userIds, long giftId, long giftNum) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.gift(familyId, userIds, giftId, giftNum);
    }

    public Single<Optional<com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.BagGiftBean>> familySendBagGift(long familyId, List<Long> userIds, long giftId, long giftNum) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.bagGift(familyId, userIds, giftId, giftNum);
    }

    /**
     * Pages by the last seen application id. Applicant ids are de-duplicated before one lookup,
     * and every application row stays in the result, matched by id.
     */
    public Single<MoLiaoFamilyApplyListBean> getFamilyApplyList(long familyId, Long lastId, int pageSize) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.applyList(familyId, lastId, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(apply -> {
                    if (apply.getApplies().isEmpty()) {
                        MoLiaoFamilyApplyListBean model = new MoLiaoFamilyApplyListBean();
                        model.setItems(Collections.emptyList());
                        return Single.just(model);
                    }
                    Set<Long> userIdSet = new HashSet<>();
                    for (ApplyListBean.ApplyBean item : apply.getApplies()) {
                        userIdSet.add(item.getUserId());
                    }
                    return UserRepository.getInstance().getUserInfosPreferLocal(new ArrayList<>(userIdSet))
                            .map(users -> {
                                Map<Long, TUser> userMap = new HashMap<>(users.size());
                                for (TUser user : users) {
                                    userMap.put(user.getUserId(), user);
                                }
                                List<MoLiaoFamilyApplyListBean.ItemBean> items = new ArrayList<>(apply.getApplies().size());
                                for (ApplyListBean.ApplyBean m : apply.getApplies()) {
                                    MoLiaoFamilyApplyListBean.ItemBean item = new MoLiaoFamilyApplyListBean.ItemBean();
                                    item.setId(m.getId());
                                    item.setUser(userMap.get(m.getUserId()));
                                    item.setContent(m.getContent());
                                    item.setTime(m.getTime());
                                    item.setState(m.getState());
                                    items.add(item);
                                }
                                MoLiaoFamilyApplyListBean model = new MoLiaoFamilyApplyListBean();
                                model.setItems(items);
                                return model;
                            });
                });
    }

    /**
     * Agrees to the listed application ids in one request. This does not refresh any list held
     * locally.
     */
    public Single<Optional<ApplyAgreeBean>> familyApplyAgree(long familyId, List<Long> applies) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.applyAgree(familyId, applies);
    }

    public Single<Optional<ApplyIgnoreBean>> familyApplyIgnore(long familyId, List<Long> applies) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.applyIgnore(familyId, applies);
    }

    public Single<Optional<ApplyDeleteBean>> deleteApplyAgree(long familyId, List<Long> applies) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.applyDelete(familyId, applies);
    }

    /**
     * The +1 is folded into the offset. For example, with pageNo 2 and pageSize 10, the rows are
     * ranked 11, 12 and so on. Users are matched by id, so a missing record becomes null.
     */
    public Single<MoLiaoFamilyWealthRankListBean> getFamilyWealthRankList(long familyId, int pageNo, int pageSize) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.familyrank.Api.wealth(familyId, pageNo, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(wealth -> {
                    if (wealth.getUsers().isEmpty()) {
                        MoLiaoFamilyWealthRankListBean info = new MoLiaoFamilyWealthRankListBean();
                        info.setItems(Collections.emptyList());
                        return Single.just(info);
                    }
                    List<Long> userIds = new ArrayList<>(wealth.getUsers().size());
                    for (WealthBean.UserBean user : wealth.getUsers()) {
                        userIds.add(user.getUserId());
                    }
                    return UserRepository.getInstance().getUserInfosPreferLocal(userIds)
                            .map(users -> {
                                Map<Long, TUser> userMap = new HashMap<>(users.size());
                                for (TUser user : users) {
                                    userMap.put(user.getUserId(), user);
                                }
                                List<MoLiaoFamilyWealthRankListBean.ItemBean> items = new ArrayList<>(wealth.getUsers().size());
                                int rankOffset = (pageNo - 1) * pageSize + 1;
                                for (int i = 0, size = wealth.getUsers().size(); i < size; ++i) {
                                    WealthBean.UserBean user = wealth.getUsers().get(i);
                                    MoLiaoFamilyWealthRankListBean.ItemBean item = new MoLiaoFamilyWealthRankListBean.ItemBean();
                                    item.setRank(rankOffset + i);
                                    item.setUser(userMap.get(user.getUserId()));
                                    item.setExp(user.getExp());
                                    items.add(item);
                                }
                                MoLiaoFamilyWealthRankListBean model = new MoLiaoFamilyWealthRankListBean();
                                model.setItems(items);
                                return model;
                            });
                });
    }

    /**
     * Same ranking and id matching as the family wealth list, reading the charm rank Api.
     */
    public Single<MoLiaoFamilyCharmRankListBean> getFamilyCharmRankList(long familyId, int pageNo, int pageSize) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.familyrank.Api.charm(familyId, pageNo, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(charm -> {
                    if (charm.getUsers().isEmpty()) {
                        MoLiaoFamilyCharmRankListBean info = new MoLiaoFamilyCharmRankListBean();
                        info.setItems(Collections.emptyList());
                        return Single.just(info);
                    }
                    List<Long> userIds = new ArrayList<>(charm.getUsers().size());
                    for (CharmBean.UserBean user : charm.getUsers()) {
                        userIds.add(user.getUserId());
                    }
                    return UserRepository.getInstance().getUserInfosPreferLocal(userIds)
                            .map(users -> {
                                Map<Long, TUser> userMap = new HashMap<>(users.size());
                                for (TUser user : users) {
                                    userMap.put(user.getUserId(), user);
                                }
                                List<MoLiaoFamilyCharmRankListBean.ItemBean> items = new ArrayList<>(charm.getUsers().size());
                                int rankOffset = (pageNo - 1) * pageSize + 1;
                                for (int i = 0, size = charm.getUsers().size(); i < size; ++i) {
                                    CharmBean.UserBean user = charm.getUsers().get(i);
                                    MoLiaoFamilyCharmRankListBean.ItemBean item = new MoLiaoFamilyCharmRankListBean.ItemBean();
                                    item.setRank(rankOffset + i);
                                    item.setUser(userMap.get(user.getUserId()));
                                    item.setExp(user.getExp());
                                    items.add(item);
                                }
                                MoLiaoFamilyCharmRankListBean model = new MoLiaoFamilyCharmRankListBean();
                                model.setItems(items);
                                return model;
                            });
                });
    }

    /**
     * Pair ranking for the family. Both ids of every row are de-duplicated into one lookup, and
     * ranks continue across pages as in the other family rank lists.
     */
    public Single<MoLIaoFamilyIntimacyRankListBean> getFamilyIntimacyRankList(long familyId, int pageNo, int pageSize) {
        return com.evdarex.datacenter.http.modules.business.moliao.im.familyrank.Api.intimacy(familyId, pageNo, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(intimacy -> {
                    if (intimacy.getUsers().isEmpty()) {
                        MoLIaoFamilyIntimacyRankListBean info = new MoLIaoFamilyIntimacyRankListBean();
                        info.setItems(Collections.emptyList());
                        return Single.just(info);
                    }
                    Set<Long> userIdSet = new HashSet<>();
                    for (com.evdarex.datacenter.http.modules.business.moliao.im.familyrank.beans.IntimacyBean.UserBean user : intimacy.getUsers()) {
                        userIdSet.add(user.getUserId1());
                        userIdSet.add(user.getUserId2());
                    }
                    return UserRepository.getInstance().getUserInfosPreferLocal(new ArrayList<>(userIdSet))
                            .map(users -> {
                                Map<Long, TUser> userMap = new HashMap<>(users.size());
                                for (TUser user : users) {
                                    userMap.put(user.getUserId(), user);
                                }
                                List<MoLIaoFamilyIntimacyRankListBean.ItemBean> items = new ArrayList<>(intimacy.getUsers().size());
                                int rankOffset = (pageNo - 1) * pageSize + 1;
                                for (int i = 0, size = intimacy.getUsers().size(); i < size; ++i) {
                                    com.evdarex.datacenter.http.modules.business.moliao.im.familyrank.beans.IntimacyBean.UserBean user = intimacy.getUsers().get(i);
                                    MoLIaoFamilyIntimacyRankListBean.ItemBean item = new MoLIaoFamilyIntimacyRankListBean.ItemBean();
                                    item.setRank(rankOffset + i);
                                    item.setUser1(userMap.get(user.getUserId1()));
                                    item.setUser2(userMap.get(user.getUserId2()));
                                    item.setIntimacy(user.getIntimacy());
                                    items.add(item);
                                }
                                MoLIaoFamilyIntimacyRankListBean model = new MoLIaoFamilyIntimacyRankListBean();
                                model.setItems(items);
                                return model;
                            });
                });
    }

    /**
     * The conversation methods from here on delegate to MoLiaoConversationManager. Changes come
     * back as events through the listener set in getInstance.
     */
    public List<MoLiaoConversation> getConversations() {

        return MoLiaoConversationManager.getInstance().getConversations();
    }

    public List<MoLiaoConversation> getGreetConversations() {

        return MoLiaoConversationManager.getInstance().getGreetConversations();
    }

    public List<MoLiaoConversation> getIntimacyConversations() {

        return MoLiaoConversationManager.getInstance().getIntimacyConversations();
    }

    /**
     * heartbeat compares this count against the config's unread limit.
     */
    public int getConversationTotalUnreadMessageNum() {

        return MoLiaoConversationManager.getInstance().getTotalUnreadCount();
    }

    public void markAllConversationReaded() {

        MoLiaoConversationManager.getInstance().markAllReaded();
    }

    /**
     * The refresh result is passed through. The refreshed lists reach subscribers through the
     * conversation events.
     */
    public Single<Boolean> refreshConversations() {

        return MoLiaoConversationManager.getInstance().refreshAllConversations();
    }

    public Single<Boolean> deleteC2CConversation(long userId) {

        return MoLiaoConversationManager.getInstance().deleteConversationByUserId(userId);
    }
    public Single<Boolean> modifyC2CConversationMessageSilence(long userId, boolean isMessageSilence) {

        return MoLiaoConversationManager.getInstance().modifyC2CConversationMessageSilence(userId, isMessageSilence);
    }

    public Single<Boolean> modifyGroupConversationMessageSilence(long groupId, boolean isMessageSilence) {

        return MoLiaoConversationManager.getInstance().modifyGroupConversationMessageSilence(groupId, isMessageSilence);
    }

    public Single<Boolean> modifyC2CConversationTop(long userId, boolean isTop) {

        return MoLiaoConversationManager.getInstance().modifyC2CConversationTop(userId, isTop);
    }
    public Single<Boolean> modifyGroupConversationTop(long groupId, boolean isTop) {

        return MoLiaoConversationManager.getInstance().modifyGroupConversationTop(groupId, isTop);
    }

    public Single<StateBean> getWithdrawState() {
        return com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.withdraw.Api.state();
    }

    /**
     * Sends the contact id and price as given, with no local validation.
     */
    public Single<Optional<com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.SettingBean>> wechatSet(String wechat, long price) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.wechat.Api.setting(wechat, price);
    }

    public Single<com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.InfoBean> wechatGetSelfInfo() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.wechat.Api.info();
    }

    public Single<HaveBean> wechatIsSet(long userId) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.wechat.Api.have(userId);
    }

    public Single<ViewBean> wechatView(long userId) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.wechat.Api.view(userId);
    }

    public Single<Optional<InviteBean>> wechatInviteSet(long userId) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.wechat.Api.invite(userId);
    }

    public Single<PurchaseBean> wechatPurchase(long userId) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.wechat.Api.purchase(userId);
    }

    public Single<PrivilegesBean> getVipPrivileges() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.vip.Api.privileges();
    }
    /**
     * Turns a gift-sent notification into a VoiceRoomGiftSentEvent on this bus. Without a cached
     * hall config, or when the gift id or the source gift id is unknown to it, the notification is
     * dropped. The message id is always null here.
     */
    private void handleSendGiftNotify(RoomSendGiftNotify notify, boolean forceBigLottery){
        com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean config = getConfigFromLocal();
        if (config == null){
            return;
        }
        // The same config is what can render the gift, so an unknown id ends here without an
        // event.
        if (config.getGiftById(notify.getData().getGift().getId()) == null){
            return;
        }
        // Only a present source gift is checked. A null source gift passes.
        GiftBaseInfo c2src = notify.getData().getSrcGift();
        if (c2src != null && config.getGiftById(c2src.getId()) == null){
            return;
        }
        VoiceRoomGiftSentEvent.VoiceRoomGiftSentData data = new VoiceRoomGiftSentEvent.VoiceRoomGiftSentData();
        data.setSender(notify.getData().getSender());
        data.setGift(notify.getData().getGift());
        data.setAmount(notify.getData().getAmount());
        data.setReceiver(notify.getData().getReceiver());
        data.setPrice(notify.getData().getPrice());
        data.setLottery(notify.getData().getLottery());
        data.setSrcGift(notify.getData().getSrcGift());
        data.setMessageId(null);
        // Every call shown here passes false, so whether the flag is ever true depends on other
        // callers.
        data.setForceBigLottery(forceBigLottery);

        VoiceRoomGiftSentEvent event = new VoiceRoomGiftSentEvent();
        event.setTime(notify.getTime());
        event.setType(notify.getType());
        event.setData(data);
        getEventBus().post(event);
    }
    /**
     * Dispatches pushed messages by type. Each branch parses the JSON message into its
     * notification class with a new Gson instance, and unrecognized types are ignored.
     */
    @Override
    public void handleNotify(int type, MQTTEvent event) {
        switch (type) {
            case Constants.TYPE_ROOM_SEND_GIFT:{
                RoomSendGiftNotify notify = new Gson().fromJson(event.getMessage(), RoomSendGiftNotify.class);
                SelfInfo.Info info = SelfRepository.getInstance().getSelfInfoFromLocal();
                // Gifts this client sent are skipped, because giftShop and giftBag already posted
                // their own event. When no self info is cached, every gift notification is
                // handled.
                if (info == null || notify.getData().getSender().getUserId() != info.getUserId()) {
                    handleSendGiftNotify(notify, false);
                }
                break;
            }
            case Constants.TYPE_MO_LIAO_MQTT_LEVEL_CHANGED:{
                // Writes the new level into the local self record, saves it, and posts the
                // notification only after the save ends. Subscribers that read the stored record
                // after a successful save therefore see the new level.
                MoLiaoMQTTLevelChangedNotify notify = new Gson().fromJson(event.getMessage(), MoLiaoMQTTLevelChangedNotify.class);
                TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                if (selfUserInfo != null) {
                    selfUserInfo.setLevel(notify.getData().getLevel());
                    // Added to mDisposables so onLogout can cancel a save still running. doFinally
                    // posts the notification whether the save succeeds or fails.
                    mDisposables.add(UserInfoProxy.getInstance().addOrUpdateList(Collections.singletonList(selfUserInfo))
                            .doFinally(() -> {
                                getEventBus().post(notify);
                            })
                            .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "update self userInfo exception", e)));
                } else {
                    // Without a local self record there is nothing to update, so the notification
                    // is posted at once.
                    getEventBus().post(notify);
                }
                break;
            }
            case Constants.TYPE_MO_LIAO_MQTT_CHARM_LEVEL_CHANGED:{
                // Same save-then-post order as the level branch, this time for the charm level.
                MoLiaoMQTTCharmLevelChangedNotify notify = new Gson().fromJson(event.getMessage(), MoLiaoMQTTCharmLevelChangedNotify.class);
                TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                if (selfUserInfo != null) {
                    selfUserInfo.setCharmLvl(notify.getData().getCharmLevel());
                    mDisposables.add(UserInfoProxy.getInstance().addOrUpdateList(Collections.singletonList(selfUserInfo))
                            .doFinally(() -> {
                                getEventBus().post(notify);
                            })
                            .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "update self userInfo exception", e)));
                } else {
                    getEventBus().post(notify);
                }
                break;
            }
            case Constants.TYPE_MO_LIAO_MQTT_INVITATION_REWARD:{
                MoLiaoMQTTInvitationRewardNotify notify = new Gson().fromJson(event.getMessage(), MoLiaoMQTTInvitationRewardNotify.class);
                // Relayed unchanged, with no local state update.
                getEventBus().post(notify);
                break;
            }
            case Constants.TYPE_MO_LIAO_MQTT_MEDAL_GOTTEN:{
                MoLiaoMQTTMedalGottenNotify notify = new Gson().fromJson(event.getMessage(), MoLiaoMQTTMedalGottenNotify.class);
                // The medal config is cached at login (SelfRepository.onLogin). Unknown medal ids
                // are dropped silently.
                com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean.MedalBean medal = getMedalConfigFromLocal().getMedalById(notify.getData().getId());
                if (medal != null) {
                    // The posted event carries the medal from the local config, not the fields of
                    // the pushed message.
                    getEventBus().post(new MoLiaoMedalGottenEvent(medal));
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Relays the AppProxy event unchanged, so screens subscribe to this repository instead of to
     * AppProxy.
     */
    @Subscribe
    public void onAlwaysServiceOpenedChanged(AlwaysServiceOpenedChangedEvent event) {
        getEventBus().post(event);
    }
    @Subscribe
    public void onIsNewGiftChanged(IsNewGiftChangedEvent event) {
        getEventBus().post(event);
    }
    /**
     * When an earlier config existed and its gift version differs from the new one, the new-gift
     * flag is set before the event is relayed. The first config load has no old config and never
     * sets the flag.
     */
    @Subscribe
    public void onMoLiaoConfigChangedEvent(MoLiaoConfigChangedEvent event) {
        if (event.getOldConfig() != null && event.getOldConfig().getGiftVersion() != event.getNewConfig().getGiftVersion()) {
            AppProxy.getInstance().setNewGift(true);
        }
        getEventBus().post(event);
    }
    @Subscribe
    public void onMoLiaoDicsChangedEvent(MoLiaoDicsChangedEvent event) {
        getEventBus().post(event);
    }

    /**
     * A disposed CompositeDisposable disposes anything added to it later, so after cancelling the
     * pending saves a new container replaces it for the next session. When nothing is pending, the
     * existing container is kept.
     */
    @Subscribe
    public void onLogout(LogoutEvent event) {
        if (mDisposables.size() > 0) {
            mDisposables.dispose();
            mDisposables = new CompositeDisposable();
        }
    }
}
