package com.binioter.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * Replacement for the unserved GuideView library: a view shown beside the highlighted target of a
 * {@link Guide}. The anchor says on which side of the target it sits, the fit position how it lines
 * up along that side, and the offsets shift it further (in pixels).
 */
public interface Component {
    int ANCHOR_LEFT = 1;
    int ANCHOR_TOP = 2;
    int ANCHOR_RIGHT = 3;
    int ANCHOR_BOTTOM = 4;
    int ANCHOR_OVER = 5;

    /** Lines up with the target's left (or top) edge. */
    int FIT_START = 0x10;
    /** Lines up with the target's right (or bottom) edge. */
    int FIT_END = 0x20;
    int FIT_CENTER = 0x30;

    /** Highlight shapes for {@link GuideBuilder#setHighTargetGraphStyle(int)}. */
    int ROUNDRECT = 0;
    int CIRCLE = 1;

    View getView(LayoutInflater inflater);

    int getAnchor();

    int getFitPosition();

    int getXOffset();

    int getYOffset();
}
