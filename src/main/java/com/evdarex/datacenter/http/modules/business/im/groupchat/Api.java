/*
 * Request builders for group chat actions: recalling messages, and asking whether the caller may
 * revoke or talk in a group. Each method puts its arguments in a new map and sends them through a
 * fresh HttpBuilder. Recall returns an Optional of a field-less bean, and the two checks return
 * beans holding one boolean each. The check methods take a boxed Long, and a null id is stored as
 * a null map value rather than left out.
 */
package com.evdarex.datacenter.http.modules.business.im.groupchat;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.im.groupchat.beans.CanRevokeBean;
import com.evdarex.datacenter.http.modules.business.im.groupchat.beans.CanTalkBean;
import com.evdarex.datacenter.http.modules.business.im.groupchat.beans.RecallBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Api {
    private static final String PATH_RECALL = "/api/chat/group/recall";
    private static final String PATH_CAN_REVOKE = "/api/chat/group/canRevoke";
    private static final String PATH_CAN_TALK = "/api/chat/group/canTalk";

    /**
     * The message ids are passed as a list of strings in one request, so several messages are
     * recalled together.
     */
    public static Single<Optional<RecallBean>> recall(long groupId, List<String> msgIds) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("msgIds", msgIds);
        return HttpBuilder.newInstance()
                .url(PATH_RECALL)
                .params(params)
                .buildOptional(RecallBean.class);
    }

    /**
     * Takes a boxed Long, so null reaches the map as a null value under "groupId".
     */
    public static Single<CanRevokeBean> canRevoke(Long groupId) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        return HttpBuilder.newInstance()
                .url(PATH_CAN_REVOKE)
                .params(params)
                .build(CanRevokeBean.class);
    }

    public static Single<CanTalkBean> canTalk(Long groupId) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        return HttpBuilder.newInstance()
                .url(PATH_CAN_TALK)
                .params(params)
                .build(CanTalkBean.class);
    }
}
