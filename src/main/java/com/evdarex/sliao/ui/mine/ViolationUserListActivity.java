/*
 * Shows a paged list of banned users, each with its id, reason and ban date. Rows load twenty at a
 * time, with pull-to-refresh and automatic load-more. The pageNo field is the page cursor: refresh
 * resets it to 1, load-more advances it, and getBanListData replaces the rows for page 1 and
 * appends them for any later page. Every request, whether it succeeds or fails, ends the header
 * and footer animations. The action bar icon opens the rules web page when the locally cached
 * server config has a link for it.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.evdarex.centralhub.services.config.beans.ServerConfigBean;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.BanListBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.TimeUtil;
import com.evdarex.uikit.activity.BaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;
import java.util.List;

public class ViolationUserListActivity extends BaseActivity {
    /**
     * The number of rows asked for per page, and also the test for the last page: a reply shorter
     * than this turns load-more off.
     */
    private static final int PAGE_SIZE = 20;
    private CustomActionBar mActionbar;
    private SmartRefreshLayout mSrlRefresh;
    private RecyclerView mViolationRV;
    private BaseQuickAdapter<BanListBean.UserBean, BaseViewHolder> mCoinDetailAdapter;
    /**
     * Page cursor shared by the refresh listener, the load-more listener and the error rollback;
     * it starts at 1, so the first request asks for the first page.
     */
    private int pageNo = 1;
    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_violation_user_list;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        mSrlRefresh = findViewById(R.id.srl_refresh);
        mViolationRV = findViewById(R.id.rv_violation);
        mActionbar.setStyle(
                getString(R.string.app_activity_violation_user_list),
                R.mipmap.app_violation_user_end_image_icon,
                v -> {
                    // Reads the cached server config instead of making a request; the page opens
                    // only when the convention URL is non-empty, and otherwise the tap does
                    // nothing.
                    ServerConfigBean serverConfigLocal = CommonRepository.getInstance().getServerConfigFromLocal();
                    if(!TextUtils.isEmpty(serverConfigLocal.getData().getCivilizedConvention())){
                        RouterImpl.getInstance().toWeb(
                                this,
                                serverConfigLocal.getData().getCivilizedConvention(),
                                getString(R.string.app_activity_violation_user_list_rule)
                        );
                    }
                }
        );
        initRv();
        // Needs the adapter and refresh layout, so it comes after initRv.
        getBanListData(pageNo);
    }

    private void initRv() {
        mSrlRefresh.setRefreshHeader(new ClassicsHeader(this));
        mSrlRefresh.setRefreshFooter(new ClassicsFooter(this));
        // Load-more fires when the list is scrolled to its end, until setNoMoreData(true) is
        // called after a short page.
        mSrlRefresh.setEnableAutoLoadMore(true);
        mSrlRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request and rolled back if that request fails,
                // so a failed load-more retries the same page next time.
                pageNo++;
                getBanListData(pageNo);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // With the cursor at 1, the result handler calls setList, so the old rows are
                // replaced rather than appended to.
                pageNo = 1;
                getBanListData(pageNo);
            }
        });

        mViolationRV.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL,false));
        mCoinDetailAdapter = new BaseQuickAdapter<BanListBean.UserBean, BaseViewHolder>(R.layout.app_item_violation_user) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, BanListBean.UserBean bean) {
                holder.setText(R.id.tv_user_id, I18nUtil.formatString("ID:%d",bean.getUserId()));
                holder.setText(R.id.tv_reason,bean.getReason());
                holder.setText(R.id.tv_time, TimeUtil.getTimeToStringYearMotheDay(bean.getBanTime()));
            }
        };
        mViolationRV.setAdapter(mCoinDetailAdapter);
    }

    /**
     * The parameter shadows the field: inside the callbacks, pageNo is the page this request asked
     * for, while the field is the live cursor, which may have moved on since.
     */
    private void getBanListData(int pageNo) {
        MoLiaoRepository.getInstance().getBanList(pageNo,PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(()->{
                    // Both are called because this one method serves refresh and load-more, and
                    // only one of them is in progress.
                    mSrlRefresh.finishRefresh();
                    mSrlRefresh.finishLoadMore();
                    // The empty view is installed only the first time; after that the empty layout
                    // already has a child and the check skips it.
                    if (mCoinDetailAdapter.getEmptyLayout() == null || mCoinDetailAdapter.getEmptyLayout().getChildCount() == 0) {
                        mCoinDetailAdapter.setEmptyView(R.layout.app_violation_empty);
                    }
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(ViolationUserListActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean ->{
                    List<BanListBean.UserBean> userBeans = Arrays.asList(bean.getUsers());
                    // Page 1 replaces the adapter data; every other page appends to it.
                    if(pageNo == 1){
                        mCoinDetailAdapter.setList(userBeans);
                    }else{
                        mCoinDetailAdapter.addData(userBeans);
                    }
                    // Example: a reply of 20 rows leaves load-more on, while a reply of 7 or 0
                    // marks the end of the list.
                    mSrlRefresh.setNoMoreData(userBeans.size() < PAGE_SIZE);
                },throwable -> {
                    // Rollback happens only for load-more pages, and only if the cursor still
                    // points at the failed page. If page 3 fails with the cursor still at 3, the
                    // cursor goes back to 2. If a refresh has reset it to 1 in the meantime, it
                    // stays at 1.
                    if (pageNo > 1 && ViolationUserListActivity.this.pageNo == pageNo) {
                        ViolationUserListActivity.this.pageNo = pageNo - 1;
                    }
                    CentralHub.getService(IToast.class).toastThrowable(throwable);
                });
    }

}
