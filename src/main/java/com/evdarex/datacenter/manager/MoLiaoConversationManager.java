/*
 * Keeps the app's in-memory conversation lists, split into normal, greet and intimacy lists, in
 * step with the IM SDK and with the user, family and intimacy data held by the repositories. A
 * full refresh fetches every SDK conversation, enriches it through prepareConversationInfo and
 * convertConversations, drops expired chats, then sorts and publishes all three lists. SDK change
 * events instead queue single conversations for a partial refresh, which merges them into copies
 * of the ID maps. Repository events patch single fields copy-on-write and republish through one
 * Listener. The EventBus handlers are declared for the main thread, and most Rx chains observe on
 * it.
 */
package com.evdarex.datacenter.manager;

import android.text.TextUtils;
import android.util.Pair;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMReceiveMessageOptInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IErrorHandler;
import com.evdarex.core.utils.ScheduleTask;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IImSDK;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MoLiaoFamilyInfoChangedEvent;
import com.evdarex.datacenter.event.UserExtendInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserIntimacyInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserOnlineInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.http.HttpResponseBaseBean;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.BaseInfoBean;
import com.evdarex.datacenter.manager.beans.TUserIntimacyInfo;
import com.evdarex.datacenter.manager.beans.TUserOnlineInfo;
import com.evdarex.datacenter.notify.MoLiaoIMUnusedNotify;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoConversation;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyDetailBean;
import com.evdarex.datacenter.utils.IDConverterUtil;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Singleton. The one instance owns all three lists, their ID maps, the unread total and the
 * refresh machinery, and a single Listener receives every change.
 */
public class MoLiaoConversationManager {
    private static final String TAG = MoLiaoConversationManager.class.getSimpleName();

    /**
     * Values of mState. NOT_SYNC holds at start and after a failed or cancelled in-flight full
     * refresh; while it holds, getConversations and getGreetConversations start a refresh. SYNCING
     * is set when the full-refresh task runs and keeps partial refreshes from being scheduled.
     * SYNCED is set once a full refresh has published its lists.
     */
    public static final int STATE_NOT_SYNC = 0;
    public static final int STATE_SYNCING = 1;
    public static final int STATE_SYNCED = 2;

    private static MoLiaoConversationManager sInstance;

    /**
     * Single listener slot. setListener replaces any earlier listener, and null turns callbacks
     * off because every setter checks for null before calling.
     */
    private Listener mListener;

    /**
     * Normal list plus a map keyed by conversation ID. This class never changes a published list
     * in place: every update builds a new list and hands it to setConversations, which swaps it in
     * and rebuilds the map. Lists already given to the listener therefore stay as they were.
     */
    private List<MoLiaoConversation> mConversations = new ArrayList<>();
    private final Map<String, MoLiaoConversation> mConversationMap = new HashMap<>();

    /**
     * Greet list and its map. Each refresh places a C2C conversation either here or in the normal
     * list, not in both. The list is replaced in the same copy-and-swap way as the normal list.
     */
    private List<MoLiaoConversation> mGreetConversations = new ArrayList<>();
    private final Map<String, MoLiaoConversation> mGreetConversationMap = new HashMap<>();

    /**
     * Intimacy list: separate copies of normal-list C2C conversations whose intimacy is above 0.
     * An entry here is a distinct object from its normal-list twin, so each field update has to
     * patch both lists.
     */
    private List<MoLiaoConversation> mIntimacyConversations = new ArrayList<>();
    private final Map<String, MoLiaoConversation> mIntimacyConversationMap = new HashMap<>();

    /**
     * Sum of unread counts over non-muted normal-list conversations, recomputed by
     * setConversations. Greet and intimacy entries are not counted.
     */
    private int mTotalUnreadCount = 0;

    private @State int mState = STATE_NOT_SYNC;

    /**
     * Holds fire-and-forget subscriptions (deletes, pins, internally started refreshes) so
     * onLogout can dispose them. onLogout swaps in a fresh instance because a disposed
     * CompositeDisposable disposes anything added to it later.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();

    /**
     * Full-refresh state. mTask is built on the first refreshAllConversations call.
     * mRefreshConversationListDisposable is the fetch in flight, if any. The emitter list collects
     * every subscriber waiting for the next full refresh, so one fetch answers them all.
     */
    private ScheduleTask mTask;
    private Disposable mRefreshConversationListDisposable;
    private List<SingleEmitter<Boolean>> mRefreshConversationListEmitters = new LinkedList<>();

    /**
     * Partial-refresh state. mPartWaiting queues conversations reported by the SDK, keyed by
     * conversation ID, so a newer report for a conversation replaces an older one. mPartRefreshing
     * is the batch mPartDisposable is preparing now; it goes back into the queue if that batch is
     * cancelled or fails.
     */
    private Disposable mPartDisposable;
    private ScheduleTask mPartTask;
    private final Map<String, V2TIMConversation> mPartWaiting = new HashMap<>();
    private final List<V2TIMConversation> mPartRefreshing = new LinkedList<>();

    /**
     * Marker annotation for fields holding one of the STATE_ constants, kept only in source.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {

    }

    /**
     * Creates the instance on the first call, which also registers its IM and EventBus listeners,
     * and returns that same instance afterwards.
     */
    public static MoLiaoConversationManager getInstance() {
        if (sInstance == null) {
            sInstance = new MoLiaoConversationManager();
        }
        return sInstance;
    }

    /**
     * Receives each newly published list and each change of the unread total. The lists passed are
     * the ones the manager now holds.
     */
    public interface Listener {
        void onConversationChanged(MoLiaoConversationManager manager,
                                   List<MoLiaoConversation> conversations);

        void onGreetConversationChanged(MoLiaoConversationManager manager,
                                        List<MoLiaoConversation> conversations);

        void onIntimacyConversationChanged(MoLiaoConversationManager manager,
                                           List<MoLiaoConversation> conversations);

        void onTotalUnreadCountChanged(MoLiaoConversationManager manager, int totalUnreadCount);
    }

    private MoLiaoConversationManager() {
        DataCenter.getInstance()
                  .getIMSDK()
                  .addListener(new IImSDK.IMSDKEventListenerAdapter() {
                      // Queues changed conversations for a partial refresh instead of applying
                      // them directly. C2C conversations need a user ID, and groups need type
                      // "Public" and a group ID. Entries that fail an ID check are reported to
                      // IErrorHandler and dropped; non-Public groups are skipped without a report.
                      // The queue is a map by conversation ID, so a conversation that arrives
                      // twice before a refresh runs keeps only its latest object.
                      @Override
                      public void onRefreshConversation(List<V2TIMConversation> conversations) {
                          super.onRefreshConversation(conversations);
                          IErrorHandler service = CentralHub.getService(IErrorHandler.class);
                          boolean flag = false;
                          for (V2TIMConversation c : conversations) {
                              if (c.getType() == V2TIMConversation.V2TIM_C2C) {
                                  if (TextUtils.isEmpty(c.getUserID())) {
                                      service.onC2CConversationUserIdEmpty(c);
                                      continue;
                                  }
                                  mPartWaiting.put(c.getConversationID(), c);
                                  flag = true;
                              }
                              else {
                                  if (!Objects.equals(c.getGroupType(), "Public")) {
                                      continue;
                                  }
                                  if (TextUtils.isEmpty(c.getGroupID())) {
                                      service.onGroupConversationGroupIdEmpty(c);
                                      continue;
                                  }
                                  mPartWaiting.put(c.getConversationID(), c);
                                  flag = true;
                              }
                          }
                          // Scheduling only when something was queued avoids a refresh run for
                          // events that held nothing relevant.
                          if (flag) {
                              refreshPartConversations();
                          }
                      }

                      // Pins a group's conversation when the entering members include the current
                      // user. The world chat room named in the local MoLiao config is excluded,
                      // and nothing happens when there is no local self user. The group IM ID is
                      // converted to a numeric group ID for modifyGroupConversationTop, which
                      // first creates the SDK conversation if it is missing.
                      @Override
                      public void onMemberEnter(String groupID,
                                                List<V2TIMGroupMemberInfo> memberList) {
                          super.onMemberEnter(groupID, memberList);
                          if (TextUtils.isEmpty(groupID)) {
                              return;
                          }
                          if (Objects.equals(MoLiaoRepository.getInstance()
                                                             .getConfigFromLocal()
                                                             .getWorldChatRoom(), groupID)) {
                              return;
                          }
                          TUser selfUserInfo = SelfRepository.getInstance()
                                                             .getSelfUserInfoFromLocal();
                          if (selfUserInfo == null) {
                              return;
                          }
                          long self = selfUserInfo.getUserId();
                          for (V2TIMGroupMemberInfo i : memberList) {
                              if (TextUtils.isEmpty(i.getUserID())) {
                                  continue;
                              }
                              // Compares numeric user IDs converted from IM IDs. The loop stops at
                              // the first match, so each event sends at most one pin request.
                              if (IDConverterUtil.getUserIdByIMId(i.getUserID()) != self) {
                                  continue;
                              }
                              mDisposable.add(modifyGroupConversationTop(
                                      IDConverterUtil.getGroupIdByIMId(groupID),
                                      true).subscribe(Functions.emptyConsumer(),
                                      e -> android.util.Log.e(TAG,
                                              "modifyGroupConversationTop exception",
                                              e)));
                              break;
                          }
                      }

                      // Being removed from a group drops its conversation from the normal list and
                      // from the SDK. Errors are only logged.
                      @Override
                      public void onKickOffFromGroup(String groupID) {
                          super.onKickOffFromGroup(groupID);
                          if (TextUtils.isEmpty(groupID)) {
                              return;
                          }
                          mDisposable.add(deleteConversationByGroupId(IDConverterUtil.getGroupIdByIMId(
                                  groupID)).subscribe(
                                  Functions.emptyConsumer(),
                                  e -> android.util.Log.e(TAG,
                                          "deleteConversation exception",
                                          e)));
                      }

                      // Handled like a kick: the conversation of a dismissed group is removed
                      // locally and in the SDK.
                      @Override
                      public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
                          super.onGroupDismissed(groupID, opUser);
                          if (TextUtils.isEmpty(groupID)) {
                              return;
                          }
                          mDisposable.add(deleteConversationByGroupId(IDConverterUtil.getGroupIdByIMId(
                                  groupID)).subscribe(
                                  Functions.emptyConsumer(),
                                  e -> android.util.Log.e(TAG,
                                          "deleteConversation exception",
                                          e)));
                      }
                  });
        // Registers on all three buses so each @Subscribe method below gets its event from
        // whichever bus posts it.
        VerifyRepository.getInstance()
                        .getEventBus()
                        .register(this);
        UserRepository.getInstance()
                      .getEventBus()
                      .register(this);
        MoLiaoRepository.getInstance()
                        .getEventBus()
                        .register(this);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Returns the normal list held now, which may be empty. When no successful full refresh is in
     * effect, it also starts one in the background, and the rebuilt list arrives later through
     * onConversationChanged. Repeated calls while unsynced each add one more waiting subscription
     * to the same refresh batch.
     */
    public List<MoLiaoConversation> getConversations() {
        if (mState == STATE_NOT_SYNC) {
            mDisposable.add(refreshAllConversations().subscribe(
                    Functions.emptyConsumer(),
                    e -> android.util.Log.e(TAG, "refreshAllConversations exception", e)));
        }
        return mConversations;
    }

