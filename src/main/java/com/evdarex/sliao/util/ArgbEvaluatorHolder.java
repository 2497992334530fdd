/*
 * Blends two ARGB colors channel by channel, moving each channel linearly from the start value
 * toward the end value by fraction.
 */
package com.evdarex.sliao.util;

public class ArgbEvaluatorHolder {
    public static int eval(float fraction, int startInt, int endInt) {
        // The mask after the shift drops the sign bits that >> copies in when alpha is 128 or
        // more.
        int startA = (startInt >> 24) & 0xff;
        int startR = (startInt >> 16) & 0xff;
        int startG = (startInt >> 8) & 0xff;
        int startB = startInt & 0xff;

        int endA = (endInt >> 24) & 0xff;
        int endR = (endInt >> 16) & 0xff;
        int endG = (endInt >> 8) & 0xff;
        int endB = endInt & 0xff;

        // The int cast truncates. With fraction 0.5 from 0xFF000000 to 0xFFFFFFFF, alpha stays at
        // 255 and each color channel is 0 + (int)(127.5) = 127, giving 0xFF7F7F7F.
        return (startA + (int) (fraction * (endA - startA))) << 24 |
                (startR + (int) (fraction * (endR - startR))) << 16 |
                (startG + (int) (fraction * (endG - startG))) << 8 |
                (startB + (int) (fraction * (endB - startB)));
    }
}
