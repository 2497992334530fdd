package com.evdarex.uikit.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

public class ThumbUtil {
    public static Bitmap getVideoThumbImage(String videoUrl) {
        // Decodes the sync frame nearest time zero. The retriever is released afterwards, and the
        // method returns null when no frame can be extracted.
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(videoUrl);
            return media.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } finally {
            try {
                media.release();
            } catch (Exception ignored) {
            }
        }
    }
}
