/*
 * In-memory LRU cache of dress info lists, keyed by user id and then dress type. Reads drop
 * entries that have expired against server time, and misses are filled asynchronously from local
 * storage, then the server. getByUserIdAndDressType returns what is cached now, an empty list on a
 * miss, and starts a load. Loaded or pushed data goes through putDressInfos, which notifies the
 * single Listener. init must be called to subscribe to UserDressInfoChangedEvent updates and
 * LogoutEvent, which empties the cache and cancels loads. As a MemoryCleanable it trims itself
 * under memory pressure.
 */
package com.evdarex.datacenter.manager;

import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.evdarex.core.utils.LruCache;
import com.evdarex.datacenter.base.MemoryCleanable;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.UserDressInfoChangedEvent;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.beans.UserDressInfoBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户八大箱子内存缓存管理
 **/
public class UserDressInfoMemoryCacheManager extends MemoryCleanable {
    private static final String TAG = UserDressInfoMemoryCacheManager.class.getSimpleName();

    private static UserDressInfoMemoryCacheManager sInstance;

    // 监听
    private Listener mListener;
    // userId     dressType    dressInfo
    private final LruCache<Long, Map<Integer, List<UserDressInfoBean>>> mDressMap = new LruCache<>(10000L);
    // 可清理
    private CompositeDisposable mDisposable;

    private UserDressInfoMemoryCacheManager() {
        super(Utils.getApp());
        mDisposable = new CompositeDisposable();
    }

    /**
     * Call once: registering the same subscriber twice makes EventBus throw.
     */
    public void init() {
        // 注册用户事件
        UserRepository.getInstance().getEventBus().register(this);
        // 注册登录事件
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public static UserDressInfoMemoryCacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserDressInfoMemoryCacheManager();
        }
        return sInstance;
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    /**
     * 获取八大箱子
     */
    public List<UserDressInfoBean> getByUserIdAndDressType(long userId, int dressType) {
        boolean isChanged = false;
        List<UserDressInfoBean> result = new ArrayList<>();
        // A hit needs both the user map and the type key; a type cached as an empty list counts as
        // a hit, returns empty and starts no load.
        Map<Integer, List<UserDressInfoBean>> map = mDressMap.get(userId);
        if (map != null && map.containsKey(dressType)) {
            List<UserDressInfoBean> dressInfos = map.get(dressType);
            if (!dressInfos.isEmpty()) {
                // 处理失效的
                long curTs = CommonRepository.getInstance().getServerTime();
                for (int i = dressInfos.size() - 1; i >= 0; --i) {
                    UserDressInfoBean dressInfo = dressInfos.get(i);
                    // An endTime of -1 never expires. Expired items are removed from the cached
                    // list itself. E.g. curTs 100 and [A end -1, B end 50, C end 200]: C kept, B
                    // removed, A kept, giving [A, C] for both the result and the cache.
                    if (dressInfo.getEndTime() != -1 && dressInfo.getEndTime() <= curTs) {
                        dressInfos.remove(i);
                        isChanged = true;
                    } else {
                        // 倒序遍历时插入头部，保持原有顺序
                        result.add(0, dressInfo);
                    }
                }
                if (isChanged) {
                    // Listeners hear only about removals found during this read; entries expiring
                    // unread are not reported.
                    notifyCacheChanged(userId, dressType, result);
                }
            }
        } else {
            // Miss path: the caller gets an empty list now and the data arrives later through
            // putDressInfos and the listener; the server result is not stored by this chain.
            mDisposable.add(UserRepository.getInstance().getUserDressInfosByTypeFromLocal(userId, dressType)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(info -> {
                                if (info.isPresent()) {
                                    putDressInfos(userId, dressType, info.get());
                                } else {
                                    mDisposable.add(UserRepository.getInstance().getUserDressInfosByTypeFromServer(userId, dressType)
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(Functions.emptyConsumer(),
                                                    e -> Log.e(TAG, "getUserDressInfosByTypeFromServer exception", e)));
                                }
                            },
                            e -> Log.e(TAG, "getUserDressInfosByTypeFromLocal exception", e)));
        }
        // A new list, so callers changing it do not touch the cache.
        return result;
    }

    /**
     * 存入内存缓存
     */
    private void putDressInfos(long userId, int dressType, List<UserDressInfoBean> userDressInfos) {
        // Stores the given list object itself, replacing the previous list for that type; later
        // expiry checks remove items from it in place.
        Map<Integer, List<UserDressInfoBean>> map = mDressMap.get(userId);
        if (map == null) {
            map = new HashMap<>();
            mDressMap.put(userId, map);
        }
        map.put(dressType, userDressInfos);
        notifyCacheChanged(userId, dressType, userDressInfos);
    }

    /**
     * 通知
     */
    private void notifyCacheChanged(long userId, int dressType, List<UserDressInfoBean> dressInfos) {
        if (mListener != null) {
            mListener.onUserDressInfoChanged(this, userId, dressType, dressInfos);
        }
    }

    @Override
    protected void clearMemory(float p) {
        // p is the share of the maximum to keep; e.g. a max of 10000 and p 0.5 trims to
        // (long)(5000.0)=5000.
        mDressMap.trimToSize((long) (mDressMap.getMaxSize() * p));
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserDressInfoChanged(UserDressInfoChangedEvent event) {
        // Server-pushed updates overwrite the cached list and notify the listener.
        putDressInfos(event.getUserId(), event.getDressType(), event.getDresseInfos());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // Clears all users and cancels pending loads; the disposable is replaced because a
        // disposed CompositeDisposable rejects later adds.
        mDressMap.clearMemory();
        mDisposable.dispose();
        mDisposable = new CompositeDisposable();
    }

    public interface Listener {
        void onUserDressInfoChanged(UserDressInfoMemoryCacheManager manager, long userId, int dressType, List<UserDressInfoBean> dressInfos);
    }
}
