/*
 * Fills ExitDialog with the task layout and writes the reward amount given at construction into
 * the content text once the views exist. It forwards confirm and exit taps, with itself, to one
 * listener.
 */
package com.evdarex.sliao.ui.main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.evdarex.core.utils.I18nUtil;
import com.evdarex.sliao.R;

/**
 * Shown on back while today's tasks are unfinished: tells the reward still to be had, and offers
 * the task list or leaving.
 */
public class ExitTaskDialog extends ExitDialog {
    /**
     * Fixed at construction, so the text does not change if the reward changes while the dialog is
     * open.
     */
    private final double mRewardRMBNum;
    private Listener mListener;

    public ExitTaskDialog(Activity activity, double rewardRMBNum) {
        super(activity);
        mRewardRMBNum = rewardRMBNum;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_exit_task;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        TextView contentTV = findViewById(R.id.tv_content);
        // The reward is the single argument of the content format string and is passed as a
        // double.
        contentTV.setText(I18nUtil.formatString(getContext().getString(R.string.start_exit_task_content), mRewardRMBNum));
    }

    @Override
    protected void onConfirm() {
        if (mListener != null) {
            mListener.onConfirm(this);
        }
    }

    @Override
    protected void onExit() {
        if (mListener != null) {
            mListener.onExit(this);
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void onConfirm(ExitTaskDialog dialog);

        void onExit(ExitTaskDialog dialog);
    }
}
