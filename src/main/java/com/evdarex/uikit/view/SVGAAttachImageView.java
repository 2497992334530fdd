/*
 * Extends the SVGA player view so that, each time it is attached to a window, it starts its
 * animation if autoplay is set and a drawable is present. The autoplay flag is read once from the
 * SVGAImageView styleable during construction, and clear-after-detach is switched off there.
 */
package com.evdarex.uikit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.opensource.svgaplayer.R;
import com.opensource.svgaplayer.SVGAImageView;

public class SVGAAttachImageView extends SVGAImageView {
    private boolean mAutoPlay;

    public SVGAAttachImageView(Context context) {
        this(context, null);
    }

    public SVGAAttachImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SVGAAttachImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SVGAImageView, 0, 0);
        // Autoplay defaults to true when the attribute is absent, which includes construction with
        // null attrs.
        mAutoPlay = ta.getBoolean(R.styleable.SVGAImageView_autoPlay, true);
        ta.recycle();
        setClearsAfterDetached(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(mAutoPlay && getDrawable() != null) {
            startAnimation();
        }
    }
}
