/*
 * Formats prices to at most two decimals, and shortens strings to a length limit with an optional
 * tail, without splitting a surrogate pair at the cut.
 */
package com.evdarex.uikit.util;

import android.text.TextUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class CommonUtil {
    private static final String TAG = "CommonUtil";

    public static String formatPrice(double price) {
        // Drops trailing zeros and rounds half up, so 3.10 gives "3.1" and 2.126 gives "2.13".
        DecimalFormat format = new DecimalFormat("#.##");
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(price);
    }

    /**
     * 限制字符串长度
     */
    public static String limitString(String string, int limit, String tail) {
        // Empty input or a limit below 1 yields just the tail, or "" when there is no tail.
        if (TextUtils.isEmpty(string) || limit < 1) {
            return TextUtils.isEmpty(tail) ? "" : tail;
        }
        if (string.length() > limit) {
            int endIndex;
            // Normally keeps limit-1 chars; if index limit-2 starts a surrogate pair, it keeps
            // limit chars so the pair stays whole. Example: "abcdef", 4, "…" gives "abc…".
            if (limit > 1 && Character.isSupplementaryCodePoint(string.codePointAt(limit - 2))) {
                //最后1个字符是1个完整emoji的前半部分
                endIndex = limit;
            } else {
                endIndex = limit - 1;
            }

            string = string.substring(0, endIndex);
            if (!TextUtils.isEmpty(tail)) {
                string += tail;
            }
        }
        return string;
    }
}
