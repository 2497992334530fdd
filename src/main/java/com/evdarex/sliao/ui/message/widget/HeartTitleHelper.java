/*
 * Shows a private-chat title bar in one of two forms: a heart view with both users' avatars, the
 * other user's intimacy value and a level-based heart image, or a plain title with the other
 * user's name. The constructor registers the helper as an observer of the activity lifecycle.
 * ON_CREATE inflates and binds the views, fills them from locally cached data and subscribes to
 * both repository event buses. ON_RESUME refreshes intimacy and picks the form, ON_PAUSE stops
 * intimacy polling and ON_DESTROY unsubscribes. Each user-info update re-runs checkShowIntimacy,
 * which also starts the ten-second polling timer and the one-time guide.
 */
package com.evdarex.sliao.ui.message.widget;

import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.binioter.guideview.Guide;
import com.binioter.guideview.GuideBuilder;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.SelfUserInfoChangedEvent;
import com.evdarex.datacenter.event.UserInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserIntimacyInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserOnlineInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean;
import com.evdarex.datacenter.manager.beans.TUserIntimacyInfo;
import com.evdarex.datacenter.manager.beans.TUserOnlineInfo;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Collections;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

public class HeartTitleHelper implements LifecycleObserver {
    private final long mUserId;
    private final ComponentActivity mActivity;
    private final Listener mListener;
    private final ViewGroup mRoot;
    private LinearLayout titleHeartLL;
    private ImageView userAvatarLeft;
    private TextView heartTV;
    private ImageView userAvatarRight;
    private View onlineHeartVW;
    private LinearLayout heartLL;
    private LinearLayout titleNormalLL;
    private TextView titleNormalTV;
    private GifImageView heartGIV;
    private View onlineNormalVW;
    private TUser otherInfo;
    private TUser selfInfo;
    /**
     * Heart images indexed by intimacy level, from 0 to 8; any higher level reuses the last entry.
     */
    private final int[] intimacyRes = new int[]{
            R.drawable.app_intimacy_00,
            R.drawable.app_intimacy_01,
            R.drawable.app_intimacy_02,
            R.drawable.app_intimacy_03,
            R.drawable.app_intimacy_04,
            R.drawable.app_intimacy_05,
            R.drawable.app_intimacy_06,
            R.drawable.app_intimacy_07,
            R.drawable.app_intimacy_08,
    };
    /**
     * Created on first start and reused afterwards; the flag below tracks whether it has been
     * started and not yet cancelled.
     */
    private CountDownTimer mIntimacyTimer;
    private boolean isIntimacyTimerRunning = false;
    /**
     * Non-null only between creating the guide and its onDismiss callback.
     */
    private Guide mGuide;

