/*
 * Plays one room gift effect at a time on views of a single activity, choosing by the effect's
 * animation type: a one-shot SVGA clip, a blind-box clip that flips a card to reveal the gift icon
 * and may fly it to the receiver's seat, or a face-mask clip that drops the gift icon onto the
 * receiver's avatar. onGiftEffectShowChanged is the entry point: it stops all three effects,
 * stores the new bean as current, then dispatches. The load callbacks touch views only while the
 * current bean still matches, by reference, the bean they loaded for, so a newer call overrides
 * older loads. Finished or failed effects are reported through RoomGiftEffectListener, and
 * destroying the activity stops every effect.
 */
package com.evdarex.sliao.ui.room.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.Utils;
import com.gyf.immersionbar.ImmersionBar;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.resource.IResourcePathProvider;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.beans.RoomEffectBean;
import com.evdarex.uikit.util.ImageUtil;
import com.blankj.utilcode.util.SizeUtils;

import java.net.MalformedURLException;
import java.net.URL;

public class RoomGiftEffectHelper {

    private static final String TAG = RoomGiftEffectHelper.class.getSimpleName();

    private final ComponentActivity mActivity;
    private final SeatPositionProvider mSeatPositionProvider;
    private final RoomGiftEffectListener mListener;
    private final SVGAImageView normalEffectSVGAIV;
    private final SVGAImageView boxEffectSVGAIV;
    private final ImageView boxEffectBgIV;
    private final ImageView boxEffectIV;
    private final SVGAImageView faceMaskEffectSVGAIV;
    private final ConstraintLayout faceMaskEffectAvatarCL;
    private final ImageView faceMaskEffectAvatarIV;
    private final ImageView faceMaskEffectFaceMaskIV;

    /**
     * The effect now on show. Load callbacks compare against this field by reference, so an older
     * bean's late result is dropped once a newer one is set or it is cleared to null.
     */
    private RoomEffectBean mRoomEffectBean;
    /**
     * Bean whose box icon is loading. The icon callbacks compare it with mRoomEffectBean as both
     * stand when the callback runs.
     */
    private RoomEffectBean mLoadingRoomEffectBean;
    /**
     * This and isBoxIconLoaded are the two halves the box effect waits for; the clip starts only
     * when both are set, whichever load finishes last.
     */
    private SVGAVideoEntity mBoxSVGAEntity;
    private boolean isBoxIconLoaded = false;
    /**
     * Built anew on each box icon run; onStep tests isStarted() so the reveal starts only once per
     * clip.
     */
    private AnimatorSet mBoxIconAnimator;
    /**
     * Set by stopNormalEffect so that a stopped clip's onFinished does not report completion;
     * cleared again only once a new clip has started.
     */
    private boolean mIsNormalEffectAnimationCanceled;
    private boolean mIsFaceMaskAnimationCanceled;
    /**
     * Built once and reused for every face-mask effect; only its end listener is swapped per run.
     */
    private AnimatorSet mFaceMaskAnimator;

    /**
     * Looks the views up in the activity's current layout, so it must be called after the content
     * view is set, or findViewById yields null views.
     */
    public RoomGiftEffectHelper(ComponentActivity activity,
                                SeatPositionProvider seatPositionProvider,
                                RoomGiftEffectListener listener) {
        this(activity,
                seatPositionProvider,
                listener,
                activity.findViewById(R.id.svga_iv_normal_effect),
                activity.findViewById(R.id.svga_iv_box_effect),
                activity.findViewById(R.id.iv_box_effect),
                activity.findViewById(R.id.iv_box_effect_bg),
                activity.findViewById(R.id.svga_iv_face_mask_effect),
                activity.findViewById(R.id.cl_face_mask_effect_avatar),
                activity.findViewById(R.id.iv_face_mask_effect_avatar),
                activity.findViewById(R.id.iv_face_mask_effect_face_mask)
        );
    }

