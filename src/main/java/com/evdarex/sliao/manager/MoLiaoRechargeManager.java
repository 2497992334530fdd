/*
 * Shows a gift dialog after a payment succeeds, once a lifecycle-aware activity next comes to the
 * front. A payment success event from the SelfRepository event bus sets a pending flag. The next
 * onActivityStarted for a LifecycleOwner activity clears the flag, fetches the recent charge
 * hammer record, and shows an ObtainGiftDialog for it. The dialog's confirm button routes to the
 * golden egg room. The event bus subscription is registered in the private constructor, so events
 * only arrive after getInstance has been called once.
 */
package com.evdarex.sliao.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.Optional;
import com.evdarex.datacenter.event.PaySuccessEvent;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoRecentChargeHammerBean;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.widget.ObtainGiftDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoLiaoRechargeManager implements Application.ActivityLifecycleCallbacks {
    private static MoLiaoRechargeManager sInstance;

    /**
     * Set by onPaySuccess and cleared when the request starts, so several payment events before
     * the next activity start lead to a single request.
     */
    private boolean isPendingRequestHammer;

    /**
     * Lazy singleton; the first call also subscribes the instance to the event bus.
     */
    public static MoLiaoRechargeManager getInstance() {
        if (sInstance == null) {
            sInstance = new MoLiaoRechargeManager();
        }
        return sInstance;
    }


    private MoLiaoRechargeManager() {
        SelfRepository.getInstance()
                .getEventBus()
                .register(this);
    }

    /**
     * Delivered on the main thread, the same thread that reads and clears the flag in
     * onActivityStarted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(PaySuccessEvent event) {
        isPendingRequestHammer = true;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // This check comes before the flag is read, so the flag stays set for a later activity
        // that is a LifecycleOwner.
        if (!(activity instanceof LifecycleOwner)) {
            return;
        }
        LifecycleOwner lifecycleOwner = (LifecycleOwner) activity;
        if (!isPendingRequestHammer) {
            return;
        }
        // Cleared before the request runs, so a failed or disposed request is not retried on a
        // later start.
        isPendingRequestHammer = false;
        MoLiaoRepository.getInstance()
                .getRecentChargeHammer()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_STOP)))
                .subscribe((Optional<MoLiaoRecentChargeHammerBean> data) -> {
                    // An empty Optional means there is no recent record to show.
                    if (!data.isPresent()) {
                        return;
                    }
                    showHammerDialog(activity, data.get());
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void showHammerDialog(Activity activity, MoLiaoRecentChargeHammerBean data) {
        ObtainGiftDialog dialog = new ObtainGiftDialog(activity, data.getType(), (int) data.getNum());
        dialog.setListener(new ObtainGiftDialog.ObtainGiftDialogListener() {
            @Override
            public void onCancel(@NonNull ObtainGiftDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(@NonNull ObtainGiftDialog dialog) {
                dialog.dismiss();
                // Confirm passes the record's type on to the golden egg room.
                RouterImpl.getInstance().toRoomGoldenEgg(activity, false, data.getType());

            }
        });
        dialog.show();
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
