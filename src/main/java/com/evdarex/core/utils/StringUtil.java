/*
 * String helpers that share no mutable state: decimal text is cut rather than rounded, query
 * parameters are appended to a URL, and text is checked for an http prefix, embedded URLs or
 * all-digit content. URL detection runs the pattern list that the static block fills once at class
 * load.
 */
package com.evdarex.core.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    private static final List<Pattern> S_URL_PATTERNS = new ArrayList<>();

    static {
        // Scheme in any letter case, then everything up to the next whitespace.
        S_URL_PATTERNS.add(Pattern.compile("[hH][tT][tT][pP][sS]?://[^\\s]*"));
        // A run of ASCII letters or digits, a dot, then a listed suffix; nothing after the suffix
        // is checked, so longer words that begin with a suffix also match.
        S_URL_PATTERNS.add(Pattern.compile(
                "[a-zA-Z0-9]+\\.((com)|(cn)|(top)|(ltd)|(net)|(tech)|(shop)|(vip)|(xyz)|(中国)|(wang)|(cloud)|" +
                        "(online)|(网址)|(我爱你)|(在线)|(餐厅)|(site)|(love)|(art)|(xin)|(store)|(fun)|(cc)|(website)|" +
                        "(press)|(space)|(beer)|(luxe)|(video)|(ren)|(group)|(fit)|(yoga)|(org)|(pro)|(ink)|(biz)|" +
                        "(info)|(design)|(link)|(work)|(mobi)|(kim)|(pub)|(club)|(tv)|(co)|(asia)|(red)|(live)|(wiki)|" +
                        "(gov)|(life)|(world)|(run)|(show)|(city)|(gold)|(today)|(plus)|(cool)|(icu)|(company)|" +
                        "(chat)|(zone)|(fans)|(law)|(host)|(商标)|(网店)|(中文网)|(公司)|(网络)|(集团)|(商城)|(招聘)|" +
                        "(佛山)|(广东)|(企业)|(商店)|(游戏)|(center)|(email)|(fund)|(social)|(team)|(娱乐)|(guru))"));
    }

    /**
     * A zero place count casts to int, which drops the fraction toward zero, so 3.79 gives "3" and
     * -3.79 gives "-3".
     */
    public static String formatString(double d, int dotPlaceNum) {
        if (dotPlaceNum == 0) {
            return String.valueOf((int) d);
        } else {
            // Finite values are written in plain form without an exponent, so the cut below always
            // falls in the fraction. NaN and infinities keep their String.valueOf text.
            String dStr = Double.isNaN(d) || Double.isInfinite(d)
                    ? String.valueOf(d) : BigDecimal.valueOf(d).toPlainString();
            // Large values such as 1e20 print with no dot and come back whole.
            int dotIndex = dStr.indexOf(".");
            if (dotIndex == -1) {
                return dStr;
            }
            // Cut, not round: 3.789 with 2 places ends at index 4 and gives "3.78"; a shorter
            // fraction keeps its length.
            String formatStr = dStr.substring(0,
                    Math.min(dStr.length(), dotIndex + 1 + dotPlaceNum));
            // Drops an all-zero fraction, so 5.0 gives "5"; a leading minus sign fails the
            // pattern, so the fraction stays.
            if (formatStr.matches("^[0-9]+.0+$")) {
                return formatStr.substring(0, dotIndex);
            }
            return formatStr;
        }
    }

    /**
     * Keys and values go in unencoded, in map iteration order, with null written as "null"; an
     * empty map still adds the ? or &.
     */
    public static String appendUrl(String url, Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append("&");
            }
            builder.append(e.getKey());
            builder.append("=");
            builder.append(e.getValue());
        }
        if (url.contains("?")) {
            return url + "&" + builder.toString();
        } else {
            return url + "?" + builder.toString();
        }
    }

    public static boolean isValidUrl(String url) {
        if (url == null) {
            return false;
        }
        return url.startsWith("http://") || url.startsWith("https://");
    }

    /**
     * 是否包含URL
     */
    public static boolean containsUrl(String text) {
        for (Pattern pattern : S_URL_PATTERNS) {
            Matcher matcher = pattern.matcher(text);
            if (matcher.find()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Character.isDigit also accepts non-ASCII digits; signs and decimal points return false.
     */
    public static boolean isNumeric(CharSequence s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        int l = s.length();
        for (int i = 0; i < l; i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
