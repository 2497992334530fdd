/*
 * Runs the message tab: a conversation list built by MessageListHelper, a header of entry rows
 * (family, square chat, system notice, visitors, greetings), a banner for turning on notifications
 * and a horizontal strip of task tiles. init() runs on the first onResume after a view is created.
 * It looks up the views, wires click handlers, fills the header and strip from the repositories'
 * current values, and only then registers for WorldLastMessageManager callbacks and for the
 * NotifyRepository and MoLiaoRepository event buses. onDestroyView removes those registrations and
 * clears the init flag so the next view repeats the sequence. Later events update the red dots,
 * notice text and task strip on the main thread, and claiming a task reward re-renders that tile.
 */
package com.evdarex.sliao.ui.message;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.MoLiaoMessageTasksChangedEvent;
import com.evdarex.datacenter.event.NewVisitorNumChangedEvent;
import com.evdarex.datacenter.event.SystemNotifyUnreadNumChangedEvent;
import com.evdarex.datacenter.manager.task.MoLiaoMessageTaskInfo;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.NotifyRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.SystemNotifyBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.LocalNotificationManager;
import com.evdarex.sliao.manager.world.WorldChatManager;
import com.evdarex.sliao.manager.world.message.last.WorldLastMessageManager;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.home.userTask.UserTaskObtainRewardDialog;
import com.evdarex.sliao.ui.home.userTask.UserTaskObtainRewardSuccessfulDialog;
import com.evdarex.sliao.ui.message.widget.MessageTipDialog;
import com.evdarex.uikit.fragment.BaseFragment;
import com.evdarex.uikit.util.SettingUtil;
import com.blankj.utilcode.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.evdarex.uikit.util.ViewUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.Jsoup;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Implements the world-message listener so the square row's tip text follows the latest world
 * message through onLastInfoChanged.
 */
public class MessageItemFragment extends BaseFragment implements WorldLastMessageManager.WorldLastMessageManagerListener {
    private static final String FRAGMENT_TAG_MESSAGE_TIP = "message_tip";
    /**
     * Guards init() so it runs once per view. It is set in onResume and cleared in onDestroyView.
     */
    private boolean isInited = false;
    private TextView notificationOpenTV;
    private ConstraintLayout notificationCL;
    private ConstraintLayout visitorCL;
    private ConstraintLayout greetCL;
    private ConstraintLayout familyCL;
    private ConstraintLayout squareCL;
    private TextView squareTipTV;
    private ConstraintLayout noticeCL;
    private TextView noticeContentTV;
    private View noticePotVW;
    private View visitorPotVW;
    /**
     * Holds the in-flight latest-notice request so a new updateNotice call can cancel the previous
     * one. doFinally sets it back to null when the request ends.
     */
    private Disposable mLastSystemNoticeDisposable;
    /**
     * Same pattern as the notice request, for the new-visitor fetch started by updateVisitor.
     */
    private Disposable mVisitorDisposable;
    private LinearLayout itemTaskLL;
    private ImageView userTaskCloseIV;
    private LinearLayout femaleUserTaskLL;

    public static MessageItemFragment newInstance() {
        return new MessageItemFragment();
    }


