/*
 * Shows the signed-in user's profile page: avatar, nickname, wealth and charm level icons, fan and
 * follow counts, online status and a VIP tag, plus a grid of entries that each open another screen
 * or dialog. Views are bound once per view lifetime on the first resume and filled at once from
 * locally cached user and VIP data. After that they are kept current by server refreshes started
 * on every resume and by user-info and VIP change events from the SelfRepository event bus. Online
 * status is queried at most every 30 seconds, and an offline result makes the fragment ask to go
 * online and query again. Clicks arrive through onThrottleClick and are routed by view id.
 */
package com.evdarex.sliao.ui.mine;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.permission.IPermissionApplyManager;
import com.evdarex.centralhub.services.permission.PermissionApplyInfo;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.SelfUserInfoChangedEvent;
import com.evdarex.datacenter.event.VipChangedEvent;
import com.evdarex.datacenter.http.modules.base.online.common.beans.StateBean;
import com.evdarex.datacenter.http.modules.base.user.vip.beans.InfoBean;
import com.evdarex.datacenter.manager.task.MoLiaoUploadAvatarTaskInfo;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.mine.model.HeaderEditTipBean;
import com.evdarex.sliao.ui.mine.widget.ExchangeCardGiftBagDialog;
import com.evdarex.sliao.ui.mine.widget.ExchangeCardGiftBagSuccessDialog;
import com.evdarex.sliao.ui.mine.widget.HeaderEditTipDialog;
import com.evdarex.sliao.util.CustomerServiceHelper;
import com.evdarex.sliao.util.NumToNumImageUtile;
import com.evdarex.uikit.fragment.BaseFragment;
import com.evdarex.uikit.manager.LoadingManager;
import com.evdarex.uikit.manager.ToastManager;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.Collections;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements ThrottleClickListener, so every bound view reports clicks through onThrottleClick
 * rather than a plain onClick.
 */
public class MineFragment extends BaseFragment implements ThrottleClickListener
{
    private FrameLayout mUserInfoFL;
    private LinearLayout mLlCustomer;
    private LinearLayout mShareAppLL;
    private LinearLayout mMyGiftExchangeLL;
    private LinearLayout mLlMatchRecord;
    private LinearLayout mLlMyIncome;
    private LinearLayout mLlMyKnapsack;
    private LinearLayout mLlMyRecharge;
    private LinearLayout myGuardLL;
    private LinearLayout mLlMyGrade;
    private LinearLayout mLlMyTask;
    private TextView mTaskRedPacketTV;
    private LinearLayout mLlAuthentication;
    private LinearLayout mLlMyInvite;
    private LinearLayout mSettingLL;
    private ConstraintLayout mOnCLineCustomer;
    private ImageView mIvAvatar;
    private ConstraintLayout vipCL;
    private ImageView vipTagIV;
    private TextView vipTagTV;

    private TextView mTvNickname;
    private ImageView TV_ONLINE_STATUS;
    private ImageView mIvWealthLevel;
    private ImageView mIvCharmcLevel;
    private TextView mTvFansNum;
    private TextView mTvFocusNum;
    private TextView mTvMyBlock;
    private View mVWRedDot;
    /**
     * True between the first onResume of a view and onDestroyView; guards init so views are bound
     * and the event bus registered once per view.
     */
    private boolean isInited = false;
    private boolean isOnlineInited = false;
    // time of the last online state query
    private long lastSync = 0;


    /**
     * Takes no arguments and sets no bundle, so a fresh instance carries no state until its view
     * is created and resumed.
     */
    public static MineFragment newInstance()
    {
        MineFragment fragment = new MineFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.app_fragment_mine;
    }

    /**
     * Hands the base fragment the placeholder view it uses for the status bar area of this layout.
     */
    @Override
    protected View getStatusBar()
    {
        return findViewById(R.id.vw_status);
    }

