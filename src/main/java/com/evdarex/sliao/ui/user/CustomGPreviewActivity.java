/*
 * Full-screen image and video preview built on GPreviewActivity that can add a heartbeat button, a
 * per-item like counter and an album shortcut for one user. createBundle packs the options into a
 * Bundle. initBeforeView restores them, together with the "imagePaths" list, from saved state or
 * intent extras, and onSaveInstanceState writes the same keys back. When likes are shown,
 * onViewCreated sends the whole item list to MoLiaoRepository for like state, sends likes and
 * heartbeats through it on the main thread under AutoDispose, and refreshes the counter on page
 * changes.
 */
package com.evdarex.sliao.ui.user;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.previewlibrary.GPreviewActivity;
import com.previewlibrary.enitity.IThumbViewInfo;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.StatusBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoGetResLikeStatusParamBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.effect.EffectHelper;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.user.bean.HeartImageAndVideoBean;
import com.blankj.utilcode.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

/**
 * 自定义预览界面的Activity
 */
public class CustomGPreviewActivity extends GPreviewActivity {
    private TextView likesTV;
    private FrameLayout likesHeartFL;
    private LinearLayout heartBeatLL;
    private ImageView albumIV;
    private long userId;
    private boolean isShowRightIcon;
    private boolean isShowHeartbeatAndLike;
    /**
     * Preview items read under the "imagePaths" key. Like state fetched from the server is written
     * into these objects and read back by position.
     */
    private ArrayList<IThumbViewInfo> datas;

    /**
     * Extra keys are prefixed with the class name so they stay distinct from other keys in the
     * same Bundle, such as "imagePaths".
     */
    private static final String NAME = CustomGPreviewActivity.class.getName();
    private final static String USER_ID = NAME + ".user_id";
    private final static String IS_SHOW_RIGHT_ICON = NAME + ".is_show_right_icon";
    private final static String IS_SHOW_HEARTBEAT_AND_LIKE = NAME + ".is_show_heartbeat_and_like";

    public static Bundle createBundle(long userId, boolean isShowRightIcon, boolean isShowHeartbeatAndLike) {
        Bundle bundle = new Bundle();
        bundle.putLong(USER_ID, userId);
        bundle.putBoolean(IS_SHOW_RIGHT_ICON, isShowRightIcon);
        bundle.putBoolean(IS_SHOW_HEARTBEAT_AND_LIKE, isShowHeartbeatAndLike);
        return bundle;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state takes priority over the intent extras. Both are written with the same keys,
        // by onSaveInstanceState and by createBundle.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        datas = bundle.getParcelableArrayList("imagePaths");
        userId = bundle.getLong(USER_ID);
        isShowRightIcon = bundle.getBoolean(IS_SHOW_RIGHT_ICON);
        isShowHeartbeatAndLike = bundle.getBoolean(IS_SHOW_HEARTBEAT_AND_LIKE);

    }

