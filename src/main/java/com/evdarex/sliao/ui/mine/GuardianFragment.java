/*
 * Shows one paged guardian ranking list inside a SmartRefreshLayout, with the list kind fixed by
 * the type argument: type 1 loads getGuardUsers for the locally stored self user, and any other
 * type loads getSelfGuards. Pull-to-refresh resets pageNo to 1 and replaces the list, while
 * load-more raises pageNo and appends. Both loaders stop the refresh indicators, attach the empty
 * view if none is attached yet, and set the no-more-data flag when a page holds fewer than 20
 * items. Requests are bound to the fragment's ON_DESTROY through AutoDispose, and callbacks run on
 * the main thread.
 */
package com.evdarex.sliao.ui.mine;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ResourceUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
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
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoGuardListBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.uikit.fragment.BaseFragment;
import com.evdarex.uikit.util.ImageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class GuardianFragment extends BaseFragment {
    private static final String ARG_TYPE = "type";
    private SmartRefreshLayout mSrlRefresh;
    private RecyclerView mRvGuard;

    private BaseQuickAdapter<MoLiaoGuardListBean.ItemBean, BaseViewHolder> mGuardAdapter;
    private View empty;
    /**
     * Read once in onCreate and used to choose the loader and the empty-state text.
     */
    private int type;
    /**
     * One-based page number shared by the load-more and refresh listeners and the failure handlers
     * of both loaders.
     */
    private int pageNo = 1;


    /**
     * The type is passed through fragment arguments, so it survives when the system recreates the
     * fragment.
     */
    public static GuardianFragment newInstance(int type) {
        GuardianFragment fragment = new GuardianFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_guardian;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if the fragment was built without newInstance, so creating it
        // directly with the constructor fails here.
        type = requireArguments().getInt(ARG_TYPE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSrlRefresh = findViewById(R.id.srl_refresh);
        mRvGuard = findViewById(R.id.rv_guard);

        initRv();
        // Initial load uses the field's current pageNo, which is 1 for a new instance.
        if (type == 1) {
            getGuardMeList(pageNo);
        } else {
            getMyGuardList(pageNo);
        }
    }

    @SuppressLint("SetTextI18n")
    private void initRv() {
        mSrlRefresh.setRefreshHeader(new ClassicsHeader(requireContext()));
        mSrlRefresh.setRefreshFooter(new ClassicsFooter(requireContext()));
        mSrlRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // pageNo is raised before the request and lowered again if it fails, so a failed
                // load-more asks for the same page next time.
                pageNo++;
                if (type == 1) {
                    getGuardMeList(pageNo);
                } else {
                    getMyGuardList(pageNo);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 1 makes the success handler call setList, which replaces the rows
                // rather than appending.
                pageNo = 1;
                if (type == 1) {
                    getGuardMeList(pageNo);
                } else {
                    getMyGuardList(pageNo);
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
        mRvGuard.setLayoutManager(linearLayoutManager);
        mGuardAdapter = new BaseQuickAdapter<MoLiaoGuardListBean.ItemBean, BaseViewHolder>(R.layout.app_item_user_guard) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, MoLiaoGuardListBean.ItemBean data) {
                // Adapter position, not the rank value, decides the badge style below.
                int position = helper.getBindingAdapterPosition();
                TextView tvRank = helper.getView(R.id.tv_rank_num);
                TextView tvAge = helper.getView(R.id.tv_age);
                tvRank.setText(String.valueOf(data.getRank()));

                // Positions 0, 1 and 2 get white text on the rank badge image; every later row
                // gets grey text with no background. The else branch clears the background so a
                // recycled holder does not keep the badge.
                if (position < 3) {
                    tvRank.setTextColor(0xFFFFFFFF);
                    tvRank.setBackgroundResource(R.mipmap.app_user_guard_item_rank_num);
                } else {
                    tvRank.setTextColor(Color.parseColor("#ff838a9e"));
                    tvRank.setBackground(null);
                }

                // Assumes every item carries a non-null user, which the name, age and gender lines
                // also dereference.
                ImageUtil.getInstance().loadAvatar(requireContext(), data.getUser().getPortrait(), helper.getView(R.id.iv_guard_avatar), null);
                helper.setText(R.id.tv_guard_name, data.getUser().getNickName());
                tvAge.setText(String.valueOf(data.getUser().getAge()));
                tvAge.setVisibility(View.VISIBLE);
                // Gender codes other than 0 and 1 hide the age label completely.
                if (data.getUser().getGender() == 0) {
                    //女
                    Drawable drawableNV = ResourceUtils.getDrawable(R.mipmap.app_mine_fan_and_follow_nv);
                    // Both bounds use the minimum width, so the icon is drawn square;
                    // setCompoundDrawables needs explicit bounds, otherwise nothing is drawn.
                    drawableNV.setBounds(0, 0, drawableNV.getMinimumWidth(), drawableNV.getMinimumWidth());
                    tvAge.setCompoundDrawables(drawableNV, null, null, null);
                    tvAge.setBackgroundResource(R.drawable.app_user_home_sex_bg);
                    tvAge.setTextColor(Color.parseColor("#FE909A"));
                } else if (data.getUser().getGender() == 1){
                    //男
                    Drawable drawableNAN = ResourceUtils.getDrawable(R.mipmap.app_mine_fan_and_follow_nan);
                    drawableNAN.setBounds(0, 0, drawableNAN.getMinimumWidth(), drawableNAN.getMinimumWidth());
                    tvAge.setCompoundDrawables(drawableNAN, null, null, null);
                    tvAge.setBackgroundResource(R.drawable.app_user_home_sex_nan_bg);
                    tvAge.setTextColor(Color.parseColor("#88BCF3"));
                }else{
                    tvAge.setVisibility(View.GONE);
                }
                // The %.0f pattern prints intimacy with no decimal places, followed by the ℃ sign.
                helper.setText(R.id.tv_intimate_num, I18nUtil.formatString("%.0f℃", data.getIntimacy().getIntimacy()));

            }
        };
        // Resolves the tapped row through the adapter and opens that user's home page by user id.
        mGuardAdapter.setOnItemClickListener((adapter, view, position) -> RouterImpl.getInstance().toUserHomeActivity(requireActivity(), mGuardAdapter.getItem(position).getUser().getUserId()));
        mRvGuard.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));

        mRvGuard.setAdapter(mGuardAdapter);
        // The empty view is inflated once and reused; its text picks the type 0 string, or the
        // other string for any other type.
        empty = View.inflate(requireContext(), R.layout.app_item_mine_user_guard_empty, null);
        ((TextView) empty.findViewById(R.id.tv_context)).setText(getString(type == 0 ? R.string.app_activity_guardian_no : R.string.app_activity_guardian_no_self));
    }

    @SuppressLint("CheckResult")
    private void getGuardMeList(int page) {
        // With no locally stored self user the request is never made, so no callbacks run.
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (user == null) {
            return;
        }
        // Page size sent with the request and also the threshold for the no-more-data flag.
        int PAGE_SIZE = 20;
        MoLiaoRepository.getInstance().getGuardUsers(user.getUserId(), page, PAGE_SIZE).observeOn(AndroidSchedulers.mainThread()).doFinally(() -> {
            mSrlRefresh.finishLoadMore();
            mSrlRefresh.finishRefresh();
            // doFinally runs after success and after failure, so the indicators stop either way;
            // the empty view is only attached when the adapter has none, which keeps repeated
            // loads from setting it again.
            if (mGuardAdapter.getEmptyLayout() == null || mGuardAdapter.getEmptyLayout().getChildCount() == 0) {
                mGuardAdapter.setEmptyView(empty);
            }
        }).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(bean -> {
            List<MoLiaoGuardListBean.ItemBean> items = bean.getItems();
            // Page 1 replaces the rows, so a refresh drops earlier pages; later pages append.
            if (page == 1) {
                mGuardAdapter.setList(items);
            } else {
                mGuardAdapter.addData(items);
            }
            // A short page turns off load-more, for example 13 items gives true; a full page of 20
            // gives false, which turns load-more back on after a refresh.
            mSrlRefresh.setNoMoreData(items.size() < PAGE_SIZE);
        }, throwable -> {
            // Rolls pageNo back only when this request still matches it, for example page 3
            // failing while pageNo is 3 sets it to 2; if a refresh already reset pageNo to 1, it
            // is left alone. A failed first page never changes pageNo.
            if (page > 1 && pageNo == page) {
                pageNo = page - 1;
            }
            CentralHub.getService(IToast.class).toastThrowable(throwable);
        });

    }

    @SuppressLint("CheckResult")
    private void getMyGuardList(int page) {
        int PAGE_SIZE = 20;
        // Needs no local user id, unlike getGuardMeList; paging, empty view and error handling
        // work the same way.
        MoLiaoRepository.getInstance().getSelfGuards(page, PAGE_SIZE).observeOn(AndroidSchedulers.mainThread()).doFinally(() -> {
            mSrlRefresh.finishLoadMore();
            mSrlRefresh.finishRefresh();
            if (mGuardAdapter.getEmptyLayout() == null || mGuardAdapter.getEmptyLayout().getChildCount() == 0) {
                mGuardAdapter.setEmptyView(empty);
            }
        }).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(bean -> {
            List<MoLiaoGuardListBean.ItemBean> items = bean.getItems();
            if (page == 1) {
                mGuardAdapter.setList(items);
            } else {
                mGuardAdapter.addData(items);
            }
            mSrlRefresh.setNoMoreData(items.size() < PAGE_SIZE);
        }, throwable -> {
            if (page > 1 && pageNo == page) {
                pageNo = page - 1;
            }
            CentralHub.getService(IToast.class).toastThrowable(throwable);
        });

    }
}
