package com.github.florent37.shapeofview.shapes;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Replacement for the shapeofview library under its old, unserved package: the served
 * io.github.florent37 ShapeOfView RoundRectView (clips its children to a rounded rectangle),
 * under the name the app uses.
 */
public class RoundRectView extends io.github.florent37.shapeofview.shapes.RoundRectView {
    public RoundRectView(Context context) {
        super(context);
    }

    public RoundRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundRectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
