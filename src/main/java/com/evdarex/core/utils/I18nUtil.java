/*
 * Formats counts for display under a fixed English locale, and switches to units of ten thousand
 * with a "w" suffix once the magnitude reaches ten thousand.
 */
package com.evdarex.core.utils;

import java.util.Locale;

/**
 * Number and text formatting that gives the same result in every device language: digits are
 * always ASCII and the decimal separator is always ".".
 */
public class I18nUtil {
    private static final Locale FORMAT_LOCALE = Locale.ENGLISH;
    private static final double TEN_THOUSAND = 10000;

    /**
     * String.format under a fixed locale.
     */
    public static String formatString(String format, Object... args) {
        return String.format(FORMAT_LOCALE, format, args);
    }

    /**
     * One decimal place, e.g. 36.55 gives "36.6"; from ten thousand on in units of ten thousand
     * ("w"), e.g. 123456 gives "12.3w".
     */
    public static String formatIntimacy(double intimacy) {
        // Math.abs lets negatives switch as well; for example -20000 gives "-2.0w".
        if (Math.abs(intimacy) < TEN_THOUSAND) {
            return formatString("%.1f", intimacy);
        }
        // Rounding can show the next unit: 99999 gives "10.0w".
        return formatString("%.1fw", intimacy / TEN_THOUSAND);
    }

    /**
     * Whole numbers below ten thousand, e.g. 9999 gives "9999"; from ten thousand on in units of
     * ten thousand ("w") with one decimal place, e.g. 25000 gives "2.5w".
     */
    public static String formatWealthOrCharm(double num) {
        if (Math.abs(num) < TEN_THOUSAND) {
            // The cast truncates toward zero, so 12.9 gives "12" and -3.7 gives "-3".
            return formatString("%d", (long) num);
        }
        return formatString("%.1fw", num / TEN_THOUSAND);
    }
}
