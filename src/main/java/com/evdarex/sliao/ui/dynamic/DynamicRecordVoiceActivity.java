/*
 * Records a short voice clip with the shared RecordManager singleton and shows elapsed seconds
 * from a one-second CountDownTimer limited to 31 seconds. Tapping the main button requests
 * microphone and storage permission, then starts the recorder and the timer. Tapping it again
 * stops both, unless five seconds or fewer have passed, in which case the screen is reset instead.
 * The recorder's result listener fills path and a VoiceInfoBean, and submit returns that bean to
 * the caller under the extra key the caller supplied. A single lazily built MediaPlayer handles
 * playback and is released on reset or teardown.
 */
package com.evdarex.sliao.ui.dynamic;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.permission.IPermissionApplyManager;
import com.evdarex.centralhub.services.permission.PermissionApplyInfo;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.home.bean.VoiceInfoBean;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.zlw.main.recorderlib.RecordManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.IOException;

/**
 * 录音声音Activity
 */
public class DynamicRecordVoiceActivity extends BaseActivity {

    private static final String NAME = DynamicRecordVoiceActivity.class.getName();

    /**
     * Bundle key that carries the caller-chosen result key; the class-name prefix keeps it from
     * clashing with other extras.
     */
    private static final String RETURN_DATA = NAME + '.' + "return_data";

    private CustomActionBar mActionbar;
    private ImageView voiceTopIV;
    private ImageView recordOkIV;
    private TextView voiceDurationTV;
    private ImageView startRecordIV;
    private TextView startRecordContextTV;
    private ImageView restartRecordIV;
    private ImageView playIV;
    private ImageView submitRecordIV;
    private Group recordCompleteGP;


    /**
     * Absolute path of the last finished recording, set only by the result listener; while it is
     * null, play does nothing and submit shows a toast.
     */
    private String path;
    /**
     * Elapsed recording seconds counted by the timer, starting from -1 so the first tick shows 0.
     */
    private long timeStr;
    private String returnData;
    private VoiceInfoBean data;