    /**
     * Order matters here: every view field is assigned before the initial update calls, and the
     * listener and event-bus registrations come last. Any callback that arrives can then touch
     * views that already exist.
     */
    private void init() {
        notificationCL = findViewById(R.id.cl_notification);
        notificationOpenTV = notificationCL.findViewById(R.id.tv_notification_open);
        femaleUserTaskLL = findViewById(R.id.ll_female_user_task);
        itemTaskLL = findViewById(R.id.ll_item_task);
        userTaskCloseIV = findViewById(R.id.iv_user_task_close);

        SmartRefreshLayout srl = findViewById(R.id.srl_refresh);
        RecyclerView rv = srl.findViewById(R.id.rv_conversation);
        // Throttled, so rapid taps on the banner open the system notification settings only once.
        notificationOpenTV.setOnClickListener((ThrottleClickListener) v -> SettingUtil.launchAppNotificationSettings());

        // Inflated with no parent because the conversation adapter takes it as a header view
        // below.
        View header = View.inflate(getContext(), R.layout.app_item_header_message_converstaion, null);

        familyCL = header.findViewById(R.id.cl_family);
        squareCL = header.findViewById(R.id.cl_square);
        squareTipTV = squareCL.findViewById(R.id.tv_square_tip);
        noticeCL = header.findViewById(R.id.cl_notice);
        noticeContentTV = header.findViewById(R.id.tv_notice_content);
        noticePotVW = noticeCL.findViewById(R.id.vw_notice_pot);
        visitorCL = header.findViewById(R.id.cl_visitor);
        visitorPotVW = visitorCL.findViewById(R.id.vw_visitor_pot);
        greetCL = header.findViewById(R.id.cl_greet);

        // The lambda re-queries the latest system notice and the new visitors whenever the helper
        // invokes it. The final argument is passed as null.
        MessageListHelper helper = new MessageListHelper(getActivity(), this, srl, rv, 0,
                (helper1) -> {
                    updateNotice();
                    updateVisitor();

                }, null);

        helper.getAdapter().addHeaderView(header);
        // The greeting row is visible only when a locally stored self user exists and its
        // getGender() returns 0. If no local user is stored, the row is hidden.
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (user != null && user.getGender() == 0) {
            greetCL.setVisibility(View.VISIBLE);
        } else {
            greetCL.setVisibility(View.GONE);
        }
        noticeCL.setOnClickListener((ThrottleClickListener) v -> {
            RouterImpl.getInstance().toMessageNotice(getActivity());
        });
        familyCL.setOnClickListener((ThrottleClickListener) v -> {
            RouterImpl.getInstance().toHomeFamily(requireActivity());
        });
        // Joins the world chat first and opens the square activity only with the result it emits.
        // A failure is shown as a toast, and AutoDispose drops the subscription at ON_DESTROY.
        squareCL.setOnClickListener((ThrottleClickListener) v -> {
            WorldChatManager.getInstance()
                    .joinWorldChat()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(
                            (worldInfo) -> RouterImpl.getInstance().toSquareChatActivity(requireActivity(), worldInfo),
                            CentralHub.getService(IToast.class)::toastThrowable
                    );
        });
        // Opens the visitor list right away, then asks the repository to reset the new-visitor
        // count. The reset result is ignored and only errors are toasted.
        visitorCL.setOnClickListener((ThrottleClickListener) v -> {
            RouterImpl.getInstance().toMyVisitorListActivity(requireActivity());
            MoLiaoRepository.getInstance()
                    .resetSelfNewVisitors()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
        });
        greetCL.setOnClickListener((ThrottleClickListener) v -> {
            RouterImpl.getInstance().toGreetConversations(requireActivity());
        });


        // Tells the repository the task strip was closed and hides the strip locally without
        // waiting for any event.
        userTaskCloseIV.setOnClickListener((ThrottleClickListener) v -> {
            MoLiaoRepository.getInstance().closeMessageTask();
            femaleUserTaskLL.setVisibility(View.GONE);
        });
        // Seeds every header indicator and the task strip from values the repositories already
        // hold, so the UI is filled before the first change event.
        updateSquareTip(WorldLastMessageManager.getInstance().getLastInfo());
        updateNotice();
        updateSystemNoticeUnreadNum(NotifyRepository.getInstance().getSystemNoticeUnreadNum());
        updateNewVisitorNum(MoLiaoRepository.getInstance().getNewVisitorNum());
        updateUserTask(MoLiaoRepository.getInstance().getMessageTasks());
        // Only one listener is held by the manager, so setting this fragment here replaces any
        // earlier one. onDestroyView sets it back to null.
        WorldLastMessageManager.getInstance().setListener(this);
        NotifyRepository.getInstance().getEventBus().register(this);
        MoLiaoRepository.getInstance().getEventBus().register(this);
    }


