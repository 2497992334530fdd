package com.evdarex.sliao.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public class ViewUtil {
    /**
     * Widens the touch area of view by expand pixels on every side; the parent takes the touches
     * through a TouchDelegate once it is laid out.
     */
    public static void expandViewTouchDelegate(View view, int expand) {
        final View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }
        parent.post(() -> {
            Rect bounds = new Rect();
            view.setEnabled(true);
            view.getHitRect(bounds);
            bounds.top -= expand;
            bounds.bottom += expand;
            bounds.left -= expand;
            bounds.right += expand;
            parent.setTouchDelegate(new TouchDelegate(bounds, view));
        });
    }
}
