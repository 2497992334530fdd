/*
 * Read-only singleton exposing the city configuration that Gson parses once from the bundled asset
 * datacenter/cityConfig.json. There is no setter or save, so every getData call returns the same
 * parsed object.
 */
package com.evdarex.datacenter.proxy;

import com.blankj.utilcode.util.ResourceUtils;
import com.google.gson.Gson;
import com.evdarex.datacenter.proxy.beans.CityConfig;

public class CityConfigProxy extends BaseProxy {

    private static volatile CityConfigProxy sInstance;
    private CityConfig mData;

    private CityConfigProxy() {
        restore();
    }

    public static CityConfigProxy getInstance() {
        if (sInstance == null) {
            synchronized (CityConfigProxy.class) {
                if (sInstance == null) {
                    sInstance = new CityConfigProxy();
                }
            }
        }
        return sInstance;
    }

    public CityConfig getData() {
        return mData;
    }

    private void restore() {
        String str = ResourceUtils.readAssets2String("datacenter/cityConfig.json", "UTF-8");
        // The asset is decoded as UTF-8 and parsed on whichever thread first calls getInstance.
        mData = new Gson().fromJson(str, CityConfig.class);
    }
}
