/*
 * Currency ids used as the coinId parameter of the account requests, with a source-only marker
 * annotation.
 */
package com.evdarex.datacenter.http.modules.base.user.account;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Constants {

    public static final int COIN_ID_RMB = 0;
    public static final int COIN_ID_DIAMOND = 1;
    public static final int COIN_ID_LIAO_BI = 2;
    public static final int COIN_ID_VIP = 3;
    /**
     * The red packet id is 1000, set apart from the 0 to 3 run used by the other currencies.
     */
    public static final int COIN_ID_RED_PACKET = 1000;

    @Retention(RetentionPolicy.SOURCE)
    public @interface CoinID {
    }
}
