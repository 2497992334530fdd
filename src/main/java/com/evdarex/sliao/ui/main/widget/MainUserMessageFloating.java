/*
 * Shows a top message as a banner (avatar, nickname, text) that slides down into view and slides
 * back up when hidden. show() fills the views and starts the show animator. hide(Runnable) waits
 * until no drag or animation is in progress, then hides and calls the runnable at the end;
 * hideNow() cancels everything at once. A user can also drag the banner upward: onTouchEvent
 * scrolls it, endUp starts a fling, and computeScroll samples the fling to snap back or hide. The
 * isAnimation and isShow flags, shared by all paths, keep the two animators from overlapping.
 */
package com.evdarex.sliao.ui.main.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.message.top.MessageTop;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

public class MainUserMessageFloating extends FrameLayout {
    private ImageView userAvatarIV;
    private TextView userNameTV;
    private TextView messageTV;

    /**
     * True from the start to the end of either animator; while set, show and hide calls return
     * early, drags are not applied and hide() keeps postponing.
     */
    private boolean isAnimation = false;
    /**
     * True from the end of the show animation until the end of the hide animation; hideAnimation
     * does nothing while false, so a hide cannot start before the banner is fully shown.
     */
    private boolean isShow = false;
    private ObjectAnimator mShowAnimator;
    private ObjectAnimator mHideAnimator;
    /**
     * Selects the end-of-hide action: true notifies mainFloatingUserListener, false runs the
     * pending hidSuccessful runnable.
     */
    private boolean hideByUser = false;

    //手指当前触摸的y坐标
    private float yLastLocation;
    //速度追踪器
    private VelocityTracker velocityTracker;
    /**
     * Set from ACTION_DOWN until endUp; hide() keeps rescheduling itself while this is set.
     */
    private boolean isUserPress = false;
    private Scroller mScroller;
    /**
     * Set once a move has actually scrolled the content; it blocks the click on release and makes
     * endUp start a fling.
     */
    private boolean isScroller = false;


    /**
     * First fling position sampled by computeScroll; 0 means no sample yet, so a fling whose first
     * position is exactly 0 waits one more frame before a decision.
     */
    private int lastCurrY;

    public MainUserMessageFloating(Context context) {
        super(context);
        initUi(context);
    }

    public MainUserMessageFloating(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi(context);
    }

    public MainUserMessageFloating(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUi(context);
    }

