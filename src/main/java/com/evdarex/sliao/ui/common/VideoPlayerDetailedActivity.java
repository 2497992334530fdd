/*
 * Plays one video described by a VideoPlayerBean, taken from the launch extras or restored from
 * saved state, and lets other users like it or send its owner a heartbeat. The bean is read in
 * initBeforeView and must exist before onViewCreated runs. onViewCreated binds the views, wires
 * tap-to-pause, optional long-press saving and the player listener, then loads the source. The
 * like and heartbeat controls are wired only when local self info exists and the video belongs to
 * someone else. getUserLikeState then fills thumbNum and isSelfIsLike, which the like click reads
 * and updates. Network results are observed on the main thread and disposed with the activity
 * lifecycle through AutoDispose.
 */
package com.evdarex.sliao.ui.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.aliyun.player.bean.ErrorInfo;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.resource.IResourcePathProvider;
import com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.StatusBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoGetResLikeStatusParamBean;
import com.evdarex.datacenter.utils.AlbumUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.effect.EffectHelper;
import com.evdarex.sliao.ui.common.model.VideoPlayerBean;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.dialog.CommonListSelectionDialog;
import com.blankj.utilcode.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.evdarex.uikit.view.AlivcVideoPlayView;
import com.evdarex.uikit.view.ProgressWheel;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

public class VideoPlayerDetailedActivity extends BaseActivity {

    /**
     * The same key holds the bean in the bundle built by createBundle and in saved instance state.
     */
    public static final String CAMERA_VIDEO_PATH = VideoPlayerDetailedActivity.class.getName() + ".camera_video_path";

    private static final String NAME = VideoPlayerDetailedActivity.class.getName();
    private CustomActionBar actionbar;
    private AlivcVideoPlayView videoView;
    private ImageView iconIV;
    private LinearLayout heartBeatLL;

    private TextView likesTV;
    private FrameLayout likesHeartFL;
    private ProgressWheel loadingPW;

    /**
     * Whether the current user has liked this video. It is set from the status query and becomes
     * true after a successful like; after that, taps only replay the animation.
     */
    private boolean isSelfIsLike;
    /**
     * Like count from the last status query. A successful like shows thumbNum + 1 without changing
     * this field.
     */
    private int thumbNum;

    private VideoPlayerBean videoPlayerBean;

