/*
 * Defines the int codes for the type parameter of Api.setManagers, 0 to set and 1 to unset, and an
 * IntDef so lint can flag other ints.
 */
package com.evdarex.datacenter.http.modules.business.im.groupmember;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class Constants {
    public static final int SET_MANAGERS_TYPE_SET = 0;
    public static final int SET_MANAGERS_TYPE_UNSET = 1;
    @IntDef({
            SET_MANAGERS_TYPE_SET,
            SET_MANAGERS_TYPE_UNSET
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface SetManagersType{}
}
