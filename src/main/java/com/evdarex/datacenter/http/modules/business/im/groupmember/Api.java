/*
 * Wraps the group-member HTTP endpoints: setting the owner, setting or unsetting managers, listing
 * managers, members and nicknames, adding and deleting members, and changing a nickname. Each
 * method packs its arguments into a fresh HashMap keyed by the parameter names the endpoint
 * expects, then chains HttpBuilder.newInstance(), url with the endpoint path, params and a build
 * step. setOwner, setManagers, addMembers, deleteMembers and modifyNickname use buildOptional and
 * return Single<Optional<T>>, while the three reads use build and return Single<T>. The methods
 * share no state between calls.
 */
package com.evdarex.datacenter.http.modules.business.im.groupmember;

import android.text.TextUtils;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.im.groupmember.Constants.SetManagersType;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.AddMembersBean;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.DeleteMembersBean;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.ManagersBean;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.MembersBean;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.ModifyNicknameBean;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.NicknamesBean;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.SetManagersBean;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.SetOwnerBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

/**
 * Final, with only static methods and constants; each path string starts with a slash and is
 * passed to url unchanged.
 */
public final class Api {
    private static final String PATH_SET_OWNER = "/api/chat/group/setOwner";
    private static final String PATH_SET_MANAGERS = "/api/chat/group/setManagers";
    private static final String PATH_MANAGERS = "/api/chat/group/managers";
    private static final String PATH_MEMBERS = "/api/chat/group/members";
    private static final String PATH_ADD_MEMBERS = "/api/chat/group/addMembers";
    private static final String PATH_DELETE_MEMBERS = "/api/chat/group/deleteMembers";
    private static final String PATH_MODIFY_NICKNAME = "/api/chat/group/modifyNickName";
    private static final String PATH_NICKNAMES = "/api/chat/group/nickNames";

    /**
     * 设置群主
     */
    public static Single<Optional<SetOwnerBean>> setOwner(Long groupId, Long userId){
        // HashMap allows null values, so a null groupId or userId from these boxed Long parameters
        // is stored as a null entry rather than failing here.
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("userId", userId);

        return HttpBuilder.newInstance()
                .url(PATH_SET_OWNER)
                .params(params)
                .buildOptional(SetOwnerBean.class);
    }

    /**
     * type follows Constants.SetManagersType: 0 sets and 1 unsets managers for the ids in userIds,
     * and the list goes into the map unchanged as a single value.
     */
    public static Single<Optional<SetManagersBean>> setManagers(long groupId, @SetManagersType int type, List<Long> userIds){
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("type", type);
        params.put("userIds", userIds);

        return HttpBuilder.newInstance()
                .url(PATH_SET_MANAGERS)
                .params(params)
                .buildOptional(SetManagersBean.class);
    }

    public static Single<ManagersBean> managers(long groupId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);

        return HttpBuilder.newInstance()
                .url(PATH_MANAGERS)
                .params(params)
                .build(ManagersBean.class);
    }

    public static Single<MembersBean> members(long groupId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);

        return HttpBuilder.newInstance()
                .url(PATH_MEMBERS)
                .params(params)
                .build(MembersBean.class);
    }

    /**
     * userIds is sent as one list-valued parameter; an empty list is passed as is, since nothing
     * here checks its size.
     */
    public static Single<Optional<AddMembersBean>> addMembers(long groupId, List<Long> userIds) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("userIds", userIds);

        return HttpBuilder.newInstance()
                .url(PATH_ADD_MEMBERS)
                .params(params)
                .buildOptional(AddMembersBean.class);
    }

    public static Single<Optional<DeleteMembersBean>> deleteMembers(long groupId, List<Long> userIds) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("userIds", userIds);

        return HttpBuilder.newInstance()
                .url(PATH_DELETE_MEMBERS)
                .params(params)
                .buildOptional(DeleteMembersBean.class);
    }

    public static Single<Optional<ModifyNicknameBean>> modifyNickname(Long groupId, String nickName) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        // TextUtils.isEmpty is true for both null and "", so either value leaves nickName out and
        // only groupId is sent; "abc" would add nickName=abc.
        if (!TextUtils.isEmpty(nickName)) {
            params.put("nickName", nickName);
        }

        return HttpBuilder.newInstance()
                .url(PATH_MODIFY_NICKNAME)
                .params(params)
                .buildOptional(ModifyNicknameBean.class);
    }

    /**
     * Takes a boxed Long like setOwner and modifyNickname, so a null groupId reaches params as a
     * null value.
     */
    public static Single<NicknamesBean> nicknames(Long groupId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);

        return HttpBuilder.newInstance()
                .url(PATH_NICKNAMES)
                .params(params)
                .build(NicknamesBean.class);
    }
}
