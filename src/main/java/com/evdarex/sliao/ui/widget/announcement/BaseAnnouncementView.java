/*
 * Shows a queue of text announcements one at a time in a sliding banner; subclasses supply each
 * item through getAnnouncement and its TextView through resolveAnnouncement. mState slides the
 * whole banner in from the right by animating rootCL's start margin, hands over to mContentState
 * while playing, and slides the banner out once no next item comes. mContentState waits, scrolls
 * text wider than the frame, waits again, then slides the current text out left and brings the
 * next in from the right. active starts the cycle; deactive resets both machines and cancels
 * pending timers and animators.
 */
package com.evdarex.sliao.ui.widget.announcement;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evdarex.core.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.blankj.utilcode.util.SizeUtils;
import com.evdarex.uikit.util.ViewUtils;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public abstract class BaseAnnouncementView<T> extends FrameLayout {
    @Nullable
    private ValueAnimator mEnterAnimator;
    @Nullable
    private ValueAnimator mExitAnimator;
    @Nullable
    private Disposable mContentWaitExitDisposable;
    @Nullable
    private Disposable mContentWaitScrollDisposable;
    @Nullable
    private ValueAnimator mContentEnterAnimator;
    @Nullable
    private ValueAnimator mContentScrollAnimator;
    @Nullable
    private ValueAnimator mContentExitAnimator;
    /**
     * Each flag is set to true just before its animator is cancelled and back to false when it is
     * started; ValueAnimator.cancel still calls onAnimationEnd, so every end listener checks its
     * flag to avoid advancing a state machine after a stop.
     */
    private boolean mIsEnterAnimatorCanceled;
    private boolean mIsExitAnimatorCanceled;
    private boolean mIsContentEnterAnimatorCanceled;
    private boolean mIsContentScrollAnimatorCanceled;
    private boolean mIsContentExitAnimatorCanceled;

    /**
     * Guards active and deactive against repeated calls; subclasses read it for the same check
     * before adding their own work.
     */
    protected boolean isActive = false;
    protected int mState = StateIdle;//当前播放状态
    /**
     * Inner text state; it only leaves ContentStateIdle after mState reaches StatePlaying, and it
     * is forced back to idle when no next item is found or on deactive.
     */
    private int mContentState = ContentStateIdle;
    protected ConstraintLayout rootCL;
    protected ImageView iconIV;
    private FrameLayout contentFL;

    public BaseAnnouncementView(Context context) {
        super(context);
        initUI();
    }

    public BaseAnnouncementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public BaseAnnouncementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    /**
     * Called from every constructor, so an override runs while the superclass is still being
     * constructed. Inflates the shared layout into this view and keeps references to the banner
     * root, the icon and the frame that holds the text views.
     */
    protected void initUI(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.app_announcement_view, this);
        rootCL = view.findViewById(R.id.cl_root);
        iconIV = view.findViewById(R.id.iv_icon);
        contentFL = view.findViewById(R.id.fl_content);
    }

    /**
     * Has no effect when already active; otherwise tries to start playback right away, which does
     * nothing if no announcement is queued.
     */
    public void active(){
        if(isActive){
            return;
        }
        isActive = true;
        checkPlayAnnouncement();
    }

    public void deactive(){
        if(!isActive){
            return;
        }
        isActive = false;
        // setState and setContentState report a call that keeps the same state, so each is only
        // called when the state actually changes. Idle hides the banner and removes all text
        // views.
        if(mState != StateIdle){
            setState(StateIdle);
        }
        if(mContentState != ContentStateIdle){
            setContentState(ContentStateIdle);
        }
        // Runs after both states are idle: the stop methods raise the cancel flags before
        // cancelling, so end listeners fired by cancel leave the states alone.
        stopAsync();
    }

    /**
     * 根据公告信息创建TextView
     */
    @Nullable
    protected abstract TextView resolveAnnouncement(@Nullable T t);

    /**
     * 公告已切换
     */
    protected abstract void onAnnouncementChanged(int id);

    /**
     * 获取公告信息
     */
    @Nullable
    protected abstract T getAnnouncement();

    /**
     * The id is stored as the view's tag and later unboxed with an int cast, so the tag must stay
     * an Integer. Width wraps the text, height fills the frame, and the text is white on a single
     * line.
     */
    protected TextView createTextView(int id) {
        TextView textView = new TextView(getContext());
        LayoutParams textViewLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(textViewLP);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(Color.WHITE);
        textView.setSingleLine();
        textView.setTag(id);
        return textView;
    }

    /**
     * 重新调整textView的宽度。在SpannableStringBuilder的宽度修改不生效之后调用
     */
    protected void resizeTextView(TextView textView){
        // Null is ignored. Sets the layout width to the measured text width plus 10 dp, so the
        // view needs layout params, which createTextView supplies.
        if(textView != null){
            float width = getContentWidth(textView);
            ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
            layoutParams.width = (int) width;
            textView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Expects mState to be StateIdle: the frame is then empty, the new text becomes child 0, and
     * setState moves to StatePlayingEnter. Takes one announcement; when none is available or it
     * yields no view, the banner stays idle.
     */
    protected void checkPlayAnnouncement(){
        T announcement = getAnnouncement();
        if(announcement == null){
            return;
        }
        TextView textView = resolveAnnouncement(announcement);
        if(textView == null){
            return;
        }
        contentFL.addView(textView);
        onAnnouncementChanged((int) textView.getTag());
        setState(StatePlayingEnter);
    }

    /**
     * Each case starts the work for the state it enters, and animation end listeners chain into
     * the next state, so the cycle runs Idle, PlayingEnter, Playing, PlayingExit and back to Idle.
     */
    private void setState(int state){
        if(mState == state){
            CommonUtil.debugThrow("State not changed: " + mState + " | " + state);
            return;
        }
        mState = state;
        switch (mState){
            case StateIdle:
                setVisibility(GONE);
                contentFL.removeAllViews();
                break;
            case StatePlayingEnter:
                setVisibility(VISIBLE);
                // Slides the banner's start margin from 375 dp to 17 dp over 300 ms, then goes to
                // StatePlaying unless the animation was cancelled.
                playEnterAnimation(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if(!mIsEnterAnimatorCanceled){
                            setState(StatePlaying);
                        }
                    }
                });
                break;
            case StatePlaying:
                // From here the content state machine drives the text until it calls back with
                // StatePlayingExit.
                setContentState(ContentStatePlaying);
                break;
            case StatePlayingExit:
                // Slides the margin from 17 dp to -341 dp; afterwards the banner goes idle, which
                // clears the frame, and checks the queue at once so a newly arrived item brings
                // the banner back in.
                playExitAnimation(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if(!mIsExitAnimatorCanceled){
                            setState(StateIdle);
                            checkPlayAnnouncement();
                        }
                    }
                });
                break;
            default:
                CommonUtil.debugThrow("Wrong state: " + mState);
                break;
        }
    }

    /**
     * Drives the text inside the frame; child 0 is the text on show, and a next text is only added
     * as child 1 just before ContentStatePlayingExit.
     */
    private void setContentState(int state){
        if(mContentState == state){
            CommonUtil.debugThrow("State not changed: " + state);
            return;
        }
        mContentState = state;
        switch (mContentState){
            // Nothing runs here; pending timers and animators are only stopped by stopAsync.
            case ContentStateIdle:

                break;
            case ContentStatePlayingEnter:
                // Reached after the previous text was removed, so child 0 is the next text, parked
                // at the frame's width; it slides to translation 0 over 300 ms and the subclass is
                // told its tag.
                TextView childView = (TextView) contentFL.getChildAt(0);
                onAnnouncementChanged((int) childView.getTag());
                int fromXValue = (int) childView.getTranslationX();
                int toXValue = 0;
                playContentEnterAnimation(childView, fromXValue, toXValue, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if(!mIsContentEnterAnimatorCanceled){
                            setContentState(ContentStatePlaying);
                        }
                    }
                });
                break;
            case ContentStatePlaying:
                // Keeps the text at rest for 1500 ms, resuming on the main thread, before trying
                // to scroll it.
                mContentWaitScrollDisposable = Completable
                        .timer(1500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(() -> {
                            mContentWaitScrollDisposable = null;
                            setContentState(ContentStateScrolling);
                        });
                break;
            case ContentStateScrolling:
                childView = (TextView) contentFL.getChildAt(0);
                float contentWidth = getContentWidth(childView);
                // Text that fits the frame, counting its 10 dp of slack, skips scrolling.
                if(contentWidth <= contentFL.getWidth()){
                    setContentState(ContentStatePlayingWaitExit);
                }else{
                    fromXValue = (int) childView.getTranslationX();
                    // Scrolls left until the text's right end meets the frame's right edge: a 300
                    // px frame and 500 px text give a target of -200.
                    toXValue = (int) Math.min(0, contentFL.getWidth() - getContentWidth(childView));
                    playContentScrollAnimation(childView, fromXValue, toXValue, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if(!mIsContentScrollAnimatorCanceled){
                                setContentState(ContentStatePlayingWaitExit);
                            }
                        }
                    });
                }
                break;
            case ContentStatePlayingWaitExit:
                // After another 1500 ms the next item is pulled; when none is available or it
                // yields no view, the text machine idles and the banner starts its exit.
                mContentWaitExitDisposable = Completable
                        .timer(1500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(() -> {
                            mContentWaitExitDisposable = null;
                            T announcement = getAnnouncement();
                            if(announcement == null){
                                setContentState(ContentStateIdle);
                                setState(StatePlayingExit);
                            }else{
                                TextView nextTextView = resolveAnnouncement(announcement);
                                if(nextTextView == null){
                                    setContentState(ContentStateIdle);
                                    setState(StatePlayingExit);
                                }else{
                                    // The next text waits just past the frame's right edge as
                                    // child 1 while the current one slides out.
                                    nextTextView.setTranslationX(contentFL.getWidth());
                                    contentFL.addView(nextTextView);
                                    setContentState(ContentStatePlayingExit);
                                }
                            }
                        });
                break;
            case ContentStatePlayingExit:
                // Child 0 is the text on show; it slides from its current translation to minus its
                // own width, fully past the left edge, over 300 ms. Once it is removed, the
                // waiting text becomes child 0 and ContentStatePlayingEnter brings it in.
                TextView currentTextView = (TextView) contentFL.getChildAt(0);
                fromXValue = (int) currentTextView.getTranslationX();
                toXValue = -currentTextView.getWidth();
                playContentExitAnimation(currentTextView, fromXValue, toXValue, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if(!mIsContentExitAnimatorCanceled){
                            contentFL.removeView(currentTextView);
                            setContentState(ContentStatePlayingEnter);
                        }
                    }
                });
                break;
            default:
                CommonUtil.debugThrow("Wrong content state: " + mContentState);
                break;
        }
    }

    /**
     * Disposes both wait timers and cancels all five animators; the cancel flags make their end
     * listeners do nothing.
     */
    private void stopAsync(){
        if(mContentWaitExitDisposable != null && !mContentWaitExitDisposable.isDisposed()){
            mContentWaitExitDisposable.dispose();
        }
        if(mContentWaitScrollDisposable != null && !mContentWaitScrollDisposable.isDisposed()){
            mContentWaitScrollDisposable.dispose();
        }

        stopEnterAnimation();
        stopExitAnimation();
        stopContentEnterAnimation();
        stopContentExitAnimation();
        stopContentScrollAnimation();
    }

    /**
     * The enter animator is created once and reused, so its old listener is removed before the new
     * one is added; otherwise an end callback from an earlier run would fire again.
     */
    private void playEnterAnimation(AnimatorListenerAdapter animatorListenerAdapter) {
        ValueAnimator valueAnimator = findEnterAnimator();
        valueAnimator.removeAllListeners();
        valueAnimator.addListener(animatorListenerAdapter);
        mIsEnterAnimatorCanceled = false;
        valueAnimator.start();
    }

    private void stopEnterAnimation(){
        if(mEnterAnimator != null){
            mIsEnterAnimatorCanceled = true;
            mEnterAnimator.cancel();
        }
    }

    @NonNull
    private ValueAnimator findEnterAnimator(){
        // Built lazily on first use; every frame sets rootCL's start margin in dp.
        if(mEnterAnimator == null){
            // margin values in dp
            final float fromXValue = 375.0f;
            final float toXValue = 17.0f;
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(fromXValue, toXValue);
            valueAnimator.addUpdateListener((animation) ->{
                float xValue = (float) animation.getAnimatedValue();
                ViewUtils.setViewMarginStartInDP(rootCL, xValue);
            });
            valueAnimator.setDuration(300);
            mEnterAnimator = valueAnimator;
        }
        return mEnterAnimator;
    }

    private void playExitAnimation(AnimatorListenerAdapter animatorListenerAdapter) {
        ValueAnimator valueAnimator = findExitAnimator();
        valueAnimator.removeAllListeners();
        valueAnimator.addListener(animatorListenerAdapter);
        mIsExitAnimatorCanceled = false;
        valueAnimator.start();
    }

    private void stopExitAnimation(){
        if(mExitAnimator != null){
            mIsExitAnimatorCanceled = true;
            mExitAnimator.cancel();
        }
    }

    @NonNull
    private ValueAnimator findExitAnimator(){
        if(mExitAnimator == null){
            // margin values in dp
            final float fromXValue = 17.0f;
            final float toXValue = -341.0f;
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(fromXValue, toXValue);
            valueAnimator.addUpdateListener((animation) ->{
                float xValue = (float) animation.getAnimatedValue();
                ViewUtils.setViewMarginStartInDP(rootCL, xValue);
            });
            valueAnimator.setDuration(300);
            mExitAnimator = valueAnimator;
        }
        return mExitAnimator;
    }

    /**
     * findContentEnterAnimator builds a fresh animator on each call, so only the new listener is
     * attached.
     */
    private void playContentEnterAnimation(View view, int fromXValue, int toXValue, AnimatorListenerAdapter animatorListenerAdapter) {
        ValueAnimator valueAnimator = findContentEnterAnimator(view, fromXValue, toXValue);
        valueAnimator.addListener(animatorListenerAdapter);
        mIsContentEnterAnimatorCanceled = false;
        valueAnimator.start();
    }

    private void stopContentEnterAnimation(){
        if(mContentEnterAnimator != null){
            mIsContentEnterAnimatorCanceled = true;
            mContentEnterAnimator.cancel();
        }
    }

    @NonNull
    private ValueAnimator findContentEnterAnimator(View view, int fromXValue, int toXValue){
        // A new animator per call, kept in the field so stopContentEnterAnimation can cancel the
        // latest one; frames set the view's translationX in pixels.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(fromXValue, toXValue);
        valueAnimator.addUpdateListener((animation) ->{
            int xValue = (int) animation.getAnimatedValue();
            view.setTranslationX(xValue);
        });
        valueAnimator.setDuration(300);
        mContentEnterAnimator = valueAnimator;
        return mContentEnterAnimator;
    }

    private void playContentScrollAnimation(View view, int fromXValue, int toXValue, AnimatorListenerAdapter animatorListenerAdapter) {
        ValueAnimator valueAnimator = findContentScrollAnimator(view, fromXValue, toXValue);
        valueAnimator.addListener(animatorListenerAdapter);
        mIsContentScrollAnimatorCanceled = false;
        valueAnimator.start();
    }

    private void stopContentScrollAnimation(){
        if(mContentScrollAnimator != null){
            mIsContentScrollAnimatorCanceled = true;
            mContentScrollAnimator.cancel();
        }
    }

    @NonNull
    private ValueAnimator findContentScrollAnimator(View view, int fromXValue, int toXValue){
        ValueAnimator valueAnimator = ValueAnimator.ofInt(fromXValue, toXValue);
        valueAnimator.addUpdateListener((animation) ->{
            int xValue = (int) animation.getAnimatedValue();
            view.setTranslationX(xValue);
        });
        valueAnimator.setInterpolator(new LinearInterpolator());
        // Linear at about 0.05 dp per millisecond: a 200 px distance gives 200 / 0.05 = 4000,
        // which px2dp at density 2 turns into 2000 ms for 100 dp.
        valueAnimator.setDuration(SizeUtils.px2dp(Math.abs(fromXValue - toXValue)/0.05f));
        mContentScrollAnimator = valueAnimator;
        return mContentScrollAnimator;
    }

    private void playContentExitAnimation(View view, int fromXValue, int toXValue, AnimatorListenerAdapter animatorListenerAdapter) {
        ValueAnimator valueAnimator = findContentExitAnimator(view, fromXValue, toXValue);
        valueAnimator.addListener(animatorListenerAdapter);
        mIsContentExitAnimatorCanceled = false;
        valueAnimator.start();
    }

    private void stopContentExitAnimation(){
        if(mContentExitAnimator != null){
            mIsContentExitAnimatorCanceled = true;
            mContentExitAnimator.cancel();
        }
    }

    @NonNull
    private ValueAnimator findContentExitAnimator(View view, int fromXValue, int toXValue){
        ValueAnimator valueAnimator = ValueAnimator.ofInt(fromXValue, toXValue);
        valueAnimator.addUpdateListener((animation) ->{
            int xValue = (int) animation.getAnimatedValue();
            view.setTranslationX(xValue);
        });
        valueAnimator.setDuration(300);
        mContentExitAnimator = valueAnimator;
        return mContentExitAnimator;
    }

    /**
     * Lays the text out with unlimited width so nothing wraps beyond explicit line breaks, sums
     * the line widths and adds 10 dp of slack: one 180 px line at density 3 gives 210.
     */
    private float getContentWidth(TextView textView) {
        TextPaint paint = textView.getPaint();
        StaticLayout staticLayout = new StaticLayout(textView.getText(), paint, Integer.MAX_VALUE, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        float valueWidth = 0.0f;
        for (int i = 0; i < staticLayout.getLineCount(); i++) {
            valueWidth += staticLayout.getLineWidth(i);
        }
        return valueWidth + SizeUtils.dp2px(10);
    }

    /**
     * Outer banner states; StateIdle is visible to subclasses so they can tell whether playback
     * needs starting.
     */
    protected static final int StateIdle = 0;
    private static final int StatePlayingEnter = 1;
    private static final int StatePlaying = 2;
    private static final int StatePlayingExit = 3;

    /**
     * Inner text states, cycled as Playing, Scrolling, PlayingWaitExit, PlayingExit, PlayingEnter,
     * then Playing again.
     */
    private static final int ContentStateIdle = 0;
    private static final int ContentStatePlayingEnter = 1;
    private static final int ContentStatePlaying = 2;
    private static final int ContentStateScrolling = 3;
    private static final int ContentStatePlayingWaitExit = 4;
    private static final int ContentStatePlayingExit = 5;
}
