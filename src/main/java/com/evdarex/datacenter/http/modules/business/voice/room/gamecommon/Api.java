/*
 * Requests a voice-room game match: match() builds an HttpBuilder call to the match path with no
 * parameters and emits the reply as a MatchBean.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.gamecommon;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.room.gamecommon.beans.MatchBean;

import io.reactivex.Single;

public class Api {
    private static final String PATH_MATCH = "/api/voiceroom/game/match";

    public static Single<MatchBean> match() {
        return HttpBuilder.newInstance()
                .url(PATH_MATCH)
                .build(MatchBean.class);
    }
}
