/*
 * Gives the MMKV store with ID "mhui" and the key name MEI_YAN_DATA.
 */
package com.tormeria.beauty.utils;

import com.tencent.mmkv.MMKV;

public class MMKVUtil {

    public final static String MODULE_NAME = "mhui";

    public static final String MEI_YAN_DATA = "mhui_mei_yan_data";

    public static MMKV getMMKV() {
        return MMKV.mmkvWithID(MODULE_NAME);
    }
}
