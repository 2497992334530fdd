/*
 * Serves user data to the rest of the app as RxJava Singles and plain lists, drawing on a local
 * store reached through the proxy singletons, in-memory cache managers for synchronous reads, and
 * HTTP Api calls for remote data. Most lookups come in three forms. FromLocal reads the proxy.
 * FromServer calls the Api and converts its beans. PreferLocal reads locally first and fetches
 * only the missing entries from the server, keeping results in the order of the requested ids.
 * Dress, gift and level results are joined with configuration from other repositories so that raw
 * ids become display beans. The single, lazily created instance forwards change notifications from
 * the cache managers and the proxies onto its own event bus, so observers need only that one bus.
 */
package com.evdarex.datacenter.repository;

import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.upload.IUploader;
import com.evdarex.centralhub.services.upload.UploadInfoBean;
import com.evdarex.core.Optional;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserDressInfo;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.event.UserDressInfoChangedEvent;
import com.evdarex.datacenter.event.UserDressInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserExtendInfoChangedEvent;
import com.evdarex.datacenter.event.UserExtendInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserInfoChangedEvent;
import com.evdarex.datacenter.event.UserInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserIntimacyInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserIntimacyLevelUpEvent;
import com.evdarex.datacenter.event.UserOnlineInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserTUserDressInfoChangedEvent;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.base.user.baseinfo.Api;
import com.evdarex.datacenter.http.modules.base.user.baseinfo.beans.UsersInfoBean;
import com.evdarex.datacenter.http.modules.base.user.common.beans.DistanceBean;
import com.evdarex.datacenter.http.modules.base.user.common.beans.FeedbackBean;
import com.evdarex.datacenter.http.modules.base.user.common.beans.ReportUserBean;
import com.evdarex.datacenter.http.modules.base.user.common.beans.SearchBean;
import com.evdarex.datacenter.http.modules.base.user.dress.beans.InfoBean;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.FocusInfoBean;
import com.evdarex.datacenter.http.modules.base.user.photo.beans.ListBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.ExtendBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.level.beans.ConfigsBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserActiveBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserNearbyBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserNewComerBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserNewComerV2Bean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserRecommendBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserRecommendV2Bean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserRemarkBean;
import com.evdarex.datacenter.manager.UserDressInfoMemoryCacheManager;
import com.evdarex.datacenter.manager.UserExtendInfoMemoryCacheManager;
import com.evdarex.datacenter.manager.UserInfoMemoryCacheManager;
import com.evdarex.datacenter.manager.UserIntimacyInfoMemoryCacheManager;
import com.evdarex.datacenter.manager.UserOnlineInfoMemoryCacheManager;
import com.evdarex.datacenter.manager.beans.TUserIntimacyInfo;
import com.evdarex.datacenter.manager.beans.TUserOnlineInfo;
import com.evdarex.datacenter.proxy.UserDressInfoProxy;
import com.evdarex.datacenter.proxy.UserExtendInfoProxy;
import com.evdarex.datacenter.proxy.UserInfoProxy;
import com.evdarex.datacenter.repository.beans.LevelDetailBean;
import com.evdarex.datacenter.repository.beans.UserDressInfoBean;
import com.evdarex.datacenter.repository.beans.UserGiftWallInfoBean;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

/**
 * Extends BaseRepository, whose getEventBus() is the bus that every listener and relay in this
 * class posts to.
 */
public class UserRepository extends BaseRepository {
    /**
     * Holds the one instance; it is volatile so the double-checked locking in getInstance
     * publishes the constructed object to other threads.
     */
    private static volatile UserRepository sInstance;

    /**
     * The unsynchronized first check keeps later calls cheap. The second check inside the lock
     * stops two threads that both saw null from building two repositories.
     */
    public static UserRepository getInstance() {
        if (sInstance == null) {
            synchronized (UserRepository.class) {
                if (sInstance == null) {
                    sInstance = new UserRepository();
                    // The cache managers are initialised only on first creation, after the
                    // constructor has already attached their listeners, so changes they report
                    // from init onward reach this repository's bus.
                    UserInfoMemoryCacheManager.getInstance().init();
                    UserExtendInfoMemoryCacheManager.getInstance().init();
                    UserDressInfoMemoryCacheManager.getInstance().init();
                    UserOnlineInfoMemoryCacheManager.getInstance().init();
                    UserIntimacyInfoMemoryCacheManager.getInstance().init();
                }
            }
        }
        return sInstance;
    }

