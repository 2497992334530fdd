/*
 * Settings hub screen that wires every row and the logout button to one throttled click handler,
 * which routes by view id. Most rows just open another screen through RouterImpl. Beauty setting,
 * recommend, logout and clear cache run their own flows here. The cache size label is filled once
 * at creation and refreshed only after a successful clear. The asynchronous flows use RxJava
 * streams observed on the main thread and bound to this activity's lifecycle with AutoDispose.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ConvertUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.permission.IPermissionApplyManager;
import com.evdarex.centralhub.services.resource.IDyResourceHelper;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.ui.widget.SharePopupWindow;
import com.evdarex.sliao.util.AppCacheImpl;
import com.evdarex.sliao.util.ShareUtil;
import com.evdarex.third.Third;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

public class SettingActivity extends BaseActivity implements ThrottleClickListener {
    private CustomActionBar mActionbar;
    private LinearLayout mLlAccount;
    private LinearLayout mLlBlock;
    private LinearLayout mLlNotification;
    private LinearLayout mLlClearCache;
    private LinearLayout mLlYouthMode;
    private LinearLayout mLlChargeSetting;
    private LinearLayout mLlBeautySetting;
    private LinearLayout mLlRecommendUs;
    private LinearLayout mllAboutUs;
    private Button mBtnLogout;
    private TextView mTvCacheSize;
    private LinearLayout mLLViolationUser;
    private LinearLayout mLlNewMessageSetting;

    private static final String TAG = "SettingActivity";

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_setting;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        mActionbar = findViewById(R.id.actionbar);
        mLlAccount = findViewById(R.id.ll_account);
        mLlNotification = findViewById(R.id.ll_notification);
        mLlBlock = findViewById(R.id.ll_block_mode);
        mLlClearCache = findViewById(R.id.ll_clear_cache);
        mLlYouthMode = findViewById(R.id.ll_youth_mode);
        mLlChargeSetting = findViewById(R.id.ll_charge_setting);
        mLlBeautySetting = findViewById(R.id.ll_beauty_setting);
        mLlNewMessageSetting = findViewById(R.id.ll_new_message);
        mLlRecommendUs = findViewById(R.id.ll_recommend_us);
        mLLViolationUser = findViewById(R.id.ll_violation_user);
        mllAboutUs = findViewById(R.id.ll_about_us);
        mBtnLogout = findViewById(R.id.btn_logout);
        mTvCacheSize = findViewById(R.id.tv_cache_size);

        // Every listed view shares this activity as its listener, so each one needs a matching
        // branch in onThrottleClick. A click whose id has no branch does nothing.
        mLlAccount.setOnClickListener(this);
        mLlBlock.setOnClickListener(this);
        mLlNotification.setOnClickListener(this);
        mLlClearCache.setOnClickListener(this);
        mLlYouthMode.setOnClickListener(this);
        mBtnLogout.setOnClickListener(this);
        mLlChargeSetting.setOnClickListener(this);
        mLlBeautySetting.setOnClickListener(this);
        mLlRecommendUs.setOnClickListener(this);
        mLLViolationUser.setOnClickListener(this);
        mllAboutUs.setOnClickListener(this);
        mLlNewMessageSetting.setOnClickListener(this);

        mActionbar.setStyle(getString(R.string.app_common_setting));

        // The byte count is read once here and scaled to a readable unit such as KB or MB. Only a
        // successful clearCache updates this label afterwards.
        mTvCacheSize.setText(ConvertUtils.byte2FitMemorySize(AppCacheImpl.getInstance().getCacheSize()));
    }

    @Override
    public void onThrottleClick(View v) {
        // Ids are compared in an if/else chain and at most one branch runs per click.
        int id = v.getId();
        if (id == R.id.ll_account) {
            RouterImpl.getInstance().toAccountSettings(this);
        } else if (id == R.id.ll_charge_setting) {
            RouterImpl.getInstance().toRechargeSettingActivity(this);
        } else if (id == R.id.ll_beauty_setting) {
            // Readiness of the beauty preview resources is checked first. If they are not ready, a
            // toast explains why and no permission request is made.
            if (!CentralHub.getService(IDyResourceHelper.class).checkBeautyPreviewReady()) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_common_video_module_not_init);
                return;
            }
            // Camera, storage and microphone are requested in one call. The emitted value is not
            // inspected, and each emission opens the beauty preview, while errors go to the toast
            // service. Disposal is pinned to ON_DESTROY. AutoDispose's default from a resumed
            // activity would end at ON_PAUSE, so the subscription outlives pause and stop while a
            // permission dialog is in front.
            CentralHub.getService(IPermissionApplyManager.class)
                    .requestPermission("CAMERA", "STORAGE", "MICROPHONE")
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose
                            .autoDisposable(AndroidLifecycleScopeProvider
                                    .from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe($ -> RouterImpl.getInstance().toBeautyPreview(this),
                            CentralHub.getService(IToast.class)::toastThrowable);
        } else if (id == R.id.ll_notification) {
            RouterImpl.getInstance().toNotificationSettings(this);
        } else if (id == R.id.ll_youth_mode) {
            RouterImpl.getInstance().toTeenSetPassword(this);
        } else if (id == R.id.ll_clear_cache) {
            clearCache();
        } else if (id == R.id.btn_logout) {
            logout();
        } else if (id == R.id.ll_about_us) {
            RouterImpl.getInstance().toAboutUs(this);
        } else if (id == R.id.ll_recommend_us) {
            recomendUs();
        } else if (id == R.id.ll_violation_user) {
            RouterImpl.getInstance().toViolationUserListActivity(this);
        } else if (id == R.id.ll_new_message) {
            RouterImpl.getInstance().toNewMessageSettingsActivity(this);
        } else if (id == R.id.ll_block_mode) {
            RouterImpl.getInstance().toMyBlockListActivity(this);
        }
    }

    /**
     * Builds the share popup and sets its listener before showing it, so a choice made in the
     * popup always has a handler.
     */
    private void recomendUs() {
        SharePopupWindow sharePopupWindow = new SharePopupWindow(this);
        sharePopupWindow.setListener(new SharePopupWindow.SharePopupListener() {
            @Override
            public void wxFriendItem() {
                // The four share callbacks differ only in the ShareUtil method called. Success is
                // ignored, and failure toasts the errMsg passed back by the share listener.
                ShareUtil.shareApp2WeChatSession(new Third.ShareListener() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailed(int errCode, String errMsg) {
                        CentralHub.getService(IToast.class).toastInfo(errMsg);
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
                    public void onFailed(int errCode, String errMsg) {
                        CentralHub.getService(IToast.class).toastInfo(errMsg);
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
                    public void onFailed(int errCode, String errMsg) {
                        CentralHub.getService(IToast.class).toastInfo(errMsg);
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
                    public void onFailed(int errCode, String errMsg) {
                        CentralHub.getService(IToast.class).toastInfo(errMsg);
                    }
                });
            }
        });
        sharePopupWindow.showPopupWindow();
    }

    private void logout() {
        // The loading indicator is shown before subscribing. doFinally hides it whether the stream
        // completes, fails or is disposed, so it cannot stay on screen after any of those.
        CentralHub.getService(ILoading.class).showLoading();
        VerifyRepository.getInstance()
                .logout()
                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(Functions.emptyConsumer(),
                        CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void clearCache() {
        // Clearing needs confirmation first: only onConfirm starts the work, and onCancel leaves
        // the cache untouched.
        CommonWhiteDialog commonWhiteDialog = new CommonWhiteDialog(this);
        commonWhiteDialog.setTitle(getString(R.string.app_mine_setting_clear_cache));
        commonWhiteDialog.setContent(getString(R.string.app_mine_setting_sure_clean));
        commonWhiteDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onConfirm(CommonWhiteDialog commonWhiteDialog) {
                // Clearing runs as a stream whose boolean result is handled on the main thread. A
                // false result changes nothing and shows no toast. Errors go to the toast service.
                AppCacheImpl.getInstance()
                        .clearCache()
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(SettingActivity.this)))
                        .subscribe(success ->{
                            if (success) {
                                // After a successful clear the size is read again, not assumed to
                                // be zero. A reported 0 blanks the label, and any other value is
                                // shown formatted as at creation.
                                if (AppCacheImpl.getInstance().getCacheSize() == 0) {
                                    mTvCacheSize.setText("");
                                } else {
                                    mTvCacheSize.setText(ConvertUtils.byte2FitMemorySize(AppCacheImpl.getInstance().getCacheSize()));
                                }
                                CentralHub.getService(IToast.class).toastInfo(R.string.app_mine_setting_clean_success);
                            }
                        }, CentralHub.getService(IToast.class)::toastThrowable);
                // The dialog is dismissed right after subscribing, without waiting for the clear
                // to finish. The label and the success toast update later when the result arrives.
                commonWhiteDialog.dismiss();
            }

            @Override
            public void onCancel(CommonWhiteDialog commonWhiteDialog) {
                // Cancelling only closes the dialog. No clearing starts, and the size label keeps
                // its current value.
                commonWhiteDialog.dismiss();
            }
        });
        commonWhiteDialog.show();
    }
}
