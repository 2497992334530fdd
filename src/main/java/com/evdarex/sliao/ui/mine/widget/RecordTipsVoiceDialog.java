/*
 * Records a short voice clip and uploads it with a name the user types. Holding the record button
 * asks for microphone and storage permission, and recording starts only if the finger is still
 * down when the grant arrives. Lifting the finger, or the 60-second timer finishing, stops
 * recording. The recorder's result listener stores the file path and swaps the record panel for
 * the submit panel, where the clip can be played back, re-recorded or submitted along with the
 * tick count from the task timer. Recording and playback are both stopped in onStop.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.permission.IPermissionApplyManager;
import com.evdarex.centralhub.services.permission.PermissionApplyInfo;
import com.evdarex.centralhub.services.upload.UploadInfoBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ImageUtil;
import com.blankj.utilcode.util.SizeUtils;
import com.zlw.main.recorderlib.RecordManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.IOException;
import java.util.Objects;

public class RecordTipsVoiceDialog extends DialogFragment {

    private EditText inputNameET;
    private LinearLayout recordVoiceLL;
    private ImageView startRecordIV;

    private LinearLayout submitVoiceLL;
    private LinearLayout reRecordLL;
    private LinearLayout recordPlayLL;
    private ImageView recordPlayIV;
    private LinearLayout recordSubmitLL;

    /**
     * Created on the first playback and released in clearMediaPlayer; oldUrl and oldView tell
     * voicePlay which clip is already loaded and which view shows its icon.
     */
    private MediaPlayer mediaPlayer;
    private String oldUrl;
    private View oldView;

    /**
     * Absolute path of the last finished recording; null until RecordManager reports a file.
     */
    private String path;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; the permission result reads it to
     * decide whether to start recording.
     */
    private boolean pressing;
    private CountDownTimer mTaskTimer;
    /**
     * Ticks counted by the task timer, about one per second of recording, and sent along with the
     * upload.
     */
    private long timeStr;

    public static RecordTipsVoiceDialog newInstance() {
        return new RecordTipsVoiceDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.app_dialog_record_tips_voice, null);
        initView(view);
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    private void initView(View view) {
        inputNameET = view.findViewById(R.id.et_input_name);
        recordVoiceLL = view.findViewById(R.id.ll_record_voice);
        startRecordIV = view.findViewById(R.id.iv_start_record);

        submitVoiceLL = view.findViewById(R.id.ll_submit_voice);
        reRecordLL = view.findViewById(R.id.ll_re_record);
        recordPlayLL = view.findViewById(R.id.ll_record_play);
        recordSubmitLL = view.findViewById(R.id.ll_record_submit);
        recordPlayIV = view.findViewById(R.id.iv_record_play);

        initRecord();

        // Returning false leaves the long press unconsumed; recording itself is started from the
        // permission result, not here.
        startRecordIV.setOnLongClickListener(v -> {
            reqPermissonUtile();
            return false;
        });

        // Goes back to the record panel; path keeps the old clip until the recorder reports a new
        // file.
        reRecordLL.setOnClickListener(v -> {
            recordVoiceLL.setVisibility(View.VISIBLE);
            submitVoiceLL.setVisibility(View.GONE);
        });
        recordPlayLL.setOnClickListener(v -> {
            if (path != null) {
                voicePlay(path, recordPlayIV);
            }
        });
        // Submitting needs both a recording and a non-empty name; each missing part shows its own
        // toast and stops here.
        recordSubmitLL.setOnClickListener(v -> {
            if (path == null) {
                CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_room_dialog_more_operation_tips_voice_no));
                return;
            }
            if (TextUtils.isEmpty(inputNameET.getText().toString())) {
                CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_room_dialog_more_operation_tips_voice_no_name));
                return;
            }

            submitTipsTime(path, inputNameET.getText().toString().trim());
        });
        // ACTION_UP or ACTION_CANCEL can arrive before permission is granted; the press is then
        // cleared so that startRecord does not run after it.
        startRecordIV.setOnTouchListener(this::onTouch);
    }


    private boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            pressing = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            pressing = false;
            stopRecord();
        }
        // Returning false lets the view go on handling the events, which its long-click listener
        // needs.
        return false;
    }

    private void reqPermissonUtile() {
        // The request is disposed at ON_DESTROY, so a grant that arrives after that is dropped;
        // errors are shown as a toast.
        CentralHub.getService(IPermissionApplyManager.class)
                .requestPermission(
                        new PermissionApplyInfo(
                                "MICROPHONE",
                                true),
                        new PermissionApplyInfo(
                                "STORAGE",
                                true))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(b -> {
                            // The grant arrives asynchronously, so a press released while the
                            // permission prompt is open records nothing.
                            if (pressing) {
                                startRecord();
                            }
                        },
                        CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void initRecord() {
        // Each finished recording stores its absolute path and switches from the record panel to
        // the submit panel.
        RecordManager.getInstance().setRecordResultListener(fileResult -> {
            path = fileResult.getAbsolutePath();
            recordVoiceLL.setVisibility(View.GONE);
            submitVoiceLL.setVisibility(View.VISIBLE);
        });
    }

    private void startRecord() {
        // The button shows the stop image while recording; stopRecord puts the record image back.
        ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_icon_record_stop, startRecordIV, null);
        RecordManager.getInstance().start();
        startTaskTimer();
    }

    private void stopRecord() {
        RecordManager.getInstance().stop();
        ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_icon_record, startRecordIV, null);
        stopTaskTimer();
    }

    /**
     * 启动任务计时器
     */
    private void startTaskTimer() {
        // Any running timer is cancelled first, so only one timer counts at a time and timeStr
        // restarts from zero.
        stopTaskTimer();
        timeStr = 0;
        // 60000 ms with a 1000 ms interval: onTick raises timeStr about once a second, and
        // onFinish stops the recording at the 60-second limit.
        mTaskTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                timeStr++;
            }

            @Override
            public void onFinish() {
                stopRecord();
            }
        };
        mTaskTimer.start();
    }

    /**
     * 停止任务计时器
     */
    private void stopTaskTimer() {
        // Clearing the field makes repeated calls do nothing, as when stopRecord runs from both a
        // touch release and onStop.
        if (mTaskTimer != null) {
            mTaskTimer.cancel();
            mTaskTimer = null;
        }
    }


    private void voicePlay(String url, View view) {
        // The listeners are bound to the view passed on this first call. They start playback once
        // the asynchronous preparation finishes, and put the play icon back when the clip
        // completes.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    // Returning false makes MediaPlayer call the completion listener after an
                    // error, which restores the play icon.
                    return false;
                }
            });
            mediaPlayer.setOnPreparedListener(mediaPlayer -> {
                mediaPlayer.start();
                view.setBackgroundResource(R.mipmap.app_icon_record_reset);

            });
            mediaPlayer.setOnCompletionListener(mediaPlayer -> {
                view.setBackgroundResource(R.mipmap.app_icon_record_play);
            });
        }
        try {
            if (oldUrl != null) {
                // Same clip: toggles between pause and resume without preparing it again.
                if (oldUrl.equals(url)) {//点击同一个
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        oldView.setBackgroundResource(R.mipmap.app_icon_record_play);
                    } else {
                        mediaPlayer.start();
                        oldView.setBackgroundResource(R.mipmap.app_icon_record_reset);

                    }
                } else {//点击另一个
                    // Different clip: reset returns the player to idle so a new data source can be
                    // set. The old view gets its play icon back before oldView moves to the new
                    // view.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(url);
                    mediaPlayer.prepareAsync();
                    oldUrl = url;
                    oldView.setBackgroundResource(R.mipmap.app_icon_record_play);
                    oldView = view;
                }
            } else {//第一次播放
                // First play: preparation is asynchronous, and the prepared listener starts
                // playback.
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
                oldUrl = url;
                oldView = view;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void clearMediaPlayer() {
        if (mediaPlayer != null) {
            // stop is called only while playing, but release runs in any state. Clearing oldUrl
            // and oldView makes the next voicePlay call take the first-play branch with a new
            // player.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
        mediaPlayer = null;
        oldUrl = null;
        oldView = null;
    }

    private void submitTipsTime(String path, String tone) {
        // Sends the file path, the trimmed name and timeStr. On success the dialog closes; on
        // error a toast shows the throwable and the dialog stays open.
        SelfRepository.getInstance()
                .uploadTone(new UploadInfoBean(path, tone), timeStr)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe((b) -> {
                    dismiss();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is 300 dp wide, wraps its content and dims the screen behind by 0.3; its
        // transparent background leaves only the inflated layout's own background visible.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(com.dalratro.live.R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams windowManager = window.getAttributes();
        if (windowManager != null) {
            windowManager.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            windowManager.width = SizeUtils.dp2px(300);
            windowManager.dimAmount = 0.3f;
            window.setAttributes(windowManager);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen stops recording and the timer and frees the player; the next playback
        // creates a new player.
        stopRecord();
        clearMediaPlayer();
    }

}