    /**
     * Private, so getInstance is the only way to get an instance; wires every source of change
     * notifications to this repository's event bus.
     */
    private UserRepository() {
        // Each cache-manager listener wraps the changed ids in the matching MemoryCacheChanged
        // event and posts it; the manager argument is ignored.
        UserInfoMemoryCacheManager.getInstance().setListener((manager, uids) -> getEventBus().post(new UserInfoMemoryCacheChangedEvent(uids)));
        UserExtendInfoMemoryCacheManager.getInstance().setListener((manager, uids) -> getEventBus().post(new UserExtendInfoMemoryCacheChangedEvent(uids)));
        UserOnlineInfoMemoryCacheManager.getInstance().setListener((manager, uids) -> getEventBus().post(new UserOnlineInfoMemoryCacheChangedEvent(uids)));
        // The intimacy manager reports two kinds of change, so it needs a full Listener: list
        // changes and single level-ups become separate events.
        UserIntimacyInfoMemoryCacheManager.getInstance().setListener(new UserIntimacyInfoMemoryCacheManager.Listener() {
            @Override
            public void onUserIntimacyInfoChanged(UserIntimacyInfoMemoryCacheManager manager, List<TUserIntimacyInfo> uids) {
                getEventBus().post(new UserIntimacyInfoMemoryCacheChangedEvent(uids));
            }

            @Override
            public void onUserIntimacyLevelUp(UserIntimacyInfoMemoryCacheManager manager, TUserIntimacyInfo intimacyInfo) {
                getEventBus().post(new UserIntimacyLevelUpEvent(intimacyInfo));
            }
        });
        // Dress cache changes carry the user, the dress type and the new entries, and all three
        // are copied into the posted event.
        UserDressInfoMemoryCacheManager.getInstance().setListener((manager, userId, dressType, dressInfos) -> getEventBus().post(new UserDressInfoMemoryCacheChangedEvent(userId, dressType, dressInfos)));

        // Registering on the proxies' buses lets the @Subscribe methods at the end of the class
        // receive proxy events and relay them.
        UserInfoProxy.getInstance().getEventBus().register(this);
        UserExtendInfoProxy.getInstance().getEventBus().register(this);
        UserDressInfoProxy.getInstance().getEventBus().register(this);
    }

    /**
     * Reads one user from the local store only. An empty Optional means there is no stored record,
     * and no server call is made.
     */
    public Single<Optional<TUser>> getUserInfoFromLocal(long userId) {
        return UserInfoProxy.getInstance().getByUserId(userId);
    }

