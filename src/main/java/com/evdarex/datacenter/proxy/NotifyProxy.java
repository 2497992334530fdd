/*
 * Keeps notifications of a fixed set of system types in the local database and tracks how many of
 * them are unread. Each public query wraps one DAO call in a Single that runs on the
 * DatabaseHelper scheduler. Nothing runs until the returned Single is subscribed. The operations
 * that add, delete or mark rows then switch to the main thread and call
 * refreshSystemNoticeUnreadNum, which counts the unread rows again and posts
 * SystemNotifyUnreadNumChangedEvent only when the count differs. The cached count and the one
 * pending recount subscription are shared state: login starts a recount, and logout cancels it and
 * resets the count to zero.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILogger;
import com.evdarex.core.Optional;
import com.evdarex.datacenter.db.DatabaseHelper;
import com.evdarex.datacenter.db.entity.TNotify;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.SystemNotifyAddedEvent;
import com.evdarex.datacenter.event.SystemNotifyUnreadNumChangedEvent;
import com.evdarex.datacenter.notify.Constants;
import com.evdarex.datacenter.repository.VerifyRepository;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotifyProxy extends BaseProxy {
    private static final String TAG = "NotifyProxy";
    /**
     * Read without a lock in getInstance, so volatile is what lets other threads see a fully built
     * instance from the double-checked locking.
     */
    private static volatile NotifyProxy sInstance;
    /**
     * 系统通知类型列表
     */
    private final List<Integer> mSystemNotifyTypes = new ArrayList<>();
    /**
     * 支持的通知类型列表
     */
    private final List<Integer> mHandledNotifyTypes;
    /**
     * Written only from main-thread callbacks: the recount's subscribe after
     * observeOn(mainThread), and the MAIN-mode logout handler.
     */
    private int systemNoticeUnreadNum = 0;
    /**
     * Holds the in-flight recount so a newer recount or a logout can cancel it before a stale
     * count lands.
     */
    private Disposable disposable;

    private NotifyProxy() {
        mSystemNotifyTypes.add(Constants.TYPE_CLUB_APPLY_REFUSED);
        mSystemNotifyTypes.add(Constants.TYPE_CLUB_INVITE_REFUSED);
        mSystemNotifyTypes.add(Constants.TYPE_CLUB_DISMISSED);
        mSystemNotifyTypes.add(Constants.TYPE_CLUB_BE_REMOVED);
        mSystemNotifyTypes.add(Constants.TYPE_CLUB_MEMBER_QUIT);
        mSystemNotifyTypes.add(Constants.TYPE_GUILD_APPLY_RECEIVED);
        mSystemNotifyTypes.add(Constants.TYPE_GUILD_APPLY_OPERATED);
        mSystemNotifyTypes.add(Constants.TYPE_GUILD_BE_REMOVED);
        mSystemNotifyTypes.add(Constants.TYPE_PARTY_APPLY_RECEIVED);
        mSystemNotifyTypes.add(Constants.TYPE_PARTY_APPLY_AGREE);
        mSystemNotifyTypes.add(Constants.TYPE_PARTY_CANCELED);
        mSystemNotifyTypes.add(Constants.TYPE_BOX_OPENED);
        mSystemNotifyTypes.add(Constants.TYPE_MO_LIAO_VISIT);
        mSystemNotifyTypes.add(Constants.TYPE_MO_LIAO_MQTT_SYSTEM_NOTIFY_RICH_TEXT);
        // Starts as a copy of the system types, and add() rejects any type not in this list;
        // getHandledNotifyTypes returns this same list object.
        mHandledNotifyTypes = new ArrayList<>();
        mHandledNotifyTypes.addAll(mSystemNotifyTypes);
        // Subscribes onLogin and onLogout on the VerifyRepository event bus, so the first
        // getInstance call must happen before the login events this proxy should react to.
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public static NotifyProxy getInstance() {
        if (sInstance == null) {
            synchronized (NotifyProxy.class) {
                if (sInstance == null) {
                    sInstance = new NotifyProxy();
                }
            }
        }
        return sInstance;
    }

    public List<Integer> getHandledNotifyTypes() {
        return mHandledNotifyTypes;
    }

    /**
     * The type check runs inside create on the database scheduler, so an unsupported type fails
     * the Single with onError instead of throwing to the caller. Example: insert returns row id
     * 42, the map sets the id to 42, and for a system type it posts SystemNotifyAddedEvent and
     * starts a recount. A result of 0 or less is returned unchanged and posts nothing.
     */
    public Single<Long> add(TNotify notify) {
        return Single.<Long>create(emitter -> {
            if (!mHandledNotifyTypes.contains(notify.getType())) {
                emitter.onError(new Throwable("Wrong notify type: " + notify.getType()));
                return;
            }
            emitter.onSuccess(DatabaseHelper.getInstance().doDB(database -> database.notifyDao().insert(notify)));
        }).subscribeOn(DatabaseHelper.getInstance().getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .map(l -> {
                    if (l > 0) {
                        notify.setId(l);
                        boolean rs = false;
                        // Only system types post the added event and trigger a recount; other
                        // handled types are just stored.
                        for (Integer notifyType : mSystemNotifyTypes) {
                            if (notifyType == notify.getType()) {
                                rs = true;
                                break;
                            }
                        }
                        if (rs) {
                            getEventBus().post(new SystemNotifyAddedEvent(notify));
                            refreshSystemNoticeUnreadNum();
                        }
                    }
                    return l;
                });
    }

    /**
     * A null lastId becomes Long.MAX_VALUE, so the first page is not limited by any earlier id.
     * The result is emitted on the database scheduler because no observeOn is applied, so
     * subscribers must switch threads themselves before touching UI.
     */
    public Single<List<TNotify>> getSystemNoticeList(Long lastId, int pageSize) {
        return Single.<List<TNotify>>create(emitter -> {
            List<TNotify> list = DatabaseHelper.getInstance().doDB(database -> database.notifyDao().selectByTypesPage(
                    mSystemNotifyTypes,
                    lastId == null ? Long.MAX_VALUE : lastId,
                    pageSize));
            emitter.onSuccess(list);
        }).subscribeOn(DatabaseHelper.getInstance().getScheduler());
    }

    public Single<Integer> deleteAllSystemNotice() {
        return Single.<Integer>create(emitter -> {
            int rowsAffected = DatabaseHelper.getInstance().doDB(database -> {
                return database.notifyDao().deleteNotifyByTypes(mSystemNotifyTypes);
            });
            emitter.onSuccess(rowsAffected);
        }).subscribeOn(DatabaseHelper.getInstance().getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .map(integer -> {
                    // A recount is started only when at least one row was removed. Zero deleted
                    // rows cannot change the unread count.
                    if (integer > 0) {
                        refreshSystemNoticeUnreadNum();
                    }
                    return integer;
                });
    }

    /**
     * 删除通知
     *
     * @param id 消息 ID
     */
    public Single<Boolean> deleteById(long id) {
        return Single.<TNotify>create(emitter -> {
            TNotify deletedNotify = DatabaseHelper.getInstance().doDB(database -> {
                return database.notifyDao().deleteByIdReturnDeleted(id);
            });
            emitter.onSuccess(deletedNotify);
        }).subscribeOn(DatabaseHelper.getInstance().getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .map(notify -> {
                    // Only removing an unread system notification can lower the unread count;
                    // deleting a read one or one of another type leaves the count as it is.
                    if (notify != null && !notify.isRead()) {
                        boolean rs = false;
                        for (Integer notifyType : mSystemNotifyTypes) {
                            if (notifyType == notify.getType()) {
                                rs = true;
                                break;
                            }
                        }
                        if (rs) {
                            refreshSystemNoticeUnreadNum();
                        }
                    }
                    // Emits true whenever this map runs, whether or not the removed row affected
                    // the count.
                    return true;
                });
    }

    public Single<Integer> markSystemNoticeReaded() {
        return Single.<Integer>create(emitter -> {
            int rowsAffected = DatabaseHelper.getInstance().doDB(database -> {
                return database.notifyDao().markNotifyReadedByTypes(mSystemNotifyTypes);
            });
            emitter.onSuccess(rowsAffected);
        }).subscribeOn(DatabaseHelper.getInstance().getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .map(integer -> {
                    // If every system notice was already read, zero rows change and no recount is
                    // made.
                    if (integer > 0) {
                        refreshSystemNoticeUnreadNum();
                    }
                    return integer;
                });
    }

    public Single<Optional<TNotify>> getLastSystemNotice() {
        return Single.<Optional<TNotify>>create(emitter -> {
            TNotify notify = DatabaseHelper.getInstance().doDB(database -> {
                return database.notifyDao().selectLastByTypes(mSystemNotifyTypes);
            });
            // Wrapped in Optional because an RxJava 2 Single cannot emit null when no notice
            // exists.
            emitter.onSuccess(Optional.ofNullable(notify));
        }).subscribeOn(DatabaseHelper.getInstance().getScheduler());
    }

    public int getSystemNoticeUnreadNum() {
        return systemNoticeUnreadNum;
    }

    private void refreshSystemNoticeUnreadNum() {
        // Cancelling the earlier query first stops a slower, older count from overwriting a newer
        // one.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        disposable = Single.<Integer>create(emitter -> {
            int number = DatabaseHelper.getInstance().doDB(database -> {
                return database.notifyDao().getUnreadNotifyCountByTypes(mSystemNotifyTypes);
            });
            emitter.onSuccess(number);
        }).subscribeOn(DatabaseHelper.getInstance().getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> disposable = null)
                .subscribe(this::setSystemNoticeUnreadNum, e -> {
                    CentralHub.getService(ILogger.class).e(TAG, "refreshSystemNoticeUnreadNum exception.", e);
                });
    }

    private void setSystemNoticeUnreadNum(int systemNoticeUnreadNum) {
        // Events go out only on real changes. For example, a recount of 3 while the cache holds 3
        // posts nothing.
        if (this.systemNoticeUnreadNum == systemNoticeUnreadNum) {
            return;
        }
        this.systemNoticeUnreadNum = systemNoticeUnreadNum;
        getEventBus().post(new SystemNotifyUnreadNumChangedEvent(this.systemNoticeUnreadNum));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        refreshSystemNoticeUnreadNum();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // Cancels a pending recount so it cannot restore an old user's count after the reset.
        // Setting 0 posts an event only if the count was nonzero.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        setSystemNoticeUnreadNum(0);
    }
}
