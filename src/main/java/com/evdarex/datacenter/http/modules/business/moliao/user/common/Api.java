/*
 * Wraps four user endpoints as static methods, each creating a fresh HttpBuilder, setting a path
 * and parameters, and returning an RxJava Single. The two list calls and the ban-state call pass a
 * HashMap through params and build a typed bean. Feedback instead serializes a JSONObject through
 * jsonParams and gets an Optional-wrapped FeedbackBean. The TYPE annotation and its integer
 * constants limit the feedback category at compile time.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.common;

import androidx.annotation.IntDef;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.BanListBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.BanStateBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.BlockListBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.FeedbackBean;

import io.reactivex.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Api {

    private static final String PATH_BAN_LIST = "/api/user/ban/list";
    private static final String PATH_BLOCK_LIST = "/api/user/block/list";
    private static final String PATH_BAN_STATE = "/api/user/ban/state";
    private static final String PATH_FEEDBACK = "/api/user/feedback";

    /**
     * pageNo and pageSize go into the map exactly as given, with no range check made here.
     */
    public static Single<BanListBean> banList(int pageNo, int pageSize) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_BAN_LIST)
                .params(params)
                .build(BanListBean.class);
    }

    public static Single<BlockListBean> blockList(int pageNo, int pageSize) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_BLOCK_LIST)
                .params(params)
                .build(BlockListBean.class);
    }

    /**
     * The list object itself is placed in the map, so how the IDs are encoded is left to
     * HttpBuilder's params handling.
     */
    public static Single<BanStateBean> banState(List<Long> userIds) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_BAN_STATE)
                .params(params)
                .build(BanStateBean.class);
    }

    /**
     * type is expected to be one of the TYPE_ constants, but the annotation is only checked by
     * lint, so any int still compiles and is sent.
     */
    public static Single<Optional<FeedbackBean>> feedback(
            @TYPE int type,
            String content,
            List<String> images,
            String contact
    ) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("content", content);
            // A null images list leaves out the images key entirely, while an empty list sends an
            // empty array. For example, ["a","b"] becomes "images":["a","b"] in the same order.
            if (images != null) {
                JSONArray arr = new JSONArray();
                for (String item: images) {
                    arr.put(item);
                }
                jsonObject.put("images", arr);
            }
            // contact is only added when non-null, so a missing contact omits the key rather than
            // sending a null value.
            if (contact != null) {
                jsonObject.put("contact", contact);
            }
        } catch (JSONException e) {
            // Any JSONException surfaces as a failed Single, not as a thrown exception.
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_FEEDBACK)
                .jsonParams(jsonObject.toString())
                .buildOptional(FeedbackBean.class);
    }

    /**
     * Source retention means this annotation exists only for compile-time checking and is not
     * present at runtime.
     */
    @IntDef({
            TYPE_ACCOUNT,
            TYPE_VERIFY,
            TYPE_DIAMOND,
            TYPE_RECHARGE,
            TYPE_LIAO_BI,
            TYPE_WITHDRAW,
            TYPE_CHEAT,
            TYPE_REPORT,
            TYPE_OTHER
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE {}
    /**
     * Category codes run consecutively from 0 to 8 and are sent as the feedback type value, so
     * renumbering one changes what the server receives.
     */
    public static final int TYPE_ACCOUNT = 0;
    public static final int TYPE_VERIFY = 1;
    public static final int TYPE_DIAMOND = 2;
    public static final int TYPE_RECHARGE = 3;
    public static final int TYPE_LIAO_BI = 4;
    public static final int TYPE_WITHDRAW  = 5;
    public static final int TYPE_CHEAT = 6;
    public static final int TYPE_REPORT = 7;
    public static final int TYPE_OTHER = 8;



}
