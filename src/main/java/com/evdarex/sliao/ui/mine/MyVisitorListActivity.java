/*
 * Shows who visited the current user's profile in one of two modes, chosen from the locally stored
 * self user and the VIP status. A user with a nonzero gender value and no VIP sees a teaser panel
 * with the visit count, blurred avatars from a three-item first page, and a button to the VIP
 * page. Everyone else sees a paged, pull-to-refresh visitor list. onViewCreated and
 * onSelfUserInfoChanged pick the mode, record it in showVisitors and start getNotVipInfo or
 * getVisitorList. Both loaders call cancelReq first, so only the latest request can update the
 * screen. Paging state lives in pageNo, which the refresh callbacks move and the list loader rolls
 * back on failure.
 */
package com.evdarex.sliao.ui.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.github.florent37.shapeofview.shapes.CircleView;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.event.SelfUserInfoChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans.InfoBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoVisitorListBean;
import com.evdarex.datacenter.repository.beans.UserAttributesInfoBean;
import com.evdarex.datacenter.utils.UserExtendInfoUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.evdarex.uikit.util.ViewUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyVisitorListActivity extends BaseActivity {
    private CustomActionBar mActionbar;
    private RecyclerView mViolationRV;
    private SmartRefreshLayout mSrlRefresh;
    /**
     * Adapter for the visitor rows; its empty view is installed only after a list request
     * finishes.
     */
    private BaseQuickAdapter<MoLiaoVisitorListBean.ItemBean, BaseViewHolder> mCoinDetailAdapter;
    /**
     * Container of the non-VIP teaser; it becomes visible only when getNotVipInfo succeeds and is
     * hidden again on every mode switch.
     */
    private ConstraintLayout emptyNanIN;
    private TextView explainTV;
    private Button confirmBTN;
    private LinearLayout userItemLL;
    private TextView userNumTV;
    private TextView visitorTipTV;
    /**
     * Requested page size, also the threshold that decides whether more pages exist.
     */
    private final int pageSize = 20;
    /**
     * One-based page last requested; reset to 1 on refresh or mode switch, advanced by load-more
     * and moved back one when that load fails.
     */
    private int pageNo = 1;
    /**
     * True while the list mode is active and false in teaser mode; onSelfUserInfoChanged compares
     * against it to skip reloading a mode already on screen.
     */
    private boolean showVisitors = false;
    /**
     * Holds the disposable of the request in flight; cancelReq may replace this instance.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        mSrlRefresh = findViewById(R.id.srl_refresh);
        mViolationRV = findViewById(R.id.rv_violation);
        emptyNanIN = findViewById(R.id.in_empty_nan);
        explainTV = findViewById(R.id.tv_explain);
        confirmBTN = findViewById(R.id.btn_confirm);
        userItemLL = findViewById(R.id.ll_user_item);
        userNumTV = findViewById(R.id.tv_user_num);
        visitorTipTV = findViewById(R.id.tv_visitor_tip);
        mActionbar.setStyle(getString(R.string.app_activity_user_visitor));
        //充会员提示样式
        SpanUtils.with(explainTV)
                .append(getString(R.string.app_activity_user_visitor_open_vip_prefix))
                .appendImage(R.mipmap.app_vip_center_open_icon_nan_vip)
                .append(getString(R.string.app_activity_user_visitor_open_vip_suffix))
                .create();

        //充会员提示按钮
        confirmBTN.setOnClickListener(
                (ThrottleClickListener) v -> RouterImpl.getInstance().toMyVipActivity(this)
        );
        // The adapter and refresh callbacks must exist before any load starts, because the list
        // loader's callbacks use both.
        initRv();
        TUser info = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // Without a locally stored self user nothing is loaded and the activity does not register
        // for user-info events.
        if (info == null) {
            return;
        }
        // Both areas stay hidden until a load succeeds; each loader reveals its own area.
        emptyNanIN.setVisibility(View.GONE);
        mSrlRefresh.setVisibility(View.GONE);
        // Teaser mode applies only to a nonzero gender value without VIP; a gender value of 0, or
        // VIP, gets the full list starting at page 1.
        if (info.getGender() != 0) {
            if (!SelfRepository.getInstance().isSelfVip()) {
                showVisitors = false;
                getNotVipInfo();
            } else {
                showVisitors = true;
                getVisitorList(pageNo);
            }
        } else {
            showVisitors = true;
            getVisitorList(pageNo);
        }
        // Registering here lets later user-info changes switch modes through
        // onSelfUserInfoChanged.
        SelfRepository.getInstance().getEventBus().register(this);
    }


    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        // Unregisters from the same bus that onViewCreated registered with.
        SelfRepository.getInstance().getEventBus().unregister(this);
    }

    private void initRv() {
        // Pull-down reloads page 1, and pull-up or auto load-more fetches the next page; both go
        // through getVisitorList.
        mSrlRefresh.setRefreshHeader(new ClassicsHeader(this));
        mSrlRefresh.setRefreshFooter(new ClassicsFooter(this));
        mSrlRefresh.setEnableAutoLoadMore(true);
        mSrlRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // pageNo is moved forward before the request and rolled back if it fails, so a
                // failed load-more asks for the same page on the next try.
                pageNo++;
                getVisitorList(pageNo);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts paging; getVisitorList replaces the whole list when asked for
                // page 1.
                pageNo = 1;
                getVisitorList(pageNo);
            }
        });
        mViolationRV.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Read once here, so the city rule in convert follows the gender value stored when the
        // adapter was built, not later changes.
        TUser selfInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        mCoinDetailAdapter = new BaseQuickAdapter<MoLiaoVisitorListBean.ItemBean, BaseViewHolder>(
                R.layout.app_item_visitor_user) {
            @Override
            protected void convert(BaseViewHolder holder, MoLiaoVisitorListBean.ItemBean item) {
                ImageUtil.getInstance().loadAvatar(getContext(), item.getUser().getPortrait(),
                        (ImageView) holder.getView(R.id.iv_user_avatar), null);
                holder.setText(R.id.tv_user_name, item.getUser().getNickName());
                // Builds the info line from optional parts joined by " | ". The parts are the
                // visitor's city (only when the self user's gender value is 0), then the height
                // name from the parsed attributes, then the job. For example, a city with no
                // height and a job gives "city | job"; with none present the line stays empty.
                StringBuffer sb = new StringBuffer();
                if (selfInfo != null && selfInfo.getGender() == 0) {
                    if (item.getExtendInfo() != null && item.getExtendInfo().getCity() != null) {
                        sb.append(item.getExtendInfo().getCity());
                    }
                }
                TUserExtendInfo extendInfo = item.getExtendInfo();
                if (extendInfo != null) {
                    UserAttributesInfoBean userAttributesInfoBean = UserExtendInfoUtil.resolveUserAttributes(extendInfo.getAttributes());
                    if (userAttributesInfoBean != null) {
                        if (userAttributesInfoBean.getHeight() != null) {
                            if (!TextUtils.isEmpty(sb)) {
                                sb.append(" | ");
                            }
                            sb.append(userAttributesInfoBean.getHeight().getName());
                        }
                    }
                }
                if (!TextUtils.isEmpty(item.getUser().getJob())) {
                    if (!TextUtils.isEmpty(sb)) {
                        sb.append(" | ");
                    }
                    sb.append(item.getUser().getJob());
                }
                holder.setText(R.id.tv_user_info, sb);
                // An empty info line gets 24dp above the name and 30dp below the time, instead of
                // 16dp each.
                if (sb.length() == 0) {
                    ViewUtils.setViewMarginTopInDP(holder.getView(R.id.tv_user_name), 24);
                    ViewUtils.setViewMarginBottomInDP(holder.getView(R.id.tv_time), 30);
                } else {
                    ViewUtils.setViewMarginTopInDP(holder.getView(R.id.tv_user_name), 16);
                    ViewUtils.setViewMarginBottomInDP(holder.getView(R.id.tv_time), 16);
                }
                // The verification icons are hidden when the user's matching flag is false.
                holder.setGone(R.id.iv_is_authentication, !item.getUser().getIsCertified());
                holder.setGone(R.id.iv_real_authentication, !item.getUser().getIsRealPerson());
                // lastVisitTime is formatted as epoch milliseconds to year-month-day hour:minute.
                holder.setText(R.id.tv_time,
                        TimeUtils.millis2String(item.getLastVisitTime(), "yyyy-MM-dd HH:mm"));
                // Only the visit number between the prefix and suffix strings gets the highlight
                // color.
                SpanUtils.with(holder.getView(R.id.tv_visit_num))
                        .append(getString(R.string.app_activity_user_visitor_visit_prefix))
                        .append(String.valueOf(item.getVisitCount()))
                        .setForegroundColor(Color.parseColor("#F84F88"))
                        .append(getString(R.string.app_activity_user_visitor_visit_suffix))
                        .create();
            }
        };
        // A tap opens the home page for the user id of the clicked row.
        mCoinDetailAdapter.setOnItemClickListener((adapter, view, position) -> {
            MoLiaoVisitorListBean.ItemBean itemBean = mCoinDetailAdapter.getItem(position);
            RouterImpl.getInstance().toUserHomeActivity(this, itemBean.getUser()
                    .getUserId());
        });
        mViolationRV.setAdapter(mCoinDetailAdapter);

    }


    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_visitor_list;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    /**
     * 获取非会员界面数据
     */
    private void getNotVipInfo() {
        // Stops any list or teaser request still running, so a stale result cannot overwrite this
        // one.
        cancelReq();
        // Zips the self visit info with a three-item first page of visitors, so both must succeed.
        // If either fails only the error toast runs and the teaser stays hidden.
        mDisposable.add(
                Single.zip(MoLiaoRepository.getInstance().getSelfVisitInfo(),
                        MoLiaoRepository.getInstance().getVisitorList(1, 3),
                        (visitInfo, visitorList) -> new Object[]{visitInfo, visitorList})
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                                Lifecycle.Event.ON_DESTROY)))
                        .subscribe(r -> {
                            InfoBean infobean = (InfoBean) r[0];
                            MoLiaoVisitorListBean boean = (MoLiaoVisitorListBean) r[1];
                            // Rebuilds the avatar row from scratch so that a repeated load does
                            // not stack avatars.
                            userItemLL.removeAllViews();
                            for (MoLiaoVisitorListBean.ItemBean item : boean.getItems()) {
                                userItemLL.addView(createUser(item.getUser().getPortrait()));
                            }
                            SpanUtils.with(visitorTipTV)
                                    .append(getString(R.string.app_activity_user_visitor_focus_prefix))
                                    .append(String.valueOf(infobean.getVisitedCount()))
                                    .setForegroundColor(Color.parseColor("#A282F7"))
                                    .append(getString(R.string.app_activity_user_visitor_focus_suffix))
                                    .create();
                            // The visit count also appears as a badge; for example, 12 becomes
                            // "+12".
                            userNumTV.setText(I18nUtil.formatString("+%d",
                                    infobean.getVisitedCount()));
                            // The teaser is revealed only after the avatars and both count texts
                            // are filled.
                            emptyNanIN.setVisibility(View.VISIBLE);
                        }, CentralHub.getService(IToast.class)::toastThrowable)
        );
    }

    /**
     * 获取访客列表
     */
    private void getVisitorList(int pageNo) {
        // Disposing the previous request means a refresh started during a load-more keeps only the
        // refresh result.
        cancelReq();
        // The parameter pageNo shadows the field: the callbacks see the page this request asked
        // for, while the field may have moved on since.
        mDisposable.add(
                MoLiaoRepository.getInstance().getVisitorList(pageNo, pageSize)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> {
                            // doFinally runs after success, after error and on disposal, so the
                            // refresh and load-more indicators stop in each case.
                            mSrlRefresh.finishRefresh();
                            mSrlRefresh.finishLoadMore();
                            // The empty view is set only when the adapter has none yet or it has
                            // no children.
                            if (mCoinDetailAdapter.getEmptyLayout() == null
                                    || mCoinDetailAdapter.getEmptyLayout()
                                    .getChildCount() == 0) {
                                mCoinDetailAdapter.setEmptyView(R.layout.app_recyclerview_empty);
                            }
                        })
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                                Lifecycle.Event.ON_DESTROY)))
                        .subscribe(boean2 -> {
                            // Page 1 replaces the list; later pages are appended to it.
                            if (pageNo == 1) {
                                mCoinDetailAdapter.setList(boean2.getItems());
                            } else {
                                mCoinDetailAdapter.addData(boean2.getItems());
                            }
                            // A page shorter than pageSize ends paging: 20 items leave load-more
                            // enabled, while 13 turn it off.
                            mSrlRefresh.setNoMoreData(
                                    boean2.getItems().size() >= pageSize ? false : true);
                            // The list area becomes visible on the first successful load.
                            mSrlRefresh.setVisibility(View.VISIBLE);
                        }, throwable -> {
                            // Rolls the field back only for a failed later page that is still the
                            // current one. For example, a load-more to page 3 that fails puts the
                            // field back to 2, but a field already reset to 1 by a refresh is left
                            // alone.
                            if (pageNo > 1 && MyVisitorListActivity.this.pageNo == pageNo) {
                                MyVisitorListActivity.this.pageNo = pageNo - 1;
                            }
                            CentralHub.getService(IToast.class).toastThrowable(throwable);
                        }));
    }

    private void cancelReq() {
        if (mDisposable != null && mDisposable.size() > 0) {
            // A disposed CompositeDisposable immediately disposes anything added to it later, so a
            // fresh one is created for the next request; nothing happens when no disposable has
            // been added.
            mDisposable.dispose();
            mDisposable = new CompositeDisposable();
        }
    }

    private View createUser(String portraitUrl) {
        // Builds one teaser avatar: a circular clip view, 53.67dp square with a 21dp end margin,
        // around a center-cropped image that fills it. The portrait is loaded blurred, with 8 and
        // 8 passed to the blur loader.
        CircleView circleView = new CircleView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(SizeUtils.dp2px(53.67f),
                SizeUtils.dp2px(53.67f));
        lp.setMarginEnd(SizeUtils.dp2px(21f));
        circleView.setLayoutParams(lp);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ImageUtil.getInstance().loadImageBlur(this, portraitUrl, imageView, 8, 8, null);
        circleView.addView(imageView);
        return circleView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfUserInfoChanged(SelfUserInfoChangedEvent event) {
        // Delivered on the main thread; an event without user data is ignored.
        TUser userInfo = event.getData();
        if (userInfo == null) {
            return;
        }
        // Recomputes the mode with the same rule as onViewCreated, taking VIP status from the
        // repository rather than from the event. When the mode already matches showVisitors,
        // nothing changes. For example, a non-VIP user with a nonzero gender value who becomes VIP
        // moves from the teaser to the list at page 1.
        if (userInfo.getGender() != 0) {
            if (!SelfRepository.getInstance().isSelfVip()) {
                if (!showVisitors) {
                    return;
                }
                showVisitors = false;
                // Hides both areas before reloading; the loader reveals the right one on success.
                emptyNanIN.setVisibility(View.GONE);
                mSrlRefresh.setVisibility(View.GONE);
                getNotVipInfo();
            } else {
                if (showVisitors) {
                    return;
                }
                showVisitors = true;
                emptyNanIN.setVisibility(View.GONE);
                mSrlRefresh.setVisibility(View.GONE);
                // Resets paging so that the list is replaced rather than appended to.
                pageNo = 1;
                getVisitorList(pageNo);
            }
        } else {
            if (showVisitors) {
                return;
            }
            showVisitors = true;
            emptyNanIN.setVisibility(View.GONE);
            mSrlRefresh.setVisibility(View.GONE);
            pageNo = 1;
            getVisitorList(pageNo);
        }
    }

}
