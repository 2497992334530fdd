/*
 * Static request helpers for the charm-level endpoints: level configs, one user's charm info and a
 * rank list. Each method sends its parameters through a new HttpBuilder and returns an RxJava
 * Single. info also reconciles the fetched level with the locally stored user record. It writes
 * the record back only when the level differs, and in every branch it still emits the server's
 * InfoBean.
 */
package com.evdarex.datacenter.http.modules.base.user.charmLevel;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.charmLevel.beans.ConfigsBean;
import com.evdarex.datacenter.http.modules.base.user.charmLevel.beans.InfoBean;
import com.evdarex.datacenter.http.modules.base.user.charmLevel.beans.RankListBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;
import com.evdarex.datacenter.repository.UserRepository;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.util.Collections;
import java.util.HashMap;

public final class Api {
    private static final String PATH_CONFIGS = "/api/user/charm/configs";
    private static final String PATH_INFO = "/api/user/charm/info";
    private static final String PATH_RANK_LIST = "/api/user/charm/rankList";

    public static Single<ConfigsBean> configs() {
        return HttpBuilder
                .newInstance()
                .url(PATH_CONFIGS)
                .build(ConfigsBean.class);
    }

    /**
     * The chain runs in three steps: fetch the InfoBean, look up the same userId in
     * UserRepository's local store, then either emit the bean directly or emit it after the local
     * user has been updated.
     */
    public static Single<InfoBean> info(Long userId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        // The first observeOn moves the repository lookup onto the Android main thread. The inner
        // observeOn does the same for the comparison and update lambda that follows it.
        return HttpBuilder
                .newInstance()
                .url(PATH_INFO)
                .params(map)
                .build(InfoBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(bean -> UserRepository
                        .getInstance()
                        .getUserInfoFromLocal(userId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap((Function<Optional<TUser>, SingleSource<InfoBean>>) optional -> {
                            // When no local user is cached there is nothing to sync, so the server
                            // bean passes through unchanged.
                            if (!optional.isPresent())
                                return Single.just(bean);
                            TUser user = optional.get();
                            // Matching levels skip the write. For example, local 3 against server
                            // 3 emits at once, while local 2 against server 3 falls through to the
                            // update.
                            if (user.getCharmLvl() == bean.getLevel())
                                return Single.just(bean);
                            user.setCharmLvl(bean.getLevel());
                            // Saves the changed user through UserInfoProxy and then maps its
                            // result back to the server bean, so the caller always gets an
                            // InfoBean. If the write fails, the error propagates and the returned
                            // Single fails.
                            return UserInfoProxy
                                    .getInstance()
                                    .addOrUpdateList(Collections.singletonList(user))
                                    .map(b -> bean);
                        })
                );
    }

    /**
     * type is forwarded to the server unchanged and is not checked here.
     */
    public static Single<RankListBean> rankList(int type) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", type);
        return HttpBuilder
                .newInstance()
                .url(PATH_RANK_LIST)
                .params(map)
                .build(RankListBean.class);
    }
}