    public HeartTitleHelper(ComponentActivity activity, long userId, ViewGroup root, Listener listener) {
        mActivity = activity;
        mUserId = userId;
        mRoot = root;
        mListener = listener;
        // A lifecycle observer added late is brought up to the current state, so onCreate still
        // runs if the activity is already created.
        activity.getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private void onCreate() {
        // With a non-null root, View.inflate attaches the layout to mRoot and returns mRoot, so
        // the lookups below search the whole root.
        View view = View.inflate(mActivity, R.layout.app_widget_private_chat_title, mRoot);
        titleHeartLL = view.findViewById(R.id.ll_title_heart);
        userAvatarLeft = titleHeartLL.findViewById(R.id.iv_avatar_left);
        heartTV = titleHeartLL.findViewById(R.id.tv_heart);
        userAvatarRight = titleHeartLL.findViewById(R.id.iv_avatar_right);
        onlineHeartVW = titleHeartLL.findViewById(R.id.vw_online_heart);
        heartLL = titleHeartLL.findViewById(R.id.ll_heart);
        heartGIV = titleHeartLL.findViewById(R.id.giv_heart);
        heartLL.setOnClickListener((ThrottleClickListener) v -> showUserIntimateInfoDialog());
        // The right avatar is the current user's; nothing happens if there is no local self info.
        userAvatarRight.setOnClickListener((ThrottleClickListener) v -> {
            SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
            if (selfInfo != null) {
                RouterImpl.getInstance().toUserHomeActivity(mActivity, selfInfo.getUserId());
            }
        });
        userAvatarLeft.setOnClickListener((ThrottleClickListener) v -> {
            RouterImpl.getInstance().toUserHomeActivity(mActivity, mUserId);
        });
        titleNormalLL = view.findViewById(R.id.ll_title_normal);
        titleNormalTV = titleNormalLL.findViewById(R.id.tv_title_normal);
        onlineNormalVW = titleNormalLL.findViewById(R.id.vw_online_normal);

        // The views must be bound before these calls because the update methods write to them.
        // During ON_CREATE the activity is not yet RESUMED, so checkShowIntimacy picks the plain
        // title here.
        updateSelfUserInfo(SelfRepository.getInstance().getSelfUserInfoFromLocal());
        // A lookup for one id returns a one-element list whose entry may be null;
        // updateOtherUserInfo then clears the title.
        updateOtherUserInfo(UserRepository.getInstance().getUserInfosNullable(Collections.singletonList(mUserId)).get(0));
        {
            TUserOnlineInfo otherOnlineInfo = UserRepository.getInstance()
                    .getUserOnlineInfosNullable(Collections.singleton(mUserId), true)
                    .get(0);
            // Missing online info counts as offline.
            updateOnline(otherOnlineInfo != null && otherOnlineInfo.isOnline());
        }

        // Subscribing only after the initial fill keeps the views current through the handlers
        // below; onDestroy must undo both registrations.
        SelfRepository.getInstance().getEventBus().register(this);
        UserRepository.getInstance().getEventBus().register(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onResume() {
        TUserIntimacyInfo otherIntimacyInfo = UserRepository.getInstance()
                .getUserIntimacyInfosNullable(Collections.singleton(mUserId), true)
                .get(0);
        // Missing intimacy info is shown as 0.
        updateUserIntimacy(otherIntimacyInfo == null ? 0 : otherIntimacyInfo.getIntimacy());
        // Resume is the first point at which the RESUMED check can pass and the heart view can
        // appear.
        checkShowIntimacy();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void onPause() {
        // The next resume restarts polling through checkShowIntimacy.
        stopIntimacyTimer();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        SelfRepository.getInstance().getEventBus().unregister(this);
        UserRepository.getInstance().getEventBus().unregister(this);
    }

    private void checkShowIntimacy() {
        // Heart mode needs both users known, two different ids and two different genders, with the
        // activity resumed. For example, two users with the same gender get the plain title.
        if (selfInfo == null
                || otherInfo == null
                || selfInfo.getUserId() == otherInfo.getUserId()
                || selfInfo.getGender() == otherInfo.getGender()
                || !mActivity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            titleHeartLL.setVisibility(View.GONE);
            titleNormalLL.setVisibility(View.VISIBLE);
            // Polling runs only while the heart view is shown.
            stopIntimacyTimer();
        } else {
            titleHeartLL.setVisibility(View.VISIBLE);
            titleNormalLL.setVisibility(View.GONE);
            // The flag stops each user-info event from restarting a timer that is already running.
            if (!isIntimacyTimerRunning) {
                startIntimacyTimer();
            }
            if (!MoLiaoRepository.getInstance().isIntimacyGuideShowed()) {
                // Waits for a layout pass so heartLL has a size and position to highlight.
                heartLL.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Global layout fires repeatedly, so the listener removes itself first and
                        // runs only once.
                        heartLL.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // While the guide is up, back dismisses it instead of leaving the
                        // activity.
                        final OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
                            @Override
                            public void handleOnBackPressed() {
                                mGuide.dismiss();
                            }
                        };
                        mActivity.getOnBackPressedDispatcher().addCallback(backPressedCallback);
                        mGuide = new GuideBuilder()
                                .setTargetView(heartLL)
                                .setAlpha(168)
                                .setHighTargetGraphStyle(1)
                                .addComponent(new IntimacyGuideComponent(mActivity))
                                .setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                                    @Override
                                    public void onShown() {

                                    }

                                    @Override
                                    public void onDismiss() {
                                        // Removing the callback gives the back button its normal
                                        // behaviour again.
                                        mGuide = null;
                                        backPressedCallback.remove();
                                    }
                                })
                                .createGuide();
                        mGuide.show(mActivity);
                    }
                });
                // The flag is set once the listener is registered, before the guide is actually
                // shown.
                MoLiaoRepository.getInstance().setIntimacyGuideShowed();
            }
        }
    }

    private void updateSelfUserInfo(TUser userInfo) {
        selfInfo = userInfo;
        if (selfInfo != null) {
            // A null self keeps whatever avatar was loaded before.
            ImageUtil.getInstance().loadAvatar(mActivity, selfInfo.getPortrait(), userAvatarRight, null);
        }
        checkShowIntimacy();
    }

    private void updateOtherUserInfo(TUser userInfo) {
        otherInfo = userInfo;
        if (otherInfo == null) {
            titleNormalTV.setText("");
        } else {
            ImageUtil.getInstance().loadAvatar(mActivity, otherInfo.getPortrait(), userAvatarLeft, null);
            titleNormalTV.setText(otherInfo.getShowName());
        }
        checkShowIntimacy();
    }

    private void updateOnline(boolean online) {
        onlineHeartVW.setVisibility(online ? View.VISIBLE : View.GONE);
        onlineNormalVW.setVisibility(online ? View.VISIBLE : View.GONE);
    }

    private void updateUserIntimacy(double intimacy, LevelConfigBean levelConfig) {
        if (levelConfig != null) {
            LevelConfigBean.LevelBean bean = levelConfig.getLevelByIntimacy(intimacy);
            // The level is clamped to the array: no bean gives 0, level -1 gives 0 and level 12
            // gives min(12, 8) = 8.
            int index = Math.max(bean == null ? 0 : bean.getLevel(), 0);
            heartGIV.setImageResource(intimacyRes[Math.min(index, intimacyRes.length - 1)]);
        }
        // Concatenating a double keeps its decimal point, for example 12.5 shows "12.5°C" and 0
        // shows "0.0°C".
        heartTV.setText(intimacy + "°C");
        if (mListener != null) {
            // Fires on every update, including the 0 fallback and each timer tick.
            mListener.onUserIntimacyChanged(this, intimacy);
        }
    }

    private void updateUserIntimacy(double intimacy) {
        // If no level config is cached locally, only the text changes and the heart image stays as
        // it was.
        updateUserIntimacy(intimacy, MoLiaoRepository.getInstance().getIntimacyLevelConfigFromLocal());
    }

    private void startIntimacyTimer() {
        // Cancelling first means a second start restarts the ticks instead of adding another.
        stopIntimacyTimer();
        if (mIntimacyTimer == null) {
            // Built with a Long.MAX_VALUE duration and a 10-second tick interval; onFinish does
            // nothing.
            mIntimacyTimer = new CountDownTimer(Long.MAX_VALUE, 10 * 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Each tick fetches intimacy again and shows 0 if the info is missing.
                    TUserIntimacyInfo userIntimacyInfo = UserRepository.getInstance()
                            .getUserIntimacyInfosNullable(Collections.singleton(mUserId), true)
                            .get(0);
                    updateUserIntimacy(userIntimacyInfo == null ? 0 : userIntimacyInfo.getIntimacy());
                }

                @Override
                public void onFinish() {
                }
            };
        }
        mIntimacyTimer.start();
        isIntimacyTimerRunning = true;
    }

    private void stopIntimacyTimer() {
        // Before the first start there is no timer, so only the flag is cleared.
        if (mIntimacyTimer != null) {
            mIntimacyTimer.cancel();
        }
        isIntimacyTimerRunning = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfUserInfoChanged(SelfUserInfoChangedEvent event) {
        // Replaces the stored self user and re-runs the mode decision.
        updateSelfUserInfo(event.getData());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoMemoryCacheChanged(UserInfoMemoryCacheChangedEvent event) {
        // Events carry many users; only the first entry matching mUserId is applied.
        for (TUser userInfo : event.getData()) {
            if (userInfo.getUserId() == mUserId) {
                updateOtherUserInfo(userInfo);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserOnlineInfoMemoryCacheChanged(UserOnlineInfoMemoryCacheChangedEvent event) {
        for (TUserOnlineInfo userOnlineInfo : event.getData()) {
            if (userOnlineInfo.getUserId() == mUserId) {
                updateOnline(userOnlineInfo.isOnline());
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserIntimacyInfoMemoryCacheChanged(UserIntimacyInfoMemoryCacheChangedEvent event) {
        // Same filtering as above: the first entry for mUserId updates the intimacy display.
        for (TUserIntimacyInfo userOnlineInfo : event.getData()) {
            if (userOnlineInfo.getUserId() == mUserId) {
                updateUserIntimacy(userOnlineInfo.getIntimacy());
                break;
            }
        }
    }

    private void showUserIntimateInfoDialog() {
        // Each click opens a new dialog for the same user.
        new UserIntimacyInfoDialog(mActivity, mUserId).show();
    }

    /**
     * Receives every intimacy value this helper displays, together with the helper that produced
     * it.
     */
    public interface Listener {
        void onUserIntimacyChanged(HeartTitleHelper helper, double intimacy);
    }

}
