/*
 * Builds request bodies for the family endpoints and turns each one into an RxJava Single through
 * HttpBuilder. Every method packs its arguments into a JSON object or array and passes the
 * serialized text, with one fixed path, to a fresh HttpBuilder. It then asks the builder to map
 * the response to a bean class. Methods whose result is wrapped in Optional call buildOptional and
 * the rest call build, so callers of the former must handle an empty value. Calls share no state,
 * and a JSONException while filling a body comes back as a failed Single rather than a thrown
 * exception.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.family;

import androidx.annotation.IntDef;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.ApplyAgreeBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.ApplyDeleteBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.ApplyIgnoreBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.ApplyJoinBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.ApplyListBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.ApplyUnhandledNumBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.BagGiftBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.BaseInfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.DisbandBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.GiftBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.IDBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.JoinBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.KickOutBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.LevelConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.ListBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.MemberAddManagerBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.MemberListBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.MemberRemoveManagerBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.QuitBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.RoleBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.SettingBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.ShutUpBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.SignBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.TransferBean;

import io.reactivex.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and constants, so there is nothing to construct and the calls share no
 * fields and can be made in any order.
 */
public class Api
{
    /**
     * These are the values allowed for the sortType field of memberList, grouped by the SortType
     * annotation at the end of the class. They are sent as the plain ints 0 and 1.
     */
    public static final int SORT_TYPE_EXP_TOTAL = 0;
    public static final int SORT_TYPE_EXP_TODAY = 1;
    /**
     * Endpoint paths handed to HttpBuilder.url, each used by exactly one method below.
     */
    private static final String PATH_ID = "/api/family/id";
    private static final String PATH_BASE_INFO = "/api/family/base_info";
    private static final String PATH_BAG_GIFT = "/api/family/bag_gift";
    private static final String PATH_ROLE = "/api/family/role";
    private static final String PATH_LEVEL_CONFIG = "/api/family/level_config";
    private static final String PATH_SIGN = "/api/family/sign";
    private static final String PATH_DETAIL = "/api/family/detail";
    private static final String PATH_CREATE = "/api/family/create";
    private static final String PATH_JOIN = "/api/family/join";
    private static final String PATH_DISBAND = "/api/family/disband";
    private static final String PATH_TRANSFER = "/api/family/transfer";
    private static final String PATH_SHUT_UP = "/api/family/shut_up";
    private static final String PATH_QUIT = "/api/family/quit";
    private static final String PATH_SETTING = "/api/family/setting";
    private static final String PATH_GIFT = "/api/family/gift";
    private static final String PATH_LIST = "/api/family/list";
    private static final String PATH_MEMBER_LIST = "/api/family/member/list";
    private static final String PATH_KICK_OUT = "/api/family/kick_out";
    private static final String PATH_MEMBER_ADD_MANAGER = "/api/family/member/add_manager";
    private static final String PATH_MEMBER_REMOVE_MANAGER = "/api/family/member/remove_manager";
    private static final String PATH_APPLY_UNHANDLED_NUM = "/api/family/apply/unhandled_num";
    private static final String PATH_APPLY_LIST = "/api/family/apply/list";
    private static final String PATH_APPLY_JOIN = "/api/family/apply/join";
    private static final String PATH_APPLY_AGREE = "/api/family/apply/agree";
    private static final String PATH_APPLY_IGNORE = "/api/family/apply/ignore";
    private static final String PATH_APPLY_DELETE = "/api/family/apply/delete";

    /**
     * Sends the user ids as a bare JSON array rather than an object. For example, [3, 7] becomes
     * the body "[3,7]" and an empty list becomes "[]".
     */
    public static Single<IDBean> id(List<Long> uids)
    {
        final JSONArray params = new JSONArray();
        // JSONArray.put(Object) declares no checked exception, so no try block is needed here. A
        // null list throws NullPointerException at this loop, synchronously, instead of producing
        // an error Single.
        for (Long uid : uids)
            params.put(uid);
        // Each call starts from HttpBuilder.newInstance, so no builder is reused between requests.
        return HttpBuilder.newInstance()
                .url(PATH_ID)
                .jsonParams(params.toString())
                .build(IDBean.class);
    }

