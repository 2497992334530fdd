/*
 * Dialog that shows a task name and reward text and, when confirmed, claims the reward through
 * MoLiaoRepository. A registration flag picks the registration-award request; otherwise the task
 * id picks the task-reward request, and a null id skips the request entirely. Successful claims
 * are reported to the caller's Listener with the returned id and amount, and the caller decides
 * whether to dismiss. A failed request shows a toast and cancels the dialog. A request still
 * running when the dialog stops is disposed.
 */
package com.evdarex.sliao.ui.home.userTask;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class UserTaskObtainRewardDialog extends BaseDialog {
    private final boolean isRegister;
    private final String taskName;
    private final String rewardDesc;
    /**
     * Boxed so it can be null; a null id turns the confirm action into an immediate success report
     * without any request.
     */
    private final Long taskId;
    private TextView rewardNameTV;
    private Button confirmBTN;
    private TextView rewardNumTV;
    private Listener mListener;
    private Disposable mDisposable;
    private ConstraintLayout rootCL;

    public UserTaskObtainRewardDialog(@NonNull Activity ownerActivity, boolean isRegister, String taskName, String rewardDesc, Long taskId) {
        super(ownerActivity);
        this.isRegister = isRegister;
        this.taskName = taskName;
        this.rewardDesc = rewardDesc;
        this.taskId = taskId;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        rewardNameTV = findViewById(R.id.tv_reward_name);
        confirmBTN = findViewById(R.id.btn_confirm);
        rewardNumTV = findViewById(R.id.tv_reward_num);
        rootCL = findViewById(R.id.cl_root);
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            receiveTaskReward(isRegister);
        });
        rewardNameTV.setText(I18nUtil.formatString(getContext().getString(R.string.app_dialog_user_task_obtain_reward_name), taskName));
        rewardNumTV.setText(rewardDesc);
        // An empty reward description hides the amount line and switches to the alternate
        // background image.
        if (TextUtils.isEmpty(rewardDesc)) {
            rewardNumTV.setVisibility(View.GONE);
            rootCL.setBackgroundResource(R.mipmap.app_user_red_gift_bag_bg2);
        } else {
            rewardNumTV.setVisibility(View.VISIBLE);
            rootCL.setBackgroundResource(R.mipmap.app_user_red_gift_bag_bg);
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_user_task_obtain_reward;
    }

    /**
     * Disposing here drops a result that arrives after the dialog has stopped, so the listener is
     * not called on a closed dialog.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    /**
     * Shows the loading indicator just before subscribing, and the doFinally in each chain hides
     * it again.
     */
    private void receiveTaskReward(boolean isRegister) {
        if (isRegister) {
            CentralHub.getService(ILoading.class).showLoading();
            mDisposable = MoLiaoRepository.getInstance()
                    .receiveRegisterAward()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> {
                        CentralHub.getService(ILoading.class).hideLoading();
                    })
                    .subscribe(info -> {
                        if (mListener != null) {
                            mListener.obtainRewardSuccess(UserTaskObtainRewardDialog.this, info.getId(), info.getNum());
                        }
                    }, e -> {
                        // On failure the error is shown as a toast and the dialog is cancelled, so
                        // the listener is never called for that attempt.
                        CentralHub.getService(IToast.class).toastThrowable(e);
                        cancel();
                    });
        } else {
            if (taskId != null) {
                CentralHub.getService(ILoading.class).showLoading();
                mDisposable = MoLiaoRepository.getInstance()
                        .receiveTaskReward(taskId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> {
                            CentralHub.getService(ILoading.class).hideLoading();
                        })
                        .subscribe(info -> {
                            if (mListener != null) {
                                mListener.obtainRewardSuccess(UserTaskObtainRewardDialog.this, info.getId(), info.getNum());
                            }
                        }, e -> {
                            CentralHub.getService(IToast.class).toastThrowable(e);
                            cancel();
                        });
            } else {
                // With no task id, success is reported at once with id 1 and amount 0.0, and no
                // loading indicator is shown.
                if (mListener != null) {
                    mListener.obtainRewardSuccess(UserTaskObtainRewardDialog.this, 1, 0.0d);
                }
            }
        }
    }

    /**
     * Receives the dialog itself so the caller can dismiss it, together with the id and amount of
     * the reward that was received.
     */
    public interface Listener {
        void obtainRewardSuccess(UserTaskObtainRewardDialog dialog, int id, double num);
    }
}
