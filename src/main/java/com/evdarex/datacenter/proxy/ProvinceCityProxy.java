/*
 * Parses the province and city list once from a bundled asset JSON file with Gson when the
 * singleton is created, and serves that list read-only afterwards.
 */
package com.evdarex.datacenter.proxy;

import com.blankj.utilcode.util.ResourceUtils;
import com.google.gson.Gson;
import com.evdarex.datacenter.proxy.beans.ProvinceCityBean;

import java.util.Arrays;
import java.util.List;

public class ProvinceCityProxy extends BaseProxy {
    private static volatile ProvinceCityProxy sInstance;
    private List<ProvinceCityBean> mData;

    private ProvinceCityProxy() {
        restore();
    }

    public static ProvinceCityProxy getInstance() {
        if (sInstance == null) {
            synchronized (ProvinceCityProxy.class) {
                if (sInstance == null) {
                    sInstance = new ProvinceCityProxy();
                }
            }
        }
        return sInstance;
    }

    public List<ProvinceCityBean> getData() {
        return mData;
    }

    private void restore() {
        // The asset is read and parsed synchronously in the constructor, so the first getInstance
        // call bears that cost on whatever thread makes it.
        ProvinceCityBean[] beans = new Gson().fromJson(
                ResourceUtils.readAssets2String("datacenter" + "/provinceCity.json", "UTF-8"),
                ProvinceCityBean[].class
        );
        // Arrays.asList gives a fixed-size list backed by the array, so callers of getData get
        // UnsupportedOperationException if they add or remove items.
        mData = Arrays.asList(beans);
    }
}
