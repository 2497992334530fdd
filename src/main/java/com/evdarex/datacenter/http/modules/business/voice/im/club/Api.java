/*
 * Static wrappers for the club chat HTTP endpoints, each building its own HttpBuilder and holding
 * no shared state, so calls are independent and can be made in any order. Each method copies its
 * arguments into a new HashMap under fixed key names, points the builder at one of the path
 * constants and returns an RxJava Single. Optional arguments are left out of the map when null,
 * and some strings also when empty, so the server gets no key instead of a null value. Methods
 * ending in buildOptional yield Single<Optional<T>>, and the rest yield Single<T>. Only
 * nextTaskInfo changes the response, filling in a field that Constants defines.
 */
package com.evdarex.datacenter.http.modules.business.voice.im.club;

import android.text.TextUtils;

import com.evdarex.core.Optional;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.ApplyBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.ClearRequestBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.CreateCountBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.InviteBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.LatestGroupBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.ModifyRedPacketBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.ModifyTaskBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.NextTaskInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.NoticesBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.OperateRequestBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.PacketInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.PacketReceiveInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.ReceiveRedPacketBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.RedPacketDetailBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.RichestGroupBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.SearchBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.SendRedPacketBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.SubmitTaskBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.TaskInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.TaskLogsBean;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;

public final class Api {
    /**
     * Relative paths passed to HttpBuilder.url; PATH_CREATE_COUNT, PATH_PACKET_INFO and
     * PATH_PACKET_RECEIVE_INFO nest below the base club path with extra segments.
     */
    private static final String PATH_CREATE = "/api/chat/club/create";
    private static final String PATH_NOTICES = "/api/chat/club/notices";
    private static final String PATH_OPERATE_REQUEST = "/api/chat/club/operateRequest";
    private static final String PATH_RED_PACKET_DETAIL = "/api/chat/club/redPacketDetail";
    private static final String PATH_MODIFY_RED_PACKET = "/api/chat/club/modifyRedPacket";
    private static final String PATH_MODIFY_TASK = "/api/chat/club/modifyTask";
    private static final String PATH_TASK_INFO = "/api/chat/club/taskInfo";
    private static final String PATH_NEXT_TASK_INFO = "/api/chat/club/nextTaskInfo";
    private static final String PATH_SEND_RED_PACKET = "/api/chat/club/sendRedPacket";
    private static final String PATH_RECEIVE_RED_PACKET = "/api/chat/club/receiveRedPacket";
    private static final String PATH_SUBMIT_TASK = "/api/chat/club/submitTask";
    private static final String PATH_SEARCH = "/api/chat/club/search";
    private static final String PATH_LATEST_GROUP = "/api/chat/club/latestGroup";
    private static final String PATH_RICHEST_GROUP = "/api/chat/club/richestGroup";
    private static final String PATH_TASK_LOGS = "/api/chat/club/taskLogs";
    private static final String PATH_APPLY = "/api/chat/club/apply";
    private static final String PATH_INVITE = "/api/chat/club/invite";
    private static final String PATH_CLEAR_REQUEST = "/api/chat/club/clearRequest";
    private static final String PATH_CREATE_COUNT = "/api/chat/club/create/count";
    private static final String PATH_PACKET_INFO = "/api/chat/club/packet/info";
    private static final String PATH_PACKET_RECEIVE_INFO = "/api/chat/club/packet/receive/info";

    /**
     * Always sends name, even when it is null. portrait and desc are dropped when null or empty,
     * but the four red-packet arguments are dropped only when null: redPacketSendTime "" is sent
     * as an empty string, while desc "" is omitted.
     */
    public static Single<CreateBean> create(String name, String portrait, String desc, Integer redPacketGiftNum, Integer redPacketNum, String redPacketSendTime, String redPacketDesc) {
        var params = new HashMap<String, Object>();
        params.put("name", name);
        if (!TextUtils.isEmpty(portrait)) {
            params.put("portrait", portrait);
        }
        if (!TextUtils.isEmpty(desc)) {
            params.put("desc", desc);
        }
        if (redPacketGiftNum != null) {
            params.put("redPacketGiftNum", redPacketGiftNum);
        }
        if (redPacketNum != null) {
            params.put("redPacketNum", redPacketNum);
        }
        if (redPacketSendTime != null) {
            params.put("redPacketSendTime", redPacketSendTime);
        }
        if (redPacketDesc != null) {
            params.put("redPacketDesc", redPacketDesc);
        }
        return HttpBuilder
                .newInstance()
                .url(PATH_CREATE)
                .params(params)
                .build(CreateBean.class);
    }

