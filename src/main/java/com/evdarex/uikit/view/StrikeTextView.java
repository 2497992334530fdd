/*
 * Draws a horizontal line across the full width at half the view height, after the normal text
 * drawing, as a strike-through. The line is on by default. Its color follows the current text
 * color unless a specific color is set. Both setters skip the redraw when the value is unchanged.
 */
package com.evdarex.uikit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class StrikeTextView extends AppCompatTextView {

    private boolean isStrikeEnabled = true;
    /**
     * -1 selects the current text color. As an ARGB int, -1 equals opaque white, so passing white
     * also selects the text color.
     */
    private int strikeColor = -1;

    private Paint paint;

    public StrikeTextView(Context context) {
        this(context, null);
    }

    public StrikeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrikeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        // The stroke is one density-independent pixel, for example 3px at density 3.0.
        paint.setStrokeWidth(1 * getResources().getDisplayMetrics().density);
    }

    public void enableStrike(boolean isStrikeEnabled) {
        if (this.isStrikeEnabled == isStrikeEnabled) {
            return;
        }

        this.isStrikeEnabled = isStrikeEnabled;
        invalidate();
    }

    public void setStrikeColor(int strikeColor) {
        if (this.strikeColor == strikeColor) {
            return;
        }

        this.strikeColor = strikeColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isStrikeEnabled) {
            if (strikeColor == -1) {
                paint.setColor(getCurrentTextColor());
            } else {
                paint.setColor(strikeColor);
            }
            canvas.drawLine(0, getHeight() / 2f, getWidth(), getHeight() / 2f, paint);
        }
    }
}
