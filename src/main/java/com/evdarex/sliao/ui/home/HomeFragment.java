/*
 * Builds the home screen: a sticky title with list tabs, a games banner, two announcement views, a
 * child list fragment, and a bottom task prompt. View binding and listeners are set up lazily on
 * the first onResume after each view creation, guarded by isInited, which onDestroyView resets.
 * The shared fields currentPosition and itemFragments pick which child list is shown and
 * refreshed, and userLeaveLastTime links onPause to onResume for a refresh after a long absence.
 * The box game dialogs are shown from the banner and from each other's callbacks, each looked up
 * by a fixed tag in the activity's fragment manager so only one of each kind exists at a time.
 */
package com.evdarex.sliao.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evdarex.core.utils.I18nUtil;
import com.evdarex.core.utils.StringUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.MoLiaoTaskListChangedEvent;
import com.evdarex.datacenter.exception.MQTTConnectException;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.DetailBean.MQTTBean;
import com.evdarex.datacenter.manager.task.MoLiaoTaskInfoBean;
import com.evdarex.datacenter.mqtt.MQTTClient;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.NotEnoughMoneyManager;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.home.bean.HomeScreenBean;
import com.evdarex.sliao.ui.room.games.box.RoomBoxCreateDialog;
import com.evdarex.sliao.ui.room.games.box.RoomBoxDialog;
import com.evdarex.sliao.ui.room.games.box.RoomBoxNoticeDialog;
import com.evdarex.sliao.ui.room.games.box.RoomBoxOpenRecordDialog;
import com.evdarex.sliao.ui.room.model.beans.RoomBannerBean;
import com.evdarex.sliao.ui.room.model.beans.RoomGameBoxLogBean;
import com.evdarex.sliao.ui.widget.announcement.AnnouncementView;
import com.evdarex.sliao.ui.widget.announcement.SystemAnnouncementView;
import com.evdarex.sliao.util.TaskUtil;
import com.evdarex.sliao.view.StickyScrollView;
import com.evdarex.uikit.fragment.BaseFragment;
import com.evdarex.uikit.util.ImageUtil;
import com.blankj.utilcode.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.evdarex.uikit.util.ViewUtils;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * The methods implementing RoomBoxDialogListener and RoomBoxCreateDialogListener route box dialog
 * events to the other box dialogs or to NotEnoughMoneyManager.
 */
public class HomeFragment extends BaseFragment implements RoomBoxDialog.RoomBoxDialogListener, RoomBoxCreateDialog.RoomBoxCreateDialogListener {
    /**
     * Request code passed to the screen activity from the search button and matched again in
     * onActivityResult.
     */
    public static final int ACTIVITY_USER_SCREEN = 100;
    /**
     * Dialog tags are prefixed with the fully qualified class name so they cannot clash with other
     * tags in the activity's fragment manager.
     */
    private static final String FRAGMENT_TAG_PREFIX = HomeFragment.class.getName() + "_";
    private static final String FRAGMENT_TAG_BOX = FRAGMENT_TAG_PREFIX + "box";
    private static final String FRAGMENT_TAG_BOX_CREATE = FRAGMENT_TAG_PREFIX + "box_create";
    private static final String FRAGMENT_TAG_BOX_RECORD = FRAGMENT_TAG_PREFIX + "box_record";
    private static final String FRAGMENT_TAG_BOX_NOTICE = FRAGMENT_TAG_PREFIX + "box_notice";

    /**
     * Set in onPause and checked in onResume; 0 means no pending absence check.
     */
    private long userLeaveLastTime;
    private StickyScrollView scrollSSL;
    private ConstraintLayout titleCL;
    private TextView recommendTV;
    private TextView sameCityTV;
    private View recommendVW;
    private View sameCityVW;
    private TextView newUserTV;
    private View newUserVW;
    private ImageButton rankIBTN;
    private ImageButton searchIBTN;
    private SystemAnnouncementView noticeSACV;
    private AnnouncementView noticeACV;
    private Banner<RoomBannerBean, BannerImageAdapter<RoomBannerBean>> gamesBN;
    private LinearLayout bottomTaskLL;
    private TextView bottomTaskTV;
    private TextView bottomTaskOperateTV;
    private ImageView bottomTaskCloseIV;
    private CircleIndicator circleIndicator;
    private GifImageView taskCenterGIF;
    private ConstraintLayout videoMatchingCL;
    private ConstraintLayout vipCL;
    private ConstraintLayout greetCL;


