/*
 * Builds a JSON body holding bizId and flag and hands it to HttpBuilder for the verify path. It
 * returns a Single of an Optional-wrapped VerifyBean.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.cheating;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.cheating.beans.VerifyBean;

import io.reactivex.Single;

import org.json.JSONException;
import org.json.JSONObject;

public class Api {

    private static final String PATH_VERIFY = "/api/user/cheating/verify";

    public static Single<Optional<VerifyBean>> verify(String bizId, String flag) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bizId", bizId);
            jsonObject.put("flag", flag);
        } catch (JSONException e) {
            // A JSONException from put is returned as a failed Single rather than thrown, so
            // callers see it only through the stream's error path.
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_VERIFY)
                .jsonParams(jsonObject.toString())
                .buildOptional(VerifyBean.class);
    }

}
