/*
 * Computes thumbnail display sizes for images, videos and GIFs. Each method converts the dp bounds
 * to pixels, works in pixels and returns {width, height} converted back to dp. Image sizing puts
 * extreme aspect ratios in a fixed min-by-max box, and otherwise grows the short side to min or
 * shrinks the long side to max. Video and GIF sizing scale the source to fit a box whose sides are
 * clamped to min and max.
 */
package com.evdarex.uikit.util;

import com.blankj.utilcode.util.SizeUtils;

public class ThumbSizeUtil {
    public static float[] getThumbSizeImage(int srcWidth, int srcHeight, float minSize, float maxSize) {
        int min = SizeUtils.dp2px(minSize);
        int max = SizeUtils.dp2px(maxSize);
        int dstWidth = srcWidth;
        int dstHeight = srcHeight;
        // Narrower than min/max: with min 100 and max 300 px, a 50x400 source has ratio 0.125 <
        // 0.333, so the result is 100x300 whatever the source size.
        if ((srcWidth / (1f * srcHeight)) < min / (1f * max)) {
            dstWidth = min;
            dstHeight = max;
        } else if ((srcWidth / (1f * srcHeight)) > max / (1f * min)) {
            dstWidth = max;
            dstHeight = min;
        } else {
            // Portrait: with min 100, an 80x160 source grows to 100x200; if neither branch
            // applies, the source size is kept.
            if (srcWidth < srcHeight) {
                if (srcWidth < min) {
                    dstWidth = min;
                    dstHeight = (int) Math.floor((min / (1f * srcWidth)) * srcHeight);
                } else if (srcHeight > max) {
                    dstHeight = max;
                    dstWidth = (int) Math.floor((max / (1f * srcHeight)) * srcWidth);
                }
            } else {
                if (srcHeight < min) {
                    dstHeight = min;
                    dstWidth = (int) Math.floor((min / (1f * srcHeight)) * srcWidth);
                } else if (srcWidth > max) {
                    dstWidth = max;
                    dstHeight = (int) Math.floor((max / (1f * srcWidth)) * srcHeight);
                }
            }
        }
        return new float[]{SizeUtils.px2dp(dstWidth), SizeUtils.px2dp(dstHeight)};
    }

    public static float[] getThumbSizeVideo(int srcWidth, int srcHeight, float minSize, float maxSize) {
        int min = SizeUtils.dp2px(minSize);
        int max = SizeUtils.dp2px(maxSize);
        // Each side is clamped into [min, max]; with min 100 and max 300, a 600x200 source gives a
        // 300x200 box.
        int boundWidth = Math.min(max, Math.max(min, srcWidth));
        int boundHeight = Math.min(max, Math.max(min, srcHeight));
        float scale;
        // The scale comes from the axis that keeps the result inside the box: for 600x200 the box
        // ratio 1.5 is below 3, so scale = 300/600 = 0.5, giving 300x100.
        if ((boundWidth / 1f) / boundHeight >= (srcWidth / 1f) / srcHeight) {
            scale = (boundHeight / 1f) / srcHeight;
        } else {
            scale = (boundWidth / 1f) / srcWidth;
        }
        int dstWidth = (int) Math.floor(srcWidth * scale);
        int dstHeight = (int) Math.floor(srcHeight * scale);
        return new float[]{SizeUtils.px2dp(dstWidth), SizeUtils.px2dp(dstHeight)};
    }

    /**
     * Same bounding-box fit as getThumbSizeVideo.
     */
    public static float[] getThumbSizeGIF(int srcWidth, int srcHeight, float minSize, float maxSize) {
        int min = SizeUtils.dp2px(minSize);
        int max = SizeUtils.dp2px(maxSize);
        int boundWidth = Math.min(max, Math.max(min, srcWidth));
        int boundHeight = Math.min(max, Math.max(min, srcHeight));
        float scale;
        if ((boundWidth / 1f) / boundHeight >= (srcWidth / 1f) / srcHeight) {
            scale = (boundHeight / 1f) / srcHeight;
        } else {
            scale = (boundWidth / 1f) / srcWidth;
        }
        int dstWidth = (int) Math.floor(srcWidth * scale);
        int dstHeight = (int) Math.floor(srcHeight * scale);
        return new float[]{SizeUtils.px2dp(dstWidth), SizeUtils.px2dp(dstHeight)};
    }
}