    /**
     * Besides the one-time init, every resume refreshes the banner, the reward tip dialog and the
     * visitor fetch.
     */
    @Override
    public void onResume() {
        // Initialisation runs once per view, on the first resume rather than at view creation.
        // onDestroyView clears isInited, so a recreated view runs init() again.
        if (!isInited) {
            isInited = true;
            init();
        }
        super.onResume();
        //更新推送开关浮层状态
        notificationCL.setVisibility(LocalNotificationManager.getInstance().isNotificationEnabled() ? View.GONE : View.VISIBLE);

        // While the repository flag stays true, the tip dialog is requested on every resume. The
        // tag check in showMessageTipDialogFragmentDialog stops it from stacking.
        if (MoLiaoRepository.getInstance().isIsShowMessageReward()) {
            showMessageTipDialogFragmentDialog();
        }

        updateVisitor();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_item_message;
    }


    /**
     * Pairs with the registrations in init(). A greenrobot EventBus throws if the same subscriber
     * is registered twice, so the unregister calls and the isInited reset must happen together
     * before init() runs again for a new view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        WorldLastMessageManager.getInstance().setListener(null);
        NotifyRepository.getInstance().getEventBus().unregister(this);
        MoLiaoRepository.getInstance().getEventBus().unregister(this);
        isInited = false;
    }


    /**
     * An empty list hides the strip and removes the banner's bottom margin. A non-empty list
     * rebuilds every tile from scratch and sets a 7dp margin. items must not be null, since
     * isEmpty() is called on it directly.
     */
    private void updateUserTask(List<MoLiaoMessageTaskInfo> items) {
        if (items.isEmpty()) {
            femaleUserTaskLL.setVisibility(View.GONE);
            ViewUtils.setViewMarginBottomInDP(notificationCL, 0);
        } else {
            // Clearing first keeps repeated task-change events from appending duplicate tiles.
            itemTaskLL.removeAllViews();
            for (MoLiaoMessageTaskInfo item : items) {
                itemTaskLL.addView(createUserTaskItem(item));
            }
            femaleUserTaskLL.setVisibility(View.VISIBLE);
            ViewUtils.setViewMarginBottomInDP(notificationCL, 7);
        }
    }


    /**
     * Each tile is 54dp wide and wraps its height. Because the layout is inflated without a
     * parent, the LayoutParams have to be set explicitly before the tile is added to the strip.
     */
    private View createUserTaskItem(MoLiaoMessageTaskInfo item) {
        View view = View.inflate(requireContext(), R.layout.app_item_message_female_user_task, null);
        int widthDP = 54;
        view.setLayoutParams(new ViewGroup.LayoutParams(SizeUtils.dp2px(widthDP), ViewGroup.LayoutParams.WRAP_CONTENT));
        updateTaskItemUI(view, item);
        return view;
    }

