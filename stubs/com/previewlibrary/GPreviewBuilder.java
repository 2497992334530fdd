package com.previewlibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.view.BasePhotoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the unserved ZoomPreviewPicture library: collects the images and options of a
 * preview and opens the preview activity ({@link GPreviewActivity} or the subclass given to
 * {@link #to}) with them.
 */
public final class GPreviewBuilder {
    static final String KEY_IMAGE_PATHS = "imagePaths";
    static final String KEY_POSITION = "position";
    static final String KEY_SINGLE_FLING = "isSingleFling";
    static final String KEY_SCALE = "isScale";
    static final String KEY_FULLSCREEN = "isFullscreen";
    static final String KEY_FRAGMENT_CLASS = "fragmentClass";

    private final Activity mActivity;
    private final Intent mIntent = new Intent();
    private Class<?> mActivityClass = GPreviewActivity.class;

    private GPreviewBuilder(Activity activity) {
        mActivity = activity;
    }

    public static GPreviewBuilder from(Activity activity) {
        return new GPreviewBuilder(activity);
    }

    public GPreviewBuilder to(Class<? extends GPreviewActivity> activityClass) {
        mActivityClass = activityClass;
        return this;
    }

    /** Opens the given subclass; the bundle is added to the intent's extras. */
    public GPreviewBuilder to(Class<? extends GPreviewActivity> activityClass, Bundle bundle) {
        mActivityClass = activityClass;
        mIntent.putExtras(bundle);
        return this;
    }

    /** The entries to show, in order; each must be an {@link IThumbViewInfo}. */
    public GPreviewBuilder setData(List<?> data) {
        ArrayList<IThumbViewInfo> entries = new ArrayList<>(data.size());
        for (Object entry : data) {
            entries.add((IThumbViewInfo) entry);
        }
        mIntent.putParcelableArrayListExtra(KEY_IMAGE_PATHS, entries);
        return this;
    }

    /** The page fragment class; it needs a public no-argument constructor. */
    public GPreviewBuilder setUserFragment(Class<? extends BasePhotoFragment> fragmentClass) {
        mIntent.putExtra(KEY_FRAGMENT_CLASS, fragmentClass);
        return this;
    }

    public GPreviewBuilder setCurrentIndex(int currentIndex) {
        mIntent.putExtra(KEY_POSITION, currentIndex);
        return this;
    }

    /** Whether a vertical fling on a page closes the preview. */
    public GPreviewBuilder setSingleFling(boolean singleFling) {
        mIntent.putExtra(KEY_SINGLE_FLING, singleFling);
        return this;
    }

    /** Whether closing shrinks the image away (true) or only fades it out. */
    public GPreviewBuilder setIsScale(boolean isScale) {
        mIntent.putExtra(KEY_SCALE, isScale);
        return this;
    }

    public GPreviewBuilder setFullscreen(boolean fullscreen) {
        mIntent.putExtra(KEY_FULLSCREEN, fullscreen);
        return this;
    }

    /** Opens the preview; its pages load their images with the given loader. */
    public void start(IZoomMediaLoader loader) {
        ZoomMediaLoader.init(loader);
        mIntent.setClass(mActivity, mActivityClass);
        mActivity.startActivity(mIntent);
        mActivity.overridePendingTransition(0, 0);
    }
}
