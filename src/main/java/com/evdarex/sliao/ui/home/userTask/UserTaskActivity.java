/*
 * Shows the user's tasks as a single RecyclerView list under a fixed header that opens the share
 * screen. updateTaskList builds the list from the repository's once, daily and weekly groups and
 * puts a synthetic title row, marked by TITLE_TYPE, in front of each group that is not empty. The
 * once-group title can show a live countdown to its deadline, which is driven by a CountDownTimer
 * that re-binds that single row every second. Tapping a task either hands its type to TaskHandler
 * or opens the reward dialog, depending on the task's state. A repository event bus pushes new
 * task data, which rebuilds the list. The activity registers for those events when its view is
 * created and unregisters when the view is destroyed.
 */
package com.evdarex.sliao.ui.home.userTask;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.event.MoLiaoTaskListChangedEvent;
import com.evdarex.datacenter.manager.task.MoLiaoTaskInfoBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.blankj.utilcode.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.evdarex.uikit.util.ThrottleOnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserTaskActivity extends BaseActivity {
    // Id of the section title rows inserted into the task list
    private static final long TITLE_TYPE = -2L;

    private CustomActionBar actionBar;
    private RecyclerView userTaskRV;
    private BaseQuickAdapter<MoLiaoTaskInfoBean.ItemBean, BaseViewHolder> mAdapter;
    private View header;
    /**
     * At most one timer runs at a time; startCountdown, updateTaskList and onDestroyView all
     * cancel the previous one first.
     */
    private CountDownTimer mTimer;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        userTaskRV = findViewById(R.id.rv_user_task);
        // Inflated without a parent, which is why explicit layout params are set on it before it
        // is added as the adapter header.
        header = View.inflate(this, R.layout.app_item_mine_user_task_header, null);
        header.setOnClickListener((ThrottleClickListener) v -> {
            RouterImpl.getInstance().toUserShareActivity(this);
        });
        actionBar.setStyle(getString(R.string.app_home_user_task));
        mAdapter = new BaseQuickAdapter<MoLiaoTaskInfoBean.ItemBean, BaseViewHolder>(R.layout.app_item_mine_user_task) {
            @Override
            protected void convert(BaseViewHolder helper, MoLiaoTaskInfoBean.ItemBean data) {
                // Title rows and task rows share one item layout, and each branch sets the
                // visibility of every view it depends on because recycled holders may carry
                // settings from the other kind of row.
                if (data.getId() == TITLE_TYPE) {//试图标题
                    helper.setGone(R.id.tv_progress, true);
                    helper.setGone(R.id.tv_type_title, false);
                    helper.setGone(R.id.gp_red, true);
                    helper.setGone(R.id.tv_content, true);
                    helper.setText(R.id.tv_type_title, data.getTitle());
                    // The remaining time is recomputed from server time on every bind, so each
                    // timer tick shows a fresh value; e.g. 3,725,000 ms becomes 3725 s, giving
                    // hour 1, then 125 s left, minute 2, second 5.
                    long remaining = data.getDeadline() - CommonRepository.getInstance().getServerTime();
                    if (remaining > 0) {
                        helper.setGone(R.id.tv_countdown, false);
                        remaining = remaining / 1000;
                        int hour = (int) (remaining / 3600);
                        remaining = remaining - hour * 60 * 60;
                        int minute = (int) (remaining / 60);
                        remaining = remaining - minute * 60;
                        int second = (int) remaining;
                        String text = I18nUtil.formatString(getString(R.string.app_activity_user_task_countdown), hour, minute, second);
                        helper.setText(R.id.tv_countdown, text);
                    } else {
                        helper.setGone(R.id.tv_countdown, true);
                    }
                } else {
                    helper.setGone(R.id.tv_type_title, true);
                    helper.setGone(R.id.tv_countdown, true);
                    helper.setGone(R.id.gp_red, false);
                    helper.setText(R.id.tv_task_title, data.getTitle());
                    // Types 37 and 38 show only a progress line, type 39 shows content followed by
                    // a weekly-style progress line, and every other type shows content alone.
                    switch (data.getType()) {
                        case 37:
                        case 38: {
                            helper.setGone(R.id.tv_content, true);
                            TextView tvProgress = helper.getView(R.id.tv_progress);
                            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvProgress.getLayoutParams();
                            // Anchors the progress text directly under the task title, since the
                            // content view is gone for these types.
                            layoutParams.topToBottom = R.id.tv_task_title;
                            tvProgress.setLayoutParams(layoutParams);
                            helper.setGone(R.id.tv_progress, false);
                            String format = I18nUtil.formatString(getString(R.string.app_activity_user_task_progress), (int) data.getCompleteValue(), (int) data.getTarget());
                            helper.setText(R.id.tv_progress, format);
                            break;
                        }
                        case 39: {
                            helper.setGone(R.id.tv_content, false);
                            TextView tvContent = helper.getView(R.id.tv_content);
                            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) tvContent.getLayoutParams();
                            // Releases the content's bottom constraint so the progress line can
                            // sit below it; the default branch pins it back to the parent.
                            lp.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
                            tvContent.setLayoutParams(lp);
                            helper.setText(R.id.tv_content, data.getContent());
                            helper.setGone(R.id.tv_progress, false);
                            TextView tvProgress = helper.getView(R.id.tv_progress);
                            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvProgress.getLayoutParams();
                            layoutParams.topToBottom = R.id.tv_content;
                            tvProgress.setLayoutParams(layoutParams);
                            String format = I18nUtil.formatString(getString(R.string.app_activity_user_task_progress_week), (int) data.getCompleteValue(), (int) data.getTarget());
                            helper.setText(R.id.tv_progress, format);
                            break;
                        }
                        default: {
                            helper.setGone(R.id.tv_progress, true);
                            helper.setGone(R.id.tv_content, false);
                            TextView tvContent = helper.getView(R.id.tv_content);
                            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) tvContent.getLayoutParams();
                            lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                            tvContent.setLayoutParams(lp);
                            helper.setText(R.id.tv_content, data.getContent());
                            break;
                        }
                    }
                    TextView taskReward = helper.getView(R.id.tv_task_reward);
                    // State 0 shows the reward description in red with the red icon, state 1 shows
                    // the obtain label with the same styling, and state 2 shows the completed
                    // label in grey with the icon removed.
                    switch (data.getState()) {
                        case 0:
                            taskReward.setText(data.getRewardDesc());
                            taskReward.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.app_user_mine_task_reward_red_icon, 0);
                            taskReward.setTextColor(Color.parseColor("#D93F33"));
                            break;
                        case 1:
                            taskReward.setText(R.string.app_room_dialog_anchor_task_obtain);
                            taskReward.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.app_user_mine_task_reward_red_icon, 0);
                            taskReward.setTextColor(Color.parseColor("#D93F33"));
                            break;
                        case 2:
                            taskReward.setText(R.string.app_common_completed);
                            taskReward.setTextColor(0xff999999);
                            taskReward.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                            break;
                    }
                }
            }
        };
        mAdapter.setOnItemClickListener((ThrottleOnItemClickListener) (adapter, view, position) -> {
            MoLiaoTaskInfoBean.ItemBean data = mAdapter.getItem(position);
            // State 0 starts the task through TaskHandler, state 1 opens the claim dialog for this
            // task id, and state 2 does nothing except for type -1, which reopens the sign-in
            // flow.
            switch (data.getState()) {
                case 0:
                    TaskHandler.getInstance().toCompleteTask(this, data.getType());
                    break;
                case 1:
                    showUserTaskObtainRewardDialog(data.getId(), data.getTitle(), data.getRewardDesc());
                    break;
                case 2:
                    if (data.getType() == -1) {
                        TaskHandler.getInstance().toCompleteTask(this, -1);
                    }
                    break;
                default:
                    break;
            }
        });
        // -1 is MATCH_PARENT width; the height is a fixed 83 dp converted to pixels.
        header.setLayoutParams(new ViewGroup.LayoutParams(-1, SizeUtils.dp2px(83)));
        mAdapter.addHeaderView(header);
        mAdapter.setDiffCallback(new DiffUtil.ItemCallback<MoLiaoTaskInfoBean.ItemBean>() {
            @Override
            public boolean areItemsTheSame(@NonNull MoLiaoTaskInfoBean.ItemBean oldItem, @NonNull MoLiaoTaskInfoBean.ItemBean newItem) {
                // Items are matched by id, and unchanged contents are detected with the item's
                // equals.
                return oldItem.getId() == newItem.getId();
            }

            @Override
            public boolean areContentsTheSame(@NonNull MoLiaoTaskInfoBean.ItemBean oldItem, @NonNull MoLiaoTaskInfoBean.ItemBean newItem) {
                return oldItem.equals(newItem);
            }
        });
        userTaskRV.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Without an item animator, the per-second notifyItemChanged on the countdown row re-binds
        // it in place instead of running a change animation each time.
        userTaskRV.setItemAnimator(null);
        userTaskRV.setAdapter(mAdapter);

        // The list is first filled from the repository's current data, and later updates arrive
        // through onMoLiaoTaskListChanged once the registration below is in place.
        updateTaskList(MoLiaoRepository.getInstance().getTaskList());

        MoLiaoRepository.getInstance().getEventBus().register(this);
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        // Stopping the timer here keeps it from notifying the adapter after the view is gone;
        // unregistering stops event-driven rebuilds.
        stopCountdown();
        MoLiaoRepository.getInstance().getEventBus().unregister(this);
    }

    /**
     * Rebuilds the whole list on each call and replaces the adapter data; a group that is empty
     * gets no title row, and the countdown is restarted only when the once group exists and its
     * deadline is still in the future.
     */
    private void updateTaskList(MoLiaoTaskInfoBean taskInfoBean) {
        stopCountdown();
        // Sized for every task plus up to three title rows.
        List<MoLiaoTaskInfoBean.ItemBean> mDataList = new ArrayList<>(taskInfoBean.getOnce().size() + taskInfoBean.getDaily().size() + taskInfoBean.getWeekly().size() + 3);
        if (!taskInfoBean.getOnce().isEmpty()) {
            MoLiaoTaskInfoBean.ItemBean itemBean = new MoLiaoTaskInfoBean.ItemBean();
            itemBean.setId(TITLE_TYPE);
            itemBean.setTitle(getString(R.string.app_activity_user_task_title_once));
            // The once title shows the deadline of the first once task; only this title row has a
            // deadline set.
            itemBean.setDeadline(taskInfoBean.getOnce().get(0).getDeadline());
            mDataList.add(itemBean);
            mDataList.addAll(taskInfoBean.getOnce());

            // For example, a deadline 90,000 ms ahead of server time starts a 90-second timer,
            // while a deadline already passed starts none, so the title row shows no countdown.
            long remaining = itemBean.getDeadline() - CommonRepository.getInstance().getServerTime();
            if (remaining > 0) {
                startCountdown(remaining);
            }
        }
        if (!taskInfoBean.getDaily().isEmpty()) {
            MoLiaoTaskInfoBean.ItemBean itemBean = new MoLiaoTaskInfoBean.ItemBean();
            itemBean.setId(TITLE_TYPE);
            itemBean.setTitle(getString(R.string.app_activity_user_task_title_daily));
            mDataList.add(itemBean);
            mDataList.addAll(taskInfoBean.getDaily());
        }
        if (!taskInfoBean.getWeekly().isEmpty()) {
            MoLiaoTaskInfoBean.ItemBean itemBean = new MoLiaoTaskInfoBean.ItemBean();
            itemBean.setId(TITLE_TYPE);
            itemBean.setTitle(getString(R.string.app_activity_user_task_title_weekly));
            mDataList.add(itemBean);
            mDataList.addAll(taskInfoBean.getWeekly());
        }

        mAdapter.setList(mDataList);
    }

    private void startCountdown(long remaining) {
        // Guards against two timers updating the same row when a new deadline arrives before the
        // old timer ends.
        stopCountdown();
        mTimer = new CountDownTimer(remaining, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adapter position 0 is the header, so the once title, which is always the first
                // data row whenever this timer runs, sits at position 1; re-binding it re-runs the
                // countdown math in convert.
                mAdapter.notifyItemChanged(1);
            }

            @Override
            public void onFinish() {
                // The final re-bind sees no remaining time and hides the countdown text.
                mAdapter.notifyItemChanged(1);
            }
        };
        mTimer.start();
    }

    private void stopCountdown() {
        if (mTimer != null) {
            // The field keeps the cancelled timer; cancelling it again later has no effect.
            mTimer.cancel();
        }
    }

    private void showUserTaskObtainRewardDialog(long taskId, String taskName, String rewardDesc) {
        UserTaskObtainRewardDialog userTaskObtainRewardDialog = new UserTaskObtainRewardDialog(this, false, taskName, rewardDesc, taskId);
        // The claim dialog does not close itself on success, so the listener dismisses it before
        // showing the result dialog with the id and amount it reported.
        userTaskObtainRewardDialog.setListener((d, id, num) -> {
            d.dismiss();
            showUserTaskObtainRewardSuccessfulDialog(this, id, num);
        });
        userTaskObtainRewardDialog.show();
    }

    private void showUserTaskObtainRewardSuccessfulDialog(Activity activity, int id, double num) {
        new UserTaskObtainRewardSuccessfulDialog(activity, id, num).show();
    }

    /**
     * Delivered on the main thread, so updateTaskList can touch the adapter and start the timer
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoTaskListChanged(MoLiaoTaskListChangedEvent e) {
        updateTaskList(e.getData());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_user_task;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}
