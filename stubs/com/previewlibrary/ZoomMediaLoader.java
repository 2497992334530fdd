package com.previewlibrary;

import com.previewlibrary.loader.IZoomMediaLoader;

/**
 * Replacement for the unserved ZoomPreviewPicture library: holds the loader that
 * {@link GPreviewBuilder#start(IZoomMediaLoader)} was given, for the pages of the preview it opens
 * (a loader cannot travel in the intent).
 */
public final class ZoomMediaLoader {
    private static IZoomMediaLoader sLoader;

    private ZoomMediaLoader() {
    }

    static void init(IZoomMediaLoader loader) {
        sLoader = loader;
    }

    public static IZoomMediaLoader getLoader() {
        return sLoader;
    }
}
