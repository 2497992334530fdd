/*
 * Shows one user's profile page for the user id passed in the start bundle. It compares that id
 * and the owner's gender with the locally cached self user to decide which controls appear: edit,
 * focus, voice like, WeChat, chat, heartbeat or video, and guard. onStart runs getUserInfo, which
 * combines ten server requests into a single renderingView pass and then calls getBannerInfo to
 * fill the photo banner and album strip. The moments strip loads in onViewCreated and reloads on
 * moment events from the moments event bus. While the page is resumed, a one-shot countdown
 * reports visit time, and the voice intro plays through a lazily created MediaPlayer that is
 * released in onStop.
 */
package com.evdarex.sliao.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.github.florent37.shapeofview.shapes.CircleView;
import com.previewlibrary.GPreviewBuilder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.constants.UserOPT;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.event.MomentCreatedEvent;
import com.evdarex.datacenter.event.MomentDeletedEvent;
import com.evdarex.datacenter.http.modules.base.user.block.Api;
import com.evdarex.datacenter.http.modules.base.user.voice.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.StatusBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.IntimacyBean;
import com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans.HomeBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.ShowGuardBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.ListBean;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.MomentsRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoGetResLikeStatusParamBean;
import com.evdarex.datacenter.repository.beans.MoLiaoGuardListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoUserHomeMedalBean;
import com.evdarex.datacenter.repository.beans.MoLiaoUserVideoInfoBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.effect.EffectHelper;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.common.CustomPhotoFragment;
import com.evdarex.sliao.ui.home.util.DynamicImageLoader;
import com.evdarex.sliao.ui.user.bean.HeartImageAndVideoBean;
import com.evdarex.sliao.ui.user.bean.PhotoLikesBean;
import com.evdarex.sliao.ui.user.userHomeBanner.HomeBannerAdapter;
import com.evdarex.sliao.ui.user.util.TextViewIndicator;
import com.evdarex.sliao.ui.user.util.WechatViewHandler;
import com.evdarex.sliao.ui.user.widget.UserGuardDialog;
import com.evdarex.sliao.ui.user.widget.UserLevelDialog;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.CommonWhiteDialogFragment;
import com.evdarex.sliao.ui.widget.ReportSharePopup;
import com.evdarex.sliao.ui.widget.SharePopupWindow;
import com.evdarex.sliao.util.CallHelper;
import com.evdarex.sliao.util.ImageViewUtil;
import com.evdarex.sliao.util.NumToNumImageUtile;
import com.evdarex.sliao.util.ShareUtil;
import com.evdarex.third.Third;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.evdarex.uikit.util.ViewUtils;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户主页
 */
public class UserHomeActivity extends BaseActivity implements CommonWhiteDialogFragment.CommonWhiteDialogFragmentListener {
    private static final String NAME = "com.evdarex.sliao.ui.user.UserHomeActivity";
    /**
     * Bundle key prefixed with the class name so it cannot clash with other extras; the same key
     * is used for the launch extras and for saved instance state.
     */
    private static final String EXT_USER_ID = UserHomeActivity.class.getName() + ".userId";
    private TextView mTvNickname;
    private TextView mTvId;
    private TextView likesNumTV;
    private TextView heartNumTV;
    private ImageView mIvWealthLevel;
    private ImageView mIvCharmcLevel;
    private ImageView mIsVip;
    private TextView mTVFocus;
    private LinearLayout mLLFocus;
    private ImageView mIVAdd;
    private TextView mAgeTV;
    private TextView mLocationTV;
    private ImageView wechatIV;
    private ConstraintLayout mClVoice;
    private ImageView mIVVoiceIdentify;
    private TextView mTVVoiceDuration;
    private TextView likesVoiceTV;
    private ViewPager2 mVpUser;
    private Button mBtnChat;
    private LinearLayout mLLHeart;
    private LinearLayout mLLVideo;
    private ImageView mIvBack;
    private ImageView mIvMore;
    private ImageButton mIBTNEditInfo;
    /**
     * The focus-dialog tag is built from this prefix, so commonWhiteDialogFragmentConfirmClick can
     * tell this activity's own dialog apart from other CommonWhiteDialogFragments.
     */
    private static final String FRAGMENT_TAG_PREFIX = UserHomeActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_FOCUS = FRAGMENT_TAG_PREFIX + "focus";
    /**
     * Boolean extra read from the edit screen's result; when it is true, the profile is reloaded.
     */
    public static final String USEREDIT = "userEdit";
    /**
     * Request code passed to toUserEditInformation and matched in onActivityResult.
     */
    private static final int USER_EDIT = 100;
    private HomeBannerAdapter mBannerAdapter;
    /*本人头像主页*/
    private Banner<PhotoLikesBean, HomeBannerAdapter> mPicBn;
    private TextViewIndicator mAvatarPhotoIndicator;
    /**
     * Intimacy value from the call-requirement response, set in renderingView. It stays null until
     * the first render finishes, and the video button reads it through a lambda at click time, not
     * when the listener is attached.
     */
    private Double maxNum;
    private TextView mTopNicknameTV;
    /*动态*/
    private ConstraintLayout mDynamicCL;
    private TextView mDynamicNumTV;
    private RecyclerView mUserDynamicRV;
    private BaseQuickAdapter<HomeBean.MediaBean, BaseViewHolder> mDynamicAdapter;
    private ImageView mAddDynamicIV;
    /*相册*/
    private ConstraintLayout mUserAlbumCL;
    private TextView mAlbumNumTV;
    private RecyclerView mUserAlbumRV;
    private ImageView mAddAlbumIV;
    private BaseQuickAdapter<PhotoLikesBean, BaseViewHolder> mAlbumAdapter;
    private MediaPlayer mediaPlayer;
    /*taskRedPacket*/
    private TextView taskRedPacketTV;
    /*user medal*/
    private TextView realPersonTV;
    private TextView authenticationTV;
    private LinearLayout userMedalLL;
    private TextView medalNextTV;
    /*守护 */
    private CircleView guradUserAvatarCV;
    private ImageView guardUserAvatarIV;
    private ImageView guardUserBgIV;
    private TextView guardLevelTV;
    private TextView guardUserEmptyTV;
    /**
     * Set once the countdown finishes and the upload is sent, so this activity instance never
     * starts another visit timer, even after later resumes.
     */
    private boolean isVisitTimeUploaded = false;
    /**
     * Created on the first start and reused by every later start, so its duration stays the one
     * from the first call.
     */
    private CountDownTimer mTimer;
    /**
     * First voice entry of the profile owner, assigned in renderingView; the play button ignores
     * taps until it is set.
     */
    private InfoBean.UserBean voiceIdentifyInfo;
    /**
     * Like status of the voice entry, filled only when the like-status request succeeds; until
     * then taps on the like count are ignored.
     */
    private StatusBean.ResultBean voiceInfo;
    /**
     * Whether the viewer already follows this user. It is set from the isFocus query in
     * renderingView and flipped only after a focus request succeeds.
     */
    private boolean isFocus;
    private long userId;
    /**
     * Server copy of the profile owner, kept so the visit timer and the photo preview can compare
     * its gender with the viewer's.
     */
    private TUser otherUser;
    private LinearLayout mLlBottom;

