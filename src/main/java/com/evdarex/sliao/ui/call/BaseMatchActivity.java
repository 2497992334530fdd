/*
 * Drives a random match screen for a match type that each subclass supplies. A custom factory
 * builds CallMatchViewModel with that type. onViewModelCreate wires the start, cancel and back
 * controls to the model's start and cancel Singles, and the model's LiveData values decide which
 * views show and when the timeout dialog opens. Both the auto start and Back check
 * MoLiaoMatchRepository's detail to tell whether a match is running. Every Single goes through
 * subscribe, which delivers results on the main thread, ties them to this screen's lifecycle and
 * toasts errors.
 */
package com.evdarex.sliao.ui.call;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.repository.MoLiaoMatchRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.call.model.CallMatchViewModel;
import com.evdarex.sliao.ui.widget.CommonTipDialog;
import com.evdarex.uikit.activity.LifecycleToastViewModelActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

/**
 * The random match screen: start a match, wait, or cancel it. The view model opens the call room
 * when a match succeeds; this screen stays beneath it.
 */
public abstract class BaseMatchActivity extends LifecycleToastViewModelActivity<CallMatchViewModel> {
    /**
     * The extra key is prefixed with the class name so it cannot clash with other extras on the
     * same intent. onViewModelCreate reads it.
     */
    private static final String AUTO_START = BaseMatchActivity.class.getName() + ".auto_start";

    /**
     * Built on the first timeout and reused, so repeated timeouts show the same dialog instead of
     * stacking new ones.
     */
    private CommonTipDialog timeoutDialog;

    /**
     * isAutoStart starts matching as soon as the screen opens.
     */
    public static Bundle createBundle(boolean isAutoStart) {
        // The bundle goes into the starting intent's extras. onViewModelCreate reads AUTO_START
        // with getBooleanExtra, so a missing value counts as false.
        Bundle bundle = new Bundle();
        bundle.putBoolean(AUTO_START, isAutoStart);
        return bundle;
    }

    /**
     * The match type of CallMatchViewModel: 1 voice, 2 video.
     */
    protected abstract int getMatchType();

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_call_match;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected Class<CallMatchViewModel> getViewModelClass() {
        return CallMatchViewModel.class;
    }

    @NonNull
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // CallMatchViewModel needs the match type in its constructor, which a default factory
        // cannot pass. This factory ignores modelClass and always builds a CallMatchViewModel from
        // getMatchType().
        return new ViewModelProvider.Factory() {
            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new CallMatchViewModel(getMatchType());
            }
        };
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        // After the base setup, the title below uses the voice title only for type 1. Any other
        // type, 2 included, gets the video title.
        super.onViewCreated(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText(getMatchType() == 1
                ? R.string.app_match_voice_match_title : R.string.app_match_video_match_title);
    }

    @Override
    protected void onViewModelCreate() {
        super.onViewModelCreate();
        CallMatchViewModel model = getViewModel();
        View backIV = findViewById(R.id.iv_back);
        ImageView avatarIV = findViewById(R.id.iv_avatar);
        View matchingTV = findViewById(R.id.tv_matching);
        View startBTN = findViewById(R.id.btn_start);
        View cancelBTN = findViewById(R.id.btn_cancel);
        // The on-screen back arrow goes through onBackPressed, so it also cancels a running match
        // instead of leaving.
        backIV.setOnClickListener(v -> onBackPressed());
        // Clicks are throttled. Each click subscribes to a fresh start or cancel Single, and its
        // Boolean result is dropped.
        startBTN.setOnClickListener((ThrottleClickListener) v -> subscribe(model.start()));
        cancelBTN.setOnClickListener((ThrottleClickListener) v -> subscribe(model.cancel()));

        // Each observer maps the model's Boolean to VISIBLE or GONE through visibility, so a null
        // value hides the view.
        model.getIsShowBack().observe(this, show -> backIV.setVisibility(visibility(show)));
        model.getAvatar().observe(this, url -> ImageUtil.getInstance().loadAvatar(this, url, avatarIV, null));
        model.getIsShowMatchAnimation().observe(this, show -> matchingTV.setVisibility(visibility(show)));
        model.getIsShowStart().observe(this, show -> startBTN.setVisibility(visibility(show)));
        model.getIsShowCancel().observe(this, show -> cancelBTN.setVisibility(visibility(show)));
        // Only TRUE opens the dialog. False or null leaves an already open dialog as it is.
        model.getIsShowTimeout().observe(this, show -> {
            if (Boolean.TRUE.equals(show)) {
                showTimeoutDialog();
            }
        });

        // It starts by itself unless a match is already running.
        if (getIntent().getBooleanExtra(AUTO_START, false) && MoLiaoMatchRepository.getInstance().getDetail() == null) {
            subscribe(model.start());
        }
    }

    /**
     * While matching, Back cancels the match instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        // A non-null match detail means a match is running. Back returns without waiting for the
        // cancel result.
        if (MoLiaoMatchRepository.getInstance().getDetail() != null) {
            subscribe(getViewModel().cancel());
        } else {
            super.onBackPressed();
        }
    }

    private void subscribe(Single<Boolean> action) {
        // Results arrive on the main thread, and AutoDispose disposes the subscription at the
        // lifecycle event matching where this was called. So a Single still running when the
        // screen goes away does not call back into it. Success is ignored, and any error is shown
        // as a toast.
        action.observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void showTimeoutDialog() {
        if (timeoutDialog == null) {
            timeoutDialog = new CommonTipDialog(this);
            timeoutDialog.setContent(getString(R.string.app_match_timeout));
            // The button only dismisses the dialog. The dismiss listener then reports to the
            // model, so every other way of closing the dialog reports too.
            timeoutDialog.setListener(dialog -> dialog.dismiss());
            timeoutDialog.setOnDismissListener(dialog -> getViewModel().onTimeoutConfirmed());
        }
        timeoutDialog.show();
    }

    private static int visibility(Boolean show) {
        // Boolean.TRUE.equals keeps a null LiveData value from being unboxed. Null and false both
        // give GONE.
        return Boolean.TRUE.equals(show) ? View.VISIBLE : View.GONE;
    }
}
