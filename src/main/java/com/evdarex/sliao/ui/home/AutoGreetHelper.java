/*
 * Drives the home screen's auto-greet panel: a start/stop button, a GIF and a tip line whose
 * animation follows the state that AutoGreetRepository reports. A click while idle runs a chain of
 * requests: restriction check, then greeting-word check, then start. Each step can end the chain
 * with a dialog instead. A click while active sends a stop request. The visible state is drawn
 * only by appleAutoGreetState. That runs on every resume and on each AutoGreetStateChangedEvent,
 * which arrives only while the owner is between resume and pause.
 */
package com.evdarex.sliao.ui.home;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.event.AutoGreetStateChangedEvent;
import com.evdarex.datacenter.repository.AutoGreetRepository;
import com.evdarex.datacenter.repository.beans.AutoGreetRestrictBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.home.widget.AutoGreetIntroDialog;
import com.evdarex.sliao.ui.home.widget.AutoGreetRestrictDialog;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Holds view references and animation state for a single panel; instances need the owner's
 * lifecycle to drive them.
 */
public class AutoGreetHelper {
    private ImageView greetOperateIV;
    private GifImageView greetGIV;
    private TextView greetTipTV;
    /**
     * Created lazily once and reused; every start cancels and restarts it, so the dot count begins
     * again from zero.
     */
    private CountDownTimer mTimer;
    /**
     * Guards startAnimation and stopAnimation so repeated state events neither restart the GIF nor
     * reset it twice.
     */
    private boolean isAnimationStarted;

