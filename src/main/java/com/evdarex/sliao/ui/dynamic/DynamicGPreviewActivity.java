package com.evdarex.sliao.ui.dynamic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.previewlibrary.GPreviewActivity;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.MomentsRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.effect.EffectHelper;
import com.blankj.utilcode.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Image preview that can also show heartbeat and like controls for one piece of content by one
 * user.
 */
public class DynamicGPreviewActivity extends GPreviewActivity {

    /**
     * Keys are prefixed with the class name so they do not clash with keys the base preview
     * activity puts in the same extras.
     */
    private static final String NAME = DynamicGPreviewActivity.class.getName();
    private static final String USER_ID = NAME + ".user_id";
    private static final String CONTENT_ID = NAME + ".content_id";
    private static final String IS_LIKES = NAME + ".is_likes";
    private static final String LIKES_NUM = NAME + ".likes_num";
    private static final String IS_SHOW_HEARTBEAT_AND_LIKE = NAME + ".is_show_heartbeat_and_like";
    private LinearLayout heartBeatLL;//心跳
    private TextView likesTV;//点赞
    private FrameLayout likesHeartFL;//点赞特效view 父容器


    private long userId;
    private long contentId;
    private boolean isLikes;
    private int likeNum;
    private ImageView albumIV;
    private boolean isShowHeartbeatAndLike;