    /**
     * Builds the extras that initBeforeView expects; callers put this bundle into the launch
     * intent.
     */
    public static Bundle createBundle(long userId) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXT_USER_ID, userId);
        return bundle;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);

        // A recreated activity reads the saved state first, so it keeps the id written in
        // onSaveInstanceState; a missing key yields 0 through Bundle.getLong.
        Bundle args = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        userId = args.getLong(EXT_USER_ID);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists the id so initBeforeView can restore it after process death or a configuration
        // change.
        outState.putLong(EXT_USER_ID, userId);
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mTvNickname = findViewById(R.id.tv_nickname);
        mTvId = findViewById(R.id.tv_id);
        likesNumTV = findViewById(R.id.tv_likes_num);
        heartNumTV = findViewById(R.id.tv_heart_num);
        mIvWealthLevel = findViewById(R.id.iv_wealth_level);
        mIvCharmcLevel = findViewById(R.id.iv_charmc_level);
        mIsVip = findViewById(R.id.iv_is_vip);
        mTVFocus = findViewById(R.id.tv_focus);
        mLLFocus = findViewById(R.id.ll_focus);
        mIVAdd = findViewById(R.id.iv_add);
        mAgeTV = findViewById(R.id.tv_age);
        mLocationTV = findViewById(R.id.tv_location);
        wechatIV = findViewById(R.id.iv_wechat);
        mClVoice = findViewById(R.id.cl_voice);
        mIVVoiceIdentify = findViewById(R.id.iv_voice_identify);
        mTVVoiceDuration = findViewById(R.id.tv_voice_duration);
        likesVoiceTV = findViewById(R.id.tv_likes_voice);
        mVpUser = findViewById(R.id.vp_user);
        mBtnChat = findViewById(R.id.btn_chat);
        mLLHeart = findViewById(R.id.ll_heart);
        mLLVideo = findViewById(R.id.ll_video);
        mIvBack = findViewById(R.id.iv_back);
        mIvMore = findViewById(R.id.iv_more);
        mIBTNEditInfo = findViewById(R.id.ibtn_edit_info);
        mLlBottom = findViewById(R.id.ll_bottom);
        mPicBn = findViewById(R.id.bn_world);
        mAvatarPhotoIndicator = findViewById(R.id.in_avatar_photo);
        mTopNicknameTV = findViewById(R.id.tv_top_nickname);
        /*动态*/
        mDynamicCL = findViewById(R.id.cl_dynamic);
        mDynamicNumTV = findViewById(R.id.tv_dynamic_num);
        mUserDynamicRV = findViewById(R.id.rv_user_dynamic);
        mAddDynamicIV = findViewById(R.id.iv_add_dynamic);
        /*相册*/
        mUserAlbumCL = findViewById(R.id.cl_user_album);
        mAlbumNumTV = findViewById(R.id.tv_album_num);
        mUserAlbumRV = findViewById(R.id.rv_user_album);
        mAddAlbumIV = findViewById(R.id.iv_add_album);
        /*taskRedPacket*/
        taskRedPacketTV = findViewById(R.id.tv_task_red_packet);
        /*user medal*/
        realPersonTV = findViewById(R.id.tv_real_person);
        authenticationTV = findViewById(R.id.tv_authentication_name);
        userMedalLL = findViewById(R.id.ll_user_medal);
        medalNextTV = findViewById(R.id.tv_medal_next);
        /* 守护*/
        guradUserAvatarCV = findViewById(R.id.cv_guard_user_avatar);
        guardUserAvatarIV = findViewById(R.id.iv_guard_user_avatar);
        guardUserBgIV = findViewById(R.id.iv_guard_user_bg);
        guardLevelTV = findViewById(R.id.tv_guard_level);
        guardUserEmptyTV = findViewById(R.id.tv_guard_user_empty);

        // Every click handler below is a ThrottleClickListener lambda, so repeated taps do not
        // launch duplicate screens or requests.
        mIvBack.setOnClickListener((ThrottleClickListener) v -> finish());

        mIvMore.setOnClickListener((ThrottleClickListener) v -> showMorePop(v));

        mIBTNEditInfo.setOnClickListener((ThrottleClickListener) v ->
                RouterImpl.getInstance().toUserEditInformation(this, USER_EDIT)
        );

        // When already following, a confirmation dialog is shown first and its confirm callback
        // calls focusUser to unfollow; when not following, the follow request goes out at once.
        mLLFocus.setOnClickListener((ThrottleClickListener) v -> {
            if (isFocus) {
                showFocusDialog();
            } else {
                focusUser();
            }

        });

        wechatIV.setOnClickListener((ThrottleClickListener) v -> WechatViewHandler.wechatView(UserHomeActivity.this, userId));

        mLLHeart.setOnClickListener((ThrottleClickListener) v -> {
            // A gift id of 0 shows a plain success toast, and any other id plays that gift's
            // heartbeat effect. After that, a viewer whose cached gender is 1 gets the heart
            // button swapped for the video button, the same state renderingView shows when the
            // owner is missing from the heartbeat list.
            MoLiaoRepository.getInstance().heartbeat(userId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(UserHomeActivity.this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(bean -> {
                        if (0 == bean.getGiftId()) {
                            CentralHub.getService(IToast.class)
                                    .toastInfo(R.string.app_common_heartbeat_success);
                        } else {
                            EffectHelper.getInstance().playHeartbeatEffect(bean.getGiftId(), null);
                        }
                        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                        if (user == null) return;
                        if (1 != user.getGender()) return;
                        mLLHeart.setVisibility(View.GONE);
                        mLLVideo.setVisibility(View.VISIBLE);
                    }, CentralHub.getService(IToast.class)::toastThrowable);
        });

        // The maxNum supplier lets CallHelper read the intimacy loaded by the latest render, or
        // null if rendering has not finished.
        mLLVideo.setOnClickListener((ThrottleClickListener) v ->
                CallHelper.getInstance().callVideo(UserHomeActivity.this, UserHomeActivity.this, userId, false, () -> maxNum));

        /*动态*/
        mDynamicCL.setOnClickListener((ThrottleClickListener) v -> RouterImpl.getInstance().toUserDynamicActivity(UserHomeActivity.this, userId));
        /*相册 Edit*/
        mAlbumNumTV.setOnClickListener((ThrottleClickListener) v -> {
            RouterImpl.getInstance().toUserAlbumEditActivity(UserHomeActivity.this, userId);
        });

        // The extra true argument opens the album editor in its add mode, unlike the album count
        // text, which opens it without the flag.
        mAddAlbumIV.setOnClickListener((ThrottleClickListener) v -> RouterImpl.getInstance().toUserAlbumEditActivity(UserHomeActivity.this, userId, true));

        mAddDynamicIV.setOnClickListener((ThrottleClickListener) v -> RouterImpl.getInstance().toDynamicReleaseActivity(UserHomeActivity.this));

        mBtnChat.setOnClickListener((ThrottleClickListener) v -> RouterImpl.getInstance().toPrivateChat(UserHomeActivity.this, userId, false));

        // Plays, pauses or restarts the voice intro through voicePlay; a tap before renderingView
        // has set voiceIdentifyInfo does nothing.
        mIVVoiceIdentify.setOnClickListener((ThrottleClickListener) v -> {
            if (null == voiceIdentifyInfo) return;
            voicePlay();
        });

        likesVoiceTV.setOnClickListener((ThrottleClickListener) v -> {
            if (null == voiceInfo) return;
            // A voice can be liked only once from here. Type 2 matches the type used in the
            // like-status query, and on success the count and icon are updated locally by one
            // instead of being fetched again.
            if (voiceInfo.isLike()) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_user_home_user_voice_likes_toasty);
            } else {
                MoLiaoRepository.getInstance().likeRes(userId, 2, voiceIdentifyInfo.getUrl())
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(UserHomeActivity.this)))
                        .subscribe((b) -> {
                            likesVoiceTV.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.app_user_home_voice_identify_stop_likes_red_icon, 0, 0, 0);
                            // Shows the plain number; the abbreviated w format used in
                            // renderingView is not applied here.
                            likesVoiceTV.setText(String.valueOf(voiceInfo.getLikeNum() + 1));
                            voiceInfo.setLike(true);
                            voiceInfo.setLikeNum(voiceInfo.getLikeNum() + 1);
                        }, CentralHub.getService(IToast.class)::toastThrowable);
            }
        });

        userMedalLL.setOnClickListener((ThrottleClickListener) v -> RouterImpl.getInstance().toUserMedalWallActivity(UserHomeActivity.this, userId));


        // The pager always holds exactly one page, a UserDataFragment for the same user id.
        mVpUser.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return UserDataFragment.newInstance(userId);
            }

            @Override
            public int getItemCount() {
                return 1;
            }
        });

        // Both adapters must exist before getBannerInfo and refreshUserHomeMoment deliver data,
        // because their callbacks call setList on them.
        initBanner();

        initDynamic();

        // A visit is recorded only when the viewer is someone else, or when no self user is
        // cached; the result is ignored and only errors are toasted.
        TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (null == self || userId != self.getUserId()) {
            MoLiaoRepository.getInstance().visitUser(userId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
        }

        // Registers onMomentCreated and onMomentDeleted; the matching unregister is in
        // onDestroyView.
        MomentsRepository.getInstance().getEventBus().register(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Running in onStart reloads the whole profile each time the page becomes visible again,
        // for example on return from the edit, album or chat screens.
        getUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The countdown only runs while resumed; onPause cancels it, and the next resume starts a
        // full new countdown instead of resuming the old one.
        checkStartVisitTimeTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopVisitTimeTimer();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The player is released and set to null on every stop, so the next voicePlay builds and
        // prepares a fresh one. The icon is reset only when playback was actually running.
        if (null != mediaPlayer) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mIVVoiceIdentify.setImageResource(R.mipmap.app_user_home_voice_identify_stop_small);
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        // After a normal onStop this field is already null, so the release here only matters when
        // the view is torn down without a preceding stop.
        if (null != mediaPlayer) {
            mediaPlayer.release();
        }
        MomentsRepository.getInstance().getEventBus().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_user_home;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and a reload happens only when the edit screen
        // reports a change through the USEREDIT extra.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        if (requestCode == USER_EDIT) {
            boolean isUserEdit = data.getBooleanExtra(USEREDIT, false);
            if (isUserEdit) getUserInfo();
        }
    }

    /**
     * Starts the visit countdown only if nothing has been uploaded yet, the activity is resumed, a
     * self user is cached and differs from the owner, the owner's data has been loaded, and the
     * two genders differ. It is called from both onResume and renderingView because either can
     * happen last; the RESUMED check stops a render that lands while paused from starting the
     * timer.
     */
    private void checkStartVisitTimeTimer() {
        if (isVisitTimeUploaded) return;
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) return;
        TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (null == self ||  self.getUserId() == userId)  return;
        if (otherUser == null) return;
        if (self.getGender() == otherUser.getGender()) return;
        ConfigBean configBean = MoLiaoRepository.getInstance().getConfigFromLocal();

        // The configured browse time is used both as the countdown length in milliseconds and as
        // the duration sent to uploadVisitTime; without a configured value no timer runs.
        Long time = configBean.getBrowseUserDetailTime();
        if (null == time) return;
        startVisitTimeTimer(time);
    }

    /**
     * The countdown uses the full time as its tick interval, so the empty onTick adds no periodic
     * work and the real action happens in onFinish.
     */
    private void startVisitTimeTimer(final long time) {

        // Cancelling first keeps repeated calls, from resume and render, from leaving two
        // countdowns running on the shared timer.
        stopVisitTimeTimer();

        if (null == mTimer) {
            mTimer = new CountDownTimer(time, time) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // The flag is set before the request, so a failed upload is only toasted and
                    // is not retried on later resumes.
                    isVisitTimeUploaded = true;
                    MoLiaoRepository.getInstance().uploadVisitTime(userId, time)
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(UserHomeActivity.this, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
                }
            };
        }
        mTimer.start();
    }

    private void stopVisitTimeTimer() {
        if (null != mTimer) {
            mTimer.cancel();
        }
    }

    /**
     * Builds the horizontal strip of moment media. Type 0 loads the image at 82dp square and hides
     * the video badge, type 1 shows a video snapshot with the badge, and any other type leaves the
     * recycled row as it was.
     */
    private void initDynamic() {
        mDynamicAdapter = new BaseQuickAdapter<HomeBean.MediaBean, BaseViewHolder>(R.layout.app_item_user_dynamic_image) {
            @Override
            protected void convert(BaseViewHolder holder, HomeBean.MediaBean item) {
                if (item.getType() == 0) {
                    holder.setGone(R.id.iv_is_video, true);
                    //图片
                    ImageUtil.getInstance().loadImage(UserHomeActivity.this, item.getImage().getUrl(), holder.getView(R.id.iv_image_and_video_cover), 0, SizeUtils.dp2px(82), SizeUtils.dp2px(82), null);
                } else if (item.getType() == 1) {
                    holder.setGone(R.id.iv_is_video, false);
                    ImageUtil.getInstance().loadVideoSnapshot(UserHomeActivity.this, item.getVideo().getUrl(), holder.getView(R.id.iv_image_and_video_cover), 0, null);
                }
            }

        };
        // Every item, whatever its position, opens the full moments screen for this user.
        mDynamicAdapter.setOnItemClickListener((adapter, view, position) -> {
            RouterImpl.getInstance().toUserDynamicActivity(UserHomeActivity.this, userId);
        });
        mUserDynamicRV.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mUserDynamicRV.setAdapter(mDynamicAdapter);
        refreshUserHomeMoment();
    }

    /**
     * Sends two independent requests. The media list hides only the recycler when empty, while the
     * count decides whether the whole section shows: a count of 0 hides it for visitors but keeps
     * it for the owner, so the owner can still reach the add button.
     */
    private void refreshUserHomeMoment() {
        MomentsRepository.getInstance().getUserHomeMoments(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(bean -> {
                    List<HomeBean.MediaBean> dataList = Arrays.asList(bean.getMedias());
                    mDynamicAdapter.setList(dataList);
                    mUserDynamicRV.setVisibility(dataList.size() == 0 ? View.GONE : View.VISIBLE);
                }, CentralHub.getService(IToast.class)::toastThrowable);
        MomentsRepository.getInstance().getUserMomentCount(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(bean -> {
                    TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                    if (bean.getCount() <= 0 && (null == self || self.getUserId() != userId)) {
                        mDynamicCL.setVisibility(View.GONE);
                    } else {
                        mDynamicCL.setVisibility(View.VISIBLE);
                    }
                    // The count text is written in every case, including 0, even when the section
                    // is hidden.
                    mDynamicNumTV.setText(I18nUtil.formatString(getString(R.string.app_user_home_dynamic_num), bean.getCount()));
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * The flag sent is 1 when currently following and 0 when not, so the request's meaning is
     * taken from the current state. isFocus is flipped only in the success callback; for example
     * false sends 0, and on success becomes true, selects the button and shows the success toast.
     */
    private void focusUser() {
        SelfRepository.getInstance()
                .focus(userId, isFocus ? 1 : 0)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(UserHomeActivity.this)))
                .subscribe(b -> {
                    // The assignment flips isFocus first and then branches on the new value.
                    if (isFocus = !isFocus) {
                        mLLFocus.setSelected(true);
                        mTVFocus.setText(R.string.app_mine_focus_successful);
                        mIVAdd.setVisibility(View.GONE);
                        CentralHub.getService(IToast.class).toastInfo(R.string.app_mine_focus_successful);
                    } else {
                        mLLFocus.setSelected(false);
                        mTVFocus.setText(R.string.app_mine_focus_to);
                        mIVAdd.setVisibility(View.VISIBLE);
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Unpacks the zipped array by the index order in which getUserInfo added the requests: 0 voice
     * info, 1 user, 2 extend-info list, 3 like count, 4 heartbeat count, 5 medals, 6 guard
     * setting, 7 guard list, 8 heartbeat status, 9 call requirement. Adding or reordering a
     * request there means updating these casts. Nothing renders when no self user is cached.
     */
    private void renderingView(Object[] objects) {
        TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (null == self) return;
        InfoBean infoBean = (InfoBean) objects[0];
        TUser mUser = (TUser) objects[1];
        // Only the first extend-info entry is used.
        TUserExtendInfo mUserExtendInfo = ((List<TUserExtendInfo>) objects[2]).get(0);
        com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.CountBean likesBean = (com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.CountBean) objects[3];
        com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.CountBean HeartBean = (com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.CountBean) objects[4];
        MoLiaoUserHomeMedalBean homeMedalBean = (MoLiaoUserHomeMedalBean) objects[5];
        ShowGuardBean showGuardBean = (ShowGuardBean) objects[6];
        MoLiaoGuardListBean guardListBean = (MoLiaoGuardListBean) objects[7];
        com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.StatusBean heartStatusBean = (com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.StatusBean) objects[8];
        IntimacyBean intimacyBean = (IntimacyBean) objects[9];
        // The owner is stored before the timer check, because that check returns early while
        // otherUser is null.
        otherUser = mUser;
        checkStartVisitTimeTimer();

        // The focus button is made visible only for viewers of the opposite gender; otherwise it
        // keeps whatever visibility the layout gives it.
        if (mUser.getGender() != self.getGender()) {
            SelfRepository.getInstance()
                    .isFocus(Collections.singletonList(userId))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(bean -> {
                        // Assigns the server's focus flag to isFocus and branches on it, so the
                        // later click handler starts from the real state.
                        if (isFocus = bean.getFocuses()[0].getIsFocus()) {
                            mTVFocus.setText(R.string.app_mine_focus_successful);
                            mLLFocus.setSelected(true);
                            mIVAdd.setVisibility(View.GONE);
                        } else {
                            mTVFocus.setText(R.string.app_mine_focus_to);
                            mLLFocus.setSelected(false);
                            mIVAdd.setVisibility(View.VISIBLE);
                        }
                    }, CentralHub.getService(IToast.class)::toastThrowable);
            mLLFocus.setVisibility(View.VISIBLE);
        }

        String url;
        // Stores the first voice entry in voiceIdentifyInfo as a side effect; an empty URL hides
        // both the voice block and its like count.
        if (TextUtils.isEmpty(url = (voiceIdentifyInfo = Arrays.asList(infoBean.getUsers()).get(0)).getUrl())) {
            mClVoice.setVisibility(View.GONE);
            likesVoiceTV.setVisibility(View.GONE);
        } else {
            // Voice likes are offered only across genders, matching the other gender-gated
            // controls.
            if (self.getGender() == mUser.getGender()) {
                likesVoiceTV.setVisibility(View.GONE);
            } else {
                likesVoiceTV.setVisibility(View.VISIBLE);
            }
            // Duration is converted from milliseconds with integer division, so 15900 ms shows as
            // 15″.
            mTVVoiceDuration.setText(I18nUtil.formatString("%d″", voiceIdentifyInfo.getDuration() / 1000));
            mClVoice.setVisibility(View.VISIBLE);
            // The voice starts on its own only on other users' profiles; owners must tap to hear
            // their own.
            if (userId != self.getUserId()) {
                voicePlay();
            }
            if (!TextUtils.isEmpty(url)) {
                MoLiaoGetResLikeStatusParamBean moLiaoGetResLikeStatusParamBean = new MoLiaoGetResLikeStatusParamBean();
                moLiaoGetResLikeStatusParamBean.setType(2);
                moLiaoGetResLikeStatusParamBean.setUserId(userId);
                moLiaoGetResLikeStatusParamBean.setUrl(voiceIdentifyInfo.getUrl());
                MoLiaoRepository.getInstance().getResLikeStatus(Collections.singletonList(moLiaoGetResLikeStatusParamBean))
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                        .subscribe(bean -> {
                            voiceInfo = bean.getResults().get(0);
                            // Counts above 10000 are shown in tens of thousands with one decimal,
                            // for example 12345 becomes 1.2w, while exactly 10000 still shows as
                            // 10000.
                            likesVoiceTV.setText(voiceInfo.getLikeNum() > 10000 ? I18nUtil.formatString("%.1fw", 1.0 * voiceInfo.getLikeNum() / 10000) : String.valueOf(voiceInfo.getLikeNum()));
                            likesVoiceTV.setCompoundDrawablesRelativeWithIntrinsicBounds(voiceInfo.isLike() ? R.mipmap.app_user_home_voice_identify_stop_likes_red_icon : R.mipmap.app_user_home_voice_identify_stop_likes_gray_icon, 0, 0, 0);
                        }, CentralHub.getService(IToast.class)::toastThrowable);
            }
        }


        // The WeChat icon appears only when the config switch is on, the page is not the viewer's
        // own, the viewer's gender is 1 and the owner's is 0. Its bottom margin is 19dp when the
        // voice block is visible and 28dp otherwise.
        Boolean isShow = MoLiaoRepository.getInstance().getConfigFromLocal().isWechatSwitch();
        if (!isShow||self.getUserId()==userId||self.getGender()!=1||mUser.getGender()!=0) {
            wechatIV.setVisibility(View.GONE);
        } else {
            wechatIV.setVisibility(View.VISIBLE);
            ViewUtils.setViewMarginBottomInDP(wechatIV,mClVoice.getVisibility() == View.VISIBLE?19:28);
        }
        maxNum = intimacyBean.getIntimacy();

        likesNumTV.setText(I18nUtil.formatString(getString(R.string.app_user_home_user_get_likes_num), likesBean.getCount()));
        heartNumTV.setText(I18nUtil.formatString(getString(R.string.app_user_home_user_get_heart_num), HeartBean.getCount()));

        // The bottom action bar is hidden on the viewer's own page and between users of the same
        // gender. A viewer of gender 1 sees the heart button only while the owner's id is in the
        // heartbeat status list and the video button otherwise; any other viewer always sees the
        // heart button.
        if (self.getUserId() == userId || self.getGender() == mUser.getGender()) {
            mLlBottom.setVisibility(View.GONE);
        } else {
            mLlBottom.setVisibility(View.VISIBLE);

            if (self.getGender() == 1) {
                if (heartStatusBean.getUsers().contains(userId)) {
                    mLLHeart.setVisibility(View.VISIBLE);
                    mLLVideo.setVisibility(View.GONE);
                } else {
                    mLLHeart.setVisibility(View.GONE);
                    mLLVideo.setVisibility(View.VISIBLE);
                }
            } else {
                mLLHeart.setVisibility(View.VISIBLE);
                mLLVideo.setVisibility(View.GONE);
            }

        }


        // Only the owner gets the add-moment button.
        mAddDynamicIV.setVisibility(self.getUserId() == userId ? View.VISIBLE : View.GONE);

        //性别
        if (0 == mUser.getGender()) {
            Drawable drawable = ResourceUtils.getDrawable(R.mipmap.app_mine_fan_and_follow_nv);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
            mAgeTV.setCompoundDrawables(drawable, null, null, null);
            mAgeTV.setBackgroundResource(R.drawable.app_user_home_sex_bg);
            mAgeTV.setTextColor(Color.parseColor("#FE909A"));
        } else if (1 == mUser.getGender()) {
            Drawable drawable = ResourceUtils.getDrawable(R.mipmap.app_mine_fan_and_follow_nan);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
            mAgeTV.setCompoundDrawables(drawable, null, null, null);
            mAgeTV.setBackgroundResource(R.drawable.app_user_home_sex_nan_bg);
            mAgeTV.setTextColor(Color.parseColor("#88BCF3"));
        } else {
            mAgeTV.setVisibility(View.GONE);
        }
        //年龄
        if (mUser.getBirthday() != null) {
            mAgeTV.setText(I18nUtil.formatString(getString(R.string.app_user_home_room_age), mUser.getAge()));
        } else {
            mAgeTV.setVisibility(View.GONE);
        }
        //是否真人
        realPersonTV.setVisibility(mUser.getIsRealPerson() ? View.VISIBLE : View.GONE);
        //是否官方认证
        authenticationTV.setVisibility(mUser.getIsCertified() ? View.VISIBLE : View.GONE);

        //是否会员
        mIsVip.setVisibility(mUser.isVip() ? View.VISIBLE : View.GONE);
        //定位
        SelfInfo.Info info = SelfRepository.getInstance().getSelfInfoFromLocal();
        if (null != info && mUser.getUserId() == info.getUserId()) {
            if (null != mUserExtendInfo && null != mUserExtendInfo.getCity()) {
                mLocationTV.setText(mUserExtendInfo.getCity());
            } else {
                mLocationTV.setText(R.string.app_user_home_room_city_no);
            }
        } else {
            mLocationTV.setVisibility(View.GONE);
            if (self.getGender() == 0) {
                UserRepository.getInstance().getUserDistance(Collections.singletonList(mUser.getUserId()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                        .subscribe(bean -> {
                            mLocationTV.setVisibility(View.VISIBLE);
                            SpanUtils utils = SpanUtils.with(mLocationTV);
                            String cityStr = mUserExtendInfo == null ? null : mUserExtendInfo.getCity();
                            if (!TextUtils.isEmpty(cityStr)) {
                                utils.append(cityStr);
                            } else {
                                utils.append(getString(R.string.app_user_home_room_city_no));
                            }
                            if (null != bean.getUsers()[0].getDistance()) {
                                // Distances above 1000 pass distance divided by 1000 into the
                                // location string; smaller values use the fixed alternative
                                // string.
                                String distanceStr = bean.getUsers()[0].getDistance() > 1000 ? I18nUtil.formatString(getString(R.string.app_user_home_room_location), (bean.getUsers()[0].getDistance() / 1000)) : getString(R.string.app_user_home_room_location1);
                                utils.append(distanceStr);
                            }
                            utils.create();

                        }, CentralHub.getService(IToast.class)::toastThrowable);
            }
        }

        mTvNickname.setText(mUser.getNickName());
        mTopNicknameTV.setText(mUser.getNickName());
        // Shows the chat number, falling back to the numeric user id when the chat number is
        // empty.
        mTvId.setText(I18nUtil.formatString(getString(R.string.app_mine_mo_liao_id), TextUtils.isEmpty(mUser.getChatNo()) ? String.valueOf(mUser.getUserId()) : mUser.getChatNo()));

        Boolean isShowMyLevel = mUser.getIsShowMyLevel();
        // A missing setting counts as showing levels; only an explicit false hides both level
        // icons.
        if (null == isShowMyLevel || isShowMyLevel) {
            mIvWealthLevel.setVisibility(View.VISIBLE);

            ImageUtil.getInstance().loadImageLocal(UserHomeActivity.this,
                    NumToNumImageUtile.getInstance().getCharmLevelIcon(mUser.getCharmLvl()), mIvCharmcLevel, null);

            ImageUtil.getInstance().loadImageLocal(UserHomeActivity.this,
                    NumToNumImageUtile.getInstance().getWealthLevelIcon(mUser.getLevel()), mIvWealthLevel, null);

            // On the viewer's own page, a level tap opens the level screen (1 for charm, 0 for
            // wealth); on other pages the same type opens a level dialog for this user.
            mIvCharmcLevel.setOnClickListener((ThrottleClickListener) v -> {
                TUser self1 = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                if (null != self1 && userId == self1.getUserId()) {
                    RouterImpl.getInstance().toMyLevel(this, 1);
                } else {
                    showUserGradeDialog(1);
                }
            });
            mIvWealthLevel.setOnClickListener((ThrottleClickListener) v -> {
                TUser self12 = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                if (null != self12 && userId == self12.getUserId()) {
                    RouterImpl.getInstance().toMyLevel(this, 0);
                } else {
                    showUserGradeDialog(0);
                }
            });
        } else {
            mIvWealthLevel.setVisibility(View.GONE);
            mIvCharmcLevel.setVisibility(View.GONE);
        }
        //勋章
        List<MoLiaoUserHomeMedalBean.MedalBean> homeMedalBeanList = homeMedalBean.getMedals();
        // Old medal views are cleared first because this render runs again on every onStart.
        userMedalLL.removeAllViews();
        for (int i = 0; i < homeMedalBeanList.size(); i++) {
            // Indexes 0 through 6 are drawn, at most seven icons at 34.67dp with a 6dp start
            // margin; medals not yet earned get image filter 3 and half opacity.
            if (i > 6) break;//最多展示七个勋章
            MoLiaoUserHomeMedalBean.MedalBean itemBean = homeMedalBeanList.get(i);
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(SizeUtils.dp2px(34.67f), SizeUtils.dp2px(34.67f));
            layoutParams.setMarginStart(SizeUtils.dp2px(6));
            imageView.setLayoutParams(layoutParams);
            ImageUtil.getInstance().loadImage(this, itemBean.getMedal().getIcon(), imageView, 0, null);
            if (!itemBean.isGotten()) {
                ImageViewUtil.setImageFilter(imageView, 3);
                imageView.setAlpha(0.5f);
            }
            userMedalLL.addView(imageView);
        }
        // The total count text appears only when there are more than the seven medals shown.
        if (homeMedalBean.getCount() > 7) {
            medalNextTV.setText(I18nUtil.formatString(getString(R.string.app_user_home_medal_num), homeMedalBean.getCount()));
            medalNextTV.setVisibility(View.VISIBLE);
        } else {
            medalNextTV.setVisibility(View.GONE);
        }

        // The guard area appears only when the owner's guard setting is on and the owner has a
        // level above 0 on the gender's measure: charm level for gender 0, wealth level for gender
        // 1. Owners of any other gender never show it.
        if (!showGuardBean.isShowGuard() || !((mUser.getGender() == 0 && mUser.getCharmLvl() > 0) || (mUser.getGender() == 1 && mUser.getLevel() > 0))) {
            guradUserAvatarCV.setVisibility(View.GONE);
            guardUserBgIV.setVisibility(View.GONE);
            guardLevelTV.setVisibility(View.GONE);
            guardUserEmptyTV.setVisibility(View.GONE);
        } else {
            guardUserBgIV.setVisibility(View.VISIBLE);
            // Only the first guard item is shown, with its avatar, frame and level; tapping the
            // frame opens the guardian list.
            List<MoLiaoGuardListBean.ItemBean> items = guardListBean.getItems();
            if (!items.isEmpty()) {
                guradUserAvatarCV.setVisibility(View.VISIBLE);
                MoLiaoGuardListBean.ItemBean userBean = items.get(0);
                ImageUtil.getInstance().loadAvatar(this, userBean.getUser().getPortrait(), guardUserAvatarIV, null);
                guardUserBgIV.setBackgroundResource(R.mipmap.app_user_home_guard_avatar_frame);
                // Without intimacy level data, the level text keeps its previous content but is
                // still made visible.
                if (userBean.getIntimacy().getLevel() != null) {
                    guardLevelTV.setText(I18nUtil.formatString("LV%d %s", userBean.getIntimacy().getLevel().getLevel(), userBean.getIntimacy().getLevel().getTitle()));
                }
                guardLevelTV.setVisibility(View.VISIBLE);
                guardUserEmptyTV.setVisibility(View.GONE);
                guardUserBgIV.setOnClickListener((ThrottleClickListener) v -> RouterImpl.getInstance().toUserGuardianActivity(UserHomeActivity.this, userId));
            } else {
                guradUserAvatarCV.setVisibility(View.GONE);
                guardUserBgIV.setBackgroundResource(R.mipmap.app_user_home_guard_empty_icon);
                guardLevelTV.setVisibility(View.GONE);
                guardUserEmptyTV.setVisibility(View.VISIBLE);
                // With no guard, the owner sees a first-guard prompt and visitors see a
                // gender-specific prompt. Tapping opens the guard dialog only for the owner or an
                // opposite-gender viewer.
                TUser tUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                if (tUser != null && userId == tUser.getUserId()) {
                    guardUserEmptyTV.setText(getString(R.string.app_user_home_guard_first));
                } else {
                    guardUserEmptyTV.setText(getString(mUser.getGender() == 0 ? R.string.app_user_home_guard_female : R.string.app_user_home_guard_male));
                }
                guardUserBgIV.setOnClickListener((ThrottleClickListener) v -> {
                    TUser user2 = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                    if (user2 != null && (mUser.getUserId() == user2.getUserId() || mUser.getGender() != user2.getGender())) {
                        showUserGuardDialog(mUser);
                    }
                });
            }
        }
    }

    /**
     * Zips three requests: the photo list (page 1, size 20), the owner's server profile and the
     * video info. It builds one banner list: an optional type-3 video entry first, then the avatar
     * as type 0 with id 0, then each photo as type 1. For example, a video and three photos give
     * types [3, 0, 1, 1, 1].
     */
    private void getBannerInfo() {
        Single.zip(
                SelfRepository.getInstance().getPhotoList(1, 20, userId),
                UserRepository.getInstance().getUserInfoFromServer(userId),
                MoLiaoRepository.getInstance().getUserVideoInfo(Collections.singletonList(userId)),
                (listBean, user, userVideoInfoBean) -> new Object[]{listBean, user, userVideoInfoBean}
        ).map(objects -> {
            List<PhotoLikesBean> imageBeans = new ArrayList<>();
            List<MoLiaoUserVideoInfoBean.ItemBean> videoBeans =
                    ((MoLiaoUserVideoInfoBean) objects[2]).getItems();
            if (videoBeans.size() > 0) {
                MoLiaoUserVideoInfoBean.ItemBean videoBean = videoBeans.get(0);
                if (null != videoBean.getVideo()) {
                    PhotoLikesBean videoUrl = new PhotoLikesBean();
                    videoUrl.setType(3);
                    videoUrl.setUrl(videoBean.getVideo().getUrl());
                    imageBeans.add(videoUrl);
                }
            }

            TUser mUser = (TUser) objects[1];
            PhotoLikesBean headBean = new PhotoLikesBean();
            headBean.setType(0);
            headBean.setId(0L);
            headBean.setUrl(mUser.getPortrait());
            imageBeans.add(headBean);
            ListBean listBean = (ListBean) objects[0];
            List<ListBean.PhotoBean> photoBeans = listBean.getPhotos();
            for (ListBean.PhotoBean bean1 : photoBeans) {
                PhotoLikesBean bean = new PhotoLikesBean();
                bean.setUrl(bean1.getUrl());
                bean.setId(bean1.getId());
                bean.setType(1);
                imageBeans.add(bean);
            }
            return imageBeans;
        })
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe((list) -> {
                    // Strips the leading video and avatar for the album strip: if index 1 is the
                    // avatar there is a video in front, so the album starts at 2 when photos
                    // follow. For [video, avatar] alone, the sublist from 1 leaves the avatar in
                    // the album. A list holding only the avatar leaves the album adapter
                    // untouched.
                    int photoNum = list.size();
                    if (photoNum > 1) {
                        List<PhotoLikesBean> photoBeen;
                        if (list.get(1).getType() == 0) {
                            if (photoNum > 2) {
                                photoBeen = list.subList(2, photoNum);
                            } else {
                                photoBeen = list.subList(1, photoNum);
                            }
                        } else {
                            photoBeen = list.subList(1, photoNum);
                        }
                        mAlbumAdapter.setList(photoBeen);
                    }
                    PhotoLikesBean homeBannerBean = list.get(0);
                    // Auto-loop is turned off when a video is in front, so the banner does not
                    // slide away from it.
                    mPicBn.isAutoLoop(homeBannerBean.getType() == 3 ? false : true);
                    mPicBn.start();
                    mPicBn.setDatas(list);

                    // Starts after the banner is set and fills the album count. The add button is
                    // shown to the owner while the banner size minus one stays below 5000, and the
                    // whole album section is shown only to the owner.
                    SelfRepository.getInstance().getPhotoInfo(userId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                            .subscribe(bean -> {
                                mAlbumNumTV.setText(I18nUtil.formatString(getString(R.string.app_user_home_album_num), bean.getCount()));
                                TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                                mAddAlbumIV.setVisibility(null != self && self.getUserId() == userId && photoNum - 1 < 5000 ? View.VISIBLE : View.GONE);
                                mUserAlbumCL.setVisibility(null == self || self.getUserId() != userId ? View.GONE : View.VISIBLE);
                            }, CentralHub.getService(IToast.class)::toastThrowable);

                }, CentralHub.getService(IToast.class)::toastThrowable);

    }

    /**
     * Configures the banner with the external indicator view, semi-transparent dots that turn
     * white when selected, centred 28dp from the bottom and 4dp wide.
     */
    private void initBanner() {
        mPicBn.addBannerLifecycleObserver(this)
                .setOrientation(Banner.HORIZONTAL)
                .setIndicator(mAvatarPhotoIndicator, false)
                .setIndicatorNormalColor(Color.parseColor("#80FFFFFF"))
                .setIndicatorSelectedColor(Color.parseColor("#FFFFFFFF"))
                .setIndicatorGravity(IndicatorConfig.Direction.CENTER)
                .setIndicatorMargins(new IndicatorConfig.Margins(0, 0, 0, SizeUtils.dp2px(28)))
                .setIndicatorWidth(SizeUtils.dp2px(4), SizeUtils.dp2px(4));
        mBannerAdapter = new HomeBannerAdapter(new ArrayList<>());
        // Entries with an empty URL do nothing; others open the preview over the banner's full
        // data, with the banner itself as the zoom origin.
        mBannerAdapter.setOnBannerListener((data, position) -> {
            if (TextUtils.isEmpty(data.getUrl())) {
                return;
            }
            showUserAlbum(mBannerAdapter.getDatas(), position, mPicBn);
        });
        mPicBn.setAdapter(mBannerAdapter, true);

        // The album strip reuses the moment item layout and loads each photo at 82dp square; a tap
        // opens the preview from the tapped row.
        mAlbumAdapter = new BaseQuickAdapter<PhotoLikesBean, BaseViewHolder>(R.layout.app_item_user_dynamic_image) {
            @Override
            protected void convert(BaseViewHolder holder, PhotoLikesBean item) {
                ImageUtil.getInstance().loadImage(UserHomeActivity.this, item.getUrl(), holder.getView(R.id.iv_image_and_video_cover), 0, SizeUtils.dp2px(82), SizeUtils.dp2px(82), null);
            }

        };
        mAlbumAdapter.setOnItemClickListener((adapter, view, position) -> {
            showUserAlbum(mAlbumAdapter.getData(), position, view);
        });
        mUserAlbumRV.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mUserAlbumRV.setAdapter(mAlbumAdapter);
    }

    /**
     * Converts banner or album entries into preview beans. Type 3 fills the video URL and all
     * other types fill the image URL. Each bean gets the same bounds, the anchor view's global
     * visible rect moved down by the status bar height. It does nothing for an empty list or when
     * no self user is cached.
     */
    private void showUserAlbum(List<PhotoLikesBean> imageUrls, int position, View view) {
        if (imageUrls.isEmpty()) return;
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (null == user) return;
        List<HeartImageAndVideoBean> beans = new ArrayList<>(imageUrls.size());
        for (PhotoLikesBean url : imageUrls) {
            HeartImageAndVideoBean bean = new HeartImageAndVideoBean();
            if (url.getType() == 3) {
                bean.setvUrl(url.getUrl());
            } else {
                bean.setiUrl(url.getUrl());
            }
            bean.setId(url.getId());
            bean.setType(url.getType());
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            rect.top += BarUtils.getStatusBarHeight();
            rect.bottom += BarUtils.getStatusBarHeight();
            bean.setItemBonds(rect);
            beans.add(bean);
        }
        // The bundle flags say whether there is more than one item and whether the viewer is
        // another user of the opposite gender; that check is false until renderingView has stored
        // otherUser. position indexes the list passed in, so album taps index the trimmed album
        // list.
        GPreviewBuilder.from(UserHomeActivity.this)
                .to(CustomGPreviewActivity.class, CustomGPreviewActivity.createBundle(userId,
                        imageUrls.size() > 1,
                        (userId != user.getUserId()) && (null != otherUser) && (otherUser.getGender() != user.getGender())))
                .setData(beans)
                .setUserFragment(CustomPhotoFragment.class)
                .setCurrentIndex(position)
                .setSingleFling(true)
                .setFullscreen(false)
                .setIsScale(false)
                .start(DynamicImageLoader.getInstance());
    }

    /**
     * Does nothing without a cached self user. The owner gets the edit button and a task tag that
     * is hidden once the info task is complete; visitors get the more menu. Then ten requests run
     * together in the order renderingView expects.
     */
    private void getUserInfo() {
        TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (null == self) return;
        if (self.getUserId() == userId) {
            mIBTNEditInfo.setVisibility(View.VISIBLE);
            MoLiaoRepository.getInstance().isUserInfoTaskComplete()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(b -> {
                        taskRedPacketTV.setVisibility(b ? View.GONE : View.VISIBLE);
                    }, CentralHub.getService(IToast.class)::toastThrowable);

        } else {
            mIvMore.setVisibility(View.VISIBLE);
        }
        List<Single<?>> list = new LinkedList<>();
        list.add(VoiceRepository.getInstance().getVoiceIdentifyInfo(Collections.singletonList(userId)));
        list.add(UserRepository.getInstance().getUserInfoFromServer(userId));
        list.add(UserRepository.getInstance().getUserExtendInfosNullableFromServer(Collections.singletonList(userId)));
        list.add(MoLiaoRepository.getInstance().getUserLikeCount(userId));
        list.add(MoLiaoRepository.getInstance().getUserHeartbeatCount(userId));
        list.add(MoLiaoRepository.getInstance().getUserHomeMedal(userId));
        list.add(MoLiaoRepository.getInstance().getUserShowGuardSetting(userId));
        list.add(MoLiaoRepository.getInstance().getGuardUsers(userId,1,1));
        list.add(MoLiaoRepository.getInstance().getUserHeartbeatList(Collections.singletonList(userId)));
        list.add(MoLiaoRepository.getInstance().getUserCallRequirement(userId));
        // Single.zip waits for every request and emits their results in the order added; if any
        // request fails, the whole render is skipped and only the error is toasted.
        Single.zip(list, objects -> objects)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::renderingView, CentralHub.getService(IToast.class)::toastThrowable);

        // Banner and album loading runs alongside the profile zip rather than after it, so the two
        // can finish in either order.
        getBannerInfo();
    }

    private void voicePlay() {
        // A new player is prepared asynchronously and starts playing once preparation finishes.
        if (null == mediaPlayer) {
            mediaPlayer = new MediaPlayer();
            // Preparation calls voicePlay again; at that point the player exists and is not
            // playing, so the toggle branch below starts it from the beginning.
            mediaPlayer.setOnPreparedListener(mp -> voicePlay());
            String url = voiceIdentifyInfo.getUrl();
            // The stored URL is joined onto the file server base from the cached API config;
            // requireNonNull throws if that config is not cached.
            url = CommonUtil.buildUrl(Objects.requireNonNull(CommonRepository.getInstance().getApiConfigFromLocal()).getFileServerUrl(), url);
            try {
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Returning false from the error listener makes MediaPlayer call the completion
            // listener, which resets the icon to the stopped image.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> false);
            mediaPlayer.setOnCompletionListener(mp -> mIVVoiceIdentify.setImageResource(R.mipmap.app_user_home_voice_identify_stop_small));
            return;
        }
        // Later calls toggle playback: pause shows the stopped icon, while start always seeks to 0
        // and plays the animated icon, so playback restarts rather than continuing.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            mIVVoiceIdentify.setImageResource(R.mipmap.app_user_home_voice_identify_stop_small);
        } else {
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
            mIVVoiceIdentify.setImageResource(R.drawable.app_user_home_voice_player_animater);
            Drawable background = mIVVoiceIdentify.getDrawable();
            if (background instanceof AnimationDrawable) {
                AnimationDrawable animation = (AnimationDrawable) background;
                animation.start();
            }
        }

    }

    /**
     * The more menu offers report, share and block. Block asks for confirmation, shows loading
     * until the request ends, and on a result stores the user id in UserOPT's shared static fields
     * before closing the page.
     */
    private void showMorePop(View view) {
        ReportSharePopup mReportSharePopup = new ReportSharePopup(UserHomeActivity.this);
        mReportSharePopup.setListener(new ReportSharePopup.ReportShareListener() {
            @Override
            public void clickReportItem() {
                mReportSharePopup.dismiss();
                RouterImpl.getInstance().toReport(UserHomeActivity.this, userId);
            }


            @Override
            public void clickShareItem() {
                share();
                mReportSharePopup.dismiss();
            }

            @Override
            public void clickBlockItem() {
                CommonWhiteDialog commonWhiteDialog = new CommonWhiteDialog(UserHomeActivity.this);
                commonWhiteDialog.setTitle(R.string.app_apply_dialog_join_block_title);
                commonWhiteDialog.setContent(getString(R.string.app_apply_dialog_join_block));
                commonWhiteDialog.setOnDismissListener(dialog -> {
                    if (null != dialog) dialog.dismiss();
                });
                commonWhiteDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                    @Override
                    public void onCancel(CommonWhiteDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(CommonWhiteDialog dialog) {
                        CentralHub.getService(ILoading.class).showLoading();
                        Api.addToBlock(userId)
                                .observeOn(AndroidSchedulers.mainThread())
                                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                                .doOnError(e -> {
                                    CommonWhiteDialog commonWhiteDialog = new CommonWhiteDialog(UserHomeActivity.this);
                                    commonWhiteDialog.setTitle(R.string.app_apply_dialog_join_block_title);
                                    commonWhiteDialog.setContent("操作失败了");
                                })
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(UserHomeActivity.this, Lifecycle.Event.ON_DESTROY)))
                                .subscribe(hasBlock -> {
                                    if (null != dialog) dialog.dismiss();
                                    if (null == hasBlock) return;
                                    // The id is stored both as a string and as a number in UserOPT
                                    // statics, for other screens to read after this activity
                                    // finishes.
                                    UserOPT.DEL_RETURN = "" + userId;
                                    UserOPT.DEL_USER_ID = userId;
                                    finish();
                                }, CentralHub.getService(IToast.class)::toastThrowable);
                    }
                });
                commonWhiteDialog.show();
            }
        });
        mReportSharePopup.showPopupWindow(view);
    }

    /**
     * Each of the four share targets shares the app itself; success does nothing and failure
     * toasts the error text reported by the share SDK.
     */
    private void share() {
        SharePopupWindow sharePopupWindow = new SharePopupWindow(UserHomeActivity.this);
        sharePopupWindow.setListener(new SharePopupWindow.SharePopupListener() {
            @Override
            public void wxFriendItem() {
                ShareUtil.shareApp2WeChatSession(new Third.ShareListener() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailed(int errorCode, String errorString) {
                        CentralHub.getService(IToast.class).toastInfo(errorString);
                    }
                });
            }

            @Override
            public void wxCircleItem() {
                ShareUtil.shareApp2WeChatTimeLine(new Third.ShareListener() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailed(int errorCode, String errorString) {
                        CentralHub.getService(IToast.class).toastInfo(errorString);
                    }
                });
            }

            @Override
            public void qqFriendItem() {
                ShareUtil.shareApp2QQ(new Third.ShareListener() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailed(int errorCode, String errorString) {
                        CentralHub.getService(IToast.class).toastInfo(errorString);
                    }
                });
            }

            @Override
            public void qqZoneItem() {
                ShareUtil.shareApp2QZone(new Third.ShareListener() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailed(int errorCode, String errorString) {
                        CentralHub.getService(IToast.class).toastInfo(errorString);
                    }
                });
            }
        });
        sharePopupWindow.showPopupWindow();
    }

    /**
     * The tag lookup stops a second dialog from appearing on fast repeat taps; showNow commits at
     * once, so the tag is findable right after this call.
     */
    private void showFocusDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_FOCUS) == null) {
            CommonWhiteDialogFragment.newInstance(true,
                    getString(R.string.app_room_please_recharge),
                    getString(R.string.app_mine_focus_no),
                    null,
                    null,
                    null)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_FOCUS);
        }
    }

    /**
     * Confirming the focus dialog calls focusUser while isFocus is still true, which sends the
     * unfollow request.
     */
    @Override
    public void commonWhiteDialogFragmentConfirmClick(CommonWhiteDialogFragment fragment) {
        String tag = fragment.getTag();
        if (FRAGMENT_TAG_FOCUS.equals(tag)) {
            focusUser();
        }
    }

    /**
     * Cancelling leaves the follow state unchanged, so nothing needs to happen.
     */
    @Override
    public void commonWhiteDialogFragmentCancelClick(CommonWhiteDialogFragment fragment) {

    }

    /**
     * Opens the guard dialog for the owner passed in from the empty-guard click handler.
     */
    private void showUserGuardDialog(TUser user) {
        new UserGuardDialog(this, user, null).show();
    }

    /**
     * Type 1 is the charm level and 0 the wealth level, as chosen by the level icon handlers in
     * renderingView.
     */
    private void showUserGradeDialog(int type) {
        new UserLevelDialog(this, type, userId).show();
    }

    /**
     * Only the owner's own page reacts to moment changes by reloading the moments strip and count;
     * visitors' pages ignore these events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentCreated(MomentCreatedEvent event) {
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (user != null && userId == user.getUserId()) {
            refreshUserHomeMoment();
        }
    }

    /**
     * Handles deletions on the main thread the same way as creations, so the count and strip stay
     * in step on the owner's page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentDeleted(MomentDeletedEvent event) {
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (user != null && userId == user.getUserId()) {
            refreshUserHomeMoment();
        }
    }
}
