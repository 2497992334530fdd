/*
 * Bottom-anchored dialog that records a voice clip, lets the user play it back or re-record it,
 * and uploads it as a greeting audio. The dialog moves between idle (0), recording (1) and submit
 * (2) panels through changeState. The start button first asks for microphone and storage
 * permissions, then starts the shared RecordManager and a countdown that stops recording when it
 * runs out. The recorder's result callback checks the clip length and either discards the clip or
 * stores its path and duration in mRecordInfo for playback and upload. After a successful upload
 * the local file is deleted, the dialog dismissed and the Listener told. Detaching from the window
 * stops recording, deletes any kept file and releases the player.
 */
package com.evdarex.sliao.ui.mine;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.FileUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.ViewScopeProvider;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.permission.IPermissionApplyManager;
import com.evdarex.centralhub.services.permission.PermissionApplyInfo;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.AudiosBean;
import com.evdarex.datacenter.repository.AutoGreetRepository;
import com.evdarex.datacenter.repository.beans.UploadInfoAudioBean;
import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.mp3.Mp3Utils;

import org.jetbrains.annotations.NotNull;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.IOException;

public class GreetSettingAddAudioDialog extends BaseDialog {
    //最小录制时间
    private final long minRecordDuration = 6000;
    //最大录制时间
    private final long maxRecordDuration = 60000;

    /**
     * Panels for the idle, recording and submit states; changeState shows one and hides the other
     * two.
     */
    private ConstraintLayout idleCL, recordCL, submitCL;
    private TextView durationTV;
    private ImageView playIV;

    /**
     * Created on the first playback and reused afterwards; stopVoice resets it between plays and
     * clearVoice releases it on detach.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Holds the accepted clip; a null path and a duration of 0 mean no clip is kept.
     */
    private final RecordInfo mRecordInfo = new RecordInfo();

    @Nullable
    private CountDownTimer mTimer;

    /**
     * Lets the recorder callback tell that the dialog is gone, so a file that arrives after
     * onDetachedFromWindow is deleted without touching the views.
     */
    private boolean isDetachedFromWindow;
    @Nullable
    private Listener mListener;


