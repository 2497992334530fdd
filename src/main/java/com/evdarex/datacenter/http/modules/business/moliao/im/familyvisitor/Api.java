/*
 * Sends two family visitor requests: join, which sends only familyId, and list, which pages with
 * familyId, pageNo and pageSize. Both build a JSON body with JSONObject and pass it with a
 * relative path to a fresh HttpBuilder. join asks for an Optional result, while list asks for a
 * plain bean.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.familyvisitor;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.im.familyvisitor.beans.JoinBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.familyvisitor.beans.ListBean;

import io.reactivex.Single;

import org.json.JSONException;
import org.json.JSONObject;

public class Api {
    private static final String PATH_JOIN = "/api/family/visitor/join";

    private static final String PATH_LIST = "/api/family/visitor/list";

    /**
     * Uses buildOptional rather than build, so subscribers receive an Optional<JoinBean> and must
     * check whether it is present before reading it.
     */
    public static Single<Optional<JoinBean>> join(long familyId) {
        JSONObject joParams = new JSONObject();
        try {
            joParams.put("familyId", familyId);
        } catch (JSONException e) {
            //impossible
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_JOIN)
                .jsonParams(joParams.toString())
                .buildOptional(JoinBean.class);
    }

    /**
     * Takes the same paging parameters and error handling as the family ranking calls, but reads
     * the reply into ListBean through build.
     */
    public static Single<ListBean> list(long familyId, int pageNo, int pageSize) {
        JSONObject joParams = new JSONObject();
        try {
            joParams.put("familyId", familyId);
            joParams.put("pageNo", pageNo);
            joParams.put("pageSize", pageSize);
        } catch (JSONException e) {
            //impossible
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_LIST)
                .jsonParams(joParams.toString())
                .build(ListBean.class);
    }
}
