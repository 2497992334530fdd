package com.previewlibrary.enitity;

import android.graphics.Rect;
import android.os.Parcelable;

/**
 * Replacement for the unserved ZoomPreviewPicture library: one entry of a preview, an image with an
 * optional video, handed to the preview screen in its intent.
 */
public interface IThumbViewInfo extends Parcelable {
    /** The image to show, as the preview's loader understands it. */
    String getUrl();

    /** Where the thumbnail sat on the calling screen, or null. */
    Rect getBounds();

    /** The video behind the image, or null or empty for a plain image. */
    String getVideoUrl();
}