    /**
     * Builds the extras that initBeforeView reads; all five values must be given, as missing keys
     * read as 0 or false.
     */
    public static Bundle createBundle(long userId,long contentId, boolean isLikes, int likesNum, boolean isShowHeartbeatAndLike) {
        Bundle bundle = new Bundle();
        bundle.putLong(USER_ID, userId);
        bundle.putLong(CONTENT_ID, contentId);
        bundle.putBoolean(IS_LIKES, isLikes);
        bundle.putInt(LIKES_NUM, likesNum);
        bundle.putBoolean(IS_SHOW_HEARTBEAT_AND_LIKE, isShowHeartbeatAndLike);
        return bundle;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // On a fresh start values come from the intent; after recreation they come from the state
        // saved below, which carries the updated like state and count.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        userId = savedInstanceState.getLong(USER_ID);
        contentId = savedInstanceState.getLong(CONTENT_ID);
        isLikes = savedInstanceState.getBoolean(IS_LIKES);
        likeNum = savedInstanceState.getInt(LIKES_NUM);
        isShowHeartbeatAndLike = savedInstanceState.getBoolean(IS_SHOW_HEARTBEAT_AND_LIKE);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(USER_ID, userId);
        outState.putLong(CONTENT_ID, contentId);
        outState.putBoolean(IS_LIKES, isLikes);
        outState.putInt(LIKES_NUM, likeNum);
        outState.putBoolean(IS_SHOW_HEARTBEAT_AND_LIKE, isShowHeartbeatAndLike);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        setStatusBarDark(false);
        albumIV = findViewById(R.id.iv_album);
        heartBeatLL = findViewById(R.id.ll_heart_beat);
        likesTV = findViewById(R.id.tv_likes);
        likesHeartFL = findViewById(R.id.fl_likes_heart);
        if (isShowHeartbeatAndLike) {//判断是否显示 心跳和点赞
            heartBeatLL.setVisibility(View.VISIBLE);
            likesTV.setVisibility(View.VISIBLE);
            // The controls are made visible but transparent first, then shown after 500 ms so they
            // do not appear over the opening transition.
            heartBeatLL.postDelayed(() -> {//延迟显示
                heartBeatLL.setAlpha(1f);
                likesTV.setAlpha(1f);
            }, 500);
            heartBeatLL.setAlpha(0);
            likesTV.setAlpha(0);
            likesTV.setText(String.valueOf(likeNum));
            heartBeatLL.setOnClickListener((ThrottleClickListener) v -> MoLiaoRepository.getInstance()
                    .heartbeat(userId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(data -> {
                        // Gift id 0 means a plain heartbeat and only a toast is shown; otherwise
                        // the effect for that gift plays.
                        if (data.getGiftId() == 0) {
                            CentralHub.getService(IToast.class).toastInfo(R.string.app_common_heartbeat_success);
                        } else {
                            EffectHelper.getInstance().playHeartbeatEffect(data.getGiftId(), null);
                        }
                    }, CentralHub.getService(IToast.class)::toastThrowable));
            //点赞
            likesTV.setOnClickListener(v -> {
                //第一次没点赞的状态，点了点赞，第二次只做动画效果
                if (!isLikes) {
                    // Sends the like only while isLikes is false; the flag is set after success,
                    // so taps before the reply can send it again.
                    MomentsRepository
                            .getInstance()
                            .likeMoment(contentId, true)
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(data -> {
                                isLikes = true;
                                likesTV.setText(String.valueOf(++likeNum));

                            }, CentralHub.getService(IToast.class)::toastThrowable);
                }
                // The heart animation plays on every tap, liked or not, and whether or not the
                // request succeeds.
                likeResAnimation();
            });
        } else {
            heartBeatLL.setVisibility(View.GONE);
            likesTV.setVisibility(View.GONE);
        }

        albumIV.setVisibility(View.GONE);
    }

    /**
     * Hides the overlay controls when the exit transition starts so they do not float over the
     * shrinking image.
     */
    @Override
    public void transformOut() {
        super.transformOut();
        heartBeatLL.setVisibility(View.GONE);
        likesTV.setVisibility(View.GONE);
    }


    /**
     * 动画
     */
    private void likeResAnimation() {
        // Each tap adds its own heart view, so quick taps overlap; each removes itself when its
        // animation ends.
        final ImageView likesHeartIV = new ImageView(this);
        likesHeartIV.setImageResource(R.mipmap.app_user_album_heart_likes_icon);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(SizeUtils.dp2px(70), SizeUtils.dp2px(70));
        layoutParams.gravity = Gravity.CENTER;
        likesHeartIV.setLayoutParams(layoutParams);
        likesHeartFL.addView(likesHeartIV);
        // Random tilt in -35 to 34 degrees; the upper bound of nextInt is exclusive.
        int rotation = ThreadLocalRandom.current().nextInt(-35, 35);
        likesHeartIV.setRotation(rotation);
        ObjectAnimator scaleXIn = ObjectAnimator.ofFloat(likesHeartIV, "scaleX", 0.8f, 1.0f);
        ObjectAnimator scaleYIn = ObjectAnimator.ofFloat(likesHeartIV, "scaleY", 0.8f, 1.0f);
        ObjectAnimator scaleXOut = ObjectAnimator.ofFloat(likesHeartIV, "scaleX", 1.0f, 2.0f);
        ObjectAnimator scaleYOut = ObjectAnimator.ofFloat(likesHeartIV, "scaleY", 1.0f, 2.0f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(likesHeartIV, "alpha", 1.0f, 0.0f);

        AnimatorSet setIn = new AnimatorSet();
        setIn.playTogether(scaleYIn, scaleXIn);
        //弹性回弹效果
        setIn.setInterpolator((Interpolator) input ->
                (float) (Math.pow(2.0, -10.0f * input) * Math.sin((input - 0.0375) * 2 * Math.PI / 0.15) + 1.0));

        // 1500 ms bounce in, then a 200 ms linear grow to 2x while fading out.
        setIn.setDuration(150 * 10);
        AnimatorSet setOut = new AnimatorSet();
        setOut.playTogether(scaleXOut, scaleYOut, alpha);
        setOut.setInterpolator(new LinearInterpolator());
        setOut.setDuration(200);
        AnimatorSet setResponse = new AnimatorSet();
        setResponse.play(setIn).before(setOut);
        setResponse.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                likesHeartFL.removeView(likesHeartIV);
            }
        });
        setResponse.start();
    }

    @Override
    protected int getFullScreenTheme() {
        return R.style.app_theme_preview_fullscreen;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_custom_image_preview_photo;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}