    /**
     * Pages by the lastId cursor, which is omitted when null, plus a required pageSize; search
     * pages by pageNo instead.
     */
    public static Single<NoticesBean> notices(Long lastId, int pageSize) {
        var params = new HashMap<String, Object>();
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);
        return HttpBuilder
                .newInstance()
                .url(PATH_NOTICES)
                .params(params)
                .build(NoticesBean.class);
    }

    /**
     * Both arguments are always sent. Constants has REQUEST_OPERATE_TYPE_AGREE, REFUSE and DELETE
     * (0, 1, 2) and a RequestOperateType annotation, but opType is a plain int here, so lint does
     * not limit it to those values.
     */
    public static Single<Optional<OperateRequestBean>> operateRequest(long requestId, int opType) {
        var params = new HashMap<String, Object>();
        params.put("requestId", requestId);
        params.put("opType", opType);
        return HttpBuilder
                .newInstance()
                .url(PATH_OPERATE_REQUEST)
                .params(params)
                .buildOptional(OperateRequestBean.class);
    }

    public static Single<RedPacketDetailBean> redPacketDetail(long groupId) {
        var params = new HashMap<String, Object>();
        params.put("groupId", groupId);
        return HttpBuilder
                .newInstance()
                .url(PATH_RED_PACKET_DETAIL)
                .params(params)
                .build(RedPacketDetailBean.class);
    }

    /**
     * Only groupId is required, so a caller can send any subset of the four fields. Unlike create,
     * sendTime and desc are dropped here when empty as well as when null, so an empty string can't
     * be sent through this method.
     */
    public static Single<Optional<ModifyRedPacketBean>> modifyRedPacket(long groupId, Integer giftNum, Integer num, String sendTime, String desc) {
        var params = new HashMap<String, Object>();
        params.put("groupId", groupId);
        if (giftNum != null) {
            params.put("giftNum", giftNum);
        }
        if (num != null) {
            params.put("num", num);
        }
        if (!TextUtils.isEmpty(sendTime)) {
            params.put("sendTime", sendTime);
        }
        if (!TextUtils.isEmpty(desc)) {
            params.put("desc", desc);
        }
        return HttpBuilder
                .newInstance()
                .url(PATH_MODIFY_RED_PACKET)
                .params(params)
                .buildOptional(ModifyRedPacketBean.class);
    }

    public static Single<TaskInfoBean> taskInfo(long groupId) {
        var params = new HashMap<String, Object>();
        params.put("groupId", groupId);
        return HttpBuilder
                .newInstance()
                .url(PATH_TASK_INFO)
                .params(params)
                .build(TaskInfoBean.class);
    }

    /**
     * Same request shape as taskInfo, but the response is passed through a map step that derives
     * arrangeType before the Single emits it.
     */
    public static Single<NextTaskInfoBean> nextTaskInfo(long groupId) {
        var params = new HashMap<String, Object>();
        params.put("groupId", groupId);
        return HttpBuilder
                .newInstance()
                .url(PATH_NEXT_TASK_INFO)
                .params(params)
                .build(NextTaskInfoBean.class)
                .map((Function<NextTaskInfoBean, NextTaskInfoBean>) nextTaskInfoBean -> {
                    // Only null counts as system. For example, content null gives
                    // TASK_ARRANGE_TYPE_SYSTEM (0), while content "" or any text gives
                    // TASK_ARRANGE_TYPE_CUSTOM (1). The bean is changed in place and the same
                    // object is returned.
                    if (nextTaskInfoBean.getContent() == null) {//系统
                        nextTaskInfoBean.setArrangeType(Constants.TASK_ARRANGE_TYPE_SYSTEM);
                    } else {//自定义
                        nextTaskInfoBean.setArrangeType(Constants.TASK_ARRANGE_TYPE_CUSTOM);
                    }
                    return nextTaskInfoBean;
                });
    }

    /**
     * type and content are checked only for null, so an empty content string is still sent as a
     * key with value "".
     */
    public static Single<Optional<ModifyTaskBean>> modifyTask(long groupId, Integer type, String content) {
        var params = new HashMap<String, Object>();
        params.put("groupId", groupId);
        if (type != null) {
            params.put("type", type);
        }
        if (content != null) {
            params.put("content", content);
        }
        return HttpBuilder
                .newInstance()
                .url(PATH_MODIFY_TASK)
                .params(params)
                .buildOptional(ModifyTaskBean.class);
    }

    /**
     * All four values are put without checks; a null desc goes into the map as a null value rather
     * than being left out.
     */
    public static Single<Optional<SendRedPacketBean>> sendRedPacket(long groupId, int giftNum, int num, String desc) {
        var params = new HashMap<String, Object>();
        params.put("groupId", groupId);
        params.put("giftNum", giftNum);
        params.put("num", num);
        params.put("desc", desc);
        return HttpBuilder
                .newInstance()
                .url(PATH_SEND_RED_PACKET)
                .params(params)
                .buildOptional(SendRedPacketBean.class);
    }

    public static Single<ReceiveRedPacketBean> receiveRedPacket(long redPacketId) {
        var params = new HashMap<String, Object>();
        params.put("redPacketId", redPacketId);
        return HttpBuilder
                .newInstance()
                .url(PATH_RECEIVE_RED_PACKET)
                .params(params)
                .build(ReceiveRedPacketBean.class);
    }

    /**
     * urls is passed through CommonUtil.stringArray2JsonString and stored as the value it returns,
     * while invite puts its List into the map unchanged; desc is put even when null.
     */
    public static Single<Optional<SubmitTaskBean>> submitTask(long groupId, int type, String desc, List<String> urls) {
        var params = new HashMap<String, Object>();
        params.put("groupId", groupId);
        params.put("type", type);
        params.put("desc", desc);
        params.put("urls", CommonUtil.stringArray2JsonString(urls));
        return HttpBuilder
                .newInstance()
                .url(PATH_SUBMIT_TASK)
                .params(params)
                .buildOptional(SubmitTaskBean.class);
    }

    /**
     * keyword is always sent, null or empty included, with numeric pageNo and pageSize paging.
     */
    public static Single<SearchBean> search(String keyword, int pageNo, int pageSize) {
        var params = new HashMap<String, Object>();
        params.put("keyword", keyword);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return HttpBuilder
                .newInstance()
                .url(PATH_SEARCH)
                .params(params)
                .build(SearchBean.class);
    }

    /**
     * Takes no arguments and never calls params, so the builder gets no parameter map at all
     * rather than an empty one.
     */
    public static Single<LatestGroupBean> latestGroup() {
        return HttpBuilder
                .newInstance()
                .url(PATH_LATEST_GROUP)
                .build(LatestGroupBean.class);
    }

    public static Single<RichestGroupBean> richestGroup() {
        return HttpBuilder
                .newInstance()
                .url(PATH_RICHEST_GROUP)
                .build(RichestGroupBean.class);
    }

    /**
     * groupId and pageSize are always sent. userId and lastId are each left out when null, so
     * passing null for userId asks for logs without any user filter key.
     */
    public static Single<TaskLogsBean> taskLogs(long groupId, Long userId, Long lastId, int pageSize) {
        var params = new HashMap<String, Object>();
        params.put("groupId", groupId);
        if (userId != null) {
            params.put("userId", userId);
        }
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);
        return HttpBuilder
                .newInstance()
                .url(PATH_TASK_LOGS)
                .params(params)
                .build(TaskLogsBean.class);
    }

    /**
     * content is always put, so a null goes in as a null value.
     */
    public static Single<Optional<ApplyBean>> apply(long groupId, String content) {
        var params = new HashMap<String, Object>();
        params.put("groupId", groupId);
        params.put("content", content);
        return HttpBuilder
                .newInstance()
                .url(PATH_APPLY)
                .params(params)
                .buildOptional(ApplyBean.class);
    }

    /**
     * The List object itself is stored under userIds; how it is encoded is left to HttpBuilder.
     */
    public static Single<Optional<InviteBean>> invite(long groupId, List<Long> userIds) {
        var params = new HashMap<String, Object>();
        params.put("groupId", groupId);
        params.put("userIds", userIds);
        return HttpBuilder
                .newInstance()
                .url(PATH_INVITE)
                .params(params)
                .buildOptional(InviteBean.class);
    }

    /**
     * No parameters and no params call, like latestGroup, but the result comes through
     * buildOptional.
     */
    public static Single<Optional<ClearRequestBean>> clearRequest() {
        return HttpBuilder
                .newInstance()
                .url(PATH_CLEAR_REQUEST)
                .buildOptional(ClearRequestBean.class);
    }

    public static Single<CreateCountBean> createCount() {
        return HttpBuilder
                .newInstance()
                .url(PATH_CREATE_COUNT)
                .build(CreateCountBean.class);
    }

    /**
     * Sends the id under the plain key "id", unlike receiveRedPacket, which uses "redPacketId".
     */
    public static Single<PacketInfoBean> packetInfo(long id) {
        var params = new HashMap<String, Object>();
        params.put("id", id);
        return HttpBuilder
                .newInstance()
                .url(PATH_PACKET_INFO)
                .params(params)
                .build(PacketInfoBean.class);
    }

    /**
     * Same single "id" parameter as packetInfo, sent to the receive-info path.
     */
    public static Single<PacketReceiveInfoBean> packetReceiveInfo(long id) {
        var params = new HashMap<String, Object>();
        params.put("id", id);
        return HttpBuilder
                .newInstance()
                .url(PATH_PACKET_RECEIVE_INFO)
                .params(params)
                .build(PacketReceiveInfoBean.class);
    }
}