    /**
     * Builds the extras that callers attach to the launch intent; initBeforeView reads the same
     * key back.
     */
    public static Bundle createBundle(VideoPlayerBean bean) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(CAMERA_VIDEO_PATH, bean);
        return bundle;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state takes priority over the intent, so a recreated activity keeps the bean it
        // stored in onSaveInstanceState. onViewCreated dereferences the bean without a null check.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        videoPlayerBean = bundle.getParcelable(CAMERA_VIDEO_PATH);
    }


    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(CAMERA_VIDEO_PATH, videoPlayerBean);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_video_layout;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionbar = findViewById(R.id.actionbar);
        videoView = findViewById(R.id.video_view);
        iconIV = findViewById(R.id.iv_icon);
        heartBeatLL = findViewById(R.id.ll_heart_beat);
        likesTV = findViewById(R.id.tv_likes);
        likesHeartFL = findViewById(R.id.fl_likes_heart);
        loadingPW = findViewById(R.id.pw_loading);
        actionbar.setBackIconResource(R.mipmap.app_icon_left_return_white);

        // Long-press saving is offered only when the bean allows it. Returning false leaves the
        // long press unconsumed.
        if (videoPlayerBean.isCanSave()) {
            videoView.setOnLongClickListener(view -> {
                saveImageAlbumDialog();
                return false;
            });
        }

        // The spinner stays visible until the player reports onPrepared.
        loadingPW.setVisibility(View.VISIBLE);
        // Tapping toggles playback, and the play icon is shown only while the video is paused.
        videoView.setOnClickListener(view -> {
            if (videoView.isPlay()) {
                videoView.pause();
                iconIV.setVisibility(View.VISIBLE);
            } else {
                videoView.start();
                iconIV.setVisibility(View.GONE);
            }
        });
        videoView.setListener(new AlivcVideoPlayView.AlivcVideoPlayViewListener() {
            @Override
            public void onPrepared() {
                loadingPW.setVisibility(View.GONE);
            }

            @Override
            public void onPlayCompletion() {
                iconIV.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPlayError(ErrorInfo errorInfo) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_dialog_upload_user_video_err);
            }
        });
        // The playable address is the resolved full URL from getUrl, while the snapshot is built
        // from the raw stored path from getVUrl.
        videoView.setSource(Uri.parse(videoPlayerBean.getUrl()),
                CentralHub
                        .getService(IResourcePathProvider.class)
                        .buildVideoSnapshotFullUrl(videoPlayerBean.getVUrl()));

        // Without locally stored self info the like and heartbeat controls are never wired, so
        // setup stops after playback.
        if (SelfRepository.getInstance().getSelfUserInfoFromLocal() == null) {
            return;
        }

        // On the viewer's own video both the heartbeat and the like controls are hidden.
        if (videoPlayerBean.getUserId() == SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId()) {
            heartBeatLL.setVisibility(View.GONE);
            likesTV.setVisibility(View.GONE);
        } else {
            getUserLikeState();
            heartBeatLL.setVisibility(View.VISIBLE);
            likesTV.setVisibility(View.VISIBLE);

            //渐渐显示
            heartBeatLL.postDelayed(() -> {
                        heartBeatLL.setAlpha(1);
                        likesTV.setAlpha(1);
                    }
                    , 500);
            heartBeatLL.setAlpha(0);
            likesTV.setAlpha(0);

            heartBeatLL.setOnClickListener((ThrottleClickListener) view -> {
                MoLiaoRepository
                        .getInstance()
                        .heartbeat(videoPlayerBean.getUserId())
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(bean -> {
                            // A gift id of 0 shows a plain success toast; any other id is passed
                            // on to play that gift's heartbeat effect.
                            if (bean.getGiftId() == 0) {
                                CentralHub.getService(IToast.class).toastInfo(R.string.app_common_heartbeat_success);
                            } else {
                                EffectHelper.getInstance().playHeartbeatEffect(bean.getGiftId(), null);
                            }
                        }, CentralHub.getService(IToast.class)::toastThrowable);
            });

            likesTV.setOnClickListener((ThrottleClickListener) view -> {
                if (!isSelfIsLike) {
                    // A like request is sent only if the video is not yet liked, and the animation
                    // below plays on every tap either way. Unlike the heartbeat and save calls,
                    // which are bound to ON_DESTROY, this subscription uses AutoDispose's default
                    // end event for the lifecycle state at subscription time.
                    MoLiaoRepository
                            .getInstance()
                            .likeRes(videoPlayerBean.getUserId(), videoPlayerBean.getType(), videoPlayerBean.getVUrl())
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                            .subscribe(optional -> {
                                isSelfIsLike = true;
                                likesTV.setText(String.valueOf(thumbNum + 1));
                            }, CentralHub.getService(IToast.class)::toastThrowable);
                }
                likeResAnimation();
            });
        }
    }


    /**
     * 获取用户点赞状态
     */
    private void getUserLikeState() {
        // The status API takes a list. One entry is sent for this video, and the single result is
        // read back at index 0.
        List<MoLiaoGetResLikeStatusParamBean> list = new ArrayList<>(1);
        MoLiaoGetResLikeStatusParamBean bean = new MoLiaoGetResLikeStatusParamBean();
        bean.setUrl(videoPlayerBean.getVUrl());
        bean.setUserId(videoPlayerBean.getUserId());
        bean.setType(videoPlayerBean.getType());
        list.add(bean);
        MoLiaoRepository.getInstance().getResLikeStatus(list)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(statusBean -> {
                    // Takes the first result as this video's status. The count and like flag are
                    // kept for the like click handler.
                    StatusBean.ResultBean resultBean = statusBean.getResults().get(0);
                    thumbNum = resultBean.getLikeNum();
                    isSelfIsLike = resultBean.isLike();
                    likesTV.setText(String.valueOf(thumbNum));
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * 点赞动画
     */
    private void likeResAnimation() {
        // Each call adds a fresh 70 dp heart centred in likesHeartFL, so rapid taps stack
        // overlapping hearts. Each heart is removed when its own animation ends.
        ImageView likesHeartIV = new ImageView(this);
        likesHeartIV.setImageResource(R.mipmap.app_user_album_heart_likes_icon);
        FrameLayout.LayoutParams likesIconParams = new FrameLayout.LayoutParams(SizeUtils.dp2px(70), SizeUtils.dp2px(70));
        likesIconParams.gravity = Gravity.CENTER;
        likesHeartIV.setLayoutParams(likesIconParams);
        likesHeartFL.addView(likesHeartIV);
        // nextInt(-35, 35) gives a tilt from -35 to 34 degrees, because the upper bound is
        // exclusive.
        likesHeartIV.setRotation(ThreadLocalRandom.current().nextInt(-35, 35));
        ObjectAnimator sbx = ObjectAnimator.ofFloat(likesHeartIV, "scaleX", 0.8f, 1.0f);
        ObjectAnimator sby = ObjectAnimator.ofFloat(likesHeartIV, "scaleY", 0.8f, 1.0f);

        ObjectAnimator bbx = ObjectAnimator.ofFloat(likesHeartIV, "scaleX", 1.0f, 2.0f);
        ObjectAnimator bby = ObjectAnimator.ofFloat(likesHeartIV, "scaleY", 1.0f, 2.0f);
        ObjectAnimator ba = ObjectAnimator.ofFloat(likesHeartIV, "alpha", 1.0f, 0.0f);
        AnimatorSet s1 = new AnimatorSet();
        AnimatorSet s2 = new AnimatorSet();
        AnimatorSet s3 = new AnimatorSet();
        s1.playTogether(sby, sbx);
        // A damped sine. At input 0 it gives 2^0 * sin(-0.0375 * 2π / 0.15) + 1 = sin(-π/2) + 1 =
        // 0, so the scale starts at 0.8. It then overshoots and oscillates with a period of 0.15
        // of the run, while the 2^(-10t) factor shrinks the swing. At input 1 it ends near 1,
        // which is scale 1.0.
        s1.setInterpolator(input -> (float) (Math.pow(2, -10 * input) * Math.sin((input - 0.0375) * 2 * Math.PI / 0.15) + 1));
        s1.setDuration(1500);
        s2.playTogether(bbx, bby, ba);
        s2.setInterpolator(new LinearInterpolator());
        s2.setDuration(200);
        // The 1500 ms bounce runs first, then a 200 ms linear phase doubles the size while fading
        // to transparent, about 1.7 s in total.
        s3.play(s1).before(s2);
        s3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Removing the heart here keeps the container from collecting finished views.
                likesHeartFL.removeView(likesHeartIV);
            }
        });
        s3.start();
    }

    /**
     * 保存相册
     */
    public void saveImageAlbumDialog() {
        // The dialog has a single entry, so the selected position is never checked.
        CommonListSelectionDialog dialog = new CommonListSelectionDialog(this, Collections.singletonList(getString(R.string.app_dialog_user_album_save_context)));
        dialog.setListener((dialog1, position) -> {
            // The loading indicator is hidden in doFinally, which runs on success, on error, or on
            // disposal at ON_DESTROY.
            CentralHub.getService(ILoading.class).showLoading();
            AlbumUtil
                    .downloadVideo2Album(videoPlayerBean.getUrl(), null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(file -> {
                        // Success is reported only when a file comes back; a null result shows
                        // nothing.
                        if (file != null) {
                            CentralHub.getService(IToast.class).toastInfo(R.string.app_dialog_user_album_save_toasty);
                        }
                    }, CentralHub.getService(IToast.class)::toastThrowable);
        });
        dialog.show();
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}
