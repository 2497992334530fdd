/*
 * Keeps an in-memory LRU cache of extended user info keyed by user id and fills it lazily.
 * getUserExtendInfosNullable answers at once from the cache, with null for misses, and starts an
 * asynchronous local-store lookup for the misses. Entries found locally are cached and reported to
 * the listener, and ids still missing are sent to the server, whose result is discarded here.
 * Entries otherwise enter the cache only through the change event. init must be called for change
 * and logout events from the two repository buses to arrive, and clearMemory trims the cache under
 * memory pressure.
 */
package com.evdarex.datacenter.manager;

import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.evdarex.core.utils.LruCache;
import com.evdarex.datacenter.base.MemoryCleanable;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.UserExtendInfoChangedEvent;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VerifyRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserExtendInfoMemoryCacheManager extends MemoryCleanable {

    private static final String TAG = UserExtendInfoMemoryCacheManager.class.getSimpleName();
    /**
     * Capacity 10000 is also the base that clearMemory scales from.
     */
    private final LruCache<Long, TUserExtendInfo> mUserMap = new LruCache<>(10000);
    /**
     * Holds every in-flight load so logout can cancel them together.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();
    private Listener mListener;

    private static UserExtendInfoMemoryCacheManager sInstance;

    private UserExtendInfoMemoryCacheManager() {
        super(Utils.getApp());
    }

    /**
     * Until this runs, change and logout events are not delivered to this instance.
     */
    public void init() {
        UserRepository.getInstance().getEventBus().register(this);
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static UserExtendInfoMemoryCacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserExtendInfoMemoryCacheManager();
        }
        return sInstance;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Returns a list in the same order and size as uids, with null wherever the cache has no
     * entry. For example, uids [1, 2, 3] with only 2 cached gives [null, info2, null] and loads 1
     * and 3 in the background. The returned list is never filled in later; loaded entries reach
     * callers only through the listener. Empty input returns an immutable empty list and starts no
     * load.
     */
    public List<TUserExtendInfo> getUserExtendInfosNullable(List<Long> uids) {
        if (uids.isEmpty()) {
            return Collections.emptyList();
        }
        List<TUserExtendInfo> userExtendInfos = new ArrayList<>();
        List<Long> uidsNeedLoad = new ArrayList<>();
        for (Long uid : uids) {
            TUserExtendInfo item = mUserMap.get(uid);
            if (item == null) {
                uidsNeedLoad.add(uid);
            }
            // Null is added too, so each position still matches its uid.
            userExtendInfos.add(item);
        }
        if (!uidsNeedLoad.isEmpty()) {
            mDisposable.add(UserRepository.getInstance()
                    .getUserExtendInfosNullableFromLocal(uidsNeedLoad)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        List<Long> uidsNeedLoadFromServer = new ArrayList<>();
                        List<TUserExtendInfo> needPutUsers = new ArrayList<>();
                        // Relies on the local result lining up index by index with uidsNeedLoad,
                        // with null where nothing was stored. Loading [1, 3] and getting [info1,
                        // null] caches 1 and asks the server for 3.
                        for (int i = 0, count = result.size(); i < count; i++) {
                            TUserExtendInfo user = result.get(i);
                            if (user == null) {
                                uidsNeedLoadFromServer.add(uidsNeedLoad.get(i));
                            } else {
                                needPutUsers.add(user);
                            }
                        }
                        // Local hits are cached and announced before the server request starts.
                        putUserInfos(needPutUsers);
                        if (!uidsNeedLoadFromServer.isEmpty()) {
                            mDisposable.add(UserRepository.getInstance()
                                    .getUserExtendInfosNullableFromServer(uidsNeedLoadFromServer)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(Functions.emptyConsumer(), error -> {
                                        Log.e(TAG, "getUserExtendInfosNullableFromServer exception", error);
                                    })
                            );
                        }
                    }, error -> {
                        Log.e(TAG, "getUserExtendInfosNullableFromServer exception", error);
                    })
            );
        }
        return userExtendInfos;
    }

    /**
     * Caches each entry under its own user id, then notifies the listener once with the whole
     * batch. An empty batch neither touches the cache nor notifies.
     */
    private void putUserInfos(List<TUserExtendInfo> users) {
        if (users.isEmpty()) {
            return;
        }
        for (TUserExtendInfo info : users) {
            mUserMap.put(info.getUserId(), info);
        }
        if (mListener != null) {
            mListener.onUserExtendInfoChanged(this, users);
        }
    }

    @Override
    protected void clearMemory(float clearRatio) {
        // Trims toward capacity times clearRatio; a ratio of 0.5 gives a target of 5000 entries.
        mUserMap.trimToSize((long) (mUserMap.getMaxSize() * clearRatio));
    }

    /**
     * Delivered on the main thread, the same thread the load callbacks observe on, so the cache is
     * only touched there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserExtendInfoChanged(UserExtendInfoChangedEvent e) {
        putUserInfos(e.getData());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent e) {
        // Clears cached entries and cancels pending loads so results from the old session cannot
        // repopulate the cache. A new composite is needed because a disposed one immediately
        // disposes anything added to it later.
        mUserMap.clearMemory();
        mDisposable.dispose();
        mDisposable = new CompositeDisposable();
    }

    /**
     * Receives each batch that was added to the cache, together with the manager that cached it.
     */
    public interface Listener {
        void onUserExtendInfoChanged(UserExtendInfoMemoryCacheManager manager, List<TUserExtendInfo> users);
    }
}
