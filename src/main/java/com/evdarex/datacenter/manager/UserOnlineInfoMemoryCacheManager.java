/*
 * Keeps an in-memory cache of each user's online status, filled in batches from a remote state
 * query. Callers read through getUserOnlineInfosNullable. It returns cached entries, puts null
 * where an entry is missing or older than five minutes, and queues those uids for fetching. Queued
 * uids move into a loading list in batches of up to 100, and the next batch starts only when the
 * current one succeeds or fails. Results overwrite the cache, and the listener receives the
 * entries whose online flag changed. Failed batches are requeued with a growing delay, and a
 * logout event wipes all state and cancels the pending request.
 */
package com.evdarex.datacenter.manager;

import com.blankj.utilcode.util.Utils;
import com.evdarex.core.utils.LruCache;
import com.evdarex.datacenter.base.MemoryCleanable;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.http.modules.base.online.common.Api;
import com.evdarex.datacenter.http.modules.base.online.common.beans.StateBean;
import com.evdarex.datacenter.manager.beans.TUserOnlineInfo;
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

public class UserOnlineInfoMemoryCacheManager extends MemoryCleanable {
    /**
     * Upper bound on how many uids load moves from the waiting queue into a single request.
     */
    private static final long MAX_COUNT_PER_REQUEST = 100;
    /**
     * Age limit in milliseconds (5 × 60 × 1000 = 300000). On read, an entry whose time stamp is
     * older than this is removed and refetched.
     */
    private static final long TIMEOUT = 5 * 60 * 1000;

    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static UserOnlineInfoMemoryCacheManager sInstance;

    /**
     * Handle of the in-flight request. doOnEvent sets it back to null when the request ends, so
     * clear disposes only a live one.
     */
    private Disposable mDisposable;
    private Listener mListener;
    /**
     * Count of consecutive failed requests. It drives getDelayTime and returns to 0 on success or
     * clear.
     */
    private int mRetryTime = 0;

    private final LruCache<Long, TUserOnlineInfo> mInfoMap = new LruCache<>(10000, false);
    /**
     * Every uid that is waiting or loading. A uid in this set is not queued again by reads until
     * its batch succeeds.
     */
    private final Set<Long> mUidsHandled = new HashSet<>();
    /**
     * The current batch. While it is non-empty a request is running, and checkLoad will not start
     * another.
     */
    private final List<Long> mUidsLoading = new LinkedList<>();
    private final Queue<Long> mUidsWaiting = new LinkedList<>();

    private UserOnlineInfoMemoryCacheManager(){
        super(Utils.getApp());
    }

    /**
     * Must be called once so that onLogout receives LogoutEvent from the repository's event bus.
     */
    public void init() {
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public static UserOnlineInfoMemoryCacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserOnlineInfoMemoryCacheManager();
        }
        return sInstance;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Returns one element per uid, in the set's iteration order, with null for missing or stale
     * entries. An empty set returns an empty list and queues nothing.
     */
    public List<TUserOnlineInfo> getUserOnlineInfosNullable(Set<Long> uids, boolean forceUpdate) {
        if (uids.isEmpty()) {
            return Collections.emptyList();
        }
        final List<TUserOnlineInfo> infos = new ArrayList<>(uids.size());
        final long now = System.currentTimeMillis();
        final List<Long> waits = new ArrayList<>();
        for (Long uid : uids) {
            TUserOnlineInfo info = mInfoMap.get(uid);
            if (info == null) {
                infos.add(null);
                if (!mUidsHandled.contains(uid)) {
                    waits.add(uid);
                }
            } else if (now - info.getTime() > TIMEOUT) {
                // Example: an entry stamped six minutes ago is 360000 ms old, which exceeds
                // 300000. It reads as null, is dropped from the cache, and is queued unless
                // already pending.
                infos.add(null);
                if (!mUidsHandled.contains(uid)) {
                    waits.add(uid);
                }
                mInfoMap.remove(uid);
            } else {
                infos.add(info);
                // With forceUpdate a fresh entry is still returned, but its uid is also queued for
                // a refetch.
                if (forceUpdate && !mUidsHandled.contains(uid)) {
                    waits.add(uid);
                }
            }
        }
        if (!waits.isEmpty()) {
            addUidsWaiting(waits);
        }
        return infos;
    }