    /**
     * Two independent switches do the work. The state (0, 1 or 2) picks the background, icon,
     * reward text and finished mark, and the type picks the label image and the click action. The
     * method is called when a tile is created and again on the same view after a reward is
     * claimed. A state or type value outside the listed cases leaves those views as inflated.
     */
    private void updateTaskItemUI(View view, MoLiaoMessageTaskInfo item) {
        ImageView taskBgIV = view.findViewById(R.id.iv_task_bg);
        TextView rewardNumTV = view.findViewById(R.id.tv_reward_num);
        GifImageView redPacketGIV = view.findViewById(R.id.iv_red_packet);
        ImageView isFinishIV = view.findViewById(R.id.iv_is_finish);
        ImageView txtIV = view.findViewById(R.id.iv_txt);
        // state: 0 task not done, 1 reward ready to claim, 2 reward claimed
        switch (item.getState()) {
            case 0:
                taskBgIV.setImageResource(R.mipmap.app_message_item_female_user_task_bg2);
                redPacketGIV.setImageResource(R.mipmap.app_message_item_female_user_task_red_packet_icon);
                isFinishIV.setVisibility(View.GONE);
                rewardNumTV.setBackgroundResource(R.mipmap.app_message_item_female_user_task_price_bg);
                rewardNumTV.setTextColor(Color.parseColor("#FF4124"));
                // Reward types 1 and 2 cast the reward to long before formatting, so a reward of
                // 12.9 is shown as 12. Type 0 passes the value unchanged. Any other reward type
                // leaves the text as inflated.
                switch (item.getRewardType()) {
                    case 1:
                        rewardNumTV.setText(I18nUtil.formatString(getString(R.string.app_message_item_task_diamond), (long) item.getReward()));
                        break;
                    case 2:
                        rewardNumTV.setText(I18nUtil.formatString(getString(R.string.app_message_item_task_liao), (long) item.getReward()));
                        break;
                    case 0:
                        rewardNumTV.setText(I18nUtil.formatString(getString(R.string.app_message_item_task_rmb), item.getReward()));
                        break;
                }
                break;
            case 1:
                taskBgIV.setImageResource(R.mipmap.app_message_item_female_user_task_bg);
                redPacketGIV.setImageResource(R.drawable.app_message_item_female_user_task_red_packet_icon);
                isFinishIV.setVisibility(View.GONE);
                rewardNumTV.setText(getString(R.string.app_room_user_task__ok));
                rewardNumTV.setTextColor(Color.WHITE);
                rewardNumTV.setPadding(SizeUtils.dp2px(4), SizeUtils.dp2px(1.5f), 0, 0);
                rewardNumTV.setBackgroundResource(R.mipmap.app_message_item_female_user_task_price_bg2);
                // The animation is started only when the new image resource produced a
                // GifDrawable. Any other drawable is shown as a still image.
                Drawable drawable = redPacketGIV.getDrawable();
                if (drawable instanceof GifDrawable) {
                    GifDrawable gif = (GifDrawable) drawable;
                    gif.start();
                }
                break;
            case 2:
                taskBgIV.setImageResource(R.mipmap.app_message_item_female_user_task_bg);
                redPacketGIV.setImageResource(R.mipmap.app_message_item_female_user_task_red_packet_icon2);
                isFinishIV.setVisibility(View.VISIBLE);
                rewardNumTV.setTextColor(Color.WHITE);
                rewardNumTV.setBackgroundResource(R.mipmap.app_message_item_female_user_task_price_bg);
                rewardNumTV.setTextColor(Color.parseColor("#8A6C07"));
                rewardNumTV.setText(getString(R.string.app_room_dialog_anchor_to_get_ok));
                break;
        }
        // In each type branch the label image depends only on whether the state is 2. The click
        // lambda reads item.getState() when it is tapped, not when it is bound, so after a claim
        // sets state 2 the tile stops responding.
        switch (item.getType()) {
            case 0:
                // register
                if (item.getState() == 2) {
                    txtIV.setImageResource(R.mipmap.app_message_item_female_user_task_register_txt2);
                } else {
                    txtIV.setImageResource(R.mipmap.app_message_item_female_user_task_register_txt1);
                }
                // A type-0 tile only opens the claim dialog. Unlike the other types, it has no
                // screen to navigate to while the state is 0.
                view.setOnClickListener((ThrottleClickListener) v -> {
                    if (item.getState() == 1) {
                        showUserTaskObtainRewardDialog(item, view);
                    }
                });
                break;
            case 19:
                // basic info
                if (item.getState() == 2) {
                    txtIV.setImageResource(R.mipmap.app_message_item_female_user_task_base_info1);
                } else {
                    txtIV.setImageResource(R.mipmap.app_message_item_female_user_task_base_info2);
                }
                // State 1 opens the claim dialog, and state 0 opens profile editing so the task
                // can be done. State 2 does nothing.
                view.setOnClickListener((ThrottleClickListener) v -> {
                    switch (item.getState()) {
                        case 1: {
                            showUserTaskObtainRewardDialog(item, view);
                            break;
                        }
                        case 0:
                            RouterImpl.getInstance().toUserEditInformation(requireActivity());
                            break;
                    }
                });
                break;
            case 30:
                // avatar upload
                if (item.getState() == 2) {
                    txtIV.setImageResource(R.mipmap.app_message_item_female_user_task_upload_avatar1);
                } else {
                    txtIV.setImageResource(R.mipmap.app_message_item_female_user_task_upload_avatar2);
                }
                // Routes to the same profile-editing screen as type 19 while the state is 0.
                view.setOnClickListener((ThrottleClickListener) v -> {
                    switch (item.getState()) {
                        case 1: {
                            showUserTaskObtainRewardDialog(item, view);
                            break;
                        }
                        case 0:
                            RouterImpl.getInstance().toUserEditInformation(requireActivity());
                            break;
                    }
                });
                break;
            case 27:
                // real-person authentication
                if (item.getState() == 2) {
                    txtIV.setImageResource(R.mipmap.app_message_item_female_user_task_real_person1);
                } else {
                    txtIV.setImageResource(R.mipmap.app_message_item_female_user_task_real_person2);
                }
                // State 0 opens the real-person authentication screen. State 1 opens the claim
                // dialog as in the other branches.
                view.setOnClickListener((ThrottleClickListener) v -> {
                    switch (item.getState()) {
                        case 1: {
                            showUserTaskObtainRewardDialog(item, view);
                            break;
                        }
                        case 0: {
                            RouterImpl.getInstance().toMyRealAuthenticationActivity(requireActivity());
                            break;
                        }
                    }
                });
                break;
            case 17:
                // photo album
                if (item.getState() == 2) {
                    txtIV.setImageResource(R.mipmap.app_message_item_female_user_task_photo1);
                } else {
                    txtIV.setImageResource(R.mipmap.app_message_item_female_user_task_photo2);
                }
                view.setOnClickListener((ThrottleClickListener) v -> {
                    switch (item.getState()) {
                        case 1: {
                            showUserTaskObtainRewardDialog(item, view);
                            break;
                        }
                        case 0: {
                            // The album editor needs the self user's id, so if no local user is
                            // stored the tap does nothing.
                            TUser selfUserInfoFromLocal = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                            if (selfUserInfoFromLocal != null) {
                                RouterImpl.getInstance().toUserAlbumEditActivity(requireActivity(), selfUserInfoFromLocal.getUserId());
                            }
                            break;
                        }
                    }
                });
                break;
            case 16:
                // voice identify
                if (item.getState() == 2) {
                    txtIV.setImageResource(R.mipmap.app_message_item_female_user_task_record_voice1);
                } else {
                    txtIV.setImageResource(R.mipmap.app_message_item_female_user_task_record_voice2);
                }
                // State 0 opens the voice-identify screen. State 1 opens the claim dialog.
                view.setOnClickListener((ThrottleClickListener) v -> {
                    switch (item.getState()) {
                        case 1: {
                            showUserTaskObtainRewardDialog(item, view);
                            break;
                        }
                        case 0: {
                            RouterImpl.getInstance().toVoiceIdentify(requireActivity());
                            break;
                        }
                    }
                });
                break;
        }
    }


