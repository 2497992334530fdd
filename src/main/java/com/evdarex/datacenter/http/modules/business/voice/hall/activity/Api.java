/*
 * Static request builders for the hall activity endpoints. Each method copies its arguments into a
 * new HashMap keyed by the server's parameter names, hands that map to a fresh HttpBuilder with
 * one PATH_ constant, and returns the resulting Single. Calls whose reply class is empty use
 * buildOptional and yield an Optional; the others use build with a bean that holds reply fields.
 * Calls share no state, and no argument is checked beyond the null and empty tests in create and
 * update.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.activity;

import android.text.TextUtils;

import com.evdarex.core.Optional;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.AppliedBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.ApplyBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.ApplyCancelBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.ApplyListBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.CancelBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.CompleteBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.CreatedBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.ListBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.UpdateBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Api
{
    /**
     * Each path goes to HttpBuilder.url unchanged. PATH_APPLIED and PATH_CREATED are paged
     * listings whose parameters differ from those of PATH_APPLY and PATH_CREATE.
     */
    private static final String PATH_APPLIED = "/api/hall/activity/applied";
    private static final String PATH_APPLY = "/api/hall/activity/apply";
    private static final String PATH_APPLY_CANCEL = "/api/hall/activity/apply/cancel";
    private static final String PATH_APPLY_LIST = "/api/hall/activity/apply/list";
    private static final String PATH_CANCEL = "/api/hall/activity/cancel";
    private static final String PATH_COMPLETE = "/api/hall/activity/complete";
    private static final String PATH_CREATE = "/api/hall/activity/create";
    private static final String PATH_CREATED = "/api/hall/activity/created";
    private static final String PATH_DETAIL = "/api/hall/activity/detail";
    private static final String PATH_LIST = "/api/hall/activity/list";
    private static final String PATH_UPDATE = "/api/hall/activity/update";

    /**
     * city is put in the map even when null or empty, and pageNo and pageSize are passed without
     * any range check.
     */
    public static Single<ListBean> list(String city, int pageNo, int pageSize)
    {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("city", city);
        requestMap.put("pageNo", pageNo);
        requestMap.put("pageSize", pageSize);
        return HttpBuilder
                .newInstance()
                .url(PATH_LIST)
                .params(requestMap)
                .build(ListBean.class);
    }

    /**
     * Every key except tags is always present here, because the parameters are primitives and the
     * String values are stored even when null. The new activity's id is read back through
     * CreateBean.
     */
    public static Single<CreateBean> create(
            String name,
            String cover,
            long time,
            String desc,
            String city,
            String site,
            double latitude,
            double longitude,
            int userNum,
            long giftId,
            boolean isAnonymous,
            List<String> tags,
            int contactType)
    {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("name", name);
        requestMap.put("cover", cover);
        requestMap.put("time", time);
        requestMap.put("desc", desc);
        requestMap.put("city", city);
        requestMap.put("site", site);
        // The coordinates are joined into one gps string, longitude first. For example, latitude
        // 31.2 and longitude 121.5 give "121.5,31.2", since %s prints each value in its
        // Double.toString form.
        requestMap.put("gps", String.format("%s,%s", longitude, latitude));
        requestMap.put("userNum", userNum);
        requestMap.put("giftId", giftId);
        requestMap.put("isAnonymous", isAnonymous);
        // An empty tag list sends the same request as a null one. Otherwise the list is turned
        // into a single string by CommonUtil.stringArray2JsonString.
        if (tags != null && tags.size() > 0){
            requestMap.put("tags", CommonUtil.stringArray2JsonString(tags));
        }
        requestMap.put("contactType", contactType);
        return HttpBuilder
                .newInstance()
                .url(PATH_CREATE)
                .params(requestMap)
                .build(CreateBean.class);
    }

    /**
     * Only the activity id is sent. The reply maps to DetailBean and its nested ActivityBean.
     */
    public static Single<DetailBean> detail(long activityId)
    {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("activityId", activityId);
        return HttpBuilder
                .newInstance()
                .url(PATH_DETAIL)
                .params(requestMap)
                .build(DetailBean.class);
    }

    /**
     * contact and content are sent even when null, and contactType is not checked against
     * ActivityBean's ContactType codes. ApplyBean has no fields, so only the success or failure of
     * the Single carries information.
     */
    public static Single<Optional<ApplyBean>> apply(long activityId, int contactType, String contact, String content)
    {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("activityId", activityId);
        requestMap.put("contactType", contactType);
        requestMap.put("contact", contact);
        requestMap.put("content", content);
        return HttpBuilder
                .newInstance()
                .url(PATH_APPLY)
                .params(requestMap)
                .buildOptional(ApplyBean.class);
    }

    /**
     * ApplyCancelBean has no fields, so callers can rely only on whether the Single succeeds.
     */
    public static Single<Optional<ApplyCancelBean>> applyCancel(long activityId)
    {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("activityId", activityId);
        return HttpBuilder
                .newInstance()
                .url(PATH_APPLY_CANCEL)
                .params(requestMap)
                .buildOptional(ApplyCancelBean.class);
    }

    /**
     * Works like applyCancel, but against PATH_CANCEL with the empty CancelBean as the reply type.
     */
    public static Single<Optional<CancelBean>> cancel(long activityId)
    {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("activityId", activityId);
        return HttpBuilder
                .newInstance()
                .url(PATH_CANCEL)
                .params(requestMap)
                .buildOptional(CancelBean.class);
    }

    /**
     * Partial edit: activityId is always sent, and each other argument is added only when given.
     * Boxed types let null mean "omit". Strings are omitted when null or empty, so this call
     * cannot blank a field with an empty string.
     */
    public static Single<Optional<UpdateBean>> update(
            long activityId,
            String name,
            String cover,
            Long time,
            String desc,
            String city,
            String site,
            Double latitude,
            Double longitude,
            Integer userNum,
            Long giftId,
            Boolean isAnonymous,
            List<String> tags,
            Integer contactType)
    {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("activityId", activityId);
        if (!TextUtils.isEmpty(name)){
            requestMap.put("name", name);
        }
        if (!TextUtils.isEmpty(cover)){
            requestMap.put("cover", cover);
        }
        if (time != null){
            requestMap.put("time", time);
        }
        if (!TextUtils.isEmpty(desc)){
            requestMap.put("desc", desc);
        }
        if (!TextUtils.isEmpty(city)){
            requestMap.put("city", city);
        }
        if (!TextUtils.isEmpty(site)){
            requestMap.put("site", site);
        }
        // gps needs both coordinates. With latitude 31.2 and longitude null, no gps key is sent
        // and the latitude is dropped. With both set, the format matches create, longitude first.
        if (longitude != null && latitude != null){
            requestMap.put("gps", String.format("%s,%s", longitude, latitude));
        }
        if (userNum != null){
            requestMap.put("userNum", userNum);
        }
        if (giftId != null){
            requestMap.put("giftId", giftId);
        }
        if (isAnonymous != null){
            requestMap.put("isAnonymous", isAnonymous);
        }
        // An empty tag list is treated like null, so tags cannot be cleared to an empty list
        // through this call.
        if (tags != null && tags.size() > 0){
            requestMap.put("tags", CommonUtil.stringArray2JsonString(tags));
        }
        if (contactType != null){
            requestMap.put("contactType", contactType);
        }
        return HttpBuilder
                .newInstance()
                .url(PATH_UPDATE)
                .params(requestMap)
                .buildOptional(UpdateBean.class);
    }

    /**
     * This ApplyListBean is the class imported from the hall activity beans package, not the guild
     * ApplyListBean.
     */
    public static Single<ApplyListBean> applyList(long activityId)
    {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("activityId", activityId);
        return HttpBuilder
                .newInstance()
                .url(PATH_APPLY_LIST)
                .params(requestMap)
                .build(ApplyListBean.class);
    }

    /**
     * Unlike tags, userIds goes into the map as the List itself, so its encoding is left to
     * HttpBuilder. Null or empty lists are sent as given.
     */
    public static Single<Optional<CompleteBean>> complete(long activityId, List<Long> userIds)
    {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("activityId", activityId);
        requestMap.put("userIds", userIds);
        return HttpBuilder
                .newInstance()
                .url(PATH_COMPLETE)
                .params(requestMap)
                .buildOptional(CompleteBean.class);
    }

    /**
     * Only the paging values are sent, with no activity id.
     */
    public static Single<CreatedBean> created(int pageNo, int pageSize)
    {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("pageNo", pageNo);
        requestMap.put("pageSize", pageSize);
        return HttpBuilder
                .newInstance()
                .url(PATH_CREATED)
                .params(requestMap)
                .build(CreatedBean.class);
    }

    /**
     * Sends the same paging request as created, but to PATH_APPLIED, and returns AppliedBean.
     */
    public static Single<AppliedBean> applied(int pageNo, int pageSize)
    {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("pageNo", pageNo);
        requestMap.put("pageSize", pageSize);
        return HttpBuilder
                .newInstance()
                .url(PATH_APPLIED)
                .params(requestMap)
                .build(AppliedBean.class);
    }

}
