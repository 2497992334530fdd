/*
 * Shows a non-cancelable notice when automatic greeting stops for a recognised reason.
 * State-change events arrive on the main thread from the auto-greet repository's bus. Only state 0
 * with an idle reason from 4 to 8 yields reason text, which showStopDialog places in a dialog kept
 * per activity. The map keeps at most one dialog per activity and clears it on dismiss or
 * destruction, so a repeat event updates and re-shows the existing dialog instead of stacking a
 * second one.
 */
package com.evdarex.sliao.manager;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.event.AutoGreetStateChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.ConfigBean;
import com.evdarex.datacenter.repository.AutoGreetRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;

import java.util.WeakHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoLiaoAutoGreetStopManager {
    private static MoLiaoAutoGreetStopManager sInstance;

    /**
     * Entries are removed when their activity is destroyed, so a destroyed activity and its dialog
     * can be collected even if the dialog was never dismissed.
     */
    private final WeakHashMap<Activity, CommonWhiteDialog> mStopDialogMap = new WeakHashMap<>();

    /**
     * Created lazily. Construction registers the event subscriber and the lifecycle callback, so
     * no notice appears before the first call.
     */
    public static MoLiaoAutoGreetStopManager getInstance() {
        if (sInstance == null) {
            sInstance = new MoLiaoAutoGreetStopManager();
        }
        return sInstance;
    }

    private MoLiaoAutoGreetStopManager() {
        AutoGreetRepository.getInstance().getEventBus().register(this);
        ActivityUtils.addActivityLifecycleCallbacks(new Utils.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                mStopDialogMap.remove(activity);
            }
        });
    }

    /**
     * Reuses the top activity's mapped dialog if there is one. Only a newly built dialog gets the
     * title, confirm text, non-cancelable setup and listeners.
     */
    private void showStopDialog(String content) {
        Activity activity = ActivityUtils.getTopActivity();
        CommonWhiteDialog stopDialog = mStopDialogMap.get(activity);
        if (stopDialog == null) {
            stopDialog = new CommonWhiteDialog(activity);
            mStopDialogMap.put(activity, stopDialog);

            stopDialog.setTitle(Utils.getApp().getString(R.string.app_auto_greet_stop_title));
            stopDialog.disableCancel();
            stopDialog.setConfirm(Utils.getApp().getString(R.string.app_auto_greet_stop_confirm));
            stopDialog.setCancelable(false);
            // Removing the entry on dismiss means the next stop event builds a fresh dialog.
            stopDialog.setOnDismissListener(dialog -> mStopDialogMap.remove(activity));
            stopDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                @Override
                public void onConfirm(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onCancel(CommonWhiteDialog dialog) {

                }
            });
        }
        // Content is set on every call, so a reused dialog shows the latest reason after the fixed
        // prefix.
        stopDialog.setContent(Utils.getApp().getString(R.string.app_auto_greet_stop_reason) + content);
        stopDialog.show();
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoGreetStateChanged(AutoGreetStateChangedEvent event) {
        // only state 0 carries an idle reason
        if (event.getState() != 0) {
            return;
        }

        // A stop event that carries no reason shows nothing.
        Integer reason = event.getIdleReason();
        if (reason == null) {
            return;
        }


        String content;
        // Reasons 7 and 8 format a count from the locally stored greet config. Any other value,
        // for example 3, returns without a dialog.
        switch (reason) {
            case 4:
                content = Utils.getApp().getString(R.string.app_auto_greet_stop_reason_real_person);
                break;
            case 5:
                content = Utils.getApp().getString(R.string.app_auto_greet_stop_reason_certify);
                break;
            case 6:
                content = Utils.getApp().getString(R.string.app_auto_greet_stop_reason_call_notify_closed);
                break;
            case 7: {
                ConfigBean config = AutoGreetRepository.getInstance().getGreetConfigFromLocal();
                content = I18nUtil.formatString(Utils.getApp().getString(R.string.app_auto_greet_stop_reason_refuse_call_num), config.getVideoRefuseCount());
                break;
            }
            case 8: {
                ConfigBean config = AutoGreetRepository.getInstance().getGreetConfigFromLocal();
                content = I18nUtil.formatString(Utils.getApp().getString(R.string.app_auto_greet_stop_reason_unread_message_num), config.getUnreadMessageCount());
                break;
            }
            default: {
                return;
            }
        }

        showStopDialog(content);
    }

}
