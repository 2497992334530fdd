package com.evdarex.sliao.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.core.utils.PathUtil;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.R;
import com.evdarex.third.Third;

import java.io.File;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Shares the app: a web page at the user's invitation link, with the app's title, text and icon,
 * to a WeChat chat or timeline, a QQ chat or QZone. A failed link fetch reports
 * app_util_share_fail to the listener.
 */
public class ShareUtil {
    private static final String THUMB_FILE_NAME = "app_share_thumb.png";

    private interface ShareTarget {
        void share(String url, String title, String description, String thumbPath, Third.ShareListener listener);
    }

    public static void shareApp2WeChatSession(Third.ShareListener listener) {
        shareApp(Third.getInstance()::weChatShareWebPageToSession, listener);
    }

    public static void shareApp2WeChatTimeLine(Third.ShareListener listener) {
        shareApp(Third.getInstance()::weChatShareWebPageToTimeLine, listener);
    }

    public static void shareApp2QQ(Third.ShareListener listener) {
        shareApp(Third.getInstance()::qqShareWebPageToSession, listener);
    }

    public static void shareApp2QZone(Third.ShareListener listener) {
        shareApp(Third.getInstance()::qqShareWebPageToQZone, listener);
    }

    private static void shareApp(ShareTarget target, Third.ShareListener listener) {
        MoLiaoRepository.getInstance()
                .getInvitationShareUrl()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(url -> target.share(url,
                        Utils.getApp().getString(R.string.app_share_title),
                        Utils.getApp().getString(R.string.app_share_content),
                        getThumbPath(),
                        listener), e -> {
                    if (listener != null) {
                        listener.onFailed(-1, Utils.getApp().getString(R.string.app_util_share_fail));
                    }
                });
    }

    /**
     * The share SDKs read the thumbnail from a file, so the app icon is written once to the image
     * cache.
     */
    private static String getThumbPath() {
        File file = new File(PathUtil.getImageCachePath(), THUMB_FILE_NAME);
        if (!file.exists()) {
            Bitmap icon = BitmapFactory.decodeResource(Utils.getApp().getResources(), R.mipmap.app_ic_launcher);
            ImageUtils.save(icon, file, Bitmap.CompressFormat.PNG, true);
        }
        return file.getAbsolutePath();
    }
}
