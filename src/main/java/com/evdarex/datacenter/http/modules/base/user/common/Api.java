/*
 * Static request helpers for general user endpoints: MQTT details, GPS and user reports, search,
 * distances, feedback and remarks. Each method fills a fresh HashMap, hands it to a new
 * HttpBuilder for its path and returns a Single. Endpoints whose response beans have no fields use
 * buildOptional and yield Single<Optional<...>>. The rest use build with a typed bean. Optional
 * inputs are left out of the map instead of being sent empty.
 */
package com.evdarex.datacenter.http.modules.base.user.common;

import android.text.TextUtils;

import com.evdarex.core.Optional;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.common.beans.DistanceBean;
import com.evdarex.datacenter.http.modules.base.user.common.beans.FeedbackBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.DetailBean.MQTTBean;
import com.evdarex.datacenter.http.modules.base.user.common.beans.ReportGPSBean;
import com.evdarex.datacenter.http.modules.base.user.common.beans.ReportUserBean;
import com.evdarex.datacenter.http.modules.base.user.common.beans.SearchBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserRemarkBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

public final class Api {
    private static final String PATH_MQTT = "/api/user/mqtt";
    private static final String PATH_REPORT_GPS = "/api/user/reportGPS";
    private static final String PATH_REPORT_USER = "/api/user/reportUser";
    private static final String PATH_SEARCH = "/api/user/search";
    private static final String PATH_DISTANCE = "/api/user/distance";
    private static final String PATH_FEEDBACK = "/api/user/feedback";
    private static final String PATH_REMARK = "/api/user/remark";

    /**
     * isOnline is sent as a boolean parameter. The result type is MQTTBean, taken from the voice
     * room detail beans.
     */
    public static Single<MQTTBean> getMQTT(boolean isOnline) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("isOnline", isOnline);
        return HttpBuilder
                .newInstance()
                .url(PATH_MQTT)
                .params(map)
                .build(MQTTBean.class);
    }

    /**
     * Both coordinates go out as doubles under their own keys. The caller must pass longitude
     * first and latitude second.
     */
    public static Single<Optional<ReportGPSBean>> reportGPS(double longitude, double latitude) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        return HttpBuilder
                .newInstance()
                .url(PATH_REPORT_GPS)
                .params(map)
                .buildOptional(ReportGPSBean.class);
    }

    /**
     * userId, title and content are always sent, even when title or content is null.
     */
    public static Single<Optional<ReportUserBean>> reportUser(long userId, String title, String content, List<String> images) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("title", title);
        map.put("content", content);
        // CommonUtil encodes the image list into one JSON string. A null or empty list leaves out
        // the images key entirely.
        if (images != null && images.size() > 0)
            map.put("images", CommonUtil.stringArray2JsonString(images));
        return HttpBuilder
                .newInstance()
                .url(PATH_REPORT_USER)
                .params(map)
                .buildOptional(ReportUserBean.class);
    }

    /**
     * pageNo and pageSize are sent as given. Their range is not checked here.
     */
    public static Single<SearchBean> search(String keyword, int pageNo, int pageSize,
                                            String preTag, String postTag) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("keyword", keyword);
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        // Each tag is added only when TextUtils.isEmpty is false, so a null or empty tag is never
        // sent.
        if (!TextUtils.isEmpty(preTag))
            map.put("preTag", preTag);
        if (!TextUtils.isEmpty(postTag))
            map.put("postTag", postTag);
        return HttpBuilder
                .newInstance()
                .url(PATH_SEARCH)
                .params(map)
                .build(SearchBean.class);
    }

    /**
     * The list itself is put in the map. How it is encoded on the wire is decided by HttpBuilder.
     */
    public static Single<DistanceBean> distance(List<Long> userIds) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userIds", userIds);
        return HttpBuilder
                .newInstance()
                .url(PATH_DISTANCE)
                .params(map)
                .build(DistanceBean.class);
    }

    /**
     * The ReportGPSBean, ReportUserBean and FeedbackBean response types have no fields, so callers
     * only learn whether the request succeeded.
     */
    public static Single<Optional<FeedbackBean>> feedback(String content) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("content", content);
        return HttpBuilder
                .newInstance()
                .url(PATH_FEEDBACK)
                .params(map)
                .buildOptional(FeedbackBean.class);
    }

    /**
     * Fetches the remark data for one user as a UserRemarkBean from the voice hall beans.
     */
    public static Single<UserRemarkBean> userRemark(long userId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        return HttpBuilder
                .newInstance()
                .url(PATH_REMARK)
                .params(map)
                .build(UserRemarkBean.class);
    }
}
