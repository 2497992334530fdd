/*
 * Requests permission groups and emits a Boolean result; the string overload wraps each group name
 * in a PermissionApplyInfo first.
 */
package com.evdarex.centralhub.services.permission;

import io.reactivex.Single;

public interface IPermissionApplyManager {
    Single<Boolean> requestPermission(PermissionApplyInfo... infos);

    default Single<Boolean> requestPermission(String... groups) {
        PermissionApplyInfo[] infos = new PermissionApplyInfo[groups.length];
        for (int i = 0; i < groups.length; ++i) {
            // Each plain group name gets showSetting true and, through the two-argument
            // constructor, onlyOnce false.
            infos[i] = new PermissionApplyInfo(groups[i], true);
        }
        return requestPermission(infos);
    }
}