    /**
     * Uids are marked handled here so that repeated reads before the fetch completes do not queue
     * them twice.
     */
    private void addUidsWaiting(List<Long> uids) {
        mUidsWaiting.addAll(uids);
        mUidsHandled.addAll(uids);
        checkLoad();
    }

    /**
     * Does nothing while a batch is loading, because that batch's callbacks call back here when
     * they finish.
     */
    private void checkLoad() {
        if (mUidsLoading.isEmpty() && !mUidsWaiting.isEmpty()) {
            load();
        }
    }

    /**
     * Moves up to 100 uids into the loading list, waits getDelayTime(mRetryTime), then queries
     * Api.getState and handles the result on the main thread.
     */
    private void load() {
        for (int i = 0; i < MAX_COUNT_PER_REQUEST; ++i) {
            if (mUidsWaiting.isEmpty()) {
                break;
            }
            mUidsLoading.add(mUidsWaiting.remove());
        }

        final long delay = getDelayTime(mRetryTime);
        mDisposable = Single.timer(delay, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(l -> Api.getState(mUidsLoading))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnEvent((result, error) -> mDisposable = null)
                .subscribe(bean -> {
                    // Loaded uids leave the handled set, so a later stale or forced read can queue
                    // them again.
                    for (Long uid : mUidsLoading) {
                        mUidsHandled.remove(uid);
                    }
                    mUidsLoading.clear();
                    if (bean.getOnlines().length > 0) {
                        final long now = System.currentTimeMillis();
                        final List<TUserOnlineInfo> changes = new LinkedList<>();
                        for (StateBean.OnlineBean temp : bean.getOnlines()) {
                            final TUserOnlineInfo info = new TUserOnlineInfo();
                            info.setUserId(temp.getUserId());
                            info.setTime(now);
                            // A user counts as online only when the entry's code is 0 and its
                            // online flag is true.
                            info.setOnline(temp.getCode() == 0 && temp.getOnline());
                            final TUserOnlineInfo oldInfo = mInfoMap.get(temp.getUserId());
                            // Only new users or a flipped flag are reported, but every result
                            // overwrites the cache with a new time stamp.
                            if (oldInfo == null || oldInfo.isOnline() != info.isOnline()) {
                                changes.add(info);
                            }
                            mInfoMap.put(temp.getUserId(), info);
                        }
                        if (!changes.isEmpty() && mListener != null) {
                            mListener.onUserOnlineInfoChanged(this, changes);
                        }
                    }

                    // Success resets the backoff and starts the next waiting batch, if there is
                    // one.
                    mRetryTime = 0;
                    checkLoad();
                }, throwable -> {
                    throwable.printStackTrace();
                    // The failed batch goes to the back of the waiting queue. Its uids stay in the
                    // handled set, so reads do not queue them a second time.
                    mUidsWaiting.addAll(mUidsLoading);
                    mUidsLoading.clear();

                    ++mRetryTime;
                    checkLoad();
                });
    }

    /**
     * The first attempt has no delay. After that the delay is 2^retryTime seconds, capped at 64:
     * retry 1 gives 2000 ms, retry 3 gives 8000 ms, and retry 6 or more gives 64000 ms.
     */
    private long getDelayTime(int retryTime) {
        if (retryTime == 0) {
            return 0;
        }
        return Math.min((long) Math.pow(2, retryTime), 64) * 1000;
    }

    private void clear() {
        mRetryTime = 0;
        mInfoMap.clearMemory();
        mUidsHandled.clear();
        mUidsLoading.clear();
        mUidsWaiting.clear();
        // Disposing stops the pending request's callbacks from running against the cleared state.
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    @Override
    protected void clearMemory(float ratio) {
        // Keeps only a fraction of the cache's capacity. For example, if getMaxSize returns 10000,
        // a ratio of 0.5 trims the cache to 5000 entries.
        mInfoMap.trimToSize((long) (mInfoMap.getMaxSize() * ratio));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        clear();
    }

    /**
     * Called on the main thread, and only with a non-empty list of changed entries.
     */
    public interface Listener {
        void onUserOnlineInfoChanged(UserOnlineInfoMemoryCacheManager manager, List<TUserOnlineInfo> infos);
    }
}
