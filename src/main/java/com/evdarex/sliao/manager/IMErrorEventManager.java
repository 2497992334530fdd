/*
 * Shows a confirm dialog for each of three messaging limits: unread, greeting and video call
 * refused. The dialogs are triggered by events on the verify repository bus and shown over the
 * current top activity. Each kind keeps its own activity-to-dialog map, so a repeat event while a
 * dialog of that kind is up on the same activity is ignored. Entries leave the map when the dialog
 * is dismissed or its activity is destroyed. Confirming routes back to the main screen with
 * arguments that differ per kind.
 */
package com.evdarex.sliao.manager;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.event.IMGreetLimitedEvent;
import com.evdarex.datacenter.event.IMUnreadLimitedEvent;
import com.evdarex.datacenter.event.IMVideoCallRefusedLimitedEvent;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;

import java.util.WeakHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IMErrorEventManager {
    /**
     * Each dialog holds its activity, so entries are removed explicitly when the activity is
     * destroyed.
     */
    private final WeakHashMap<Activity, CommonWhiteDialog> mUnreadLimitedDialogMap = new WeakHashMap<>();
    /**
     * Separate maps let different limit dialogs appear on one activity while each kind stays
     * single per activity.
     */
    private final WeakHashMap<Activity, CommonWhiteDialog> mGreetLimitedDialogMap = new WeakHashMap<>();
    private final WeakHashMap<Activity, CommonWhiteDialog> mVideoCallRefusedLimitedDialogMap = new WeakHashMap<>();
    private static IMErrorEventManager sInstance;

    public static IMErrorEventManager getInstance() {
        if (sInstance == null) {
            sInstance = new IMErrorEventManager();
        }
        return sInstance;
    }

    /**
     * Clears a destroyed activity from every map, in addition to the removal done by each dialog's
     * dismiss listener.
     */
    private IMErrorEventManager() {
        VerifyRepository.getInstance().getEventBus().register(this);
        ActivityUtils.addActivityLifecycleCallbacks(new Utils.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                mUnreadLimitedDialogMap.remove(activity);
                mGreetLimitedDialogMap.remove(activity);
                mVideoCallRefusedLimitedDialogMap.remove(activity);
            }
        });
    }

    /**
     * Returns early when this activity already has an unread-limit dialog; otherwise it builds,
     * shows and records one.
     */
    public void showUnreadLimitedDialog(Activity activity) {
        if (mUnreadLimitedDialogMap.get(activity) != null) {
            return;
        }
        CommonWhiteDialog dialog = new CommonWhiteDialog(activity);
        dialog.setContent(Utils.getApp().getString(R.string.app_im_send_failed_unread_limited));
        dialog.setConfirm(Utils.getApp().getString(R.string.app_common_ok));
        dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {

            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                // Opens the main screen with arguments 2 and -1; the greeting and video-refused
                // dialogs pass 2 and 1 instead.
                RouterImpl.getInstance().backToMain(activity, 2, -1);
            }
        });
        // Any dismissal removes the entry, so the next unread-limit event can show a fresh dialog.
        dialog.setOnDismissListener(dialog1 -> mUnreadLimitedDialogMap.remove(activity));
        dialog.show();
        // Stored under the same key the dismiss listener removes, so a dismissed dialog is dropped
        // from the map.
        mUnreadLimitedDialogMap.put(activity, dialog);
    }

    /**
     * Same flow as the unread dialog, tracked in the greeting map.
     */
    public void showGreetLimitedDialog(Activity activity) {
        if (mGreetLimitedDialogMap.get(activity) != null) {
            return;
        }
        CommonWhiteDialog dialog = new CommonWhiteDialog(activity);
        dialog.setContent(Utils.getApp().getString(R.string.app_im_send_failed_greet_limited));
        dialog.setConfirm(Utils.getApp().getString(R.string.app_common_ok));
        dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {

            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                RouterImpl.getInstance().backToMain(activity, 2, 1);
            }
        });
        dialog.setOnDismissListener(dialog1 -> mGreetLimitedDialogMap.remove(activity));
        dialog.show();
        mGreetLimitedDialogMap.put(activity, dialog);
    }

    /**
     * Same flow again, tracked in the video-call-refused map; confirming uses the same routing
     * arguments as the greeting dialog.
     */
    public void showVideoCallRefusedLimitedDialog(Activity activity) {
        if (mVideoCallRefusedLimitedDialogMap.get(activity) != null) {
            return;
        }
        CommonWhiteDialog dialog = new CommonWhiteDialog(activity);
        dialog.setContent(Utils.getApp().getString(R.string.app_im_send_failed_video_call_refused_limited));
        dialog.setConfirm(Utils.getApp().getString(R.string.app_common_ok));
        dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {

            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                RouterImpl.getInstance().backToMain(activity, 2, 1);
            }
        });
        dialog.setOnDismissListener(dialog1 -> mVideoCallRefusedLimitedDialogMap.remove(activity));
        dialog.show();
        mVideoCallRefusedLimitedDialogMap.put(activity, dialog);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMUnreadLimited(IMUnreadLimitedEvent e) {
        showUnreadLimitedDialog(ActivityUtils.getTopActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMGreetLimited(IMGreetLimitedEvent e) {
        showGreetLimitedDialog(ActivityUtils.getTopActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMVideoCallRefusedLimited(IMVideoCallRefusedLimitedEvent e) {
        showVideoCallRefusedLimitedDialog(ActivityUtils.getTopActivity());
    }
}