    /**
     * Must run after the fragment's view exists, because every field is looked up with
     * findViewById; onResume guarantees that by calling it lazily.
     */
    private void init()
    {
        setStatusBarDark(true);
        mUserInfoFL = findViewById(R.id.fl_user_info);
        mShareAppLL = findViewById(R.id.ll_share_app);
        mLlMyIncome = findViewById(R.id.ll_my_income);
        mLlMyKnapsack = findViewById(R.id.ll_my_knapsack);
        mLlMyRecharge = findViewById(R.id.ll_my_recharge);
        mLlMyTask = findViewById(R.id.ll_my_task);
        mLlMyGrade = findViewById(R.id.ll_my_grade);
        mLlAuthentication = findViewById(R.id.ll_authentication);
        vipCL = findViewById(R.id.cl_vip);
        vipTagIV = findViewById(R.id.iv_vip_tag);
        vipTagTV = findViewById(R.id.tv_vip_tag);
        mLlMyInvite = findViewById(R.id.ll_my_invite);
        mSettingLL = findViewById(R.id.ll_setting);
        //avater
        mIvAvatar = findViewById(R.id.iv_avatar);
        mTvNickname = findViewById(R.id.tv_nickname);
        TV_ONLINE_STATUS = findViewById(R.id.tv_online_status);
        mIvWealthLevel = findViewById(R.id.iv_wealth_level);
        mIvCharmcLevel = findViewById(R.id.iv_charmc_level);
        mTvFansNum = findViewById(R.id.tv_fans_num);
        mTvFocusNum = findViewById(R.id.tv_focus_num);
        mTvMyBlock = findViewById(R.id.tv_block_btn);
        mLlMatchRecord = findViewById(R.id.ll_match_record);
        mLlCustomer = findViewById(R.id.ll_customer);
        mMyGiftExchangeLL = findViewById(R.id.ll_my_gift_exchange);
        myGuardLL = findViewById(R.id.ll_my_guard);
        mTaskRedPacketTV = findViewById(R.id.tv_task_red_packet);

        mOnCLineCustomer = findViewById(R.id.cl_online_customer);
        mVWRedDot = findViewById(R.id.vw_red_dot);

        // Each listener targets this fragment, so a view added here also needs a matching id
        // branch in onThrottleClick or its clicks are ignored.
        mUserInfoFL.setOnClickListener(this);
        mTvFansNum.setOnClickListener(this);
        mTvFocusNum.setOnClickListener(this);
        mLlMyIncome.setOnClickListener(this);
        mLlMyKnapsack.setOnClickListener(this);
        mLlMyGrade.setOnClickListener(this);
        mLlAuthentication.setOnClickListener(this);
        mSettingLL.setOnClickListener(this);
        mLlMatchRecord.setOnClickListener(this);
        mLlCustomer.setOnClickListener(this);
        mLlMyTask.setOnClickListener(this);
        vipCL.setOnClickListener(this);
        mLlMyInvite.setOnClickListener(this);
        mMyGiftExchangeLL.setOnClickListener(this);
        mOnCLineCustomer.setOnClickListener(this);
        mLlMyRecharge.setOnClickListener(this);
        myGuardLL.setOnClickListener(this);
        mIvWealthLevel.setOnClickListener(this);
        mIvCharmcLevel.setOnClickListener(this);
        mShareAppLL.setOnClickListener(this);
        TV_ONLINE_STATUS.setOnClickListener(this);

        // Fills the page from the local cache first so it is not blank while the server refresh
        // started in onResume is in flight.
        updateSelfUserInfo(SelfRepository.getInstance().getSelfUserInfoFromLocal());
        updateSelfVipInfo(SelfRepository.getInstance().getSelfVipInfoFromLocal());
        // Registered only after the cached data is shown, and paired with the unregister in
        // onDestroyView; the two @Subscribe methods receive events only in between.
        SelfRepository.getInstance().getEventBus().register(this);
    }