    /**
     * Works like getConversations, for the greet list, and also starts a full refresh while
     * unsynced.
     */
    public List<MoLiaoConversation> getGreetConversations() {
        if (mState == STATE_NOT_SYNC) {
            mDisposable.add(refreshAllConversations().subscribe(
                    Functions.emptyConsumer(),
                    e -> android.util.Log.e(TAG, "refreshAllConversations exception", e)));
        }
        return mGreetConversations;
    }

    /**
     * Unlike the other list getters, this one never starts a refresh.
     */
    public List<MoLiaoConversation> getIntimacyConversations() {
        return mIntimacyConversations;
    }

    public int getTotalUnreadCount() {
        return mTotalUnreadCount;
    }

    /**
     * Marks every SDK conversation read. It fetches the full list, builds one read request per C2C
     * conversation (by user IM ID) and per Public group (by group IM ID), and waits for all of
     * them with zip. Other group types stay unread. Any single failure fails the whole chain, and
     * the error is only logged.
     */
    public void markAllReaded() {
        mDisposable.add(getConversationListFromIM().observeOn(AndroidSchedulers.mainThread())
                                                   .flatMap(list -> {
                                                       List<Single<Boolean>> singles =
                                                               new ArrayList<>();
                                                       for (V2TIMConversation c : list) {
                                                           if (c.getType() ==
                                                               V2TIMConversation.V2TIM_C2C) {
                                                               singles.add(
                                                                       markIMC2CMessagesAsRead(
                                                                               c.getUserID()));
                                                           }
                                                           else {
                                                               if (Objects.equals(c.getGroupType(),
                                                                       "Public")) {
                                                                   singles.add(
                                                                           markIMGroupMessagesAsRead(
                                                                                   c.getGroupID()));
                                                               }
                                                           }
                                                       }
                                                       // RxJava's Single.zip over an empty source list
                                                       // signals an error instead of a value, so the empty
                                                       // case answers true directly.
                                                       if (singles.isEmpty()) {
                                                           return Single.just(true);
                                                       }
                                                       return Single.zip(singles,
                                                               os -> true);
                                                   })
                                                   .subscribe(Functions.emptyConsumer(),
                                                           e -> android.util.Log.e(TAG,
                                                                   "markAllReaded exception",
                                                                   e)));
    }

    /**
     * Removes a user's C2C conversation from the local lists at once, when this method is called.
     * The returned Single deletes the SDK conversation only when subscribed. At most the first
     * matching entry of each list is removed. A normal-list match also removes the intimacy copy,
     * because intimacy entries are built only from normal-list conversations; with no normal match
     * the greet list is searched instead. Group entries are skipped by the null C2C check.
     */
    public Single<Boolean> deleteConversationByUserId(long uid) {
        // Stays true when no normal-list entry matches, which switches the search to the greet
        // list below.
        boolean isGreet = true;
        for (int i = 0, size = mConversations.size(); i < size; ++i) {
            MoLiaoConversation conversation = mConversations.get(i);
            if (conversation.getC2c() == null ||
                conversation.getC2c().getUser().getUserId() != uid) {
                continue;
            }
            // Copy, remove and swap through setConversations. The published list stays untouched,
            // and the map and unread total are rebuilt.
            List<MoLiaoConversation> list = new ArrayList<>(mConversations);
            list.remove(i);
            setConversations(list);
            isGreet = false;
            break;
        }
        if (isGreet) {
            for (int i = 0, size = mGreetConversations.size(); i < size; ++i) {
                MoLiaoConversation conversation = mGreetConversations.get(i);
                if (conversation.getC2c() == null ||
                    conversation.getC2c().getUser().getUserId() != uid) {
                    continue;
                }
                List<MoLiaoConversation> list = new ArrayList<>(mGreetConversations);
                list.remove(i);
                setGreetConversations(list);
                break;
            }
        }
        else {
            for (int i = 0, size = mIntimacyConversations.size(); i < size; ++i) {
                MoLiaoConversation conversation = mIntimacyConversations.get(i);
                if (conversation.getC2c() == null ||
                    conversation.getC2c().getUser().getUserId() != uid) {
                    continue;
                }
                List<MoLiaoConversation> list = new ArrayList<>(mIntimacyConversations);
                list.remove(i);
                setIntimacyConversations(list);
                break;
            }
        }
        // The SDK delete is returned even when no local entry matched.
        return deleteConversationByIMConversationId(IDConverterUtil.getIMConversationIdByUserId(
                uid));
    }

    /**
     * Group conversations only ever enter the normal list, so only that list is searched before
     * the SDK delete.
     */
    private Single<Boolean> deleteConversationByGroupId(long gid) {
        for (int i = 0, size = mConversations.size(); i < size; ++i) {
            MoLiaoConversation conversation = mConversations.get(i);
            if (conversation.getGroup() == null ||
                conversation.getGroup().getGroupId() != gid) {
                continue;
            }
            List<MoLiaoConversation> list = new ArrayList<>(mConversations);
            list.remove(i);
            setConversations(list);
            break;
        }
        return deleteConversationByIMConversationId(IDConverterUtil.getIMConversationIdByGroupId(
                gid));
    }

