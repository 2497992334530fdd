/*
 * Static request builders for the user tone endpoints: upload, delete, list and use. Each method
 * copies its arguments into a new parameter map keyed by the server's field names. It then passes
 * that map and a fixed path to a fresh HttpBuilder and returns the resulting Single. No state is
 * shared between calls. Delete and use go through buildOptional and wrap field-less beans in an
 * Optional, while upload and list are built straight into their beans.
 */
package com.evdarex.datacenter.http.modules.base.user.tone;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.tone.bean.DeleteBean;
import com.evdarex.datacenter.http.modules.base.user.tone.bean.ListBean;
import com.evdarex.datacenter.http.modules.base.user.tone.bean.UploadBean;
import com.evdarex.datacenter.http.modules.base.user.tone.bean.UseBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

public class Api {
    private static final String PATH_UPLOAD = "/api/user/tone/upload";
    private static final String PATH_DELETE = "/api/user/tone/delete";
    private static final String PATH_LIST = "/api/user/tone/list";
    private static final String PATH_USE = "/api/user/tone/use";

    public static Single<UploadBean> upload(String name, int duration, String url) {
        Map<String, Object> params = new HashMap<>();
        params.put("name", name);
        params.put("duration", duration);
        params.put("url", url);
        return HttpBuilder.newInstance()
                .url(PATH_UPLOAD)
                .params(params)
                .build(UploadBean.class);
    }

    public static Single<Optional<DeleteBean>> delete(long toneId) {
        Map<String, Object> params = new HashMap<>();
        params.put("toneId", toneId);
        return HttpBuilder.newInstance()
                .url(PATH_DELETE)
                .params(params)
                .buildOptional(DeleteBean.class);
    }

    /**
     * A null lastId leaves the key out of the map instead of sending null, while pageSize is
     * always sent. For example, list(null, 20) sends only pageSize=20, and list(7L, 20) sends both
     * lastId=7 and pageSize=20.
     */
    public static Single<ListBean> list(Long lastId, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_LIST)
                .params(params)
                .build(ListBean.class);
    }

    /**
     * The boolean goes into the request as-is under "use", next to the tone id.
     */
    public static Single<Optional<UseBean>> use(long toneId, boolean use) {
        Map<String, Object> params = new HashMap<>();
        params.put("toneId", toneId);
        params.put("use", use);
        return HttpBuilder.newInstance()
                .url(PATH_USE)
                .params(params)
                .buildOptional(UseBean.class);
    }
}
