/*
 * Static wrappers for the guessing-game endpoints of a voice room, all under one shared path
 * prefix. Each method creates a new HttpBuilder and, when it has arguments, puts them into a fresh
 * HashMap. It then sets one of the constant paths and returns a Single typed to a response bean.
 * Calls that yield empty beans go through buildOptional and return Single of Optional; detail,
 * answer, like, likeInfo and match go through build. No state is kept between calls apart from the
 * constant paths, and nothing here enforces an order in which the calls are made.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.guess;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.AnswerBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.CancelReadyBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.ChangeSeatBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.KickBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.LikeBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.LikeInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.MatchBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.ModifySeatsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.PassBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.ReadyBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.ShowBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.SitDownBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.StandUpBean;

import io.reactivex.Single;

import java.util.HashMap;

public class Api {
    /**
     * Every path shares the /api/voiceroom/play_guess prefix and differs only in the final
     * segment, so moving the prefix means editing all fourteen constants.
     */
    private static final String PATH_ANSWER = "/api/voiceroom/play_guess/answer";
    private static final String PATH_CANCEL_READY = "/api/voiceroom/play_guess/cancel_ready";
    private static final String PATH_CHANGE_SEAT = "/api/voiceroom/play_guess/change_seat";
    private static final String PATH_DETAIL = "/api/voiceroom/play_guess/detail";
    private static final String PATH_KICK = "/api/voiceroom/play_guess/kick";
    private static final String PATH_LIKE = "/api/voiceroom/play_guess/like";
    private static final String PATH_LIKE_INFO = "/api/voiceroom/play_guess/like_info";
    private static final String PATH_MATCH = "/api/voiceroom/play_guess/match";
    private static final String PATH_MODIFY_SEATS = "/api/voiceroom/play_guess/modify_seats";
    private static final String PATH_PASS = "/api/voiceroom/play_guess/pass";
    private static final String PATH_READY = "/api/voiceroom/play_guess/ready";
    private static final String PATH_SHOW = "/api/voiceroom/play_guess/show";
    private static final String PATH_SIT_DOWN = "/api/voiceroom/play_guess/sit_down";
    private static final String PATH_STAND_UP = "/api/voiceroom/play_guess/stand_up";

    /**
     * Sends only roomId and wraps the field-less ReadyBean in an Optional, so callers learn only
     * that the call completed.
     */
    public static Single<Optional<ReadyBean>> ready(long roomId) {
        HashMap<String, Object> params = new HashMap<>();
        {
            // The primitive long is autoboxed, so the map holds a Long under the key roomId.
            params.put("roomId", roomId);
        }

        return HttpBuilder.newInstance()
                .url(PATH_READY)
                .params(params)
                .buildOptional(ReadyBean.class);
    }

    /**
     * Takes the same single roomId argument as ready but targets the cancel_ready path.
     */
    public static Single<Optional<CancelReadyBean>> cancelReady(long roomId) {
        HashMap<String, Object> params = new HashMap<>();
        {
            params.put("roomId", roomId);
        }

        return HttpBuilder.newInstance()
                .url(PATH_CANCEL_READY)
                .params(params)
                .buildOptional(CancelReadyBean.class);
    }

    /**
     * Sends roomId alone to the pass path; the result type is field-less, so only success or
     * failure reaches the caller.
     */
    public static Single<Optional<PassBean>> pass(long roomId) {
        HashMap<String, Object> params = new HashMap<>();
        {
            params.put("roomId", roomId);
        }

        return HttpBuilder.newInstance()
                .url(PATH_PASS)
                .params(params)
                .buildOptional(PassBean.class);
    }

    /**
     * Sends roomId as a Long and topicId as an Integer after autoboxing; unlike answer, the reply
     * is wrapped in an Optional.
     */
    public static Single<Optional<ShowBean>> show(long roomId, int topicId) {
        HashMap<String, Object> params = new HashMap<>();
        {
            params.put("roomId", roomId);
            params.put("topicId", topicId);
        }

        return HttpBuilder.newInstance()
                .url(PATH_SHOW)
                .params(params)
                .buildOptional(ShowBean.class);
    }

    /**
     * Sends the same two keys as show but uses build rather than buildOptional, so the Single is
     * typed directly to AnswerBean.
     */
    public static Single<AnswerBean> answer(long roomId, int topicId) {
        HashMap<String, Object> params = new HashMap<>();
        {
            params.put("roomId", roomId);
            params.put("topicId", topicId);
        }

        return HttpBuilder.newInstance()
                .url(PATH_ANSWER)
                .params(params)
                .build(AnswerBean.class);
    }

    /**
     * Returns the room's full game snapshot as a DetailBean, including the state code, timing
     * fields and the players array.
     */
    public static Single<DetailBean> detail(long roomId) {
        HashMap<String, Object> params = new HashMap<>();
        {
            params.put("roomId", roomId);
        }

        return HttpBuilder.newInstance()
                .url(PATH_DETAIL)
                .params(params)
                .build(DetailBean.class);
    }

    /**
     * Sends the requested seat count under the key num alongside roomId.
     */
    public static Single<Optional<ModifySeatsBean>> modifySeats(long roomId, int num) {
        HashMap<String, Object> params = new HashMap<>();
        {
            params.put("roomId", roomId);
            params.put("num", num);
        }

        return HttpBuilder.newInstance()
                .url(PATH_MODIFY_SEATS)
                .params(params)
                .buildOptional(ModifySeatsBean.class);
    }

    /**
     * seatNo is a boxed Integer so that the caller can pass null.
     */
    public static Single<Optional<SitDownBean>> sitDown(long roomId, Integer seatNo, boolean isReady) {
        HashMap<String, Object> params = new HashMap<>();
        {
            params.put("roomId", roomId);
            // A null seatNo leaves the key out of the map entirely rather than storing a null
            // value; isReady is sent in every case.
            if (seatNo != null) {
                params.put("seatNo", seatNo);
            }
            params.put("isReady", isReady);
        }

        return HttpBuilder.newInstance()
                .url(PATH_SIT_DOWN)
                .params(params)
                .buildOptional(SitDownBean.class);
    }

    /**
     * Mirrors sitDown but needs only roomId.
     */
    public static Single<Optional<StandUpBean>> standUp(long roomId) {
        HashMap<String, Object> params = new HashMap<>();
        {
            params.put("roomId", roomId);
        }

        return HttpBuilder.newInstance()
                .url(PATH_STAND_UP)
                .params(params)
                .buildOptional(StandUpBean.class);
    }

    /**
     * Sends the target userId as a Long next to roomId.
     */
    public static Single<Optional<KickBean>> kick(long roomId, long userId) {
        HashMap<String, Object> params = new HashMap<>();
        {
            params.put("roomId", roomId);
            params.put("userId", userId);
        }

        return HttpBuilder.newInstance()
                .url(PATH_KICK)
                .params(params)
                .buildOptional(KickBean.class);
    }

    /**
     * Sends the same keys as kick, but the reply is parsed with build into a LikeBean carrying
     * lottery, price and receiver data.
     */
    public static Single<LikeBean> like(long roomId, long userId) {
        HashMap<String, Object> params = new HashMap<>();
        {
            params.put("roomId", roomId);
            params.put("userId", userId);
        }

        return HttpBuilder.newInstance()
                .url(PATH_LIKE)
                .params(params)
                .build(LikeBean.class);
    }

    /**
     * Never calls params, so the request carries no parameter map.
     */
    public static Single<LikeInfoBean> likeInfo() {
        return HttpBuilder.newInstance()
                .url(PATH_LIKE_INFO)
                .build(LikeInfoBean.class);
    }

    /**
     * Takes no arguments and, like likeInfo, never calls params; the room to join comes back in
     * MatchBean.roomId.
     */
    public static Single<MatchBean> match() {
        return HttpBuilder.newInstance()
                .url(PATH_MATCH)
                .build(MatchBean.class);
    }

    /**
     * seatNo is a primitive int here, so unlike sitDown it is always sent and cannot be omitted.
     */
    public static Single<Optional<ChangeSeatBean>> changeSeat(long roomId, int seatNo) {
        HashMap<String, Object> params = new HashMap<>();
        {
            params.put("roomId", roomId);
            params.put("seatNo", seatNo);
        }

        return HttpBuilder.newInstance()
                .url(PATH_CHANGE_SEAT)
                .params(params)
                .buildOptional(ChangeSeatBean.class);
    }
}
