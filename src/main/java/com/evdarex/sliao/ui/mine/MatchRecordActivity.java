/*
 * Lists voice-match records in a SmartRefreshLayout, loaded page by page with a cursor: each
 * request passes the id of the last record shown, and null asks for the newest page. onResume and
 * pull-to-refresh reset the cursor and the isFirstPage flag, so the next result replaces the list,
 * while load-more appends. loadData is the success path for every request; it updates the list,
 * the cursor and the refresh and load-more states. The gender passed in the launch bundle picks
 * which format string each row uses for its amount.
 */
package com.evdarex.sliao.ui.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LanguageUtils;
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
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.LogsBean;
import com.evdarex.datacenter.repository.VoiceMatchRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.NumToNumImageUtile;
import com.evdarex.sliao.util.TimeUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

public class MatchRecordActivity extends BaseActivity {
    private static final String NAME = MatchRecordActivity.class.getName();
    /**
     * The extra key is prefixed with the class name, so it cannot clash with other extras in the
     * same bundle.
     */
    private static final String EXT_GENDER = NAME + ".gender";

    private CustomActionBar mActionbar;
    private SmartRefreshLayout mSrlRefresh;
    private RecyclerView mRvMatchRecord;
    private BaseQuickAdapter<LogsBean.LogBean, BaseViewHolder> mMatchRecordAdapter;
    private static final int PAGE_SIZE = 20;
    /**
     * True until the first non-empty page after a reset is shown, so that page is passed to
     * setList rather than addData.
     */
    private boolean isFirstPage = true;
    /**
     * Paging cursor: the id of the last record loaded, or null to fetch from the start.
     */
    private Long lastRecordId = null;

    private int gender;