    /**
     * Asks the user-info Api about a single id and reads the first entry of the response. A code
     * of 1 becomes an ApiException carrying the user-not-exist message; any other code is
     * converted with toUser().
     */
    public Single<TUser> getUserInfoFromServer(long userId) {
        return Api.userInfo(Collections.singletonList(userId)).map(response -> {
            UsersInfoBean.UserInfoBean bean = response.getUsers()[0];
            if (bean.getCode() == 1) {
                throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_user_not_exist));
            }
            return bean.toUser();
        });
    }

    /**
     * A local hit wins. On a miss the server result is returned as is, and nothing here writes it
     * back to the local store.
     */
    public Single<TUser> getUserInfoPreferLocal(long userId) {
        return getUserInfoFromLocal(userId)
                .flatMap(optional -> {
                    if (optional.isPresent()) {
                        return Single.just(optional.get());
                    }
                    return getUserInfoFromServer(userId);
                });
    }

    /**
     * Strict local batch read: if the proxy returns null for any requested id, the whole Single
     * fails with an ApiException instead of returning a partial list.
     */
    public Single<List<TUser>> getUserInfosFromLocal(List<Long> uids) {
        return UserInfoProxy.getInstance().getByUserIds(uids)
                .map(users -> {
                    if (users.contains(null)) {
                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_get_user_base_info_failed));
                    }
                    return users;
                });
    }

    /**
     * Strict server batch read that returns users in the order of uids or fails.
     */
    public Single<List<TUser>> getUserInfosFromServer(List<Long> uids) {
        return Api.userInfo(uids).map(response -> {
            // Only entries with code 0 are kept, keyed by user id so the answer can be reordered
            // to match the request.
            Map<Long, TUser> map = new HashMap<>();
            for (UsersInfoBean.UserInfoBean bean : response.getUsers()) {
                if (bean.getCode() == 0) {
                    TUser user = bean.toUser();
                    map.put(user.getUserId(), user);
                }
            }
            List<TUser> users = new ArrayList<>(map.size());
            // Walks the requested ids rather than the response, so the order follows the caller,
            // and a duplicate id in uids yields the same user twice.
            for (Long uid : uids) {
                TUser user = map.get(uid);
                if (user != null) {
                    users.add(user);
                }
            }
            // Any id that came back with a non-zero code, or not at all, leaves the list short.
            // For example, uids [5, 7] with only 5 answered gives size 1 against 2 and an
            // ApiException.
            if (users.size() != uids.size()) {
                throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_get_user_base_info_failed));
            }
            return users;
        });
    }

    /**
     * Merges local and server results position by position. It fails like getUserInfosFromServer
     * if any missing user cannot be fetched.
     */
    public Single<List<TUser>> getUserInfosPreferLocal(List<Long> uids) {
        return UserInfoProxy.getInstance().getByUserIds(uids)
                .flatMap(users -> {
                    // An empty local result is taken as nothing known locally, so all ids go to
                    // the server in one call.
                    if (users.size() == 0) {
                        return getUserInfosFromServer(uids);
                    }
                    // Only users missing locally are fetched, then put back at their original positions.
                    List<Long> missingUids = new ArrayList<>();
                    List<Integer> missingIndexes = new ArrayList<>();
                    // Assumes the local list is aligned with uids, one slot per id, with null
                    // where the store has no record.
                    for (int i = 0, size = uids.size(); i < size; ++i) {
                        if (users.get(i) == null) {
                            missingUids.add(uids.get(i));
                            missingIndexes.add(i);
                        }
                    }
                    // When every id was found locally, the local list is returned without a server
                    // call.
                    if (missingUids.size() == 0) {
                        return Single.just(users);
                    }
                    // getUserInfosFromServer either fails or returns exactly one user per missing
                    // id in the same order, so newUsers index i belongs at missingIndexes index i.
                    // For example, uids [1, 2, 3] with local [u1, null, u3] fetches [2] and writes
                    // it into slot 1 of the local list itself.
                    return getUserInfosFromServer(missingUids).map(newUsers -> {
                        for (int i = 0, size = newUsers.size(); i < size; ++i) {
                            TUser user = newUsers.get(i);
                            if (user != null) {
                                users.set(missingIndexes.get(i), user);
                            }
                        }
                        return users;
                    });
                });
    }


    /**
     * Synchronous read from the user-info memory cache; this method itself touches neither the
     * store nor the network.
     */
    public List<TUser> getUserInfosNullable(List<Long> uids) {
        return UserInfoMemoryCacheManager.getInstance().getUserInfosNullable(uids);
    }

    /**
     * Unlike getUserInfosFromLocal, nulls from the proxy are passed through instead of failing the
     * Single.
     */
    public Single<List<TUser>> getUserInfosNullableFromLocal(List<Long> uids) {
        return UserInfoProxy.getInstance().getByUserIds(uids);
    }

    /**
     * Lenient server batch read: an id whose entry is missing or has a non-zero code becomes null
     * at its own index, so the list always has uids.size() entries.
     */
    public Single<List<TUser>> getUserInfosNullableFromServer(List<Long> uids) {
        return Api.userInfo(uids).map(response -> {
            Map<Long, TUser> map = new HashMap<>();
            for (UsersInfoBean.UserInfoBean bean : response.getUsers()) {
                if (bean.getCode() == 0) {
                    TUser user = bean.toUser();
                    map.put(user.getUserId(), user);
                }
            }
            List<TUser> users = new ArrayList<>(uids.size());
            for (Long uid : uids) {
                users.add(map.get(uid));
            }
            return users;
        });
    }

    /**
     * Same merge as getUserInfosPreferLocal, but a user the server cannot supply stays null
     * instead of failing the whole request.
     */
    public Single<List<TUser>> getUserInfosNullablePreferLocal(List<Long> uids) {
        return getUserInfosNullableFromLocal(uids)
                .flatMap(users -> {
                    if (users.size() == 0) {
                        return getUserInfosNullableFromServer(uids);
                    }
                    List<Long> missingUids = new ArrayList<>();
                    List<Integer> missingIndexes = new ArrayList<>();
                    for (int i = 0, size = uids.size(); i < size; ++i) {
                        if (users.get(i) == null) {
                            missingUids.add(uids.get(i));
                            missingIndexes.add(i);
                        }
                    }
                    if (missingUids.size() == 0) {
                        return Single.just(users);
                    }
                    // The lenient fetch keeps one slot per missing id, so the indexes stay
                    // aligned. A null answer leaves the local null in place.
                    return getUserInfosNullableFromServer(missingUids).map(newUsers -> {
                        for (int i = 0, size = newUsers.size(); i < size; ++i) {
                            TUser user = newUsers.get(i);
                            if (user != null) {
                                users.set(missingIndexes.get(i), user);
                            }
                        }
                        return users;
                    });
                });
    }

    /**
     * Synchronous extend-info lookup from its memory cache manager.
     */
    public List<TUserExtendInfo> getUserExtendInfosNullable(List<Long> uids) {
        return UserExtendInfoMemoryCacheManager.getInstance().getUserExtendInfosNullable(uids);
    }

    /**
     * Empty input short-circuits to an immutable empty list without asking the proxy.
     */
    public Single<List<TUserExtendInfo>> getUserExtendInfosNullableFromLocal(List<Long> uids) {
        if (uids.isEmpty()) {
            return Single.just(Collections.emptyList());
        }
        return UserExtendInfoProxy.getInstance().getByUserIds(uids);
    }

    /**
     * Calls the extend Api of the business module with the same ids. Unlike base user info, its
     * entries carry no result code, and all of them are kept.
     */
    public Single<List<TUserExtendInfo>> getUserExtendInfosNullableFromServer(List<Long> uids) {
        if (uids.isEmpty()) {
            return Single.just(Collections.emptyList());
        }
        return com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.Api.extend(uids).map(response -> {
            // If the response lists the same user twice, the later entry replaces the earlier one
            // in this map.
            Map<Long, TUserExtendInfo> map = new HashMap<>();
            for (ExtendBean.UserBean infoBean : response.getUsers()) {
                map.put(infoBean.getUserId(), infoBean.toExtendInfo());
            }
            List<TUserExtendInfo> infos = new ArrayList<>(uids.size());
            // Ids absent from the response map to null, keeping one slot per requested id.
            for (Long uid : uids) {
                infos.add(map.get(uid));
            }
            return infos;
        });
    }

    /**
     * Reads locally first, then calls the server only for the null slots. The empty check keeps
     * both lookups from running on an empty request.
     */
    public Single<List<TUserExtendInfo>> getUserExtendInfosNullablePreferLocal(List<Long> uids) {
        if (uids.isEmpty()) {
            return Single.just(Collections.emptyList());
        }
        return getUserExtendInfosNullableFromLocal(uids).flatMap(infos -> {
            if (infos.size() == 0) {
                return getUserExtendInfosNullableFromServer(uids);
            }
            List<Long> missingUids = new ArrayList<>();
            List<Integer> missingIndexes = new ArrayList<>();
            for (int i = 0, size = uids.size(); i < size; ++i) {
                if (infos.get(i) == null) {
                    missingUids.add(uids.get(i));
                    missingIndexes.add(i);
                }
            }
            if (missingUids.size() == 0) {
                return Single.just(infos);
            }
            // The server list matches missingUids index for index, so each non-null info goes back
            // into the slot it was missing from.
            return getUserExtendInfosNullableFromServer(missingUids).map(newInfos -> {
                for (int i = 0, size = newInfos.size(); i < size; ++i) {
                    TUserExtendInfo info = newInfos.get(i);
                    if (info != null) {
                        infos.set(missingIndexes.get(i), info);
                    }
                }
                return infos;
            });
        });
    }

    /**
     * Synchronous memory-cache lookup of one user's dresses of the given type.
     */
    public List<UserDressInfoBean> getUserDressInfosByType(long userId, int type) {
        return UserDressInfoMemoryCacheManager.getInstance().getByUserIdAndDressType(userId, type);
    }

    /**
     * Reads stored dress records, then joins each with its dress definition from the config
     * supplied by MoLiaoRepository. An empty Optional means nothing is stored for this user and
     * type.
     */
    public Single<Optional<List<UserDressInfoBean>>> getUserDressInfosByTypeFromLocal(long userId, int type) {
        return UserDressInfoProxy.getInstance().getByUserIdAndDressType(userId, type)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(optional -> {
                    // Absent stays absent so that getUserDressInfosByTypePreferLocal can fall back
                    // to the server. A present but empty list still comes back as a present, empty
                    // list.
                    if (!optional.isPresent()) {
                        return Single.just(Optional.<List<UserDressInfoBean>>empty());
                    }
                    return MoLiaoRepository.getInstance().getConfigPreferLocal().map(configBean -> {
                        List<TUserDressInfo> dresses = optional.get();
                        List<UserDressInfoBean> beans = new ArrayList<>(dresses.size());
                        for (TUserDressInfo info : dresses) {
                            com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.DressBean dressBean = configBean.getDressById(info.getDressId());
                            // A dress id missing from the config is reported through
                            // CommonUtil.debugThrow and then skipped, so the result can be shorter
                            // than the stored list.
                            if (dressBean == null) {
                                CommonUtil.debugThrow(Utils.getApp().getString(R.string.datacenter_parse_dress_config_failed));
                                continue;
                            }
                            beans.add(new UserDressInfoBean(dressBean, info.getDressEndTime()));
                        }
                        return Optional.of(beans);
                    });
                });
    }

    /**
     * Requests dresses of one type for a single user and builds beans from each item's id and end
     * time.
     */
    public Single<List<UserDressInfoBean>> getUserDressInfosByTypeFromServer(long userId, int type) {
        return com.evdarex.datacenter.http.modules.base.user.dress.Api.info(Collections.singletonList(userId), type)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(response -> {
                    // A response with no user entry or no dresses returns an empty list directly,
                    // without loading the config.
                    if (response.getUsers().isEmpty()) {
                        return Single.just(Collections.emptyList());
                    }
                    List<InfoBean.UserBean.DressBean> dresses = response.getUsers().get(0).getDresses();
                    if (dresses.isEmpty()) {
                        return Single.just(Collections.emptyList());
                    }
                    return MoLiaoRepository.getInstance().getConfigPreferLocal().map(configBean -> {
                        List<UserDressInfoBean> beans = new ArrayList<>(dresses.size());
                        for (InfoBean.UserBean.DressBean dress : dresses) {
                            com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.DressBean dressBean = configBean.getDressById(dress.getItemId());
                            // Same skip rule as the local path: unknown item ids are dropped after
                            // debugThrow.
                            if (dressBean == null) {
                                CommonUtil.debugThrow(Utils.getApp().getString(R.string.datacenter_parse_dress_config_failed));
                                continue;
                            }
                            beans.add(new UserDressInfoBean(dressBean, dress.getEndTime()));
                        }
                        return beans;
                    });
                });
    }

    /**
     * Only an absent local result goes to the server; a stored empty list counts as an answer.
     */
    public Single<List<UserDressInfoBean>> getUserDressInfosByTypePreferLocal(long userId, int type) {
        return getUserDressInfosByTypeFromLocal(userId, type)
                .flatMap(optional -> {
                    if (optional.isPresent()) {
                        return Single.just(optional.get());
                    }
                    return getUserDressInfosByTypeFromServer(userId, type);
                });
    }

    /**
     * Returns one inner list per uid, in order, each taken straight from the dress memory cache.
     */
    public List<List<UserDressInfoBean>> getMultiUserDressInfosByType(List<Long> uids, int type) {
        if (uids.isEmpty()) {
            return Collections.emptyList();
        }
        List<List<UserDressInfoBean>> beans = new ArrayList<>(uids.size());
        for (Long uid : uids) {
            beans.add(UserDressInfoMemoryCacheManager.getInstance().getByUserIdAndDressType(uid, type));
        }
        return beans;
    }

    /**
     * Starts one local lookup per uid and zips them, so the outer list follows the order of uids
     * and a single failure fails the whole result.
     */
    public Single<List<List<UserDressInfoBean>>> getMultiUserDressInfosByTypeFromLocal(List<Long> uids, int type) {
        if (uids.isEmpty()) {
            return Single.just(Collections.emptyList());
        }
        List<Single<Optional<List<UserDressInfoBean>>>> singles = new ArrayList<>(uids.size());
        for (Long uid : uids) {
            singles.add(getUserDressInfosByTypeFromLocal(uid, type));
        }
        return Single.zip(singles, os -> {
            List<List<UserDressInfoBean>> beans = new ArrayList<>(os.length);
            for (Object o : os) {
                // Single.zip hands the results over as Object[], so each one is cast back. An
                // absent Optional becomes a null entry for that user.
                Optional<List<UserDressInfoBean>> optional = (Optional<List<UserDressInfoBean>>) o;
                if (optional.isPresent()) {
                    beans.add(optional.get());
                } else {
                    beans.add(null);
                }
            }
            return beans;
        });
    }

    /**
     * Sends one dress request per uid and combines them with Single.zip. Inner lists are never
     * null; users without dresses get empty lists.
     */
    public Single<List<List<UserDressInfoBean>>> getMultiUserDressInfosByTypeFromServer(List<Long> uids, int type) {
        if (uids.isEmpty()) {
            return Single.just(Collections.emptyList());
        }
        List<Single<List<UserDressInfoBean>>> singles = new ArrayList<>(uids.size());
        for (Long uid : uids) {
            singles.add(getUserDressInfosByTypeFromServer(uid, type));
        }
        return Single.zip(singles, os -> {
            List<List<UserDressInfoBean>> beans = new ArrayList<>(os.length);
            for (Object o : os) {
                beans.add((List<UserDressInfoBean>) o);
            }
            return beans;
        });
    }

    /**
     * Each user independently prefers local data and falls back to its own server request.
     */
    public Single<List<List<UserDressInfoBean>>> getMultiUserDressInfosByTypePreferLocal(List<Long> uids, int type) {
        if (uids.isEmpty()) {
            return Single.just(Collections.emptyList());
        }
        List<Single<List<UserDressInfoBean>>> singles = new ArrayList<>(uids.size());
        for (Long uid : uids) {
            singles.add(getUserDressInfosByTypePreferLocal(uid, type));
        }
        return Single.zip(singles, os -> {
            List<List<UserDressInfoBean>> beans = new ArrayList<>(os.length);
            for (Object o : os) {
                beans.add((List<UserDressInfoBean>) o);
            }
            return beans;
        });
    }

    /**
     * Passes both the id set and forceUpdate unchanged to the online-info memory cache manager.
     */
    public List<TUserOnlineInfo> getUserOnlineInfosNullable(Set<Long> uids, boolean forceUpdate) {
        return UserOnlineInfoMemoryCacheManager.getInstance().getUserOnlineInfosNullable(uids, forceUpdate);
    }

    /**
     * Same delegation for intimacy info.
     */
    public List<TUserIntimacyInfo> getUserIntimacyInfosNullable(Set<Long> uids, boolean forceUpdate) {
        return UserIntimacyInfoMemoryCacheManager.getInstance().getUserIntimacyInfosNullable(uids, forceUpdate);
    }

    /**
     * The server fetch is delegated to the intimacy cache manager rather than to an Api here.
     */
    public Single<List<TUserIntimacyInfo>> getUserIntimacyInfosFromServer(List<Long> uids) {
        return UserIntimacyInfoMemoryCacheManager.getInstance().getUserIntimacyInfosFromServer(uids);
    }

    /**
     * Fetches VIP info from the server, copies it onto the locally stored user, and returns the
     * server's Optional unchanged.
     */
    public Single<Optional<com.evdarex.datacenter.http.modules.base.user.vip.beans.InfoBean>> getUserVipInfo(long userId) {
        return com.evdarex.datacenter.http.modules.base.user.vip.Api.info(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(optional -> {
                    // A failed local read is treated like a missing user, so it never fails the
                    // VIP result.
                    return UserInfoProxy.getInstance().getByUserId(userId)
                            .onErrorReturn(throwable -> Optional.empty())
                            .observeOn(AndroidSchedulers.mainThread())
                            .flatMap(optUser -> {
                                // Without a stored user there is nothing to update, so the server
                                // result is passed on.
                                if (!optUser.isPresent()) {
                                    return Single.just(optional);
                                }
                                TUser user = optUser.get();
                                // An empty server answer clears the stored vip field instead of
                                // keeping the old value.
                                if (optional.isPresent()) {
                                    user.setVip(optional.get().getVip());
                                } else {
                                    user.setVip(null);
                                }
                                // Write errors are swallowed by onErrorReturn, and the write's
                                // result is replaced by the server Optional.
                                return UserInfoProxy.getInstance().addOrUpdateList(Collections.singletonList(user))
                                        .onErrorReturn(throwable -> true)
                                        .map(result -> optional);
                            });
                });
    }

    public Single<FocusInfoBean> getFocusInfo(long userId) {
        return com.evdarex.datacenter.http.modules.base.user.follow.Api.focusInfo(userId);
    }

    /**
     * Gets fan ids from the follow Api, passing updateTime and num straight through, then resolves
     * them with getUserInfosPreferLocal. One fan that can be found neither locally nor on the
     * server fails the whole page.
     */
    public Single<List<TUser>> getFansList(long userId, Long updateTime, int num) {
        return com.evdarex.datacenter.http.modules.base.user.follow.Api.fans(userId, updateTime, num)
                .flatMap(response -> {
                    // An empty page returns a new empty list without the user lookup.
                    if (response.getFans().length > 0) {
                        return UserRepository.getInstance().getUserInfosPreferLocal(Arrays.asList(response.getFans()));
                    } else {
                        return Single.just(new ArrayList<>());
                    }
                });
    }

    /**
     * Same two-step flow for followed users, with the same all-or-nothing resolution.
     */
    public Single<List<TUser>> getFocusesList(long userId, Long updateTime, int num) {
        return com.evdarex.datacenter.http.modules.base.user.follow.Api.focuses(userId, updateTime, num)
                .flatMap(response -> {
                    if (response.getFocuses().length > 0) {
                        return UserRepository.getInstance().getUserInfosPreferLocal(Arrays.asList(response.getFocuses()));
                    } else {
                        return Single.just(new ArrayList<>());
                    }
                });
    }

    public Single<SearchBean> searchUser(String searchKey, int pageNo, int pageSize, String highlightPreTag, String highlightPostTag) {
        return com.evdarex.datacenter.http.modules.base.user.common.Api.search(
                searchKey,
                pageNo,
                pageSize,
                highlightPreTag,
                highlightPostTag
        );
    }

    /**
     * Reports a user, uploading any images first through the IUploader service obtained from
     * CentralHub.
     */
    public Single<Optional<ReportUserBean>> reportUser(long userId, String reason, String content, List<UploadInfoBean> images) {
        // With no images the report is sent at once, with null for the image list.
        if (images == null || images.size() == 0) {
            return com.evdarex.datacenter.http.modules.base.user.common.Api.reportUser(userId, reason, content, null);
        }
        // Upload results are moved to the main thread and passed as urls to reportUser, so if the
        // upload fails, no report is sent.
        return CentralHub.getService(IUploader.class).upload(images, null).observeOn(AndroidSchedulers.mainThread())
                .flatMap(urls -> com.evdarex.datacenter.http.modules.base.user.common.Api.reportUser(userId, reason, content, urls));
    }

    public Single<DistanceBean> getUserDistance(List<Long> userIds) {
        return com.evdarex.datacenter.http.modules.base.user.common.Api.distance(userIds);
    }

    public Single<Optional<FeedbackBean>> feedback(String content) {
        return com.evdarex.datacenter.http.modules.base.user.common.Api.feedback(content);
    }

    /**
     * The hall lists below are thin pass-throughs to the voice hall Api, using the caller's gender
     * and paging values.
     */
    public Single<UserNearbyBean> userNearby(int gender) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.common.Api.userNearby(gender);
    }

    public Single<UserActiveBean> userActive(int gender) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.common.Api.userActive(gender);
    }

    public Single<UserNewComerBean> userNewComer(int gender) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.common.Api.userNewComer(gender);
    }

    public Single<UserNewComerV2Bean> userNewComerV2(int gender, int pageNo, int pageSize) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.common.Api.userNewComerV2(gender, pageNo, pageSize);
    }

    public Single<UserRecommendBean> userRecommend(int gender) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.common.Api.userRecommend(gender);
    }

    public Single<UserRemarkBean> getUserRemark(long userId) {
        return com.evdarex.datacenter.http.modules.base.user.common.Api.userRemark(userId);
    }

    public Single<UserRecommendV2Bean> userRecommendV2(int gender, int pageNo, int pageSize) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.common.Api.userRecommendV2(gender, pageNo, pageSize);
    }

    /**
     * Zips the user's gift-wall counts with the voice hall config, so both requests run together
     * and either failure fails the result.
     */
    public Single<UserGiftWallInfoBean> userGiftWallInfo(long userId) {
        return Single.zip(
                com.evdarex.datacenter.http.modules.base.user.giftwall.Api.info(userId),
                VoiceRepository.getInstance().getConfigPreferLocal(),
                (infoBean, configBean) -> new Object[]{infoBean, configBean}
                )
                .map(objects -> {
                    // zip combined them as Object[], with the gift info at index 0 and the config
                    // at index 1.
                    com.evdarex.datacenter.http.modules.base.user.giftwall.beans.InfoBean infoBean = (com.evdarex.datacenter.http.modules.base.user.giftwall.beans.InfoBean) objects[0];
                    com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean configBean = (com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean) objects[1];
                    // Gifts the user has received come first, the rest follow.
                    List<UserGiftWallInfoBean.GiftBean> withNumList = new ArrayList<>();
                    List<UserGiftWallInfoBean.GiftBean> withoutNumList = new ArrayList<>();
                    for (com.evdarex.datacenter.http.modules.base.user.giftwall.beans.InfoBean.GiftBean giftBean : infoBean.getGifts()) {
                        com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean config = configBean.getGiftById(giftBean.getId());
                        // Gifts missing from the config are reported via debugThrow and left out
                        // of the wall.
                        if (config == null) {
                            CommonUtil.debugThrow(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                            continue;
                        }
                        UserGiftWallInfoBean.GiftBean bean = new UserGiftWallInfoBean.GiftBean();
                        bean.setGift(config);
                        bean.setNum(giftBean.getNum());
                        // For example, server order A(0), B(3), C(1) becomes B, C, A, since each
                        // group keeps the server's order.
                        if (giftBean.getNum() > 0) {
                            withNumList.add(bean);
                        } else {
                            withoutNumList.add(bean);
                        }
                    }
                    List<UserGiftWallInfoBean.GiftBean> gifts = new ArrayList<>(withNumList);
                    gifts.addAll(withoutNumList);

                    UserGiftWallInfoBean bean = new UserGiftWallInfoBean();
                    bean.setGifts(gifts);
                    return bean;
                });
    }

    public Single<ListBean> userPhotoList(long userId) {
        return com.evdarex.datacenter.http.modules.base.user.photo.Api.list(userId);
    }

    /**
     * Builds level detail by zipping the level Api with the level config from CommonRepository.
     */
    public Single<LevelDetailBean> getUserLevelDetail(long userId) {
        return Single.zip(
                com.evdarex.datacenter.http.modules.base.user.level.Api.info(userId),
                CommonRepository.getInstance().getLevelConfigPreferLocal(),
                (infoBean, configsBean) -> new Object[]{infoBean, configsBean}
        ).map(objects -> {
            com.evdarex.datacenter.http.modules.base.user.level.beans.InfoBean info = (com.evdarex.datacenter.http.modules.base.user.level.beans.InfoBean) objects[0];
            ConfigsBean config = (ConfigsBean) objects[1];

            LevelDetailBean bean = new LevelDetailBean();
            int level = info.getLevel();
            bean.setLevel(level);
            bean.setExp(info.getExp());

            ConfigsBean.ExpBean currentExpBean = null;
            ConfigsBean.ExpBean nextExpBean = null;
            // Looks for the config entries of the current level and the next one. The loop stops
            // as soon as both are found, whatever the order of getExps().
            for (ConfigsBean.ExpBean expBean : config.getExps()) {
                if (expBean.getLevel() == level) {
                    currentExpBean = expBean;
                } else if (expBean.getLevel() == level + 1) {
                    nextExpBean = expBean;
                }
                if (currentExpBean != null && nextExpBean != null) {
                    break;
                }
            }
            // If either entry is missing, for example when no entry exists for level + 1, the
            // level is shown as complete: the next level equals the level, nothing is lacking, and
            // progress is 1.
            if (currentExpBean == null || nextExpBean == null) {
                bean.setNextLevel(level);
                bean.setLack(0L);
                bean.setProgress(1.0f);
            } else {
                bean.setNextLevel(nextExpBean.getLevel());
                // Lack is measured to the next threshold, and progress within the current band.
                // For example, current threshold 100, next 300 and exp 160 give lack 140 and
                // progress 60 / 200 = 0.3.
                bean.setLack(nextExpBean.getExp() - info.getExp());
                float divisor = nextExpBean.getExp() - currentExpBean.getExp();
                bean.setProgress(((info.getExp() - currentExpBean.getExp()) / 1.0f) / divisor);
            }
            // The title comes from a separate lookup by level and is left unset when that lookup
            // returns null.
            ConfigsBean.ExpBean expBean = config.getLevelConfig(level);
            if (expBean != null) {
                bean.setTitle(expBean.getTitle());
            }
            return bean;
        });
    }

    /**
     * Same calculation for charm level, with a third source: the user, whose gender picks the
     * title. A failed user lookup fails the whole detail.
     */
    public Single<LevelDetailBean> getUserCharmLevelDetail(long userId) {
        return Single.zip(
                com.evdarex.datacenter.http.modules.base.user.charmLevel.Api.info(userId),
                CommonRepository.getInstance().getCharmLevelConfigPreferLocal(),
                UserRepository.getInstance().getUserInfoPreferLocal(userId),
                (infoBean, configsBean, user) -> new Object[]{infoBean, configsBean, user}
        ).map(objects -> {
            // The indexes follow the zip order: info, charm config, user.
            com.evdarex.datacenter.http.modules.base.user.charmLevel.beans.InfoBean info = (com.evdarex.datacenter.http.modules.base.user.charmLevel.beans.InfoBean) objects[0];
            com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean config = (com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean) objects[1];
            TUser user = (TUser) objects[2];

            LevelDetailBean bean = new LevelDetailBean();
            int level = info.getLevel();
            bean.setLevel(level);
            bean.setExp(info.getExp());

            com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean.ExpBean currentExpBean = null;
            com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean.ExpBean nextExpBean = null;
            for (com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean.ExpBean expBean : config.getExps()) {
                if (expBean.getLevel() == level) {
                    currentExpBean = expBean;
                } else if (expBean.getLevel() == level + 1) {
                    nextExpBean = expBean;
                }
                if (currentExpBean != null && nextExpBean != null) {
                    break;
                }
            }
            // Same complete-level fallback as getUserLevelDetail when the current or next charm
            // entry is missing.
            if (currentExpBean == null || nextExpBean == null) {
                bean.setNextLevel(level);
                bean.setLack(0L);
                bean.setProgress(1.0f);
            } else {
                bean.setNextLevel(nextExpBean.getLevel());
                bean.setLack(nextExpBean.getExp() - info.getExp());
                float divisor = nextExpBean.getExp() - currentExpBean.getExp();
                bean.setProgress(((info.getExp() - currentExpBean.getExp()) / 1.0f) / divisor);
            }
            com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean.ExpBean expBean = config.getLevelConfig(level);
            if (expBean != null) {
                // Gender 0 uses the female title.
                if (user.getGender() == 0) {
                    bean.setTitle(expBean.getWomanTitle());
                } else {
                    bean.setTitle(expBean.getTitle());
                }
            }
            return bean;
        });
    }

    /**
     * Relays the proxy's event object itself onto this repository's bus.
     */
    @Subscribe
    public void onUserInfoChanged(UserInfoChangedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onUserExtendInfoChanged(UserExtendInfoChangedEvent event) {
        getEventBus().post(event);
    }

    /**
     * Turns stored dress records into beans before re-posting, so subscribers get dresses already
     * resolved against the config.
     */
    @Subscribe
    public void onUserTUserDressInfoChanged(UserTUserDressInfoChangedEvent event) {
        // An empty list is relayed as an empty bean list without reading the config.
        if (event.getDressInfos().isEmpty()) {
            getEventBus().post(new UserDressInfoChangedEvent(event.getUserId(), event.getDressType(), Collections.emptyList()));
            return;
        }
        // Uses the synchronous local config read, unlike the Single-based dress lookups above.
        ConfigBean configBean = MoLiaoRepository.getInstance().getConfigFromLocal();
        List<UserDressInfoBean> beans = new ArrayList<>(event.getDressInfos().size());
        for (TUserDressInfo info : event.getDressInfos()) {
            com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.DressBean dressBean = configBean.getDressById(info.getDressId());
            // Unknown dress ids are skipped after debugThrow, as in the other dress conversions.
            if (dressBean == null) {
                CommonUtil.debugThrow(Utils.getApp().getString(R.string.datacenter_parse_dress_config_failed));
                continue;
            }
            beans.add(new UserDressInfoBean(dressBean, info.getDressEndTime()));
        }
        getEventBus().post(new UserDressInfoChangedEvent(event.getUserId(), event.getDressType(), beans));
    }


    /**
     * Passes straight through to the base-info Api; the result is typed only as Object.
     */
    public Single<Object> updMyOnlineState() {
        return Api.updMyOnlineState();
    }
}