    /**
     * Uses the same bare-array body as id, but with family ids and a BaseInfoBean result.
     */
    public static Single<BaseInfoBean> baseInfo(List<Long> familyIds)
    {
        final JSONArray params = new JSONArray();
        for (Long familyId : familyIds)
            params.put(familyId);
        return HttpBuilder.newInstance()
                .url(PATH_BASE_INFO)
                .jsonParams(params.toString())
                .build(BaseInfoBean.class);
    }

    /**
     * The body nests the recipients as an array. For example, familyId 5, userIds [1, 2], giftId 9
     * and giftNum 3 give fields familyId:5, userIds:[1,2], giftId:9 and giftNum:3.
     */
    public static Single<Optional<BagGiftBean>> bagGift(long familyId, List<Long> userIds, long giftId, long giftNum)
    {
        final JSONObject params = new JSONObject();
        try
        {
            // Ids go in through the long overload, so they appear as JSON numbers, not strings.
            params.put("familyId", familyId);
            // The recipient array is built inside the try, but only JSONException is caught, so a
            // null userIds list still throws NullPointerException to the caller.
            final JSONArray userIdsJA = new JSONArray();
            for (Long userId : userIds)
                userIdsJA.put(userId);
            params.put("userIds", userIdsJA);
            params.put("giftId", giftId);
            params.put("giftNum", giftNum);
        }
        catch (JSONException e)
        {
            // Turns the checked exception into a failed Single, so callers see request-building
            // failures through onError rather than at call time.
            return Single.error(e);
        }
        // buildOptional yields a Single of Optional, so a successful call may still carry no
        // BagGiftBean.
        return HttpBuilder.newInstance()
                .url(PATH_BAG_GIFT)
                .jsonParams(params.toString())
                .buildOptional(BagGiftBean.class);
    }

    /**
     * Sends a single-field body holding only familyId, and maps the response through build, so the
     * result is not wrapped in Optional.
     */
    public static Single<RoleBean> role(long familyId)
    {
        final JSONObject params = new JSONObject();
        try
        {
            params.put("familyId", familyId);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_ROLE)
                .jsonParams(params.toString())
                .build(RoleBean.class);
    }

    /**
     * Takes no arguments. The empty JSONObject serializes to "{}", so the endpoint still receives
     * a JSON object body, and no try is needed because nothing is put.
     */
    public static Single<LevelConfigBean> levelConfig()
    {
        final JSONObject params = new JSONObject();
        return HttpBuilder.newInstance()
                .url(PATH_LEVEL_CONFIG)
                .jsonParams(params.toString())
                .build(LevelConfigBean.class);
    }

    /**
     * Uses the same familyId-only body as role. The pattern repeats in detail, join, disband, quit
     * and applyUnhandledNum, which differ only in path and result type.
     */
    public static Single<Optional<SignBean>> sign(long familyId)
    {
        final JSONObject params = new JSONObject();
        try
        {
            params.put("familyId", familyId);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_SIGN)
                .jsonParams(params.toString())
                .buildOptional(SignBean.class);
    }

    public static Single<DetailBean> detail(long familyId)
    {
        final JSONObject params = new JSONObject();
        try
        {
            params.put("familyId", familyId);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_DETAIL)
                .jsonParams(params.toString())
                .build(DetailBean.class);
    }

    /**
     * Unlike setting, name and portrait are put without null checks. In org.json a null value
     * removes the key, so a null argument leaves that field out of the body.
     */
    public static Single<CreateBean> create(String name, String portrait)
    {
        final JSONObject params = new JSONObject();
        try
        {
            params.put("name", name);
            params.put("portrait", portrait);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_CREATE)
                .jsonParams(params.toString())
                .build(CreateBean.class);
    }

    public static Single<Optional<JoinBean>> join(long familyId)
    {
        final JSONObject params = new JSONObject();
        try
        {
            params.put("familyId", familyId);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_JOIN)
                .jsonParams(params.toString())
                .buildOptional(JoinBean.class);
    }

    public static Single<Optional<DisbandBean>> disband(long familyId)
    {
        final JSONObject params = new JSONObject();
        try
        {
            params.put("familyId", familyId);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_DISBAND)
                .jsonParams(params.toString())
                .buildOptional(DisbandBean.class);
    }

