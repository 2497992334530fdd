/*
 * Exposes the greet endpoints as static calls, each building a new HttpBuilder with a path, a JSON
 * string body and a response class, and returning an RxJava Single. Calls without inputs send an
 * empty JSON object. The add and delete calls fill the object from their arguments and turn a
 * JSONException into a failed Single. Stop and delete have field-less response beans and use
 * buildOptional to give Optional-wrapped results, while the rest use build with a typed bean.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.greet;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.AddAudioBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.AddImageBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.AddTextBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.AudiosBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.DeleteBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.ImagesBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.StartBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.StopBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.TextsBean;

import io.reactivex.Single;

import org.json.JSONException;
import org.json.JSONObject;

public class Api {

    private static final String PATH_CONFIG = "/api/user/greet/config";
    private static final String PATH_START = "/api/user/greet/start";
    private static final String PATH_STOP = "/api/user/greet/stop";
    private static final String PATH_INFO = "/api/user/greet/info";
    private static final String PATH_TEXTS = "/api/user/greet/texts";
    private static final String PATH_IMAGES = "/api/user/greet/images";
    private static final String PATH_AUDIOS = "/api/user/greet/audios";
    private static final String PATH_ADD_TEXT = "/api/user/greet/add_text";
    private static final String PATH_ADD_IMAGE = "/api/user/greet/add_image";
    private static final String PATH_ADD_AUDIO = "/api/user/greet/add_audio";
    private static final String PATH_DELETE = "/api/user/greet/delete";

    /**
     * The body is the text of a new empty JSONObject, "{}", rather than no body at all.
     */
    public static Single<ConfigBean> config() {
        return HttpBuilder.newInstance()
                .url(PATH_CONFIG)
                .jsonParams(new JSONObject().toString())
                .build(ConfigBean.class);
    }

    public static Single<StartBean> start() {
        return HttpBuilder.newInstance()
                .url(PATH_START)
                .jsonParams(new JSONObject().toString())
                .build(StartBean.class);
    }

    /**
     * Built with buildOptional because StopBean carries no fields.
     */
    public static Single<Optional<StopBean>> stop() {
        return HttpBuilder.newInstance()
                .url(PATH_STOP)
                .jsonParams(new JSONObject().toString())
                .buildOptional(StopBean.class);
    }

    public static Single<InfoBean> info() {
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .jsonParams(new JSONObject().toString())
                .build(InfoBean.class);
    }

    public static Single<TextsBean> texts() {
        return HttpBuilder.newInstance()
                .url(PATH_TEXTS)
                .jsonParams(new JSONObject().toString())
                .build(TextsBean.class);
    }

    public static Single<ImagesBean> images() {
        return HttpBuilder.newInstance()
                .url(PATH_IMAGES)
                .jsonParams(new JSONObject().toString())
                .build(ImagesBean.class);
    }

    public static Single<AudiosBean> audios() {
        return HttpBuilder.newInstance()
                .url(PATH_AUDIOS)
                .jsonParams(new JSONObject().toString())
                .build(AudiosBean.class);
    }

    /**
     * text is the only key in the body, and a JSONException becomes a failed Single.
     */
    public static Single<AddTextBean> addText(String text) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("text", text);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_ADD_TEXT)
                .jsonParams(jsonObject.toString())
                .build(AddTextBean.class);
    }

    /**
     * width and height are sent as ints alongside the url, so a 720 by 1280 image gives a body
     * holding url, width 720 and height 1280.
     */
    public static Single<AddImageBean> addImage(String url, int width, int height) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", url);
            jsonObject.put("width", width);
            jsonObject.put("height", height);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_ADD_IMAGE)
                .jsonParams(jsonObject.toString())
                .build(AddImageBean.class);
    }

    /**
     * duration is a long whose unit is not fixed here; it is sent as given together with the url.
     */
    public static Single<AddAudioBean> addAudio(String url, long duration) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", url);
            jsonObject.put("duration", duration);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_ADD_AUDIO)
                .jsonParams(jsonObject.toString())
                .build(AddAudioBean.class);
    }

    /**
     * id names the item to remove. As with stop, the response bean is empty, so the result comes
     * wrapped in Optional.
     */
    public static Single<Optional<DeleteBean>> delete(long id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_DELETE)
                .jsonParams(jsonObject.toString())
                .buildOptional(DeleteBean.class);
    }

}
