package com.aliyun.player;

import android.content.Context;

/**
 * Stand-in for the Aliyun player SDK: makes a player, see {@link AliPlayer}.
 */
public class AliPlayerFactory {

    public static AliPlayer createAliPlayer(Context context) {
        return new AliPlayer(context);
    }
}
