/*
 * Shows and edits the signed-in user's own profile: portrait, base fields, voice recording,
 * personality video, extended attributes and tags, plus hint labels for unfinished profile tasks.
 * Each resume (unless skipped once) runs getUserInfo, which fetches the user, extended info and
 * video state in parallel and hands them to initUserBaseInfo to fill the views. Row clicks go
 * through onThrottleClick to other screens, pickers or the shared radio-list dialog, whose result
 * comes back through commonRadioListDialogListener. Voice playback is driven by voicePlay together
 * with a CountDownTimer that advances the seek bar. Leaving the screen sends back a "userEdit"
 * flag and may first show a task reminder dialog.
 */
package com.evdarex.sliao.ui.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.github.florent37.shapeofview.shapes.CircleView;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.pictureselector.IPictureSelectorRegister;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.event.MoLiaoUserInfoTasksChangedEvent;
import com.evdarex.datacenter.http.modules.base.user.voice.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.video.beans.MyBean;
import com.evdarex.datacenter.manager.task.MoLiaoUserInfoTaskInfoBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.UploadInfoImageBean;
import com.evdarex.datacenter.repository.beans.UserAttributesInfoBean;
import com.evdarex.datacenter.repository.beans.UserTagBean;
import com.evdarex.datacenter.utils.UserExtendInfoUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.home.bean.PickerProvinceCityBean;
import com.evdarex.sliao.ui.user.util.FlowLayoutManager;
import com.evdarex.sliao.ui.user.util.SpaceItemDecoration;
import com.evdarex.sliao.ui.widget.ChildClickableLinearLayout;
import com.evdarex.sliao.ui.widget.CommonRadioListDialog;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.CommonWhiteDialogFragment;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.ui.widget.GenderPopupWindow;
import com.evdarex.sliao.util.LocalMediaUtil;
import com.evdarex.sliao.util.TimeUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.blankj.utilcode.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditInformationActivity extends BaseActivity implements ThrottleClickListener, CommonRadioListDialog.CommonRadioListDialogListener, CommonWhiteDialogFragment.CommonWhiteDialogFragmentListener {

    /**
     * Tag for the attribute radio-list dialog, looked up before showing so that only one instance
     * is added at a time.
     */
    private static final String FRAGMENT_TAG_BASE_INFO = "user_base_info";

    /**
     * Tag for the unfinished-task reminder dialog, used the same way as the base-info tag.
     */
    private static final String FRAGMENT_TAG_RED_TASK = "user_red_task";

    private CustomActionBar mActionbar;
    private ImageView mIvPortrait;
    private TextView mTvNickname;
    private TextView mTvGender;
    private TextView mTvBirthday;
    private TextView mTvSignature;
    private LinearLayout mLlNickname, mLlBirthday, mLlSignature;
    private ConstraintLayout personalityVideoCL;
    private TextView videoTipTV;
    private CircleView videoCoverCCV;
    private ImageView videoCoverIV;

    private ConstraintLayout voiceIdentifyCL;
    private SeekBar mProgressSB;
    private TextView mTvVoiceIdentify;
    private ImageView mIvEdPlay, mResetRecordIV;
    private View mVoiceGP, mVoiceEmptyGP;

    private LinearLayout mLlHometown, mLlOccupation, mLlHeight, mLlWeight, mLlBody, mLlCharmPart, mLlYearIncome;
    private TextView mTVHometown, mTvRegion, mTVOccupation, mTVHeight, mTVWeight, mTVBody, mTVMyBody, mTVCharmPart, mTVYearIncome;
    private LinearLayout mLlEducation, mLlEmotionState, mLlHeartBeatType, mLlLiveSituation;
    private ChildClickableLinearLayout mLlPersonalitySign;
    private RecyclerView mRVPersonalitySign;
    private TextView mTVEducation, mTVEmotionState, mTVHeartBeatType, mTVpersonalitySign, mTVLiveSituation;
    private LinearLayout mLlTrialMarriage, mLlAcceptAppointment, mLlHaveResidence, mLlHaveCar, mLlHaveDrink, mLlHaveSmoking;
    private TextView mTVTrialMarriage, mTVAcceptAppointment, mTVHaveResidence, mTVHaveCar, mTVHaveDrink, mTVHaveSmoking;


    /**
     * Hint labels, one per task type; updateTask shows or hides them, and returnFinish reads their
     * visibility to decide whether to leave at once.
     */
    private TextView mTVVoiceTask, mTVMonologueTask, mTVBaseTask, mTVMoreInfoTask, mUserAvatarTaskTV, mUserPersonalityTaskTV, mTVVideoTask;

    /**
     * Set to true by any path that opens an editor or saves a change; sent back as the "userEdit"
     * result extra when the screen closes.
     */
    private boolean isEditInformation = false;

    private BaseQuickAdapter<UserTagBean, BaseViewHolder> personalitySignAdapter;

    /**
     * Last user fetched from the server; the video click reads its real-person status.
     */
    private TUser tUser;
    /**
     * Video state is stored only for gender 0; while it is null, the video row click does nothing.
     */
    private MyBean myBean;

    /**
     * Hometown picker, built on the first click and then reused, so the province and city lists
     * are loaded only once.
     */
    private OptionsPickerView<PickerProvinceCityBean> pvOptions;
    private String
            province,//省
            city;//市
    /**
     * Countdown that moves the voice seek bar forward; at most one exists, because startTaskTimer
     * always cancels the previous one first.
     */
    private CountDownTimer mTaskTimer;//任务定时器
    /**
     * Null until the voice info request succeeds; the play click does nothing while it is null.
     */
    private InfoBean.UserBean voiceIdentifyInfoBean;//声音识别bean
    /**
     * Created lazily by the first voicePlay call and released in onDestroyView or in its error
     * listener.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Describes what the user asked for, not the player's real state: it may be true before
     * preparation finishes, and the prepared listener then starts playback.
     */
    private boolean isPlaying;//播放开关
    private boolean isPrepared;//多媒体是否prepared
    /**
     * Set just before the avatar picker opens, so that the resume on return from the picker skips
     * one profile refetch.
     */
    private boolean ignoreNextResumeRefresh = false;


    private CommonWhiteDialog dialog;


    /**
     * Registers this activity with the picture selector service before the views are built; the
     * portrait click later gets the selector through obtain(this).
     */
    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        IPictureSelectorRegister pictureSelectorRegister = CentralHub.getService(IPictureSelectorRegister.class);
        pictureSelectorRegister.register(this);
    }

    /**
     * Binds every view, attaches this activity as the throttled click listener for the editable
     * rows, sets up the tag list, shows the cached task list, and subscribes to task-change
     * events.
     */
    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        mIvPortrait = findViewById(R.id.iv_portrait);
        mTvNickname = findViewById(R.id.tv_nickname);
        mTvGender = findViewById(R.id.tv_gender);
        mTvBirthday = findViewById(R.id.tv_birthday);
        mTvSignature = findViewById(R.id.tv_inner_monologue);
        mLlNickname = findViewById(R.id.ll_nickname);
        mLlBirthday = findViewById(R.id.ll_birthday);
        mLlSignature = findViewById(R.id.ll_inner_monologue);

        personalityVideoCL = findViewById(R.id.cl_personality_video);
        videoTipTV = findViewById(R.id.tv_video_tip);
        videoCoverCCV = findViewById(R.id.ccv_video_cover);
        videoCoverIV = findViewById(R.id.iv_video_cover);

        voiceIdentifyCL = findViewById(R.id.cl_voice_identify);
        mProgressSB = findViewById(R.id.sb_progress);
        mTvVoiceIdentify = findViewById(R.id.tv_voice_identify);
        mIvEdPlay = findViewById(R.id.iv_ed_play);
        mResetRecordIV = findViewById(R.id.iv_reset_record);
        mVoiceGP = findViewById(R.id.gp_voice);
        mVoiceEmptyGP = findViewById(R.id.gp_voice_empty);

        mLlHometown = findViewById(R.id.ll_hometown);
        mTVHometown = findViewById(R.id.tv_hometown);
        mTvRegion = findViewById(R.id.tv_region);
        mLlOccupation = findViewById(R.id.ll_occupation);
        mTVOccupation = findViewById(R.id.tv_occupation);
        mLlHeight = findViewById(R.id.ll_height);
        mTVHeight = findViewById(R.id.tv_height);
        mLlWeight = findViewById(R.id.ll_weight);
        mTVWeight = findViewById(R.id.tv_weight);
        mLlBody = findViewById(R.id.ll_body);
        mTVBody = findViewById(R.id.tv_body);
        mTVMyBody = findViewById(R.id.tv_my_body);
        mLlCharmPart = findViewById(R.id.ll_charm_part);
        mTVCharmPart = findViewById(R.id.tv_charm_part);
        mLlYearIncome = findViewById(R.id.ll_year_income);
        mTVYearIncome = findViewById(R.id.tv_year_income);
        mLlEducation = findViewById(R.id.ll_education);
        mTVEducation = findViewById(R.id.tv_education);
        mLlEmotionState = findViewById(R.id.ll_emotion_state);
        mTVEmotionState = findViewById(R.id.tv_emotion_state);
        mLlHeartBeatType = findViewById(R.id.ll_heart_beat_type);
        mTVHeartBeatType = findViewById(R.id.tv_heart_beat_type);
        mLlPersonalitySign = findViewById(R.id.ll_personality_sign);
        mRVPersonalitySign = findViewById(R.id.rv_personality_sign);
        mTVpersonalitySign = findViewById(R.id.tv_personality_sign);
        mLlLiveSituation = findViewById(R.id.ll_live_situation);
        mTVLiveSituation = findViewById(R.id.tv_live_situation);
        mLlTrialMarriage = findViewById(R.id.ll_trial_marriage);
        mTVTrialMarriage = findViewById(R.id.tv_trial_marriage);
        mLlAcceptAppointment = findViewById(R.id.ll_accept_appointment);
        mTVAcceptAppointment = findViewById(R.id.tv_accept_appointment);
        mLlHaveResidence = findViewById(R.id.ll_have_residence);
        mTVHaveResidence = findViewById(R.id.tv_have_residence);
        mLlHaveCar = findViewById(R.id.ll_have_car);
        mTVHaveCar = findViewById(R.id.tv_have_car);
        mLlHaveDrink = findViewById(R.id.ll_have_drink);
        mTVHaveDrink = findViewById(R.id.tv_have_drink);
        mLlHaveSmoking = findViewById(R.id.ll_have_smoking);
        mTVHaveSmoking = findViewById(R.id.tv_have_smoking);
        //人物小技巧
        mTVVoiceTask = findViewById(R.id.tv_voice_task);
        mTVVideoTask = findViewById(R.id.tv_video_task);
        mTVMonologueTask = findViewById(R.id.tv_monologue_task);
        mTVBaseTask = findViewById(R.id.tv_base_task);
        mTVMoreInfoTask = findViewById(R.id.tv_more_info_task);
        mUserPersonalityTaskTV = findViewById(R.id.tv_user_personality_task);
        mUserAvatarTaskTV = findViewById(R.id.tv_user_avatar_task);

        mIvPortrait.setOnClickListener(this);
        mLlNickname.setOnClickListener(this);
        mLlBirthday.setOnClickListener(this);
        mLlSignature.setOnClickListener(this);
        mResetRecordIV.setOnClickListener(this);
        mIvEdPlay.setOnClickListener(this);
        mLlHometown.setOnClickListener(this);
        mLlOccupation.setOnClickListener(this);
        mLlHeight.setOnClickListener(this);
        mLlWeight.setOnClickListener(this);
        mLlBody.setOnClickListener(this);
        mLlCharmPart.setOnClickListener(this);
        mLlYearIncome.setOnClickListener(this);
        mLlEducation.setOnClickListener(this);
        mLlEmotionState.setOnClickListener(this);
        mLlHeartBeatType.setOnClickListener(this);
        mLlPersonalitySign.setOnClickListener(this);
        mLlLiveSituation.setOnClickListener(this);
        mLlTrialMarriage.setOnClickListener(this);
        mLlAcceptAppointment.setOnClickListener(this);
        mLlHaveResidence.setOnClickListener(this);
        mLlHaveCar.setOnClickListener(this);
        mLlHaveDrink.setOnClickListener(this);
        mLlHaveSmoking.setOnClickListener(this);
        personalityVideoCL.setOnClickListener(this);
        voiceIdentifyCL.setOnClickListener(this);

        //actionbar
        mActionbar.setStyle(getString(R.string.app_mine_edit_info_title));
        // The action bar back button does the same as onBackPressed: it returns the edit flag and
        // then goes through returnFinish.
        mActionbar.setBackClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("userEdit", isEditInformation);
            setResult(RESULT_OK, intent);
            returnFinish();
        });

        // Child clicks are turned off so that a tap anywhere on the tag row, including inside the
        // list, reaches the row's own click handler.
        mLlPersonalitySign.setChildClickable(false);
        // Draws each personality tag as text inside a rounded outline (1dp stroke, 25dp radius)
        // using the tag's own color for both stroke and text; a tag without a color keeps the item
        // layout's default look.
        personalitySignAdapter = new BaseQuickAdapter<UserTagBean, BaseViewHolder>(R.layout.app_item_user_edit_sign_txt) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, UserTagBean userSign) {
                TextView mTv = baseViewHolder.getView(R.id.tv_user_sign);
                mTv.setText(userSign.getName());
                if (userSign.getColor() != null) {
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setStroke(SizeUtils.dp2px(1), Color.parseColor(userSign.getColor()));
                    drawable.setCornerRadius(SizeUtils.dp2px(25f));
                    mTv.setBackground(drawable);
                    mTv.setTextColor(Color.parseColor(userSign.getColor()));
                }
            }
        };

        // A flow layout wraps tags onto new lines, and the item decoration adds 8dp between them.
        mRVPersonalitySign.setLayoutManager(new FlowLayoutManager());
        mRVPersonalitySign.addItemDecoration(new SpaceItemDecoration(SizeUtils.dp2px(8)));
        mRVPersonalitySign.setAdapter(personalitySignAdapter);

        // Fills the task hints from the repository's cached list right away, before any event
        // comes in.
        List<MoLiaoUserInfoTaskInfoBean> list = MoLiaoRepository.getInstance().getUserInfoTaskList();
        updateTask(list);

        // Must stay paired with the unregister in onDestroyView, or the event bus keeps delivering
        // task events to a destroyed activity.
        MoLiaoRepository.getInstance().getEventBus().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_edit_information;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    /**
     * Frees the media player, cancels the progress timer and leaves the event bus, in that order,
     * when the view is torn down.
     */
    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        stopTaskTimer();

        MoLiaoRepository.getInstance().getEventBus().unregister(this);
    }

    /**
     * Each resume reloads the profile from the server, so changes made on editor screens show up
     * on return; the ignore flag lets one resume go by without a reload.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (ignoreNextResumeRefresh) {
            ignoreNextResumeRefresh = false;
            return;
        }
        getUserInfo();
    }

    /**
     * Returns the edit flag as the result, then leaves through returnFinish, which may show the
     * task dialog and stay.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("userEdit", isEditInformation);
        setResult(RESULT_OK, intent);
        returnFinish();
    }

    /**
     * Calling voicePlay while playing toggles it into pause, so audio does not keep playing after
     * the screen is hidden.
     */
    @Override
    protected void onStop() {
        super.onStop();
        //播放时保存时关闭语音
        if (isPlaying) {
            voicePlay();
        }
    }

    /**
     * Handles every registered row click by view id; most branches open an editor or a dialog and
     * mark isEditInformation.
     */
    @Override
    public void onThrottleClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_portrait) {
            // Without this flag, the resume that follows the picker would refetch the profile and
            // load the server portrait over the local preview.
            ignoreNextResumeRefresh = true;
            CentralHub.getService(ILoading.class).showLoading();
            // Avatar flow: pick an image, show it locally at once, then upload it. The picker
            // chain is disposed at ON_DESTROY; the loading indicator is hidden in doFinally
            // whether the chain ends in success, error or empty.
            CentralHub.getService(IPictureSelectorRegister.class).obtain(this)
                    .selectForAvatar()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(uri -> {
                        // An empty Optional means nothing was picked, so neither the view nor the
                        // server is changed.
                        if (!uri.isPresent()) {
                            return;
                        }
                        UploadInfoImageBean uploadInfoImageBean = LocalMediaUtil.createUploadInfoImage(uri.get());
                        ImageUtil.getInstance().loadImageLocal(this, uploadInfoImageBean.getLocalPath(), mIvPortrait, null);

                        // Upload success is ignored because the preview is already showing;
                        // failures are only toasted, so the preview stays even if the upload
                        // fails.
                        SelfRepository.getInstance().modifySelfPortrait(uploadInfoImageBean)
                                .observeOn(AndroidSchedulers.mainThread())
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                                .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
                    }, CentralHub.getService(IToast.class)::toastThrowable);
        } else if (id == R.id.iv_reset_record) {
            //重置录制
            RouterImpl.getInstance().toVoiceIdentify(this);
            // Reset always opens the recorder, even when a recording already exists.
            isEditInformation = true;
        } else if (id == R.id.cl_voice_identify) {
            //跳转录制
            if (voiceIdentifyInfoBean == null || TextUtils.isEmpty(voiceIdentifyInfoBean.getUrl())) {
                RouterImpl.getInstance().toVoiceIdentify(this);
                isEditInformation = true;
            }
        } else if (id == R.id.iv_ed_play) {
            // Playback needs the voice info for the URL and duration; a tap before that request
            // returns is ignored.
            if (voiceIdentifyInfoBean == null) {
                return;
            }
            voicePlay();
        } else if (id == R.id.ll_nickname) {
            // Editor type 0 is the nickname editor, opened with the current label text.
            RouterImpl.getInstance().toModifyCommonActivity(this, 0, getString(R.string.app_mine_modify_nickname_title), mTvNickname.getText().toString());
            isEditInformation = true;
        } else if (id == R.id.ll_gender) {
            // The popup passes 1 for the male item and 0 for the female item to modifyGender, the
            // same values initUserBaseInfo uses to pick the gender label.
            GenderPopupWindow genderPopupWindow = new GenderPopupWindow(this);
            genderPopupWindow.setOnItemClickListener(v1 -> {
                int itemId = v1.getId();
                if (itemId == R.id.ll_male) {
                    modifyGender(1);
                    genderPopupWindow.dismiss();
                } else if (itemId == R.id.ll_female) {
                    modifyGender(0);
                    genderPopupWindow.dismiss();
                } else if (itemId == R.id.ll_cancel) {
                    genderPopupWindow.dismiss();
                }
            });
            genderPopupWindow.showPopupWindow();
            isEditInformation = true;
        } else if (id == R.id.ll_birthday) {
            // Dates are capped at today by the range end; the chosen date goes to modifyBirthday
            // as epoch milliseconds.
            TimePickerView datePicker = new TimePickerBuilder(this, (date, v1) -> modifyBirthday(TimeUtils.date2Millis(date))).setRangDate(null, Calendar.getInstance()).build();
            // Starts the picker on the shown birthday, or on a default date string resource when
            // the label is empty.
            datePicker.setDate(TimeUtil.getStringToCalendar(TextUtils.isEmpty(mTvBirthday.getText().toString()) ? getString(R.string.app_login_set_sex_set_your_start_data) : (mTvBirthday.getText().toString())));
            datePicker.show();
            isEditInformation = true;
        } else if (id == R.id.ll_inner_monologue) {
            // Editor type 1 is the signature editor; null is passed instead of empty text when
            // there is no signature.
            RouterImpl.getInstance().toModifyCommonActivity(this, 1, getString(R.string.app_mine_modify_sign_title), !TextUtils.isEmpty(mTvSignature.getText()) ? mTvSignature.getText().toString() : null);
            isEditInformation = true;
        } else if (id == R.id.ll_hometown) {
            // The first tap builds the picker, and initOptionPicker shows it; later taps only show
            // the existing one.
            if (pvOptions == null) {
                initOptionPicker();
            } else {
                pvOptions.show();
            }
        } else if (id == R.id.ll_occupation) {
            // Editor type 2 is the occupation editor, opened with the current occupation or null.
            RouterImpl.getInstance().toModifyCommonActivity(this, 2, getString(R.string.app_mine_modify_occupation_title), !TextUtils.isEmpty(mTVOccupation.getText()) ? mTVOccupation.getText().toString() : null);
            isEditInformation = true;
        } else if (id == R.id.ll_height) {
            // Each attribute row passes its own numeric id plus the current label text;
            // commonRadioListDialogListener uses the same ids to route the result back, for
            // example 14 opens the body list and updates mTVBody.
            showCommonRadioListDialog(0, mTVHeight.getText().toString());
        } else if (id == R.id.ll_weight) {
            showCommonRadioListDialog(1, mTVWeight.getText().toString());
        } else if (id == R.id.ll_body) {
            showCommonRadioListDialog(14, mTVBody.getText().toString());
        } else if (id == R.id.ll_charm_part) {
            showCommonRadioListDialog(2, mTVCharmPart.getText().toString());
        } else if (id == R.id.ll_year_income) {
            showCommonRadioListDialog(3, mTVYearIncome.getText().toString());
        } else if (id == R.id.ll_education) {
            showCommonRadioListDialog(4, mTVEducation.getText().toString());
        } else if (id == R.id.ll_emotion_state) {
            showCommonRadioListDialog(5, mTVEmotionState.getText().toString());
        } else if (id == R.id.ll_heart_beat_type) {
            showCommonRadioListDialog(6, mTVHeartBeatType.getText().toString());
        } else if (id == R.id.ll_personality_sign) {
            // Tags are edited on their own screen; the refetch on resume then shows the new tags.
            RouterImpl.getInstance().toModifyUserSignActivity(this);
            isEditInformation = true;
        } else if (id == R.id.ll_live_situation) {
            showCommonRadioListDialog(7, mTVLiveSituation.getText().toString());
        } else if (id == R.id.ll_trial_marriage) {
            showCommonRadioListDialog(8, mTVTrialMarriage.getText().toString());
        } else if (id == R.id.ll_accept_appointment) {
            showCommonRadioListDialog(9, mTVAcceptAppointment.getText().toString());
        } else if (id == R.id.ll_have_residence) {
            showCommonRadioListDialog(10, mTVHaveResidence.getText().toString());
        } else if (id == R.id.ll_have_car) {
            showCommonRadioListDialog(11, mTVHaveCar.getText().toString());
        } else if (id == R.id.ll_have_drink) {
            showCommonRadioListDialog(12, mTVHaveDrink.getText().toString());
        } else if (id == R.id.ll_have_smoking) {
            showCommonRadioListDialog(13, mTVHaveSmoking.getText().toString());
        } else if (id == R.id.cl_personality_video) {
            // myBean is set only when the user's gender is 0, so for other users this row does
            // nothing.
            if (myBean == null) {
                return;
            }
            // States 0 and 3 lead to upload only for real-person verified users and show the
            // verification dialog otherwise; 1 only shows a toast; 2 opens the upload screen with
            // false instead of true.
            switch (myBean.getState()) {
                case 0:
                case 3:
                    if (tUser.getIsRealPerson()) {
                        RouterImpl.getInstance().toUserUploadVideoActivity(this, true);
                    } else {
                        showRealPersonDialog();
                    }
                    break;
                case 1:
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_mine_edit_info_video_checking_toasty);
                    break;
                case 2:
                    RouterImpl.getInstance().toUserUploadVideoActivity(this, false);
                    break;
            }
        }
    }

    /**
     * 任务展示
     */
    private void updateTask(List<MoLiaoUserInfoTaskInfoBean> toLiaoTasksResultBeans) {
        // Every hint is hidden first, so a type missing from the new list stays hidden instead of
        // keeping its old state.
        mTVVoiceTask.setVisibility(View.GONE);
        mTVMonologueTask.setVisibility(View.GONE);
        mTVBaseTask.setVisibility(View.GONE);
        mTVMoreInfoTask.setVisibility(View.GONE);
        mUserAvatarTaskTV.setVisibility(View.GONE);
        mUserPersonalityTaskTV.setVisibility(View.GONE);
        mTVVideoTask.setVisibility(View.GONE);
        // Each known task type has its own label: it gets the task text and is visible only while
        // the task is not complete. Unknown types are skipped.
        for (MoLiaoUserInfoTaskInfoBean toLiaoTasksResultBean : toLiaoTasksResultBeans) {
            switch (toLiaoTasksResultBean.getType()) {
                case 16:
                    mTVVoiceTask.setText(toLiaoTasksResultBean.getContent());
                    mTVVoiceTask.setVisibility(toLiaoTasksResultBean.isComplete() ? View.GONE : View.VISIBLE);
                    break;
                case 18:
                    mTVMonologueTask.setText(toLiaoTasksResultBean.getContent());
                    mTVMonologueTask.setVisibility(toLiaoTasksResultBean.isComplete() ? View.GONE : View.VISIBLE);
                    break;
                case 19:
                    mTVBaseTask.setText(toLiaoTasksResultBean.getContent());
                    mTVBaseTask.setVisibility(toLiaoTasksResultBean.isComplete() ? View.GONE : View.VISIBLE);
                    break;
                case 20:
                    mTVMoreInfoTask.setText(toLiaoTasksResultBean.getContent());
                    mTVMoreInfoTask.setVisibility(toLiaoTasksResultBean.isComplete() ? View.GONE : View.VISIBLE);
                    break;
                case 30:
                    mUserAvatarTaskTV.setText(toLiaoTasksResultBean.getContent());
                    mUserAvatarTaskTV.setVisibility(toLiaoTasksResultBean.isComplete() ? View.GONE : View.VISIBLE);
                    break;
                case 34:
                    mUserPersonalityTaskTV.setText(toLiaoTasksResultBean.getContent());
                    mUserPersonalityTaskTV.setVisibility(toLiaoTasksResultBean.isComplete() ? View.GONE : View.VISIBLE);
                    break;
                case 36:
                    mTVVideoTask.setText(toLiaoTasksResultBean.getContent());
                    mTVVideoTask.setVisibility(toLiaoTasksResultBean.isComplete() ? View.GONE : View.VISIBLE);
                    break;
                default:
            }
        }
    }

    /**
     * 语音播放
     */
    private void voicePlay() {
        // First call: create the player, point it at the file server URL joined with the recording
        // path, and prepare it asynchronously. The toggle below runs right away, before
        // preparation ends.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            try {
                // requireNonNull throws if no API config is cached locally; only IOException from
                // setDataSource is caught here.
                String voiceUrl = CommonUtil.buildUrl(Objects.requireNonNull(CommonRepository.getInstance().getApiConfigFromLocal()).getFileServerUrl(), voiceIdentifyInfoBean.getUrl());
                mediaPlayer.setDataSource(voiceUrl);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // After an error the player is released and cleared, so the next voicePlay call builds
            // a fresh one.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                mediaPlayer.release();
                mediaPlayer = null;
                isPrepared = false;
                return false;
            });
            // On completion the UI goes back to the start: play icon, seek bar at zero with max
            // equal to the duration, full duration in the label, and no timer.
            mediaPlayer.setOnCompletionListener(mp -> {
                isPlaying = false;
                mIvEdPlay.setImageResource(R.mipmap.app_icon_record_play_sm);
                mProgressSB.setMax((int) voiceIdentifyInfoBean.getDuration());
                mProgressSB.setProgress(0);
                mTvVoiceIdentify.setText(TimeUtil.getGameTime(voiceIdentifyInfoBean.getDuration()));
                stopTaskTimer();

            });
            // If play was asked for before preparation finished, playback starts here, and the
            // timer starts from 0.
            mediaPlayer.setOnPreparedListener(mp -> {
                isPrepared = true;
                if (isPlaying) {
                    mp.start();
                    startTaskTimer(0);
                }
            });
            mediaPlayer.prepareAsync();
        }
        // The toggle flips isPlaying at once. Pause or start is sent to the player only once it is
        // prepared; otherwise the prepared listener handles the start later.
        if (isPlaying) {
            isPlaying = false;
            if (isPrepared) {
                mediaPlayer.pause();
            }
            mIvEdPlay.setImageResource(R.mipmap.app_icon_record_play_sm);
            stopTaskTimer();
        } else {
            isPlaying = true;
            if (isPrepared) {
                mediaPlayer.start();
                // Division by 1.0 forces floating-point math; for example position 3000 with
                // duration 10000 gives 0.3 rather than integer 0.
                startTaskTimer(mediaPlayer.getCurrentPosition() / 1.0 / mediaPlayer.getDuration());
            }
            mIvEdPlay.setImageResource(R.mipmap.app_icon_record_reset_sm);
        }
    }

    /**
     * 开启定时器
     *
     * @param progress 已播放的比例
     */
    private void startTaskTimer(double progress) {
        // Cancels any running timer first, so repeated starts never leave two timers moving the
        // seek bar.
        stopTaskTimer();
        // Only the part not yet played is counted down: progress 0.3 with a duration of 10000
        // gives a 7000 ms timer.
        long millisInFuture = (long) ((1 - progress) * voiceIdentifyInfoBean.getDuration());
        // Each 1-second tick adds 1000 to the seek bar and shows duration minus progress as the
        // remaining time; with duration 10000 and progress 3000 the label shows the time for 7000.
        mTaskTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mProgressSB.setProgress(mProgressSB.getProgress() + 1000);
                mTvVoiceIdentify.setText(TimeUtil.getGameTime(voiceIdentifyInfoBean.getDuration() - mProgressSB.getProgress()));
            }

            @Override
            public void onFinish() {

            }
        };
        mTaskTimer.start();
    }

    /**
     * 关闭定时器
     */
    private void stopTaskTimer() {
        // Safe to call when no timer exists; the field is cleared so a later start sees no old
        // timer.
        if (mTaskTimer != null) {
            mTaskTimer.cancel();
            mTaskTimer = null;
        }
    }

    /**
     * 获取语音地址
     */
    @SuppressLint("CheckResult")
    private void getVoiceIdentifyInfo(TUser tUser) {
        // Asks for the voice info of this one user and uses the first entry of the reply; an empty
        // URL shows the empty-state group instead of the player group.
        VoiceRepository.getInstance().getVoiceIdentifyInfo(Collections.singletonList(tUser.getUserId()))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(infoBean -> {
                    voiceIdentifyInfoBean = Arrays.asList(infoBean.getUsers()).get(0);
                    if (!TextUtils.isEmpty(voiceIdentifyInfoBean.getUrl())) {
                        mTvVoiceIdentify.setText(TimeUtil.getGameTime(voiceIdentifyInfoBean.getDuration()));
                        // The seek bar max is the duration, which matches the 1000-per-tick steps
                        // of the timer.
                        mProgressSB.setMax((int) voiceIdentifyInfoBean.getDuration());
                        mProgressSB.setProgress(0);
                        mVoiceEmptyGP.setVisibility(View.GONE);
                        mVoiceGP.setVisibility(View.VISIBLE);
                    } else {
                        mVoiceEmptyGP.setVisibility(View.VISIBLE);
                        mVoiceGP.setVisibility(View.GONE);
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }


    /**
     * 初始化城市选择picker
     */
    private void initOptionPicker() {
        // The city list is indexed first by province and then by city, matching the province list
        // order, so get(options1).get(option2) picks the city inside the chosen province.
        List<List<PickerProvinceCityBean>> options2Items = PickerProvinceCityBean.getPickerCityData(false);
        List<PickerProvinceCityBean> options1Items = PickerProvinceCityBean.getPickerProvinceData(false);
        pvOptions = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
            province = options1Items.get(options1).getProvinceAndCityName();
            city = options2Items.get(options1).get(option2).getProvinceAndCityName();

            // If the province name contains any of four configured city-name strings, only the
            // province is saved; otherwise "province-city" is saved, for example "A-B".
            if (province.contains(getString(R.string.app_user_home_city_beijing)) || province.contains(getString(R.string.app_user_home_city_shanghai)) || province.contains(getString(R.string.app_user_home_city_chongqing)) || province.contains(getString(R.string.app_user_home_city_tianjin))) {
                modifyUserData(province);
            } else {
                modifyUserData(province + "-" + city);
            }

        }).setContentTextSize(20)
                .setSelectOptions(0, 1)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setOutSideColor(Color.TRANSPARENT).build();
        pvOptions.setPicker(options1Items, options2Items);
        pvOptions.show();
    }

    /**
     * 修改性别
     */
    @SuppressLint("CheckResult")
    private void modifyGender(int gender) {
        // Sends only the gender; the other arguments are null. On a true result the whole profile
        // is reloaded and the edit flag is set.
        SelfRepository.getInstance().modifySelfUserInfo(null, null, gender, null, null, null, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        getUserInfo();
                        isEditInformation = true;
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * 修改生日
     */
    @SuppressLint("CheckResult")
    private void modifyBirthday(long time) {
        // Sends only the birthday in milliseconds; the other arguments are null. On a true result
        // it reloads and sets the edit flag, like modifyGender.
        SelfRepository.getInstance().modifySelfUserInfo(null, null, null, null, null, time, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        getUserInfo();
                        isEditInformation = true;
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * 修改城市属性
     */
    @SuppressLint("CheckResult")
    private void modifyUserData(final String data) {
        // Saves the hometown string into the extended info. The label is updated on any successful
        // reply, without checking the returned boolean.
        SelfRepository.getInstance().modifySelfExtend(data, null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(aBoolean -> mTVHometown.setText(data), CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * 获取用户信息
     */
    @SuppressLint("CheckResult")
    private void getUserInfo() {
        // The local user is read only for its id; with no local user nothing is fetched.
        final TUser selfUserInfoFromLocal = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfUserInfoFromLocal == null) {
            return;
        }
        // The three requests run together, and the UI is filled only when all three succeed; if
        // one fails, the error is toasted and the views keep their old values.
        Single.zip(
                SelfRepository.getInstance().getSelfUserInfoFromServer(),
                UserRepository.getInstance().getUserExtendInfosNullableFromServer(Collections.singletonList(selfUserInfoFromLocal.getUserId())),
                MoLiaoRepository.getInstance().getMyVideoInfo(),
                (tUser, tUserExtendInfos, myBean) -> new Object[]{tUser, tUserExtendInfos, myBean}
        ).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        objects -> initUserBaseInfo((TUser) objects[0], ((List<TUserExtendInfo>) objects[1]).get(0), (MyBean) objects[2])
                        , CentralHub.getService(IToast.class)::toastThrowable
                );
    }

    /**
     * 展示个人信息
     */
    private void initUserBaseInfo(TUser tUser, TUserExtendInfo tUserExtendInfo, MyBean myBean) {
        // Fills every view from fresh data. The video section and the body-label wording depend on
        // gender, and fields with no value fall back to the placeholder text through
        // setTextContext.
        this.tUser = tUser;
        if (tUser.getGender() == 0) {
            personalityVideoCL.setVisibility(View.VISIBLE);
            this.myBean = myBean;
            // Video states 0, 1 and 3 show the tip text (1 also switches it to the auditing
            // string); state 2 hides the tip and shows a snapshot loaded from the video URL. Other
            // values leave the views as they are.
            switch (myBean.getState()) {
                case 0:
                    videoTipTV.setVisibility(View.VISIBLE);
                    videoCoverCCV.setVisibility(View.GONE);
                    break;
                case 1:
                    videoTipTV.setVisibility(View.VISIBLE);
                    videoCoverCCV.setVisibility(View.GONE);
                    videoTipTV.setText(R.string.app_common_auditing);
                    break;
                case 2:
                    videoTipTV.setVisibility(View.GONE);
                    videoCoverCCV.setVisibility(View.VISIBLE);
                    ImageUtil.getInstance().loadVideoSnapshot(this, myBean.getVideo().getUrl(), videoCoverIV, 0, null);
                    break;
                case 3:
                    videoTipTV.setVisibility(View.VISIBLE);
                    videoCoverCCV.setVisibility(View.GONE);
                    break;
                default:
            }
        } else {
            personalityVideoCL.setVisibility(View.GONE);
        }
        // Starts a separate voice info request each time the profile is reloaded.
        getVoiceIdentifyInfo(tUser);
        ImageUtil.getInstance().loadAvatar(this, tUser.getPortrait(), mIvPortrait, null);
        // Gender 0 and 1 each set a gender label and a wording for the body label; any other value
        // shows the placeholder and leaves the body label unchanged.
        if (tUser.getGender() == 0) {
            mTVMyBody.setText(R.string.app_mine_edit_info_heart_my_beat_type);
            setTextContext(getString(R.string.app_common_female), mTvGender);
        } else if (tUser.getGender() == 1) {
            mTVMyBody.setText(R.string.app_mine_edit_info_heart_beat_type);
            setTextContext(getString(R.string.app_common_male), mTvGender);
        } else {
            setTextContext(null, mTvGender);
        }

        setTextContext(tUser.getNickName(), mTvNickname);
        // An empty signature is not written, so the label keeps its previous text.
        if (!TextUtils.isEmpty(tUser.getSign())) {
            setTextContext(tUser.getSign(), mTvSignature);
        }

        if (tUser.getBirthday() != null) {
            setTextContext(TimeUtils.millis2String(tUser.getBirthday(), getString(R.string.app_common_date_format)), mTvBirthday);
        }

        setTextContext(tUser.getJob(), mTVOccupation);
        // With no extended info, region and hometown show the placeholder.
        setTextContext(tUserExtendInfo == null ? "" : tUserExtendInfo.getCity(), mTvRegion);
        setTextContext(tUserExtendInfo != null ? tUserExtendInfo.getHometown() : "", mTVHometown);
        if (tUserExtendInfo != null) {
            // Each attribute is written only when the parsed object has it; missing attributes
            // keep whatever the label already shows.
            UserAttributesInfoBean userAttributesInfoBean = UserExtendInfoUtil.resolveUserAttributes(tUserExtendInfo.getAttributes());
            if (userAttributesInfoBean != null) {
                if (userAttributesInfoBean.getHeight() != null) {
                    setTextContext(userAttributesInfoBean.getHeight().getName(), mTVHeight);
                }
                if (userAttributesInfoBean.getWeight() != null) {
                    setTextContext(userAttributesInfoBean.getWeight().getName(), mTVWeight);
                }
                if (userAttributesInfoBean.getBody() != null) {
                    setTextContext(userAttributesInfoBean.getBody().getName(), mTVBody);
                }
                if (userAttributesInfoBean.getCharm() != null) {
                    setTextContext(userAttributesInfoBean.getCharm().getName(), mTVCharmPart);
                }
                if (userAttributesInfoBean.getIncome() != null) {
                    setTextContext(userAttributesInfoBean.getIncome().getName(), mTVYearIncome);
                }
                if (userAttributesInfoBean.getEducation() != null) {
                    setTextContext(userAttributesInfoBean.getEducation().getName(), mTVEducation);
                }
                if (userAttributesInfoBean.getLove() != null) {
                    setTextContext(userAttributesInfoBean.getLove().getName(), mTVEmotionState);
                }
                if (userAttributesInfoBean.getHeartbeat() != null) {
                    setTextContext(userAttributesInfoBean.getHeartbeat().getName(), mTVHeartBeatType);
                }
                if (userAttributesInfoBean.getLive() != null) {
                    setTextContext(userAttributesInfoBean.getLive().getName(), mTVLiveSituation);
                }
                if (userAttributesInfoBean.getCohabitation() != null) {
                    setTextContext(userAttributesInfoBean.getCohabitation().getName(), mTVTrialMarriage);
                }
                if (userAttributesInfoBean.getAppointment() != null) {
                    setTextContext(userAttributesInfoBean.getAppointment().getName(), mTVAcceptAppointment);
                }
                if (userAttributesInfoBean.getHouse() != null) {
                    setTextContext(userAttributesInfoBean.getHouse().getName(), mTVHaveResidence);
                }
                if (userAttributesInfoBean.getCar() != null) {
                    setTextContext(userAttributesInfoBean.getCar().getName(), mTVHaveCar);
                }
                if (userAttributesInfoBean.getDrink() != null) {
                    setTextContext(userAttributesInfoBean.getDrink().getName(), mTVHaveDrink);
                }
                if (userAttributesInfoBean.getSmoke() != null) {
                    setTextContext(userAttributesInfoBean.getSmoke().getName(), mTVHaveSmoking);
                }
            }
        }
        // With tags present, the list is shown and the empty hint hidden; otherwise the hint is
        // shown and the adapter is cleared, so no old tags remain.
        if (tUserExtendInfo != null && tUserExtendInfo.getTags() != null && !tUserExtendInfo.getTags().isEmpty()) {
            personalitySignAdapter.setList(UserExtendInfoUtil.resolveUserTags(tUserExtendInfo.getTags()));
            mTVpersonalitySign.setVisibility(View.GONE);
            mRVPersonalitySign.setVisibility(View.VISIBLE);
        } else {
            mTVpersonalitySign.setVisibility(View.VISIBLE);
            mRVPersonalitySign.setVisibility(View.GONE);
            personalitySignAdapter.setList(new ArrayList<>());
        }
    }

    /**
     * 初始化textview内容
     *
     * @param str 字符串
     * @param tv  textView
     */
    private void setTextContext(String str, TextView tv) {
        // Empty or null text shows a placeholder string in a separate placeholder color; real
        // values use the regular text color.
        tv.setText(TextUtils.isEmpty(str) ? getString(R.string.app_mine_edit_info_txt_null) : str);
        tv.setTextColor(Color.parseColor(TextUtils.isEmpty(str) ? "#ffa159f2" : "#ff222222"));
    }

    private void returnFinish() {
        // Leaves at once only when every task hint is hidden; otherwise it shows the task
        // reminder, whose cancel button finishes the activity.
        if (mTVVoiceTask.getVisibility() == View.GONE
                && mTVMonologueTask.getVisibility() == View.GONE
                && mTVBaseTask.getVisibility() == View.GONE
                && mTVMoreInfoTask.getVisibility() == View.GONE
                && mUserAvatarTaskTV.getVisibility() == View.GONE
                && mUserPersonalityTaskTV.getVisibility() == View.GONE
                && mTVVideoTask.getVisibility() == View.GONE
        ) {
            finish();
        } else {
            showUserTaskDialog();
        }
    }

    /**
     * 真人认证提示弹窗
     */
    private void showRealPersonDialog() {
        // The dialog is built and wired once, then reused on later calls.
        if (dialog == null) {
            dialog = new CommonWhiteDialog(this);
            dialog.setTitle(Utils.getApp().getString(R.string.app_my_wallet_dialog_real_person_title));
            dialog.setContent(Utils.getApp().getString(R.string.app_my_wallet_dialog_real_person_content));
            dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                @Override
                public void onCancel(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(CommonWhiteDialog dialog) {
                    // Confirm closes the dialog and opens the real-person verification screen.
                    dialog.dismiss();
                    RouterImpl.getInstance().toMyRealAuthenticationActivity(EditInformationActivity.this);
                }
            });
            dialog.show();
        } else {
            dialog.show();
        }
    }

    /**
     * 展示红包任务提示弹窗
     */
    private void showUserTaskDialog() {
        //判断是否弹窗
        Fragment userTaskDialogFragmentFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_RED_TASK);
        // The tag check stops a second reminder from being added, and showNow adds it at once, so
        // the next lookup finds it.
        if (userTaskDialogFragmentFragment == null) {
            CommonWhiteDialogFragment.newInstance(true, getString(R.string.app_mine_edit_user_task_dialog_title)
                    , getString(R.string.app_mine_edit_user_task_dialog_title_context), getString(R.string.app_mine_edit_user_task_dialog_title_confirm)
                    , getString(R.string.app_mine_edit_user_task_dialog_title_cancel), null).showNow(getSupportFragmentManager(), FRAGMENT_TAG_RED_TASK);
        }
    }

    @Override
    public void commonWhiteDialogFragmentCancelClick(CommonWhiteDialogFragment fragment) {
        // Cancel on the task reminder is the only path from that dialog that closes the activity.
        finish();
    }

    @Override
    public void commonWhiteDialogFragmentConfirmClick(CommonWhiteDialogFragment fragment) {

    }

    /**
     * 展示常用属性list
     */
    private void showCommonRadioListDialog(int id, String title) {
        // showNow commits at once, so a fast second tap finds this tag and shows no second dialog.
        Fragment baseInfoDialog = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_BASE_INFO);
        if (baseInfoDialog == null) {
            CommonRadioListDialog.newInstance(id, title).showNow(getSupportFragmentManager(), FRAGMENT_TAG_BASE_INFO);
        }
    }

    /**
     * 常用属性选择结果
     */
    @Override
    public void commonRadioListDialogListener(int id, String title) {
        // Updates the label right away from the chosen title and also triggers a full reload,
        // which later overwrites it with the server value.
        isEditInformation = true;
        getUserInfo();
        // Ids 0 to 14 match the ids passed in onThrottleClick; an unknown id changes no label but
        // still reloads.
        switch (id) {
            case 0:
                setTextContext(title, mTVHeight);
                break;
            case 1:
                setTextContext(title, mTVWeight);
                break;
            case 2:
                setTextContext(title, mTVCharmPart);
                break;
            case 3:
                setTextContext(title, mTVYearIncome);
                break;
            case 4:
                setTextContext(title, mTVEducation);
                break;
            case 5:
                setTextContext(title, mTVEmotionState);
                break;
            case 6:
                setTextContext(title, mTVHeartBeatType);
                break;
            case 7:
                setTextContext(title, mTVLiveSituation);
                break;
            case 8:
                setTextContext(title, mTVTrialMarriage);
                break;
            case 9:
                setTextContext(title, mTVAcceptAppointment);
                break;
            case 10:
                setTextContext(title, mTVHaveResidence);
                break;
            case 11:
                setTextContext(title, mTVHaveCar);
                break;
            case 12:
                setTextContext(title, mTVHaveDrink);
                break;
            case 13:
                setTextContext(title, mTVHaveSmoking);
                break;
            case 14:
                setTextContext(title, mTVBody);
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread, so task hint views can be updated directly from the event's list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoUserInfoTasksChanged(MoLiaoUserInfoTasksChangedEvent event) {
        List<MoLiaoUserInfoTaskInfoBean> moLiaoUserInfoTaskInfoBeans = event.getData();
        updateTask(moLiaoUserInfoTaskInfoBeans);
    }

}
