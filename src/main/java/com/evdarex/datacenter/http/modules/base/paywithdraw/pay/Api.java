/*
 * Wraps two payment endpoints: one fetches the pay channels and the other reports an order's
 * outcome. Both return RxJava Singles built by HttpBuilder. notify sends a JSON body and is built
 * with buildOptional, so it yields an Optional of NotifyBean.
 */
package com.evdarex.datacenter.http.modules.base.paywithdraw.pay;

import androidx.annotation.IntDef;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.paywithdraw.pay.beans.ChannelsBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.pay.beans.NotifyBean;

import io.reactivex.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

public final class Api {
    private static final String PATH_CHANNELS = "/api/trans/pay/channels";
    private static final String PATH_NOTIFY = "/api/trans/pay/notify";

    /**
     * Outcome codes that notify sends as state; the State annotation limits callers to these three
     * at lint time.
     */
    public static final int STATE_CANCEL = 0;
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_FAILED = 2;
    @IntDef({
            STATE_CANCEL,
            STATE_SUCCESS,
            STATE_FAILED
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {

    }

    public static Single<ChannelsBean> getChannels() {
        return HttpBuilder.newInstance()
                .url(PATH_CHANNELS)
                .build(ChannelsBean.class);
    }

    /**
     * JSONObject.put declares JSONException, so a failure comes back as Single.error instead of
     * being thrown to the caller.
     */
    public static Single<Optional<NotifyBean>> notify(long orderId, @State int state) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("orderId", orderId);
            obj.put("state", state);
        } catch (JSONException e) {
            return Single.error(e);
        }
        // Unlike getChannels, the body goes as a JSON string with keys orderId and state, e.g.
        // orderId 42 and state 1 for a success.
        return HttpBuilder.newInstance()
                .url(PATH_NOTIFY)
                .jsonParams(obj.toString())
                .buildOptional(NotifyBean.class);
    }
}