    /**
     * Builds the launch extras; returnData is the key under which the recorded VoiceInfoBean is
     * put into the result intent.
     */
    public static Bundle createBundle(String returnData) {
        Bundle bundle = new Bundle();
        bundle.putString(RETURN_DATA, returnData);
        return bundle;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // A recreated activity reads the key back from the state saved in onSaveInstanceState,
        // otherwise from the launching intent, so the launch extras must come from createBundle.
        Bundle bundle = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        returnData = bundle.getString(RETURN_DATA);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(RETURN_DATA, returnData);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_dynamic_record_voice;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        voiceTopIV = findViewById(R.id.iv_voice_top);
        recordOkIV = findViewById(R.id.iv_record_ok);
        voiceDurationTV = findViewById(R.id.tv_voice_duration);
        startRecordIV = findViewById(R.id.iv_start_record);
        startRecordContextTV = findViewById(R.id.tv_start_record_context);
        restartRecordIV = findViewById(R.id.iv_restart_record);
        playIV = findViewById(R.id.iv_play);
        submitRecordIV = findViewById(R.id.iv_submit_record);
        recordCompleteGP = findViewById(R.id.gp_record_complete);
        mActionbar.setStyle(getString(R.string.app_activity_dynamic_release_record_voice_play));
        initRecord();
        voiceDurationTV.setText(I18nUtil.formatString("%ds", 0));
        startRecordIV.setOnClickListener(view -> {
            if (isStart) {
                // Clips of five seconds or less are discarded: the recorder and timer stop and the
                // screen returns to its initial state. For example, stopping at 5s takes this
                // branch, while stopping at 6s reaches stopRecord.
                if (timeStr <= 5) {
                    CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_activity_dynamic_record_voice_submit_time_short));
                    RecordManager.getInstance().stop();
                    stopTaskTimer();
                    reStartRecord();
                    return;
                }
                stopRecord();
            } else {
                reqPermissonUtile();
            }
        });
        restartRecordIV.setOnClickListener(view -> {
            reStartRecord();
        });
        playIV.setOnClickListener(view -> {
            if (path != null) {
                voicePlay(path, playIV);
            }
        });
        submitRecordIV.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View view) {
                if (path == null) {
                    CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_room_dialog_more_operation_tips_voice_no));
                    return;
                }
                Intent intent = new Intent();
                // The extra key is the caller's returnData string rather than a fixed constant, so
                // the caller reads the bean back with the same key it passed to createBundle.
                intent.putExtra(returnData, data);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private MediaPlayer mediaPlayer;
    private String oldUrl;

    /**
     * Returns the screen to its pre-recording state and releases any playback player, so a later
     * play tap builds a new player for the new file.
     */
    private void reStartRecord() {
        startRecordContextTV.setText(R.string.app_activity_dynamic_record_voice_start);
        recordCompleteGP.setVisibility(View.GONE);
        recordOkIV.setVisibility(View.GONE);
        startRecordIV.setVisibility(View.VISIBLE);
        startRecordContextTV.setVisibility(View.VISIBLE);
        ImageUtil.getInstance().loadImageLocal(this, R.mipmap.app_icon_record_stop, startRecordIV, null);
        isStart = false;
        voiceDurationTV.setText(I18nUtil.formatString("%ds", 0));
        clearMediaPlayer();
    }

    private void reqPermissonUtile() {
        // Both permissions are requested together. Results arrive on the main thread because
        // startRecord touches views, and the subscription is disposed on ON_DESTROY so a late
        // result cannot start recording after teardown.
        CentralHub.getService(IPermissionApplyManager.class).requestPermission(
                new PermissionApplyInfo("MICROPHONE", true),
                new PermissionApplyInfo("STORAGE", true)
        )
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        granted -> {
                            startRecord();
                        },
                        CentralHub.getService(IToast.class)::toastThrowable
                );
    }

    private void initRecord() {
        // The recorder reports the finished file here; its duration is taken from the on-screen
        // counter rather than the file, so a timeStr of 12 gives 12000 milliseconds.
        RecordManager.getInstance().setRecordResultListener(result -> {
            path = result.getAbsolutePath();
            data = new VoiceInfoBean();
            data.setFileName(result.getName());
            data.setLocalPath(result.getAbsolutePath());
            data.setmDuration(timeStr * 1000l);
        });

        RecordManager.getInstance().setRecordSoundSizeListener(soundSize -> {

        });
    }

    private void startRecord() {
        startRecordContextTV.setText(R.string.app_activity_dynamic_record_voice_stop);
        startRecordIV.setImageResource(R.mipmap.app_icon_record_reset);
        ImageUtil.getInstance().loadImageLocal(this, R.mipmap.app_icon_record_reset, startRecordIV, null);
        RecordManager.getInstance().start();
        startTaskTimer();
    }

    /**
     * Switches to the completed layout with the play, re-record and submit controls, then halts
     * the recorder and timer; the timer's onFinish also calls this when the time limit runs out.
     */
    private void stopRecord() {
        recordCompleteGP.setVisibility(View.VISIBLE);
        startRecordIV.setVisibility(View.GONE);
        startRecordContextTV.setVisibility(View.GONE);
        recordOkIV.setVisibility(View.VISIBLE);
        RecordManager.getInstance().stop();
        stopTaskTimer();
    }

    private CountDownTimer mTaskTimer;
    /**
     * True only while recording; it decides whether the main button starts or stops a recording
     * and whether onDestroyView must stop the recorder.
     */
    private boolean isStart = false;

    /**
     * Cancelling any earlier timer first means only one timer ever updates timeStr.
     */
    private void startTaskTimer() {
        stopTaskTimer();
        timeStr = -1;
        isStart = true;
        // CountDownTimer calls onTick right after start, so the -1 initial value makes the label
        // read 0s; each later tick adds one second within the 31-second window.
        mTaskTimer = new CountDownTimer(31000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeStr += 1;
                voiceDurationTV.setText(I18nUtil.formatString("%ds", timeStr));
            }

            @Override
            public void onFinish() {
                // The final second is counted before stopping, so the saved duration includes the
                // last interval.
                timeStr += 1;
                stopRecord();
            }
        };
        mTaskTimer.start();
    }

    /**
     * Clears isStart even when no timer exists, which is why startTaskTimer sets isStart only
     * after calling this.
     */
    private void stopTaskTimer() {
        isStart = false;
        if (mTaskTimer != null) {
            mTaskTimer.cancel();
            mTaskTimer = null;
        }
    }


    private void voicePlay(String url, ImageView view) {
        // The player and its listeners are created once and reused until clearMediaPlayer.
        // onPrepared starts playback because prepareAsync returns before the file is ready.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnErrorListener((mp, what, extra) -> false);
            mediaPlayer.setOnPreparedListener(mp -> {
                mediaPlayer.start();
                view.setImageResource(R.mipmap.app_icon_record_reset);
            });

            mediaPlayer.setOnCompletionListener(mp -> {
                view.setImageResource(R.mipmap.app_icon_record_play);
            });
        }

        try {
            if (oldUrl != null) {
                // The same file toggles between pause and resume, showing the reset icon while
                // playing and the play icon while paused.
                if (oldUrl.equals(url)) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        view.setImageResource(R.mipmap.app_icon_record_play);
                    } else {
                        mediaPlayer.start();
                        view.setImageResource(R.mipmap.app_icon_record_reset);
                    }
                } else {
                    // A different file needs reset before setDataSource, since MediaPlayer accepts
                    // a new source only in the idle state; playback then begins from the prepared
                    // listener.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(url);
                    mediaPlayer.prepareAsync();
                    oldUrl = url;
                    view.setImageResource(R.mipmap.app_icon_record_play);
                }
            } else {
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
                oldUrl = url;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops and releases the player and clears oldUrl, so the next voicePlay takes the first-use
     * branch with a new instance.
     */
    private void clearMediaPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }

            mediaPlayer.release();
        }
        mediaPlayer = null;
        oldUrl = null;
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        // Releases the native player, the timer and the recorder when the view is destroyed so
        // they do not outlive the activity.
        clearMediaPlayer();
        // The recorder is stopped only if a recording is running; isStart is read here before
        // stopTaskTimer clears it.
        if (isStart) {
            RecordManager.getInstance().stop();
        }
        stopTaskTimer();
        // Detaching the listeners keeps the singleton recorder from holding lambdas that reference
        // this activity after it is gone.
        RecordManager.getInstance().setRecordResultListener(null);
        RecordManager.getInstance().setRecordSoundSizeListener(null);
    }
}
