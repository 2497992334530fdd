/*
 * Caches intimacy values per user id for five minutes and refreshes missing or stale ones from the
 * server in queued batches. getUserIntimacyInfosNullable answers from the cache and queues ids
 * that are not already queued or in flight. At most one batch of up to 100 ids is pending at a
 * time. Success caches the results and starts the next batch, while failure puts the batch back at
 * the end of the queue and retries after a growing delay. handleIntimacy is the shared path that
 * turns server responses and MQTT level-up notifications into cache entries and change callbacks.
 * Logout resets all of this state.
 */
package com.evdarex.datacenter.manager;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.core.utils.LruCache;
import com.evdarex.datacenter.base.MemoryCleanable;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.Api;
import com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.IntimacyBean;
import com.evdarex.datacenter.manager.beans.TUserIntimacyInfo;
import com.evdarex.datacenter.notify.Constants;
import com.evdarex.datacenter.notify.MoLiaoMQTTIntimacyLevelUpNotify;
import com.evdarex.datacenter.repository.INotifyHandler;
import com.evdarex.datacenter.repository.VerifyRepository;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserIntimacyInfoMemoryCacheManager extends MemoryCleanable implements INotifyHandler {
    //缓存时间，5分
    private static final long TIMEOUT = 1000 * 60 * 5;
    private static final long MAX_COUNT_PER_REQUEST = 100;

    /**
     * Capacity 10000 is the base for clearMemory's ratio.
     */
    private final LruCache<Long, TUserIntimacyInfo> mInfoMap = new LruCache<>(10000, false);
    /**
     * Ids that are queued or in flight, so repeated lookups do not queue them twice. They are
     * released only when their batch succeeds.
     */
    private Set<Long> mUidsHandled = new HashSet<>();
    //正在加载
    private List<Long> mUidsLoading = new LinkedList<>();
    /**
     * FIFO of ids waiting for the next batch.
     */
    private Queue<Long> mUidsWaiting = new LinkedList<>();
    private Disposable mDisposable;
    /**
     * Count of consecutive failures, which sets the delay before the next attempt.
     */
    private int mRetryTime = 0;

    private Listener mListener;

    private static UserIntimacyInfoMemoryCacheManager sInstance;

    private UserIntimacyInfoMemoryCacheManager() {
        super(Utils.getApp());
    }

    public void init() {
        VerifyRepository.getInstance().addNotifyHandler(this);
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public static UserIntimacyInfoMemoryCacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserIntimacyInfoMemoryCacheManager();
        }
        return sInstance;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Gives one slot per id in the set's iteration order. A slot is null when the id is missing or
     * older than TIMEOUT, and the cached value otherwise. forceUpdate also queues fresh ids while
     * still returning their cached value. For example, an entry stamped six minutes ago yields
     * null and is queued unless it is already handled.
     */
    public List<TUserIntimacyInfo> getUserIntimacyInfosNullable(Set<Long> userIds, boolean forceUpdate) {
        if (userIds.isEmpty()) {
            return Collections.emptyList();
        }
        List<TUserIntimacyInfo> infos = new ArrayList<>(userIds.size());
        long now = System.currentTimeMillis();
        List<Long> needLoadUserIds = new ArrayList<>();
        for (Long userId : userIds) {
            TUserIntimacyInfo info = mInfoMap.get(userId);
            if (info == null) {
                infos.add(null);
                if (!mUidsHandled.contains(userId)) {
                    needLoadUserIds.add(userId);
                }
            } else if ((now - info.getTime()) > TIMEOUT) {
                infos.add(null);
                if (!mUidsHandled.contains(userId)) {
                    needLoadUserIds.add(userId);
                }
                // Removing the expired entry makes later calls see it as missing too.
                mInfoMap.remove(userId);
            } else {
                infos.add(info);
                if (forceUpdate) {
                    if (!mUidsHandled.contains(userId)) {
                        needLoadUserIds.add(userId);
                    }
                }
            }
        }
        if (!needLoadUserIds.isEmpty()) {
            addUidsWaiting(needLoadUserIds);
        }
        return infos;
    }

    /**
     * Fetches directly, bypassing the queue, but still passes the response through handleIntimacy,
     * so the cache and listener are updated as well.
     */
    public Single<List<TUserIntimacyInfo>> getUserIntimacyInfosFromServer(List<Long> userIds) {
        return Api.intimacy(userIds)
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::handleIntimacy);
    }

    /**
     * Marking the ids as handled here stops repeat calls from requeuing them before checkLoad
     * runs.
     */
    private void addUidsWaiting(List<Long> userIds) {
        mUidsWaiting.addAll(userIds);
        mUidsHandled.addAll(userIds);
        checkLoad();
    }

    /**
     * Starts a batch only when none is pending and ids are waiting.
     */
    private void checkLoad() {
        if (mUidsLoading.isEmpty() && !mUidsWaiting.isEmpty()) {
            load();
        }
    }

    /**
     * Moves up to 100 ids into the loading list. For example, 250 waiting ids go out as 100, 100
     * and 50, each later batch started from the previous success. The request waits getDelayTime
     * first, and the same mUidsLoading list is passed to the API after that delay.
     */
    private void load() {
        for (int i = 0; i < MAX_COUNT_PER_REQUEST && !mUidsWaiting.isEmpty(); ++i) {
            mUidsLoading.add(mUidsWaiting.remove());
        }
        mDisposable = Single.timer(getDelayTime(mRetryTime), TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(l -> Api.intimacy(mUidsLoading))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // A batch started from the callbacks keeps its own handle.
                    if (mUidsLoading.isEmpty()) {
                        mDisposable = null;
                    }
                })
                .subscribe(bean -> {
                    // Ids become requestable again only after success; during retries they stay
                    // marked as handled.
                    for (Long userId : mUidsLoading) {
                        mUidsHandled.remove(userId);
                    }
                    mUidsLoading.clear();
                    // The cache is updated and the retry count reset before checkLoad can start
                    // the next batch.
                    handleIntimacy(bean);
                    mRetryTime = 0;
                    checkLoad();
                }, e -> {
                    e.printStackTrace();
                    // The failed ids go to the back of the queue, so the next batch may start with
                    // other waiting ids, and the retry count grows.
                    mUidsWaiting.addAll(mUidsLoading);
                    mUidsLoading.clear();
                    mRetryTime++;
                    checkLoad();
                });
    }

    /**
     * Stamps every entry with the current time and caches all of them, which also refreshes
     * timestamps for unchanged values. Only entries that are new or whose intimacy value differs
     * are reported to the listener. The returned list follows the response order.
     */
    private List<TUserIntimacyInfo> handleIntimacy(IntimacyBean bean) {
        List<TUserIntimacyInfo> infos = new ArrayList<>(bean.getUsers().length);
        long now = System.currentTimeMillis();

        List<TUserIntimacyInfo> changedInfos = new LinkedList<>();
        for (IntimacyBean.UserBean user : bean.getUsers()) {
            TUserIntimacyInfo info = new TUserIntimacyInfo();
            info.setUserId(user.getUserId());
            info.setTime(now);
            info.setIntimacy(user.getIntimacy());
            TUserIntimacyInfo oldInfo = mInfoMap.get(user.getUserId());
            if (oldInfo == null || oldInfo.getIntimacy() != info.getIntimacy()) {
                changedInfos.add(info);
            }
            mInfoMap.put(user.getUserId(), info);
            infos.add(info);
        }
        if (!changedInfos.isEmpty()) {
            if (mListener != null) {
                mListener.onUserIntimacyInfoChanged(this, changedInfos);
            }
        }
        return infos;
    }

    /**
     * Retry 0 gives 0; retries 1, 2 and 3 give 2000, 4000 and 8000 ms; from retry 6 on, the delay
     * stays at 64000 ms.
     */
    private long getDelayTime(int retryTime) {
        if (retryTime == 0) {
            return 0;
        }
        return Math.min(((long) Math.pow(2, retryTime)), 64) * 1000;
    }

    /**
     * Disposing cancels a pending batch, including one still in its delay, so it cannot write into
     * the cleared state.
     */
    private void clear() {
        mRetryTime = 0;
        mInfoMap.clearMemory();
        mUidsHandled.clear();
        mUidsLoading.clear();
        mUidsWaiting.clear();
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    @Override
    protected void clearMemory(float clearRatio) {
        // With a ratio of 0.5, the target size is 5000 entries.
        mInfoMap.trimToSize((long) (mInfoMap.getMaxSize() * clearRatio));
    }

    @Override
    public void handleNotify(int code, MQTTEvent e) {
        if (code == Constants.TYPE_MO_LIAO_MQTT_INTIMACY_LEVEL_UP) {
            MoLiaoMQTTIntimacyLevelUpNotify notify = new Gson()
                    .fromJson(e.getMessage(), MoLiaoMQTTIntimacyLevelUpNotify.class);
            IntimacyBean.UserBean userBean = new IntimacyBean.UserBean();
            userBean.setUserId(notify.getData().getUserId());
            userBean.setIntimacy(notify.getData().getIntimacy());
            IntimacyBean intimacyBean = new IntimacyBean();
            intimacyBean.setUsers(new IntimacyBean.UserBean[]{userBean});
            // Index 0 exists because the bean holds exactly one user.
            TUserIntimacyInfo info = handleIntimacy(intimacyBean).get(0);
            if (mListener != null) {
                mListener.onUserIntimacyLevelUp(this, info);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent e) {
        clear();
    }

    /**
     * Change callbacks carry only new or changed values, and level-up callbacks carry one entry
     * per notification.
     */
    public interface Listener {
        void onUserIntimacyInfoChanged(UserIntimacyInfoMemoryCacheManager manager, List<TUserIntimacyInfo> infos);

        void onUserIntimacyLevelUp(UserIntimacyInfoMemoryCacheManager manager, TUserIntimacyInfo info);
    }
}
