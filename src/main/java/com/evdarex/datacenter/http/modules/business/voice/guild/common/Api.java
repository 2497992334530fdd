/*
 * Static wrappers for the guild endpoints: joining and leaving, listing and handling join
 * requests, reading detail, clearing requests and removing members. Each call except applyClear
 * puts its arguments into a params map on a fresh HttpBuilder and returns a Single, wrapped in
 * Optional for the action calls and bare for applyList and detail. applyOperate's action code is
 * limited at compile time by ApplyOperateType to the three constants below.
 */
package com.evdarex.datacenter.http.modules.business.voice.guild.common;

import androidx.annotation.IntDef;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.guild.common.beans.ApplyBean;
import com.evdarex.datacenter.http.modules.business.voice.guild.common.beans.ApplyClearBean;
import com.evdarex.datacenter.http.modules.business.voice.guild.common.beans.ApplyListBean;
import com.evdarex.datacenter.http.modules.business.voice.guild.common.beans.ApplyOperateBean;
import com.evdarex.datacenter.http.modules.business.voice.guild.common.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.guild.common.beans.ExitBean;
import com.evdarex.datacenter.http.modules.business.voice.guild.common.beans.MemberDeleteBean;

import io.reactivex.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

/**
 * Final so it cannot be subclassed; it holds only static members and a nested annotation type.
 */
public final class Api {

    private static final String PATH_APPLY = "/api/guild/apply";
    private static final String PATH_EXIT = "/api/guild/exit";
    private static final String PATH_APPLY_LIST = "/api/guild/apply/list";
    private static final String PATH_APPLY_OPERATE = "/api/guild/apply/operate";
    private static final String PATH_DETAIL = "/api/guild/detail";
    private static final String PATH_APPLY_CLEAR = "/api/guild/apply/clear";
    private static final String PATH_MEMBER_DELETE = "/api/guild/member/delete";

    /**
     * SOURCE retention means the check exists only for lint at call sites; at runtime opType is a
     * plain int.
     */
    @IntDef({
            APPLY_OPERATE_TYPE_AGREE,
            APPLY_OPERATE_TYPE_REFUSE,
            APPLY_OPERATE_TYPE_DELETE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ApplyOperateType {

    }

    /**
     * 同意加入
     */
    public static final int APPLY_OPERATE_TYPE_AGREE = 0;
    /**
     * 拒绝加入
     */
    public static final int APPLY_OPERATE_TYPE_REFUSE = 1;
    /**
     * 删除申请
     */
    public static final int APPLY_OPERATE_TYPE_DELETE = 2;

    /**
     * A null content is still put into the map as a null value.
     */
    public static Single<Optional<ApplyBean>> apply(long guildId, String content) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("guildId", guildId);
        map.put("content", content);
        return HttpBuilder.newInstance()
                .url(PATH_APPLY)
                .params(map)
                .buildOptional(ApplyBean.class);
    }

    public static Single<Optional<ExitBean>> exit(long guildId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("guildId", guildId);
        return HttpBuilder.newInstance()
                .url(PATH_EXIT)
                .params(map)
                .buildOptional(ExitBean.class);
    }

    /**
     * lastId is boxed so null can mean absent: with null the map holds only guildId and pageSize,
     * otherwise lastId is added too, e.g. applyList(5, 120L, 20) sends guildId 5, lastId 120 and
     * pageSize 20.
     */
    public static Single<ApplyListBean> applyList(long guildId, Long lastId, int pageSize) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("guildId", guildId);
        if (lastId != null) {
            map.put("lastId", lastId);
        }
        map.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_APPLY_LIST)
                .params(map)
                .build(ApplyListBean.class);
    }

    /**
     * The action code goes into the map unchecked, so only lint at the call site keeps it within 0
     * to 2.
     */
    public static Single<Optional<ApplyOperateBean>> applyOperate(
            long requestId,
            @ApplyOperateType int opType) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("requestId", requestId);
        map.put("opType", opType);
        return HttpBuilder.newInstance()
                .url(PATH_APPLY_OPERATE)
                .params(map)
                .buildOptional(ApplyOperateBean.class);
    }

    public static Single<DetailBean> detail(long guildId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("guildId", guildId);
        return HttpBuilder.newInstance()
                .url(PATH_DETAIL)
                .params(map)
                .build(DetailBean.class);
    }

    /**
     * Builds the request with neither a params map nor a JSON body, so no guild or user id is
     * sent.
     */
    public static Single<Optional<ApplyClearBean>> applyClear() {
        return HttpBuilder.newInstance()
                .url(PATH_APPLY_CLEAR)
                .buildOptional(ApplyClearBean.class);
    }

    /**
     * guildId and userId travel together in one params map.
     */
    public static Single<Optional<MemberDeleteBean>> memberDelete(long guildId, long userId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("guildId", guildId);
        map.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_MEMBER_DELETE)
                .params(map)
                .buildOptional(MemberDeleteBean.class);
    }
}
