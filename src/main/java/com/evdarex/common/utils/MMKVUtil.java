/*
 * Opens the common module's own MMKV store, named by MODULE_NAME, and defines one stored key name.
 */
package com.evdarex.common.utils;

import com.tencent.mmkv.MMKV;

public class MMKVUtil {

    public static final String MODULE_NAME = "common";

    //安装的版本号
    public static final String INSTALLED_VERSION_CODE = "common_installed_version_code_1";

    public static MMKV getMMKV() {
        return MMKV.mmkvWithID(MODULE_NAME);
    }
}