    @Override
    protected int getFullScreenTheme() {
        return R.style.app_theme_preview_fullscreen;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_custom_image_preview_photo;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("imagePaths", datas);
        outState.putLong(USER_ID, userId);
        outState.putBoolean(IS_SHOW_RIGHT_ICON, isShowRightIcon);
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

        // The like overlay expects every item to be a HeartImageAndVideoBean, because
        // getUserLikeState and the likes click cast items without a check.
        if (isShowHeartbeatAndLike) {
            getUserLikeState();

            heartBeatLL.setVisibility(View.VISIBLE);
            likesTV.setVisibility(View.VISIBLE);
            // The heartbeat row and counter become visible but fully transparent at once, and turn
            // opaque only 500 ms later. The alpha-0 calls below take effect first because the
            // posted task waits out the delay.
            heartBeatLL.postDelayed(() -> {
                heartBeatLL.setAlpha(1f);
                likesTV.setAlpha(1f);
            }, 500);
            heartBeatLL.setAlpha(0f);
            likesTV.setAlpha(0f);

            // A giftId of 0 in the heartbeat result gets only a success toast; any other id plays
            // that gift's heartbeat effect. This subscription is disposed at ON_DESTROY.
            heartBeatLL.setOnClickListener((ThrottleClickListener) v -> MoLiaoRepository.getInstance()
                    .heartbeat(userId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(result -> {
                        if (result.getGiftId() == 0) {
                            final IToast toast = CentralHub.getService(IToast.class);
                            toast.toastInfo(R.string.app_common_heartbeat_success);
                        } else {
                            EffectHelper.getInstance().playHeartbeatEffect(result.getGiftId(), null);
                        }
                    }, CentralHub.getService(IToast.class)::toastThrowable));

            likesTV.setOnClickListener((ThrottleClickListener) v -> {
                HeartImageAndVideoBean bean = (HeartImageAndVideoBean) datas.get(currentIndex);
                // A request is sent only for an item not yet liked. On success the local count
                // goes up by one and the item is marked liked, so later taps on it send nothing.
                if (!bean.isSelfIsLike()) { //未点赞
                    // Type 3 items are identified by their video URL and all others by their image
                    // URL, the same choice getUserLikeState makes.
                    MoLiaoRepository.getInstance()
                            .likeRes(userId, bean.getType(), bean.getType() == 3 ? bean.getvUrl() : bean.getiUrl())
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                            .subscribe(result -> {
                                bean.setThumbNum(bean.getThumbNum() + 1);
                                bean.setSelfIsLike(true);
                                likesTV.setText(String.valueOf(bean.getThumbNum()));
                            }, CentralHub.getService(IToast.class)::toastThrowable);
                }
                // This sits outside the if, so the heart animation plays on every tap, including
                // taps on an already liked item and taps made before the request returns.
                likeResAnimation();
            });
            this.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Refreshes the counter from the newly selected page's bean, showing whatever
                    // count the like-state fetch stored there, or the bean's own count if the
                    // fetch has not returned.
                    IThumbViewInfo thumbViewInfo = datas.get(position);
                    if (thumbViewInfo instanceof HeartImageAndVideoBean) {
                        HeartImageAndVideoBean bean = (HeartImageAndVideoBean) thumbViewInfo;
                        likesTV.setText(String.valueOf(bean.getThumbNum()));
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {
            heartBeatLL.setVisibility(View.GONE);
            likesTV.setVisibility(View.GONE);
        }

        // Opens the album editor for the same user, then closes this preview.
        albumIV.setOnClickListener((ThrottleClickListener) v -> {
            RouterImpl.getInstance().toUserAlbumEditActivity(this, userId);
            finish();
        });
        albumIV.setVisibility(isShowRightIcon ? View.VISIBLE : View.GONE);
    }

    @Override
    public void transformOut() {
        super.transformOut();
        heartBeatLL.setVisibility(View.GONE);
        likesTV.setVisibility(View.GONE);
    }

    /**
     * 点赞动画
     */
    private void likeResAnimation() {
        // Each call adds a new 70 dp heart centred in likesHeartFL, so fast taps stack several
        // hearts. Each heart removes itself when its own animation ends.
        ImageView likesHeartIV = new ImageView(CustomGPreviewActivity.this);
        likesHeartIV.setImageResource(R.mipmap.app_user_album_heart_likes_icon);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(SizeUtils.dp2px(70), SizeUtils.dp2px(70));
        layoutParams.gravity = Gravity.CENTER;
        likesHeartIV.setLayoutParams(layoutParams);
        likesHeartFL.addView(likesHeartIV);

        // nextInt's upper bound is exclusive, so the tilt is a whole number of degrees from -35 to
        // 34.
        likesHeartIV.setRotation(ThreadLocalRandom.current().nextInt(-35, 35));
        ObjectAnimator objectAnimatorScaleX = ObjectAnimator.ofFloat(likesHeartIV, "scaleX", 0.8f, 1f);
        ObjectAnimator objectAnimatorScaleY = ObjectAnimator.ofFloat(likesHeartIV, "scaleY", 0.8f, 1f);

        ObjectAnimator objectAnimatorScaleXEnd = ObjectAnimator.ofFloat(likesHeartIV, "scaleX", 1f, 2f);
        ObjectAnimator objectAnimatorScaleYEnd = ObjectAnimator.ofFloat(likesHeartIV, "scaleY", 1f, 2f);
        ObjectAnimator objectAnimatorAlphaEnd = ObjectAnimator.ofFloat(likesHeartIV, "alpha", 1f, 0f);

        //弹出动画
        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playTogether(objectAnimatorScaleY, objectAnimatorScaleX);
        // This is an elastic ease-out with period 0.15. At input 0 it gives 1 * sin(-π/2) + 1 = 0;
        // it then overshoots and swings around 1. At input 1 the 2^-10 factor (about 0.001) leaves
        // it at almost exactly 1, so over 1500 ms the heart pops from 0.8 scale to full size with
        // a wobble.
        animatorSet.setInterpolator(input -> {
            return (float) (Math.pow(2, -10 * input) * Math.sin((input - 0.15 / 4) * (Math.PI * 2) / 0.15) + 1);
        });
        animatorSet.setDuration(1500);

        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.playTogether(objectAnimatorScaleXEnd, objectAnimatorScaleYEnd, objectAnimatorAlphaEnd);
        animatorSet2.setInterpolator(new LinearInterpolator());
        animatorSet2.setDuration(200);

        AnimatorSet mAnimatorSet = new AnimatorSet();
        // The pop runs first. Then the 200 ms linear phase doubles the heart's size while fading
        // it out, so each heart lasts about 1.7 s.
        mAnimatorSet.play(animatorSet).before(animatorSet2);
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                likesHeartFL.removeView(likesHeartIV);
            }
        });
        mAnimatorSet.start();
    }

    /**
     * 获取用户喜欢状态
     */
    private void getUserLikeState() {
        // Builds one request entry per item, in list order, using the same URL choice as the like
        // request.
        List<MoLiaoGetResLikeStatusParamBean> paramBeans = new ArrayList<>();
        for (IThumbViewInfo iThumbViewInfo : datas) {
            HeartImageAndVideoBean bean = (HeartImageAndVideoBean) iThumbViewInfo;
            MoLiaoGetResLikeStatusParamBean paramBean = new MoLiaoGetResLikeStatusParamBean();

            if (bean.getType() == 3) {
                paramBean.setUrl(bean.getvUrl());
            } else {
                paramBean.setUrl(bean.getiUrl());
            }
            paramBean.setUserId(userId);
            paramBean.setType(bean.getType());
            paramBeans.add(paramBean);
        }
        MoLiaoRepository.getInstance()
                .getResLikeStatus(paramBeans)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(response -> {
                    List<StatusBean.ResultBean> results = response.getResults();
                    // Results are applied by position, so the server's answer is expected in
                    // request order. Each bean gets its id, like count and liked flag, and then
                    // the counter shows the bean at currentIndex.
                    for (int i = 0; i < results.size(); i++) {
                        StatusBean.ResultBean resultBean = results.get(i);
                        HeartImageAndVideoBean bean = (HeartImageAndVideoBean) datas.get(i);
                        bean.setId(resultBean.getId());
                        bean.setThumbNum(resultBean.getLikeNum());
                        bean.setSelfIsLike(resultBean.isLike());
                    }
                    HeartImageAndVideoBean bean = (HeartImageAndVideoBean) datas.get(currentIndex);
                    likesTV.setText(String.valueOf(bean.getThumbNum()));
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }
}
