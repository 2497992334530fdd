/*
 * Loads user tag definitions once from the bundled asset datacenter/tags.json and indexes them by
 * name for colour lookups. Nothing is written back, and getData returns the parsed bean as loaded.
 */
package com.evdarex.datacenter.proxy;

import com.blankj.utilcode.util.ResourceUtils;
import com.google.gson.Gson;
import com.evdarex.datacenter.proxy.beans.MoLiaoUserTagsBean;

import java.util.HashMap;
import java.util.Map;

public class MoLiaoUserTagsProxy extends BaseProxy {
    private static volatile MoLiaoUserTagsProxy sInstance;

    private MoLiaoUserTagsBean mData;
    private Map<String, MoLiaoUserTagsBean.TagBean> mTagMap;

    private MoLiaoUserTagsProxy() {
        restore();
    }

    public static MoLiaoUserTagsProxy getInstance() {
        if (sInstance == null) {
            synchronized (MoLiaoUserTagsProxy.class) {
                if (sInstance == null) {
                    sInstance = new MoLiaoUserTagsProxy();
                }
            }
        }
        return sInstance;
    }

    public MoLiaoUserTagsBean getData() {
        return mData;
    }

    /**
     * An unknown name, including null, which HashMap accepts as a key, falls back to the colour of
     * the bean's default entry.
     */
    public String getTagColor(String tag) {
        MoLiaoUserTagsBean.TagBean tagBean = mTagMap.get(tag);
        if (tagBean != null) {
            return tagBean.getColor();
        }
        return mData.getDefault().getColor();
    }

    private void restore() {
        mData = new Gson().fromJson(ResourceUtils.readAssets2String("datacenter/tags.json", "UTF-8"), MoLiaoUserTagsBean.class);
        // Sized to the tag count; when two tags share a name, the later one overwrites the earlier
        // in the map.
        mTagMap = new HashMap<>(mData.getTags().size());
        for (MoLiaoUserTagsBean.TagBean tag : mData.getTags()) {
            mTagMap.put(tag.getName(), tag);
        }
    }
}
