/*
 * Request builders for the user voice endpoints. Templates sends no parameters. Report sends a url
 * and a long duration, and info sends a list of user ids. Each call builds a new HttpBuilder with
 * its own path and parameter map and returns a Single. Only report goes through buildOptional and
 * yields an Optional. The InfoBean here is the voice package's own type, not the VIP one.
 */
package com.evdarex.datacenter.http.modules.base.user.voice;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.voice.beans.InfoBean;
import com.evdarex.datacenter.http.modules.base.user.voice.beans.ReportBean;
import com.evdarex.datacenter.http.modules.base.user.voice.beans.TemplatesBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Api {
    private static final String PATH_TEMPLATES = "/api/user/voice/templates";
    private static final String PATH_REPORT = "/api/user/voice/report";
    private static final String PATH_INFO = "/api/user/voice/info";

    /**
     * No parameter map is set, so the request carries only the path.
     */
    public static Single<TemplatesBean> templates() {
        return HttpBuilder.newInstance()
                .url(PATH_TEMPLATES)
                .build(TemplatesBean.class);
    }

    /**
     * Duration is a long here, while tone upload takes an int duration.
     */
    public static Single<Optional<ReportBean>> report(String url, long duration) {
        Map<String, Object> params = new HashMap<>();
        params.put("url", url);
        params.put("duration", duration);
        return HttpBuilder.newInstance()
                .url(PATH_REPORT)
                .params(params)
                .buildOptional(ReportBean.class);
    }

    /**
     * The list object itself is stored in the map without conversion, and a null list is stored as
     * a null value.
     */
    public static Single<InfoBean> info(List<Long> userIds) {
        Map<String, Object> params = new HashMap<>();
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .params(params)
                .build(InfoBean.class);
    }
}
