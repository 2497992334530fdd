/*
 * A draggable floating card that shows one message at a time, with name, text and avatar, and
 * changes messages with a vertical slide. Two copies of the same layout are stacked, and isOne
 * picks which copy is on screen. setMessage fills the hidden copy. starAnimation then slides the
 * visible copy up and out and the filled copy up into place, holds for 1.5 s, flips isOne, clears
 * isPlay and reports onAnimationEnded to the listener. While isPlay is true, setMessage drops new
 * messages instead of queuing them. Dragging moves the card by rewriting its left/top margins. On
 * release it snaps to the left or right edge of mMoveArea, and a touch that never moved is
 * reported as onAvatarClicked.
 */
package com.evdarex.sliao.ui.home.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ScreenUtils;
import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.message.carousel.MessageWrapper;
import com.evdarex.uikit.util.ImageUtil;
import com.blankj.utilcode.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeFloatingButton extends FrameLayout {
    /**
     * 记录每次触屏事件坐标
     */
    private int startX, startY, moveX, moveY;
    /**
     * Current position in parent coordinates. It is seeded from getLeft/getTop on press, grows by
     * each move delta, and is applied as margins by updatePosition.
     */
    private int left, top;
    /**
     * Set once any single move step is over 5 px; on release it decides between a click and an
     * edge snap.
     */
    private boolean isMove = false;
    /**
     * Bounds the card may be dragged within. If setMoveArea was never called, the first press sets
     * it to the full app screen size.
     */
    private RectF mMoveArea;
    /**
     * The two stacked pages that take turns as the shown card and the incoming card.
     */
    private final List<View> viewList = new ArrayList<>(2);
    private MessageWrapper message;
    /**
     * 动画切换
     */
    private boolean isOne = true;
    /**
     * True from the start of starAnimation until its whole sequence ends; while true, setMessage
     * returns at once.
     */
    private boolean isPlay = false;
    private HomeFloatingButtonListener mListener;

    public HomeFloatingButton(@NonNull Context context) {
        super(context);
        initUi(context);
    }

    public HomeFloatingButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initUi(context);
    }

    public HomeFloatingButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUi(context);
    }

    /**
     * Sets the background and a fixed 137x42 dp size, then adds two inflated copies of the card at
     * the same spot. Only the animation's translationY keeps one of them out of view.
     */
    private void initUi(Context context) {
        setBackgroundResource(R.mipmap.app_home_user_message_widget_bg);
        setLayoutParams(new ViewGroup.LayoutParams(SizeUtils.dp2px(137), SizeUtils.dp2px(42f)));
        for (int i = 0; i < 2; i++) {
            final View view = View.inflate(context, R.layout.app_floating_button_home, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(SizeUtils.dp2px(137), SizeUtils.dp2px(42f)));
            viewList.add(view);
            addView(view);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event returns true, so this view keeps receiving the rest of the gesture after the
        // press.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:// 触屏开始
                if (mMoveArea == null) {
                    mMoveArea = new RectF(0, 0, ScreenUtils.getAppScreenWidth(), ScreenUtils.getAppScreenHeight());
                }
                // 获取初始化坐标
                left = getLeft();
                top = getTop();
                // Raw screen coordinates are used so that moving the view itself does not shift
                // the measured deltas.
                startX = Math.round(event.getRawX());
                startY = Math.round(event.getRawY());
                isMove = false;
                break;

            case MotionEvent.ACTION_MOVE:// 触摸屏幕的时候
                moveX = Math.round(event.getRawX());
                moveY = Math.round(event.getRawY());

                // 获取偏移量
                int offsetX = moveX - startX;
                int offsetY = moveY - startY;

                // Example: startX 200, new rawX 208 gives offsetX 8, so left grows by 8 and startX
                // becomes 208. The next delta is then measured from this event.
                left += offsetX;
                top += offsetY;

                startX = moveX;
                startY = moveY;

                // 移动距离超过 5
                if ((Math.abs(offsetX) > 5 || Math.abs(offsetY) > 5)) {
                    updatePosition(left, top);
                    isMove = true;
                }
                break;

            case MotionEvent.ACTION_UP:  // 触屏结束
                if (!isMove) {
                    mListener.onAvatarClicked(message);
                } else {
                    // Snap by release point. Example: area 1080 wide and card 378 px wide.
                    // Releasing at rawX 700 (past centre 540) gives x = 702, the right edge;
                    // releasing at 300 gives x = 0. The current top is kept.
                    updatePosition(moveX > mMoveArea.centerX() ? (int) mMoveArea.right - getWidth() : 0, top);
                }
                break;
        }
        return true;
    }

    public void setMoveArea(RectF mMoveArea) {
        this.mMoveArea = mMoveArea;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setMessage(MessageWrapper message) {
        // While a slide is playing, the new message is ignored completely and the message field
        // keeps the old value.
        if (isPlay) {
            return;
        }
        this.message = message;
        if (message != null) {
            setVisibility(VISIBLE);
            // This is the same page that starAnimation slides in as next, so it is filled before
            // it appears.
            final View view = viewList.get(isOne ? 1 : 0);
            ((TextView) view.findViewById(R.id.tv_name)).setText(message.getName());
            ((TextView) view.findViewById(R.id.tv_context)).setText(message.getContent());
            ImageUtil.getInstance().loadImage(getContext(), message.getAvatar(), (ImageView) view.findViewById(R.id.iv_avatar), R.mipmap.app_today_star_moren, SizeUtils.dp2px(31f), SizeUtils.dp2px(31f), null);
            starAnimation();
        } else {
            // A null message clears both pages, cancels any pending avatar load, and hides the
            // card.
            for (View view : viewList) {
                ((TextView) view.findViewById(R.id.tv_name)).setText(null);
                ((TextView) view.findViewById(R.id.tv_context)).setText(null);
                ImageUtil.getInstance().cancelLoadImage(getContext(), (ImageView) view.findViewById(R.id.iv_avatar));
                ((ImageView) view.findViewById(R.id.iv_avatar)).setImageDrawable(null);
            }
            setVisibility(GONE);
        }
    }

    public MessageWrapper getMessage() {
        return message;
    }

    public void setListener(HomeFloatingButtonListener listener) {
        mListener = listener;
    }

    /**
     * Clamps x into [area.left, area.right - width] and y into [area.top, area.bottom - height],
     * then writes them as left/top margins. Example: x = -20 with area.left 0 becomes 0. This
     * needs the current layout params to be MarginLayoutParams.
     */
    private void updatePosition(int x, int y) {
        // 获取布局参数对象
        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) getLayoutParams();
        marginLayoutParams.setMargins((int) Math.min(Math.max(x, mMoveArea.left), mMoveArea.right - getWidth()), (int) Math.min(Math.max(y, mMoveArea.top), mMoveArea.bottom - getHeight()), 0, 0);
        setLayoutParams(marginLayoutParams);
    }

    /**
     * Callbacks for the end of each slide-and-hold cycle and for a tap without drag. Both pass the
     * current message.
     */
    public interface HomeFloatingButtonListener {

        void onAnimationEnded(MessageWrapper message);

        void onAvatarClicked(MessageWrapper message);
    }

    /**
     * With isOne true, page 0 moves from 0 to -45 dp and page 1 from +45 dp to 0 over 500 ms with
     * acceleration. A 1500 ms pause follows, and only then does the end listener run.
     */
    private void starAnimation() {
        isPlay = true;
        final View show = viewList.get(!isOne ? 1 : 0);
        final View next = viewList.get(isOne ? 1 : 0);
        final ObjectAnimator animator1 = ObjectAnimator.ofFloat(show, "translationY", 0, -SizeUtils.dp2px(45f));
        final ObjectAnimator animator2 = ObjectAnimator.ofFloat(next, "translationY", SizeUtils.dp2px(45f), 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator1, animator2);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.setDuration(500);
        // An int animator from 1 to 1 changes nothing; it only serves as the 1.5 s hold after the
        // slide.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 1);
        valueAnimator.setDuration(1500);
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(animatorSet, valueAnimator);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                // Flipping isOne turns the page just shown into the one to slide out next time,
                // and the other into the one to fill.
                isOne = !isOne;
                isPlay = false;
                mListener.onAnimationEnded(message);
            }
        });
        set.start();
    }
}
