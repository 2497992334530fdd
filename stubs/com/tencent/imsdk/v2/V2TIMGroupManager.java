package com.tencent.imsdk.v2;

import java.util.List;

/**
 * Stand-in for the Tencent IM SDK: group lookups. The app's server
 * makes its groups, so a group the stand-in has not met yet is taken as a "Public" group.
 */
public class V2TIMGroupManager {
    V2TIMGroupManager() {
    }

    public void getGroupsInfo(List<String> groupIDList, V2TIMValueCallback<List<V2TIMGroupInfoResult>> callback) {
        LocalIMStore.get().groupsInfo(groupIDList, callback);
    }
}
