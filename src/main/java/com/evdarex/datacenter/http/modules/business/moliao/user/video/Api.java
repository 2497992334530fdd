/*
 * Static wrappers for the user-video endpoints, each returning its request as a Single. upload
 * posts a video's url and duration and gets an Optional-wrapped result. info posts a JSON array of
 * user ids. my posts an empty object.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.video;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.video.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.video.beans.MyBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.video.beans.UploadBean;

import io.reactivex.Single;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Api
{
    private static final String PATH_UPLOAD = "/api/user/video/upload";
    private static final String PATH_INFO = "/api/user/video/info";
    private static final String PATH_MY = "/api/user/video/my";

    public static Single<Optional<UploadBean>> upload(String url, long duration)
    {
        // Body is {"url":..., "duration":...}; put declares JSONException, which is returned as an
        // errored Single instead of thrown.
        JSONObject object = new JSONObject();
        try
        {
            object.put("url", url);
            object.put("duration", duration);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }

        return HttpBuilder.newInstance()
                .url(PATH_UPLOAD)
                .jsonParams(object.toString())
                .buildOptional(UploadBean.class);
    }

    public static Single<InfoBean> info(List<Long> uids)
    {
        // The body is a top-level JSON array, not an object. For example, ids 5 and 7 become
        // "[5,7]", and an empty list sends "[]". Passing a null list throws in the loop before any
        // request is built.
        JSONArray array = new JSONArray();
        for (Long uid : uids)
        {
            array.put(uid);
        }

        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .jsonParams(array.toString())
                .build(InfoBean.class);
    }

    public static Single<MyBean> my()
    {
        // Sends "{}" and maps the reply to MyBean.
        return HttpBuilder.newInstance()
                .url(PATH_MY)
                .jsonParams(new JSONObject().toString())
                .build(MyBean.class);
    }
}
