/*
 * Shows a paged, pull-to-refresh history of transactions for the one coin id passed in the launch
 * bundle, under the title passed with it. The coin id and title come from the bundle built by
 * createBundle, or from saved state after recreation. onViewCreated binds the views and calls
 * initRv, whose autoRefresh starts the first load. Each load in getSelfCoinLogs asks for PAGE_SIZE
 * entries after the cursor lastId, then either replaces or appends to the list and moves the
 * cursor to the last entry's id. Descriptions holding a bracketed number are drawn with that
 * number as a link to a user's home page.
 */
package com.evdarex.sliao.ui.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SpanUtils;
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
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.LogsBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.SizeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class CoinDetailActivity extends BaseActivity {
    /**
     * Keys are prefixed with the class name, so these extras stay distinct from other keys in the
     * same bundle.
     */
    private final static String NAME = CoinDetailActivity.class.getName();
    private final static String EXT_COIN_ID = NAME + ".coin_id";
    private final static String EXT_TITLE = NAME + ".title";

    /**
     * Paging cursor: the id of the last loaded entry, or null to request from the start; refresh
     * clears it and each non-empty page advances it.
     */
    private Long lastId = null;
    private final int PAGE_SIZE = 20;
    /**
     * Stays true until the first non-empty page after a refresh and chooses between replacing the
     * list (setList) and appending (addData).
     */
    private boolean isFirstPage = true;
    private int coinId;
    private String title;

    private SmartRefreshLayout refreshSRL;
    private RecyclerView detailRv;

    private BaseQuickAdapter<LogsBean.LogBean, BaseViewHolder> mAdapter;

    /**
     * Builds the launch extras; the keys must match the ones initBeforeView reads and
     * onSaveInstanceState writes.
     */
    public static Bundle createBundle(int coinId, String title) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXT_COIN_ID, coinId);
        bundle.putString(EXT_TITLE, title);
        return bundle;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // On first creation there is no saved state, so the launching intent's extras are read
        // with the same keys instead.
        if(savedInstanceState == null){
            savedInstanceState = getIntent().getExtras();
        }
        // getInt yields 0 when the key is absent.
        this.coinId = savedInstanceState.getInt(EXT_COIN_ID);
        this.title = savedInstanceState.getString(EXT_TITLE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXT_COIN_ID, coinId);
        outState.putString(EXT_TITLE, title);
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_coin_detail;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        CustomActionBar bar = findViewById(R.id.actionbar);
        refreshSRL = findViewById(R.id.srl_refresh);
        detailRv = findViewById(R.id.rv_detail);
        bar.setStyle(title);
        initRv();
    }

    private void initRv(){
        refreshSRL.setRefreshHeader(new ClassicsHeader(this));
        refreshSRL.setRefreshFooter(new ClassicsFooter(this));
        // Load-more keeps the cursor so the next page follows the current one; refresh resets it
        // first.
        refreshSRL.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getSelfCoinLogs();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clearing both makes the next successful result replace the list instead of being
                // appended after the old entries.
                isFirstPage = true;
                lastId = null;
                getSelfCoinLogs();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        detailRv.setLayoutManager(layoutManager);
        mAdapter = new BaseQuickAdapter<LogsBean.LogBean, BaseViewHolder>(R.layout.app_item_coin_detail) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, LogsBean.LogBean item) {
                // An empty description falls back to the transaction name; otherwise resolveDesc
                // tries to render a link.
                if(TextUtils.isEmpty(item.getDesc())){
                    holder.setText(R.id.tv_desc, item.getTransactionName());
                }
                else{
                    resolveDesc(holder.getView(R.id.tv_desc), item.getDesc());
                }
                holder.setText(R.id.tv_time, TimeUtils.millis2String(item.getTime(), getString(R.string.app_coin_detail_item_time)));
                // Positive amounts get a "+" and blue, zero and negatives are shown as they are in
                // red, e.g. 5 → "+5", -3 → "-3", 0 → "0".
                if(item.getNum() > 0){
                    holder.setText(R.id.tv_num, "+" + item.getNum());
                    holder.setTextColor(R.id.tv_num, Color.parseColor("#3E9CFF"));
                }
                else{
                    holder.setTextColor(R.id.tv_num, Color.parseColor("#FF8696"));
                    holder.setText(R.id.tv_num, String.valueOf(item.getNum()));
                }
                // Shows the balance left after this transaction, formatted into the localized
                // string resource.
                holder.setText(R.id.tv_remain, I18nUtil.formatString(getString(R.string.app_coin_detail_item_remain), item.getAfterNum()));
            }
        };
        detailRv.setAdapter(mAdapter);
        // autoRefresh fires onRefresh, which performs the initial load, so no separate first
        // request is made.
        refreshSRL.autoRefresh();
    }

    private void getSelfCoinLogs(){
        // Results are observed on the main thread because the callbacks touch views; AutoDispose
        // ties the subscription to the activity lifecycle.
        SelfRepository.getInstance().getSelfCoinLogs(coinId, lastId, PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe((result)->{
                    // Both indicators are finished whichever gesture started the load, since only
                    // one is active at a time.
                    refreshSRL.finishRefresh(true);
                    refreshSRL.finishLoadMore(true);
                    List<LogsBean.LogBean> logBeans = result.getLogs();
                    // On an empty page the empty view is installed only when none is present yet;
                    // current rows and lastId are left as they are.
                    if(logBeans.isEmpty()){
                        if(mAdapter.getEmptyLayout() == null || mAdapter.getEmptyLayout().getChildCount() == 0){
                            mAdapter.setEmptyView(R.layout.app_recyclerview_empty);
                        }
                    }
                    else{
                        if(isFirstPage){
                            isFirstPage = false;
                            mAdapter.setList(logBeans);
                        }
                        else{
                            mAdapter.addData(logBeans);
                        }
                        // The next load-more asks for entries after this id.
                        lastId = logBeans.get(logBeans.size() - 1).getId();
                    }
                    // A short page ends paging, e.g. 20 entries → more may follow, 7 or 0 → no
                    // more data.
                    refreshSRL.setNoMoreData(logBeans.size() < PAGE_SIZE);
                }, (error)->{
                    // On failure the cursor and isFirstPage are unchanged, so a retry repeats the
                    // same request.
                    CentralHub.getService(IToast.class).toastThrowable(error);
                    refreshSRL.finishRefresh(false);
                    refreshSRL.finishLoadMore(false);
                });
    }

    /**
     * Parses descriptions shaped like "prefix[id]suffix": "Gift from [123] sent" splits into "Gift
     * from " and "123] sent", then into "123" and " sent"; the id is shown padded with spaces in
     * blue and opens that user's home page. With "a[1]b[2]c" only the first pair is used and
     * "[2]c" is dropped.
     */
    private void resolveDesc(TextView textView, String desc){
        // Any malformed input, such as no "[", a non-numeric id, or nothing after "]" ("a[123]"
        // splits to just ["123"], so splits2[1] fails), lands in the catch and the raw description
        // is shown.
        try {
            String[] splits = desc.split("\\[");
            String[] splits2 = splits[1].split("]");
            final long uid = Long.parseLong(splits2[0]);
            SpanUtils.with(textView)
                    .append(splits[0]).setForegroundColor(0xFF242A38).setFontSize(SizeUtils.dp2px(this, 14),false)
                    .append(" " + splits2[0] + " ").setForegroundColor(0xFF429AFD).setFontSize(SizeUtils.dp2px(this, 14),false)
                    .setClickSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            RouterImpl.getInstance().toUserHomeActivity(CoinDetailActivity.this ,uid);
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            // Drops the default underline that ClickableSpan would draw under the
                            // id.
                            ds.setUnderlineText(false);
                        }
                    })
                    .append(splits2[1]).setForegroundColor(0xFF242A38).setFontSize(SizeUtils.dp2px(this, 14),false)
                    .create();
        }
        catch (Exception e){
            e.printStackTrace();
            textView.setText(desc);
        }
    }
}