    private void initUi(Context context) {
        mScroller = new Scroller(context);
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.app_user_message_floating_main, this);
        userAvatarIV = view.findViewById(R.id.iv_user_avatar);
        userNameTV = view.findViewById(R.id.tv_user_name);
        messageTV = view.findViewById(R.id.tv_message);
        setVisibility(View.INVISIBLE);
    }

    private void update(MessageTop messageTop) {
        ImageUtil.getInstance().loadAvatar(getContext(), messageTop.getUser().getPortrait(), userAvatarIV, null);
        userNameTV.setText(messageTop.getUser().getNickName());
        messageTV.setText(messageTop.getContent());
        // The listener is replaced on every update, so a tap opens the private chat of the latest
        // message's user; the cast needs the host context to be a FragmentActivity.
        setOnClickListener((ThrottleClickListener) v -> RouterImpl.getInstance()
                .toPrivateChat((FragmentActivity) getContext(), messageTop.getUser().getUserId(), false));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                velocityTracker = VelocityTracker.obtain();
                isUserPress = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float yy = y - yLastLocation;
                if (yLastLocation != 0 && Math.abs(yy) > 5) {
                    // i is the scroll offset this move would produce, and only positive offsets
                    // are applied, so the content moves up but never below rest. At scrollY 0, a
                    // finger moving from y 100 to 80 gives yy -20 and i 20, so the content scrolls
                    // 20 px up. A downward move gives a negative i and is ignored. Moves of 5 px
                    // or less are skipped but still reset the baseline.
                    int i = getScrollY() - (int) (yy);
                    if (i > 0 && !isAnimation) {
                        velocityTracker.addMovement(event);
                        scrollBy(0, -(int) yy);
                        isScroller = true;
                    }
                }
                yLastLocation = y;
                break;
            case MotionEvent.ACTION_CANCEL:
                endUp();
                break;
            case MotionEvent.ACTION_UP:
                // A release is a tap only if nothing scrolled; the release y, in the view's own
                // coordinates, is also compared with getBottom().
                if (!isScroller && event.getY() < getBottom()) {
                    performClick();
                }

                endUp();
                break;
        }

        return true;
    }

    private void endUp() {
        if (isScroller) {
            velocityTracker.computeCurrentVelocity(1000);
            int yVelocity = (int) velocityTracker.getYVelocity();
            mScroller.forceFinished(true);
            mScroller.fling(getScrollX(), getScrollY(), 0, (int) (-yVelocity * 0.4), -200, 200, -200, 200);
            // The fling uses 40% of the release velocity with the opposite sign, bounded to ±200
            // px. More than a quarter of the height scrolled away hides at once: with a 200 px
            // tall view the limit is 50, so scrollY 60 hides. Otherwise a finished fling snaps
            // back here, and a running fling is left to computeScroll.
            if (getScrollY() > Math.abs((getTop() - getBottom()) / 4)) {
                hideAnimation(true);
            } else if (!mScroller.computeScrollOffset() && !isAnimation) {
                scrollTo(0, 0);
            }
        }
        isScroller = false;
        isUserPress = false;
        yLastLocation = 0;
        velocityTracker.recycle();
    }

    @Override
    public boolean performClick() {
        if (isScroller) {
            return false;
        } else {
            return super.performClick();
        }
    }

    @Override
    public void computeScroll() {
        // Takes only two fling samples: the first is applied and another frame requested, and the
        // second is compared with it. With 40 then 30 (i = 10) the fling is falling back, so the
        // content snaps to 0. With 40 then 50 the banner hides.
        if (mScroller.computeScrollOffset()) {
            int currY = mScroller.getCurrY();
            if (lastCurrY == 0) {
                lastCurrY = currY;
                scrollTo(0, currY);
                postInvalidate();
            } else {
                int i = lastCurrY - currY;
                if (i > 0 && !isAnimation) {
                    scrollTo(0, 0);
                } else {
                    hideAnimation(true);
                }
                lastCurrY = 0;
            }
        }

    }

    private void showAnimation() {
        if (isAnimation) {
            return;
        }
        if (isShow) {
            return;
        }

        setVisibility(View.VISIBLE);
        scrollTo(0, 0);
        if (mShowAnimator == null) {
            // Built once, so the slide distance is the height measured at the first show; the hide
            // animator below keeps its first height the same way.
            mShowAnimator = ObjectAnimator.ofFloat(this, "translationY", -getMeasuredHeight(), 0);
            mShowAnimator.setDuration(500);
            mShowAnimator.setInterpolator(new DecelerateInterpolator());
            mShowAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    isAnimation = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isAnimation = false;
                    isShow = true;
                }
            });
        }
        mShowAnimator.start();
    }

    /**
     * The isUser flag says which callback runs when the hide ends. It is stored on each call, so
     * the listener built once always reads the flag of the latest call.
     */
    private void hideAnimation(boolean isUser) {
        if (isAnimation) {
            return;
        }
        if (!isShow) {
            return;
        }
        if (mHideAnimator == null) {
            mHideAnimator = ObjectAnimator.ofFloat(this, "translationY", 0, -getMeasuredHeight());
            mHideAnimator.setDuration(500);
            mHideAnimator.setInterpolator(new AccelerateInterpolator());
            mHideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    isAnimation = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isAnimation = false;
                    isShow = false;
                    if (hideByUser) {
                        if (mainFloatingUserListener != null) {
                            mainFloatingUserListener.onUserHideCallback();
                        }
                    } else {
                        if (hidSuccessful != null) {
                            hidSuccessful.run();
                            hidSuccessful = null;
                        }
                    }
                    setVisibility(View.INVISIBLE);
                }
            });
        }
        hideByUser = isUser;
        mHideAnimator.start();
    }

    public void show(MessageTop messageTop) {
        update(messageTop);
        showAnimation();
    }

    public void hide(Runnable onThis) {
        // Retried every 500 ms until no finger is down and no animation runs, so a hide requested
        // during the show animation starts only after the banner has fully appeared.
        if (isUserPress || isAnimation) {
            postDelayed(()->hide(onThis), 500);
            return;
        }

        if (!isShow) {
            onThis.run();
            return;
        }

        // Run by the hide end handler, or by hideNow if that comes first.
        hidSuccessful = onThis;

        hideAnimation(false);
    }

    public void hideNow() {
        // The flags are reset after cancelling, because the cancel triggers onAnimationEnd, which
        // would otherwise set them again.
        if (mShowAnimator != null) {
            mShowAnimator.cancel();
        }

        if (mHideAnimator != null) {
            mHideAnimator.cancel();
        }
        isAnimation=false;
        isShow=false;

        setTranslationY(0);
        setVisibility(View.INVISIBLE);

        // If a hide was running, cancelling it already ran the end handler, which called and
        // cleared this runnable, so it is not called twice.
        if (hidSuccessful != null) {
            hidSuccessful.run();
            hidSuccessful = null;
        }
    }

    private MainFloatingUserListener mainFloatingUserListener;
    private Runnable hidSuccessful;

    public void setUserHideCallBack(MainFloatingUserListener callBack) {
        mainFloatingUserListener = callBack;
    }

    public interface MainFloatingUserListener {
        void onUserHideCallback();
    }
}
