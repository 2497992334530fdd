package com.binioter.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the unserved GuideView library: collects the target, the dimming, the highlight
 * shape and the components of a {@link Guide} and creates it.
 */
public class GuideBuilder {
    View mTargetView;
    int mAlpha = 0xB2;
    int mGraphStyle = Component.ROUNDRECT;
    final List<Component> mComponents = new ArrayList<>();
    OnVisibilityChangedListener mListener;

    public GuideBuilder setTargetView(View targetView) {
        mTargetView = targetView;
        return this;
    }

    /** Opacity (0 to 255) of the black mask around the target. */
    public GuideBuilder setAlpha(int alpha) {
        mAlpha = Math.max(0, Math.min(alpha, 255));
        return this;
    }

    /** {@link Component#ROUNDRECT} or {@link Component#CIRCLE}. */
    public GuideBuilder setHighTargetGraphStyle(int style) {
        mGraphStyle = style;
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        mComponents.add(component);
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        mListener = listener;
        return this;
    }

    public Guide createGuide() {
        return new Guide(this);
    }

    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }
}
