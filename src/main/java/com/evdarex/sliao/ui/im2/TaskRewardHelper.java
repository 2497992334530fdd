/*
 * Shows a task-reward chat message: a reward line plus up to two shortcut rows for tasks that are
 * not yet done. resolveTaskReward decodes the custom payload into a TaskRewardMessageInfo with the
 * reward amount and two completion flags. initView rebuilds the item from those three values on
 * every full bind. Taps on the shortcut rows go to the listener held by the shared instance, which
 * takes effect only after setListener has been called.
 */
package com.evdarex.sliao.ui.im2;

import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_IM_TASK_REWARD;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.notify.MoLiaoIMTaskRewardNotify;
import com.evdarex.sliao.R;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

public class TaskRewardHelper extends BaseCustomHelper<TaskRewardMessageInfo, TaskRewardViewHolder> {
    /**
     * Built on the first getInstance call and shared afterwards, so every chat list sees the same
     * listener.
     */
    private static TaskRewardHelper sInstance;
    /**
     * Read at click time; when it is null, taps on the shortcut rows do nothing.
     */
    private TaskRewardHelperListener mListener;

    private TaskRewardHelper() {
        // do nothing
    }

    public static TaskRewardHelper getInstance() {
        if (sInstance == null) {
            sInstance = new TaskRewardHelper();
        }
        return sInstance;
    }

    @Override
    public List<Integer> getCustomMessageType() {
        return Collections.singletonList(TYPE_MO_LIAO_IM_TASK_REWARD);
    }

    @Override
    public TaskRewardMessageInfo resolveMessageInfo(V2TIMMessage message) {
        return resolveTaskReward(message);
    }

    @Override
    public TaskRewardViewHolder createViewHolder(ViewGroup parent) {
        return new TaskRewardViewHolder(createView(parent));
    }

    @Override
    public boolean bindViewHolder(TaskRewardViewHolder holder, TaskRewardMessageInfo msg, int position, List<Object> payloads) {
        // A partial update, signalled by a non-empty payloads list, leaves the existing content
        // untouched.
        if (!payloads.isEmpty()) {
            return true;
        }
        View view = initView(holder, msg);
        holder.addMessageContentViewByItem(view);
        return true;
    }

    private TaskRewardMessageInfo resolveTaskReward(V2TIMMessage message) {
        // Parses the custom element bytes as UTF-8 JSON into MoLiaoIMTaskRewardNotify and copies
        // the reward and both completion flags from its data.
        MoLiaoIMTaskRewardNotify gift = new Gson().fromJson(new String(message.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoIMTaskRewardNotify.class);
        return new TaskRewardMessageInfo(gift.getData().getReward(), gift.getData().isRealPersonTaskCompleted(), gift.getData().isNoviceTaskCompleted());
    }

    @SuppressLint({"NewApi", "SetTextI18n"})
    private View initView(TaskRewardViewHolder holder, TaskRewardMessageInfo msg) {
        View view = View.inflate(holder.itemView.getContext(), R.layout.app_im_task_reward_item, null);

        // firstLayout and firstTitle are bound to the second_* ids; seconLayout and seconTitle are
        // bound to the third_* ids.
        ConstraintLayout firstLayout = view.findViewById(R.id.second_layout);
        ConstraintLayout seconLayout = view.findViewById(R.id.third_layout);
        TextView firstTitle = view.findViewById(R.id.second_title);
        TextView seconTitle = view.findViewById(R.id.third_title);
        // Both pending-task branches below set this one ImageView. When both tasks are pending,
        // the second branch runs last, so the app_im_custom_message_incom image is the one that
        // stays.
        ImageView inconImg = view.findViewById(R.id.third_iv);
        // A finished real-person task hides its row with GONE, so the row takes no space; the
        // click handler is attached only while the row is shown.
        firstLayout.setVisibility(msg.isRealPersonTaskCompleted() ? View.GONE : View.VISIBLE);
        if (!msg.isRealPersonTaskCompleted()) {
            firstTitle.setText(Utils.getApp().getString(R.string.app_im_custom_message_certification_right_now));
            inconImg.setBackgroundResource(R.mipmap.app_im_custom_message_authentication);
            firstLayout.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.toVerifyCenter();
                }
            });
        }
        // Same rule for the novice task row, whose click leads to toTaskCenter.
        seconLayout.setVisibility(msg.isNoviceTaskCompleted() ? View.GONE : View.VISIBLE);
        if (!msg.isNoviceTaskCompleted()) {
            seconTitle.setText(Utils.getApp().getString(R.string.app_im_custom_message_task_right_now));
            inconImg.setBackgroundResource(R.mipmap.app_im_custom_message_incom);
            seconLayout.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.toTaskCenter();
                }
            });
        }
        SpanUtils content = new SpanUtils();
        // The reward line comes from one of three strings. Both tasks done uses
        // task_certification_reward, only the novice task done uses certification_reward, and a
        // pending novice task uses task_reward. Example: reward 50, real-person pending, novice
        // done: the first row shows, the second is gone, and certification_reward is formatted
        // with 50.
        if (msg.isNoviceTaskCompleted() && msg.isRealPersonTaskCompleted()) {
            content.append(I18nUtil.formatString(Utils.getApp().getString(R.string.app_im_custom_message_task_certification_reward), msg.getReward()))
                    .setForegroundColor(Color.WHITE);
        } else if (msg.isNoviceTaskCompleted()) {
            content.append(I18nUtil.formatString(Utils.getApp().getString(R.string.app_im_custom_message_certification_reward), msg.getReward()))
                    .setForegroundColor(Color.WHITE);
        } else {
            content.append(I18nUtil.formatString(Utils.getApp().getString(R.string.app_im_custom_message_task_reward), msg.getReward()))
                    .setForegroundColor(Color.WHITE);
        }
        TextView title = view.findViewById(R.id.title);
        title.setText(content.create());
        // Full width, with height wrapping the content.
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        return view;
    }

    public void setListener(TaskRewardHelperListener listener) {
        mListener = listener;
    }

    /**
     * Receives the two shortcut taps: the real-person row calls toVerifyCenter and the novice row
     * calls toTaskCenter.
     */
    public interface TaskRewardHelperListener {
        void toVerifyCenter();

        void toTaskCenter();
    }

    @Override
    public int getMsgType() {
        // Matches the type set in TaskRewardMessageInfo's constructor.
        return Constants.MSG_TYPE_TASK_REWARD;
    }
}