    /**
     * Names the target member by userId alongside familyId. kickOut, memberAddManager and
     * memberRemoveManager build the same two-field body.
     */
    public static Single<Optional<TransferBean>> transfer(long familyId, long userId)
    {
        final JSONObject params = new JSONObject();
        try
        {
            params.put("familyId", familyId);
            params.put("userId", userId);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_TRANSFER)
                .jsonParams(params.toString())
                .buildOptional(TransferBean.class);
    }

    /**
     * duration is forwarded as a raw long with no range check, so zero or negative values go into
     * the body unchanged.
     */
    public static Single<Optional<ShutUpBean>> shutUp(long familyId, long userId, long duration)
    {
        final JSONObject params = new JSONObject();
        try
        {
            params.put("familyId", familyId);
            params.put("userId", userId);
            params.put("duration", duration);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_SHUT_UP)
                .jsonParams(params.toString())
                .buildOptional(ShutUpBean.class);
    }

    public static Single<Optional<QuitBean>> quit(long familyId)
    {
        final JSONObject params = new JSONObject();
        try
        {
            params.put("familyId", familyId);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_QUIT)
                .jsonParams(params.toString())
                .buildOptional(QuitBean.class);
    }

    /**
     * Only non-null settings are sent.
     */
    public static Single<Optional<SettingBean>> setting(long familyId, String name, String portrait, String desc, String notice, Boolean isPublic, Boolean isShutUpVisitor, Boolean isFreeJoin)
    {
        final JSONObject params = new JSONObject();
        try
        {
            // familyId is always present. Each other field is added only when its argument is
            // non-null, so the boxed Boolean parameters carry three states: true, false or absent.
            params.put("familyId", familyId);
            // For example, setting(4, "A", null, null, null, false, null, null) yields a body
            // holding only familyId 4, name "A" and isPublic false.
            if (name != null)
                params.put("name", name);
            if (portrait != null)
                params.put("portrait", portrait);
            if (desc != null)
                params.put("desc", desc);
            if (notice != null)
                params.put("notice", notice);
            if (isPublic != null)
                params.put("isPublic", isPublic);
            if (isShutUpVisitor != null)
                params.put("isShutUpVisitor", isShutUpVisitor);
            if (isFreeJoin != null)
                params.put("isFreeJoin", isFreeJoin);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_SETTING)
                .jsonParams(params.toString())
                .buildOptional(SettingBean.class);
    }

    /**
     * Builds the same body shape as bagGift and differs only in path and the GiftBean result.
     */
    public static Single<Optional<GiftBean>> gift(long familyId, List<Long> userIds, long giftId, long giftNum)
    {
        final JSONObject params = new JSONObject();
        try
        {
            params.put("familyId", familyId);
            final JSONArray userIdsJA = new JSONArray();
            for (Long userId : userIds)
                userIdsJA.put(userId);
            params.put("userIds", userIdsJA);
            params.put("giftId", giftId);
            params.put("giftNum", giftNum);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_GIFT)
                .jsonParams(params.toString())
                .buildOptional(GiftBean.class);
    }

    /**
     * pageNo and pageSize are passed through unchecked. This list carries no familyId and pages by
     * number, whereas applyList pages by lastId.
     */
    public static Single<ListBean> list(int pageNo, int pageSize)
    {
        final JSONObject params = new JSONObject();
        try
        {
            params.put("pageNo", pageNo);
            params.put("pageSize", pageSize);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_LIST)
                .jsonParams(params.toString())
                .build(ListBean.class);
    }

    /**
     * sortType is checked only by lint through SortType, so any int compiles and is sent as given.
     */
    public static Single<MemberListBean> memberList(long familyId, int pageNo, int pageSize, @SortType int sortType)
    {
        final JSONObject params = new JSONObject();
        try
        {
            params.put("familyId", familyId);
            params.put("pageNo", pageNo);
            params.put("pageSize", pageSize);
            params.put("sortType", sortType);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_MEMBER_LIST)
                .jsonParams(params.toString())
                .build(MemberListBean.class);
    }

    public static Single<Optional<KickOutBean>> kickOut(long familyId, long userId)
    {
        final JSONObject params = new JSONObject();
        try
        {
            params.put("familyId", familyId);
            params.put("userId", userId);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_KICK_OUT)
                .jsonParams(params.toString())
                .buildOptional(KickOutBean.class);
    }

