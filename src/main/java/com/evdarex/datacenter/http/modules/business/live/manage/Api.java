/*
 * Wraps the live-room management endpoints as static methods that each return an RxJava Single.
 * Every method builds a fresh HttpBuilder through newInstance and sets one of the path constants
 * below. A method adds a parameter map only when its endpoint takes inputs, then finishes with
 * build(Class) for a plain result or buildOptional(Class) for a result wrapped in Optional.
 * Parameter maps are created per call, and optional inputs are left out of the map rather than
 * sent as null or empty. The class holds no state of its own, so any order of calls is left to its
 * callers.
 */
package com.evdarex.datacenter.http.modules.business.live.manage;

import android.text.TextUtils;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.AgreePKBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.BlacksBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.CancelPKBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.CancelPKMatchBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.CenterBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.DoBlackBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.EndBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.EndPKBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.InvitePKBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.LogsBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.PkUsersBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.PullUrlBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.PushUrlBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.QuietBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.RefusePKBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.SearchBlackBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.SetInfoBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.StartBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.StartPKMatchBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.StateBean;

import io.reactivex.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

public final class Api {
    /**
     * These are the values for doBlack's type argument: 0 for the add case and 1 for the remove
     * case.
     */
    public static final int DO_BLACK_TYPE_ADD = 0;
    public static final int DO_BLACK_TYPE_REMOVE = 1;
    /**
     * Marks int parameters that take DO_BLACK_TYPE_ADD or DO_BLACK_TYPE_REMOVE; with SOURCE
     * retention it is dropped at compile time and has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DoBlackType {
    }

    /**
     * Each path below is used by exactly one method, and all share the /api/live/mng/ prefix, so
     * changing an endpoint means changing only its constant.
     */
    private static final String PATH_PULL_URL = "/api/live/mng/pullUrl";
    private static final String PATH_SET_INFO = "/api/live/mng/setInfo";
    private static final String PATH_PUSH_URL = "/api/live/mng/pushUrl";
    private static final String PATH_START = "/api/live/mng/start";
    private static final String PATH_END = "/api/live/mng/end";
    private static final String PATH_QUIET = "/api/live/mng/quiet";
    private static final String PATH_CENTER = "/api/live/mng/center";
    private static final String PATH_LOGS = "/api/live/mng/logs";
    private static final String PATH_DO_BLACK = "/api/live/mng/doBlack";
    private static final String PATH_BLACKS = "/api/live/mng/blacks";
    private static final String PATH_SEARCH_BLACK = "/api/live/mng/searchBlack";
    private static final String PATH_STATE = "/api/live/mng/state";
    private static final String PATH_PK_USERS = "/api/live/mng/pkUsers";
    private static final String PATH_INVITE_PK = "/api/live/mng/invitePK";
    private static final String PATH_CANCEL_PK = "/api/live/mng/cancelPK";
    private static final String PATH_AGREE_PK = "/api/live/mng/agreePK";
    private static final String PATH_REFUSE_PK = "/api/live/mng/refusePK";
    private static final String PATH_START_PK_MATCH = "/api/live/mng/startPKMatch";
    private static final String PATH_CANCEL_PK_MATCH = "/api/live/mng/cancelPKMatch";
    private static final String PATH_END_PK = "/api/live/mng/endPK";