    /**
     * A null tip hides the line under the square row. Any other text, including an empty one, is
     * shown.
     */
    private void updateSquareTip(CharSequence lastInfo) {
        if (lastInfo == null) {
            squareTipTV.setVisibility(View.GONE);
        } else {
            squareTipTV.setVisibility(View.VISIBLE);
            squareTipTV.setText(lastInfo);
        }
    }


    /**
     * Cancels any earlier request so only the newest result writes the notice text. The
     * AutoDispose scope without an explicit event ends the subscription at the lifecycle event
     * opposite to the current one.
     */
    private void updateNotice() {
        if (mLastSystemNoticeDisposable != null) {
            mLastSystemNoticeDisposable.dispose();
        }
        mLastSystemNoticeDisposable = NotifyRepository.getInstance()
                .getLastSystemNotice()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> mLastSystemNoticeDisposable = null)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(
                        (optional) -> {
                            if (optional.isPresent()) {
                                String s = optional.get().getContent();
                                // The notice content is treated as HTML and reduced to plain text,
                                // so "<p>Hi <b>all</b></p>" is shown as "Hi all".
                                String str1 = Jsoup.parse(s).text();
                                noticeContentTV.setText(str1);
                            } else {
                                // When no system notice exists, the row shows a fixed default
                                // string instead of staying blank.
                                noticeContentTV.setText(R.string.app_message_notice_content2);
                            }
                        },
                        CentralHub.getService(IToast.class)::toastThrowable
                );
    }

    /**
     * Emitted values are discarded here. The visitor dot changes only through updateNewVisitorNum,
     * from the initial count or NewVisitorNumChangedEvent, and errors are toasted.
     */
    private void updateVisitor() {
        if (mVisitorDisposable != null) {
            mVisitorDisposable.dispose();
        }
        mVisitorDisposable = MoLiaoRepository.getInstance()
                .getSelfNewVisitors()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> mVisitorDisposable = null)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(
                        Functions.emptyConsumer(),
                        CentralHub.getService(IToast.class)::toastThrowable
                );
    }


    /**
     * The dot appears only for a count above zero. Zero or a negative count hides it.
     */
    private void updateSystemNoticeUnreadNum(int num) {
        noticePotVW.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 更新新访客数量
     *
     * @param num 新访客数量
     */
    private void updateNewVisitorNum(int num) {
        visitorPotVW.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
    }


    /**
     * Looking up the tag first stops the dialog from stacking. showNow commits the fragment
     * synchronously, so a second call right after it already finds the tag.
     */
    private void showMessageTipDialogFragmentDialog() {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG_MESSAGE_TIP);
        if (fragment == null) {
            MessageTipDialog.newInstance().showNow(getChildFragmentManager(), FRAGMENT_TAG_MESSAGE_TIP);
        }
    }

    /**
     * The second constructor argument is true only for type-0 tasks. The task id is passed through
     * so the dialog can act on that specific task.
     */
    private void showUserTaskObtainRewardDialog(MoLiaoMessageTaskInfo item, View view) {
        UserTaskObtainRewardDialog dialog = new UserTaskObtainRewardDialog(
                requireActivity(),
                item.getType() == 0,
                item.getName(),
                item.getReceiveRewardDesc(),
                item.getId()
        );
        // On a successful claim the task is marked as state 2 locally and the same tile view is
        // re-rendered, which also disables further taps. The claim dialog is then dismissed and
        // the success dialog opens with the type and value from the callback.
        dialog.setListener((a, type, val) -> {
            item.setState(2);
            updateTaskItemUI(view, item);
            a.dismiss();
            showUserTaskObtainRewardSuccessfulDialog(requireActivity(), type, val);
        });
        dialog.show();
    }


    /**
     * Shows the success dialog with the reward type and value exactly as the claim callback
     * reported them.
     */
    private void showUserTaskObtainRewardSuccessfulDialog(Activity activity, int type, double val) {
        new UserTaskObtainRewardSuccessfulDialog(activity, type, val).show();
    }

    @Override
    public void onLastInfoChanged(CharSequence str) {
        // Forwards the manager's text unchanged, so a null value hides the square tip.
        updateSquareTip(str);
    }

    /**
     * 系统通知未读数量变化
     *
     * @param event 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemNotifyUnreadNumChanged(SystemNotifyUnreadNumChangedEvent event) {
        // Both the notice text and the dot are refreshed: the latest notice is fetched again, and
        // the dot uses the count carried by the event.
        updateNotice();
        updateSystemNoticeUnreadNum(event.getNum());
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the strip can be rebuilt directly
     * from the event's list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoMessageTasksChangedEvent(MoLiaoMessageTasksChangedEvent event) {
        updateUserTask(event.getData());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewVisitorNumChanged(NewVisitorNumChangedEvent event) {
        // Only the visitor dot changes here; the visitor list itself is not fetched again.
        updateNewVisitorNum(event.getNum());
    }


}
