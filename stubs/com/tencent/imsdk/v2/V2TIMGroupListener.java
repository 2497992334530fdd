package com.tencent.imsdk.v2;

import java.util.List;

/**
 * Stand-in for the Tencent IM SDK: told of members entering a group.
 */
public abstract class V2TIMGroupListener {
    /**
     * The SDK's listener has many more group callbacks, such as members leaving or group info
     * changes; only this one exists here.
     */
    public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
    }
}
