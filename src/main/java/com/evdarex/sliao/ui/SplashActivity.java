/*
 * Runs the launch sequence, where each step starts only from the callback of the one before: the
 * stored server config names the API server, a fresh config is fetched, the privacy consent is
 * checked, then the version and the configs are checked, and the stored token is tried. Every
 * request is observed on the main thread and tied to ON_DESTROY, so a screen destroyed mid-way
 * runs none of the later steps. checkVersion is static and takes any LifecycleOwner, so it does
 * not depend on this screen.
 */
package com.evdarex.sliao.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.config.IConfigProvider;
import com.evdarex.datacenter.http.HttpMethods;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.VoiceActivator;
import com.evdarex.sliao.manager.LoginManager;
import com.evdarex.sliao.manager.UpgradeDialogManager;
import com.evdarex.sliao.ui.widget.PrivacyPolicyDialog;
import com.evdarex.uikit.UIKit;
import com.evdarex.uikit.activity.BaseActivity;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The launcher screen, which every start of the app goes through: it loads the server config,
 * asks for the privacy consent once, checks the version and the configs, and then logs in with the
 * stored token, which leads to the main screen or to the login screen.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before BaseActivity.onCreate, which closes every screen started before this flag and
        // opens this one instead.
        UIKit.getInstance().setSplashActivityLaunched(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getBackgroundDrawableResource() {
        return R.drawable.start_splash_background;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // The chain starts only once the view exists, because the privacy dialog and the loading
        // indicator may need it.
        loadServerConfig();
    }

    /**
     * The config stored last time (or the one the app ships with) names the API server until the
     * fresh one arrives; when that fails the stored one is kept.
     */
    private void loadServerConfig() {
        // HttpMethods gets a base URL before the fetch starts, so it never runs without one.
        HttpMethods.getInstance().setBaseUrl(CommonRepository.getInstance().getServerConfigFromLocal().getData().getApiServer());
        CommonRepository.getInstance()
                .getServerConfigFromServer(CentralHub.getService(IConfigProvider.class))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> onServerConfigReady(), e -> {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_splash_analysis_error);
                    // A failed fetch only shows a toast; startup goes on with whatever config is
                    // stored locally.
                    onServerConfigReady();
                });
    }

    private void onServerConfigReady() {
        // The local config is read again, so a config the fetch may have stored replaces the
        // earlier URL; after a failure the same URL is simply set again.
        HttpMethods.getInstance().setBaseUrl(CommonRepository.getInstance().getServerConfigFromLocal().getData().getApiServer());
        // Both branches end in checkVersion followed by checkConfig; the dialog only adds the
        // consent step in front.
        if (CommonRepository.getInstance().isPrivacyAgreed()) {
            checkVersion(this, this::checkConfig);
        } else {
            showPrivacyPolicyDialog();
        }
    }

    /**
     * Refusing closes the app; nothing else runs before the consent.
     */
    private void showPrivacyPolicyDialog() {
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(this);
        dialog.setListener(new PrivacyPolicyDialog.PrivacyPolicyDialogListener() {
            @Override
            public void onPrivacyPolicyDialogCancel(PrivacyPolicyDialog dialog) {
                dialog.dismiss();
                // Finishing here starts no other screen, so the launch ends without a login.
                finish();
            }

            @Override
            public void onPrivacyPolicyDialogConfirm(PrivacyPolicyDialog dialog) {
                dialog.dismiss();
                // The consent is recorded before the version check, the same state that
                // isPrivacyAgreed reads on the next start.
                CommonRepository.getInstance().agreePrivacy();
                // SplashActivity.this is required because plain this here is the listener object,
                // not a LifecycleOwner.
                checkVersion(SplashActivity.this, SplashActivity.this::checkConfig);
            }
        });
        dialog.show();
    }

    /**
     * Loads the configs the app needs before a login; then the device activation may start and the
     * stored token is tried.
     */
    private void checkConfig() {
        // hideLoading sits in doFinally, so the indicator is cleared after success, after an
        // error, or when the stream is disposed.
        CentralHub.getService(ILoading.class).showLoading();
        CommonRepository.getInstance()
                .checkConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(ok -> {
                    // VoiceActivator is told that HTTP is ready only after the configs have
                    // loaded, and this happens before the token login.
                    VoiceActivator.getInstance().setHttpReady(true);
                    LoginManager.getInstance().loginByValidToken(this);
                }, e -> {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_splash_configure_error);
                    // A config failure ends the launch, and no login is attempted.
                    finish();
                });
    }

    /**
     * Offers a newer version when the server config names one: onNext runs when the user declines
     * it, or at once when there is none or the check fails.
     */
    public static void checkVersion(LifecycleOwner owner, Runnable onNext) {
        CentralHub.getService(ILoading.class).showLoading();
        CommonRepository.getInstance()
                .checkVersion(CentralHub.getService(IConfigProvider.class))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(optional -> {
                    if (optional.isPresent()) {
                        // A present value carries the upgrade info for the dialog, and onNext is
                        // handed over as its continuation.
                        UpgradeDialogManager.getInstance().showDialog(optional.get(), onNext::run);
                    } else {
                        onNext.run();
                    }
                }, e -> {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_splash_edition_error);
                    // A failed check never blocks startup; after the toast it goes on as if no
                    // newer version existed.
                    onNext.run();
                });
    }
}
