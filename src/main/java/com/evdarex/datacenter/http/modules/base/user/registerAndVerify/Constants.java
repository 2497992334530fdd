/*
 * Defines two register-type codes, 0 for employee and 1 for user, and a source-retained IntDef
 * that lets lint limit registerType arguments to them.
 */
package com.evdarex.datacenter.http.modules.base.user.registerAndVerify;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class Constants {
    public static final int REGISTER_TYPE_EMPLOYEE = 0;
    public static final int REGISTER_TYPE_USER = 1;

    @IntDef({
            REGISTER_TYPE_EMPLOYEE,
            REGISTER_TYPE_USER
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface RegisterType {
    }
}
