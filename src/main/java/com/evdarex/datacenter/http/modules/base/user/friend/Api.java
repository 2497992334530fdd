/*
 * Builds requests for friend relations: sending and handling friend applications, and listing
 * applications, friends and blacklisted users. It also checks friendship for several users,
 * deletes friends, and adds or removes blacklist entries. Each method fills its own parameter map
 * when it needs one and passes it, with a path constant, to a new HttpBuilder. sendFriendApply,
 * processFriendApply, deleteFriend and operateFriendBlacklist go through buildOptional and return
 * a Single of Optional; the others go through build and return a Single of their bean. The three
 * list queries set no parameters at all.
 */
package com.evdarex.datacenter.http.modules.base.user.friend;

import android.text.TextUtils;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.friend.beans.DeleteFriendBean;
import com.evdarex.datacenter.http.modules.base.user.friend.beans.FriendAppliesBean;
import com.evdarex.datacenter.http.modules.base.user.friend.beans.FriendBlacklistsBean;
import com.evdarex.datacenter.http.modules.base.user.friend.beans.FriendsBean;
import com.evdarex.datacenter.http.modules.base.user.friend.beans.InFriendBlacklists;
import com.evdarex.datacenter.http.modules.base.user.friend.beans.IsFriendsBean;
import com.evdarex.datacenter.http.modules.base.user.friend.beans.OperateFriendBlacklistBean;
import com.evdarex.datacenter.http.modules.base.user.friend.beans.ProcessFriendApplyBean;
import com.evdarex.datacenter.http.modules.base.user.friend.beans.SendFriendApplyBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

public final class Api {
    private static final String PATH_SEND_FRIEND_APPLY = "/api/user/relation/sendFriendApply";
    private static final String PATH_PROCESS_FRIEND_APPLY = "/api/user/relation/processFriendApply";
    private static final String PATH_FRIEND_APPLIES = "/api/user/relation/friendApplies";
    private static final String PATH_IS_FRIENDS = "/api/user/relation/isFriends";
    private static final String PATH_FRIENDS = "/api/user/relation/friends";
    private static final String PATH_DELETE_FRIEND = "/api/user/relation/deleteFriend";
    private static final String PATH_OPERATE_FRIEND_BLACKLIST = "/api/user/relation/operateFriendBlacklist";
    private static final String PATH_FRIEND_BLACKLISTS = "/api/user/relation/friendBlacklists";
    private static final String PATH_IN_FRIEND_BLACKLISTS = "/api/user/relation/inFriendBlacklists";

    public static Single<Optional<SendFriendApplyBean>> sendFriendApply(Long userId, String applyMsg) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        // TextUtils.isEmpty is true for null and for a zero-length string, so either case omits
        // applyMsg; a single space still has length 1 and is put.
        if (!TextUtils.isEmpty(applyMsg)) {
            map.put("applyMsg", applyMsg);
        }
        return HttpBuilder.newInstance()
                .url(PATH_SEND_FRIEND_APPLY)
                .params(map)
                .buildOptional(SendFriendApplyBean.class);
    }

    /**
     * The annotation limits type to the three apply codes only at compile time; because type is an
     * Integer, a null value is also accepted and put into the map as is.
     */
    public static Single<Optional<ProcessFriendApplyBean>> processFriendApply(Long userId, @Constants.ProcessFriendApplyType Integer type) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("type", type);
        return HttpBuilder.newInstance()
                .url(PATH_PROCESS_FRIEND_APPLY)
                .params(map)
                .buildOptional(ProcessFriendApplyBean.class);
    }

    /**
     * Calls url and then build with no params step, so no parameter map is set.
     */
    public static Single<FriendAppliesBean> friendApplies() {
        return HttpBuilder.newInstance()
                .url(PATH_FRIEND_APPLIES)
                .build(FriendAppliesBean.class);
    }

    /**
     * The full id list is stored under the single key userIds.
     */
    public static Single<IsFriendsBean> isFriends(List<Long> userIds) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_IS_FRIENDS)
                .params(map)
                .build(IsFriendsBean.class);
    }

    /**
     * Same no-parameter pattern as friendApplies; only the path and the bean differ.
     */
    public static Single<FriendsBean> friends() {
        return HttpBuilder.newInstance()
                .url(PATH_FRIENDS)
                .build(FriendsBean.class);
    }

    public static Single<Optional<DeleteFriendBean>> deleteFriend(Long userId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_DELETE_FRIEND)
                .params(map)
                .buildOptional(DeleteFriendBean.class);
    }

    /**
     * type takes the blacklist add or remove code, which only lint checks, through the
     * source-retained annotation.
     */
    public static Single<Optional<OperateFriendBlacklistBean>> operateFriendBlacklist(Long userId, @Constants.OperateFrienBlacklistType Integer type) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("type", type);
        return HttpBuilder.newInstance()
                .url(PATH_OPERATE_FRIEND_BLACKLIST)
                .params(map)
                .buildOptional(OperateFriendBlacklistBean.class);
    }

    public static Single<FriendBlacklistsBean> friendBlacklists() {
        return HttpBuilder.newInstance()
                .url(PATH_FRIEND_BLACKLISTS)
                .build(FriendBlacklistsBean.class);
    }

    /**
     * Asks about one user only, unlike isFriends, which takes a list.
     */
    public static Single<InFriendBlacklists> inFriendBlacklists(Long userId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_IN_FRIEND_BLACKLISTS)
                .params(map)
                .build(InFriendBlacklists.class);
    }
}
