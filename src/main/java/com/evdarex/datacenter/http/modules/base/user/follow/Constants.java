/*
 * Defines follow and unfollow codes and a FocusType annotation; lint flags other ints passed as a
 * focus type, but nothing checks them at runtime.
 */
package com.evdarex.datacenter.http.modules.base.user.follow;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class Constants {
    /**
     * 关注类型
     */
    public static final int FOCUS_TYPE_FOLLOW = 0;
    public static final int FOCUS_TYPE_UNFOLLOW = 1;
    @IntDef({
            FOCUS_TYPE_FOLLOW,
            FOCUS_TYPE_UNFOLLOW,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface FocusType {

    }
}