    public static Single<Optional<PullUrlBean>> pullUrl(String url) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("url", url);
        return HttpBuilder
                .newInstance()
                .url(PATH_PULL_URL)
                .params(params)
                .buildOptional(PullUrlBean.class);
    }

    /**
     * The title is always put in the map, even when null or empty, while cover is added only when
     * TextUtils.isEmpty finds it non-null and non-empty; for example, setInfo("Night", "") sends
     * the title alone.
     */
    public static Single<Optional<SetInfoBean>> setInfo(String title, String cover) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("title", title);
        if (!TextUtils.isEmpty(cover)) {
            params.put("cover", cover);
        }
        return HttpBuilder
                .newInstance()
                .url(PATH_SET_INFO)
                .params(params)
                .buildOptional(SetInfoBean.class);
    }

    /**
     * Takes no inputs, so params is never called; the result comes through build rather than
     * buildOptional, giving a PushUrlBean directly instead of an Optional.
     */
    public static Single<PushUrlBean> pushUrl() {
        return HttpBuilder
                .newInstance()
                .url(PATH_PUSH_URL)
                .build(PushUrlBean.class);
    }

    /**
     * Builds the same title and optional cover map as setInfo but targets the start path and uses
     * build, so the Single carries a StartBean rather than an Optional.
     */
    public static Single<StartBean> start(String title, String cover) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("title", title);
        if (!TextUtils.isEmpty(cover)) {
            params.put("cover", cover);
        }
        return HttpBuilder
                .newInstance()
                .url(PATH_START)
                .params(params)
                .build(StartBean.class);
    }

    /**
     * Takes no parameters and, like the other Optional-returning calls, passes its result class to
     * buildOptional instead of build.
     */
    public static Single<Optional<EndBean>> end() {
        return HttpBuilder
                .newInstance()
                .url(PATH_END)
                .buildOptional(EndBean.class);
    }

    /**
     * Both values go in as boxed objects, the boolean as a Boolean, so the map always holds roomId
     * and quiet whatever their values.
     */
    public static Single<Optional<QuietBean>> quiet(String roomId, boolean quiet) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("quiet", quiet);
        return HttpBuilder
                .newInstance()
                .url(PATH_QUIET)
                .params(params)
                .buildOptional(QuietBean.class);
    }

    public static Single<CenterBean> center() {
        return HttpBuilder
                .newInstance()
                .url(PATH_CENTER)
                .build(CenterBean.class);
    }

    /**
     * The nullable Long lets a caller leave lastId out: logs(null, 20) sends only pageSize=20,
     * while logs(57L, 20) sends lastId=57 and pageSize=20.
     */
    public static Single<LogsBean> logs(Long lastId, int pageSize) {
        HashMap<String, Object> params = new HashMap<>();
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);
        return HttpBuilder
                .newInstance()
                .url(PATH_LOGS)
                .params(params)
                .build(LogsBean.class);
    }

    /**
     * userId and type are always sent, and type takes one of the DoBlackType constants;
     * platformCode is added only when non-empty, so doBlack(8, DO_BLACK_TYPE_REMOVE, null) sends
     * userId=8 and type=1.
     */
    public static Single<Optional<DoBlackBean>> doBlack(long userId, @DoBlackType int type, String platformCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("type", type);
        if (!TextUtils.isEmpty(platformCode)) {
            params.put("platformCode", platformCode);
        }
        return HttpBuilder
                .newInstance()
                .url(PATH_DO_BLACK)
                .params(params)
                .buildOptional(DoBlackBean.class);
    }

    /**
     * nickname is sent even when it is null, unlike the platformCode checks in doBlack and blacks;
     * lastId follows the same rule as in logs, and pageSize is always present.
     */
    public static Single<SearchBlackBean> searchBlack(String nickname, Long lastId, int pageSize) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("nickname", nickname);
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);
        return HttpBuilder
                .newInstance()
                .url(PATH_SEARCH_BLACK)
                .params(params)
                .build(SearchBlackBean.class);
    }

    /**
     * Both filters are optional: platformCode is skipped when null or empty, and lastId is skipped
     * when null, so blacks("", null, 10) sends only pageSize=10.
     */
    public static Single<BlacksBean> blacks(String platformCode, Long lastId, int pageSize) {
        HashMap<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(platformCode)) {
            params.put("platformCode", platformCode);
        }
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);
        return HttpBuilder
                .newInstance()
                .url(PATH_BLACKS)
                .params(params)
                .build(BlacksBean.class);
    }

    /**
     * Like center and pushUrl, this takes no parameters and returns its bean directly through
     * build.
     */
    public static Single<StateBean> state() {
        return HttpBuilder
                .newInstance()
                .url(PATH_STATE)
                .build(StateBean.class);
    }


    public static Single<PkUsersBean> pkUsers() {
        return HttpBuilder
                .newInstance()
                .url(PATH_PK_USERS)
                .build(PkUsersBean.class);
    }

    /**
     * userId is boxed to a Long in the map, and the result is an InvitePKBean directly, unlike
     * cancelPK, agreePK and refusePK, which are keyed by a String pkId and return Optional
     * results.
     */
    public static Single<InvitePKBean> invitePK(long userId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return HttpBuilder
                .newInstance()
                .url(PATH_INVITE_PK)
                .params(params)
                .build(InvitePKBean.class);
    }

    /**
     * pkId is sent as given, null included; cancelPK, agreePK and refusePK differ only in their
     * path and result type.
     */
    public static Single<Optional<CancelPKBean>> cancelPK(String pkId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pkId", pkId);
        return HttpBuilder
                .newInstance()
                .url(PATH_CANCEL_PK)
                .params(params)
                .buildOptional(CancelPKBean.class);
    }

    public static Single<Optional<AgreePKBean>> agreePK(String pkId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pkId", pkId);
        return HttpBuilder
                .newInstance()
                .url(PATH_AGREE_PK)
                .params(params)
                .buildOptional(AgreePKBean.class);
    }

    public static Single<Optional<RefusePKBean>> refusePK(String pkId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pkId", pkId);
        return HttpBuilder
                .newInstance()
                .url(PATH_REFUSE_PK)
                .params(params)
                .buildOptional(RefusePKBean.class);
    }

    /**
     * startPKMatch, cancelPKMatch and endPK send no parameters, and all three resolve through
     * buildOptional.
     */
    public static Single<Optional<StartPKMatchBean>> startPKMatch() {
        return HttpBuilder
                .newInstance()
                .url(PATH_START_PK_MATCH)
                .buildOptional(StartPKMatchBean.class);
    }

    public static Single<Optional<CancelPKMatchBean>> cancelPKMatch() {
        return HttpBuilder
                .newInstance()
                .url(PATH_CANCEL_PK_MATCH)
                .buildOptional(CancelPKMatchBean.class);
    }

    public static Single<Optional<EndPKBean>> endPK() {
        return HttpBuilder
                .newInstance()
                .url(PATH_END_PK)
                .buildOptional(EndPKBean.class);
    }
}
