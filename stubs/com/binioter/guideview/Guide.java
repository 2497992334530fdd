package com.binioter.guideview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the unserved GuideView library: a layer over the whole activity that dims
 * everything except the target view (cut out as a rounded rectangle or a circle) and places each
 * component beside the target. A tap anywhere dismisses it.
 */
public class Guide {
    private final GuideBuilder mBuilder;
    private MaskView mMaskView;

    Guide(GuideBuilder builder) {
        mBuilder = builder;
    }

    public void show(Activity activity) {
        if (mMaskView != null) {
            return;
        }
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        mMaskView = new MaskView(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component component : mBuilder.mComponents) {
            View view = component.getView(inflater);
            mMaskView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mMaskView.mComponents.add(component);
        }
        decorView.addView(mMaskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mBuilder.mListener != null) {
            mBuilder.mListener.onShown();
        }
    }

    public void dismiss() {
        if (mMaskView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) mMaskView.getParent();
        if (parent != null) {
            parent.removeView(mMaskView);
        }
        mMaskView = null;
        if (mBuilder.mListener != null) {
            mBuilder.mListener.onDismiss();
        }
    }

    private final class MaskView extends ViewGroup {
        final List<Component> mComponents = new ArrayList<>();
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();
        private final Rect mTarget = new Rect();

        MaskView(Context context) {
            super(context);
            setWillNotDraw(false);
            mPaint.setColor(mBuilder.mAlpha << 24);
        }

        /** The target's bounds in this view's coordinates. */
        private void updateTarget() {
            View target = mBuilder.mTargetView;
            if (target == null) {
                mTarget.setEmpty();
                return;
            }
            int[] targetLocation = new int[2];
            int[] ownLocation = new int[2];
            target.getLocationInWindow(targetLocation);
            getLocationInWindow(ownLocation);
            int left = targetLocation[0] - ownLocation[0];
            int top = targetLocation[1] - ownLocation[1];
            mTarget.set(left, top, left + target.getWidth(), top + target.getHeight());
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(width, height);
            measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            updateTarget();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Component component = mComponents.get(i);
                int width = child.getMeasuredWidth();
                int height = child.getMeasuredHeight();
                int anchor = component.getAnchor();
                int fit = component.getFitPosition();
                int x;
                int y;
                if (anchor == Component.ANCHOR_LEFT || anchor == Component.ANCHOR_RIGHT) {
                    x = anchor == Component.ANCHOR_LEFT ? mTarget.left - width : mTarget.right;
                    y = fit == Component.FIT_START ? mTarget.top
                            : fit == Component.FIT_END ? mTarget.bottom - height : mTarget.centerY() - height / 2;
                } else {
                    x = fit == Component.FIT_START ? mTarget.left
                            : fit == Component.FIT_END ? mTarget.right - width : mTarget.centerX() - width / 2;
                    y = anchor == Component.ANCHOR_TOP ? mTarget.top - height
                            : anchor == Component.ANCHOR_BOTTOM ? mTarget.bottom : mTarget.centerY() - height / 2;
                }
                x += component.getXOffset();
                y += component.getYOffset();
                child.layout(x, y, x + width, y + height);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            updateTarget();
            mPath.reset();
            mPath.setFillType(Path.FillType.EVEN_ODD);
            mPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (!mTarget.isEmpty()) {
                if (mBuilder.mGraphStyle == Component.CIRCLE) {
                    float radius = Math.max(mTarget.width(), mTarget.height()) / 2f;
                    mPath.addCircle(mTarget.exactCenterX(), mTarget.exactCenterY(), radius, Path.Direction.CW);
                } else {
                    float radius = Math.min(mTarget.width(), mTarget.height()) / 4f;
                    mPath.addRoundRect(new RectF(mTarget), radius, radius, Path.Direction.CW);
                }
            }
            canvas.drawPath(mPath, mPaint);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                dismiss();
            }
            // The layer takes every touch, so nothing under it reacts while the guide is shown.
            return true;
        }
    }
}
