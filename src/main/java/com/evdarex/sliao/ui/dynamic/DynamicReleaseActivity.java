/*
 * Builds a screen for composing a moment: free text plus at most one kind of attachment, either up
 * to six images in a grid, one video, or one recorded voice clip. Images and video come back as
 * reactive streams from the registered picture selector service, while voice arrives from a
 * separate recording activity through onActivityResult. The attachment state lives in the fields
 * albumType, voiceData, videoData and the adapter's list, mirrored by which views are visible.
 * Picking images or video disables the voice button and recording voice disables the album button,
 * until the matching clear action re-enables it. Publishing sends the chosen kind through
 * MomentsRepository and closes the screen on success.
 */
package com.evdarex.sliao.ui.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.previewlibrary.GPreviewBuilder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.pictureselector.IPictureSelectorRegister;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.MomentsRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.UploadInfoAudioBean;
import com.evdarex.datacenter.repository.beans.UploadInfoImageBean;
import com.evdarex.datacenter.repository.beans.UploadInfoVideoBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.common.CustomPhotoFragment;
import com.evdarex.sliao.ui.home.bean.VideoInfoBean;
import com.evdarex.sliao.ui.home.bean.VoiceInfoBean;
import com.evdarex.sliao.ui.home.util.DynamicImageLoader;
import com.evdarex.sliao.ui.user.CustomGPreviewActivity;
import com.evdarex.sliao.ui.user.bean.HeartImageAndVideoBean;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.picselector.GridImageAdapter;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.LocalMediaUtil;
import com.blankj.utilcode.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.evdarex.uikit.util.ThumbUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DynamicReleaseActivity extends BaseActivity {

    // 发布
    private Button releaseBTN;
    // 输入内容
    private EditText userInputET;
    // 多图
    private RecyclerView dynamicImgRV;
    // 视频封面
    private ImageView videoCoverIV;
    // 清除视频
    private ImageView videoClearIV;
    // 视频布局
    private Group videoGP;
    // 语音
    private TextView voiceInfoTV;
    // 清除录制语音
    private ImageView voiceClearIV;
    // 选择图片,视频
    private ImageButton albumIBTN;
    // 录制语音
    private ImageButton voiceIBTN;


    // 录制语音返回
    private static final int ACTIVITY_VOICE = 101;
    /**
     * One key serves both sides: the recorder is told to put its result under it, and
     * onActivityResult reads the parcelable back with it.
     */
    private static final String ACTIVITY_VOICE_RETURN_DATA = "return_data";

    // 0默认，1视频，2图片
    private int albumType = 0;

    /**
     * Created lazily on the first voice tap and released in clearMediaPlayer; oldUrl holds the
     * path currently loaded, so a tap on the same path toggles pause and resume instead of
     * reloading.
     */
    private MediaPlayer mediaPlayer;
    private String oldUrl;

    // 最多添加6张图片
    private final int maxSelectNum = 6;
    /**
     * The adapter's list is the only record of picked images; publishing, preview and delete all
     * read or change it directly.
     */
    private GridImageAdapter mAdapter;


    /**
     * Set only by onActivityResult and cleared only by reSetVoice.
     */
    private VoiceInfoBean voiceData;// 语音
    /**
     * Set only in onSelectVideo, and only after a thumbnail was decoded, so width and height are
     * always present when it is non-null.
     */
    private VideoInfoBean videoData;// 视频


    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Registration happens before the view exists, ahead of any click that later calls
        // obtain(this) on the same service.
        CentralHub
                .getService(IPictureSelectorRegister.class)
                .register(this);
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        // Lets the layout resize when the soft keyboard opens, so the input and bottom buttons
        // stay reachable.
        KeyboardUtils.fixAndroidBug5497(this);

        findViewById(R.id.header_back).setOnClickListener((ThrottleClickListener) v -> exitDynamicRelease());

        releaseBTN = findViewById(R.id.btn_release);
        userInputET = findViewById(R.id.et_user_input);
        dynamicImgRV = findViewById(R.id.rv_dynamic_img);
        videoCoverIV = findViewById(R.id.iv_video_cover);
        videoClearIV = findViewById(R.id.iv_video_clear);
        videoGP = findViewById(R.id.gp_video);
        voiceInfoTV = findViewById(R.id.tv_voice_info);
        voiceClearIV = findViewById(R.id.iv_voice_clear);
        albumIBTN = findViewById(R.id.ibtn_album);
        voiceIBTN = findViewById(R.id.ibtn_voice);


        // setCompoundDrawables draws with the drawable's own bounds, so they are set by hand to
        // 28.7 by 12 dp. voicePlay later casts this left drawable to AnimationDrawable, so the
        // resource has to stay an animation.
        Drawable drawable = ResourceUtils.getDrawable(R.drawable.app_voice_dynamic_open_anim);
        drawable.setBounds(0, 0, SizeUtils.dp2px(28.7f), SizeUtils.dp2px(12.0f));
        voiceInfoTV.setCompoundDrawables(drawable, null, null, null);

        // Passes only the remaining count, the same as adding more images from the grid.
        albumIBTN.setOnClickListener((ThrottleClickListener) v -> picSelector(maxSelectNum - mAdapter.getData().size()));
        voiceIBTN.setOnClickListener((ThrottleClickListener) v -> {
            // Starts the recorder for a result under request code 101; the clip comes back in
            // onActivityResult.
            RouterImpl.getInstance().toDynamicRecordVoiceActivity(this, ACTIVITY_VOICE, ACTIVITY_VOICE_RETURN_DATA);
        });
        videoCoverIV.setOnClickListener((ThrottleClickListener) v -> {
            // Without a picked video the tap does nothing; otherwise the selector library plays
            // the local file.
            if (videoData != null) {
                PictureSelector.create(DynamicReleaseActivity.this).externalPictureVideo(videoData.getLocalPath());
            }
        });
        voiceInfoTV.setOnClickListener((ThrottleClickListener) v -> {
            // Repeated taps on the same clip toggle between pause and resume, as handled in
            // voicePlay.
            voicePlay(voiceData.getLocalPath(), voiceInfoTV);
        });
        videoClearIV.setOnClickListener((ThrottleClickListener) v -> reSetAlbum());
        voiceClearIV.setOnClickListener((ThrottleClickListener) v -> reSetVoice());
        //发布
        releaseBTN.setOnClickListener((ThrottleClickListener) v -> {
            // Trimmed text is sent with every kind of moment; whitespace alone counts as empty for
            // a text-only post.
            String trim = userInputET.getText().toString().trim();
            // The kind is chosen by which attachment view is visible, checked in the order images,
            // video, voice, then plain text. With three images shown, the video and voice branches
            // are never reached, whatever the other fields hold.
            if (dynamicImgRV.getVisibility() == View.VISIBLE) {// 多图
                List<UploadInfoImageBean> imgPaths = new ArrayList<>();
                List<LocalMedia> selectList = mAdapter.getData();
                for (LocalMedia localMedia : selectList) {
                    // 解析路径
                    String imgPath = LocalMediaUtil.resolveMediaPath(localMedia);
                    // Width and height are read from the file itself and sent with each image
                    // path.
                    int[] imgSize = ImageUtils.getSize(imgPath);
                    imgPaths.add(new UploadInfoImageBean(imgPath, imgSize[0], imgSize[1]));
                }
                createImageMoment(trim, imgPaths);
            } else if (videoGP.getVisibility() == View.VISIBLE && videoData != null) {// 单视频
                // Width and height come from the decoded thumbnail, the duration from the selector
                // in milliseconds.
                UploadInfoVideoBean uploadInfoVideoBean = new UploadInfoVideoBean(videoData.getLocalPath(), videoData.getmWidth(), videoData.getmHeight(), videoData.getmDuration());
                createVideoMoment(trim, uploadInfoVideoBean);
            } else if (voiceInfoTV.getVisibility() == View.VISIBLE && voiceData != null) {// 语音
                UploadInfoAudioBean uploadInfoAudioBean = new UploadInfoAudioBean(voiceData.getLocalPath(), voiceData.getFileName(), voiceData.getmDuration());
                createAudioMoment(trim, uploadInfoAudioBean);
            } else {
                // Without any attachment, text is required; otherwise a toast explains that there
                // is nothing to publish.
                if (!TextUtils.isEmpty(trim)) {
                    createTextMoment(trim);
                } else {
                    CentralHub
                            .getService(IToast.class)
                            .toastInfo(getString(R.string.app_activity_dynamic_release_null_release));
                }
            }

        });

        // Creates mAdapter, which the album click above dereferences, so this call has to stay in
        // onViewCreated.
        initSelectPic();
    }

    /**
     * 清除语音数据
     */
    private void reSetVoice() {
        // 改变显示
        voiceInfoTV.setVisibility(View.GONE);
        // Hiding the voice views also makes exitDynamicRelease treat voice as absent.
        voiceClearIV.setVisibility(View.GONE);
        // 清除数据
        voiceData = null;
        // Re-enables the album button that onActivityResult disabled while a clip was attached.
        albumIBTN.setImageResource(R.mipmap.app_dynamic_release_selection_album_bright);
        albumIBTN.setEnabled(true);
    }

    /**
     * 清除图片，视频数据
     */
    private void reSetAlbum() {
        // 改变显示
        dynamicImgRV.setVisibility(View.GONE);
        // Both the grid and the video group are hidden, since either one may hold the current
        // album attachment.
        videoGP.setVisibility(View.GONE);
        // 清除数据
        if (mAdapter != null) {
            // The list is emptied in place, so the adapter keeps the same list object that
            // onSelectImage later appends to.
            mAdapter.getData().clear();
            mAdapter.notifyDataSetChanged();
        }
        videoData = null;
        // Back to 0, so the next album tap offers images or a video again.
        albumType = 0;
        voiceIBTN.setImageResource(R.mipmap.app_dynamic_release_selection_voice_bright);
        voiceIBTN.setEnabled(true);
    }

    /**
     * 图片选择
     */
    public void picSelector(int selectCount) {
        // albumType picks the selector mode: 1 asks for one video, 2 for images only up to
        // selectCount, and 0 for a mix, with 30 passed as the second argument.
        switch (albumType) {
            case 1:
                // The loading indicator is shown before each request and hidden in doFinally on
                // success, error or disposal; AutoDispose ends the stream at ON_DESTROY.
                CentralHub
                        .getService(ILoading.class)
                        .showLoading();
                CentralHub
                        .getService(IPictureSelectorRegister.class)
                        .obtain(this)
                        .selectVideo(30)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> CentralHub
                                .getService(ILoading.class)
                                .hideLoading())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(localMedias -> {
                                    // The video result is optional; an empty one means nothing was
                                    // picked and the state stays unchanged.
                                    if (!localMedias.isPresent()) {
                                        return;
                                    }
                                    onSelectVideo(localMedias.get());
                                }
                                , CentralHub.getService(IToast.class)::toastThrowable);
                break;
            case 2:
                CentralHub
                        .getService(ILoading.class)
                        .showLoading();
                CentralHub
                        .getService(IPictureSelectorRegister.class)
                        .obtain(this)
                        .selectImage(selectCount)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> CentralHub
                                .getService(ILoading.class)
                                .hideLoading())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(localMedias -> {
                                    // An empty list means the picker was closed without a choice.
                                    if (localMedias.isEmpty()) {
                                        return;
                                    }
                                    onSelectImage(localMedias);
                                }
                                , CentralHub.getService(IToast.class)::toastThrowable);
                break;
            default:
                CentralHub
                        .getService(ILoading.class)
                        .showLoading();
                CentralHub
                        .getService(IPictureSelectorRegister.class)
                        .obtain(this)
                        .selectImageOrVideo(selectCount, 30)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> CentralHub
                                .getService(ILoading.class)
                                .hideLoading())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(localMedias -> {
                                    if (localMedias.isEmpty()) {
                                        return;
                                    }
                                    // 先取出第一个判断
                                    LocalMedia media = localMedias.get(0);
                                    if (PictureMimeType.isHasVideo(media.getMimeType())) {
                                        // A video picked together with other items is refused with
                                        // a toast and the whole selection is dropped.
                                        if (localMedias.size() > 1) {
                                            // 如果是视频则不能多选，只能单选
                                            CentralHub
                                                    .getService(IToast.class)
                                                    .toastInfo(getString(R.string.app_activity_dynamic_release_selection_num));
                                            return;
                                        }
                                        onSelectVideo(media);
                                    } else {
                                        onSelectImage(localMedias);
                                    }
                                }
                                , CentralHub.getService(IToast.class)::toastThrowable);
                break;
        }
    }


    private void onSelectVideo(LocalMedia localMedia) {
        // Uses the same path resolution as the publish step, so the thumbnail and the upload come
        // from one file.
        String localPath = LocalMediaUtil.resolveMediaPath(localMedia);
        // 获取缩略图
        Bitmap bitmap = ThumbUtil.getVideoThumbImage(localPath);
        // Without a thumbnail there is no size to upload, so the video is dropped and the screen
        // keeps its previous state.
        if (bitmap == null) {
            CentralHub
                    .getService(IToast.class)
                    .toastInfo(R.string.app_common_resolve_video_thumb_failed);
            return;
        }
        videoData = new VideoInfoBean();
        videoData.setFileName(localMedia.getFileName());
        videoData.setLocalPath(localPath);
        videoData.setmDuration(localMedia.getDuration());
        videoData.setmWidth(bitmap.getWidth());
        videoData.setmHeight(bitmap.getHeight());
        videoCoverIV.setImageBitmap(bitmap);
        videoGP.setVisibility(View.VISIBLE);
        // Later album taps now ask for a single video, which replaces this one.
        albumType = 1;
        voiceIBTN.setImageResource(R.mipmap.app_dynamic_release_selection_voice_gray);
        voiceIBTN.setEnabled(false);
    }

    /**
     * 照片处理方法
     */
    private void onSelectImage(List<LocalMedia> selectList) {
        // New picks are appended to earlier ones. With two images already shown the picker allows
        // 6 - 2 = 4, and choosing three more gives five in the grid.
        List<LocalMedia> data = mAdapter.getData();
        if (data.size() > 0) {
            data.addAll(selectList);
            mAdapter.setList(data);
        } else {
            mAdapter.setList(selectList);
        }
        // Later picks are limited to images, so no video can join the grid.
        albumType = 2;
        mAdapter.notifyDataSetChanged();
        dynamicImgRV.setVisibility(View.VISIBLE);
        voiceIBTN.setImageResource(R.mipmap.app_dynamic_release_selection_voice_gray);
        voiceIBTN.setEnabled(false);
    }

    /**
     * 初始化图片显示
     */
    private void initSelectPic() {
        // Ten dp of spacing between the three columns, matched by the cell-size formula below.
        int spacing = SizeUtils.dp2px(10.0f);
        dynamicImgRV.setLayoutManager(new GridLayoutManager(this, 3));
        dynamicImgRV.addItemDecoration(new GridSpacingItemDecoration(3, spacing, false));
        dynamicImgRV.setItemAnimator(null);
        // 动态获取宽高，否则无法展示图
        dynamicImgRV.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // While the grid is GONE its width is zero, so waiting avoids a zero cell size.
                if (!dynamicImgRV.isShown()) {
                    return;
                }
                dynamicImgRV.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mAdapter.setSize((dynamicImgRV.getWidth() - spacing * (3 - 1)) / 3);
            }
        });
        //adapter
        mAdapter = new GridImageAdapter(this, () -> {
            albumType = 2;
            picSelector(maxSelectNum - mAdapter.getData().size());
        });
        // Caps the grid at six images, the same limit the picker counts use.
        mAdapter.setSelectMax(maxSelectNum);
        dynamicImgRV.setAdapter(mAdapter);
        //查看大图
        mAdapter.setOnItemClickListener((v, position) -> {
            List<LocalMedia> allData = mAdapter.getData();
            if (allData.isEmpty()) {
                return;
            }
            // Without a locally stored self user no preview opens, since the viewer bundle needs
            // the user id.
            TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            if (self == null) {
                return;
            }
            final List<Object> goPreviewData = new ArrayList<>(allData.size());
            for (int i = 0; i < allData.size(); i++) {
                LocalMedia localMedia = allData.get(i);
                HeartImageAndVideoBean data = new HeartImageAndVideoBean();
                //优先显示裁剪图
                String path;
                // A cropped image that was not compressed shows its crop; any compressed image,
                // cropped or not, shows the compressed file; otherwise the original path is used.
                if (localMedia.isCut() && !localMedia.isCompressed()) {
                    // 裁剪过
                    path = localMedia.getCutPath();
                } else if (localMedia.isCompressed() || (localMedia.isCut() && localMedia.isCompressed())) {
                    // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                    path = localMedia.getCompressPath();
                } else {
                    // 原图
                    path = localMedia.getPath();
                }
                data.setiUrl(path);
                data.setLocalUrl(true);
                data.setType(1);
                Rect bounds = new Rect();
                // Items not laid out have no holder, so their bounds stay an empty Rect.
                RecyclerView.ViewHolder holder = dynamicImgRV.findViewHolderForLayoutPosition(i);
                if (holder != null) {
                    View itemV = holder.itemView.findViewById(R.id.fiv);
                    if (itemV != null) {
                        itemV.getGlobalVisibleRect(bounds);
                    }
                }
                data.setItemBonds(bounds);
                goPreviewData.add(data);
            }
            final @NonNull Bundle bundle = CustomGPreviewActivity.createBundle(
                    self.getUserId(),
                    false,
                    false);
            GPreviewBuilder
                    .from(this)
                    .to(CustomGPreviewActivity.class, bundle)
                    .setData(goPreviewData)
                    .setUserFragment(CustomPhotoFragment.class)
                    .setCurrentIndex(position)
                    .setSingleFling(true)
                    .setFullscreen(true)
                    .setIsScale(false)
                    .start(DynamicImageLoader.getInstance());
        });
        //删除
        mAdapter.setOnDeleteItemClickListener((holder, v, pos) -> {
            // The holder's current binding position is used instead of pos, so an index left stale
            // by earlier removals is not used; NO_POSITION means the item is no longer bound.
            final int deletePosition = holder.getBindingAdapterPosition();
            if (deletePosition == RecyclerView.NO_POSITION) {
                return;
            }
            List<LocalMedia> allData = mAdapter.getData();
            // Removes from the adapter's own list before notifying, so data and views stay in
            // step.
            allData.remove(deletePosition);
            mAdapter.notifyItemRemoved(deletePosition);
            // Removing the last image runs reSetAlbum, which hides the grid and re-enables the
            // voice button.
            if (allData.size() == 0) {
                reSetAlbum();
            }
        });
    }

    /**
     * The first call creates the player and prepares the source asynchronously, and the prepared
     * listener starts sound and animation. A later call with the same path pauses or resumes, and
     * a different path resets and prepares the new one.
     */
    private void voicePlay(String url, TextView textView) {
        // Relies on the left compound drawable set in onViewCreated being an AnimationDrawable.
        AnimationDrawable animationDrawable = (AnimationDrawable) textView.getCompoundDrawables()[0];
        if (mediaPlayer == null) {

            mediaPlayer = new MediaPlayer();
            // Returning false makes MediaPlayer call the completion listener after an error, so
            // the animation also stops then.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> false);
            // The listeners keep the drawable from the first call; the only caller always passes
            // voiceInfoTV, so it is the same animation each time.
            mediaPlayer.setOnPreparedListener(mp -> {
                mediaPlayer.start();
                animationDrawable.start();
            });

            mediaPlayer.setOnCompletionListener(mp -> {
                //结束时的回调
                animationDrawable.stop();
            });
        }

        try {
            if (oldUrl != null) {
                if (oldUrl.equals(url)) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        animationDrawable.stop();
                    } else {
                        // After playback has completed, start() plays the clip again from the
                        // beginning.
                        mediaPlayer.start();
                        animationDrawable.start();
                    }
                } else {
                    // A used player must be reset before it can take a new data source.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(url);
                    mediaPlayer.prepareAsync();
                    oldUrl = url;
                    // The animation stops until the prepared listener restarts it with the new
                    // clip.
                    animationDrawable.stop();
                }
            } else {
                // First use: the fresh player takes the path directly, with no reset needed.
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
                oldUrl = url;
            }
        } catch (IOException e) {
            // If setDataSource throws, oldUrl is not updated and nothing plays.
            e.printStackTrace();
        }
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_dynamic_release;
    }


    /**
     * 清除播放器
     */
    private void clearMediaPlayer() {
        // Stops playback if it is running, then releases the player; nulling both fields means the
        // next voicePlay starts from a new player.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
        mediaPlayer = null;
        oldUrl = null;
    }

    /**
     * 退出发布动态
     */
    private void exitDynamicRelease() {

        // Leaves without asking only when nothing was entered: the text is empty and all three
        // attachment views are GONE. The text is not trimmed here, so spaces alone still bring up
        // the dialog.
        if (TextUtils.isEmpty(userInputET.getText())
                && voiceInfoTV.getVisibility() == View.GONE
                && dynamicImgRV.getVisibility() == View.GONE
                && videoGP.getVisibility() == View.GONE) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else {
            CommonWhiteDialog dialog = new CommonWhiteDialog(this);
            dialog.setTitle(getString(R.string.app_activity_dynamic_release_exit_title));
            dialog.setContent(getString(R.string.app_activity_dynamic_release_exit_context));
            dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                @Override
                public void onCancel(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same check and does not call super, so the dialog decides whether
        // the screen closes.
        exitDynamicRelease();
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();

        // Frees the player together with the views that its animation draws on.
        clearMediaPlayer();
    }

    /**
     * 返回录制的语音数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed recordings change nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case ACTIVITY_VOICE:
                if (data != null) {
                    // Duration is in milliseconds and shown as whole seconds, so 15800 ms displays
                    // as 15.
                    voiceData = data.getParcelableExtra(ACTIVITY_VOICE_RETURN_DATA);
                    voiceInfoTV.setText(I18nUtil.formatString(getString(R.string.app_activity_dynamic_list_voice_time), voiceData.getmDuration() / 1000));
                    voiceInfoTV.setVisibility(View.VISIBLE);
                    voiceClearIV.setVisibility(View.VISIBLE);

                    // While a clip is attached, the album button stays disabled until reSetVoice.
                    albumIBTN.setImageResource(R.mipmap.app_dynamic_release_selection_album_gray);
                    albumIBTN.setEnabled(false);
                }
                break;


        }
    }

    /**
     * 创建动态(单纯字段)
     *
     * @param textContent 动态内容（文字）
     */
    private void createTextMoment(String textContent) {
        // Each create method shares one flow: show loading, call the repository, switch to the
        // main thread, hide loading in doFinally, tie the stream to ON_DESTROY, then toast and
        // finish on success or toast the error.
        CentralHub
                .getService(ILoading.class)
                .showLoading();
        MomentsRepository
                .getInstance()
                .createTextMoment(textContent)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub
                        .getService(ILoading.class)
                        .hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(createBean -> {
                    CentralHub
                            .getService(IToast.class)
                            .toastInfo(getString(R.string.app_activity_dynamic_release_ok));
                    finish();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * 创建动态(图片)
     *
     * @param textContent 动态内容（文字）
     */
    private void createImageMoment(String textContent, List<UploadInfoImageBean> imageList) {
        CentralHub
                .getService(ILoading.class)
                .showLoading();
        MomentsRepository
                .getInstance()
                .createImageMoment(textContent, imageList)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub
                        .getService(ILoading.class)
                        .hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(createBean -> {
                    CentralHub
                            .getService(IToast.class)
                            .toastInfo(getString(R.string.app_activity_dynamic_release_ok));
                    finish();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * 创建动态(视频)
     *
     * @param textContent 动态内容（文字）
     * @param uploadInfo  视频
     */
    private void createVideoMoment(String textContent, UploadInfoVideoBean uploadInfo) {
        // Durations over 60 * 1000 ms, that is 60 s, are refused before any loading is shown, so a
        // 61000 ms video is rejected here.
        if (uploadInfo.getDuration() > 60 * 1000) {
            CentralHub
                    .getService(IToast.class)
                    .toastInfo(getString(R.string.app_activity_dynamic_release_video_sound));
            return;
        }
        // Files over 100,000,000 bytes are refused before upload, after the duration check has
        // passed.
        if (FileUtils.getFileByPath(uploadInfo.getLocalPath()).length() > 100000000) {
            CentralHub
                    .getService(IToast.class)
                    .toastInfo(R.string.app_activity_dynamic_release_video_size);
            return;
        }
        CentralHub
                .getService(ILoading.class)
                .showLoading();
        // Same loading, threading and disposal flow as createTextMoment, with the video details as
        // payload.
        MomentsRepository
                .getInstance()
                .createVideoMoment(textContent, uploadInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub
                        .getService(ILoading.class)
                        .hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(createBean -> {
                    CentralHub
                            .getService(IToast.class)
                            .toastInfo(getString(R.string.app_activity_dynamic_release_ok));
                    finish();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * 创建动态(语音)
     *
     * @param textContent 动态内容（文字）
     * @param uploadInfo  语音
     */
    private void createAudioMoment(String textContent, UploadInfoAudioBean uploadInfo) {
        CentralHub
                .getService(ILoading.class)
                .showLoading();
        // Same flow again, sending the clip path, file name and duration.
        MomentsRepository
                .getInstance()
                .createAudioMoment(textContent, uploadInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub
                        .getService(ILoading.class)
                        .hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(createBean -> {
                    CentralHub
                            .getService(IToast.class)
                            .toastInfo(getString(R.string.app_activity_dynamic_release_ok));
                    finish();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

}
