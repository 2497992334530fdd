/*
 * Clamps the four fixed-edge sizes to the bitmap, then builds a nine-patch chunk by hand with one
 * stretch span per axis. It passes both the bitmap and the chunk to NinePatchDrawable, so a plain
 * bitmap stretches like a .9.png.
 */
package com.evdarex.uikit.util;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import com.blankj.utilcode.util.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Builds a nine-patch drawable from a plain bitmap at run time.
 */
public class NinePatchBitmapFactory {
    /**
     * Colour hint of a nine-patch region: none, the region is drawn from the bitmap.
     */
    private static final int NO_COLOR = 0x00000001;

    /**
     * top, left, bottom and right are the sizes in pixels of the edges that keep their size; the
     * part between them stretches (at least one pixel in each direction).
     */
    public static NinePatchDrawable createNinePatchDrawable(Bitmap bitmap, int top, int left, int bottom, int right) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        // Clamping keeps each start inside the bitmap and each end at least one pixel past its
        // start. Example, bitmap 100 × 40: left 10 and right 10 give columns 10 to 90. Top 30 and
        // bottom 30 give yStart 30, but height − bottom is only 10, so yEnd becomes 31 and one row
        // stretches.
        final int xStart = Math.max(0, Math.min(left, width - 1));
        final int xEnd = Math.max(xStart + 1, Math.min(width - right, width));
        final int yStart = Math.max(0, Math.min(top, height - 1));
        final int yEnd = Math.max(yStart + 1, Math.min(height - bottom, height));
        // The empty Rect gives zero padding, and no source name is passed.
        return new NinePatchDrawable(Utils.getApp().getResources(), bitmap,
                buildChunk(xStart, xEnd, yStart, yEnd), new Rect(), null);
    }

    /**
     * The serialized chunk (Res_png_9patch): one stretch span on each axis, so nine regions, and
     * no padding.
     */
    private static byte[] buildChunk(int xStart, int xEnd, int yStart, int yEnd) {
        // 84 bytes: 4 single bytes, 7 header ints, 4 div ints and 9 colour ints. The ints are
        // written in the device's native byte order.
        ByteBuffer buffer = ByteBuffer.allocate(84).order(ByteOrder.nativeOrder());
        buffer.put((byte) 1); // wasDeserialized
        buffer.put((byte) 2); // number of x divs
        buffer.put((byte) 2); // number of y divs
        buffer.put((byte) 9); // number of colours
        buffer.putInt(0); // x divs offset, unused
        buffer.putInt(0); // y divs offset, unused
        buffer.putInt(0); // padding left
        buffer.putInt(0); // padding right
        buffer.putInt(0); // padding top
        buffer.putInt(0); // padding bottom
        buffer.putInt(0); // colours offset, unused
        // Divs are start-inclusive and end-exclusive pixel positions, so xEnd − xStart columns
        // stretch.
        buffer.putInt(xStart);
        buffer.putInt(xEnd);
        buffer.putInt(yStart);
        buffer.putInt(yEnd);
        // One colour per region of the 3 × 3 grid.
        for (int i = 0; i < 9; i++) {
            buffer.putInt(NO_COLOR);
        }
        return buffer.array();
    }
}
