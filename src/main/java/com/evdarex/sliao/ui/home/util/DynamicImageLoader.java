/*
 * Adapts the preview library's media-loader interface to ImageUtil, for both still images and
 * GIFs. Each display call chooses a remote load when StringUtil accepts the string as a URL, and
 * otherwise treats it as a local path. Every load reports back through the caller's
 * MySimpleTarget. On failure the ImageView first receives a fixed placeholder image, then
 * onLoadFailed is called with null. onStop and clearMemory forward straight to ImageUtil. A single
 * shared instance is created on first use and returned by getInstance.
 */
package com.evdarex.sliao.ui.home.util;

import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;
import com.evdarex.core.utils.StringUtil;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ImageUtil;

public class DynamicImageLoader implements IZoomMediaLoader {
    private static DynamicImageLoader sInstance = null;

    private DynamicImageLoader() {

    }

    /**
     * Lazy creation: the first call builds the instance, and later calls return the same object.
     */
    public static DynamicImageLoader getInstance() {

        if (sInstance == null) {
            sInstance = new DynamicImageLoader();
        }
        return sInstance;
    }

    @Override
    public void displayImage(Fragment fragment, String url, ImageView imageView, MySimpleTarget simpleTarget) {
        // The validity check decides between loadImage and loadImageLocal. Both paths use
        // identical callbacks, so the outcome reported to simpleTarget does not depend on which
        // branch ran.
        if (StringUtil.isValidUrl(url)){
            ImageUtil.getInstance().loadImage(fragment, url, imageView, 0, new ImageUtil.ImageLoadListener() {
                        @Override
                        public void onSuccess() {
                            simpleTarget.onResourceReady();
                        }

                        @Override
                        public void onFailed(ImageUtil.ImageUtilException e) {
                            // Sets the placeholder before notifying failure, so the view is never
                            // left showing a blank image when the preview learns the load failed.
                            imageView.setImageResource(R.mipmap.app_today_star_moren);
                            simpleTarget.onLoadFailed(null);
                        }
                    }
            );
        }else {
            ImageUtil.getInstance().loadImageLocal(fragment, url, imageView, 0, new ImageUtil.ImageLoadListener() {
                        @Override
                        public void onSuccess() {
                            simpleTarget.onResourceReady();
                        }

                        @Override
                        public void onFailed(ImageUtil.ImageUtilException e) {
                            imageView.setImageResource(R.mipmap.app_today_star_moren);
                            simpleTarget.onLoadFailed(null);
                        }
                    }
            );
        }
    }

    @Override
    public void displayGifImage(Fragment fragment, String url, ImageView imageView, MySimpleTarget simpleTarget) {
        // The same remote/local split as displayImage, routed through ImageUtil's GIF loaders.
        if (StringUtil.isValidUrl(url)) {
            ImageUtil.getInstance().loadGif(fragment, url, imageView, 0, true, new ImageUtil.ImageLoadListener() {
                @Override
                public void onSuccess() {
                    simpleTarget.onResourceReady();
                }

                @Override
                public void onFailed(ImageUtil.ImageUtilException e) {
                    imageView.setImageResource(R.mipmap.app_today_star_moren);
                    simpleTarget.onLoadFailed(null);
                }
            });
        }else {
            ImageUtil.getInstance().loadLocalGif(fragment, url, imageView, 0, true, new ImageUtil.ImageLoadListener() {
                @Override
                public void onSuccess() {
                    simpleTarget.onResourceReady();
                }

                @Override
                public void onFailed(ImageUtil.ImageUtilException e) {
                    imageView.setImageResource(R.mipmap.app_today_star_moren);
                    simpleTarget.onLoadFailed(null);
                }
            });
        }
    }

    @Override
    public void onStop(Fragment fragment) {
        ImageUtil.getInstance().onStop(fragment);
    }

    @Override
    public void clearMemory(Context context) {
        ImageUtil.getInstance().clearMemory(context);
    }
}
