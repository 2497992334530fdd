/*
 * Keeps a size-limited in-memory cache of TUser records keyed by user id. Callers get an immediate
 * answer with gaps, and the gaps are filled asynchronously, first from the local store and then
 * from the server. Only locally found records and UserInfoChangedEvent payloads are written to the
 * cache and reported to the listener. The server request's own result is ignored. init subscribes
 * the instance to repository events, and logout empties the cache and cancels outstanding
 * requests.
 */
package com.evdarex.datacenter.manager;

import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.evdarex.core.utils.LruCache;
import com.evdarex.datacenter.base.MemoryCleanable;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.UserInfoChangedEvent;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VerifyRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserInfoMemoryCacheManager extends MemoryCleanable {

    private static final String TAG = UserInfoMemoryCacheManager.class.getSimpleName();
    /**
     * The 10000 capacity is what clearMemory multiplies by its ratio.
     */
    private final LruCache<Long, TUser> mUserMap = new LruCache<>(10000);
    /**
     * Reassigned on logout, so it is not final.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();
    private Listener mListener;

    private static UserInfoMemoryCacheManager sInstance;

    private UserInfoMemoryCacheManager() {
        super(Utils.getApp());
    }

    /**
     * Needed before change and logout events can reach this instance.
     */
    public void init() {
        UserRepository.getInstance().getEventBus().register(this);
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public static UserInfoMemoryCacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserInfoMemoryCacheManager();
        }
        return sInstance;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Produces one slot per uid in input order, null when not cached, and never patches the
     * returned list afterwards. Unlike the extended-info variant there is no early return: an
     * empty uids list simply yields a new empty list and starts no request.
     */
    public List<TUser> getUserInfosNullable(List<Long> uids) {
        List<TUser> users = new ArrayList<>();
        List<Long> uidsNeedLoad = new ArrayList<>();
        for (Long uid : uids) {
            TUser item = mUserMap.get(uid);
            if (item == null) {
                uidsNeedLoad.add(uid);
            }
            // Null misses keep positions aligned with uids.
            users.add(item);
        }
        if (!uidsNeedLoad.isEmpty()) {
            mDisposable.add(UserRepository.getInstance()
                    .getUserInfosNullableFromLocal(uidsNeedLoad)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        List<Long> uidsNeedLoadFromServer = new ArrayList<>();
                        List<TUser> needPutUsers = new ArrayList<>();
                        // Index i of the local result is matched with index i of uidsNeedLoad, so
                        // a null at result[1] sends uidsNeedLoad[1] to the server.
                        for (int i = 0, count = result.size(); i < count; i++) {
                            TUser user = result.get(i);
                            if (user == null) {
                                uidsNeedLoadFromServer.add(uidsNeedLoad.get(i));
                            } else {
                                needPutUsers.add(user);
                            }
                        }
                        // Records found locally are cached before any server call begins.
                        putUserInfos(needPutUsers);
                        if (!uidsNeedLoadFromServer.isEmpty()) {
                            mDisposable.add(UserRepository.getInstance()
                                    .getUserInfosNullableFromServer(uidsNeedLoadFromServer)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(Functions.emptyConsumer(), error -> {
                                        Log.e(TAG, "getUserInfosNullableFromServer exception", error);
                                    })
                            );
                        }
                    }, error -> {
                        Log.e(TAG, "getUserInfosNullableFromLocal exception", error);
                    })
            );
        }
        return users;
    }

    /**
     * Writes each user under getUserId, then sends one listener callback for the batch. An empty
     * list returns without notifying.
     */
    private void putUserInfos(List<TUser> users) {
        if (users.isEmpty()) {
            return;
        }
        for (TUser user : users) {
            mUserMap.put(user.getUserId(), user);
        }
        if (mListener != null) {
            mListener.onUserInfoChanged(this, users);
        }
    }

    @Override
    protected void clearMemory(float clearRatio) {
        // For a ratio of 0.25, the target size is 2500 entries.
        mUserMap.trimToSize((long) (mUserMap.getMaxSize() * clearRatio));
    }

    /**
     * Runs on the main thread like the load callbacks, which keeps cache access on one thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChanged(UserInfoChangedEvent e) {
        putUserInfos(e.getData());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent e) {
        // Disposing and then replacing the composite stops old-session loads from writing into the
        // cleared cache while still allowing new loads to be added.
        mUserMap.clearMemory();
        mDisposable.dispose();
        mDisposable = new CompositeDisposable();
    }

    public interface Listener {
        void onUserInfoChanged(UserInfoMemoryCacheManager manager, List<TUser> users);
    }
}