    /**
     * Wraps the SDK's callback delete in a Single that subscribes on the main thread. SDK errors
     * become an ApiException with code 1 and the SDK's description.
     */
    private Single<Boolean> deleteConversationByIMConversationId(String conversationId) {
        return Single.<Boolean>create(emitter -> V2TIMManager.getConversationManager()
                                                             .deleteConversation(
                                                                     conversationId,
                                                                     new V2TIMCallback() {
                                                                         @Override
                                                                         public void onSuccess() {
                                                                             emitter.onSuccess(
                                                                                     true);
                                                                         }

                                                                         @Override
                                                                         public void onError(
                                                                                 int code,
                                                                                 String desc) {
                                                                             emitter.onError(
                                                                                     new ApiException(
                                                                                             1,
                                                                                             desc));
                                                                         }
                                                                     }))
                     .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reports whether the user's C2C conversation is pinned. Any SDK error yields false instead of
     * an error, so this Single does not fail through the SDK callback.
     */
    public Single<Boolean> getC2CConversationTop(long uid) {
        return Single.<Boolean>create(emitter -> V2TIMManager.getConversationManager()
                                                             .getConversation(IDConverterUtil.getIMConversationIdByUserId(
                                                                     uid),
                                                                     new V2TIMValueCallback<V2TIMConversation>() {
                                                                         @Override
                                                                         public void onSuccess(
                                                                                 V2TIMConversation conversation) {
                                                                             emitter.onSuccess(
                                                                                     conversation.isPinned());
                                                                         }

                                                                         @Override
                                                                         public void onError(
                                                                                 int code,
                                                                                 String desc) {
                                                                             emitter.onSuccess(
                                                                                     false);
                                                                         }
                                                                     }))
                     .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Pins or unpins a user's conversation. createC2CConversationIfNotExist runs first, so the SDK
     * has a conversation to pin; pinConversation is then called on the main thread. On success,
     * onConversationTopChanged updates the local copies before the Single emits true, so
     * subscribers already see the re-sorted lists.
     */
    public Single<Boolean> modifyC2CConversationTop(long uid, boolean top) {
        return createC2CConversationIfNotExist(uid).observeOn(AndroidSchedulers.mainThread())
                                                   .flatMap(b -> Single.<Boolean>create(
                                                           emitter -> {
                                                               String conversationId =
                                                                       IDConverterUtil.getIMConversationIdByUserId(
                                                                               uid);
                                                               V2TIMManager.getConversationManager()
                                                                           .pinConversation(
                                                                                   conversationId,
                                                                                   top,
                                                                                   new V2TIMCallback() {
                                                                                       @Override
                                                                                       public void onSuccess() {
                                                                                           onConversationTopChanged(
                                                                                                   conversationId,
                                                                                                   top);
                                                                                           emitter.onSuccess(
                                                                                                   true);
                                                                                       }

                                                                                       @Override
                                                                                       public void onError(
                                                                                               int code,
                                                                                               String desc) {
                                                                                           emitter.onError(
                                                                                                   new ApiException(
                                                                                                           1,
                                                                                                           desc));
                                                                                       }
                                                                                   });
                                                           })
                                                                                                                             .subscribeOn(
                                                                                                                                     AndroidSchedulers.mainThread()));
    }

    /**
     * Group counterpart of getC2CConversationTop. SDK errors map to false here too.
     */
    public Single<Boolean> getGroupConversationTop(long gid) {
        return Single.<Boolean>create(emitter -> V2TIMManager.getConversationManager()
                                                             .getConversation(IDConverterUtil.getIMConversationIdByGroupId(
                                                                     gid),
                                                                     new V2TIMValueCallback<V2TIMConversation>() {
                                                                         @Override
                                                                         public void onSuccess(
                                                                                 V2TIMConversation conversation) {
                                                                             emitter.onSuccess(
                                                                                     conversation.isPinned());
                                                                         }

                                                                         @Override
                                                                         public void onError(
                                                                                 int code,
                                                                                 String desc) {
                                                                             emitter.onSuccess(
                                                                                     false);
                                                                         }
                                                                     }))
                     .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Group counterpart of modifyC2CConversationTop. It makes sure the Public group conversation
     * exists, pins it, and re-sorts the local lists before emitting.
     */
    public Single<Boolean> modifyGroupConversationTop(long gid, boolean top) {
        return createGroupConversationIfNotExist(gid).observeOn(AndroidSchedulers.mainThread())
                                                     .flatMap(b -> Single.<Boolean>create(
                                                             emitter -> {
                                                                 String conversationId =
                                                                         IDConverterUtil.getIMConversationIdByGroupId(
                                                                                 gid);
                                                                 V2TIMManager.getConversationManager()
                                                                             .pinConversation(
                                                                                     conversationId,
                                                                                     top,
                                                                                     new V2TIMCallback() {
                                                                                         @Override
                                                                                         public void onSuccess() {
                                                                                             onConversationTopChanged(
                                                                                                     conversationId,
                                                                                                     top);
                                                                                             emitter.onSuccess(
                                                                                                     true);
                                                                                         }

                                                                                         @Override
                                                                                         public void onError(
                                                                                                 int code,
                                                                                                 String desc) {
                                                                                             emitter.onError(
                                                                                                     new ApiException(
                                                                                                             1,
                                                                                                             desc));
                                                                                         }
                                                                                     });
                                                             })
                                                                                                                                 .subscribeOn(
                                                                                                                                         AndroidSchedulers.mainThread()));
    }

    /**
     * Reports whether the user's messages are received without notification. Only one IM ID is
     * requested, so the first entry of the result answers. Any other receive option, including
     * plain receive, gives false.
     */
    public Single<Boolean> getC2CConversationMessageSilence(long uid) {
        return Single.<Boolean>create(emitter -> V2TIMManager.getMessageManager()
                                                             .getC2CReceiveMessageOpt(
                                                                     Collections.singletonList(
                                                                             IDConverterUtil.getIMIdByUserId(
                                                                                     uid)),
                                                                     new V2TIMValueCallback<List<V2TIMReceiveMessageOptInfo>>() {
                                                                         @Override
                                                                         public void onSuccess(
                                                                                 List<V2TIMReceiveMessageOptInfo> optList) {
                                                                             emitter.onSuccess(
                                                                                     optList.get(
                                                                                            0)
                                                                                            .getC2CReceiveMessageOpt() ==
                                                                                     V2TIMMessage.V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE);
                                                                         }

                                                                         @Override
                                                                         public void onError(
                                                                                 int code,
                                                                                 String desc) {
                                                                             emitter.onError(
                                                                                     new ApiException(
                                                                                             1,
                                                                                             desc));
                                                                         }
                                                                     }))
                     .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sets the user's receive option to not-notify when messageSilence is true, and to normal
     * receive otherwise. The mute flags in the local lists are not changed here.
     */
    public Single<Boolean> modifyC2CConversationMessageSilence(long uid, boolean messageSilence) {
        return Single.<Boolean>create(emitter -> V2TIMManager.getMessageManager()
                                                             .setC2CReceiveMessageOpt(
                                                                     Collections.singletonList(
                                                                             IDConverterUtil.getIMIdByUserId(
                                                                                     uid)),
                                                                     messageSilence ?
                                                                     V2TIMMessage.V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE :
                                                                     V2TIMMessage.V2TIM_RECEIVE_MESSAGE,
                                                                     new V2TIMCallback() {
                                                                         @Override
                                                                         public void onSuccess() {
                                                                             emitter.onSuccess(
                                                                                     true);
                                                                         }

                                                                         @Override
                                                                         public void onError(
                                                                                 int code,
                                                                                 String desc) {
                                                                             emitter.onError(
                                                                                     new ApiException(
                                                                                             1,
                                                                                             desc));
                                                                         }
                                                                     }))
                     .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reads the group's receive option through getGroupInfosFromIM and compares it with
     * not-notify. Only one ID is requested, so the first result is the answer.
     */
    public Single<Boolean> getGroupConversationMessageSilence(long gid) {
        return getGroupInfosFromIM(Collections.singletonList(IDConverterUtil.getIMIdByGroupId(
                gid))).map(list -> list.get(0)
                                       .getGroupInfo()
                                       .getRecvOpt() == V2TIMMessage.V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE);
    }

    /**
     * Group counterpart of modifyC2CConversationMessageSilence. The local lists are not changed
     * here either.
     */
    public Single<Boolean> modifyGroupConversationMessageSilence(long gid, boolean messageSilence) {
        return Single.<Boolean>create(emitter -> V2TIMManager.getMessageManager()
                                                             .setGroupReceiveMessageOpt(
                                                                     IDConverterUtil.getIMIdByGroupId(
                                                                             gid),
                                                                     messageSilence ?
                                                                     V2TIMMessage.V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE :
                                                                     V2TIMMessage.V2TIM_RECEIVE_MESSAGE,
                                                                     new V2TIMCallback() {
                                                                         @Override
                                                                         public void onSuccess() {
                                                                             emitter.onSuccess(
                                                                                     true);
                                                                         }

                                                                         @Override
                                                                         public void onError(
                                                                                 int code,
                                                                                 String desc) {
                                                                             emitter.onError(
                                                                                     new ApiException(
                                                                                             1,
                                                                                             desc));
                                                                         }
                                                                     }))
                     .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Requests a full rebuild of all three lists. Each subscription adds its emitter to a shared
     * waiting list and calls schedule on one ScheduleTask, built on first use with 500 as its
     * second argument. Requests made close together can therefore be answered by one fetch, and
     * every waiting emitter gets the same outcome. The task publishes the normal, greet and
     * intimacy lists in that order.
     */
    public Single<Boolean> refreshAllConversations() {
        return Single.<Boolean>create(emitter1 -> {
            mRefreshConversationListEmitters.add(emitter1);
            if (mTask == null) {
                mTask = new ScheduleTask(() -> {
                    // SYNCING keeps refreshPartConversations from scheduling. cancelRefreshPart
                    // drops queued and in-flight partial work because the full fetch covers it.
                    // SDK events arriving after this point still land in mPartWaiting and are
                    // handled once this refresh ends.
                    mState = STATE_SYNCING;
                    cancelRefreshPart();
                    // A newer run replaces an older in-flight fetch. The older run's emitters are
                    // still in the shared list, so this run answers them.
                    if (mRefreshConversationListDisposable != null) {
                        mRefreshConversationListDisposable.dispose();
                        mRefreshConversationListDisposable = null;
                    }
                    // The chain observes on the main thread before preparing and before
                    // publishing, so the lists, mState and the emitter list are changed there.
                    mRefreshConversationListDisposable =
                            getConversationListFromIM().observeOn(AndroidSchedulers.mainThread())
                                                       .flatMap(list -> prepareConversationInfo(list,
                                                               true))
                                                       .observeOn(AndroidSchedulers.mainThread())
                                                       .subscribe(info -> {
                                                           List<List<MoLiaoConversation>> lists =
                                                                   convertConversations(info);
                                                           List<MoLiaoConversation> normalList =
                                                                   lists.get(0);
                                                           List<MoLiaoConversation> greetList =
                                                                   lists.get(1);
                                                           List<MoLiaoConversation> intimacyList =
                                                                   lists.get(2);
                                                           // Each list is filtered before sorting.
                                                           // filterExpiredConversations also starts SDK deletes
                                                           // for what it drops, so expired chats go away both
                                                           // locally and in the SDK.
                                                           setConversations(sortConversations(
                                                                   filterExpiredConversations(
                                                                           normalList).first));
                                                           setGreetConversations(sortConversations(
                                                                   filterExpiredConversations(
                                                                           greetList).first));
                                                           setIntimacyConversations(
                                                                   sortConversations(
                                                                           filterExpiredConversations(
                                                                                   intimacyList).first));
                                                           mRefreshConversationListDisposable = null;
                                                           mState = STATE_SYNCED;
                                                           // The waiting list is swapped for a fresh one before
                                                           // notifying. A subscriber that calls
                                                           // refreshAllConversations from its callback
                                                           // therefore joins a new batch and does not change
                                                           // the list being walked.
                                                           List<SingleEmitter<Boolean>> emitters =
                                                                   new ArrayList<>(mRefreshConversationListEmitters);
                                                           mRefreshConversationListEmitters = new LinkedList<>();
                                                           for (SingleEmitter<Boolean> emitter :
                                                                   emitters) {
                                                               emitter.onSuccess(true);
                                                           }
                                                           // Handles conversations that SDK events queued
                                                           // during the sync, now that mState no longer blocks
                                                           // scheduling.
                                                           refreshPartConversations();
                                                       }, e -> {
                                                           mRefreshConversationListDisposable = null;
                                                           mState = STATE_NOT_SYNC;
                                                           List<SingleEmitter<Boolean>> emitters =
                                                                   new ArrayList<>(mRefreshConversationListEmitters);
                                                           mRefreshConversationListEmitters = new LinkedList<>();
                                                           for (SingleEmitter<Boolean> emitter :
                                                                   emitters) {
                                                               emitter.onError(e);
                                                           }
                                                           refreshPartConversations();
                                                       });
                }, 500);
            }
            // Every subscription calls schedule, including ones made while the task is pending or
            // a fetch is running.
            mTask.schedule();
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Cancels the pending refresh task and disposes any fetch in flight. The state is reset and
     * waiting subscribers are failed only when a fetch was in flight; they get an ApiException
     * with RESPONSE_CODE_CANCEL and the localized cancel text.
     */
    private void cancelRefreshAll() {
        if (mTask != null) {
            mTask.cancel();
        }
        if (mRefreshConversationListDisposable != null) {
            mRefreshConversationListDisposable.dispose();
            mRefreshConversationListDisposable = null;
            mState = STATE_NOT_SYNC;
            List<SingleEmitter<Boolean>> emitters =
                    new ArrayList<>(mRefreshConversationListEmitters);
            mRefreshConversationListEmitters = new LinkedList<>();
            for (SingleEmitter<Boolean> emitter : emitters) {
                emitter.onError(new ApiException(HttpResponseBaseBean.RESPONSE_CODE_CANCEL,
                        Utils.getApp()
                             .getString(R.string.datacenter_http_canceled)));
            }
        }
    }

    /**
     * Applies conversations queued by SDK events without refetching everything. One ScheduleTask,
     * built on first use with 500 as its second argument, is scheduled on each call unless a full
     * refresh is syncing. When it runs, any unfinished batch is disposed and returned to the
     * queue, and the queue becomes the new batch. prepareConversationInfo (isFromRefreshAll false)
     * and convertConversations then turn the batch into normal, greet and intimacy entries, which
     * are merged into copies of the current maps.
     */
    private void refreshPartConversations() {
        if (mPartTask == null) {
            mPartTask = new ScheduleTask(() -> {
                if (mPartDisposable != null) {
                    mPartDisposable.dispose();
                    mPartDisposable = null;
                }
                // Putting the disposed batch back keeps its conversations from being lost. An
                // entry already waiting under the same ID is newer and wins.
                if (!mPartRefreshing.isEmpty()) {
                    for (V2TIMConversation c : mPartRefreshing) {
                        if (mPartWaiting.containsKey(c.getConversationID())) {
                            continue;
                        }
                        mPartWaiting.put(c.getConversationID(), c);
                    }
                    mPartRefreshing.clear();
                }
                if (mPartWaiting.isEmpty()) {
                    return;
                }
                // The queue moves wholesale into the batch and is emptied, so events that arrive
                // while the batch is prepared start a new queue.
                mPartRefreshing.addAll(mPartWaiting.values());
                mPartWaiting.clear();
                mPartDisposable =
                        prepareConversationInfo(mPartRefreshing, false).subscribeOn(AndroidSchedulers.mainThread())
                                                                       .subscribe(info -> {
                                                                           mPartDisposable = null;
                                                                           mPartRefreshing.clear();
                                                                           List<List<MoLiaoConversation>> lists =
                                                                                   convertConversations(
                                                                                           info);
                                                                           List<MoLiaoConversation> normalList =
                                                                                   lists.get(0);
                                                                           List<MoLiaoConversation> greetList =
                                                                                   lists.get(1);
                                                                           List<MoLiaoConversation> intimacyList =
                                                                                   lists.get(2);
                                                                           // Expired normal and greet entries are collected so
                                                                           // they can be removed from every map below;
                                                                           // filterExpiredConversations has already started
                                                                           // their SDK deletes. Expired intimacy entries are
                                                                           // only dropped from the incoming intimacy list.
                                                                           Pair<List<MoLiaoConversation>, List<MoLiaoConversation>> pair1 =
                                                                                   filterExpiredConversations(
                                                                                           normalList);
                                                                           normalList =
                                                                                   pair1.first;
                                                                           List<MoLiaoConversation> expired = new LinkedList<>(
                                                                                   pair1.second);
                                                                           Pair<List<MoLiaoConversation>, List<MoLiaoConversation>> pair2 =
                                                                                   filterExpiredConversations(
                                                                                           greetList);
                                                                           greetList =
                                                                                   pair2.first;
                                                                           expired.addAll(pair2.second);
                                                                           intimacyList =
                                                                                   filterExpiredConversations(
                                                                                           intimacyList).first;
                                                                           // Working on copies of the maps leaves the published
                                                                           // lists and maps unchanged until the setters swap
                                                                           // them in at the end. nc, gc and ic record which
                                                                           // lists actually changed.
                                                                           Map<String, MoLiaoConversation> conversationMap =
                                                                                   new HashMap<>(
                                                                                           mConversationMap);
                                                                           Map<String, MoLiaoConversation> greetConversationMap =
                                                                                   new HashMap<>(
                                                                                           mGreetConversationMap);
                                                                           Map<String, MoLiaoConversation> intimacyConversationMap =
                                                                                   new HashMap<>(
                                                                                           mIntimacyConversationMap);
                                                                           boolean nc = false;
                                                                           boolean gc = false;
                                                                           boolean ic = false;
                                                                           for (MoLiaoConversation c : expired) {
                                                                               MoLiaoConversation o =
                                                                                       conversationMap.remove(
                                                                                               c.getConversationId());
                                                                               if (o != null) {
                                                                                   nc = true;
                                                                               }
                                                                               MoLiaoConversation oo =
                                                                                       greetConversationMap.remove(
                                                                                               c.getConversationId());
                                                                               if (oo != null) {
                                                                                   gc = true;
                                                                               }
                                                                               MoLiaoConversation ooo =
                                                                                       intimacyConversationMap.remove(
                                                                                               c.getConversationId());
                                                                               if (ooo != null) {
                                                                                   ic = true;
                                                                               }
                                                                           }
                                                                           // A conversation classified as normal leaves the
                                                                           // greet map. It also leaves the intimacy map when
                                                                           // its intimacy is null or 0; when its intimacy is
                                                                           // above 0, its copy arrives through intimacyList and
                                                                           // replaces the old intimacy entry. Group
                                                                           // conversations have no C2C part and never touch the
                                                                           // intimacy map. Any put into the normal map marks
                                                                           // the normal list changed.
                                                                           for (MoLiaoConversation c : normalList) {
                                                                               conversationMap.put(
                                                                                       c.getConversationId(),
                                                                                       c);
                                                                               nc = true;
                                                                               MoLiaoConversation o =
                                                                                       greetConversationMap.remove(
                                                                                               c.getConversationId());
                                                                               if (o != null) {
                                                                                   gc = true;
                                                                               }
                                                                               if (c.getC2c() !=
                                                                                   null &&
                                                                                   (c.getC2c()
                                                                                     .getIntimacy() ==
                                                                                    null ||
                                                                                    c.getC2c()
                                                                                     .getIntimacy() ==
                                                                                    0)) {
                                                                                   o =
                                                                                           intimacyConversationMap.remove(
                                                                                                   c.getConversationId());
                                                                                   if (o !=
                                                                                       null) {
                                                                                       ic = true;
                                                                                   }
                                                                               }
                                                                           }
                                                                           // A conversation classified as greet moves out of
                                                                           // the normal and intimacy maps and into the greet
                                                                           // map.
                                                                           for (MoLiaoConversation c : greetList) {
                                                                               MoLiaoConversation o =
                                                                                       conversationMap.remove(
                                                                                               c.getConversationId());
                                                                               if (o != null) {
                                                                                   nc = true;
                                                                               }
                                                                               greetConversationMap.put(
                                                                                       c.getConversationId(),
                                                                                       c);
                                                                               gc = true;
                                                                               o =
                                                                                       intimacyConversationMap.remove(
                                                                                               c.getConversationId());
                                                                               if (o != null) {
                                                                                   ic = true;
                                                                               }
                                                                           }
                                                                           for (MoLiaoConversation c : intimacyList) {
                                                                               intimacyConversationMap.put(
                                                                                       c.getConversationId(),
                                                                                       c);
                                                                               ic = true;
                                                                           }
                                                                           // Only changed lists are re-sorted and republished,
                                                                           // so listeners get no callback for untouched lists.
                                                                           // Sorting is needed because map values come in no
                                                                           // set order.
                                                                           if (nc) {
                                                                               setConversations(
                                                                                       sortConversations(
                                                                                               new ArrayList<>(
                                                                                                       conversationMap.values())));
                                                                           }
                                                                           if (gc) {
                                                                               setGreetConversations(
                                                                                       sortConversations(
                                                                                               new ArrayList<>(
                                                                                                       greetConversationMap.values())));
                                                                           }
                                                                           if (ic) {
                                                                               setIntimacyConversations(
                                                                                       sortConversations(
                                                                                               new ArrayList<>(
                                                                                                       intimacyConversationMap.values())));
                                                                           }
                                                                       }, e -> {
                                                                           mPartDisposable = null;
                                                                           for (V2TIMConversation c : mPartRefreshing) {
                                                                               if (mPartWaiting.containsKey(
                                                                                       c.getConversationID())) {
                                                                                   continue;
                                                                               }
                                                                               mPartWaiting.put(
                                                                                       c.getConversationID(),
                                                                                       c);
                                                                           }
                                                                           mPartRefreshing.clear();
                                                                       });
            }, 500);
        }
        // While a full refresh is syncing, the task is built but not scheduled. Queued
        // conversations wait until the full refresh calls this method again when it ends.
        if (mState == STATE_SYNCING) {
            return;
        }
        mPartTask.schedule();
    }

    /**
     * Drops queued and in-flight partial work. It is called when a full refresh starts and on
     * logout.
     */
    private void cancelRefreshPart() {
        if (mPartDisposable != null) {
            mPartDisposable.dispose();
            mPartDisposable = null;
        }
        mPartWaiting.clear();
        mPartRefreshing.clear();
    }

    /**
     * Splits conversations into kept and expired, returned as (valid, expired), and starts an SDK
     * delete for each expired one, so every call has that side effect. Group conversations are
     * always kept. A C2C conversation expires when it has a last message, the message is at least
     * ConversationETh hours old, and its intimacy is known and not above the server's intimacy
     * limit. An unknown intimacy always keeps the conversation.
     */
    private Pair<List<MoLiaoConversation>, List<MoLiaoConversation>> filterExpiredConversations(
            List<MoLiaoConversation> conversations) {
        // Empty input returns the same list without reading the server time or config.
        if (conversations.isEmpty()) {
            return new Pair<>(conversations,
                    Collections.emptyList());
        }
        List<MoLiaoConversation> valids = new LinkedList<>();
        List<MoLiaoConversation> expired = new LinkedList<>();
        long serverTime = CommonRepository.getInstance()
                                          .getServerTime();
        // ConversationETh is in hours. For example, 24 gives 24 × 60 × 60 × 1000 = 86,400,000 ms.
        // The 60L makes the product long even if the configured value is an int.
        long expireTime = CommonRepository.getInstance()
                                          .getServerConfigFromLocal()
                                          .getData()
                                          .getConversationETh() * 60L * 60 * 1000;
        double intimacyLimit = CommonRepository.getInstance()
                                               .getServerConfigFromLocal()
                                               .getData()
                                               .getIntimacyLimit();
        for (MoLiaoConversation c : conversations) {
            if (c.getC2c() == null) {
                valids.add(c);
                continue;
            }
            V2TIMMessage lastMessage = c.getLastMessage();
            // Message timestamps are seconds, so they are multiplied by 1000. Example: a last
            // message at 1,000,000 s is 1,000,000,000 ms. With serverTime 1,086,400,000 and a
            // 24-hour limit, the age is exactly 86,400,000, which is >= the limit, so the chat
            // expires if its intimacy is known and at most the limit.
            if (lastMessage != null && serverTime - (lastMessage.getTimestamp() * 1000L) >=
                                       expireTime && c.getC2c()
                                                      .getIntimacy() != null &&
                !(c.getC2c()
                   .getIntimacy() > intimacyLimit)) {
                expired.add(c);
                mDisposable.add(deleteConversationByIMConversationId(c.getConversationId()).subscribe(
                        Functions.emptyConsumer(),
                        e -> android.util.Log.e(TAG,
                                "deleteConversationByIMConversationId exception",
                                e)));
                continue;
            }
            valids.add(c);
        }
        return new Pair<>(valids, expired);
    }

    /**
     * Gathers what convertConversations needs: the C2C conversations with their numeric user IDs,
     * and the self family's group conversation if the input holds it. Family detail from
     * MoLiaoRepository and the SDK group info are fetched in parallel only when the self user has
     * a family and either the family conversation is in the input or this is a full refresh. A
     * full refresh therefore lists the family even without an SDK conversation for it. Either
     * fetch failing fails the returned Single.
     */
    private Single<ConversationPrepareInfo> prepareConversationInfo(List<V2TIMConversation>
                                                                            v2TIMConversations,
                                                                    boolean isFromRefreshAll) {
        Long myFamilyId = SelfRepository.getInstance()
                                        .getSelfFamilyIdFromLocal();
        List<V2TIMConversation> c2cConversations = new ArrayList<>();
        List<Long> uids = new ArrayList<>();
        V2TIMConversation groupConversation = null;
        // Only Public groups are considered, and only the one whose numeric ID equals the self
        // family ID is kept. Other groups are left out of the prepared data, so they never appear
        // in the lists.
        for (V2TIMConversation c : v2TIMConversations) {
            if (c.getType() == V2TIMConversation.V2TIM_C2C) {
                c2cConversations.add(c);
                uids.add(IDConverterUtil.getUserIdByIMId(c.getUserID()));
            }
            else {
                if (!Objects.equals(c.getGroupType(), "Public")) {
                    continue;
                }
                if (myFamilyId != null &&
                    IDConverterUtil.getGroupIdByIMId(c.getGroupID()) == myFamilyId) {
                    groupConversation = c;
                }
            }
        }
        // Nothing to look up: there are no C2C conversations and no family entry to build. Empty
        // lists are returned so convertConversations can run unchanged.
        if (c2cConversations.isEmpty() &&
            (myFamilyId == null || (groupConversation == null && !isFromRefreshAll))) {
            ConversationPrepareInfo info = new ConversationPrepareInfo();
            info.isFromRefreshAll = isFromRefreshAll;
            info.familyId = myFamilyId;
            info.c2cConversations = Collections.emptyList();
            info.uids = Collections.emptyList();
            return Single.just(info);
        }
        ConversationPrepareInfo info = new ConversationPrepareInfo();
        info.isFromRefreshAll = isFromRefreshAll;
        info.familyId = myFamilyId;
        info.c2cConversations = c2cConversations;
        info.uids = uids;
        // This is the same family condition convertConversations checks. When it fails,
        // familyDetail and timGroupInfo stay null and are never read there.
        if (myFamilyId == null || (groupConversation == null && !isFromRefreshAll)) {
            return Single.just(info);
        }
        info.groupConversation = groupConversation;
        // Only one group ID is requested, so the first group-info result belongs to the family.
        // The zip fills the shared info object once both results arrive.
        return Single.zip(MoLiaoRepository.getInstance()
                                          .getFamilyDetail(myFamilyId),
                getGroupInfosFromIM(Collections.singletonList(IDConverterUtil.getIMIdByGroupId(
                        myFamilyId))).map(list -> list.get(0)), (detail, gisr) -> {
                    info.familyDetail = detail;
                    info.timGroupInfo = gisr;
                    return info;
                });
    }

    /**
     * Turns prepared SDK conversations into MoLiaoConversation entries and returns a three-item
     * list in the order normal, greet, intimacy. Extend, online and intimacy data are read from
     * UserRepository for the C2C user IDs, and each is indexed by user ID. Null entries are
     * skipped, so missing data leaves fields at their defaults. The online and intimacy requests
     * also pass isFromRefreshAll through.
     */
    private List<List<MoLiaoConversation>> convertConversations(ConversationPrepareInfo info) {
        boolean isFromRefreshAll = info.isFromRefreshAll;
        Long myFamilyId = info.familyId;
        List<V2TIMConversation> c2cConversations = info.c2cConversations;
        // A copy, because the family chat's last sender is appended below for the user-info lookup
        // only; the extend, online and intimacy lookups above never see it.
        List<Long> uids = new ArrayList<>(info.uids);
        V2TIMConversation groupConversation = info.groupConversation;
        MoLiaoFamilyDetailBean familyDetail = info.familyDetail;
        V2TIMGroupInfoResult timGroupInfo = info.timGroupInfo;
        // extend user info
        List<TUserExtendInfo> extendInfos =
                UserRepository.getInstance()
                              .getUserExtendInfosNullable(uids);
        Map<Long, TUserExtendInfo> extendInfoMap = new HashMap<>(uids.size());
        for (TUserExtendInfo extendInfo : extendInfos) {
            if (extendInfo == null) {
                continue;
            }
            extendInfoMap.put(extendInfo.getUserId(), extendInfo);
        }
        // user online info
        List<TUserOnlineInfo> onlines =
                UserRepository.getInstance()
                              .getUserOnlineInfosNullable(new HashSet<>(uids),
                                      isFromRefreshAll);
        Map<Long, Boolean> onlineMap = new HashMap<>(onlines.size());
        for (TUserOnlineInfo online : onlines) {
            if (online == null) {
                continue;
            }
            onlineMap.put(online.getUserId(), online.isOnline());
        }
        // user intimacy info
        List<TUserIntimacyInfo> intimacyInfos =
                UserRepository.getInstance()
                              .getUserIntimacyInfosNullable(new HashSet<>(uids),
                                      isFromRefreshAll);
        Map<Long, Double> intimacyMap = new HashMap<>(intimacyInfos.size());
        for (TUserIntimacyInfo intimacyInfo : intimacyInfos) {
            if (intimacyInfo == null) {
                continue;
            }
            intimacyMap.put(intimacyInfo.getUserId(), intimacyInfo.getIntimacy());
        }
        IImSDK imsdk = DataCenter.getInstance()
                                 .getIMSDK();
        // The family chat's last sender is looked up so its display name can prefix the brief. An
        // empty sender is reported. Self messages, messages from "administrator" and not-care
        // messages need no name.
        if (groupConversation != null) {
            V2TIMMessage lastMessage = groupConversation.getLastMessage();
            if (lastMessage != null) {
                if (TextUtils.isEmpty(lastMessage.getSender())) {
                    CentralHub.getService(IErrorHandler.class)
                              .onMessageSenderEmpty(lastMessage);
                }
                else {
                    if (!imsdk.isNotCareMessage(lastMessage) && !lastMessage.isSelf() &&
                        !"administrator".equals(lastMessage.getSender())) {
                        uids.add(IDConverterUtil.getUserIdByIMId(lastMessage.getSender()));
                    }
                }
            }
        }
        // user info
        Map<Long, TUser> userMap = new HashMap<>();
        // A single lookup covers the C2C users and the family sender, and nulls are skipped as
        // above.
        List<TUser> tUsers = UserRepository.getInstance()
                                           .getUserInfosNullable(uids);
        for (TUser u : tUsers) {
            if (u == null) {
                continue;
            }
            userMap.put(u.getUserId(), u);
        }
        // conversation
        List<MoLiaoConversation> convertedNormalCs = new LinkedList<>();
        List<MoLiaoConversation> convertedGreetCs = new LinkedList<>();
        List<MoLiaoConversation> convertedIntimacyCs = new LinkedList<>();
        TUser selfTUser = SelfRepository.getInstance()
                                        .getSelfUserInfoFromLocal();
        for (V2TIMConversation imc : c2cConversations) {
            // A C2C conversation whose last message is a not-care message is left out of every
            // list, and that message is deleted from local storage.
            if (imc.getLastMessage() != null && imsdk.isNotCareMessage(imc.getLastMessage())) {
                imsdk.deleteMessageFromLocalStorage(imc.getLastMessage(),
                        null);
                continue;
            }
            MoLiaoConversation moLiaoConversation = new MoLiaoConversation();
            moLiaoConversation.setConversationId(imc.getConversationID());
            long uid = IDConverterUtil.getUserIdByIMId(imc.getUserID());
            TUser u = userMap.get(uid);
            // An unknown user gets an object from TUser.newInstance, so the entry still carries
            // the user ID. A later user-info cache event that includes this user replaces it
            // through checkConversationsUserInfo.
            if (u == null) {
                u = TUser.newInstance(uid);
            }
            MoLiaoConversation.C2CConversation c2CConversation =
                    new MoLiaoConversation.C2CConversation();
            c2CConversation.setUser(u);
            TUserExtendInfo extendInfo = extendInfoMap.get(uid);
            if (extendInfo != null) {
                c2CConversation.setLocation(extendInfo.getCity());
            }
            Boolean online = onlineMap.get(uid);
            // An unknown online state counts as offline. Intimacy may stay null, which matters for
            // the greet and expiry checks.
            c2CConversation.setOnline(online != null && online);
            c2CConversation.setIntimacy(intimacyMap.get(uid));
            moLiaoConversation.setC2c(c2CConversation);
            // Unread count, mute and pin come straight from the SDK conversation.
            moLiaoConversation.setUnreadNum(imc.getUnreadCount());
            moLiaoConversation.setMute(imc.getRecvOpt() ==
                                       V2TIMMessage.V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE);
            moLiaoConversation.setTop(imc.isPinned());
            V2TIMMessage lastMessage = imc.getLastMessage();
            moLiaoConversation.setLastMessage(lastMessage);
            if (lastMessage != null) {
                // SDK timestamps are seconds. Times held here are milliseconds, the same unit the
                // expiry check and sorting use.
                moLiaoConversation.setTime(lastMessage.getTimestamp() * 1000L);
                moLiaoConversation.setBrief(imsdk.resolveMessageBrief(lastMessage));
                // A conversation is greet only when self gender is 0, intimacy is known and not
                // above 0, and the last message is a greet message; otherwise it is normal.
                // Example: intimacy 0.0 with a greet last message goes to greet, and intimacy null
                // goes to normal.
                if (selfTUser != null && selfTUser.getGender() ==
                                         0 && c2CConversation.getIntimacy() !=
                                                              null &&
                    !(c2CConversation.getIntimacy() > 0) && imsdk.isGreetMessage(lastMessage)) {
                    convertedGreetCs.add(moLiaoConversation);
                }
                else {
                    convertedNormalCs.add(moLiaoConversation);
                }
            }
            else {
                // A conversation without a last message has no time or brief and is always normal.
                convertedNormalCs.add(moLiaoConversation);
            }
            // Intimacy above 0 adds an independent copy to the intimacy list. Greet needs intimacy
            // not above 0, so such a conversation is never greet, and the copy always pairs with a
            // normal entry.
            if (c2CConversation.getIntimacy() != null && c2CConversation.getIntimacy() > 0) {
                convertedIntimacyCs.add(new MoLiaoConversation(moLiaoConversation));
            }
        }
        // The family entry is built when there is a family and either the SDK has its conversation
        // or this is a full refresh. In a full refresh without an SDK conversation, it gets name,
        // avatar and level but no message, unread count or pin.
        if (myFamilyId != null && (groupConversation != null || isFromRefreshAll)) {
            MoLiaoConversation moLiaoConversation = new MoLiaoConversation();
            moLiaoConversation.setConversationId(IDConverterUtil.getIMConversationIdByGroupId(myFamilyId));
            MoLiaoConversation.GroupConversation groupConversation1 =
                    new MoLiaoConversation.GroupConversation();
            groupConversation1.setGroupId(myFamilyId);
            // familyDetail is set here because prepareConversationInfo fetched it under the same
            // condition.
            groupConversation1.setName(familyDetail.getName());
            groupConversation1.setAvatar(familyDetail.getPortrait());
            groupConversation1.setLevel(familyDetail.getLevel()
                                                    .getLevel());
            moLiaoConversation.setGroup(groupConversation1);
            if (groupConversation != null) {
                // atMine is true when the conversation has any @ info.
                groupConversation1.setAtMine(!groupConversation.getGroupAtInfoList()
                                                               .isEmpty());
                V2TIMMessage lastMessage = groupConversation.getLastMessage();
                moLiaoConversation.setLastMessage(lastMessage);
                if (lastMessage != null) {
                    moLiaoConversation.setTime(lastMessage.getTimestamp() * 1000L);
                    if (!TextUtils.isEmpty(lastMessage.getSender())) {
                        if (imsdk.isNotCareMessage(lastMessage)) {
                            imsdk.deleteMessageFromLocalStorage(lastMessage,
                                    null);
                        }
                        else {
                            CharSequence brief = imsdk.resolveMessageBrief(lastMessage);
                            TUser sender = null;
                            if (!lastMessage.isSelf() &&
                                !"administrator".equals(lastMessage.getSender())) {
                                sender = userMap.get(IDConverterUtil.getUserIdByIMId(lastMessage.getSender()));
                            }
                            if (sender == null ||
                                lastMessage.getStatus() == 6) {
                                moLiaoConversation.setBrief(brief);
                            }
                            else {
                                moLiaoConversation.setBrief(sender.getShowName() + "：" + brief);
                            }
                        }
                    }
                }
                moLiaoConversation.setUnreadNum(groupConversation.getUnreadCount());
                moLiaoConversation.setTop(groupConversation.isPinned());
            }
            // The mute flag is taken only from a group-info result with code 0; otherwise it keeps
            // its default.
            if (timGroupInfo.getResultCode() == 0) {
                moLiaoConversation.setMute(timGroupInfo.getGroupInfo()
                                                       .getRecvOpt() ==
                                           V2TIMMessage.V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE);
            }
            convertedNormalCs.add(moLiaoConversation);
        }
        // Callers read this list by index: 0 normal, 1 greet, 2 intimacy.
        List<List<MoLiaoConversation>> converted = new ArrayList<>(3);
        converted.add(convertedNormalCs);
        converted.add(convertedGreetCs);
        converted.add(convertedIntimacyCs);
        return converted;
    }

    /**
     * Sorts in place and returns the same list. Pinned entries come before unpinned ones, then
     * newer times first, and entries without a time after those with one. Equal times, including
     * two nulls, fall back to ascending conversation ID, so the order does not depend on input
     * order. Example: pinned A at 100, unpinned B at 500 and unpinned C without a time sort as A,
     * B, C.
     */
    private List<MoLiaoConversation> sortConversations(List<MoLiaoConversation> conversations) {
        Collections.sort(conversations, (c1, c2) -> {
            if (c1.isTop() == c2.isTop()) {
                if (Objects.equals(c2.getTime(), c1.getTime())) {
                    return c1.getConversationId()
                             .compareTo(c2.getConversationId());
                }
                if (c1.getTime() == null) {
                    return 1;
                }
                else if (c2.getTime() == null) {
                    return -1;
                }
                else {
                    // Objects.equals above already handled equal boxed times. Here both are
                    // non-null and different, so the larger time sorts first.
                    return c1.getTime() < c2.getTime() ? 1 : -1;
                }
            }
            return !c1.isTop() ? 1 : -1;
        });

        return conversations;
    }

    /**
     * Fetches every conversation in one call, starting at 0 with Integer.MAX_VALUE as the count.
     * Entries with an empty user or group ID are removed and reported to IErrorHandler. The loop
     * walks from the end so removals do not shift indexes not yet visited. The result is a new
     * list, separate from the SDK's.
     */
    private Single<List<V2TIMConversation>> getConversationListFromIM() {
        return Single.<List<V2TIMConversation>>create(emitter -> V2TIMManager.getConversationManager()
                                                    .getConversationList(0, Integer.MAX_VALUE,
                                                            new V2TIMValueCallback<V2TIMConversationResult>() {
                                                                @Override
                                                                public void onSuccess(V2TIMConversationResult
                                                                                              v2TIMConversationResult) {
                                                                    List<V2TIMConversation> conversations =
                                                                            new ArrayList<>(
                                                                                    v2TIMConversationResult.getConversationList());
                                                                    IErrorHandler service =
                                                                            CentralHub.getService(
                                                                                    IErrorHandler.class);
                                                                    for (int i =
                                                                         conversations.size() -
                                                                         1; i >= 0; i--) {
                                                                        V2TIMConversation c =
                                                                                conversations.get(i);
                                                                        if (c.getType() ==
                                                                            V2TIMConversation.V2TIM_C2C) {
                                                                            if (TextUtils.isEmpty(
                                                                                    c.getUserID())) {
                                                                                conversations.remove(i);
                                                                                service.onC2CConversationUserIdEmpty(
                                                                                        c);
                                                                            }
                                                                        }
                                                                        else {
                                                                            if (TextUtils.isEmpty(
                                                                                    c.getGroupID())) {
                                                                                conversations.remove(i);
                                                                                service.onGroupConversationGroupIdEmpty(
                                                                                        c);
                                                                            }
                                                                        }
                                                                    }
                                                                    emitter.onSuccess(
                                                                            conversations);
                                                                }

                                                                @Override
                                                                public void onError(int code,
                                                                                    String desc) {
                                                                    emitter.onError(
                                                                            new ApiException(
                                                                                    1,
                                                                                    desc));
                                                                }
                                                            }))
                     .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Wraps the SDK group-info query and passes the per-group results on unchanged, so callers
     * read each entry's result code or group info themselves.
     */
    private Single<List<V2TIMGroupInfoResult>> getGroupInfosFromIM(List<String> imGids) {
        return Single.<List<V2TIMGroupInfoResult>>create(emitter -> V2TIMManager.getGroupManager()
                                                                                .getGroupsInfo(imGids,
                                                                                        new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
                                                                                            @Override
                                                                                            public void onSuccess(
                                                                                                    List<V2TIMGroupInfoResult> list) {
                                                                                                emitter.onSuccess(
                                                                                                        list);
                                                                                            }

                                                                                            @Override
                                                                                            public void onError(
                                                                                                    int code,
                                                                                                    String desc) {
                                                                                                emitter.onError(
                                                                                                        new ApiException(
                                                                                                                1,
                                                                                                                desc));
                                                                                            }
                                                                                        }))
                     .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Marks a C2C chat read through the app's IImSDK wrapper rather than the SDK manager directly.
     * Errors use ApiException code 1.
     */
    private Single<Boolean> markIMC2CMessagesAsRead(String imId) {
        return Single.<Boolean>create(emitter -> DataCenter.getInstance()
                                                           .getIMSDK()
                                                           .markC2CMessageAsRead(imId,
                                                                   new V2TIMCallback() {
                                                                       @Override
                                                                       public void onSuccess() {
                                                                           emitter.onSuccess(
                                                                                   true);
                                                                       }

                                                                       @Override
                                                                       public void onError(int code,
                                                                                           String desc) {
                                                                           emitter.onError(new ApiException(
                                                                                   1,
                                                                                   desc));
                                                                       }
                                                                   }))
                     .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Group counterpart of markIMC2CMessagesAsRead.
     */
    private Single<Boolean> markIMGroupMessagesAsRead(String imGroupId) {
        return Single.<Boolean>create(emitter -> DataCenter.getInstance()
                                                           .getIMSDK()
                                                           .markGroupMessageAsRead(imGroupId,
                                                                   new V2TIMCallback() {
                                                                       @Override
                                                                       public void onSuccess() {
                                                                           emitter.onSuccess(
                                                                                   true);
                                                                       }

                                                                       @Override
                                                                       public void onError(int code,
                                                                                           String desc) {
                                                                           emitter.onError(new ApiException(
                                                                                   1,
                                                                                   desc));
                                                                       }
                                                                   }))
                     .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits true at once when the SDK already lists a C2C conversation with this user ID;
     * otherwise it creates one. The whole conversation list is fetched for this check.
     */
    private Single<Boolean> createC2CConversationIfNotExist(long uid) {
        return getConversationListFromIM().observeOn(AndroidSchedulers.mainThread())
                                          .flatMap(list -> {
                                              boolean exist = false;
                                              for (V2TIMConversation c : list) {
                                                  if (c.getType() != V2TIMConversation.V2TIM_C2C) {
                                                      continue;
                                                  }
                                                  if (IDConverterUtil.getUserIdByIMId(c.getUserID()) !=
                                                      uid) {
                                                      continue;
                                                  }
                                                  exist = true;
                                                  break;
                                              }
                                              if (exist) {
                                                  return Single.just(true);
                                              }
                                              return createC2CConversation(uid);
                                          });
    }

    /**
     * Group counterpart of createC2CConversationIfNotExist. Only Public group conversations count
     * as existing.
     */
    private Single<Boolean> createGroupConversationIfNotExist(long gid) {
        return getConversationListFromIM().observeOn(AndroidSchedulers.mainThread())
                                          .flatMap(list -> {
                                              boolean exist = false;
                                              for (V2TIMConversation c : list) {
                                                  if (c.getType() != V2TIMConversation.V2TIM_GROUP) {
                                                      continue;
                                                  }
                                                  if (!Objects.equals(c.getGroupType(),
                                                          "Public")) {
                                                      continue;
                                                  }
                                                  if (IDConverterUtil.getGroupIdByIMId(c.getGroupID()) !=
                                                      gid) {
                                                      continue;
                                                  }
                                                  exist = true;
                                                  break;
                                              }
                                              if (exist) {
                                                  return Single.just(true);
                                              }
                                              return createGroupConversation(gid);
                                          });
    }

    /**
     * Gets the SDK to hold a conversation with the user. It inserts a custom message built from
     * MoLiaoIMUnusedNotify, as Gson JSON bytes, into local storage with self as sender, then
     * deletes that message. The Single succeeds only after both steps. Without a local self user
     * it fails at once with the localized failure text.
     */
    private Single<Boolean> createC2CConversation(long uid) {
        return Single.<Boolean>create(emitter -> {
            TUser selfUser = SelfRepository.getInstance()
                                           .getSelfUserInfoFromLocal();
            if (selfUser == null) {
                emitter.onError(new ApiException(1,
                        Utils.getApp()
                             .getString(R.string.datacenter_http_code_failed)));
                return;
            }
            MoLiaoIMUnusedNotify notifyMsg = new MoLiaoIMUnusedNotify().init();
            Gson gson = new Gson();
            String notifyMsgJson = gson.toJson(notifyMsg);
            V2TIMMessage imMsg =
                    V2TIMManager.getMessageManager()
                                .createCustomMessage(notifyMsgJson.getBytes());
            String sendIMId = IDConverterUtil.getIMIdByUserId(selfUser.getUserId());
            IImSDK imSDK = DataCenter.getInstance()
                                     .getIMSDK();
            imSDK.insertC2CMessageToLocalStorage(imMsg,
                    IDConverterUtil.getIMIdByUserId(uid),
                    sendIMId,
                    new V2TIMValueCallback<V2TIMMessage>() {
                        @Override
                        public void onSuccess(V2TIMMessage message) {
                            imSDK.deleteMessageFromLocalStorage(message,
                                    new V2TIMCallback() {
                                        @Override
                                        public void onSuccess() {
                                            emitter.onSuccess(true);
                                        }

                                        @Override
                                        public void onError(int code, String desc) {
                                            emitter.onError(new ApiException(
                                                    1,
                                                    desc));
                                        }
                                    });
                        }

                        @Override
                        public void onError(int code, String desc) {
                            emitter.onError(new ApiException(1,
                                    desc));
                        }
                    });
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Group counterpart of createC2CConversation, inserting into the group's local storage.
     */
    private Single<Boolean> createGroupConversation(long gid) {
        return Single.<Boolean>create(emitter -> {
            TUser selfUser = SelfRepository.getInstance()
                                           .getSelfUserInfoFromLocal();
            if (selfUser == null) {
                emitter.onError(new ApiException(1,
                        Utils.getApp()
                             .getString(R.string.datacenter_http_code_failed)));
                return;
            }
            MoLiaoIMUnusedNotify notifyMsg = new MoLiaoIMUnusedNotify().init();
            Gson gson = new Gson();
            String notifyMsgJson = gson.toJson(notifyMsg);
            V2TIMMessage imMsg =
                    V2TIMManager.getMessageManager()
                                .createCustomMessage(notifyMsgJson.getBytes());
            String sendIMId = IDConverterUtil.getIMIdByUserId(selfUser.getUserId());
            IImSDK imSDK = DataCenter.getInstance()
                                     .getIMSDK();
            imSDK.insertGroupMessageToLocalStorage(imMsg,
                    IDConverterUtil.getIMIdByGroupId(gid),
                    sendIMId,
                    new V2TIMValueCallback<V2TIMMessage>() {
                        @Override
                        public void onSuccess(V2TIMMessage message) {
                            imSDK.deleteMessageFromLocalStorage(message,
                                    new V2TIMCallback() {
                                        @Override
                                        public void onSuccess() {
                                            emitter.onSuccess(true);
                                        }

                                        @Override
                                        public void onError(int code, String desc) {
                                            emitter.onError(new ApiException(
                                                    1,
                                                    desc));
                                        }
                                    });
                        }

                        @Override
                        public void onError(int code, String desc) {
                            emitter.onError(new ApiException(1,
                                    desc));
                        }
                    });
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Publishes a new normal list: it swaps the reference, rebuilds the ID map, recomputes the
     * unread total and then notifies. The unread callback fires before onConversationChanged.
     * Example: unread counts 3 (muted), 2 and 5 give a total of 7.
     */
    private void setConversations(List<MoLiaoConversation> conversations) {
        mConversations = conversations;
        mConversationMap.clear();
        for (MoLiaoConversation conversation : conversations) {
            mConversationMap.put(conversation.getConversationId(), conversation);
        }
        int totalUnreadCount = 0;
        for (MoLiaoConversation c : conversations) {
            if (!c.isMute()) {
                totalUnreadCount += c.getUnreadNum();
            }
        }
        setTotalUnreadCount(totalUnreadCount);
        if (mListener != null) {
            mListener.onConversationChanged(this, conversations);
        }
    }

    /**
     * Publishes a new greet list and rebuilds its map. Greet conversations do not affect the
     * unread total.
     */
    private void setGreetConversations(List<MoLiaoConversation> conversations) {
        mGreetConversations = conversations;
        mGreetConversationMap.clear();
        for (MoLiaoConversation conversation : conversations) {
            mGreetConversationMap.put(conversation.getConversationId(), conversation);
        }
        if (mListener != null) {
            mListener.onGreetConversationChanged(this, conversations);
        }
    }

    /**
     * Publishes a new intimacy list and rebuilds its map.
     */
    private void setIntimacyConversations(List<MoLiaoConversation> conversations) {
        mIntimacyConversations = conversations;
        mIntimacyConversationMap.clear();
        for (MoLiaoConversation conversation : conversations) {
            mIntimacyConversationMap.put(conversation.getConversationId(), conversation);
        }
        if (mListener != null) {
            mListener.onIntimacyConversationChanged(this, conversations);
        }
    }

    /**
     * Notifies only when the total actually changes, so republishing a list with the same sum
     * sends no unread callback.
     */
    private void setTotalUnreadCount(int totalUnreadCount) {
        if (mTotalUnreadCount == totalUnreadCount) {
            return;
        }
        mTotalUnreadCount = totalUnreadCount;
        if (mListener != null) {
            mListener.onTotalUnreadCountChanged(this, totalUnreadCount);
        }
    }

    /**
     * Applies a confirmed pin change to every list that holds the conversation. Only lists where
     * the flag actually changes are republished.
     */
    private void onConversationTopChanged(String conversationId, boolean top) {
        List<MoLiaoConversation> result =
                checkConversationTop(conversationId, top, mConversations);
        if (result != null) {
            setConversations(result);
        }
        result = checkConversationTop(conversationId, top, mGreetConversations);
        if (result != null) {
            setGreetConversations(result);
        }
        result = checkConversationTop(conversationId, top, mIntimacyConversations);
        if (result != null) {
            setIntimacyConversations(result);
        }
    }

    /**
     * Returns a re-sorted copy in which the matching entry is replaced by a copy with the new pin
     * flag. Returns null when the ID is absent or the flag already matches. The old entry object
     * stays untouched for anyone still holding the earlier list.
     */
    private List<MoLiaoConversation> checkConversationTop(
            String conversationId, boolean top,
            List<MoLiaoConversation> conversations) {
        for (int i = 0, size = conversations.size(); i < size; ++i) {
            MoLiaoConversation c = conversations.get(i);
            if (!c.getConversationId().equals(conversationId)) {
                continue;
            }
            if (c.isTop() == top) {
                break;
            }
            List<MoLiaoConversation> list = new ArrayList<>(conversations);
            MoLiaoConversation modified = new MoLiaoConversation(c);
            modified.setTop(top);
            list.set(i, modified);
            return sortConversations(list);
        }
        return null;
    }

    /**
     * A new login rebuilds every list from the SDK.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        mDisposable.add(refreshAllConversations().subscribe(
                Functions.emptyConsumer(),
                e -> android.util.Log.e(TAG, "refreshAllConversations exception", e)));
    }

    /**
     * Stops partial and full refreshes, disposes every internal subscription and starts a fresh
     * container for later ones, then empties the lists. Each list is cleared only when it is
     * non-empty, so listeners get no callback for lists that were already empty. Clearing the
     * normal list brings the unread total to 0 through setConversations.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        cancelRefreshPart();
        cancelRefreshAll();
        mDisposable.dispose();
        mDisposable = new CompositeDisposable();
        if (!mConversations.isEmpty()) {
            setConversations(Collections.emptyList());
        }
        if (!mGreetConversations.isEmpty()) {
            setGreetConversations(Collections.emptyList());
        }
        if (!mIntimacyConversations.isEmpty()) {
            setIntimacyConversations(Collections.emptyList());
        }
    }

    /**
     * Applies refreshed user records to all three lists. A later record for the same user ID
     * overwrites an earlier one in the map.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoMemoryCacheChanged(UserInfoMemoryCacheChangedEvent event) {
        List<TUser> list = event.getData();
        Map<Long, TUser> map = new HashMap<>(list.size());
        for (TUser u : list) {
            map.put(u.getUserId(), u);
        }
        List<MoLiaoConversation> result = checkConversationsUserInfo(map, mConversations);
        if (result != null) {
            setConversations(result);
        }
        result = checkConversationsUserInfo(map, mGreetConversations);
        if (result != null) {
            setGreetConversations(result);
        }
        result = checkConversationsUserInfo(map, mIntimacyConversations);
        if (result != null) {
            setIntimacyConversations(result);
        }
    }

    /**
     * For C2C entries, the user object is replaced whenever the map has that user, and every match
     * counts as a change. For group entries, the brief is rebuilt when the last message's sender
     * is in the map, using the same name-prefix rule as convertConversations. Returns a new list,
     * or null when nothing matched so the caller skips republishing.
     */
    private List<MoLiaoConversation> checkConversationsUserInfo(
            Map<Long, TUser> map,
            List<MoLiaoConversation> conversations) {
        IImSDK imsdk = DataCenter.getInstance()
                                 .getIMSDK();
        List<MoLiaoConversation> list = new ArrayList<>(conversations);
        boolean flag = false;
        for (int i = 0, size = list.size(); i < size; ++i) {
            MoLiaoConversation c = list.get(i);
            if (c.getC2c() != null) {
                TUser u = map.get(c.getC2c()
                                   .getUser()
                                   .getUserId());
                if (u == null) {
                    continue;
                }
                MoLiaoConversation modified = new MoLiaoConversation(c);
                modified.getC2c()
                        .setUser(u);
                list.set(i, modified);
            }
            else {
                V2TIMMessage msg = c.getLastMessage();
                if (msg == null || msg.isSelf() || TextUtils.isEmpty(msg.getSender()) ||
                    "administrator".equals(msg.getSender())) {
                    continue;
                }
                TUser u = map.get(IDConverterUtil.getUserIdByIMId(msg.getSender()));
                if (u == null) {
                    continue;
                }
                MoLiaoConversation modified = new MoLiaoConversation(c);
                if (msg.getStatus() == 6) {
                    modified.setBrief(imsdk.resolveMessageBrief(msg));
                }
                else {
                    modified.setBrief(u.getShowName() + "：" + imsdk.resolveMessageBrief(msg));
                }
                list.set(i, modified);
            }
            flag = true;
        }
        return flag ? list : null;
    }

    /**
     * Updates the city shown for C2C users from their extended info in all three lists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserExtendInfoMemoryCacheChanged(UserExtendInfoMemoryCacheChangedEvent event) {
        List<TUserExtendInfo> list = event.getData();
        Map<Long, TUserExtendInfo> map = new HashMap<>(list.size());
        for (TUserExtendInfo u : list) {
            map.put(u.getUserId(), u);
        }
        List<MoLiaoConversation> result = checkConversationsUserExtendInfo(map, mConversations);
        if (result != null) {
            setConversations(result);
        }
        result = checkConversationsUserExtendInfo(map, mGreetConversations);
        if (result != null) {
            setGreetConversations(result);
        }
        result = checkConversationsUserExtendInfo(map, mIntimacyConversations);
        if (result != null) {
            setIntimacyConversations(result);
        }
    }

    /**
     * Only entries whose city actually differs are copied and replaced. Returns null when none
     * differ.
     */
    private List<MoLiaoConversation> checkConversationsUserExtendInfo(
            Map<Long, TUserExtendInfo> map,
            List<MoLiaoConversation> conversations) {
        List<MoLiaoConversation> list = new ArrayList<>(conversations);
        boolean flag = false;
        for (int i = 0, size = list.size(); i < size; ++i) {
            MoLiaoConversation c = list.get(i);
            if (c.getC2c() == null) {
                continue;
            }
            TUserExtendInfo u = map.get(c.getC2c()
                                         .getUser()
                                         .getUserId());
            if (u == null) {
                continue;
            }
            if (Objects.equals(c.getC2c()
                                .getLocation(), u.getCity())) {
                continue;
            }
            MoLiaoConversation modified = new MoLiaoConversation(c);
            modified.getC2c()
                    .setLocation(u.getCity());
            list.set(i, modified);
            flag = true;
        }
        return flag ? list : null;
    }

    /**
     * Updates the online flag of C2C users in all three lists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserOnlineInfoMemoryCacheChanged(UserOnlineInfoMemoryCacheChangedEvent event) {
        List<TUserOnlineInfo> list = event.getData();
        Map<Long, TUserOnlineInfo> map = new HashMap<>(list.size());
        for (TUserOnlineInfo u : list) {
            map.put(u.getUserId(), u);
        }
        List<MoLiaoConversation> result = checkConversationsUserOnlineInfo(map, mConversations);
        if (result != null) {
            setConversations(result);
        }
        result = checkConversationsUserOnlineInfo(map, mGreetConversations);
        if (result != null) {
            setGreetConversations(result);
        }
        result = checkConversationsUserOnlineInfo(map, mIntimacyConversations);
        if (result != null) {
            setIntimacyConversations(result);
        }
    }

    /**
     * Only entries whose online flag differs are copied and replaced. Returns null when none
     * differ.
     */
    private List<MoLiaoConversation> checkConversationsUserOnlineInfo(
            Map<Long, TUserOnlineInfo> map,
            List<MoLiaoConversation> conversations) {
        List<MoLiaoConversation> list = new ArrayList<>(conversations);
        boolean flag = false;
        for (int i = 0, size = list.size(); i < size; ++i) {
            MoLiaoConversation c = list.get(i);
            if (c.getC2c() == null) {
                continue;
            }
            TUserOnlineInfo u = map.get(c.getC2c()
                                         .getUser()
                                         .getUserId());
            if (u == null) {
                continue;
            }
            if (c.getC2c()
                 .isOnline() == u.isOnline()) {
                continue;
            }
            MoLiaoConversation modified = new MoLiaoConversation(c);
            modified.getC2c()
                    .setOnline(u.isOnline());
            list.set(i, modified);
            flag = true;
        }
        return flag ? list : null;
    }

    /**
     * Applies intimacy changes, which can move C2C conversations between the normal and greet
     * lists. Both lists are checked first, and each result pairs the updated list with the
     * conversations that must move to the other list. Moved ones are appended to the other side,
     * which is a fresh copy of the current list when that side had no changes. The intimacy list
     * is then rebuilt from the normal list's entries with intimacy above 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserIntimacyInfoMemoryCacheChanged(UserIntimacyInfoMemoryCacheChangedEvent
                                                             event) {
        List<TUserIntimacyInfo> list = event.getData();
        Map<Long, TUserIntimacyInfo> map = new HashMap<>(list.size());
        for (TUserIntimacyInfo u : list) {
            map.put(u.getUserId(), u);
        }
        Pair<List<MoLiaoConversation>, List<MoLiaoConversation>> normalPair =
                checkConversationsUserIntimacyInfo(map);
        Pair<List<MoLiaoConversation>, List<MoLiaoConversation>> greetPair =
                checkGreetConversationsUserIntimacyInfo(map);
        if (normalPair == null && greetPair == null) {
            return;
        }
        List<MoLiaoConversation> normalList;
        List<MoLiaoConversation> greetList;
        // Example: only greet entries changed and one no longer qualifies. The greet list becomes
        // greetPair.first, and that entry is appended to a copy of the current normal list.
        if (normalPair == null) {
            greetList = greetPair.first;
            normalList = null;
            if (!greetPair.second.isEmpty()) {
                normalList = new ArrayList<>(mConversations);
                normalList.addAll(greetPair.second);
            }
        }
        else {
            normalList = normalPair.first;
            if (greetPair == null) {
                greetList = null;
                if (!normalPair.second.isEmpty()) {
                    greetList = new ArrayList<>(mGreetConversations);
                    greetList.addAll(normalPair.second);
                }
            }
            else {
                greetList = greetPair.first;
                if (!normalPair.second.isEmpty()) {
                    greetList.addAll(normalPair.second);
                }
                if (!greetPair.second.isEmpty()) {
                    normalList.addAll(greetPair.second);
                }
            }
        }
        // Intimacy copies are rebuilt from scratch rather than patched, since the normal list
        // holds the current intimacy values.
        List<MoLiaoConversation> intimacyList = new LinkedList<>();
        if (normalList != null) {
            setConversations(sortConversations(normalList));
            for (MoLiaoConversation c : normalList) {
                if (c.getC2c() == null) {
                    continue;
                }
                if (c.getC2c()
                     .getIntimacy() == null || !(c.getC2c()
                                                   .getIntimacy() > 0)) {
                    continue;
                }
                intimacyList.add(new MoLiaoConversation(c));
            }
        }
        if (greetList != null) {
            setGreetConversations(sortConversations(greetList));
        }
        // An empty result replaces the intimacy list only when the current one is non-empty, which
        // avoids a callback for an unchanged empty list.
        if (intimacyList.isEmpty()) {
            if (!mIntimacyConversations.isEmpty()) {
                setIntimacyConversations(intimacyList);
            }
        }
        else {
            setIntimacyConversations(intimacyList);
        }
    }

    /**
     * Walks a copy of the normal list from the end, so remove(i) does not shift entries still to
     * be visited. An entry with a new intimacy, or none before, is copied. If it now qualifies as
     * greet (self gender 0, a greet last message, intimacy exactly 0), it is removed and collected
     * to move; otherwise it is replaced in place. Both outputs pass through
     * filterExpiredConversations, which also starts SDK deletes. Null means no entry changed.
     */
    private Pair<List<MoLiaoConversation>, List<MoLiaoConversation>> checkConversationsUserIntimacyInfo(
            Map<Long, TUserIntimacyInfo> map) {
        TUser selfTUser = SelfRepository.getInstance()
                                        .getSelfUserInfoFromLocal();
        IImSDK imsdk = DataCenter.getInstance()
                                 .getIMSDK();
        List<MoLiaoConversation> list = new ArrayList<>(mConversations);
        List<MoLiaoConversation> stillGreetList = new LinkedList<>();
        boolean flag = false;
        for (int i = list.size() - 1; i >= 0; i--) {
            MoLiaoConversation c = list.get(i);
            if (c.getC2c() == null) {
                continue;
            }
            TUserIntimacyInfo u = map.get(c.getC2c()
                                           .getUser()
                                           .getUserId());
            if (u == null) {
                continue;
            }
            // A stored null intimacy never matches, so the first known value always counts as a
            // change.
            if (c.getC2c()
                 .getIntimacy() != null && c.getC2c()
                                            .getIntimacy() == u.getIntimacy()) {
                continue;
            }
            MoLiaoConversation modified = new MoLiaoConversation(c);
            modified.getC2c()
                    .setIntimacy(u.getIntimacy());
            if (selfTUser != null && selfTUser.getGender() ==
                                     0 && modified.getLastMessage() != null &&
                imsdk.isGreetMessage(modified.getLastMessage()) && modified.getC2c()
                                                                           .getIntimacy() !=
                                                                    null &&
                modified.getC2c()
                        .getIntimacy() == 0) {
                list.remove(i);
                stillGreetList.add(modified);
            }
            else {
                list.set(i, modified);
            }
            flag = true;
        }
        return flag ? new Pair<>(filterExpiredConversations(list).first,
                filterExpiredConversations(stillGreetList).first) : null;
    }

    /**
     * Mirror of the normal-list check. A greet entry stays while it still qualifies as greet, and
     * otherwise is collected to move to the normal list. Example: a greet chat whose intimacy
     * rises from 0 to 3.5 fails the test and moves.
     */
    private Pair<List<MoLiaoConversation>, List<MoLiaoConversation>> checkGreetConversationsUserIntimacyInfo(
            Map<Long, TUserIntimacyInfo> map) {
        TUser selfTUser = SelfRepository.getInstance()
                                        .getSelfUserInfoFromLocal();
        IImSDK imsdk = DataCenter.getInstance()
                                 .getIMSDK();
        List<MoLiaoConversation> list = new ArrayList<>(mGreetConversations);
        List<MoLiaoConversation> stillNoGreetList = new LinkedList<>();
        boolean flag = false;
        for (int i = list.size() - 1; i >= 0; i--) {
            MoLiaoConversation c = list.get(i);
            if (c.getC2c() == null) {
                continue;
            }
            TUserIntimacyInfo u = map.get(c.getC2c()
                                           .getUser()
                                           .getUserId());
            if (u == null) {
                continue;
            }
            if (c.getC2c()
                 .getIntimacy() != null && c.getC2c()
                                            .getIntimacy() == u.getIntimacy()) {
                continue;
            }
            MoLiaoConversation modified = new MoLiaoConversation(c);
            modified.getC2c()
                    .setIntimacy(u.getIntimacy());
            if (selfTUser != null && selfTUser.getGender() ==
                                     0 && modified.getLastMessage() != null &&
                imsdk.isGreetMessage(modified.getLastMessage()) && modified.getC2c()
                                                                           .getIntimacy() !=
                                                                    null &&
                modified.getC2c()
                        .getIntimacy() == 0) {
                list.set(i, modified);
            }
            else {
                list.remove(i);
                stillNoGreetList.add(modified);
            }
            flag = true;
        }
        return flag ? new Pair<>(filterExpiredConversations(list).first,
                filterExpiredConversations(stillNoGreetList).first) : null;
    }

    /**
     * Updates the family name and avatar in the normal list, the only list that holds group
     * conversations. The level and other fields are kept.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoFamilyInfoChanged(MoLiaoFamilyInfoChangedEvent event) {
        List<BaseInfoBean.FamilyBean> list = event.getData();
        Map<Long, BaseInfoBean.FamilyBean> map = new HashMap<>(list.size());
        for (BaseInfoBean.FamilyBean u : list) {
            map.put(u.getId(), u);
        }
        List<MoLiaoConversation> conversations = new ArrayList<>(mConversations);
        boolean flag = false;
        for (int i = 0, size = conversations.size(); i < size; ++i) {
            MoLiaoConversation c = conversations.get(i);
            if (c.getGroup() == null) {
                continue;
            }
            BaseInfoBean.FamilyBean u = map.get(c.getGroup()
                                                 .getGroupId());
            if (u == null) {
                continue;
            }
            MoLiaoConversation modified = new MoLiaoConversation(c);
            modified.getGroup()
                    .setName(u.getName());
            modified.getGroup()
                    .setAvatar(u.getPortrait());
            conversations.set(i, modified);
            flag = true;
        }
        if (flag) {
            setConversations(conversations);
        }
    }

    /**
     * Carries prepareConversationInfo's results to convertConversations. familyDetail and
     * timGroupInfo are set only when the family entry is to be built. groupConversation is null
     * when the SDK data held no family conversation.
     */
    private static class ConversationPrepareInfo {
        private boolean isFromRefreshAll;
        private Long familyId;
        private List<V2TIMConversation> c2cConversations;
        private List<Long> uids;
        private V2TIMConversation groupConversation;
        private MoLiaoFamilyDetailBean familyDetail;
        private V2TIMGroupInfoResult timGroupInfo;
    }
}
