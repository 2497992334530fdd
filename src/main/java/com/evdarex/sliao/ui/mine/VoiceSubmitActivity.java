/*
 * Plays back a recorded voice file and lets the user either discard it or upload it. The path and
 * duration arrive in extras built by createBundle and are saved again for recreation. A single
 * MediaPlayer is prepared when the views are created, and each play tap starts it from the
 * beginning. One throttled click handler dispatches on view id. Re-record deletes the file and
 * finishes. A successful upload sets VoiceIdentifyActivity.VOICE_IDENTIFY_CODE as the result,
 * which makes the recording screen finish too.
 */
package com.evdarex.sliao.ui.mine;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.FileUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.upload.UploadInfoBean;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;

public class VoiceSubmitActivity extends BaseActivity implements ThrottleClickListener {
    private static final String NAME = VoiceSubmitActivity.class.getName();
    /**
     * The keys are built from this class's name, so they belong to this screen's extras only.
     */
    private static final String EXT_PATH = NAME + ".path";
    private static final String EXT_DURATION = NAME + ".duration";
    private CustomActionBar mActionbar;
    private LinearLayout mLlReRecord;
    private LinearLayout mLlRecordPlay;
    private LinearLayout mLlRecordSubmit;
    private ImageView mIvRecordPlay;
    private String mp3Path;
    private long duration;
    private MediaPlayer mediaPlayer;

    /**
     * Builds the extras this screen expects; initBeforeView reads the same keys and
     * onSaveInstanceState writes them.
     */
    public static Bundle createBundle(String mp3Path,long duration) {
        Bundle data = new Bundle();
        data.putString(EXT_PATH, mp3Path);
        data.putLong(EXT_DURATION, duration);
        return data;
    }
    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // On first launch there is no saved state, so the values come from the launching intent's
        // extras; after recreation, the saved bundle holds them.
        if (savedInstanceState == null)
            savedInstanceState = getIntent().getExtras();
        mp3Path = savedInstanceState.getString(EXT_PATH);
        duration = savedInstanceState.getLong(EXT_DURATION);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXT_PATH, mp3Path);
        outState.putLong(EXT_DURATION, duration);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_voice_submit;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        mActionbar.setStyle(getString(R.string.app_voice_identify_title));
        mLlReRecord = findViewById(R.id.ll_re_record);
        mLlRecordPlay = findViewById(R.id.ll_record_play);
        mLlRecordSubmit = findViewById(R.id.ll_record_submit);
        mIvRecordPlay = findViewById(R.id.iv_record_play);
        mLlReRecord.setOnClickListener(this);
        mLlRecordPlay.setOnClickListener(this);
        mLlRecordSubmit.setOnClickListener(this);

        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(mp3Path);
            // prepareAsync returns at once, and preparation finishes in the background.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returning false from the error listener makes MediaPlayer call the completion listener,
        // which resets the play icon.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> false);
        mediaPlayer.setOnCompletionListener(mp -> mIvRecordPlay.setImageResource(R.mipmap.app_icon_record_play));
    }

    @Override
    public void onThrottleClick(@NotNull View v) {
        int viewId = v.getId();
        if (viewId == R.id.ll_re_record) {
            // Returns to the recording screen without a result, so that screen stays open for a
            // new take.
            FileUtils.delete(mp3Path);
            finish();
        } else if (viewId == R.id.ll_record_play) {
            if (mediaPlayer.isPlaying()){
                mediaPlayer.pause();
                mIvRecordPlay.setImageResource(R.mipmap.app_icon_record_play);
            }else {
                // Seeking to 0 makes every play start from the beginning instead of resuming after
                // a pause.
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
                mIvRecordPlay.setImageResource(R.mipmap.app_icon_record_reset);
            }
        } else if (viewId == R.id.ll_record_submit) {
            voiceIdentify();
        }
    }

    private void voiceIdentify() {
        VoiceRepository.getInstance()
                .voiceIdentify(new UploadInfoBean(this.mp3Path),this.duration)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(VoiceSubmitActivity.this)))
                .subscribe(res -> {
                    // VoiceIdentifyActivity checks for this result code in onActivityResult and
                    // finishes itself when it sees it.
                    setResult(VoiceIdentifyActivity.VOICE_IDENTIFY_CODE,new Intent());
                    finish();
                },CentralHub.getService(IToast.class)::toastThrowable);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When the screen is hidden, playback pauses and the icon returns to the play state.
        if (mediaPlayer.isPlaying()){
            mediaPlayer.pause();
            mIvRecordPlay.setImageResource(R.mipmap.app_icon_record_play);
        }
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        // Releases the player's native resources; the player cannot be used after this call.
        mediaPlayer.release();
    }
}
