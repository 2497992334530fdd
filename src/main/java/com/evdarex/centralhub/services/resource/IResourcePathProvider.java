/*
 * Declares how to build full URLs for files, for images with a target width, height and optional
 * resize mode, for video snapshots and for videos.
 */
package com.evdarex.centralhub.services.resource;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IResourcePathProvider {

    String RESIZE_MODE_LFIT = "lfit";
    String RESIZE_MODE_MFIT = "mfit";
    String RESIZE_MODE_FILL = "fill";
    String RESIZE_MODE_PAD = "pad";
    String RESIZE_MODE_FIXED = "fixed";

    /**
     * With SOURCE retention, lint can check that resizeMode arguments are one of the five
     * constants, and nothing is kept at runtime.
     */
    @StringDef({RESIZE_MODE_LFIT, RESIZE_MODE_MFIT, RESIZE_MODE_FILL, RESIZE_MODE_PAD, RESIZE_MODE_FIXED})
    @Retention(RetentionPolicy.SOURCE)
    @interface ResizeMode {
    }

    String buildFileFullUrl(String path);

    String buildImageFullUrl(String path, int w, int h);

    String buildImageFullUrl(String path, int w, int h, @ResizeMode String resizeMode);

    String buildVideoSnapshotFullUrl(String path);

    String buildVideoFullUrl(String path);

}
