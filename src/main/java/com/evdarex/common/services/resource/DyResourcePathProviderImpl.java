/*
 * Turns relative dynamic-resource paths into full URLs, using the prefix from the locally stored
 * server config. The prefix is read once when the singleton is built. It is replaced on the main
 * thread whenever a ServerConfigChangedEvent arrives on the CommonRepository event bus, so URLs
 * built after that use the new prefix.
 */
package com.evdarex.common.services.resource;

import android.text.TextUtils;

import com.evdarex.centralhub.services.resource.IDyResourcePathProvider;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.event.ServerConfigChangedEvent;
import com.evdarex.datacenter.repository.CommonRepository;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DyResourcePathProviderImpl implements IDyResourcePathProvider
{
    public static DyResourcePathProviderImpl sInstance;

    private String mFileServerUrl;

    private DyResourcePathProviderImpl()
    {
        // 资源地址前缀取自本地服务器配置
        mFileServerUrl = CommonRepository.getInstance().getServerConfigFromLocal().getData().getDyResource();
        CommonRepository.getInstance().getEventBus().register(this);
    }

    public static DyResourcePathProviderImpl getInstance()
    {
        if (sInstance == null)
            sInstance = new DyResourcePathProviderImpl();
        return sInstance;
    }

    @Override
    public String buildFileFullUrl(String url)
    {
        // Empty or null input gives an empty string instead of the bare prefix.
        if (TextUtils.isEmpty(url))
            return "";
        return CommonUtil.buildUrl(mFileServerUrl, url);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServerConfigChanged(ServerConfigChangedEvent event)
    {
        mFileServerUrl = event.getData().getData().getDyResource();
    }
}