    /**
     * Takes the views directly. The box icon is passed before its background, which is the reverse
     * of the field order.
     */
    public RoomGiftEffectHelper(ComponentActivity activity,
                                SeatPositionProvider seatPositionProvider,
                                RoomGiftEffectListener listener,
                                SVGAImageView normalEffectSVGAIV,
                                SVGAImageView boxEffectSVGAIV,
                                ImageView boxEffectIV,
                                ImageView boxEffectBgIV,
                                SVGAImageView faceMaskEffectSVGAIV,
                                ConstraintLayout faceMaskEffectAvatarCL,
                                ImageView faceMaskEffectAvatarIV,
                                ImageView faceMaskEffectFaceMaskIV) {
        this.mActivity = activity;
        this.mSeatPositionProvider = seatPositionProvider;
        this.mListener = listener;
        this.normalEffectSVGAIV = normalEffectSVGAIV;
        this.boxEffectSVGAIV = boxEffectSVGAIV;
        this.boxEffectBgIV = boxEffectBgIV;
        this.boxEffectIV = boxEffectIV;
        this.faceMaskEffectSVGAIV = faceMaskEffectSVGAIV;
        this.faceMaskEffectAvatarCL = faceMaskEffectAvatarCL;
        this.faceMaskEffectAvatarIV = faceMaskEffectAvatarIV;
        this.faceMaskEffectFaceMaskIV = faceMaskEffectFaceMaskIV;
        // Stops all three effects when this activity is destroyed, so no SVGA clip or animator
        // keeps driving views of a dead activity.
        ActivityUtils.addActivityLifecycleCallbacks(activity, new Utils.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(@NonNull Activity a) {
                super.onActivityDestroyed(a);
                stopNormalEffect();
                stopBoxEffect();
                stopFaceMaskEffect();
            }
        });
    }

    /**
     * Passing null just stops whatever is playing and shows nothing.
     */
    public void onGiftEffectShowChanged(RoomEffectBean roomEffectBean) {
        // Stopping comes before the bean is replaced, so any callback from the previous effect
        // that lands later fails its reference check.
        stopNormalEffect();
        stopBoxEffect();
        stopFaceMaskEffect();
        mRoomEffectBean = roomEffectBean;
        if (mRoomEffectBean != null) {
            int animationType = mRoomEffectBean.getAnimationType();
            switch (animationType) {
                case 0:
                    playNormalEffect(roomEffectBean, mListener);
                    break;
                case 1:
                    playBoxEffect(roomEffectBean, mListener);
                    break;
                case 2:
                    playFaceMaskEffect(roomEffectBean, mListener);
                    break;
                // Any type other than 0, 1 or 2 goes to CommonUtil.debugThrow and no effect is
                // played.
                default:
                    CommonUtil.debugThrow("Wrong AnimationType: " + mRoomEffectBean.getAnimationType());
                    break;
            }
        }
    }

    /**
     * 播放普通礼物效果
     *
     * @param roomEffectBean 礼物效果
     * @param listener       完成监听
     */
    private void playNormalEffect(RoomEffectBean roomEffectBean, RoomGiftEffectListener listener) {
        // Stopping first sets the canceled flag, so a leftover onFinished from the previous clip
        // stays silent. The view is shown before the decode finishes.
        stopNormalEffect();
        normalEffectSVGAIV.setVisibility(View.VISIBLE);
        URL url;
        try {
            // The effect field is turned into a full URL by the resource path service. If that is
            // malformed, the effect is reported complete at once, so the queue is not blocked.
            url = new URL(CentralHub.getService(IResourcePathProvider.class).buildFileFullUrl(roomEffectBean.getAnimation().getEffect()));
        } catch (MalformedURLException e) {
            Log.e(TAG, "build url exception.", e);
            listener.onEffectComplete();
            return;
        }
        // Decoding runs asynchronously. Its result is used only if this bean is still current.
        SVGAParser.Companion.shareParser().decodeFromURL(url, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                if (mRoomEffectBean == roomEffectBean) {
                    normalEffectSVGAIV.setVideoItem(videoItem);
                    normalEffectSVGAIV.setLoops(1);
                    normalEffectSVGAIV.startAnimation();
                    normalEffectSVGAIV.setCallback(new SVGACallback() {
                        @Override
                        public void onPause() {

                        }

                        @Override
                        public void onFinished() {
                            // A clip that stopNormalEffect cut short does not report completion.
                            if (!mIsNormalEffectAnimationCanceled) {
                                listener.onEffectComplete();
                            }
                        }

                        @Override
                        public void onRepeat() {

                        }

                        @Override
                        public void onStep(int i, double v) {

                        }
                    });
                    // Cleared after start so that only a stop from here on can silence onFinished.
                    mIsNormalEffectAnimationCanceled = false;
                }
            }

            @Override
            public void onError() {
                // Load errors finish the effect only if it is still current; a stale error is
                // ignored.
                if (mRoomEffectBean == roomEffectBean) {
                    listener.onEffectComplete();
                }
            }
        }, null);
    }

    /**
     * Hides the view and stops the clip. Raising the flag first keeps the stop from being reported
     * as a normal finish.
     */
    private void stopNormalEffect() {
        mIsNormalEffectAnimationCanceled = true;
        normalEffectSVGAIV.setVisibility(View.GONE);
        normalEffectSVGAIV.stopAnimation(true);
    }

    /**
     * 播放盲盒礼物效果
     *
     * @param roomEffectBean 礼物效果
     * @param listener       完成监听
     */
    private void playBoxEffect(RoomEffectBean roomEffectBean, RoomGiftEffectListener listener) {
        // Recorded before stopBoxEffect, which resets the readiness flags but leaves this field
        // alone.
        mLoadingRoomEffectBean = roomEffectBean;
        stopBoxEffect();

        // The gift icon loads into the box icon view in parallel with the SVGA decode. On success
        // it marks the icon ready and tries to start.
        ImageUtil.getInstance().loadImage(mActivity, roomEffectBean.getAnimation().getIcon(), boxEffectIV, 0, new ImageUtil.ImageLoadListener() {
            @Override
            public void onFailed(ImageUtil.ImageUtilException e) {
                if (mRoomEffectBean == mLoadingRoomEffectBean) {
                    listener.onEffectComplete();
                }
            }

            @Override
            public void onSuccess() {
                // Uses mLoadingRoomEffectBean rather than a captured bean, so it refers to the
                // latest box effect requested.
                if (mRoomEffectBean == mLoadingRoomEffectBean) {
                    isBoxIconLoaded = true;
                    checkPlayBoxEffect(mLoadingRoomEffectBean, listener);
                }
            }
        });

        URL url;
        try {
            url = new URL(CentralHub.getService(IResourcePathProvider.class).buildFileFullUrl(roomEffectBean.getAnimation().getEffect()));
        } catch (MalformedURLException e) {
            Log.e(TAG, "build url exception.", e);
            listener.onEffectComplete();
            return;
        }
        SVGAParser.Companion.shareParser().decodeFromURL(url, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                // Stores the decoded clip and tries to start; the actual start happens on
                // whichever of this and the icon load finishes second.
                if (mRoomEffectBean == roomEffectBean) {
                    mBoxSVGAEntity = videoItem;
                    checkPlayBoxEffect(roomEffectBean, listener);
                }
            }

            @Override
            public void onError() {
                if (mRoomEffectBean == roomEffectBean) {
                    listener.onEffectComplete();
                }
            }
        }, null);
    }

    /**
     * Does nothing until both the icon is loaded and the clip is decoded. For example, if the clip
     * arrives first, this call returns, and the icon's onSuccess later calls it again and starts
     * playback.
     */
    private void checkPlayBoxEffect(RoomEffectBean roomEffectBean, RoomGiftEffectListener listener) {
        if (isBoxIconLoaded && mBoxSVGAEntity != null) {
            boxEffectSVGAIV.setVisibility(View.VISIBLE);
            boxEffectSVGAIV.setVideoItem(mBoxSVGAEntity);
            boxEffectSVGAIV.setLoops(1);
            boxEffectSVGAIV.startAnimation();
            boxEffectSVGAIV.setCallback(new SVGACallback() {
                @Override
                public void onPause() {

                }

                @Override
                public void onFinished() {

                }

                @Override
                public void onRepeat() {

                }

                @Override
                public void onStep(int i, double v) {
                    // From frame 10 on, the card reveal starts, but only if no reveal set is
                    // already running. The clip's own onFinished reports nothing; completion comes
                    // from the reveal's end.
                    if (i >= 10 && (mBoxIconAnimator == null || !mBoxIconAnimator.isStarted())) {
                        playBoxIconAnimation(roomEffectBean, listener);
                    }
                }
            });
        }

    }

    /**
     * Clears both readiness halves, so the next box effect waits for its own icon and clip again.
     */
    private void stopBoxEffect() {
        resetBoxEffect();
        stopBoxIconAnimation();
        isBoxIconLoaded = false;
        mBoxSVGAEntity = null;
    }

    /**
     * Stops the clip and hides it without touching the card views or the readiness flags.
     */
    private void resetBoxEffect() {
        boxEffectSVGAIV.setVisibility(View.GONE);
        boxEffectSVGAIV.stopAnimation(true);
    }

    /**
     * Builds one AnimatorSet timeline. 0–500 ms: the card back scales in and rises. 500–700 ms: it
     * folds shut and turns to the front with the icon. 700–900 ms: both open. With a seat,
     * 1900–2400 ms: they shrink to half size and move to the seat, hold until 2900, then fade out
     * by 3200. Without a seat, at 1900 ms they shrink to nothing by 2200.
     */
    private void playBoxIconAnimation(RoomEffectBean roomEffectBean, RoomGiftEffectListener listener) {
        stopBoxIconAnimation();
        ImageUtil.getInstance().loadImageLocal(
                mActivity, R.mipmap.app_gift_effect_box_card_back, boxEffectBgIV,
                null);
        boxEffectBgIV.setVisibility(View.VISIBLE);

        // Scale
        ObjectAnimator bgScaleXIn = ObjectAnimator.ofFloat(boxEffectBgIV, "scaleX", 0f, 1f)
                .setDuration(500);
        ObjectAnimator bgScaleYIn = ObjectAnimator.ofFloat(boxEffectBgIV, "scaleY", 0f, 1f)
                .setDuration(500);

        // translation
        int panelHeightPx = SizeUtils.dp2px(100);
        // Worked at 2 px per dp, with a 1600 px screen and a 50 px status bar: start = 1600 − 50 −
        // 91 − 200/2 = 1359 and end = 400 + 100/2 = 450. The card rises by 450 − 1359 = −909 px.
        // Integer halving drops odd pixels.
        int bottomBarHeightPx = SizeUtils.dp2px(45.5f);
        int iconHeight = SizeUtils.dp2px(50);
        int statusBarHeight = ImmersionBar.getStatusBarHeight(mActivity);
        float startTranslationY = ScreenUtils.getScreenHeight() - statusBarHeight - bottomBarHeightPx - panelHeightPx / 2;
        float endTranslationY = SizeUtils.dp2px(200) + iconHeight / 2;
        ObjectAnimator bgTranslateY = ObjectAnimator.ofFloat(boxEffectBgIV, "translationY", 0f, endTranslationY - startTranslationY)
                .setDuration(500);
        ObjectAnimator bgScaleXFlipOut = ObjectAnimator.ofFloat(boxEffectBgIV, "scaleX", 1f, 0f)
                .setDuration(200);
        // At the end of the fold, the image swaps to the card front and the icon appears, so the
        // second half of the flip opens onto the revealed gift.
        bgScaleXFlipOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ImageUtil.getInstance().loadImageLocal(mActivity, R.mipmap.app_gift_effect_box_card_front,
                        boxEffectBgIV, null);
                boxEffectIV.setVisibility(View.VISIBLE);
            }
        });
        ObjectAnimator bgScaleXFlipIn = ObjectAnimator.ofFloat(boxEffectBgIV, "scaleX", 0f, 1f)
                .setDuration(200);
        ObjectAnimator iconScaleXFlipIn = ObjectAnimator.ofFloat(boxEffectIV, "scaleX", 0f, 1f)
                .setDuration(200);
        mBoxIconAnimator = new AnimatorSet();
        mBoxIconAnimator.play(bgScaleXIn).with(bgScaleYIn).with(bgTranslateY).before(bgScaleXFlipOut);
        // The flip-open starts at 500 + 200 = 700 ms, once the scale-in and fold have both run.
        mBoxIconAnimator.play(bgScaleXFlipIn).with(iconScaleXFlipIn).after(bgScaleXIn.getDuration() + bgScaleXFlipOut.getDuration());
        // The seat position is looked up by the receiver's user id. A null result chooses the
        // shrink-in-place ending.
        int[] seatPos = mSeatPositionProvider.getSeatPosition(roomEffectBean.getReceiver().getUserId());
        if (seatPos != null) {
            int translationX = ScreenUtils.getScreenWidth() / 2;
            // Example: with seatPos {200, 700}, a 1080 px wide screen and the numbers above, both
            // views move by 200 − 540 = −340 px in x. The icon goes from 0 to 650 − 450 = 200 px
            // in y. The card goes from −909 to 650 − 1359 = −709, also 200 px below where it rose
            // to.
            int translationY = seatPos[1] - statusBarHeight;
            // 放在座位上
            ObjectAnimator iconTranslateX = ObjectAnimator.ofFloat(boxEffectIV, "translationX", 0f, seatPos[0] - translationX)
                    .setDuration(500);
            // The icon starts at translation 0, where the risen card ended, so its y target is
            // measured from endTranslationY.
            ObjectAnimator iconTranslateY = ObjectAnimator.ofFloat(boxEffectIV, "translationY", 0f, translationY - endTranslationY)
                    .setDuration(500);
            ObjectAnimator iconScaleX = ObjectAnimator.ofFloat(boxEffectIV, "scaleX", 1f, 0.5f)
                    .setDuration(500);
            ObjectAnimator iconScaleY = ObjectAnimator.ofFloat(boxEffectIV, "scaleY", 1f, 0.5f)
                    .setDuration(500);

            ObjectAnimator bgTranslateX = ObjectAnimator.ofFloat(boxEffectBgIV, "translationX", 0f, seatPos[0] - translationX)
                    .setDuration(500);
            // Starts from the card's risen offset rather than 0, so the second move continues from
            // where the first one stopped.
            ObjectAnimator bgTranslateY2 = ObjectAnimator.ofFloat(boxEffectBgIV, "translationY", endTranslationY - startTranslationY, translationY - startTranslationY)
                    .setDuration(500);
            ObjectAnimator bgScaleX2 = ObjectAnimator.ofFloat(boxEffectBgIV, "scaleX", 1f, 0.5f)
                    .setDuration(500);
            ObjectAnimator bgScaleY2 = ObjectAnimator.ofFloat(boxEffectBgIV, "scaleY", 1f, 0.5f)
                    .setDuration(500);

            // Starts at 500 + 200 + 200 + 1000 = 1900 ms, which leaves the open card still on
            // screen for 1000 ms.
            mBoxIconAnimator.play(iconTranslateX).with(iconTranslateY).with(iconScaleX).with(iconScaleY)
                    .with(bgTranslateX).with(bgTranslateY2).with(bgScaleX2).with(bgScaleY2)
                    .after(bgScaleXIn.getDuration() + bgScaleXFlipOut.getDuration() + bgScaleXFlipIn.getDuration() + 1000);

            // 停顿一会
            ValueAnimator dummyAnimator = ValueAnimator.ofFloat(0, 1f).setDuration(500);
            ObjectAnimator iconAlphaAnimator = ObjectAnimator.ofFloat(boxEffectIV, "alpha", 1f, 0f)
                    .setDuration(300);
            ObjectAnimator bgAlphaAnimator = ObjectAnimator.ofFloat(boxEffectBgIV, "alpha", 1f, 0f)
                    .setDuration(300);
            // An empty 500 ms animator placed at 2400 ms, which holds the shrunken icon on the
            // seat before the fade.
            mBoxIconAnimator.play(dummyAnimator).after(
                    bgScaleXIn.getDuration() + bgScaleXFlipOut.getDuration() + bgScaleXFlipIn.getDuration() + 1000 + iconTranslateX.getDuration());
            // The fade starts at 2900 ms and ends the set at 3200 ms.
            mBoxIconAnimator.play(iconAlphaAnimator).with(bgAlphaAnimator).after(
                    bgScaleXIn.getDuration() + bgScaleXFlipOut.getDuration() + bgScaleXFlipIn.getDuration() + 1000 + iconTranslateX.getDuration() + dummyAnimator.getDuration()
            );
        } else {
            // No seat is known, so the card and icon collapse in place at 1900 ms.
            ObjectAnimator iconScaleXOut = ObjectAnimator.ofFloat(boxEffectIV, "scaleX", 1f, 0f)
                    .setDuration(300);
            ObjectAnimator iconScaleYOut = ObjectAnimator.ofFloat(boxEffectIV, "scaleY", 1f, 0f)
                    .setDuration(300);
            ObjectAnimator bgScaleXOut = ObjectAnimator.ofFloat(boxEffectBgIV, "scaleX", 1f, 0f)
                    .setDuration(300);
            ObjectAnimator bgScaleYOut = ObjectAnimator.ofFloat(boxEffectBgIV, "scaleY", 1f, 0f)
                    .setDuration(300);
            mBoxIconAnimator.play(iconScaleXOut).with(iconScaleYOut).with(bgScaleXOut).with(bgScaleYOut)
                    .after(bgScaleXIn.getDuration() + bgScaleXFlipOut.getDuration() + bgScaleXFlipIn.getDuration() + 1000);
        }
        // Ending restores both the clip and the card views, then reports completion.
        // stopBoxIconAnimation removes this listener before canceling, so a cancel is not reported
        // as a finish.
        mBoxIconAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                resetBoxEffect();
                resetBoxIconAnimation();
                listener.onEffectComplete();
            }
        });
        mBoxIconAnimator.start();
    }

    private void stopBoxIconAnimation() {
        if (mBoxIconAnimator != null) {
            // Listeners go first because AnimatorSet.cancel() also fires onAnimationEnd, which
            // would otherwise report completion and reset views.
            mBoxIconAnimator.removeAllListeners();
            mBoxIconAnimator.cancel();
        }
        resetBoxIconAnimation();
    }

    /**
     * Restores the neutral translation, scale and alpha the animators left behind (scale 0 in the
     * no-seat ending, alpha 0 after a fade), and hides both views.
     */
    private void resetBoxIconAnimation() {
        boxEffectBgIV.setTranslationX(0);
        boxEffectBgIV.setTranslationY(0);
        boxEffectBgIV.setScaleX(1f);
        boxEffectBgIV.setScaleY(1f);
        boxEffectBgIV.setAlpha(1f);
        boxEffectBgIV.setVisibility(View.GONE);

        boxEffectIV.setTranslationX(0);
        boxEffectIV.setTranslationY(0);
        boxEffectIV.setScaleX(1f);
        boxEffectIV.setScaleY(1f);
        boxEffectIV.setAlpha(1f);
        boxEffectIV.setVisibility(View.GONE);
    }

    /**
     * 播放脸型礼物效果
     *
     * @param roomEffectBean 礼物效果
     * @param listener       完成监听
     */
    private void playFaceMaskEffect(RoomEffectBean roomEffectBean, RoomGiftEffectListener listener) {
        // Stops the previous clip and mask set, which also raises the mask-canceled flag.
        stopFaceMaskEffect();
        faceMaskEffectSVGAIV.setVisibility(View.VISIBLE);
        URL url;
        try {
            url = new URL(CentralHub.getService(IResourcePathProvider.class).buildFileFullUrl(roomEffectBean.getAnimation().getEffect()));
        } catch (MalformedURLException e) {
            Log.e(TAG, "build url exception.", e);
            listener.onEffectComplete();
            return;
        }
        SVGAParser.Companion.shareParser().decodeFromURL(url, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                // Plays the clip once if this bean is still current. Unlike the normal effect,
                // completion comes from the mask animator, not from the clip.
                if (mRoomEffectBean == roomEffectBean) {
                    faceMaskEffectSVGAIV.setVideoItem(videoItem);
                    faceMaskEffectSVGAIV.setLoops(1);
                    faceMaskEffectSVGAIV.startAnimation();
                    faceMaskEffectSVGAIV.setCallback(new SVGACallback() {
                        @Override
                        public void onPause() {

                        }

                        @Override
                        public void onFinished() {
                            // Finishing only hides the clip; the avatar group stays up until its
                            // own set ends and a later stop hides it.
                            faceMaskEffectSVGAIV.setVisibility(View.GONE);
                        }

                        @Override
                        public void onRepeat() {

                        }

                        @Override
                        public void onStep(int i, double v) {
                            // From frame 10 on, the mask animation starts if it is not already
                            // running.
                            if (i >= 10 && (mFaceMaskAnimator == null || !mFaceMaskAnimator.isStarted())) {
                                playFaceMaskAnimation(roomEffectBean, listener);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError() {
                if (mRoomEffectBean == roomEffectBean) {
                    listener.onEffectComplete();
                }
            }
        }, null);
    }

    /**
     * Hides the clip, stops it, and cancels the avatar/mask set.
     */
    private void stopFaceMaskEffect() {
        faceMaskEffectSVGAIV.setVisibility(View.GONE);
        faceMaskEffectSVGAIV.stopAnimation(true);
        stopFaceMaskAnimation();
    }

    /**
     * Shows the receiver's portrait with the gift icon over it. The icon drops from double size to
     * normal with a bounce while fading in over 500 ms, then holds for 2700 ms, so the whole set
     * runs 3200 ms before completion is reported.
     */
    private void playFaceMaskAnimation(RoomEffectBean roomEffectBean, RoomGiftEffectListener listener) {
        stopFaceMaskAnimation();
        // Both images load without listeners, so the animation does not wait for them.
        ImageUtil.getInstance().loadImage(
                mActivity, roomEffectBean.getReceiver().getPortrait(), faceMaskEffectAvatarIV,
                0, null);
        ImageUtil.getInstance().loadImage(
                mActivity, roomEffectBean.getAnimation().getIcon(), faceMaskEffectFaceMaskIV,
                0, null);
        faceMaskEffectAvatarCL.setVisibility(View.VISIBLE);
        // The set is built only on first use; later runs reuse it and just restart it.
        if (mFaceMaskAnimator == null) {
            ValueAnimator scaleAnimator = ValueAnimator.ofFloat(2f, 1f);
            scaleAnimator.addUpdateListener(animation -> {
                float scale = (float) animation.getAnimatedValue();
                faceMaskEffectFaceMaskIV.setScaleX(scale);
                faceMaskEffectFaceMaskIV.setScaleY(scale);
            });
            scaleAnimator.setDuration(500);
            scaleAnimator.setInterpolator(new BounceInterpolator());
            ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0f, 1f);
            alphaAnimator.addUpdateListener(anim -> {
                float alpha = (float) anim.getAnimatedValue();
                faceMaskEffectFaceMaskIV.setAlpha(alpha);
            });
            alphaAnimator.setDuration(500);

            // An empty 2700 ms animator run after the entry, which keeps the mask on screen before
            // the set ends.
            ValueAnimator dummy = ValueAnimator.ofFloat(0f, 1f).setDuration(2700);

            mFaceMaskAnimator = new AnimatorSet();
            mFaceMaskAnimator.play(scaleAnimator)
                    .with(alphaAnimator)
                    .before(dummy);
        }
        // A new end listener is added on each run. The previous one was removed by
        // stopFaceMaskAnimation at the top of this method.
        mFaceMaskAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mIsFaceMaskAnimationCanceled) {
                    listener.onEffectComplete();
                }
            }
        });
        // Cleared just before start so that this run's end is reported, unless a later stop raises
        // the flag.
        mIsFaceMaskAnimationCanceled = false;
        mFaceMaskAnimator.start();
    }

    /**
     * The flag is raised and listeners removed before cancel. Canceling fires onAnimationEnd, and
     * that must not report the stopped effect as complete.
     */
    private void stopFaceMaskAnimation() {
        faceMaskEffectAvatarCL.setVisibility(View.GONE);
        if (mFaceMaskAnimator != null) {
            mIsFaceMaskAnimationCanceled = true;
            mFaceMaskAnimator.removeAllListeners();
            mFaceMaskAnimator.cancel();
        }
    }

    /**
     * Returns the seat as an array with x at index 0 and y at index 1, or null when the user has
     * no seat. A null sends the box effect to its shrink-in-place ending.
     */
    public interface SeatPositionProvider {
        @Nullable
        int[] getSeatPosition(long userId);
    }

    /**
     * Called when an effect ends or fails to load, so the caller can move on to the next effect.
     */
    public interface RoomGiftEffectListener {
        void onEffectComplete();
    }
}
