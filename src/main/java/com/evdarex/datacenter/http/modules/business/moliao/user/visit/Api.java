/*
 * Static wrappers for the visitor endpoints: each call builds a fresh HttpBuilder with its path
 * and arguments and returns a Single, wrapped in Optional where the result type is a field-less
 * bean. Arguments go either as a params map or as a JSON string, and info sends neither. Only list
 * does extra work, passing every visitor's user record to UserInfoProxy.addOrUpdateList before the
 * page is emitted.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.visit;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans.ListBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans.NewVisitorsBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans.ResetNewVisitorsBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans.TimeBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans.VisitBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class Api {
    private static final String PATH_VISIT = "/api/user/visit";
    private static final String PATH_LIST = "/api/user/visit/list";
    private static final String PATH_INFO = "/api/user/visit/info";
    private static final String PATH_NEW_VISITORS = "/api/user/visit/new_visitors";
    private static final String PATH_RESET_NEW_VISITORS = "/api/user/visit/reset_new_visitors";
    private static final String PATH_TIME = "/api/user/visit/time";

    public static Single<Optional<VisitBean>> visit(long userId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_VISIT)
                .params(map)
                .buildOptional(VisitBean.class);
    }

    public static Single<ListBean> list(int pageNo, int pageSize) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        // The switch to the Android main thread comes before flatMap, so the caching step and
        // everything downstream of it run on the main thread.
        return HttpBuilder.newInstance()
                .url(PATH_LIST)
                .params(map)
                .build(ListBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(bean -> {
                    // The users array must be non-null, since its length is read here and a throw
                    // would reach the subscriber as an error; an empty page skips caching and is
                    // emitted as is.
                    if (bean.getUsers().length == 0) {
                        return Single.just(bean);
                    }
                    // cache the visitors' user info before handing the page out
                    List<TUser> users = new ArrayList<>(bean.getUsers().length);
                    for (ListBean.UserBean user : bean.getUsers()) {
                        users.add(user.getUser());
                    }
                    // For a page of three entries, one addOrUpdateList call gets three TUser
                    // objects in array order; map then swaps the proxy's result for the page, so
                    // the page is emitted only after that call succeeds and a failure fails the
                    // whole Single.
                    return UserInfoProxy.getInstance().addOrUpdateList(users).map(v -> bean);
                });
    }

    /**
     * Unlike the other calls here, it attaches no params map and no JSON body at all.
     */
    public static Single<InfoBean> info() {
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .build(InfoBean.class);
    }

    public static Single<NewVisitorsBean> newVisitors() {
        return HttpBuilder.newInstance()
                .url(PATH_NEW_VISITORS)
                .jsonParams(new JSONObject().toString())
                .build(NewVisitorsBean.class);
    }

    public static Single<Optional<ResetNewVisitorsBean>> resetNewVisitors() {
        return HttpBuilder.newInstance()
                .url(PATH_RESET_NEW_VISITORS)
                .jsonParams(new JSONObject().toString())
                .buildOptional(ResetNewVisitorsBean.class);
    }

    /**
     * Sends both userId and time in the params map; the time value is passed through unchanged.
     */
    public static Single<Optional<TimeBean>> time(long userId, long time) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("time", time);
        return HttpBuilder.newInstance()
                .url(PATH_TIME)
                .params(map)
                .buildOptional(TimeBean.class);
    }
}
