/*
 * Lets the user pick a local video, preview it and upload it, or shows the video already on the
 * server. A boolean extra, kept across recreation, decides whether the activity opens the picker
 * at once or first loads the current video. Picking fills uploadInfoVideoBean, which the confirm
 * button checks for presence, length and file size before uploadVideo sends it with a progress
 * ring, finishing the activity on success. One AlivcVideoPlayView plays both the server and local
 * videos, with a play icon that the listener and clicks show or hide.
 */
package com.evdarex.sliao.ui.mine;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.aliyun.player.bean.ErrorInfo;
import com.blankj.utilcode.util.FileUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.pictureselector.IPictureSelectorRegister;
import com.evdarex.centralhub.services.resource.IResourcePathProvider;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.http.modules.business.moliao.user.video.beans.MyBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.beans.UploadInfoVideoBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.view.CircleBarView;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.LocalMediaUtil;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.evdarex.uikit.util.ThumbUtil;
import com.evdarex.uikit.view.AlivcVideoPlayView;
import com.evdarex.uikit.view.ProgressWheel;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class UserUploadVideoActivity extends BaseActivity {
    private static final String NAME = "com.evdarex.sliao.ui.mine.UserUploadVideoActivity";
    /**
     * Extras key for the flag that tells whether to open the picker straight away.
     */
    private static final String IS_OPEN_PICTURE = NAME + ".is_open_picture";
    private AlivcVideoPlayView videoView;
    private Button confirmBTN, resetBTN;
    private ImageView iconIV;
    private TextView tipTV, uploadProgressTV;
    private ProgressWheel loadingPW;
    private CircleBarView barCLV;
    /**
     * Set only after a successful pick; null means nothing is ready to upload.
     */
    private UploadInfoVideoBean uploadInfoVideoBean;

    /**
     * Builds the extras used to start this activity.
     */
    public static Bundle createBundle(boolean isOpenPicture) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_OPEN_PICTURE, isOpenPicture);
        return bundle;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // After recreation the saved state is read instead of the intent, so the flag written in
        // onSaveInstanceState is the one used.
        Bundle bundle = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        isOpen = bundle.getBoolean(IS_OPEN_PICTURE);
        // The picker service is registered here, before onViewCreated may call picSelector.
        CentralHub.getService(IPictureSelectorRegister.class).register(this);
    }

    /**
     * Field initializers run at construction, before initBeforeView, so the value set there is not
     * overwritten by this declaration.
     */
    private boolean isOpen = false;

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(IS_OPEN_PICTURE, isOpen);
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        videoView = findViewById(R.id.video_view);
        confirmBTN = findViewById(R.id.btn_confirm);
        resetBTN = findViewById(R.id.btn_reset);
        iconIV = findViewById(R.id.iv_icon);
        tipTV = findViewById(R.id.tv_tip);
        loadingPW = findViewById(R.id.pw_loading);
        barCLV = findViewById(R.id.clv_bar);
        uploadProgressTV = findViewById(R.id.tv_upload_progress);

        videoView.setAutoPlay(false);
        videoView.setLoop(false);
        videoView.setListener(new AlivcVideoPlayView.AlivcVideoPlayViewListener() {
            @Override
            public void onPrepared() {
                loadingPW.setVisibility(View.GONE);
            }

            // Seeks back to the start and shows the play icon, since looping is off and the next
            // tap should replay from the beginning.
            @Override
            public void onPlayCompletion() {
                videoView.seekToTime(0);
                iconIV.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPlayError(ErrorInfo errorInfo) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_dialog_upload_user_video_err);
            }
        });

        resetBTN.setOnClickListener((ThrottleClickListener) v -> {
            picSelector();
        });

        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            if (uploadInfoVideoBean == null) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_dialog_upload_user_video_toasty_empty);
            } else if (uploadInfoVideoBean.getDuration() > 60 * 1000) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_dialog_upload_user_video_tip_toasty);
            } else if (FileUtils.getFileByPath(uploadInfoVideoBean.getLocalPath()).length() > 1000 * 100 * 1000) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_dialog_upload_user_video_size_tip_toasty);
            } else {
                uploadVideo();
            }
        });

        // Tapping the video toggles play and pause, hiding the play icon while it plays.
        videoView.setOnClickListener(v -> {
            if (videoView.isPlay()) {
                videoView.pause();
                iconIV.setVisibility(View.VISIBLE);
            } else {
                videoView.start();
                iconIV.setVisibility(View.GONE);
            }
        });

        // With the flag set the picker opens at once; otherwise the current server video is loaded
        // for preview.
        if (isOpen) {
            picSelector();
        } else {
            getMyVideoInfo();
        }
    }

    /**
     * The loading wheel stays visible until onPrepared hides it; without auto-play the play icon
     * is shown instead.
     */
    private void setVideoViewUrl(String videoUrl, @Nullable String coverUrl, boolean isAutoPlay) {
        videoView.setSource(Uri.parse(videoUrl), coverUrl);
        loadingPW.setVisibility(View.VISIBLE);
        if (isAutoPlay) {
            videoView.start();
            iconIV.setVisibility(View.GONE);
        } else {
            iconIV.setVisibility(View.VISIBLE);
        }
    }


    public void picSelector() {
        // The loading overlay shown here is hidden in doFinally whether the pick succeeds, is
        // cancelled or fails.
        CentralHub.getService(ILoading.class).showLoading();
        CentralHub.getService(IPictureSelectorRegister.class)
                .obtain(this)
                .selectVideo(60)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(optional -> {
                    if (!optional.isPresent()) {
                        // When the activity was opened only to pick and nothing has been chosen
                        // yet, a cancelled pick closes it, as there is nothing to show.
                        if (isOpen && uploadInfoVideoBean == null) {
                            finish();
                        }
                        return;
                    }
                    LocalMedia localMedia = optional.get();

                    String path = LocalMediaUtil.resolveMediaPath(localMedia);
                    // The same 100,000,000-byte limit as the confirm button, checked early so an
                    // oversize file is never previewed.
                    if (FileUtils.getFileLength(path) > 1000 * 100 * 1000) {
                        CentralHub.getService(IToast.class).toastInfo(R.string.app_dialog_upload_user_video_size_tip_toasty);
                        if (isOpen && uploadInfoVideoBean == null) {
                            finish();
                        }
                        return;
                    }

                    // The thumbnail supplies the width and height stored for the upload; without
                    // it the pick is dropped and the earlier state is kept.
                    Bitmap bitmap = ThumbUtil.getVideoThumbImage(path);
                    if (bitmap == null) {
                        CentralHub.getService(IToast.class).toastInfo(R.string.app_common_resolve_video_thumb_failed);
                        return;
                    }
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    uploadInfoVideoBean = new UploadInfoVideoBean(path, width, height, localMedia.getDuration());
                    // A local pick has no cover URL and starts playing at once.
                    setVideoViewUrl(path, null, true);
                    resetBTN.setVisibility(View.VISIBLE);
                    confirmBTN.setVisibility(View.VISIBLE);
                    resetBTN.setBackground(null);
                    resetBTN.setTextColor(Color.parseColor("#A274FB"));
                    resetBTN.setText(getString(R.string.app_user_upload_video_rechoose));
                    tipTV.setVisibility(View.GONE);

                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_user_uploud_video;
    }

    /**
     * When a video exists on the server it is shown paused with its snapshot as cover, the confirm
     * button is hidden and the reset button offers a re-upload; with no video the screen is left
     * unchanged.
     */
    private void getMyVideoInfo() {
        MoLiaoRepository.getInstance()
                .getMyVideoInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(result -> {
                    MyBean.VideoBean video = result.getVideo();
                    if (video != null) {
                        IResourcePathProvider service = CentralHub.getService(IResourcePathProvider.class);
                        setVideoViewUrl(service.buildVideoFullUrl(video.getUrl()), service.buildVideoSnapshotFullUrl(video.getUrl()), false);
                        resetBTN.setVisibility(View.VISIBLE);
                        confirmBTN.setVisibility(View.GONE);
                        resetBTN.setBackgroundResource(R.drawable.app_new_btn_bg);
                        resetBTN.setTextColor(Color.WHITE);
                        resetBTN.setText(getString(R.string.app_user_upload_video_reupload));
                        tipTV.setVisibility(View.VISIBLE);
                    }

                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Sends the picked video while showing a progress ring; success shows a toast and closes the
     * activity, failure shows the error and stays.
     */
    private void uploadVideo() {
        barCLV.setVisibility(View.VISIBLE);
        uploadProgressTV.setVisibility(View.VISIBLE);
        MoLiaoRepository.getInstance()
                .uploadVideo(uploadInfoVideoBean, (uploader, progress, total) -> {
                    barCLV.setMaxNum(total);
                    barCLV.setProgressNum(progress);
                    // The percentage is computed in floating point and truncated, e.g. 512 of 2048
                    // gives 1.0 * 512 / 2048 * 100 = 25, shown as "25%".
                    uploadProgressTV.setText(I18nUtil.formatString("%d%%", (int) (1.0 * progress / total * 100)));
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    barCLV.setVisibility(View.GONE);
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(result -> {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_mine_edit_info_load_success);
                    finish();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }
}
