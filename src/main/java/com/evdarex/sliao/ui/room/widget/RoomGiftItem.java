/*
 * Shows one gift-sending banner in a voice room: the sender's avatar and name, the receiver text,
 * the gift icon, a combo count drawn from digit images, and optional lottery multipliers with a
 * diamond SVGA effect. setGift resets the view and slides it in; when that ends, a 1700 ms timer
 * is armed and the combo number is animated, either scrolling from the amount already shown to the
 * new amount or popping in scale. updateGiftAmount replays the combo pop and restarts the timer
 * while the banner is showing; when the timer fires, the banner slides out and the listener is
 * told. mState and the per-animator cancel flags tie these steps together, so callbacks from
 * cancelled animators are ignored.
 */
package com.evdarex.sliao.ui.room.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.ViewScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.beans.RoomGiftBean;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SVGAUtil;
import com.blankj.utilcode.util.SizeUtils;
import com.evdarex.uikit.util.ViewUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class RoomGiftItem extends FrameLayout {
    /**
     * Digit-to-drawable tables shared by every instance; they are filled lazily on the first
     * conversion call, and are not touched before that.
     */
    private static final Map<Integer, Integer> S_NUM_MAP = new HashMap<>();
    private static final Map<Integer, Integer> S_LOTTERY_NUM_MAP = new HashMap<>();
    private ImageView senderAvatarIV;
    private ImageView giftIconIV;
    private TextView senderNameTV;
    private TextView receiverNameTV;
    private LinearLayout giftNowNumLL;
    /**
     * Second digit row, placed 19 dp below the current row, so that during the scroll animation
     * the new amount can slide up into the place of the old one.
     */
    private LinearLayout giftNewNumLL;
    private SVGAImageView diamondSVGAIV;
    private ConstraintLayout lotteryCL;//彩邮
    private LinearLayout lotteryNumLL;//彩邮倍率
    private ConstraintLayout smallLotteryCL;//小彩邮
    private TextView smallLotteryNumTV;

    /**
     * Animators are built on first use and reused; stopAsync cancels all of them.
     */
    private AnimatorSet mAnimatorComboScroll;
    private AnimatorSet mAnimatorComboScale;
    private ValueAnimator mAnimatorAppear;
    private ValueAnimator mAnimatorDisappear;
    private AnimatorSet mAnimatorLottery;

    /**
     * ValueAnimator.cancel() still delivers onAnimationEnd, so each stop method sets its flag
     * before cancelling, and the end listeners check it to tell a cancel from a natural finish.
     */
    private boolean mIsAppearAnimationCanceled;
    private boolean mIsComboScrollAnimationCanceled;
    private boolean mIsComboScaleAnimationCanceled;
    private boolean mIsDisappearAnimationCanceled;
    private boolean mIsLotteryAnimationCanceled;
    private boolean mIsDiamondAnimationCanceled;

    private int mState = 0;// 0:none，1:动画时间最上升，2:动画时间展示，3:动画时间最下降

    /**
     * Amount last drawn by setComboShow; playComboAnimation reports it when no scroll is needed.
     */
    private int comboShow;

    /**
     * Posted by startTimerShow; once it runs, the banner slides out unless another combo restarts
     * the timer first.
     */
    private final Runnable mTimerShowRunnable = this::playDisappearAnimation;

    /**
     * Hides the small lottery badge 1000 ms after playSmallLotteryAnimation shows it.
     */
    private final Runnable mTimerSmallLotteryRunnable = new Runnable() {
        @Override
        public void run() {
            smallLotteryCL.setVisibility(GONE);
        }
    };


    private RoomGiftBean mGiftBean;

    private RoomGiftItemListener mListener;

    public RoomGiftItem(Context context) {
        super(context);
        init();
    }

    public RoomGiftItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoomGiftItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setListener(RoomGiftItemListener l) {
        mListener = l;
    }

    /**
     * Always resets first, so a gift given to a view that is still animating cancels whatever was
     * running. A null gift leaves the view reset and idle with no animation.
     */
    public void setGift(RoomGiftBean gift) {
        mGiftBean = gift;
        reset();
        if (mGiftBean != null) {
            ImageUtil.getInstance().loadImage(getContext(), mGiftBean.getSender().getPortrait(), senderAvatarIV, R.mipmap.app_tx_moren, null);
            senderNameTV.setText(mGiftBean.getSender().getShowName());
            TUser receiver = mGiftBean.getReceiver();
            receiverNameTV.setText(I18nUtil.formatString(getContext().getString(R.string.app_room_send_user_all_mic), receiver == null ? getContext().getString(R.string.app_room_send_gift_all_mic) : receiver.getShowName()));
            ImageUtil.getInstance().loadImage(getContext(), mGiftBean.getGift().getIcon(), giftIconIV, 0, null);
            // If part of the combo was already shown (amountShowed > 0), the old amount is drawn
            // so the scroll can run from it to the new amount; otherwise the full amount is drawn
            // straight away.
            if (mGiftBean.getAmountShowed() > 0) {
                setComboShow(mGiftBean.getAmountShowed());
            } else {
                setComboShow(mGiftBean.getAmount());
            }
            playAppearAnimation();
        }
    }

    /**
     * Acts only in state 2 with neither combo animator running; it then reruns the completion
     * step, which, with state 2, plays the scale pop and restarts the 1700 ms timer. While a combo
     * animation is running, its end listener catches up on a changed amount itself.
     */
    public void updateGiftAmount() {
        if (mState == 2 && (mAnimatorComboScroll == null || !mAnimatorComboScroll.isRunning()) && (mAnimatorComboScale == null || !mAnimatorComboScale.isRunning())) {
            onAppearAnimationCompleted();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) {
            return;
        }
        // Loads the diamond effect asynchronously. AutoDispose ties the subscription to this view,
        // so it is dropped on detach, and parse errors are shown as a toast. Until it arrives,
        // diamondSVGAIV has no drawable and playDiamondAnimation does nothing. Edit mode (layout
        // preview) skips the load.
        SVGAUtil.parseDySVGA("animations/room_svga_lucky_gift_lottery_item.svga")
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(ViewScopeProvider.from(this)))
                .subscribe(v -> diamondSVGAIV.setVideoItem(v), CentralHub.getService(IToast.class)::toastThrowable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes posted runnables and cancels animators so no callback touches the view or
        // listener after detach.
        stopAsync();
    }

    private void init() {
        inflate(getContext(), R.layout.app_widget_room_gift_item, this);
        senderAvatarIV = findViewById(R.id.iv_sender_avatar);
        giftIconIV = findViewById(R.id.iv_gift_icon);
        senderNameTV = findViewById(R.id.tv_sender_name);
        receiverNameTV = findViewById(R.id.tv_receiver_name);
        giftNowNumLL = findViewById(R.id.ll_gift_now_num);
        giftNewNumLL = findViewById(R.id.ll_gift_new_num);
        diamondSVGAIV = findViewById(R.id.svga_iv_diamond);
        lotteryCL = findViewById(R.id.cl_lottery);
        lotteryNumLL = findViewById(R.id.ll_lottery_num);
        smallLotteryCL = findViewById(R.id.cl_small_lottery);
        // Looked up inside the small-lottery container, not the whole item.
        smallLotteryNumTV = smallLotteryCL.findViewById(R.id.tv_small_lottery_num);

        diamondSVGAIV.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                // stopDiamondAnimation has already hidden the view, so the callback only hides it
                // after a natural finish.
                if (!mIsDiamondAnimationCanceled) {
                    diamondSVGAIV.setVisibility(GONE);
                }
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int frame, double percentage) {
            }
        });
    }

    /**
     * Brings every moving part back to its resting values (start margin 14 dp, current digits at
     * top 0 with scale 1, new digits at 19 dp and hidden, lottery views hidden at full size and
     * alpha). This matters because the animators leave these properties wherever a cancel stopped
     * them.
     */
    private void reset() {
        mState = 0;
        stopAsync();
        giftNowNumLL.setScaleX(1.0f);
        giftNowNumLL.setScaleY(1.0f);
        giftNowNumLL.removeAllViews();
        giftNewNumLL.removeAllViews();
        ViewUtils.setViewMarginStartInDP(this, 14);
        ViewUtils.setViewMarginTopInDP(giftNowNumLL, 0);
        ViewUtils.setViewMarginTopInDP(giftNewNumLL, 19);
        giftNewNumLL.setVisibility(GONE);
        lotteryCL.setScaleX(1.0f);
        lotteryCL.setScaleY(1.0f);
        lotteryCL.setAlpha(1.0f);
        lotteryCL.setVisibility(GONE);
        lotteryNumLL.removeAllViews();
        smallLotteryCL.setVisibility(GONE);
    }

    private void stopAsync() {
        stopTimerShow();
        stopAppearAnimation();
        stopDisappearAnimation();
        stopComboAnimation();
        stopLotteryAnimation();
        stopDiamondAnimation();
    }

    /**
     * Slides the banner in by animating its start margin over 500 ms, and moves to state 1 so the
     * completion step knows this is the first show.
     */
    private void playAppearAnimation() {
        mState = 1;
        stopAppearAnimation();
        if (mAnimatorAppear == null) {
            mAnimatorAppear = ValueAnimator.ofFloat(-231, 14);
            mAnimatorAppear.addUpdateListener(animation -> {
                Float value = (Float) animation.getAnimatedValue();
                ViewUtils.setViewMarginStartInDP(RoomGiftItem.this, value);
            });
            mAnimatorAppear.setDuration(500);
            mAnimatorAppear.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!mIsAppearAnimationCanceled) {
                        onAppearAnimationCompleted();
                    }
                }
            });
        }
        // Cleared only after the stop call above has fired its ignored end callback, so this run's
        // end is honoured.
        mIsAppearAnimationCanceled = false;
        mAnimatorAppear.start();
    }

    private void stopAppearAnimation() {
        if (mAnimatorAppear != null) {
            mIsAppearAnimationCanceled = true;
            mAnimatorAppear.cancel();
        }
    }

    /**
     * The prior state picks the combo style: coming from state 1 (appear) gives the first-show
     * path, and coming from state 2 (a repeat call) gives the scale pop. Each call re-arms the
     * 1700 ms timer, so combos that keep arriving keep the banner on screen.
     */
    private void onAppearAnimationCompleted() {
        int state = mState;
        mState = 2;
        startTimerShow();
        playComboAnimation(state == 1);
    }

    private void startTimerShow() {
        stopTimerShow();
        postDelayed(mTimerShowRunnable, 1700);
    }

    private void stopTimerShow() {
        removeCallbacks(mTimerShowRunnable);
    }

    /**
     * Slides the banner back out over 500 ms, from margin 14 dp to -231 dp, the same range as the
     * appear animation. It hides the big lottery badge first, because that badge has its own 1200
     * ms timeline.
     */
    private void playDisappearAnimation() {
        mState = 3;
        stopDisappearAnimation();
        lotteryCL.setVisibility(GONE);
        if (mAnimatorDisappear == null) {
            mAnimatorDisappear = ValueAnimator.ofFloat(14, -231);
            mAnimatorDisappear.addUpdateListener(animation -> {
                Float value = (Float) animation.getAnimatedValue();
                ViewUtils.setViewMarginStartInDP(RoomGiftItem.this, value);
            });
            mAnimatorDisappear.setDuration(500);
            mAnimatorDisappear.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!mIsDisappearAnimationCanceled) {
                        onDisappearAnimationCompleted();
                    }
                }
            });
        }
        mIsDisappearAnimationCanceled = false;
        mAnimatorDisappear.start();
    }

    private void stopDisappearAnimation() {
        if (mAnimatorDisappear != null) {
            mIsDisappearAnimationCanceled = true;
            mAnimatorDisappear.cancel();
        }
    }

    /**
     * State returns to 0; the listener is told only after a natural finish, not on cancel.
     */
    private void onDisappearAnimationCompleted() {
        mState = 0;
        if (mListener != null) {
            mListener.onDisappeared();
        }
    }

    /**
     * stopComboAnimation runs first and strips the AnimatorSet listeners, so each play below
     * attaches exactly one fresh end listener that holds its own amount.
     */
    private void playComboAnimation(boolean isFirst) {
        stopComboAnimation();
        if (isFirst) {
            if (mGiftBean.getAmountShowed() > 0) {
                playComboScrollAnimation();
                checkPlayLotteryAnimation();
            } else {
                // No earlier amount to scroll from, so the number is already final. It is reported
                // at once, and if amountShowed still differs from amount after the listener call,
                // completion reruns, now in state 2, so a scale pop follows.
                checkPlayLotteryAnimation();
                if (mListener != null) {
                    mListener.onAmountShowed(comboShow);
                }
                if (mGiftBean.getAmount() != mGiftBean.getAmountShowed()) {
                    onAppearAnimationCompleted();
                }
            }
        } else {
            playComboScaleAnimation();
            checkPlayLotteryAnimation();
        }
    }

    private void checkPlayLotteryAnimation() {
        int lottery = mGiftBean.getLottery();
        if (lottery > 0) {
            playLotteryAnimation(lottery);
        }
    }

    /**
     * The current row moves from top 0 to -19 dp while the new row moves from 19 dp to 0, both
     * over 100 ms. One 19 dp digit height is swapped, e.g. "3" slides up and out as "5" slides in
     * beneath it.
     */
    private void playComboScrollAnimation() {
        final int amount = mGiftBean.getAmount();
        setComboShow(mGiftBean.getAmountShowed());
        giftNewNumLL.setVisibility(VISIBLE);
        setNewComboShow(amount);
        if (mAnimatorComboScroll == null) {
            mAnimatorComboScroll = new AnimatorSet();
            ValueAnimator nowAnimator = ValueAnimator.ofFloat(0, -19);
            nowAnimator.addUpdateListener(animation -> {
                Float value = (Float) animation.getAnimatedValue();
                ViewUtils.setViewMarginTopInDP(giftNowNumLL, value);
            });
            nowAnimator.setDuration(100);
            ValueAnimator newAnimator = ValueAnimator.ofFloat(19, 0);
            newAnimator.addUpdateListener(animation -> {
                Float value = (Float) animation.getAnimatedValue();
                ViewUtils.setViewMarginTopInDP(giftNewNumLL, value);
            });
            newAnimator.setDuration(100);
            mAnimatorComboScroll.play(nowAnimator).with(newAnimator);
        }
        // Once the scroll finishes, the new number moves back into the main row and both rows
        // return to their rest offsets, ready for the next scroll.
        mAnimatorComboScroll.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mIsComboScrollAnimationCanceled) {
                    giftNewNumLL.setVisibility(GONE);
                    setComboShow(amount);
                    ViewUtils.setViewMarginTopInDP(giftNowNumLL, 0);
                    ViewUtils.setViewMarginTopInDP(giftNewNumLL, 19);
                    if (mListener != null) {
                        mListener.onAmountShowed(amount);
                    }
                    // A further change in the amount during the scroll starts another round from
                    // here.
                    if (mGiftBean.getAmount() != mGiftBean.getAmountShowed()) {
                        onAppearAnimationCompleted();
                    }
                }
            }
        });
        mIsComboScrollAnimationCanceled = false;
        mAnimatorComboScroll.start();
    }

    /**
     * Draws the final amount, then grows the row from scale 0 to 1.5 and settles it back to 1,
     * each step taking 100 ms in sequence.
     */
    private void playComboScaleAnimation() {
        final int amount = mGiftBean.getAmount();
        setComboShow(amount);
        if (mAnimatorComboScale == null) {
            mAnimatorComboScale = new AnimatorSet();
            ValueAnimator nowAnimator = ValueAnimator.ofFloat(0, 1.5f);
            nowAnimator.addUpdateListener(animation -> {
                Float value = (Float) animation.getAnimatedValue();
                giftNowNumLL.setScaleX(value);
                giftNowNumLL.setScaleY(value);
            });
            nowAnimator.setDuration(100);
            ValueAnimator newAnimator = ValueAnimator.ofFloat(1.5f, 1);
            newAnimator.addUpdateListener(animation -> {
                Float value = (Float) animation.getAnimatedValue();
                giftNowNumLL.setScaleX(value);
                giftNowNumLL.setScaleY(value);
            });
            newAnimator.setDuration(100);
            mAnimatorComboScale.play(nowAnimator).before(newAnimator);
        }
        mAnimatorComboScale.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mIsComboScaleAnimationCanceled) {
                    if (mListener != null) {
                        mListener.onAmountShowed(amount);
                    }
                    if (mGiftBean.getAmount() != mGiftBean.getAmountShowed()) {
                        onAppearAnimationCompleted();
                    }
                }
            }
        });
        mIsComboScaleAnimationCanceled = false;
        mAnimatorComboScale.start();
    }

    /**
     * Removing the set listeners before cancel means no end callback runs for these sets; the
     * child update listeners stay, so the cached sets remain reusable.
     */
    private void stopComboAnimation() {
        if (mAnimatorComboScroll != null) {
            mAnimatorComboScroll.removeAllListeners();
            mIsComboScrollAnimationCanceled = true;
            mAnimatorComboScroll.cancel();
        }
        if (mAnimatorComboScale != null) {
            mAnimatorComboScale.removeAllListeners();
            mIsComboScaleAnimationCanceled = true;
            mAnimatorComboScale.cancel();
        }
    }

    /**
     * The big badge and diamond show only when the multiplier reaches the configured minimum or
     * the gift forces it, e.g. with a minimum of 100, lottery 50 shows only the small badge. The
     * diamond also needs the sender to be the local user, and the small badge is shown every time.
     */
    private void playLotteryAnimation(int lottery) {
        if(lottery >= CommonUtil.assertNotNull(VoiceRepository.getInstance().getConfigFromLocal()).getLuckyGiftMinLottery()
                || mGiftBean.getForceBigLottery()){
            playBigLotteryAnimation(lottery);
            SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
            if (selfInfo != null && mGiftBean.getSender().getUserId() == selfInfo.getUserId()) {
                playDiamondAnimation();
            }
        }
        playSmallLotteryAnimation(lottery);
    }

    private void stopLotteryAnimation() {
        stopBigLotteryAnimation();
        stopSmallLotteryAnimation();
    }

    /**
     * Scales the badge from 2 down to 1 over 200 ms, holds it for 1000 ms through an animator with
     * no update listener, then hides it. The end listener is added once, when the set is built.
     */
    private void playBigLotteryAnimation(int lottery) {
        stopBigLotteryAnimation();
        lotteryCL.setVisibility(VISIBLE);
        setLottery(lottery);
        if (mAnimatorLottery == null) {
            mAnimatorLottery = new AnimatorSet();
            ValueAnimator scaleAnimator = ValueAnimator.ofFloat(2, 1);
            scaleAnimator.addUpdateListener(animation -> {
                Float value = (Float) animation.getAnimatedValue();
                lotteryCL.setScaleX(value);
                lotteryCL.setScaleY(value);
            });
            scaleAnimator.setDuration(200);
            ValueAnimator delayAnimator = ValueAnimator.ofFloat(0, 1);
            delayAnimator.setDuration(1000);
            mAnimatorLottery.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!mIsLotteryAnimationCanceled) {
                        lotteryCL.setVisibility(GONE);
                    }
                }
            });
            mAnimatorLottery.play(delayAnimator).after(scaleAnimator);
        }
        mIsLotteryAnimationCanceled = false;
        mAnimatorLottery.start();
    }

    private void stopBigLotteryAnimation() {
        if (mAnimatorLottery != null) {
            mIsLotteryAnimationCanceled = true;
            mAnimatorLottery.cancel();
        }
        lotteryNumLL.removeAllViews();
        lotteryCL.setVisibility(GONE);
    }

    /**
     * Does not restart an effect that is already playing, and does nothing until the SVGA from
     * onAttachedToWindow has loaded. stepToFrame rewinds to the first frame so each play starts
     * from the beginning.
     */
    private void playDiamondAnimation() {
        if (diamondSVGAIV.isAnimating() || diamondSVGAIV.getDrawable() == null) {
            return;
        }
        diamondSVGAIV.setVisibility(VISIBLE);
        mIsDiamondAnimationCanceled = false;
        diamondSVGAIV.stepToFrame(0, false);
        diamondSVGAIV.startAnimation();
    }

    private void stopDiamondAnimation() {
        diamondSVGAIV.setVisibility(GONE);
        mIsDiamondAnimationCanceled = true;
        diamondSVGAIV.stopAnimation();
    }

    /**
     * Shows the multiplier as text and schedules hiding after 1000 ms; any earlier pending hide is
     * removed first, so only the newest one counts.
     */
    private void playSmallLotteryAnimation(int lottery) {
        stopSmallLotteryAnimation();
        smallLotteryCL.setVisibility(VISIBLE);
        setSmallLottery(lottery);
        postDelayed(mTimerSmallLotteryRunnable, 1000);
    }

    private void stopSmallLotteryAnimation() {
        removeCallbacks(mTimerSmallLotteryRunnable);
        smallLotteryCL.setVisibility(GONE);
    }

    /**
     * Rebuilds the current digit row; each digit is 19 dp tall, matching the 19 dp scroll offset.
     */
    private void setComboShow(int amount) {
        comboShow = amount;
        giftNowNumLL.removeAllViews();
        List<ImageView> imageViewList = num2ImageViews(amount, getContext());
        for (ImageView iv : imageViewList) {
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SizeUtils.dp2px(19));
            layoutParams.setMarginStart(SizeUtils.dp2px(1));
            giftNowNumLL.addView(iv, layoutParams);
        }
    }

    private void setNewComboShow(int amount) {
        giftNewNumLL.removeAllViews();
        List<ImageView> imageViewList = num2ImageViews(amount, getContext());
        for (ImageView iv : imageViewList) {
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SizeUtils.dp2px(19));
            layoutParams.setMarginStart(SizeUtils.dp2px(1));
            giftNewNumLL.addView(iv, layoutParams);
        }
    }

    private void setLottery(int lottery) {
        lotteryNumLL.removeAllViews();
        List<ImageView> imageViewList = lotteryNum2ImageViews(lottery, getContext());
        for (ImageView iv : imageViewList) {
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lotteryNumLL.addView(iv, layoutParams);
        }
    }

    private void setSmallLottery(int lottery) {
        smallLotteryNumTV.setText(String.valueOf(lottery));
    }

    /**
     * Splits the number into decimal digits from the least significant end, inserting each digit
     * at the front. For example, 305 gives 5, then 0, then 3, producing [3,0,5], and 0 yields a
     * single zero digit. A negative number gives a negative remainder that is absent from the map,
     * so requireNonNull throws.
     */
    private static List<ImageView> num2ImageViews(int num, Context context) {
        if (S_NUM_MAP.isEmpty()) {
            S_NUM_MAP.put(0, R.mipmap.app_room_gift_number_0);
            S_NUM_MAP.put(1, R.mipmap.app_room_gift_number_1);
            S_NUM_MAP.put(2, R.mipmap.app_room_gift_number_2);
            S_NUM_MAP.put(3, R.mipmap.app_room_gift_number_3);
            S_NUM_MAP.put(4, R.mipmap.app_room_gift_number_4);
            S_NUM_MAP.put(5, R.mipmap.app_room_gift_number_5);
            S_NUM_MAP.put(6, R.mipmap.app_room_gift_number_6);
            S_NUM_MAP.put(7, R.mipmap.app_room_gift_number_7);
            S_NUM_MAP.put(8, R.mipmap.app_room_gift_number_8);
            S_NUM_MAP.put(9, R.mipmap.app_room_gift_number_9);
        }
        List<ImageView> imageViewList = new ArrayList<>();
        int number = num;
        while (true) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(Objects.requireNonNull(S_NUM_MAP.get(number % 10)));
            imageViewList.add(0, imageView);
            if (number < 10) {
                break;
            }
            number = number / 10;
        }
        return imageViewList;
    }

    /**
     * Same digit split as num2ImageViews, but using the lottery digit drawables.
     */
    private static List<ImageView> lotteryNum2ImageViews(int num, Context context) {
        if (S_LOTTERY_NUM_MAP.isEmpty()) {
            S_LOTTERY_NUM_MAP.put(0, R.mipmap.app_room_gift_lottery_num_0);
            S_LOTTERY_NUM_MAP.put(1, R.mipmap.app_room_gift_lottery_num_1);
            S_LOTTERY_NUM_MAP.put(2, R.mipmap.app_room_gift_lottery_num_2);
            S_LOTTERY_NUM_MAP.put(3, R.mipmap.app_room_gift_lottery_num_3);
            S_LOTTERY_NUM_MAP.put(4, R.mipmap.app_room_gift_lottery_num_4);
            S_LOTTERY_NUM_MAP.put(5, R.mipmap.app_room_gift_lottery_num_5);
            S_LOTTERY_NUM_MAP.put(6, R.mipmap.app_room_gift_lottery_num_6);
            S_LOTTERY_NUM_MAP.put(7, R.mipmap.app_room_gift_lottery_num_7);
            S_LOTTERY_NUM_MAP.put(8, R.mipmap.app_room_gift_lottery_num_8);
            S_LOTTERY_NUM_MAP.put(9, R.mipmap.app_room_gift_lottery_num_9);
        }
        List<ImageView> imageViewList = new ArrayList<>();
        int number = num;
        while (true) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(Objects.requireNonNull(S_LOTTERY_NUM_MAP.get(number % 10)));
            imageViewList.add(0, imageView);
            if (number < 10) {
                break;
            }
            number = number / 10;
        }
        return imageViewList;
    }

    /**
     * onAmountShowed reports each amount once its animation has ended (the first-show no-scroll
     * path reports it before the animation). onDisappeared fires after the slide-out ends
     * naturally.
     */
    public interface RoomGiftItemListener {
        void onAmountShowed(int amount);

        void onDisappeared();
    }
}
