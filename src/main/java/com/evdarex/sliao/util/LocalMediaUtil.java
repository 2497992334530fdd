/*
 * Builds upload beans from picker-selected LocalMedia. Images carry a resolved path and
 * dimensions, preferring crop dimensions. Videos carry a path plus width, height and duration
 * probed from the file itself.
 */
package com.evdarex.sliao.util;

import com.blankj.utilcode.util.Utils;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.MediaExtraInfo;
import com.luck.picture.lib.tools.MediaUtils;
import com.evdarex.datacenter.repository.beans.UploadInfoImageBean;
import com.evdarex.datacenter.repository.beans.UploadInfoVideoBean;

public class LocalMediaUtil {
    public static UploadInfoImageBean createUploadInfoImage(LocalMedia media) {
        int w;
        int h;
        // Crop size is used only when both sides are nonzero; a 0x600 crop falls back to the
        // original width and height.
        if (media.getCropImageWidth() != 0 && media.getCropImageHeight() != 0) {
            w = media.getCropImageWidth();
            h = media.getCropImageHeight();
        } else {
            w = media.getWidth();
            h = media.getHeight();
        }

        return new UploadInfoImageBean(
                com.evdarex.uikit.util.LocalMediaUtil.resolveMediaPath(media),
                w,
                h
        );
    }

    public static UploadInfoVideoBean createUploadInfoVideo(LocalMedia media) {
        String path = com.evdarex.uikit.util.LocalMediaUtil.resolveMediaPath(media);
        // Video dimensions and duration come from reading the resolved file with MediaUtils, not
        // from the LocalMedia fields.
        MediaExtraInfo mediaExtraInfo = MediaUtils.getVideoSize(Utils.getApp(), path);
        return new UploadInfoVideoBean(
                path,
                mediaExtraInfo.getWidth(),
                mediaExtraInfo.getHeight(),
                mediaExtraInfo.getDuration()
        );
    }
}
