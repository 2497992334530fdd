/*
 * Declares the two game type codes and the GameType annotation that restricts int parameters to
 * them.
 */
package com.evdarex.datacenter.http.modules.business.voice.im.adventure;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Constants {
    public static final int GAME_TYPE_REAL_VOICE = 0;
    public static final int GAME_TYPE_ADVENTURE = 1;
    /**
     * Source-retained, so lint checks it at build time and nothing remains at runtime.
     */
    @IntDef({GAME_TYPE_REAL_VOICE,GAME_TYPE_ADVENTURE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface GameType{}
}