    public static Single<Optional<MemberAddManagerBean>> memberAddManager(long familyId, long userId)
    {
        final JSONObject params = new JSONObject();
        try
        {
            params.put("familyId", familyId);
            params.put("userId", userId);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_MEMBER_ADD_MANAGER)
                .jsonParams(params.toString())
                .buildOptional(MemberAddManagerBean.class);
    }

    public static Single<Optional<MemberRemoveManagerBean>> memberRemoveManager(long familyId, long userId)
    {
        final JSONObject params = new JSONObject();
        try
        {
            params.put("familyId", familyId);
            params.put("userId", userId);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_MEMBER_REMOVE_MANAGER)
                .jsonParams(params.toString())
                .buildOptional(MemberRemoveManagerBean.class);
    }

    /**
     * Sends a familyId-only body, and the count result comes through build rather than being
     * wrapped in Optional.
     */
    public static Single<ApplyUnhandledNumBean> applyUnhandledNum(long familyId)
    {
        final JSONObject params = new JSONObject();
        try
        {
            params.put("familyId", familyId);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_APPLY_UNHANDLED_NUM)
                .jsonParams(params.toString())
                .build(ApplyUnhandledNumBean.class);
    }

    /**
     * @param lastId id of the last apply already loaded, or null for the first page
     */
    public static Single<ApplyListBean> applyList(long familyId, Long lastId, int pageSize)
    {
        final JSONObject params = new JSONObject();
        try
        {
            params.put("familyId", familyId);
            // lastId is left out of the body rather than sent as null, so a first-page request
            // holds only familyId and pageSize. Passing lastId 120 with pageSize 20 adds
            // lastId:120 to those two fields.
            if (lastId != null)
                params.put("lastId", lastId);
            params.put("pageSize", pageSize);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_APPLY_LIST)
                .jsonParams(params.toString())
                .build(ApplyListBean.class);
    }

    /**
     * content is put without a null check, so by org.json rules a null content leaves the key out
     * of the body.
     */
    public static Single<Optional<ApplyJoinBean>> applyJoin(long familyId, String content)
    {
        final JSONObject params = new JSONObject();
        try
        {
            params.put("familyId", familyId);
            params.put("content", content);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_APPLY_JOIN)
                .jsonParams(params.toString())
                .buildOptional(ApplyJoinBean.class);
    }

    /**
     * Sends the selected application ids under "applies", for example [11, 12]. An empty list is
     * sent as an empty array without any check. applyIgnore and applyDelete build the identical
     * body and differ only in path and result type.
     */
    public static Single<Optional<ApplyAgreeBean>> applyAgree(long familyId, List<Long> applies)
    {
        final JSONObject params = new JSONObject();
        try
        {
            params.put("familyId", familyId);
            final JSONArray appliesJA = new JSONArray();
            // A null applies list throws NullPointerException here, and it escapes the try because
            // only JSONException is caught.
            for (Long applyId : applies)
                appliesJA.put(applyId);
            params.put("applies", appliesJA);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_APPLY_AGREE)
                .jsonParams(params.toString())
                .buildOptional(ApplyAgreeBean.class);
    }

    public static Single<Optional<ApplyIgnoreBean>> applyIgnore(long familyId, List<Long> applies)
    {
        final JSONObject params = new JSONObject();
        try
        {
            params.put("familyId", familyId);
            final JSONArray appliesJA = new JSONArray();
            for (Long applyId : applies)
                appliesJA.put(applyId);
            params.put("applies", appliesJA);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_APPLY_IGNORE)
                .jsonParams(params.toString())
                .buildOptional(ApplyIgnoreBean.class);
    }

    public static Single<Optional<ApplyDeleteBean>> applyDelete(long familyId, List<Long> applies)
    {
        final JSONObject params = new JSONObject();
        try
        {
            params.put("familyId", familyId);
            final JSONArray appliesJA = new JSONArray();
            for (Long applyId : applies)
                appliesJA.put(applyId);
            params.put("applies", appliesJA);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_APPLY_DELETE)
                .jsonParams(params.toString())
                .buildOptional(ApplyDeleteBean.class);
    }

    /**
     * With source retention the annotation is gone after compilation. It only lets lint flag
     * memberList calls that pass something other than SORT_TYPE_EXP_TOTAL or SORT_TYPE_EXP_TODAY.
     */
    @IntDef({SORT_TYPE_EXP_TOTAL, SORT_TYPE_EXP_TODAY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SortType
    {
    }
}
