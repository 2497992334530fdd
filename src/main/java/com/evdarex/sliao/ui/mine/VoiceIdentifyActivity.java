/*
 * Records the user reading aloud a sentence chosen from templates fetched from the server, then
 * hands the recording to the submit screen. Each tap on the record button requests microphone and
 * storage permission, then toggles between doPlay, which starts the recorder and a one-second
 * counter, and doStop, which stops the recorder and resets the UI. When the recorder delivers its
 * file, a take counted at more than six seconds goes to the submit screen with
 * VOICE_IDENTIFY_CODE; a shorter one is deleted and a toast is shown. When the submit screen
 * returns that same code, this screen finishes as well.
 */
package com.evdarex.sliao.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.FileUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.permission.IPermissionApplyManager;
import com.evdarex.centralhub.services.permission.PermissionApplyInfo;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.zlw.main.recorderlib.RecordManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class VoiceIdentifyActivity extends BaseActivity {

    private CustomActionBar mActionbar;
    private TextView mTvVoice;
    private ImageView mIvStartRecord;
    private TextView mIntroductionTV;
    private ImageView mIvChange;
    private TextView mTvRecordTime;
    /**
     * One recorder instance; initRecord sets its result listener once, and it is called for
     * stopped recordings.
     */
    final RecordManager recordManager = RecordManager.getInstance();
    //录制时间
    private int timeStr =0;
    private CountDownTimer mTaskTimer;
    private boolean isStart;
    private String path;
    private List<String> voiceIdentifyTemplatesList;
    /**
     * Index of the next template to show; after the last template it wraps back to 0.
     */
    private int templatesPosition = 0;
    /**
     * Set on back press, so a take whose result arrives after that is neither sent on nor deleted.
     */
    private boolean goBack;
    /**
     * Used both as the request code for the submit screen and as the result code that screen
     * returns on success.
     */
    public static final int VOICE_IDENTIFY_CODE = 1000;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_voice_identify;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        mTvVoice = findViewById(R.id.tv_voice);
        mIvStartRecord = findViewById(R.id.iv_start_record);
        mIntroductionTV = findViewById(R.id.tv_introduction);
        mIvChange = findViewById(R.id.iv_change);
        mTvRecordTime = findViewById(R.id.tv_record_time);

        mActionbar.setLeftStyle(getString(R.string.app_voice_identify_title));
        mActionbar.setBackClickListener(v -> onBackPressed());

        initRecord();

        getVoiceIdentifyTemplates();

        // Shows the template at the index, then advances the index. Example with three templates:
        // the first load shows index 0, and later taps show 1, 2, 0, 1.
        mIvChange.setOnClickListener((ThrottleClickListener) v -> {
            List<String> templatesList = voiceIdentifyTemplatesList;
            if(templatesList != null && templatesList.size() > 0){
                mTvVoice.setText(templatesList.get(templatesPosition));
                if(templatesPosition == templatesList.size() - 1){
                    templatesPosition = 0;
                }else {
                    templatesPosition++;
                }
            }
        });

        mIvStartRecord.setOnClickListener((ThrottleClickListener) v -> CentralHub.getService(IPermissionApplyManager.class)
                .requestPermission(
                        new PermissionApplyInfo("MICROPHONE", true),
                        new PermissionApplyInfo("STORAGE", true)
                )
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(VoiceIdentifyActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(granted -> {
                    // isStart is true while a take is in progress, so the same button stops a
                    // running take and otherwise starts a new one.
                    if(isStart){
                        doStop();
                    }else {
                        doPlay();
                    }
                },CentralHub.getService(IToast.class)::toastThrowable));
    }

    private void getVoiceIdentifyTemplates() {
        VoiceRepository.getInstance().getVoiceIdentifyTemplates()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(VoiceIdentifyActivity.this)))
                .subscribe(voiceIdentifyTemplates -> {
                    voiceIdentifyTemplatesList = Arrays.asList(voiceIdentifyTemplates.getTemplates());
                    if(voiceIdentifyTemplatesList.size() > 0){
                        // Shuffling gives a fresh random order on each load. The first template is
                        // shown at once and the index advances in the same way as in the change
                        // button.
                        Collections.shuffle(voiceIdentifyTemplatesList);
                        mTvVoice.setText(voiceIdentifyTemplatesList.get(templatesPosition));
                        if(templatesPosition == voiceIdentifyTemplatesList.size() - 1){
                            templatesPosition = 0;
                        }else {
                            templatesPosition++;
                        }
                    }
                },CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void initRecord() {
        recordManager.setRecordResultListener(file -> {
            path = file.getAbsolutePath();
            if(!goBack){
                // A take must be counted at more than six ticks: one stopped at 6s is rejected,
                // while one stopped at 7s goes on.
                if(timeStr>6){
                    RouterImpl.getInstance().toVoiceSubmit(this,path,timeStr, VOICE_IDENTIFY_CODE);
                }else {
                    FileUtils.delete(path);
                    CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_voice_identify_record_time_too_short));
                }
            }
        });
    }

   @Override
   protected void onStop() {
       super.onStop();
       // Leaving the screen stops the recorder and cancels the timer, so neither keeps running in
       // the background.
       doStop();
       stopTaskTimer();
   }

    private void doStop() {
        mIvStartRecord.setImageResource(R.mipmap.app_icon_record);
        mTvRecordTime.setVisibility(View.GONE);
        recordManager.stop();
        mIntroductionTV.setText(R.string.app_edit_info_start);
        isStart = false;
    }

    private void doPlay() {
        mIntroductionTV.setText(R.string.app_edit_info_please_input_voice_limit);
        mTvRecordTime.setVisibility(View.VISIBLE);
        mIvStartRecord.setImageResource(R.mipmap.app_icon_record_stop);
        recordManager.start();
        isStart = true;
        startTaskTimer();
    }

    //开始计时任务
    private void startTaskTimer() {
        // Cancels any earlier timer before a new one is made, so two timers never add to timeStr
        // together.
        stopTaskTimer();
        timeStr = 0;
        // Runs for 180000 ms, which is three minutes, ticking once a second; when it runs out,
        // onFinish stops the take, which caps its length.
        mTaskTimer = new CountDownTimer(1000*60*3, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeStr++;
                mTvRecordTime.setText(I18nUtil.formatString("%ss",timeStr));
            }
            @Override
            public void onFinish() {
                doStop();
            }
        }.start();
    }
    //停止计时任务
    private void stopTaskTimer() {
        if (mTaskTimer != null) {
            mTaskTimer.cancel();
            mTaskTimer = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The recorder's result listener reads this flag.
        goBack = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes only when the submit screen reports success with the shared code; a re-record
        // comes back without that result, so this screen stays open for another take.
        if(requestCode == VOICE_IDENTIFY_CODE && resultCode == VOICE_IDENTIFY_CODE){
            finish();
        }
    }
}
