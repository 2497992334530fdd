/*
 * Shows app-wide prompts asking the user to complete real-name or real-person verification, in
 * response to events posted on the verification repository's event bus. A lazily created singleton
 * registers for those events and for activity lifecycle callbacks once, in its constructor. Each
 * event shows a dialog on the current top activity. Per-activity maps keep one dialog of each
 * kind, and an entry is removed when its dialog is dismissed or its activity is destroyed.
 * Confirming a dialog routes to the matching verification screen.
 */
package com.evdarex.sliao.manager;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.event.NeedCertifyEvent;
import com.evdarex.datacenter.event.NeedRealPersonEvent;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;

import java.util.WeakHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//需要认证的Dialog管理
public class CertifyDialogManager {
    private static CertifyDialogManager sInstance;

    /**
     * Created on the first call, which is also when the event-bus and lifecycle registrations
     * happen; non-sticky events posted before that are not received.
     */
    public static CertifyDialogManager getInstance() {
        if (sInstance == null) {
            sInstance = new CertifyDialogManager();
        }
        return sInstance;
    }

    /**
     * Entries are dropped when their activity is destroyed; at most one dialog of each
     * kind is kept per activity.
     */
    private final WeakHashMap<Activity, CommonWhiteDialog> mRealNameDialogMap = new WeakHashMap<>();
    private final WeakHashMap<Activity, CommonWhiteDialog> mRealPersonDialogMap = new WeakHashMap<>();

    private CertifyDialogManager() {
        VerifyRepository.getInstance().getEventBus().register(this);
        // Dismissing on destroy also removes the map entries while the activity still exists.
        ActivityUtils.addActivityLifecycleCallbacks(new Utils.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                hideRealNameDialog(activity);
                hideRealPersonDialog(activity);
            }
        });
    }

    public void showRealNameDialog(Activity activity) {
        // An existing entry means a dialog of this kind is already showing for the activity, so
        // repeated events do nothing.
        CommonWhiteDialog dialog = mRealNameDialogMap.get(activity);
        if (dialog == null) {
            dialog = new CommonWhiteDialog(activity);
            dialog.setTitle(Utils.getApp().getString(R.string.app_common_dialog_title));
            dialog.setContent(Utils.getApp().getString(R.string.app_dialog_certify_content));
            // Whatever closes the dialog, whether the buttons or anything else, this listener
            // clears the map entry so a later event can show a fresh dialog.
            dialog.setOnDismissListener(di -> hideRealNameDialog(activity));
            dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                @Override
                public void onCancel(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                    // The route gets the activity that hosted the dialog, not whichever activity
                    // is on top at that moment.
                    RouterImpl.getInstance().toAuthentication(activity);
                }
            });
            dialog.show();
            // Stored only after show(); hide then both dismisses and removes it, and does nothing
            // when no entry exists.
            mRealNameDialogMap.put(activity, dialog);
        }
    }


    private void hideRealNameDialog(Activity activity) {
        CommonWhiteDialog dialog = mRealNameDialogMap.get(activity);
        if (dialog != null) {
            dialog.dismiss();
            mRealNameDialogMap.remove(activity);
        }
    }

    public void showRealPersonDialog(Activity activity) {
        CommonWhiteDialog dialog = mRealPersonDialogMap.get(activity);
        if (dialog == null) {
            dialog = new CommonWhiteDialog(activity);
            dialog.setTitle(Utils.getApp().getString(R.string.app_my_wallet_dialog_real_person_title));
            dialog.setContent(Utils.getApp().getString(R.string.app_my_wallet_dialog_real_person_content));
            dialog.setOnDismissListener(di -> hideRealPersonDialog(activity));
            dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                @Override
                public void onCancel(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                    RouterImpl.getInstance().toMyRealAuthenticationActivity(activity);
                }
            });
            dialog.show();
            mRealPersonDialogMap.put(activity, dialog);
        }
    }

    private void hideRealPersonDialog(Activity activity) {
        CommonWhiteDialog dialog = mRealPersonDialogMap.get(activity);
        if (dialog != null) {
            dialog.dismiss();
            mRealPersonDialogMap.remove(activity);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedCertify(NeedCertifyEvent event) {
        showRealNameDialog(ActivityUtils.getTopActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedRealPerson(NeedRealPersonEvent event) {
        // Same flow as onNeedCertify, for the real-person dialog.
        showRealPersonDialog(ActivityUtils.getTopActivity());
    }
}