    public GreetSettingAddAudioDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_greet_setting_add_audio;
    }

    @Override
    protected int getWindowWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        idleCL = findViewById(R.id.cl_idle);
        recordCL = findViewById(R.id.cl_record);
        submitCL = findViewById(R.id.cl_submit);
        ImageView startIV = findViewById(R.id.iv_start);
        durationTV = findViewById(R.id.tv_duration);
        ImageView stopIV = findViewById(R.id.iv_stop);
        playIV = findViewById(R.id.iv_play);
        ImageView rerecordIV = findViewById(R.id.iv_rerecord);
        ImageView submitIV = findViewById(R.id.iv_submit);

        // Recording starts only when the permission stream emits; an error is shown as a toast,
        // and the subscription ends at the activity's ON_DESTROY.
        startIV.setOnClickListener((ThrottleClickListener) v ->
                CentralHub.getService(IPermissionApplyManager.class)
                        .requestPermission(
                                new PermissionApplyInfo("MICROPHONE", true),
                                new PermissionApplyInfo("STORAGE", true))
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((ComponentActivity) mActivity, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(
                                result -> startRecord(),
                                CentralHub.getService(IToast.class)::toastThrowable
                        ));
        stopIV.setOnClickListener((ThrottleClickListener) v -> stopRecord());
        playIV.setOnClickListener((ThrottleClickListener) v -> {
            if (mediaPlayer != null && mediaPlayer.isPlaying()){
                stopVoice();
            }
            else {
                playVoice();
            }
        });
        rerecordIV.setOnClickListener((ThrottleClickListener) v -> {
            // Playback is stopped before the file is deleted; clearing the path and duration then
            // returns the dialog to the no-clip state.
            stopVoice();
            FileUtils.delete(mRecordInfo.getPath());
            mRecordInfo.setPath(null);
            mRecordInfo.setDuration(0);
            changeState(0);
        });
        submitIV.setOnClickListener((ThrottleClickListener) v -> {
            // Any playback is stopped before the kept path and duration are sent; the loading
            // indicator is hidden in doFinally on both success and error.
            stopVoice();
            CentralHub.getService(ILoading.class).showLoading();
            AutoGreetRepository.getInstance().addAudioWord(
                    new UploadInfoAudioBean(
                            mRecordInfo.getPath(),
                            mRecordInfo.getDuration()
                    )
            )
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> {
                        CentralHub.getService(ILoading.class).hideLoading();
                    })
                    .as(AutoDispose.autoDisposable(ViewScopeProvider.from(submitIV)))
                    .subscribe(audioBean -> {
                        // The server holds the clip now, so the local file is removed; the dialog
                        // is dismissed before the Listener hears of the new bean.
                        FileUtils.delete(mRecordInfo.getPath());
                        dismiss();
                        if (mListener != null){
                            mListener.onAudioAddSuccess(
                                    GreetSettingAddAudioDialog.this,
                                    audioBean
                            );
                        }
                    }, CentralHub.getService(IToast.class)::toastThrowable);
        });

        // Runs when the recorder delivers a finished file, after stopRecord is called from the
        // stop button, the timer's onFinish or onDetachedFromWindow.
        RecordManager.getInstance().setRecordResultListener(file -> {
            String filePath = file.getAbsolutePath();
            if (isDetachedFromWindow) {
                FileUtils.delete(filePath);
                return;
            }
            // For example, a 4000 duration is below 6000, so the file is deleted and the idle
            // panel returns; a 12000 duration is kept and the submit panel is shown.
            long duration = Mp3Utils.getDuration(filePath);
            if (duration < minRecordDuration) {
                FileUtils.delete(filePath);
                CentralHub.getService(IToast.class).toastInfo(getContext().getString(R.string.app_activity_dynamic_record_voice_submit_time_short));
                changeState(0);
                return;
            }
            mRecordInfo.setPath(filePath);
            mRecordInfo.setDuration(duration);
            changeState(2);
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The flag is set before stopRecord so the recorder callback that follows deletes its file
        // instead of updating the views.
        isDetachedFromWindow = true;
        stopRecord();
        // Removes a recorded clip that was never submitted.
        FileUtils.delete(mRecordInfo.getPath());
        clearVoice();
    }

    public void setListener(@Nullable Listener listener) {
        this.mListener = listener;
    }

    /**
     * 开始录音
     */
    private void startRecord() {
        RecordManager.getInstance().start();
        startDurationTimer();
        changeState(1);
    }

    /**
     * 停止录音
     */
    private void stopRecord() {
        stopDurationTimer();
        RecordManager.getInstance().stop();
    }

    /**
     * Cancels any running countdown, then restarts the single CountDownTimer, which is created on
     * the first call and reused afterwards.
     */
    private void startDurationTimer() {
        stopDurationTimer();
        if (mTimer == null) {
            mTimer = new CountDownTimer(maxRecordDuration, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Elapsed whole seconds: with 47000 ms left, (60000 - 47000) / 1000 = 13, so
                    // the label reads "13s".
                    int progress = (int) ((maxRecordDuration - millisUntilFinished) / 1000);
                    durationTV.setText(progress + "s");
                }

                @Override
                public void onFinish() {
                    stopRecord();
                }
            };
        }
        durationTV.setText("0s");
        mTimer.start();
    }

    private void stopDurationTimer(){
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Resets the player first, because MediaPlayer accepts setDataSource only in its idle state;
     * prepareAsync then starts playback from the prepared callback.
     */
    private void playVoice(){
        stopVoice();
        if (mediaPlayer == null){
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(mediaPlayer -> {
                playIV.setImageResource(R.mipmap.app_icon_record_play);
            });
        }
        try {
            mediaPlayer.setDataSource(mRecordInfo.getPath());
        } catch (IOException e) {
            // On failure the method returns with the play icon already set by stopVoice, so the
            // button still offers play.
            e.printStackTrace();
            return;
        }
        mediaPlayer.setOnPreparedListener(mediaPlayer -> mediaPlayer.start());
        mediaPlayer.prepareAsync();
        // The icon switches at once, before preparation ends; the completion listener switches it
        // back after playback.
        playIV.setImageResource(R.mipmap.app_icon_record_reset);
    }

    /**
     * Stops playback only if it is running, then resets so a new data source can be set; it also
     * restores the play icon when no player exists yet.
     */
    private void stopVoice(){
        if (mediaPlayer != null){
            if (mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
        }
        playIV.setImageResource(R.mipmap.app_icon_record_play);
    }

    private void clearVoice(){
        stopVoice();
        if (mediaPlayer != null){
            // Release follows the reset done in stopVoice.
            mediaPlayer.release();
        }
    }

    /**
     * Accepts 0 (idle), 1 (recording) or 2 (submit); any other value leaves the visibility
     * unchanged.
     */
    private void changeState(int state) {
        switch (state) {
            case 0:
                //空闲状态
                idleCL.setVisibility(View.VISIBLE);
                recordCL.setVisibility(View.GONE);
                submitCL.setVisibility(View.GONE);
                break;
            case 1:
                //录制中
                idleCL.setVisibility(View.GONE);
                recordCL.setVisibility(View.VISIBLE);
                submitCL.setVisibility(View.GONE);
                break;
            case 2:
                //提交
                idleCL.setVisibility(View.GONE);
                recordCL.setVisibility(View.GONE);
                submitCL.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Mutable holder for the kept clip's file path and measured duration.
     */
    private static class RecordInfo {
        private String path;
        private long duration;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }
    }

    /**
     * Called only after a successful upload, once the dialog has been dismissed.
     */
    public interface Listener {
        void onAudioAddSuccess(@NotNull GreetSettingAddAudioDialog dialog, @NotNull AudiosBean.AudioBean audioBean);
    }
}
