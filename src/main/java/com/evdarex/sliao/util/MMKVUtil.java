/*
 * Opens the app module's own MMKV store by ID and holds the key names it uses.
 */
package com.evdarex.sliao.util;

import com.tencent.mmkv.MMKV;

public final class MMKVUtil {
    public static final String MODULE_NAME = "app";

    public static final String SOUND_CARD_TYPE = "app_sound_card_type";
    public static final String ACTIVATE_REST_RETRY_TIME = "app_activate_rest_retry_time";

    public static MMKV getMMKV() {
        return MMKV.mmkvWithID(MODULE_NAME);
    }
}
