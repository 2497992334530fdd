/*
 * Queues server prompt notices and shows them in arrival order as tip dialogs, one reused dialog
 * per activity. Prompts arrive on the main thread from the verify repository's bus.
 * checkShowDialog runs only while the manager is ready, which is set when a MainActivity is
 * created and cleared when a LoginActivity is created. It takes the queue head and either handles
 * an "update" command by running the version check, or shows the content once the top activity's
 * dialog is not showing. Dismissing a dialog calls checkShowDialog again, so prompts follow one
 * another. Logout empties the queue.
 */
package com.evdarex.sliao.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;

import androidx.appcompat.app.AppCompatDialog;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.notify.MoLiaoMQTTPromptNotify;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.SplashActivity;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.verify.LoginActivity;
import com.evdarex.sliao.ui.widget.CommonTipDialog;

import java.util.LinkedList;
import java.util.List;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoLiaoPromptManager implements Application.ActivityLifecycleCallbacks {
    private static MoLiaoPromptManager sInstance;

    /**
     * Dialogs are kept per activity and reused; the entry is removed when the activity is
     * destroyed.
     */
    private final WeakHashMap<Activity, CommonTipDialog> mDialogMap = new WeakHashMap<>();
    private final List<MoLiaoMQTTPromptNotify> mDatas = new LinkedList<>();
    private boolean isReady;

    public static MoLiaoPromptManager getInstance() {
        if (sInstance == null) {
            sInstance = new MoLiaoPromptManager();
        }
        return sInstance;
    }

    /**
     * A null notice or body is skipped, and the next queued item is tried.
     */
    private void showDialog(Activity activity, MoLiaoMQTTPromptNotify data) {
        if (data == null || data.getData() == null) {
            checkShowDialog();
            return;
        }

        CommonTipDialog dialog = mDialogMap.get(activity);
        if (dialog == null) {
            dialog = new CommonTipDialog(activity);
            dialog.setContentGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            // Each dismissal pulls the next prompt, which is how the queue drains.
            dialog.setOnDismissListener(dialog1 -> checkShowDialog());
            dialog.setConfirm(Utils.getApp().getString(R.string.app_common_known));
            // Confirm only dismisses; the dismiss listener continues the queue.
            dialog.setListener(AppCompatDialog::dismiss);
            mDialogMap.put(activity, dialog);

        }
        dialog.setContent(data.getData().getContent());
        dialog.show();
    }

    private void setReady(boolean ready) {
        if (isReady == ready) {
            return;
        }
        isReady = ready;
        checkShowDialog();
    }

    private void checkShowDialog() {
        if (!isReady) {
            return;
        }
        if (mDatas.isEmpty()) {
            return;
        }
        Activity activity = ActivityUtils.getTopActivity();
        CommonTipDialog dialog = mDialogMap.get(activity);
       MoLiaoMQTTPromptNotify moLiaoMQTTPromptNotify = mDatas.get(0);
        // An "update" prompt is taken off the queue and runs the version check instead of a dialog.
        if (moLiaoMQTTPromptNotify!=null&&moLiaoMQTTPromptNotify.getData()!=null){
            String data = moLiaoMQTTPromptNotify.getData().getContent();
            Log.i("服务器指令","指令:"+data);
            if ("update".equals(data)){
                Log.i("检查更新","收到指令去检查更新");
                mDatas.remove(0);
                // The top activity is cast to LifecycleOwner for the check, and the callback then
                // opens the main screen.
                SplashActivity.checkVersion((LifecycleOwner) activity, () -> RouterImpl.getInstance().toMain(activity, true));
                // Recursing handles any prompts queued behind the command in the same pass.
                // Several update commands in a row each start their own check.
                checkShowDialog();
                return;
            }
        }
        // Only the top activity's dialog is tested. While it shows, the head stays queued until
        // its dismissal retries.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        showDialog(activity, mDatas.remove(0));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Readiness changes on creation here, not on start as in the medal manager.
        if (activity instanceof MainActivity) {
            setReady(true);
        } else if (activity instanceof LoginActivity) {
            setReady(false);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mDialogMap.remove(activity);
    }

    private MoLiaoPromptManager() {
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoMQTTPrompt(MoLiaoMQTTPromptNotify data) {
        // Each prompt is queued first and then shown at once if the manager is ready.
        mDatas.add(data);
        checkShowDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        mDatas.clear();
    }
}
