package com.previewlibrary.loader;

import android.graphics.drawable.Drawable;

/**
 * Replacement for the unserved ZoomPreviewPicture library: told by an {@link IZoomMediaLoader}
 * when the image of a preview page has loaded or failed.
 */
public interface MySimpleTarget {
    void onResourceReady();

    /** The load failed; errorDrawable, when not null, is shown instead. */
    void onLoadFailed(Drawable errorDrawable);
}
