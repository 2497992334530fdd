/*
 * Builds three paged family ranking requests, for wealth, charm and intimacy, each sending
 * familyId, pageNo and pageSize as a JSON body. Every method fills a fresh JSONObject, turns it
 * into a string and hands it with its path to a new HttpBuilder, whose build call returns a Single
 * of the matching bean class. The methods share no state, so they can be called in any order.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.familyrank;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.im.familyrank.beans.CharmBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.familyrank.beans.IntimacyBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.familyrank.beans.WealthBean;

import io.reactivex.Single;

import org.json.JSONException;
import org.json.JSONObject;

public class Api {
    /**
     * Relative paths passed to HttpBuilder.url, one per ranking kind.
     */
    private static final String PATH_WEALTH = "/api/family/rank/wealth";

    private static final String PATH_CHARM = "/api/family/rank/charm";

    private static final String PATH_INTIMACY = "/api/family/rank/intimacy";

    /**
     * The body sent is {"familyId":…,"pageNo":…,"pageSize":…}, with the three arguments passed
     * through unchanged.
     */
    public static Single<WealthBean> wealth(long familyId, int pageNo, int pageSize) {
        JSONObject joParams = new JSONObject();
        // JSONObject.put is declared to throw JSONException, and the catch hands it back as a
        // failed Single, so callers see errors only through the stream and never as a thrown
        // exception.
        try {
            joParams.put("familyId", familyId);
            joParams.put("pageNo", pageNo);
            joParams.put("pageSize", pageSize);
        } catch (JSONException e) {
            //impossible
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_WEALTH)
                .jsonParams(joParams.toString())
                .build(WealthBean.class);
    }

    /**
     * Same body as wealth, differing only in PATH_CHARM and the CharmBean result class.
     */
    public static Single<CharmBean> charm(long familyId, int pageNo, int pageSize) {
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
                .url(PATH_CHARM)
                .jsonParams(joParams.toString())
                .build(CharmBean.class);
    }

    /**
     * Same body again, using PATH_INTIMACY and reading the reply into IntimacyBean.
     */
    public static Single<IntimacyBean> intimacy(long familyId, int pageNo, int pageSize) {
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
                .url(PATH_INTIMACY)
                .jsonParams(joParams.toString())
                .build(IntimacyBean.class);
    }
}
