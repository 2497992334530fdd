/*
 * Wraps the user profile endpoints as RxJava Singles, each built from a fresh HttpBuilder. The
 * lookup and remark calls add a second step after the server replies. That step pushes the changed
 * TUser rows into the UserInfoProxy store through addOrUpdateList, swallows any store failure, and
 * then emits the server result unchanged. The step sits in flatMap, so it runs only when the
 * request succeeds, and a failed request never changes the stored copy. The search and
 * online-state calls do no local work.
 */
package com.evdarex.datacenter.http.modules.base.user.baseinfo;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.baseinfo.beans.DeleteRemarkBean;
import com.evdarex.datacenter.http.modules.base.user.baseinfo.beans.SearchUsersBean;
import com.evdarex.datacenter.http.modules.base.user.baseinfo.beans.SetRemarkBean;
import com.evdarex.datacenter.http.modules.base.user.baseinfo.beans.UsersInfoBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class Api {
    private static final String PATH_SEARCH_USERS = "/api/user/info/searchUsers";
    private static final String PATH_USER_INFO = "/api/user/info/userInfo";
    private static final String PATH_SET_REMARK = "/api/user/info/setRemark";
    private static final String PATH_DELETE_REMARK = "/api/user/info/deleteRemark";
    private static final String PATH_UOD_USER_STATE = "/api/user/mine/compensation"; //更新在线状态


    /**
     * 搜索用户信息
     */
    public static Single<SearchUsersBean> searchUsers(String keyWord) {
        // keyWord goes into the map as given, null included, and the body is decoded straight into
        // SearchUsersBean with nothing cached.
        HashMap<String, Object> params = new HashMap<>();
        params.put("keyWord", keyWord);
        return HttpBuilder.newInstance()
                .url(PATH_SEARCH_USERS)
                .params(params)
                .build(SearchUsersBean.class);
    }

    /**
     * 获取用户信息
     */
    public static Single<UsersInfoBean> userInfo(List<Long> userIds) {
        // The whole id list is sent under one key, and the reply is moved to the Android main
        // thread before the store update below.
        HashMap<String, Object> params = new HashMap<>();
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_USER_INFO)
                .params(params)
                .build(UsersInfoBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(res -> {
                    List<TUser> users = new ArrayList<>();
                    // Only entries whose code equals CODE_SUCCESS become TUser rows. For ids [5,
                    // 7] where 7 comes back CODE_NOT_FOUND, only user 5 is written to the store.
                    for (UsersInfoBean.UserInfoBean userInfo:res.getUsers()){
                        if (userInfo.getCode() == UsersInfoBean.UserInfoBean.CODE_SUCCESS){
                            users.add(userInfo.toUser());
                        }
                    }
                    // If no entry succeeded, the store call is skipped and the response is emitted
                    // as is.
                    if (users.size() == 0){
                        return Single.just(res);
                    }
                    // A store failure is turned into true so the caller still gets res, and the
                    // boolean itself is discarded.
                    return UserInfoProxy
                            .getInstance()
                            .addOrUpdateList(users)
                            .onErrorReturn(throwable -> true)
                            .map(result -> res);
                });
    }

    /**
     * 设置、更改用户的备注名
     */
    public static Single<Optional<SetRemarkBean>> setRemark(long userId, String remark) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("remark", remark);
        // The server goes first, so the stored remark is rewritten only after the request Single
        // succeeds.
        return HttpBuilder.newInstance()
                .url(PATH_SET_REMARK)
                .params(params)
                .buildOptional(SetRemarkBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(optionalRes -> {
                    // A failed lookup counts the same as a missing user: either way the server
                    // result is emitted and the store is left alone.
                    return UserInfoProxy.getInstance().getByUserId(userId)
                            .onErrorReturn(throwable -> Optional.empty())
                            .flatMap(optionalUser -> {
                                if (!optionalUser.isPresent()) {
                                    return Single.just(optionalRes);
                                }
                                TUser info = optionalUser.get();
                                // The fetched TUser is changed in place and written back as a
                                // one-element list, with store errors swallowed as in userInfo.
                                info.setRemark(remark);
                                return UserInfoProxy.getInstance().addOrUpdateList(Collections.singletonList(info))
                                        .onErrorReturn(throwable -> true)
                                        .map(result -> optionalRes);
                            });
                });
    }

    /**
     * 删除用户的备注名
     */
    public static Single<Optional<DeleteRemarkBean>> deleteRemark(long userId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        // Follows the same flow as setRemark but has no observeOn, so the lookup and write run on
        // whatever thread the request Single emits on.
        return HttpBuilder.newInstance()
                .url(PATH_DELETE_REMARK)
                .params(params)
                .buildOptional(DeleteRemarkBean.class)
                .flatMap(optionalRes -> {
                    return UserInfoProxy.getInstance().getByUserId(userId)
                            .onErrorReturn(throwable -> Optional.empty())
                            .flatMap(optionalUser -> {
                                if (!optionalUser.isPresent()) {
                                    return Single.just(optionalRes);
                                }
                                TUser info = optionalUser.get();
                                // Writing back a null remark clears the stored name.
                                info.setRemark(null);
                                return UserInfoProxy.getInstance().addOrUpdateList(Collections.singletonList(info))
                                        .onErrorReturn(throwable -> true)
                                        .map(result -> optionalRes);
                            });
                });
    }

    /**
     * 更新我的在线状态
     */
    public static Single<Object> updMyOnlineState() {
        // Sends an empty parameter map and decodes the body as Object, so callers get no typed
        // fields back.
        HashMap<String, Object> params = new HashMap<>();
        return HttpBuilder.newInstance()
                .url(PATH_UOD_USER_STATE)
                .params(params)
                .build(Object.class)
                .observeOn(AndroidSchedulers.mainThread());
    }

}
