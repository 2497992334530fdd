package com.evdarex.sliao.util;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * Colour filters for images of things not yet owned (gift wall, medal wall).
 */
public class ImageViewUtil {
    public static final int FILTER_NONE = 0;
    public static final int FILTER_GRAY = 3;

    /**
     * FILTER_GRAY draws the image in greys; FILTER_NONE (or any other type) removes the filter, so
     * a recycled view shows colours again.
     */
    public static void setImageFilter(ImageView imageView, int type) {
        if (type == FILTER_GRAY) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
        } else {
            imageView.clearColorFilter();
        }
    }
}
