/*
 * Builds a bare ImageView menu entry that shows the given drawable and forwards clicks to the
 * given listener.
 */
package com.evdarex.sliao.ui.message.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.evdarex.uikit.util.ThrottleClickListener;

public class ChatMenuUtil {
    /**
     * No layout params are set here, so the parent the view is added to decides its size.
     */
    public static View createImageMenu(Context context, @DrawableRes int resId, ThrottleClickListener clickListener) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(resId);
        imageView.setOnClickListener(clickListener);
        return imageView;
    }
}