    public AutoGreetHelper(LifecycleOwner lifecycleOwner, View rootView) {
        // A hidden panel is left entirely unwired: the fields stay null and no lifecycle observer
        // is added, so none of the methods below will ever run for it.
        if (rootView.getVisibility() != View.VISIBLE) {
            return;
        }

        greetGIV = rootView.findViewById(R.id.giv_greet);
        greetTipTV = rootView.findViewById(R.id.tv_greet_tip);
        greetOperateIV = rootView.findViewById(R.id.iv_greet_operate);
        // The info icon opens the intro dialog at any time, which also marks the intro as seen.
        rootView.findViewById(R.id.iv_greet_info).setOnClickListener((ThrottleClickListener) v -> showAutoGreetIntroDialog());
        rootView.findViewById(R.id.iv_greet_setting).setOnClickListener((ThrottleClickListener) v -> RouterImpl.getInstance().toGreetSetting(ActivityUtils.getTopActivity()));
        // Requests made here never touch the views directly; success only changes repository
        // state, and the button and animation update later through appleAutoGreetState.
        greetOperateIV.setOnClickListener((ThrottleClickListener) v -> {
            if (AutoGreetRepository.getInstance().getState() == 0) {
                //未在自动打招呼中
                if (!AutoGreetRepository.getInstance().isAutoGreetTipShowed()) {
                    //打招呼介绍弹窗未显示过，显示
                    showAutoGreetIntroDialog();
                    // The first click only shows the intro and does not start anything; because
                    // the intro sets the shown flag, the next click continues to the checks.
                    return;
                }
                //检查是否存在不满足的打招呼条件
                CentralHub.getService(ILoading.class).showLoading();
                // Each request in this chain shows the loading indicator before subscribing and
                // hides it in doFinally, so it is hidden on success, error or disposal.
                // AutoDispose cancels the request once the owner reaches ON_DESTROY.
                AutoGreetRepository.getInstance().getAutoGreetRestrict()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(bean -> {
                            // Any unmet condition stops the chain here; the user gets the
                            // restriction dialog and neither the word check nor the start request
                            // is made.
                            if (bean.containNotMatch()) {
                                //存在不满足的打招呼条件
                                showAutoGreetRestrictDialog(bean);
                                return;
                            }
                            //满足打招呼条件，检查是否存在打招呼词
                            CentralHub.getService(ILoading.class).showLoading();
                            // This is the second request, subscribed only after the restriction
                            // result arrives on the main thread, so both requests are never in
                            // flight together.
                            AutoGreetRepository.getInstance().isAutoGreetWordValid()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                                    .subscribe(valid -> {
                                        // With no valid greeting word the chain ends with a dialog
                                        // whose confirm button leads to the greeting settings.
                                        if (!valid) {
                                            //不存在打招呼词，显示提示弹窗
                                            showAutoGreetWordDialog();
                                            return;
                                        }
                                        //存在打招呼词，开始自动打招呼
                                        CentralHub.getService(ILoading.class).showLoading();
                                        // The result is ignored and errors are shown as a toast;
                                        // the button switches to the stop icon only when the state
                                        // changes.
                                        AutoGreetRepository.getInstance().startAutoGreet()
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                                                .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
                                    }, CentralHub.getService(IToast.class)::toastThrowable);
                        }, CentralHub.getService(IToast.class)::toastThrowable);
            } else {
                //正在自动打招呼中
                //执行停止自动打招呼
                CentralHub.getService(ILoading.class).showLoading();
                // Stopping needs no checks; as with starting, the icon switches back only through
                // the state path.
                AutoGreetRepository.getInstance().stopAutoGreet()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
            }
        });
        // Ties state display and event delivery to the foreground period: the event bus
        // registration made on resume is undone on pause.
        lifecycleOwner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_RESUME) {
                // The refresh result is discarded; the line below draws the state cached right
                // now, and a later change is delivered as an event.
                AutoGreetRepository.getInstance().refreshAutoGreetState()
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(source, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
                appleAutoGreetState(AutoGreetRepository.getInstance().getState());
                // Registration follows the initial draw, so any event posted before this point is
                // covered only by that draw.
                AutoGreetRepository.getInstance().getEventBus().register(this);
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                // Pausing freezes the GIF on its first frame and cancels the timer, but leaves the
                // tip text and button icon as they were.
                stopAnimation();
                AutoGreetRepository.getInstance().getEventBus().unregister(this);
            }
        });
    }

    /**
     * Maps any non-zero state to the running look, whatever its exact value.
     */
    private void appleAutoGreetState(int state) {
        //0 表示未在自动打招呼中
        if (state == 0) {
            onAutoGreetStopped();
        } else {
            onAutoGreetStarted();
        }
    }

    private void onAutoGreetStarted() {
        startAnimation();
        // While running, the button shows the stop image, so a click stops greeting.
        ImageUtil.getInstance().loadImageLocal(greetOperateIV.getContext(), R.mipmap.app_auto_greet_stop, greetOperateIV, null);
    }

    private void onAutoGreetStopped() {
        stopAnimation();
        // Replaces whatever dot frame the tip timer last wrote with the idle text.
        greetTipTV.setText(R.string.app_home_auto_greet_idle);
        ImageUtil.getInstance().loadImageLocal(greetOperateIV.getContext(), R.mipmap.app_auto_greet_start, greetOperateIV, null);
    }

    private void startAnimation() {
        if (isAnimationStarted) {
            return;
        }
        isAnimationStarted = true;
        // The GIF only animates when the view actually holds a GifDrawable; otherwise only the tip
        // text animates.
        if (greetGIV.getDrawable() instanceof GifDrawable) {
            ((GifDrawable) greetGIV.getDrawable()).start();
        }
        startTipAnimation();
    }

    private void stopAnimation() {
        if (!isAnimationStarted) {
            return;
        }
        isAnimationStarted = false;
        // Stopping and then seeking to frame 0 makes a later start play the GIF from its
        // beginning.
        if (greetGIV.getDrawable() instanceof GifDrawable) {
            ((GifDrawable) greetGIV.getDrawable()).stop();
            //重置第一帧
            ((GifDrawable) greetGIV.getDrawable()).seekToFrame(0);
        }
        stopTipAnimation();
    }

    private void startTipAnimation() {
        // Cancelling first makes a repeated call restart the timer rather than run two.
        stopTipAnimation();
        if (mTimer == null) {
            // The Long.MAX_VALUE duration keeps the timer from finishing in practice, so onFinish
            // does nothing. It ticks about once per second until it is cancelled.
            mTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Elapsed whole seconds modulo 4 give a dot count of 0 to 3. For example,
                    // millisUntilFinished = Long.MAX_VALUE - 2000 gives 2000 / 1000 = 2, so two
                    // dots follow the greeting text.
                    int index = (int) ((Long.MAX_VALUE - millisUntilFinished) / 1000) % 4;
                    StringBuilder builder = new StringBuilder(Utils.getApp().getString(R.string.app_home_auto_greet_greeting));
                    for (int i = 0; i < index; i++) {
                        builder.append(".");
                    }
                    greetTipTV.setText(builder);
                }

                @Override
                public void onFinish() {

                }
            };
        }
        mTimer.start();
    }

    private void stopTipAnimation() {
        // A null timer means the tip animation never started, so there is nothing to cancel.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    private void showAutoGreetIntroDialog() {
        new AutoGreetIntroDialog(ActivityUtils.getTopActivity()).show();
        // Set on every showing, not only the first, so later clicks on the operate button skip the
        // intro.
        AutoGreetRepository.getInstance().setAutoGreetTipShowed(true);
    }

    private void showAutoGreetRestrictDialog(AutoGreetRestrictBean bean) {
        new AutoGreetRestrictDialog(ActivityUtils.getTopActivity(), bean).show();
    }

    private void showAutoGreetWordDialog() {
        CommonWhiteDialog dialog = new CommonWhiteDialog(ActivityUtils.getTopActivity());
        dialog.setTitle(Utils.getApp().getString(R.string.app_dialog_auto_greet_word_title));
        dialog.setContent(Utils.getApp().getString(R.string.app_dialog_auto_greet_word_content));
        dialog.setConfirm(Utils.getApp().getString(R.string.app_dialog_auto_greet_word_confirm));
        // Only a confirm button is offered, and confirming dismisses the dialog before opening the
        // greeting settings screen.
        dialog.disableCancel();
        dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {

            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                RouterImpl.getInstance().toGreetSetting(ActivityUtils.getTopActivity());
            }
        });
        dialog.show();
    }


    @SuppressWarnings({"unused"})
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoGreetStateChanged(AutoGreetStateChangedEvent event) {
        // EventBus delivers this on the main thread, so the views can be updated directly; the
        // same path as a resume keeps both ways of updating the display consistent.
        appleAutoGreetState(event.getState());
    }
}
