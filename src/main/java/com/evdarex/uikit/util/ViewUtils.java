/*
 * Each setter reads the view's current layout params, changes fields in place and passes the same
 * object back through setLayoutParams, which requests a new layout. Margin setters go through
 * marginParams and do nothing when the params have no margins. The InDP forms convert to pixels
 * before setting.
 */
package com.evdarex.uikit.util;

import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.SizeUtils;

/**
 * Sets a view's size or margins in its layout params and applies them; sizes without "InDP" are
 * in pixels. A margin is set only when the view's layout params have margins.
 */
public class ViewUtils {

    public static void setViewWidth(View view, int width) {
        // The view must already have layout params, as it does once inflated or added to a parent;
        // null params here end in a NullPointerException.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        // Takes a pixel size, MATCH_PARENT or WRAP_CONTENT.
        view.setLayoutParams(lp);
    }

    public static void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = height;
        view.setLayoutParams(lp);
    }

    public static void setViewMarginStart(View view, int margin) {
        ViewGroup.MarginLayoutParams lp = marginParams(view);
        if (lp != null) {
            // A relative margin: it is the left margin in left-to-right layouts and the right
            // margin in right-to-left ones.
            lp.setMarginStart(margin);
            view.setLayoutParams(lp);
        }
    }

    public static void setViewMarginTop(View view, int margin) {
        ViewGroup.MarginLayoutParams lp = marginParams(view);
        if (lp != null) {
            lp.topMargin = margin;
            view.setLayoutParams(lp);
        }
    }

    public static void setViewMarginStartAndTop(View view, int start, int top) {
        ViewGroup.MarginLayoutParams lp = marginParams(view);
        if (lp != null) {
            lp.setMarginStart(start);
            lp.topMargin = top;
            view.setLayoutParams(lp);
        }
    }

    public static void setViewMarginStartInDP(View view, float dp) {
        // Converted with the library's dp2px, which takes no context.
        setViewMarginStart(view, SizeUtils.dp2px(dp));
    }

    public static void setViewMarginTopInDP(View view, float dp) {
        setViewMarginTop(view, SizeUtils.dp2px(dp));
    }

    public static void setViewMarginEndInDP(View view, float dp) {
        ViewGroup.MarginLayoutParams lp = marginParams(view);
        if (lp != null) {
            lp.setMarginEnd(SizeUtils.dp2px(dp));
            view.setLayoutParams(lp);
        }
    }

    public static void setViewMarginBottomInDP(View view, float dp) {
        ViewGroup.MarginLayoutParams lp = marginParams(view);
        if (lp != null) {
            lp.bottomMargin = SizeUtils.dp2px(dp);
            view.setLayoutParams(lp);
        }
    }

    private static ViewGroup.MarginLayoutParams marginParams(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Plain ViewGroup.LayoutParams give null, so callers skip the change rather than failing
        // on a cast.
        return lp instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) lp : null;
    }
}
