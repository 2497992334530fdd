/*
 * Builds full image, video, snapshot and file URLs by joining relative paths to the file server
 * URL from the local API config. That URL is kept current through ApiConfigChangedEvent on the
 * CommonRepository event bus. Image URLs can carry a resize query that is appended before joining.
 */
package com.evdarex.common.services.resource;

import android.text.TextUtils;

import com.evdarex.centralhub.services.resource.IResourcePathProvider;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.core.utils.StringUtil;
import com.evdarex.datacenter.event.ApiConfigChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.CommonRepository;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ResourcePathProviderImpl implements IResourcePathProvider {
    private static final String PIC_MODE = "?x-oss-process=image/resize,m_%s,h_%s,w_%s";
    private static final String VIDEO_MODE = "?x-oss-process=video/snapshot,t_0,m_fast,ar_auto";

    public static ResourcePathProviderImpl sInstance;

    private String mFileServerUrl;

    private ResourcePathProviderImpl() {
        ConfigBean apiConfig = CommonRepository.getInstance().getApiConfigFromLocal();
        // With no stored config, the prefix stays null until the first ApiConfigChangedEvent.
        if (apiConfig != null) {
            mFileServerUrl = apiConfig.getFileServerUrl();
        }
        CommonRepository.getInstance().getEventBus().register(this);
    }

    public static ResourcePathProviderImpl getInstance() {
        if (sInstance == null)
            sInstance = new ResourcePathProviderImpl();
        return sInstance;
    }

    @Override
    public String buildImageFullUrl(String imgUrl, int width, int height) {
        // Uses "fill" as the default resize mode.
        return buildImageFullUrl(imgUrl, width, height, "fill");
    }

    @Override
    public String buildImageFullUrl(String imgUrl, int width, int height, String mode) {
        if (TextUtils.isEmpty(imgUrl))
            return "";
        // Only the image builder passes an already valid URL through unchanged; the video and file
        // builders always prepend the prefix.
        if (StringUtil.isValidUrl(imgUrl))
            return imgUrl;
        String parameter = "";
        // The resize query is added only when both sizes are non-zero, and height is passed before
        // width to fill h_ and w_. For example, mode "fill", width 100 and height 200 append
        // "?x-oss-process=image/resize,m_fill,h_200,w_100" to the path.
        if (width != 0 && height != 0) {
            parameter = I18nUtil.formatString(PIC_MODE, mode, height, width);
        }
        return CommonUtil.buildUrl(mFileServerUrl, imgUrl + parameter);
    }

    @Override
    public String buildVideoFullUrl(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl))
            return "";
        return CommonUtil.buildUrl(mFileServerUrl, videoUrl);
    }

    @Override
    public String buildVideoSnapshotFullUrl(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl))
            return "";
        // The snapshot query is appended to the relative path before the prefix is joined.
        return CommonUtil.buildUrl(mFileServerUrl, videoUrl + VIDEO_MODE);
    }

    @Override
    public String buildFileFullUrl(String url) {
        if (TextUtils.isEmpty(url))
            return "";
        return CommonUtil.buildUrl(mFileServerUrl, url);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiConfigChanged(ApiConfigChangedEvent event) {
        mFileServerUrl = event.getData().getFileServerUrl();
    }
}
