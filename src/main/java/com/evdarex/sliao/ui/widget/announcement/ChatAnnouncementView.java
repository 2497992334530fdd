/*
 * Runs one string as a repeating right-to-left marquee: each copy of the text is a new TextView
 * that moves by translationX from the right edge until it is fully past the left edge at 0.1 px
 * per millisecond, then removes itself. A new copy starts once the previous one has left a SPACE
 * gap behind it, so copies follow at a steady spacing. setContent schedules the first copy for the
 * next pre-draw pass, when the width is known; canBorn and the attached flag gate every start, and
 * each copy takes whatever mContent holds when it starts.
 */
package com.evdarex.sliao.ui.widget.announcement;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarex.uikit.util.SizeUtils;

public class ChatAnnouncementView extends FrameLayout {
    private static final String TAG = "ChatAnnouncementView";
    /**
     * Pixels per millisecond; a 1080 px view and 400 px text give (1080 + 400) / 0.1 = 14800 ms
     * per pass.
     */
    private static final float SPEED = 0.1f;

    private String mContent;
    /**
     * False from the moment a copy starts until it has moved far enough left, so at most one copy
     * is still clearing the right edge.
     */
    private boolean canBorn = true;
    /**
     * Gap in pixels between the end of one copy and the start of the next, 20 dp.
     */
    private final int SPACE;
    private boolean isAttachedToWindow;

    public ChatAnnouncementView(Context context) {
        this(context, null);
    }

    public ChatAnnouncementView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatAnnouncementView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        SPACE = SizeUtils.dp2px(context, 20);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View child;
        for (int i = 0, size = getChildCount(); i < size; i++) {
            child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
        }
    }

    public void setContent(String content){
        mContent = content;
        // Null or empty content hides the view; otherwise the listener is removed before being
        // added, so repeated calls register it only once.
        if(TextUtils.isEmpty(mContent)){
            setVisibility(GONE);
        }else{
            setVisibility(VISIBLE);
            //addOnPreDrawListener:Invoked when the view tree is about to be drawn
            getViewTreeObserver().removeOnPreDrawListener(mLayoutListener);
            getViewTreeObserver().addOnPreDrawListener(mLayoutListener);
        }
    }

    private final ViewTreeObserver.OnPreDrawListener mLayoutListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // One-shot: removed before playing, and returning true lets the current draw go ahead.
            getViewTreeObserver().removeOnPreDrawListener(this);
            checkPlay();
            return true;
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttachedToWindow = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttachedToWindow = false;
        // Drops a pending start so checkPlay is not reached while detached.
        getViewTreeObserver().removeOnPreDrawListener(mLayoutListener);
    }

    private void checkPlay(){
        if(!canBorn || !isAttachedToWindow){
            return;
        }
        if(TextUtils.isEmpty(mContent)){
            return;
        }

        // The text is captured here, so a later setContent only affects copies started after it.
        final TextView tv = createTextView(mContent);
        addView(tv);
        playAnimation(tv, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Also runs directly, with a null animation, from the too-narrow branch in
                // playAnimation.
                removeView(tv);
            }
        });
    }

    private void playAnimation(TextView textView, Animator.AnimatorListener animatorListener) {
        canBorn = false;
        final int maxWidth = getWidth();
        // Without room for more than the spacing, the text is removed at once. canBorn is
        // restored so a later content change can start playback.
        if(maxWidth <= SPACE){
            canBorn = true;
            animatorListener.onAnimationEnd(null);
            return;
        }

        final int textWidth = getContentWidth(textView);
        final float beginX = maxWidth;
        final float endX = -textWidth;
        // Translation at which the copy's right end is SPACE left of the view's right edge: width
        // 1080, SPACE 60 px and text 400 px give 620, reached after 460 px, about 4600 ms.
        final int bornX = maxWidth - SPACE - textWidth;

        ObjectAnimator animator = ObjectAnimator.ofFloat(textView, "translationX", beginX, endX);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(animatorListener);
        animator.setDuration((long) ((maxWidth + textWidth) / SPEED));

        // Together with bornX, keeps the next copy from starting within 100 ms of this one.
        final long startTime = System.currentTimeMillis();
        // once the text has moved far enough left, allow the next one to start
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final Object value = animation.getAnimatedValue();
                if(value instanceof Float){
                    if(((Float) value) <= bornX && System.currentTimeMillis() - startTime >= 100) {
                        // Removed first so this copy starts exactly one successor.
                        animator.removeUpdateListener(this);
                        canBorn = true;
                        checkPlay();
                    }
                }
            }
        });
        animator.start();
    }

    private TextView createTextView(String content) {
        TextView textView = new TextView(getContext());
        LayoutParams textViewLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(textViewLP);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(Color.WHITE);
        textView.setSingleLine();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        textView.setText(content);
        return textView;
    }

    /**
     * Same width measure as the base view, including 10 dp of slack, truncated to whole pixels.
     */
    private int getContentWidth(TextView textView) {
        TextPaint paint = textView.getPaint();
        StaticLayout staticLayout = new StaticLayout(textView.getText(), paint, Integer.MAX_VALUE, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        float valueWidth = 0.0f;
        for (int i = 0; i < staticLayout.getLineCount(); i++) {
            valueWidth += staticLayout.getLineWidth(i);
        }
        return (int) (valueWidth + SizeUtils.dp2px(10));
    }
}