    /**
     * Filter criteria sent to the screen activity. It starts from init's opposite-gender default
     * and is replaced by the bean the activity returns.
     */
    private HomeScreenBean searchInfo;

    /**
     * Index into itemFragments of the child now shown. Only index 0 is ever filled, and
     * initFragment hides the tabs that would select 1 or 2.
     */
    private int currentPosition = 0;
    private final List<HomeOnRecommendCityFragment> itemFragments = new ArrayList<>(1);

    public static HomeFragment newInstance() {
        final HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_home;
    }

    @Override
    protected View getStatusBar() {
        return findViewById(R.id.vw_status);
    }

    /**
     * Runs on every view creation, before the lazy init, so the entry cards get their visibility
     * before any listeners are attached.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoMatchingCL = findViewById(R.id.cl_video_matching);
        vipCL = findViewById(R.id.cl_vip);
        greetCL = findViewById(R.id.cl_greet);
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // A gender value of 0 shows only the greet card. Any other value, or no local user, shows
        // the video matching and VIP cards instead.
        if (user != null && user.getGender() == 0) {
            greetCL.setVisibility(View.VISIBLE);
            videoMatchingCL.setVisibility(View.GONE);
            vipCL.setVisibility(View.GONE);
        } else {
            greetCL.setVisibility(View.GONE);
            videoMatchingCL.setVisibility(View.VISIBLE);
            vipCL.setVisibility(View.VISIBLE);
        }

        // Stops the greet GIF and rewinds it to frame 0 so it rests on its first frame. This only
        // applies when the drawable really is a GifDrawable.
        GifImageView gifImageView = findViewById(R.id.giv_greet);
        if (gifImageView.getDrawable() instanceof GifDrawable) {
            ((GifDrawable) gifImageView.getDrawable()).stop();
            ((GifDrawable) gifImageView.getDrawable()).seekToFrame(0);
        }
    }

    /**
     * Wraps the callback-based connect in a Single: onSuccess emits true, and onFailed emits an
     * MQTTConnectException carrying the error code and message. The password argument joins the
     * user id and token with a pipe, e.g. "42" and "tok" give "42|tok". subscribeOn makes connect
     * itself run on the main thread.
     */
    private Single<Boolean> connectUserMQTT(MQTTClient mqttClient, MQTTBean mqttBean, String userId, boolean mqttDropBackgroundShield) {
        return Single
                .<Boolean>create(emitter -> mqttClient.connect(mqttBean.getServerUrl(),
                        mqttBean.getPort(),
                        mqttBean.getClientId(),
                        mqttBean.getUsername(),
                        userId + "|" + mqttBean.getToken(),
                        mqttDropBackgroundShield,
                        mqttBean.getToken(),
                        mqttBean.getExpireTime(),
                        new MQTTClient.MQTTConnectListener() {
                            @Override
                            public void onSuccess() {
                                emitter.onSuccess(true);
                            }

                            @Override
                            public void onFailed(int errCode, String errMsg) {
                                emitter.onError(new MQTTConnectException(errCode, errMsg));
                            }
                        }))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Binds the views and attaches every listener. onResume calls it once per view lifetime, and
     * refresh, onResume's absence check and the task views all depend on it having run.
     */
    private void init() {
        setStatusBarDark(true);
        scrollSSL = findViewById(R.id.ssl_scroll);
        titleCL = findViewById(R.id.cl_title);
        recommendTV = findViewById(R.id.tv_recommend);
        sameCityTV = findViewById(R.id.tv_same_city);
        recommendVW = findViewById(R.id.vw_recommend);
        sameCityVW = findViewById(R.id.vw_same_city);
        newUserTV = findViewById(R.id.tv_new_user);
        newUserVW = findViewById(R.id.vw_new_user);
        bottomTaskLL = findViewById(R.id.ll_bottom_task);
        bottomTaskTV = findViewById(R.id.tv_bottom_task);
        bottomTaskOperateTV = findViewById(R.id.tv_bottom_task_operate);
        bottomTaskCloseIV = findViewById(R.id.iv_bottom_task_close);
        rankIBTN = findViewById(R.id.ibtn_rank);
        searchIBTN = findViewById(R.id.ibtn_search);
        taskCenterGIF = findViewById(R.id.gif_task_center);
        noticeSACV = findViewById(R.id.sacv_notice);
        noticeACV = findViewById(R.id.acv_notice);
        gamesBN = findViewById(R.id.bn_games);
        circleIndicator = findViewById(R.id.circle_indicator);
        // Measurements are only valid after the first layout, so the listener removes itself and
        // runs once. The sticky header height is the title's top offset. The content frame gets
        // the scroll view's height minus the title's, e.g. 1800 - 150 = 1650 px, so the list fills
        // the space under the pinned title.
        scrollSSL.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollSSL.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                scrollSSL.setHeaderHeight(titleCL.getTop());
                final View contentStatusBar = findViewById(R.id.fl_fragment_content);
                int conentHeight = scrollSSL.getHeight() - titleCL.getHeight();
                ViewUtils.setViewHeight(contentStatusBar,  conentHeight);
            }
        });

        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        searchInfo = new HomeScreenBean();
        // Search for the opposite gender by default
        searchInfo.setUserGender(user != null && user.getGender() == 0 ? 1 : 0);

        // Each lambda is cast to ThrottleClickListener so the click is handled through that
        // interface rather than a plain OnClickListener.
        taskCenterGIF.setOnClickListener((ThrottleClickListener) v -> RouterImpl.getInstance().toUserTaskActivity(requireActivity()));
        rankIBTN.setOnClickListener((ThrottleClickListener) v -> RouterImpl.getInstance().toHomeRankList(requireActivity(), 0));
        searchIBTN.setOnClickListener((ThrottleClickListener) v -> RouterImpl.getInstance().toRoomUserScreenActivity(requireActivity(), ACTIVITY_USER_SCREEN, searchInfo));
        vipCL.setOnClickListener((ThrottleClickListener) v -> RouterImpl.getInstance().toMyVipActivity(requireActivity()));
        videoMatchingCL.setOnClickListener((ThrottleClickListener) v -> RouterImpl.getInstance().toVideoMatchActivity(requireActivity(), true));

        // The helper is given this fragment and the greet card and is not kept in a field.
        new AutoGreetHelper(this, greetCL);
        // This must run before the tab listeners can fire, because showTable and refresh index
        // into itemFragments.
        initFragment();
        recommendTV.setOnClickListener((ThrottleClickListener) v -> showTable(0));
        sameCityTV.setOnClickListener((ThrottleClickListener) v -> showTable(1));
        newUserTV.setOnClickListener((ThrottleClickListener) v -> showTable(2));

        // Banner items come from RoomBannerBean.getBannerData(), and each image is loaded from a
        // local resource id. The lifecycle observer ties the banner to this fragment's lifecycle.
        // The dots use one colour, with unselected dots at half alpha.
        gamesBN.setAdapter(new BannerImageAdapter<RoomBannerBean>(RoomBannerBean.getBannerData()) {
            @Override
            public void onBindView(BannerImageHolder holder, RoomBannerBean data, int position, int size) {
                ImageUtil.getInstance().loadImageLocal(holder.imageView.getContext(), data.getImageRes(), holder.imageView, null);
            }
        }, true)
                .addBannerLifecycleObserver(this)
                .setOrientation(Banner.HORIZONTAL)
                .setIndicator(circleIndicator, false)
                .setIndicatorNormalColor(Color.parseColor("#80D5D5D7"))
                .setIndicatorSelectedColor(Color.parseColor("#FFD5D5D7"))
                .setIndicatorWidth(SizeUtils.dp2px(4), SizeUtils.dp2px(4));

        // Banner position 0 opens the golden egg screen and position 1 the box dialog. Any other
        // position does nothing.
        gamesBN.setOnBannerListener((data, position) -> {
            switch (position) {
                case 0:
                    RouterImpl.getInstance().toRoomGoldenEgg(requireActivity(), false);
                    break;
                case 1:
                    showBoxDialog();
                    break;
            }
        });


        bottomTaskOperateTV.setOnClickListener((ThrottleClickListener) v -> {
            RouterImpl.getInstance().toUserTaskActivity(requireActivity());
        });

        // Only users with gender value 0 get the bottom task bar and an event bus subscription.
        // onDestroyView or closeBottomTask end that subscription.
        if (user != null && user.getGender() == 0) {
            bottomTaskLL.setVisibility(View.VISIBLE);
            bottomTaskCloseIV.setOnClickListener((ThrottleClickListener) v -> {
                closeBottomTask();
            });

            // Renders from the repository's current task list at once, so the bar is filled before
            // the first change event arrives.
            updateBottomTask(MoLiaoRepository.getInstance().getTaskList());
            MoLiaoRepository.getInstance().getEventBus().register(this);
        } else {
            bottomTaskLL.setVisibility(View.GONE);
        }
    }

    /**
     * True between the first onResume of a view and onDestroyView.
     */
    private boolean isInited = false;

    @Override
    public void onResume() {
        // init() runs lazily on the first onResume after each view creation rather than in
        // onViewCreated; isInited is reset in onDestroyView, and refresh() is a no-op until this
        // has run.
        if (!isInited) {
            isInited = true;
            init();
        }
        super.onResume();

        noticeSACV.active();
        noticeACV.active();

        // Refresh the current list when the user has been away for more than 10 seconds
        if (userLeaveLastTime > 0 && System.currentTimeMillis() - userLeaveLastTime > 10 * 1000) {
            // Safe to index here because init, and so initFragment, has already run above.
            itemFragments.get(currentPosition).refresh();
            userLeaveLastTime = 0;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        noticeSACV.deactive();
        noticeACV.deactive();
        userLeaveLastTime = System.currentTimeMillis();
        // Searches the activity's fragment manager, not the child manager, and calls onPause
        // directly on any HomeOnRecommendCityFragment found there.
        FragmentManager manager = requireActivity().getSupportFragmentManager();
        List<Fragment> fragments = manager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof HomeOnRecommendCityFragment) {
                fragment.onPause();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ending the subscription with the view, together with resetting isInited and clearing
        // itemFragments, lets the next onResume rebuild everything from scratch.
        MoLiaoRepository.getInstance().getEventBus().unregister(this);
        isInited = false;
        itemFragments.clear();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the filters unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == ACTIVITY_USER_SCREEN) {
            if (data != null) {
                HomeScreenBean bean = data.getParcelableExtra(RoomUserScreenActivity.USER_SCREEN);
                if (bean != null) {
                    // Applies the returned filters to each list child held by the child manager.
                    // searchInfo is updated only if at least one such child exists, so the next
                    // screen launch opens with the filters actually in use.
                    FragmentManager manager = getChildFragmentManager();
                    List<Fragment> fragments = manager.getFragments();
                    for (Fragment fragment : fragments) {
                        if (fragment instanceof HomeOnRecommendCityFragment) {
                            searchInfo = bean;
                            ((HomeOnRecommendCityFragment) fragment).setScreen(bean);
                        }
                    }
                }
            }
        }

    }

    /**
     * Public entry for refreshing the visible list. It does nothing before init, when
     * itemFragments is still empty.
     */
    public void refresh() {
        if (!isInited) {
            return;
        }
        itemFragments.get(currentPosition).refresh();
    }

    /**
     * Hides the same-city and new-user tabs, so only the recommend list is reachable. A child
     * already restored under tag "HomeOnRecommendCityFragment0" is reused rather than added again,
     * which avoids a duplicate after recreation. Either way it becomes itemFragments[0] and is
     * shown.
     */
    private void initFragment() {
        sameCityTV.setVisibility(View.GONE);
        sameCityVW.setVisibility(View.GONE);
        newUserTV.setVisibility(View.GONE);
        newUserVW.setVisibility(View.GONE);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        HomeOnRecommendCityFragment fragment = (HomeOnRecommendCityFragment) getChildFragmentManager().findFragmentByTag("HomeOnRecommendCityFragment0");
        if (fragment == null) {
            fragment = HomeOnRecommendCityFragment.newInstance(0);
            transaction.add(R.id.fl_fragment_content, fragment, "HomeOnRecommendCityFragment0");
        }

        itemFragments.add(fragment);
        transaction.show(itemFragments.get(0));
        transaction.commit();
        currentPosition = 0;
    }

    /**
     * Tapping the current tab does nothing. Otherwise the chosen tab is styled purple at 18 dp
     * with a visible underline, and the others grey at 16 dp with underlines set INVISIBLE, which
     * keeps their layout space. The current child is then hidden and the chosen one shown.
     */
    private void showTable(int position) {
        if (currentPosition == position) {
            return;
        }

        switch (position) {
            case 0:
                recommendTV.setTextColor(Color.parseColor("#7D6EF3"));
                recommendTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                recommendVW.setVisibility(View.VISIBLE);

                sameCityTV.setTextColor(Color.parseColor("#B1B7C8"));
                sameCityTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                sameCityVW.setVisibility(View.INVISIBLE);

                newUserTV.setTextColor(Color.parseColor("#B1B7C8"));
                newUserTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                newUserVW.setVisibility(View.INVISIBLE);
                break;
            case 1:
                recommendTV.setTextColor(Color.parseColor("#B1B7C8"));
                recommendTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                recommendVW.setVisibility(View.INVISIBLE);

                sameCityTV.setTextColor(Color.parseColor("#7D6EF3"));
                sameCityTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                sameCityVW.setVisibility(View.VISIBLE);

                newUserTV.setTextColor(Color.parseColor("#B1B7C8"));
                newUserTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                newUserVW.setVisibility(View.INVISIBLE);
                break;
            case 2:
                recommendTV.setTextColor(Color.parseColor("#B1B7C8"));
                recommendTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                recommendVW.setVisibility(View.INVISIBLE);

                sameCityTV.setTextColor(Color.parseColor("#B1B7C8"));
                sameCityTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                sameCityVW.setVisibility(View.INVISIBLE);

                newUserTV.setTextColor(Color.parseColor("#7D6EF3"));
                newUserTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                newUserVW.setVisibility(View.VISIBLE);
                break;
        }

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.hide(itemFragments.get(currentPosition));
        transaction.show(itemFragments.get(position));
        // commitAllowingStateLoss lets a tab switch after the state has been saved go through
        // instead of throwing.
        transaction.commitAllowingStateLoss();

        currentPosition = position;
    }

    /**
     * Checks run in order and the first match wins: one-time tasks, then daily, then weekly, and
     * the bar is hidden if none applies. For example, on a Saturday with daily and weekly tasks
     * both unfinished, the daily check fails on the weekend test and the weekly text is shown. The
     * bar is made visible first because an earlier call may have hidden it.
     */
    private void updateBottomTask(MoLiaoTaskInfoBean taskInfoBean) {
        bottomTaskLL.setVisibility(View.VISIBLE);
        if (!taskInfoBean.getOnce().isEmpty()) {
            bottomTaskTV.setText(R.string.app_home_bottom_task_content_once);
            bottomTaskOperateTV.setText(R.string.app_home_bottom_task_operate_receive);
            return;
        }

        final boolean dailyState = TaskUtil.isAllDailyTaskCompleted(taskInfoBean);
        final boolean weeklyState = TaskUtil.isAllWeeklyTaskCompleted(taskInfoBean);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(CommonRepository.getInstance().getServerTime());
        // The day of week comes from server time rather than the device clock.
        final int day = calendar.get(Calendar.DAY_OF_WEEK);


        // Daily tasks are shown on weekdays, or on weekends once the weekly tasks are done
        if (!dailyState && ((day != Calendar.SATURDAY && day != Calendar.SUNDAY) || weeklyState)) {
            // The first value is shown as an int, truncated, and the second is formatted to 2
            // decimals.
            Pair<Double, Double> dailyR = TaskUtil.getDailyRewardRMBNum(taskInfoBean);
            bottomTaskTV.setText(I18nUtil.formatString(getString(R.string.app_home_bottom_task_content_daily), ((int) (double) dailyR.first), StringUtil.formatString(dailyR.second, 2)));
            bottomTaskOperateTV.setText(R.string.app_home_bottom_task_operate_receive);
            return;
        }

        if (!weeklyState) {
            double weeklyR = TaskUtil.getWeeklyRewardRMBNum(taskInfoBean);
            int total = 0;
            int finish = 0;

            // With several weekly tasks, total is the task count and finish counts the items whose
            // state is not 2. With a single task, its target and completed value are used instead,
            // e.g. target 7 and completed 3 give 3 of 7.
            if (taskInfoBean.getWeekly().size() > 1) {
                total = taskInfoBean.getWeekly().size(); // 任务总数
                for (MoLiaoTaskInfoBean.ItemBean itemBean : taskInfoBean.getWeekly()) {
                    if (itemBean.getState() != 2) {
                        finish++;
                    }
                }
            } else {
                MoLiaoTaskInfoBean.ItemBean itemBean = taskInfoBean.getWeekly().get(0);
                total = (int) itemBean.getTarget();
                finish = (int) itemBean.getCompleteValue();
            }
            bottomTaskTV.setText(I18nUtil.formatString(getString(R.string.app_home_bottom_task_content_weekly), (int) weeklyR, finish, total));
            bottomTaskOperateTV.setText(R.string.app_home_bottom_task_operate_detail);
            return;
        }

        bottomTaskLL.setVisibility(View.GONE);
    }

    /**
     * Also ends the event subscription, so task changes cannot show the bar again until the view
     * is recreated and init runs.
     */
    private void closeBottomTask() {
        bottomTaskLL.setVisibility(View.GONE);
        MoLiaoRepository.getInstance().getEventBus().unregister(this);
    }


    /**
     * The tag lookup keeps repeated banner taps from stacking box dialogs. showNow commits right
     * away, so the next lookup already finds the dialog.
     */
    private void showBoxDialog() {
        FragmentManager manager = requireActivity().getSupportFragmentManager();
        if (manager.findFragmentByTag(FRAGMENT_TAG_BOX) == null) {
            RoomBoxDialog.newInstance(false).showNow(requireActivity().getSupportFragmentManager(), FRAGMENT_TAG_BOX);
        }
    }

    @Override
    public void roomBoxDialogCreate() {
        showBoxCreateDialog();
    }

    @Override
    public void roomBoxDialogRecord(RoomGameBoxLogBean boxLogBean) {
        showBoxRecordDialog(boxLogBean);
    }

    @Override
    public void roomBoxDialogNotice() {
        showBoxNoticeDialog();
    }

    /**
     * A null user id is passed both here and in the create dialog's not-enough-money callback.
     */
    @Override
    public void roomBoxDialogNotEnoughMoney() {
        NotEnoughMoneyManager.getInstance().onNotEnoughMoneyWithUserId(null);
    }


    private void showBoxCreateDialog() {
        FragmentManager manager = requireActivity().getSupportFragmentManager();
        if (manager.findFragmentByTag(FRAGMENT_TAG_BOX_CREATE) == null) {
            RoomBoxCreateDialog.newInstance(false).showNow(requireActivity().getSupportFragmentManager(), FRAGMENT_TAG_BOX_CREATE);
        }
    }

    /**
     * Passes the success on to the box dialog if it is still open. If it has been dismissed,
     * nothing happens.
     */
    @Override
    public void roomBoxCreateDialogSuccess() {
        RoomBoxDialog boxDialog = (RoomBoxDialog) requireActivity().getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_BOX);
        if (boxDialog != null) {
            boxDialog.onBoxCreateSuccess();
        }

    }

    @Override
    public void roomBoxCreateDialogNotice() {
        showBoxNoticeDialog();
    }

    @Override
    public void roomBoxCreateDialogNotEnoughMoney() {
        NotEnoughMoneyManager.getInstance().onNotEnoughMoneyWithUserId(null);
    }

    /**
     * Like the other show methods, this one does nothing while a dialog with the same tag is still
     * attached.
     */
    private void showBoxRecordDialog(RoomGameBoxLogBean boxLogBean) {
        FragmentManager manager = requireActivity().getSupportFragmentManager();
        if (manager.findFragmentByTag(FRAGMENT_TAG_BOX_RECORD) == null) {
            RoomBoxOpenRecordDialog.newInstance(boxLogBean).showNow(requireActivity().getSupportFragmentManager(), FRAGMENT_TAG_BOX_RECORD);
        }
    }

    private void showBoxNoticeDialog() {
        FragmentManager manager = requireActivity().getSupportFragmentManager();
        if (manager.findFragmentByTag(FRAGMENT_TAG_BOX_NOTICE) == null) {
            RoomBoxNoticeDialog.newInstance().showNow(requireActivity().getSupportFragmentManager(), FRAGMENT_TAG_BOX_NOTICE);
        }
    }

    /**
     * Delivered on the main thread because updateBottomTask changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoTaskListChanged(MoLiaoTaskListChangedEvent e) {
        updateBottomTask(e.getData());
    }
}
