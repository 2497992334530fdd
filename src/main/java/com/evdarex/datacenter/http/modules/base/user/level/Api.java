/*
 * Wraps four user-level endpoints as Single requests built through HttpBuilder. configs, rankList
 * and friendRank only set a path and optional params. info also reconciles the fetched level with
 * the locally stored user: it reads the user from UserRepository and writes a changed level back
 * through UserInfoProxy before the bean is emitted.
 */
package com.evdarex.datacenter.http.modules.base.user.level;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.level.beans.ConfigsBean;
import com.evdarex.datacenter.http.modules.base.user.level.beans.FriendRankBean;
import com.evdarex.datacenter.http.modules.base.user.level.beans.InfoBean;
import com.evdarex.datacenter.http.modules.base.user.level.beans.RankListBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;
import com.evdarex.datacenter.repository.UserRepository;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collections;
import java.util.HashMap;

public final class Api
{
    private static final String PATH_CONFIGS = "/api/user/level/configs";
    private static final String PATH_INFO = "/api/user/level/info";
    private static final String PATH_RANK_LIST = "/api/user/level/rankList";
    private static final String PATH_FRIEND_RANK = "/api/user/level/friend_rank";

    public static Single<ConfigsBean> configs()
    {
        return HttpBuilder.newInstance()
                .url(PATH_CONFIGS)
                .build(ConfigsBean.class);
    }

    public static Single<InfoBean> info(Long userId)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        // Both flatMap stages switch to the Android main thread first, so the local lookup and the
        // write-back start there; each branch ends by emitting the server's InfoBean.
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .params(params)
                .build(InfoBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(infoBean -> UserRepository.getInstance().getUserInfoFromLocal(userId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(user -> {
                            // No local record for this user, so there is nothing to sync and the
                            // server bean passes through unchanged.
                            if (!user.isPresent())
                            {
                                return Single.just(infoBean);
                            }
                            TUser tUser = user.get();
                            // The levels already match, for example local 5 and server 5, so no
                            // database write is made.
                            if (tUser.getLevel() == infoBean.getLevel())
                            {
                                return Single.just(infoBean);
                            }
                            // The levels differ, for example local 4 and server 5: the TUser is
                            // set to 5 and saved as a one-item list, and the save result is
                            // replaced by infoBean.
                            tUser.setLevel(infoBean.getLevel());
                            return UserInfoProxy.getInstance()
                                    .addOrUpdateList(Collections.singletonList(tUser))
                                    .map(b -> infoBean);
                        }));
    }

    public static Single<RankListBean> rankList(int type)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        return HttpBuilder.newInstance()
                .url(PATH_RANK_LIST)
                .params(params)
                .build(RankListBean.class);
    }

    public static Single<FriendRankBean> friendRank(int type)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        return HttpBuilder.newInstance()
                .url(PATH_FRIEND_RANK)
                .params(params)
                .build(FriendRankBean.class);
    }
}