    public static Bundle createBundle(int gender) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXT_GENDER, gender);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_match_record;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // After recreation the saved bundle is read in place of the intent extras; both are
        // expected to carry EXT_GENDER, otherwise getInt returns 0.
        Bundle bundle = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        gender = bundle.getInt(EXT_GENDER);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXT_GENDER, gender);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        mSrlRefresh = findViewById(R.id.srl_refresh);
        mRvMatchRecord = findViewById(R.id.rv_match_record);
        mActionbar.setStyle(getString(R.string.app_match_record_title));
        initRv();
    }

    @SuppressLint("SetTextI18n")
    private void initRv() {
        mSrlRefresh.setRefreshHeader(new ClassicsHeader(this));
        mSrlRefresh.setRefreshFooter(new ClassicsFooter(this));
        // Lets the footer request the next page automatically when the list is scrolled to its
        // end.
        mSrlRefresh.setEnableAutoLoadMore(true);
        mSrlRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Reuses the current cursor, so load-more continues after the last record already
                // shown.
                getMatchRecord();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clearing the cursor and setting isFirstPage makes the next result replace the
                // list instead of appending to it.
                isFirstPage = true;
                lastRecordId = null;
                getMatchRecord();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRvMatchRecord.setLayoutManager(linearLayoutManager);
        mMatchRecordAdapter = new BaseQuickAdapter<LogsBean.LogBean, BaseViewHolder>(R.layout.app_item_match_record) {
            @SuppressLint("SetTextI18n")
            @Override
            protected void convert(@NonNull BaseViewHolder helper, LogsBean.LogBean data) {
                // The date text comes from the record's start time, using the app language's
                // locale and the pattern held in a string resource.
                String endTime = new SimpleDateFormat(getString(R.string.app_coin_detail_item_time), LanguageUtils.getAppContextLanguage()).format(data.getStartTime()).trim();
                // The cast applies to the millisecond difference before the division by 1000, so a
                // record lasting 90500 ms passes 90 seconds to getHMTime.
                String useTime = TimeUtil.getHMTime((int) (data.getEndTime() - data.getStartTime()) / 1000);
                helper.setText(R.id.tv_match_record_time, I18nUtil.formatString(getString(R.string.app_mine_match_my_record_time), endTime, useTime));
                helper.setText(R.id.tv_match_record_name, data.getUser().getNickName());
                // Gender 0 shows the amount with the income string; any other value uses the
                // recharge string.
                if (gender == 0) {
                    helper.setText(R.id.tv_match_record_content, I18nUtil.formatString(getString(R.string.app_mine_match_my_record_income), data.getNum()));
                } else {
                    helper.setText(R.id.tv_match_record_content, I18nUtil.formatString(getString(R.string.app_mine_match_my_record_recharge), data.getNum()));
                }

                ImageUtil.getInstance().loadAvatar(getContext(), data.getUser().getPortrait(), helper.getView(R.id.iv_avatar), null);
                ImageUtil.getInstance().loadImageLocal(getContext(),
                        NumToNumImageUtile.getInstance().getCharmLevelIcon(data.getUser().getCharmLvl()), helper.getView(R.id.iv_user_charm), null);
                ImageUtil.getInstance().loadImageLocal(getContext(),
                        NumToNumImageUtile.getInstance().getWealthLevelIcon(data.getUser().getLevel()), helper.getView(R.id.iv_user_level), null);
            }
        };
        // Opens the tapped record's user home page, resolving the row through the adapter's item
        // at that position.
        mMatchRecordAdapter.setOnItemClickListener((adapter, view, position) -> {
            RouterImpl.getInstance().toUserHomeActivity(this,
                    ((LogsBean.LogBean) adapter.getItem(position)).getUser().getUserId());
        });
        mRvMatchRecord.setAdapter(mMatchRecordAdapter);
    }


    @SuppressLint("CheckResult")
    private void getMatchRecord() {
        // The page size is the literal 20, matching PAGE_SIZE, which loadData uses to detect the
        // last page.
        VoiceMatchRepository.getInstance().getChatLogs(lastRecordId, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(bean -> {
                    List<LogsBean.LogBean> list = Arrays.asList(bean.getLogs());
                    loadData(list);
                }, (throwable) -> {
                    CentralHub.getService(IToast.class).toastThrowable(throwable);
                    // Both indicators are finished as failed because the request may have come
                    // from either a refresh or a load-more.
                    mSrlRefresh.finishRefresh(false);
                    mSrlRefresh.finishLoadMore(false);
                });
    }

    private void loadData(List<LogsBean.LogBean> list) {
        // An empty result attaches the empty view only if none is attached yet and leaves the
        // list, the cursor and isFirstPage unchanged.
        if (list.isEmpty()) {
            if (mMatchRecordAdapter.getEmptyLayout() == null || mMatchRecordAdapter.getEmptyLayout().getChildCount() == 0) {
                mMatchRecordAdapter.setEmptyView(R.layout.app_recyclerview_empty);
            }
            mSrlRefresh.finishRefresh(true);
            mSrlRefresh.finishLoadMore(true);
        } else {
            // The first non-empty page after a reset replaces the rows and ends the refresh
            // animation; later pages are appended.
            if (isFirstPage) {
                isFirstPage = false;
                mMatchRecordAdapter.setList(list);
                mSrlRefresh.finishRefresh(true);
            } else {
                mMatchRecordAdapter.addData(list);
            }
            if (list.size() < PAGE_SIZE) {
                // A short page finishes load-more after a 1000 ms delay and marks no more data,
                // for example 7 records out of 20.
                mSrlRefresh.finishLoadMore(1000, true, true);
            } else {
                mSrlRefresh.finishLoadMore(true);
            }
            // The cursor moves to the last record of this page, so the next request continues
            // after it.
            LogsBean.LogBean lastInfo = list.get(list.size() - 1);
            lastRecordId = lastInfo.getId();
        }
    }

    @Override
    protected void onResume() {
        // Every return to the activity, including the first start, reloads from the newest record,
        // so the list does not load until onResume runs.
        super.onResume();
        isFirstPage = true;
        lastRecordId = null;
        getMatchRecord();
    }
}
