/*
 * Defines the ways a payment page can be opened as int constants, with a source-retained IntDef so
 * lint checks values passed where PayOpenType is used.
 */
package com.evdarex.datacenter.http.modules.base.paywithdraw;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class Constants {
    public static final int PAY_OPEN_TYPE_APP = 1;//应用跳转
    public static final int PAY_OPEN_TYPE_URL = 2;//URL跳转
    public static final int PAY_OPEN_TYPE_HTML = 3;//HTML字符串跳转

    @IntDef({
            PAY_OPEN_TYPE_APP,
            PAY_OPEN_TYPE_URL,
            PAY_OPEN_TYPE_HTML
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface PayOpenType {

    }
}
