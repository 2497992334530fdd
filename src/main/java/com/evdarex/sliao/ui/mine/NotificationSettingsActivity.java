/*
 * Shows notification and visibility switches and keeps each in step with its backing store. The
 * two NotifyRepository switches, the guard switch and the show-my-level switch are saved through
 * asynchronous calls whose errors are toasted. The recommend switch uses a direct MoLiaoRepository
 * setter and reads its initial state locally. The other initial states come from separate
 * requests, and the show-my-level setting is read again after each successful save. Every
 * subscription is tied to the activity lifecycle through AutoDispose.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.NotifyRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.ui.widget.IosLikeToggleButton;
import com.evdarex.uikit.activity.BaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

/**
 * 通知提醒
 */
public class NotificationSettingsActivity extends BaseActivity {

    private CustomActionBar mActionbar;
    /**
     * Switches bound in onViewCreated; showMyLevelBTN is bound later in that method, just before
     * its first read.
     */
    private IosLikeToggleButton matchmakerToggle, recommendToggle, guardToggle;
    private IosLikeToggleButton dynamicLikePrivateNoticeToggle;
    private IosLikeToggleButton showMyLevelBTN;


    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        matchmakerToggle = findViewById(R.id.toggle_matchmaker);
        dynamicLikePrivateNoticeToggle = findViewById(R.id.toggle_dynamic_like_private_notice);
        recommendToggle = findViewById(R.id.toggle_recommend);
        guardToggle = findViewById(R.id.toggle_guard);

        mActionbar.setStyle(getString(R.string.app_notifi_title));
        //内容通知设置点击
        dynamicLikePrivateNoticeToggle.setOnToggleChanged(b -> {
            // Saved asynchronously; on failure only a toast appears and the switch keeps its new
            // position.
            NotifyRepository.getInstance().setMomentNotifyOpen(b)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                            Lifecycle.Event.ON_DESTROY)))
                    .subscribe(Functions.emptyConsumer(),
                            CentralHub.getService(IToast.class)::toastThrowable);
        });
        //异性推荐设置点击
        matchmakerToggle.setOnToggleChanged(b -> {
            // Same save-and-toast handling for the recommendation switch backed by
            // NotifyRepository.
            NotifyRepository.getInstance().setRecommendOpen(b)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                            Lifecycle.Event.ON_DESTROY)))
                    .subscribe(Functions.emptyConsumer(),
                            CentralHub.getService(IToast.class)::toastThrowable);
        });
        //推荐设置点击
        recommendToggle.setOnToggleChanged(b -> {
            // Unlike the other switches, this call is not subscribed to, and its initial state is
            // read from MoLiaoRepository just below.
            MoLiaoRepository.getInstance().setRecommendOpen(b);
        });
        //守护设置点击
        guardToggle.setOnToggleChanged(b -> {
            // Guard display is saved through MoLiaoRepository with the same failure handling.
            MoLiaoRepository.getInstance().setShowGuard(b)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                            Lifecycle.Event.ON_DESTROY)))
                    .subscribe(Functions.emptyConsumer(),
                            CentralHub.getService(IToast.class)::toastThrowable);
        });
        if (MoLiaoRepository.getInstance().isRecommendOpen()) {
            recommendToggle.setToggleOn();
        } else {
            recommendToggle.setToggleOff();
        }
        //显示我的等级设置
        showMyLevelBTN = findViewById(R.id.toggle_btn_show_my_level);
        // showMyLevelBTN must be assigned before this call, because the result callback writes to
        // that field.
        getShowLevelInfo();
        // After a successful save the setting is fetched again, so the switch matches what
        // getShowMyLevelSetting reports; a failed save only toasts.
        showMyLevelBTN.setOnToggleChanged(
                b -> MoLiaoRepository.getInstance().setShowLevelSwitch(b)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(
                                AndroidLifecycleScopeProvider.from(this)))
                        .subscribe(optional -> getShowLevelInfo(),
                                CentralHub.getService(IToast.class)::toastThrowable));
        //内容通知和异性推荐设置
        NotifyRepository.getInstance().getMomentAndRecommendSetting()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(bean -> {
                    // One request supplies the states of both the content-notification switch and
                    // the matchmaker switch.
                    if (bean.isContentNotification()) {
                        dynamicLikePrivateNoticeToggle.setToggleOn();
                    } else {
                        dynamicLikePrivateNoticeToggle.setToggleOff();
                    }
                    if (bean.isOppositeSexRecommend()) {
                        matchmakerToggle.setToggleOn();
                    } else {
                        matchmakerToggle.setToggleOff();
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
        TUser info = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // Without a locally stored self user the guard state is never loaded, and its switch keeps
        // its layout default.
        if (info == null) {
            return;
        }
        // The guard setting is fetched for the self user's own id.
        MoLiaoRepository.getInstance().getUserShowGuardSetting(info.getUserId())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(bean -> {
                    if (bean.isShowGuard()) {
                        guardToggle.setToggleOn();
                    } else {
                        guardToggle.setToggleOff();
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void getShowLevelInfo() {
        // Reads the show-my-level setting and sets the switch to match; only the on state is
        // logged.
        NotifyRepository.getInstance().getShowMyLevelSetting()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(bean -> {
                    if (bean.getShowMyLevel()) {
                        Log.i("设置开关", "设置当前开关状态" + bean.getShowMyLevel());
                        showMyLevelBTN.setToggleOn();
                    } else {
                        showMyLevelBTN.setToggleOff();
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_notification_settings;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}
