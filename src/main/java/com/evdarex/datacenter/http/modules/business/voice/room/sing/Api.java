/*
 * Wraps each endpoint of a room singing game in a static method that returns an RxJava Single.
 * Every method builds a fresh HashMap of parameters, or none at all, and hands it with a path
 * constant to a new HttpBuilder, so calls share no state and can run in any order. Most calls
 * return Optional-wrapped empty beans and only signal completion. detail also writes each player's
 * user into UserInfoProxy before it emits. like, likeInfo and match return plain beans that carry
 * data.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.sing;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.CancelReadyBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.ChangeSeatBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.KickBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.LikeBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.LikeInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.MatchBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.ModifySeatsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.ReadyBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.ReqSingBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.SitDownBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.StandUpBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.SubmitResultBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Api {
    /**
     * Paths are relative; HttpBuilder resolves them. The last segment of each path matches its
     * method and bean name, so a new endpoint needs a constant, a method and a bean.
     */
    private static final String PATH_DETAIL = "/api/voiceroom/sing_first/detail";
    private static final String PATH_MODIFY_SEATS = "/api/voiceroom/sing_first/modify_seats";
    private static final String PATH_KICK = "/api/voiceroom/sing_first/kick";
    private static final String PATH_SIT_DOWN = "/api/voiceroom/sing_first/sit_down";
    private static final String PATH_STAND_UP = "/api/voiceroom/sing_first/stand_up";
    private static final String PATH_READY = "/api/voiceroom/sing_first/ready";
    private static final String PATH_CANCEL_READY = "/api/voiceroom/sing_first/cancel_ready";
    private static final String PATH_REQ_SING = "/api/voiceroom/sing_first/req_sing";
    private static final String PATH_SUBMIT_RESULT = "/api/voiceroom/sing_first/submit_result";
    private static final String PATH_LIKE = "/api/voiceroom/sing_first/like";
    private static final String PATH_LIKE_INFO = "/api/voiceroom/sing_first/like_info";
    private static final String PATH_MATCH = "/api/voiceroom/sing_first/match";
    private static final String PATH_CHANGE_SEAT = "/api/voiceroom/sing_first/change_seat";

    /**
     * Emits the room's game state, but only after every listed player's TUser has gone through
     * UserInfoProxy.addOrUpdateList. A caller reading user info right after success therefore sees
     * the updated records. An error from either the request or the proxy call fails the returned
     * Single.
     */
    public static Single<DetailBean> detail(long roomId) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_DETAIL)
                .params(params)
                .build(DetailBean.class)
                .flatMap(bean -> {
                    // An empty array short-circuits, so addOrUpdateList never receives an empty
                    // list. The response must still carry a players array, because its length is
                    // read directly.
                    if (bean.getPlayers().length == 0) {
                        return Single.just(bean);
                    }
                    // Sized to the player count and filled in seat-array order; three players give
                    // a three-element list of their users.
                    List<TUser> userList = new ArrayList<>(bean.getPlayers().length);
                    for (DetailBean.PlayerBean playerBean : bean.getPlayers()) {
                        userList.add(playerBean.getUser());
                    }
                    // The proxy's own result is discarded by map, and the same DetailBean instance
                    // is emitted.
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(userList)
                            .map(b -> bean);
                });
    }

    /**
     * Sends the new seat count as num alongside the room id.
     */
    public static Single<Optional<ModifySeatsBean>> modifySeats(long roomId, int num) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("num", num);
        return HttpBuilder.newInstance()
                .url(PATH_MODIFY_SEATS)
                .params(params)
                .buildOptional(ModifySeatsBean.class);
    }

    /**
     * userId names the player to remove from the room.
     */
    public static Single<Optional<KickBean>> kick(long roomId, long userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_KICK)
                .params(params)
                .buildOptional(KickBean.class);
    }

    /**
     * seatNo is boxed so a caller can leave the choice of seat open.
     */
    public static Single<Optional<SitDownBean>> sitDown(long roomId, Integer seatNo, boolean isReady) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        // A null seatNo omits the key entirely rather than sending a null value. For example,
        // sitDown(7, null, true) sends only roomId and isReady.
        if (seatNo != null) {
            params.put("seatNo", seatNo);
        }
        // isReady is sent on every call, so one request can both seat the player and mark them
        // ready.
        params.put("isReady", isReady);
        return HttpBuilder.newInstance()
                .url(PATH_SIT_DOWN)
                .params(params)
                .buildOptional(SitDownBean.class);
    }

    /**
     * Carries only the room id; the server must know which player is calling.
     */
    public static Single<Optional<StandUpBean>> standUp(long roomId) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_STAND_UP)
                .params(params)
                .buildOptional(StandUpBean.class);
    }

    /**
     * ready and cancelReady send identical parameters and differ only in path.
     */
    public static Single<Optional<ReadyBean>> ready(long roomId) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_READY)
                .params(params)
                .buildOptional(ReadyBean.class);
    }

    public static Single<Optional<CancelReadyBean>> cancelReady(long roomId) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_CANCEL_READY)
                .params(params)
                .buildOptional(CancelReadyBean.class);
    }

    /**
     * Sends the room id alone, with no song or seat.
     */
    public static Single<Optional<ReqSingBean>> reqSing(long roomId) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_REQ_SING)
                .params(params)
                .buildOptional(ReqSingBean.class);
    }

    /**
     * success reports the outcome of the caller's own attempt and is sent as a boolean.
     */
    public static Single<Optional<SubmitResultBean>> submitResult(long roomId, boolean success) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("success", success);
        return HttpBuilder.newInstance()
                .url(PATH_SUBMIT_RESULT)
                .params(params)
                .buildOptional(SubmitResultBean.class);
    }

    /**
     * Unlike most calls, this one returns the bean directly rather than an Optional, because
     * LikeBean carries fields the caller reads.
     */
    public static Single<LikeBean> like(long roomId, long userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_LIKE)
                .params(params)
                .build(LikeBean.class);
    }

    /**
     * No params call is made, so the request has no parameter map at all.
     */
    public static Single<LikeInfoBean> likeInfo() {
        return HttpBuilder.newInstance()
                .url(PATH_LIKE_INFO)
                .build(LikeInfoBean.class);
    }

    /**
     * Takes no room id; the returned MatchBean's roomId is boxed, so a null has to be handled.
     */
    public static Single<MatchBean> match() {
        return HttpBuilder.newInstance()
                .url(PATH_MATCH)
                .build(MatchBean.class);
    }

    /**
     * seatNo is a primitive here, so a target seat is always required, unlike in sitDown.
     */
    public static Single<Optional<ChangeSeatBean>> changeSeat(long roomId, int seatNo) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("seatNo", seatNo);
        return HttpBuilder.newInstance()
                .url(PATH_CHANGE_SEAT)
                .params(params)
                .buildOptional(ChangeSeatBean.class);
    }
}
