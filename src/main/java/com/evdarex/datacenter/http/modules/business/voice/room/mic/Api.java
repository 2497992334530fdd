/*
 * Posts a seat-number change for a voice room's microphone seats. The room id and requested count
 * go into a parameter map that HttpBuilder sends, and the reply arrives as an Optional.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.mic;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.room.mic.beans.SeatNumBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

public class Api {
    private static final String PATH_SEAT_NUM = "/api/voiceroom/mic/seatNum";

    /**
     * Builds the map with both keys every time; for example, seatNum(1001, 8) sends roomId=1001
     * and num=8.
     */
    public static Single<Optional<SeatNumBean>> seatNum(long roomId, int num) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("num", num);
        return HttpBuilder.newInstance()
                .url(PATH_SEAT_NUM)
                .params(params)
                .buildOptional(SeatNumBean.class);
    }
}
