/*
 * Shows a paged, pull-to-refresh list of the user's exchange records, with load-more when
 * scrolling reaches the end. onViewCreated calls initRv to build the list, then requests the first
 * page itself. getSelfCoinLogs fetches PAGE_SIZE records after the cursor lastId and passes them
 * to loadData or loadDataFail. loadData replaces the list on the first page and appends later
 * pages, ends the refresh or load-more animation, and advances the cursor. Refresh resets the
 * cursor and isFirstPage so the list is rebuilt from the start.
 */
package com.evdarex.sliao.ui.mine;

import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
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
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.ExchangeLogsBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class CoinExchangeDetailActivity extends BaseActivity {

    private CustomActionBar mActionbar;

    private SmartRefreshLayout mSrlRefresh;

    private RecyclerView mRvCoinDetail;

    private BaseQuickAdapter<ExchangeLogsBean.LogBean, BaseViewHolder> mCoinDetailAdapter;

    private static final int PAGE_SIZE = 20; //每一页展示多少条数据
    private boolean isFirstPage = true; //第一页数据请求
    private Long lastId = null; //已加载的最后一条记录的id

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_liao_coin_exchange_detail;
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
        mRvCoinDetail = findViewById(R.id.rv_coin_detail);

        mActionbar.setStyle(getString(R.string.app_liao_coin_exchange_detail_title));

        initRv();

        // The first load is issued directly because nothing calls autoRefresh; it must follow
        // initRv, since loadData uses the adapter that initRv creates.
        getSelfCoinLogs();
    }

    /**
     * 获取兑换记录
     */
    private void getSelfCoinLogs() {
        // Unlike the coin detail list, this request takes no coin id, only the cursor and the page
        // size.
        SelfRepository.getInstance().getSelfExchangeLogs(lastId, PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::loadData, this::loadDataFail);
    }

    /**
     * 获取数据失败
     *
     * @param throwable throwable
     */
    private void loadDataFail(Throwable throwable) {
        // The cursor and isFirstPage are not changed here, so the next attempt repeats the same
        // request.
        CentralHub.getService(IToast.class).toastThrowable(throwable);
        mSrlRefresh.finishRefresh(false);
        mSrlRefresh.finishLoadMore(false);
    }

    /**
     * 加载数据
     *
     * @param result result
     */
    private void loadData(ExchangeLogsBean result) {
        List<ExchangeLogsBean.LogBean> logBeans = result.getLogs();
        // An empty page installs the empty view once and ends both animations; lastId is left as
        // it is and load-more is not marked as finished for good.
        if (logBeans.isEmpty()) {
            if (mCoinDetailAdapter.getEmptyLayout() == null || mCoinDetailAdapter.getEmptyLayout().getChildCount() == 0) {
                mCoinDetailAdapter.setEmptyView(R.layout.app_recyclerview_empty);
            }
            mSrlRefresh.finishRefresh(true);
            mSrlRefresh.finishLoadMore(true);
        } else {
            if (isFirstPage) {
                isFirstPage = false;
                mCoinDetailAdapter.setList(logBeans);
                // Only the first-page branch ends the refresh animation, because a refresh always
                // resets isFirstPage to true.
                mSrlRefresh.finishRefresh(true);
            } else {
                mCoinDetailAdapter.addData(logBeans);
            }
            if (logBeans.size() < PAGE_SIZE) {
                // A short page ends load-more after a 1000 ms delay and marks that no more data
                // remains, e.g. 12 records → stop, 20 → another page may load.
                mSrlRefresh.finishLoadMore(1000, true, true);
            } else {
                mSrlRefresh.finishLoadMore(true);
            }
            // The next load-more asks for records after this id.
            lastId = logBeans.get(logBeans.size() - 1).getId();
        }
    }

    /**
     * 初始化
     */
    private void initRv() {
        mSrlRefresh.setRefreshHeader(new ClassicsHeader(this));
        mSrlRefresh.setRefreshFooter(new ClassicsFooter(this));
        // Load-more starts on its own when the list is scrolled to the bottom, not only when the
        // footer is dragged.
        mSrlRefresh.setEnableAutoLoadMore(true);
        mSrlRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getSelfCoinLogs();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clearing the cursor and setting isFirstPage makes the next result replace the
                // list instead of being appended.
                isFirstPage = true;
                lastId = null;
                getSelfCoinLogs();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRvCoinDetail.setLayoutManager(layoutManager);
        mCoinDetailAdapter = new BaseQuickAdapter<ExchangeLogsBean.LogBean, BaseViewHolder>(R.layout.app_item_coin_exchange_detail) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, ExchangeLogsBean.LogBean item) {
                // Each row shows the transaction name and time, with no description links or
                // balance, unlike the coin detail rows.
                holder.setText(R.id.tv_exchange_type, item.getTransactionName());
                holder.setText(R.id.tv_exchange_date, TimeUtils.millis2String(item.getTime(), getString(R.string.app_coin_detail_item_time)));
                // Positive amounts get a "+" and blue, zero and negatives are shown as they are in
                // red, e.g. 8 → "+8", -2 → "-2".
                if (item.getNum() > 0) {
                    holder.setText(R.id.tv_exchange_num, "+" + item.getNum());
                    holder.setTextColor(R.id.tv_exchange_num, Color.parseColor("#3E9CFF"));
                } else {
                    holder.setTextColor(R.id.tv_exchange_num, Color.parseColor("#FF8696"));
                    holder.setText(R.id.tv_exchange_num, String.valueOf(item.getNum()));
                }
            }
        };
        mRvCoinDetail.setAdapter(mCoinDetailAdapter);
    }
}
