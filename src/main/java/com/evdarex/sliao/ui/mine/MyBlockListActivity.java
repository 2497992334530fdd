/*
 * Shows the blocked users as a paged list of 20 per page, where pull to refresh reloads page 1 and
 * load-more requests the next page. pageNo is shared state: the refresh and load-more listeners
 * set it before calling getBlockListData, a failed load-more rolls it back, and removing a user
 * resets it to 1 and reloads. Rows reuse the message-list item layout with its extra views hidden,
 * and its swipe-menu delete button is relabeled to remove the user from the block list. The
 * action-bar icon opens an explanatory dialog.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.http.modules.base.user.block.Api;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.BlockListBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CommonTipDialog;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;
import java.util.List;

public class MyBlockListActivity extends BaseActivity {
    private SmartRefreshLayout refreshSRL;
    private CustomActionBar mActionbar;
    private RecyclerView mViolationRV;
    private BaseQuickAdapter<BlockListBean.UserBean, BaseViewHolder> mCoinDetailAdapter;
    /**
     * The page last requested: it starts at 1, moves forward before a load-more request and steps
     * back when that request fails.
     */
    private int pageNo = 1;
    /**
     * Also the threshold for ending paging: a page with fewer users than this marks no more data.
     */
    private static final int PAGE_SIZE = 20;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_block_list;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.block_vw_status;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        refreshSRL = findViewById(R.id.block_refresh);
        mActionbar = findViewById(R.id.block_actionbar);
        mViolationRV = findViewById(R.id.block_rv_violation);

        // The icon beside the title opens a cancelable tip dialog whose only action dismisses it.
        mActionbar.setStyle(getString(R.string.app_app_apply_dialog_rm_block_list_title), R.mipmap.app_dialog_lucky_gift_explain, v -> {
            //设置 提示的内容
            CommonTipDialog commonTipDialog = new CommonTipDialog(this);
            //标题
            commonTipDialog.setTitle(R.string.app_apply_dialog_rm_block_title);
            //内容
            commonTipDialog.setContent(getString(R.string.app_app_apply_dialog_rm_block_tips));
            //是否可以点击空白取消
            commonTipDialog.setCancelable(true);
            commonTipDialog.setListener(commonTipDialog1 -> {
                if (commonTipDialog1 != null) {
                    commonTipDialog1.dismiss();
                }
            });
            commonTipDialog.show();
        });
        initRv();
        getBlockListData(pageNo);
    }

    private void initRv() {
        refreshSRL.setRefreshHeader(new ClassicsHeader(this));
        refreshSRL.setRefreshFooter(new ClassicsFooter(this));
        refreshSRL.setEnableAutoLoadMore(true);
        refreshSRL.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the request, so a failure is undone in the error handler of
                // getBlockListData.
                pageNo++;
                getBlockListData(pageNo);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

                // Resetting to 1 makes the result replace the list instead of appending to it.
                pageNo = 1;
                getBlockListData(pageNo);
            }
        });
        mViolationRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        mCoinDetailAdapter = new BaseQuickAdapter<BlockListBean.UserBean, BaseViewHolder>(R.layout.app_item_message) {
            @Override
            protected void convert(BaseViewHolder helper, BlockListBean.UserBean item) {
                helper.setText(R.id.tv_name, item.getNickname());
                // The second line of the reused item shows the user id prefixed with uid:.
                helper.setText(R.id.tv_last_message, "uid:"+item.getUserId());

                // Without an avatar value the image view is left untouched.
                if(item.getAvatar() != null && !StringUtils.isEmpty(item.getAvatar())){
                    ImageUtil.getInstance().loadAvatar(getContext(), item.getAvatar(), (ImageView) helper.getView(R.id.iv_avatar), null);
                }
                // The message-item layout carries time, city, unread, online, group and pin views
                // that have no meaning for a blocked user, so they are hidden and the delete label
                // is changed.
                helper.getView(R.id.tv_time).setVisibility(View.GONE);
                helper.getView(R.id.tv_user_city).setVisibility(View.GONE);
                helper.getView(R.id.vw_unread).setVisibility(View.GONE);
                helper.getView(R.id.iv_pot).setVisibility(View.GONE);
                helper.getView(R.id.vw_online).setVisibility(View.GONE);
                helper.setText(R.id.tv_delete, R.string.app_remove_from_block);

                helper.getView(R.id.tv_is_group).setVisibility(View.GONE);
                helper.getView(R.id.tv_top).setVisibility(View.GONE);
                helper.getView(R.id.iv_next_step).setVisibility(View.GONE);
            }
        };
        // Registering tv_delete is what makes the child-click listener below fire for it.
        mCoinDetailAdapter.addChildClickViewIds(R.id.tv_delete);
        mCoinDetailAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The delete view's grandparent is taken to be the swipe menu layout, which is closed
            // before the request is sent.
            if (view.getId() == R.id.tv_delete) {//删除屏蔽
                ((EasySwipeMenuLayout) view.getParent().getParent()).resetStatus();

                BlockListBean.UserBean item = (BlockListBean.UserBean) adapter.getItem(position);

                // A null item for the position ends the click with no request, and the loading
                // indicator is not shown.
                if(item==null)
                    return;

                long targetUserId = item.getUserId();

                // The loading indicator shown here is hidden only in the doFinally below, after
                // success or failure.
                CentralHub.getService(ILoading.class)
                        .showLoading();
                // On success or on failure, doFinally resets pageNo to 1 and reloads the list from
                // the first page, which replaces the list rather than appending to it.
                Api.rmFromBlock(targetUserId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> {
                            pageNo = 1;
                            getBlockListData(pageNo);
                            CentralHub.getService(ILoading.class)
                                    .hideLoading();
                        })
                        .doOnError(throwable -> {
                            //todo 失败原因
                            CommonWhiteDialog commonTipDialog = new CommonWhiteDialog(MyBlockListActivity.this);
                            //标题
                            commonTipDialog.setTitle(R.string.app_apply_dialog_rm_block_title);
                            //内容
                            commonTipDialog.setContent("操作失败了");
                        })
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(result -> {
                        }, CentralHub.getService(IToast.class)::toastThrowable);

            }
        });
        mViolationRV.setAdapter(mCoinDetailAdapter);
    }

    /**
     * pageNum 1 replaces the adapter data and any higher page appends, so callers pass the page
     * that pageNo now holds, which the error handler compares against.
     */
    private void getBlockListData(int pageNum) {
        MoLiaoRepository.getInstance().getBlockListBean(pageNum, PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // Both indicators are finished whichever one started the load, and after
                    // errors too, so neither spinner stays open.
                    refreshSRL.finishRefresh();
                    refreshSRL.finishLoadMore();

                    //数据列表为空显示空布局，反之不显示
                    boolean hasEmptyView = mCoinDetailAdapter.getEmptyLayout() != null && mCoinDetailAdapter.getEmptyLayout().getChildCount() != 0;

                    if (!hasEmptyView) {
                        mCoinDetailAdapter.setEmptyView(R.layout.app_block_empty);//没数据的时候显示这个，有数据的时候默认不显示
                    }
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(blockListBean -> {

                    // The users array is wrapped as a fixed-size list and handed to the adapter.
                    List<BlockListBean.UserBean> data = Arrays.asList(blockListBean.getUsers());
                    if (pageNum == 1) {
                        mCoinDetailAdapter.setList(data);
                    } else {
                        mCoinDetailAdapter.addData(data);
                    }
                    // A full page keeps load-more enabled: 20 users leave it on, while 7 users set
                    // no more data so the footer stops requesting.
                    refreshSRL.setNoMoreData(data.size() >= PAGE_SIZE ? false : true);

                }, throwable -> {
                    // Rolls back only a failed load-more that is still the latest request. If page
                    // 3 fails, pageNo becomes 2 and the next load-more asks for 3 again; if a
                    // refresh has already reset pageNo to 1, the value stays. A page 1 failure
                    // changes nothing.
                    if (pageNum > 1 && pageNo == pageNum) {
                        pageNo = pageNum - 1;
                    }
                    CentralHub.getService(IToast.class).toastThrowable(throwable);
                });
    }

}
