/*
 * Shows an app-upgrade dialog for the foreground activity and drives the download and install of
 * the new package from it. A single lazily created instance listens for NeedUpgradeEvent on the
 * VerifyRepository event bus. It asks CommonRepository for a version check and, if an AndroidBean
 * comes back, opens at most one AppUpgradeDialog per activity, kept in a weak map. Confirming
 * streams download progress to both the dialog button and a local notification, then installs the
 * file on the main thread. Cancelling dismisses the dialog and calls an optional
 * UpgradeDialogListener.
 */
package com.evdarex.sliao.manager;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.config.IConfigProvider;
import com.evdarex.centralhub.services.config.beans.AndroidBean;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.event.NeedUpgradeEvent;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.ConfigProviderImpl;
import com.evdarex.sliao.ui.widget.AppUpgradeDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.WeakHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpgradeDialogManager {
    private static UpgradeDialogManager sInstance;

    /**
     * Each dialog holds its activity, so an entry is removed when its activity is destroyed even if
     * hideDialog was never called.
     */
    private final WeakHashMap<Activity, AppUpgradeDialog> mDialogMap = new WeakHashMap<>();

    /**
     * Registering on the bus is what routes NeedUpgradeEvent to onNeedUpgrade. The lifecycle
     * callback drops an activity's entry as soon as it is destroyed, so a later showDialog never
     * reuses a dialog bound to a dead activity.
     */
    private UpgradeDialogManager() {
        VerifyRepository.getInstance()
                .getEventBus()
                .register(this);
        ActivityUtils.addActivityLifecycleCallbacks(new Utils.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                mDialogMap.remove(activity);
            }
        });
    }

    /**
     * The bus registration happens in the constructor, so events posted before the first call here
     * are not received by this class.
     */
    public static UpgradeDialogManager getInstance() {
        if (sInstance == null) {
            sInstance = new UpgradeDialogManager();
        }
        return sInstance;
    }

    /**
     * Targets whatever ActivityUtils reports as the top activity at call time, and keys the dialog
     * map by it.
     */
    public void showDialog(AndroidBean bean, UpgradeDialogListener listener) {
        Activity activity = ActivityUtils.getTopActivity();
        AppUpgradeDialog dialog = mDialogMap.get(activity);
        // A repeat call for an activity that already has a dialog keeps that dialog and does not
        // show it again. Only the listener below is replaced, so confirm then downloads from the
        // newer bean's URL while the dialog was built from the first bean.
        if (dialog == null) {
            dialog = new AppUpgradeDialog(activity, bean);
            dialog.show();
            mDialogMap.put(activity, dialog);
        }
        dialog.setListener(new AppUpgradeDialog.AppUpgradeDialogListener() {
            @Override
            public void onCancel(AppUpgradeDialog dialog) {
                hideDialog(activity);
                if (listener != null) {
                    listener.onNext();
                }
            }

            @Override
            public void onConfirm(AppUpgradeDialog dialog) {
                // Both branches run the same download and install chain. The only difference is
                // that this branch leaves the cancel button visible, while the other hides it
                // during the download and restores it only on success.
                if (bean.getMust()) {
                    // The confirm button is disabled and reused as a progress label until the
                    // chain ends, so repeated taps cannot start a second download.
                    dialog.enableConfirm(false);
                    dialog.setConfirm("0%");
                    CommonRepository.getInstance()
                            .downloadApp(bean.getDownloadUrl(), (current, total) -> {
                                // Float division avoids integer truncation: current 512 of total
                                // 2048 gives 512 / 2048 * 100 = 25, shown as "25%" and passed into
                                // the notification text.
                                int progress = (int) (current / 1f / total * 100f);
                                dialog.setConfirm(progress + "%");
                                LocalNotificationManager.getInstance()
                                        .showUpgradeNotification(
                                                Utils.getApp()
                                                        .getString(R.string.app_name),
                                                I18nUtil.formatString(
                                                        Utils.getApp()
                                                                .getString(R.string.app_notification_body_upgrade),
                                                        progress
                                                )
                                        );
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .flatMap(file -> {
                                LocalNotificationManager.getInstance()
                                        .removeUpgradeNotification();
                                LocalNotificationManager.getInstance()
                                        .showUpgradeNotification(
                                                Utils.getApp()
                                                        .getString(R.string.app_name),
                                                Utils.getApp()
                                                        .getString(R.string.app_notification_body_download_success)
                                        );
                                return CommonRepository.getInstance()
                                        .installApp(file);
                            })
                            .doFinally(() -> LocalNotificationManager.getInstance()
                                    .removeUpgradeNotification())
                            .subscribe(
                                    o -> {
                                        // On success the button returns to its normal confirm
                                        // text, so the user can trigger the install again.
                                        dialog.enableConfirm(true);
                                        dialog.setConfirm(Utils.getApp()
                                                .getString(R.string.app_dialog_upgrade_confirm));
                                    },
                                    throwable -> {
                                        // On any failure in the download or install, the error is
                                        // toasted and the button is re-enabled with retry text;
                                        // tapping it runs onConfirm again from the start.
                                        CentralHub.getService(IToast.class)
                                                .toastThrowable(throwable);
                                        dialog.enableConfirm(true);
                                        dialog.setConfirm(Utils.getApp()
                                                .getString(R.string.app_common_retry));
                                    }
                            );
                } else {
                    // Hiding cancel here keeps the user in the dialog for the whole download.
                    dialog.visibleCancel(false);
                    dialog.enableConfirm(false);
                    dialog.setConfirm("0%");
                    CommonRepository.getInstance()
                            .downloadApp(bean.getDownloadUrl(), (current, total) -> {
                                int progress = (int) (current / 1f / total * 100f);
                                dialog.setConfirm(progress + "%");
                                LocalNotificationManager.getInstance()
                                        .showUpgradeNotification(
                                                Utils.getApp()
                                                        .getString(R.string.app_name),
                                                I18nUtil.formatString(
                                                        Utils.getApp()
                                                                .getString(R.string.app_notification_body_upgrade),
                                                        progress
                                                )
                                        );
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .flatMap(file -> {
                                LocalNotificationManager.getInstance()
                                        .removeUpgradeNotification();
                                LocalNotificationManager.getInstance()
                                        .showUpgradeNotification(
                                                Utils.getApp()
                                                        .getString(R.string.app_name),
                                                Utils.getApp()
                                                        .getString(R.string.app_notification_body_download_success)
                                        );
                                return CommonRepository.getInstance()
                                        .installApp(file);
                            })
                            .doFinally(() -> LocalNotificationManager.getInstance()
                                    .removeUpgradeNotification())
                            .subscribe(
                                    o -> {
                                        // Cancel is shown again only after a successful install.
                                        // On failure it stays hidden and only the retry button is
                                        // available.
                                        dialog.visibleCancel(true);
                                        dialog.enableConfirm(true);
                                        dialog.setConfirm(Utils.getApp()
                                                .getString(R.string.app_dialog_upgrade_confirm));
                                    },
                                    throwable -> {
                                        CentralHub.getService(IToast.class)
                                                .toastThrowable(throwable);
                                        dialog.enableConfirm(true);
                                        dialog.setConfirm(Utils.getApp()
                                                .getString(R.string.app_common_retry));
                                    }
                            );
                }
            }
        });
    }

    /**
     * Dismisses the dialog and also removes the entry, so the next showDialog for this activity
     * creates a new dialog instead of reusing a dismissed one.
     */
    private void hideDialog(Activity activity) {
        AppUpgradeDialog dialog = mDialogMap.get(activity);
        if (dialog != null) {
            dialog.dismiss();
            mDialogMap.remove(activity);
        }
    }

    /**
     * Delivered on the main thread and shows a loading indicator until the version check either
     * succeeds or fails.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedUpgrade(NeedUpgradeEvent event) {
        CentralHub.getService(ILoading.class).showLoading();
        IConfigProvider configProvider = CentralHub.getService(IConfigProvider.class);
        // If no IConfigProvider is registered yet, ConfigProviderImpl is registered as the
        // provider and then fetched again, so checkVersion always gets one.
        if (configProvider == null) {
            CentralHub.registerService(IConfigProvider.class, ConfigProviderImpl.getInstance());
            configProvider = CentralHub.getService(IConfigProvider.class);
        }

        CommonRepository.getInstance()
                .checkVersion(configProvider)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                .subscribe(optional -> {
                    if (optional.isPresent()) {
                        // Nothing happens when the check returns an empty Optional. When a dialog
                        // is shown from here it has no listener, so cancelling only dismisses it.
                        UpgradeDialogManager.getInstance()
                                .showDialog(optional.get(), null);
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Callback for showDialog callers; onNext fires only after the user cancels the dialog, never
     * after a download.
     */
    public interface UpgradeDialogListener {
        void onNext();
    }
}