    @Override
    public void onResume()
    {
        // Binding happens here rather than in view creation, and the flag keeps a second resume of
        // the same view from registering on the event bus twice.
        if (!isInited)
        {
            isInited = true;
            init();
        }
        super.onResume();
        // Runs on every resume, not only the first, so counts, VIP state and the task badge are
        // refetched each time the page comes back into view.
        refreshSelfInfo();

        // The dialog is built and shown on each resume for as long as the repository still returns
        // an upload-avatar task, so it can appear repeatedly.
        MoLiaoUploadAvatarTaskInfo uploadAvatarTaskInfo = MoLiaoRepository.getInstance().getUploadAvatarTask();
        if (uploadAvatarTaskInfo != null)
        {
            HeaderEditTipBean bean = new HeaderEditTipBean();
            bean.setTitle(uploadAvatarTaskInfo.getTitle());
            bean.setRewardDesc(uploadAvatarTaskInfo.getRewardDesc());
            showHeaderEditTipDialog(bean);
        }

        // The red dot is visible only while the repository reports the customer service as not yet
        // opened.
        mVWRedDot.setVisibility(MoLiaoRepository.getInstance().isServiceOpened() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Resetting isInited here makes the next resume on a new view rebind the fresh views and
        // register again, balancing this unregister.
        SelfRepository.getInstance().getEventBus().unregister(this);
        isInited = false;

    }

    @Override
    public void onThrottleClick(View v)
    {
        // Every branch compares the clicked id; ids not listed fall through with no action.
        if (v.getId() == R.id.fl_user_info)
        {
            TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            // Without a cached local user there is no id to open, so the click is ignored.
            if (user == null)
            {
                return;
            }
            RouterImpl.getInstance().toUserHomeActivity(getActivity(),user.getUserId());
        }
        else if (v.getId() == R.id.tv_fans_num)
        {
            // The second argument selects the tab: 1 for fans here, 0 for follows in the next
            // branch.
            RouterImpl.getInstance().toFansFollow(getActivity(), 1);
        }
        else if (v.getId() == R.id.tv_focus_num)
        {
            RouterImpl.getInstance().toFansFollow(getActivity(), 0);
        }
        else if (v.getId() == R.id.ll_match_record)
        {
            TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            if (user == null)
                return;
            // The match record screen is opened with the user's gender, so it also needs the
            // cached user and does nothing without one.
            RouterImpl.getInstance().toMatchRecord(getActivity(), user.getGender());
        }
        else if (v.getId() == R.id.ll_my_income)
        {
            RouterImpl.getInstance().toMyWallet(getActivity());
        }
        else if (v.getId() == R.id.ll_my_knapsack)
        {
            RouterImpl.getInstance().toMyBackpack(getActivity());
        }
        else if (v.getId() == R.id.ll_my_task)
        {
            RouterImpl.getInstance().toUserTaskActivity(requireActivity());
        }
        else if (v.getId() == R.id.ll_my_grade)
        {
            // Uses the same level page and argument 1 as the charm level icon; the wealth level
            // icon passes 0.
            RouterImpl.getInstance().toMyLevel(getActivity(), 1);
        }
        else if (v.getId() == R.id.ll_authentication)
        {
            // Asks for the PHONE permission before opening authentication; this subscription is
            // bound to ON_DESTROY explicitly instead of the default scope the other requests use.
            CentralHub.getService(IPermissionApplyManager.class).requestPermission(new PermissionApplyInfo("PHONE", false, false))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                            Lifecycle.Event.ON_DESTROY)))
                    .subscribe(
                            aBoolean ->
                            {
                                if (aBoolean)
                                {
                                    // Runs the data center's post-consent setup before opening the
                                    // authentication screen, and only after the permission was
                                    // granted.
                                    DataCenter.getInstance().initThirdAfterPrivacyAgreed();
                                    RouterImpl.getInstance().toMyAuthenticationActivity(requireActivity());
                                }
                                else
                                {
                                    // A denied permission shows only an error toast and opens
                                    // nothing.
                                    ToastManager.getInstance().toastError("\u8bf7\u8d4b\u4e88\u6743\u9650\u624d\u53ef\u7ee7\u7eed\u64cd\u4f5c\u54e6~");
                                }
                            }
                            ,
                            throwable ->
                            {
                                // Failures of the permission request are only printed, not shown
                                // to the user.
                                throwable.printStackTrace();
                            });
        }
        else if (v.getId() == R.id.ll_customer)
        {
            RouterImpl.getInstance()
                    .toWeb(requireActivity(),
                            CommonRepository.getInstance().getServerConfigFromLocal().getData().getHelpUrl(),
                            getString(R.string.app_mine_customer));
        }
        else if (v.getId() == R.id.ll_setting)
        {
            RouterImpl.getInstance().toSetting(getActivity());
        }
        else if (v.getId() == R.id.cl_vip)
        {
            RouterImpl.getInstance().toMyVipActivity(requireActivity());
        }
        else if (v.getId() == R.id.ll_my_invite)
        {
            // Goes to the same screen as the share-app entry; updateSelfUserInfo keeps only one of
            // the two entries visible, depending on gender.
            RouterImpl.getInstance().toUserShareActivity(requireActivity());
        }
        else if (v.getId() == R.id.ll_my_gift_exchange)
        {
            showExchangeCardGiftBagDialog();

        }
        else if (v.getId() == R.id.cl_online_customer)
        {
            CustomerServiceHelper.getInstance().toService(requireActivity(), null);
        }
        else if (v.getId() == R.id.ll_my_recharge)
        {
            // Passing null leaves the recharge screen without any preset argument.
            RouterImpl.getInstance().toMineRecharge(requireActivity(), null);
        }
        else if (v.getId() == R.id.iv_wealth_level)
        {
            RouterImpl.getInstance().toMyLevel(getActivity(), 0);
        }
        else if (v.getId() == R.id.iv_charmc_level)
        {
            RouterImpl.getInstance().toMyLevel(getActivity(), 1);
        }
        else if (v.getId() == R.id.ll_share_app)
        {
            RouterImpl.getInstance().toUserShareActivity(requireActivity());
        }
        else if (v.getId() == R.id.ll_my_guard)
        {
            RouterImpl.getInstance().toGuardianActivity(requireActivity());
        }
        else if (v.getId() == R.id.tv_online_status)
        {
            gotoOnline();
        }
    }

    /**
     * Asks the server to mark this user online, then always re-queries the state so the status
     * icon reflects the outcome.
     */
    private void gotoOnline()
    {
        UserRepository.getInstance().updMyOnlineState()
                .doFinally(() ->
                {
                    // doFinally runs whether the update succeeds or fails, and the re-query passes
                    // showLoading true, so it shows the loading indicator and never calls
                    // gotoOnline again.
                    getMyOnlineInfo(null, true);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Called from init with cached data and from onSelfUserInfoChanged; a null user leaves every
     * view as it was.
     */
    private void updateSelfUserInfo(TUser user)
    {
        if (user == null)
        {
            return;
        }
        // gender 0: no VIP entry, show invite entry and place the task entry after it
        if (user.getGender() == 0)
        {
            vipCL.setVisibility(View.GONE);
            mLlMyInvite.setVisibility(View.VISIBLE);
            mShareAppLL.setVisibility(View.GONE);
            // The task entry is anchored to whichever sibling stays visible, so it does not sit
            // after the gone view; the params must be set again for the constraint change to
            // apply.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mLlMyTask.getLayoutParams();
            params.startToEnd = R.id.ll_my_invite;
            mLlMyTask.setLayoutParams(params);
        }
        else
        {
            // Any gender other than 0 gets the VIP entry and the share-app entry, with the task
            // entry placed after the VIP entry.
            vipCL.setVisibility(View.VISIBLE);
            mLlMyInvite.setVisibility(View.GONE);
            mShareAppLL.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mLlMyTask.getLayoutParams();
            params.startToEnd = R.id.cl_vip;
            mLlMyTask.setLayoutParams(params);
        }

        // Level icons are looked up by numeric level from NumToNumImageUtile and loaded as local
        // resources, not from the network.
        ImageUtil.getInstance().loadAvatar(requireContext(), user.getPortrait(), mIvAvatar, null);
        mTvNickname.setText(user.getNickName());
        ImageUtil.getInstance()
                .loadImageLocal(requireContext(),
                        NumToNumImageUtile.getInstance().getWealthLevelIcon(user.getLevel()),
                        mIvWealthLevel,
                        null);
        ImageUtil.getInstance()
                .loadImageLocal(requireContext(),
                        NumToNumImageUtile.getInstance().getCharmLevelIcon(user.getCharmLvl()),
                        mIvCharmcLevel,
                        null);
    }

    /**
     * Reads the cached user itself because the VIP tag depends on gender; for a missing user or
     * gender 0 the VIP entry is hidden, so nothing is drawn.
     */
    private void updateSelfVipInfo(InfoBean bean)
    {
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();

        if (user == null || user.getGender() == 0)
        {
            return;
        }
        // An active VIP needs a non-zero vip flag and an expire time later than the server time; a
        // null bean, a zero flag or a past expire time all take the no-VIP branch.
        if (bean != null && bean.getVip() != 0 && bean.getExpireTime() > CommonRepository.getInstance().getServerTime())
        {
            // VIP expires within seven days
            if (bean.getExpireTime() - CommonRepository.getInstance().getServerTime() <= 7 * 24 * 60 * 60 * 1000)
            {
                ImageUtil.getInstance()
                        .loadImageLocal(requireActivity(), R.mipmap.app_mine_vip_tag_bg_00, vipTagIV, null);
                vipTagTV.setTextColor(0xFFBE7B36);
                vipTagTV.setText(R.string.app_mine_vip_tag_will_expire);
            }
            else
            {
                // More than seven days left shows the discount tag on the second background.
                ImageUtil.getInstance()
                        .loadImageLocal(requireActivity(), R.mipmap.app_mine_vip_tag_bg_01, vipTagIV, null);
                vipTagTV.setTextColor(0xFFF8E9B3);
                vipTagTV.setText(R.string.app_mine_vip_tag_discount);
            }
        }
        else
        {
            // Non-VIP users get the same background and text color as the discount tag, with only
            // the text changed.
            ImageUtil.getInstance().loadImageLocal(requireActivity(), R.mipmap.app_mine_vip_tag_bg_01, vipTagIV, null);
            vipTagTV.setTextColor(0xFFF8E9B3);
            vipTagTV.setText(R.string.app_mine_vip_tag_no_vip);
        }
    }

    private void refreshSelfInfo()
    {
        // The four requests below run independently and each posts its result on the main thread;
        // each request's errors are shown as a toast.
        SelfRepository.getInstance()
                .getSelfUserInfoFromServer()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(data ->
                {
                    // query the online state at most once every 30 seconds
                    if (lastSync == 0 || (System.currentTimeMillis() - lastSync) > 30 * 1000)
                    {
                        // Passes the freshly loaded id, and showLoading false, so this background
                        // check shows no spinner and may trigger gotoOnline if the user is
                        // offline.
                        getMyOnlineInfo(data.getUserId(), false);
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);

        // The result is discarded here; the VIP tag is redrawn only through updateSelfVipInfo,
        // from init or onVipChanged.
        SelfRepository.getInstance()
                .getSelfVipInfoFromServer()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);

        SelfRepository.getInstance()
                .getSelfFocusInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(focusInfoBean ->
                                {
                                    // Counts are inserted into localized format strings rather
                                    // than concatenated.
                                    mTvFansNum.setText(I18nUtil.formatString(getString(R.string.app_fans_follow_fans_value),
                                            focusInfoBean.getFansNum()));
                                    mTvFocusNum.setText(I18nUtil.formatString(getString(R.string.app_fans_follow_follow_value),
                                            focusInfoBean.getFocusNum()));

                                },
                        CentralHub.getService(IToast.class)::toastThrowable);
        MoLiaoRepository
                .getInstance()
                .isUserInfoTaskComplete()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(
                        isComplete ->
                        {
                            // The task red-packet label is shown only while the user-info task is
                            // incomplete.
                            mTaskRedPacketTV.setVisibility(isComplete ? View.GONE : View.VISIBLE);
                        },
                        CentralHub.getService(IToast.class)::toastThrowable
                );
    }

    /**
     * With a null id it falls back to the cached user and quits quietly if none exists;
     * showLoading both shows the spinner and marks a follow-up query that must not go online
     * again.
     */
    private void getMyOnlineInfo(Long myId, boolean showLoading)
    {
        if (myId == null)
        {
            TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            if (user == null)
            {
                return;
            }
            myId = user.getUserId();
        }
        if (showLoading)
            LoadingManager.getInstance().showLoading();

        // Copied into an effectively final local because myId is reassigned above and the lambda
        // below needs a fixed value.
        Long finalMyId = myId;
        // Queries a one-element list, then picks this user's entry out of the returned list.
        com.evdarex.datacenter.http.modules.base.online.common.Api.getState(Collections.singletonList(myId))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() ->
                {
                    // Set in doFinally, so failed queries also restart the 30-second window: a
                    // query at 0 s that fails blocks the one on a resume at 20 s, and one at 31 s
                    // runs.
                    lastSync = System.currentTimeMillis();
                    if (showLoading)
                        LoadingManager.getInstance().hideLoading();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(stateBean ->
                {
                    // If no entry matches the id, the status icon keeps its previous image.
                    for (StateBean.OnlineBean onlineBean : stateBean.getOnlines())
                    {
                        if (finalMyId.equals(onlineBean.getUserId()))
                        {
                            if (onlineBean.getOnline())
                            {
                                TV_ONLINE_STATUS.setImageResource(R.mipmap.app_ic_online);
                            }
                            else
                            {
                                // reported offline: switch back online
                                TV_ONLINE_STATUS.setImageResource(R.mipmap.app_ic_offline);
                                // gotoOnline re-queries through getMyOnlineInfo(null, true) once
                                // its update completes or fails, so the icon is refreshed again
                                // after this call. That follow-up query shows the loading
                                // indicator and does not switch online again.
                                if (!showLoading)
                                    gotoOnline();
                            }
                        }
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * The listener opens the edit-information screen when the dialog triggers it; the dialog
     * itself decides when that happens.
     */
    private void showHeaderEditTipDialog(HeaderEditTipBean bean)
    {
        HeaderEditTipDialog dialog = new HeaderEditTipDialog(requireActivity(), bean);
        dialog.setListener(
                () ->
                {
                    RouterImpl.getInstance().toUserEditInformation(requireActivity());
                });
        dialog.show();
    }

    /**
     * The success callback receives the exchange type and a value that is forwarded as the gift
     * names of the success dialog.
     */
    private void showExchangeCardGiftBagDialog()
    {
        ExchangeCardGiftBagDialog dialog =
                new ExchangeCardGiftBagDialog(requireActivity());
        dialog.setListener(new ExchangeCardGiftBagDialog.ExchangeCardGiftBagDialogListener()
        {
            @Override
            public void exchangeCardGiftBagDialogSuccess(int type, String value)
            {
                TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                // A type-0 exchange by a user of gender 0 gets an info toast instead of the
                // success dialog; a missing cached user always gets the dialog.
                if (type == 0 && user != null && user.getGender() == 0)
                {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_mine_task_female_new_user);
                }
                else
                {
                    showExchangeCardGiftBagSuccessDialog(type, value);
                }
            }

            // Closing the dialog needs no follow-up here, so this callback is left empty.
            @Override
            public void exchangeCardGiftBagDialogClose()
            {

            }
        });
        dialog.show();
    }

    private void showExchangeCardGiftBagSuccessDialog(int type, String giftNames)
    {
        // Type 0 selects the novice title; every other type uses the welfare title.
        ExchangeCardGiftBagSuccessDialog dialog = new ExchangeCardGiftBagSuccessDialog(requireActivity(),
                getString(type == 0 ? R.string.app_exchange_novice : R.string.app_exchange_welfare), giftNames);
        dialog.show();
    }

    /**
     * Delivered on the main thread by EventBus, so updateSelfUserInfo can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfUserInfoChanged(SelfUserInfoChangedEvent event)
    {
        updateSelfUserInfo(event.getData());
    }

    /**
     * Same threading as the user-info event; this is the only path besides init that updates the
     * VIP tag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipChanged(VipChangedEvent event)
    {
        updateSelfVipInfo(event.getValue());
    }

}
