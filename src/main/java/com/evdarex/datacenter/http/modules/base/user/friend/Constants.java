/*
 * Defines the integer codes for handling a friend application and for blacklist changes. Each
 * group is paired with a source-retained IntDef annotation that Api uses on its type parameters.
 */
package com.evdarex.datacenter.http.modules.base.user.friend;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class Constants {
    /**
     * 处理好友申请类型：0-同意，1-删除，2-拒绝
     */
    public static final int PROCESS_FRIEND_APPLY_TYPE_AGREE = 0;
    public static final int PROCESS_FRIEND_APPLY_TYPE_DELETE = 1;
    public static final int PROCESS_FRIEND_APPLY_TYPE_REFUSE = 2;

    /**
     * Retention SOURCE means the annotation is dropped after compiling; it only lets lint warn
     * when an int outside these three codes is passed.
     */
    @IntDef({
            PROCESS_FRIEND_APPLY_TYPE_AGREE,
            PROCESS_FRIEND_APPLY_TYPE_DELETE,
            PROCESS_FRIEND_APPLY_TYPE_REFUSE,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ProcessFriendApplyType {

    }

    /**
     * 操作好友黑名单类型：0-拉黑，1-取消拉黑
     */
    public static final int OPERATE_FRIEND_BLACKLIST_TYPE_ADD = 0;
    public static final int OPERATE_FRIEND_BLACKLIST_TYPE_REMOVE = 1;

    @IntDef({
            OPERATE_FRIEND_BLACKLIST_TYPE_ADD,
            OPERATE_FRIEND_BLACKLIST_TYPE_REMOVE,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface OperateFrienBlacklistType {

    }
}
