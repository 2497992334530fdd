/*
 * Shows one of three invitation lists in a RecyclerView, picked by the flag argument: 0 lists
 * income entries with amounts, 1 lists invited users with join times under a header of today's and
 * total invite counts, and 2 lists a reward ranking. onViewCreated builds the adapter for the mode
 * and fires its first request; after that the host drives reloads through userOnRefreshListener
 * and userOnLoadMoreListener. Modes 0 and 2 page by number in page, mode 1 by a cursor in lastId,
 * 20 rows per request. Each list request reports back through the listener given to
 * setUserOnItemCallBack, so it must be set before the first response arrives.
 */
package com.evdarex.sliao.ui.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoInvitationIncomeDetailBean;
import com.evdarex.datacenter.repository.beans.MoLiaoInvitationRewardListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoInvitationUserListBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.mine.utile.ItemFragnendCallback;
import com.evdarex.sliao.ui.mine.utile.UserShareOnRefreshListener;
import com.evdarex.uikit.fragment.BaseFragment;
import com.evdarex.uikit.util.ImageUtil;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * 用户分享
 */
public class UserShareFragment extends BaseFragment implements ItemFragnendCallback {
    private static final String FLAG = "flag";
    /**
     * Page number for modes 0 and 2, starting at 1; the first page replaces the list and later
     * pages append to it.
     */
    private int page = 1;
    /**
     * Cursor for mode 1: null asks for the first page and replaces the list, otherwise it holds
     * the id of the last row loaded so far.
     */
    private Long lastId = null;
    private BaseQuickAdapter<MoLiaoInvitationUserListBean.ItemBean, BaseViewHolder> invitationUserAdapter;
    private BaseQuickAdapter<MoLiaoInvitationRewardListBean.ItemBean, BaseViewHolder> invitationRewardAdapter;
    private BaseQuickAdapter<MoLiaoInvitationIncomeDetailBean.ItemBean, BaseViewHolder> incomeAdapter;
    /**
     * Mode read from the arguments; it selects the adapter, the request and the branches of the
     * refresh and load-more callbacks.
     */
    private int flag;
    private RecyclerView userListRV;
    private TextView todayInvitationNumTV, totalNumTV;
    private View header;
    /**
     * Host callback that ends refresh/load-more and opens the invitation dialog; it is
     * dereferenced without a null check.
     */
    private UserShareOnRefreshListener userShareOnRefreshListener;
    /**
     * Shown by the income and invited-user adapters when their list is empty.
     */
    private View emptyView;

    /**
     * The flag goes into the arguments rather than a field, so onViewCreated can read it again
     * after the fragment is recreated.
     */
    public static UserShareFragment newInstance(int flag) {
        UserShareFragment fragment = new UserShareFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(FLAG, flag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Width fills the parent and height wraps the content, so the fragment's root is only as
        // tall as its rows.
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        flag = requireArguments().getInt(FLAG);
        userListRV = view.findViewById(R.id.rv_user_list);


        // Inflated without a parent; its 130dp height is set explicitly on the next line.
        emptyView = View.inflate(requireContext(), R.layout.app_item_user_share_empty, null);

        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(130)));

        // Builds the empty-state text from three strings; only the middle one is clickable, drawn
        // in #EE1F52 without underline, and a tap opens the invitation dialog through the host
        // listener.
        SpanUtils.with(emptyView.findViewById(R.id.tv_context))
                .append(getString(R.string.app_activity_user_share_info_0))
                .append(getString(R.string.app_activity_user_share_info_1))
                .setClickSpan(Color.parseColor("#EE1F52"), false, (ThrottleClickListener) v -> {
                    userShareOnRefreshListener.showInvitationDialog();
                })
                .append(getString(R.string.app_activity_user_share_info_2)).create();

        // Any flag other than 0, 1 or 2 sets up no adapter and makes no request.
        switch (flag) {
            case 0:
                initIncomeAdapter();
                break;
            case 1:
                invitationUserAdapter();
                getInvitationCount();
                break;
            case 2:
                invitationRewardAdapter();
                break;
            default:
                break;
        }

    }

    /**
     * Adapter and first request for mode 0: each row shows the user's avatar, name and the amount
     * formatted into a string resource.
     */
    private void initIncomeAdapter() {
        (incomeAdapter = new BaseQuickAdapter<MoLiaoInvitationIncomeDetailBean.ItemBean, BaseViewHolder>(R.layout.app_item_user_share) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, MoLiaoInvitationIncomeDetailBean.ItemBean item) {
                ImageUtil.getInstance().loadAvatar(requireContext(), item.getUser().getPortrait(), (ImageView) helper.getView(R.id.iv_user_avatar), null);
                helper.setText(R.id.tv_user_name, item.getUser().getShowName());
                helper.setText(R.id.tv_context, I18nUtil.formatString((getString(R.string.app_dialog_user_task_obtain_reward_rmb)), item.getAmount()));
            }
        }).setOnItemClickListener((adapter, view, position) -> {
            // The clicked row's user id opens that user's home page.
            RouterImpl.getInstance().toUserHomeActivity(requireActivity(), incomeAdapter.getItem(position).getUser().getUserId());
        });
        userListRV.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        userListRV.setAdapter(incomeAdapter);
        // Resetting page to 1 makes the first response replace the list.
        page = 1;
        getInvitationIncomeDetail(page);
    }


    /**
     * Adapter and first request for mode 1, with rows showing the invite time as yyyy.MM.dd
     * HH:mm:ss.
     */
    private void invitationUserAdapter() {
        invitationUserAdapter = new
                BaseQuickAdapter<MoLiaoInvitationUserListBean.ItemBean, BaseViewHolder>(R.layout.app_item_user_share) {
                    @Override
                    protected void convert(@NonNull BaseViewHolder helper, MoLiaoInvitationUserListBean.ItemBean item) {
                        ImageUtil.getInstance().loadAvatar(requireContext(), item.getUser().getPortrait(), (ImageView) helper.getView(R.id.iv_user_avatar), null);
                        helper.setText(R.id.tv_user_name, item.getUser().getShowName());
                        helper.setText(R.id.tv_context, TimeUtils.millis2String(item.getTime(), "yyyy.MM.dd HH:mm:ss"));
                    }
                };
        userListRV.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));


        // The header holds the two count views that getInvitationCount fills, so this method must
        // run before that call.
        header = View.inflate(requireContext(), R.layout.app_item_user_share_header, null);
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(60)));
        todayInvitationNumTV = header.findViewById(R.id.tv_today_invitation_num);
        totalNumTV = header.findViewById(R.id.tv_total_num);


        invitationUserAdapter.addHeaderView(header);

        // Keeps the count header on screen together with the empty view when no invited users come
        // back.
        invitationUserAdapter.setHeaderWithEmptyEnable(true);


        invitationUserAdapter.setOnItemClickListener((adapter, view, position) -> {
            RouterImpl.getInstance().toUserHomeActivity(requireActivity(), invitationUserAdapter.getItem(position).getUser().getUserId());

        });


        userListRV.setAdapter(invitationUserAdapter);

        // A null cursor asks for the first page, and its response replaces the list.
        lastId = null;
        getInvitationUserList(lastId);
    }

    /**
     * Adapter and first request for mode 2, the reward ranking; its rows have no click action.
     */
    private void invitationRewardAdapter() {
        invitationRewardAdapter = new BaseQuickAdapter<MoLiaoInvitationRewardListBean.ItemBean, BaseViewHolder>(R.layout.app_item_user_share) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, MoLiaoInvitationRewardListBean.ItemBean item) {
                ImageUtil.getInstance().loadAvatar(requireContext(), item.getPortrait(), (ImageView) helper.getView(R.id.iv_user_avatar), null);
                helper.setText(R.id.tv_user_name, item.getNickname());
                TextView rankTV = helper.getView(R.id.tv_user_rank);
                    // Text and background are cleared before the switch because rows are recycled:
                    // a row that showed the rank 2 medal and is reused for rank 7 would keep the
                    // medal otherwise.
                    rankTV.setVisibility(View.VISIBLE);
                rankTV.setText("");
                rankTV.setBackground(null);
                // Ranks 1 to 3 get a medal image and no text; any other rank shows its number,
                // e.g. 7 shows "7".
                switch (item.getRank()) {
                    case 1:
                        rankTV.setBackgroundResource(R.mipmap.app_mine_user_share_rank_1);
                        break;
                    case 2:
                        rankTV.setBackgroundResource(R.mipmap.app_mine_user_share_rank_2);
                        break;
                    case 3:
                        rankTV.setBackgroundResource(R.mipmap.app_mine_user_share_rank_3);

                        break;
                    default:
                        rankTV.setText(String.valueOf(item.getRank()));
                        break;
                }
                helper.setText(R.id.tv_context, I18nUtil.formatString(getString(R.string.app_activity_user_share_reward), item.getAmount()));
            }
        };

        userListRV.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        userListRV.setAdapter(invitationRewardAdapter);
        page = 1;
        getInvitationRewardRankList(page);
    }


    /**
     * Loads one page of 20 income entries; the parameter shadows the field, so the field is
     * reached as UserShareFragment.this.page.
     */
    private void getInvitationIncomeDetail(int page) {
        MoLiaoRepository.getInstance()
                .getInvitationIncomeDetail(page, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    userShareOnRefreshListener.onRefreshFinish();
                    // The empty view is attached only when the adapter has no empty layout yet or
                    // it holds no child, so repeated responses don't set it again.
                    if (incomeAdapter.getEmptyLayout() == null || incomeAdapter.getEmptyLayout().getChildCount() == 0) {
                        incomeAdapter.setEmptyView(emptyView);
                    }
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(result -> {
                    List<MoLiaoInvitationIncomeDetailBean.ItemBean> items = result.getItems();
                    if (page == 1) {
                        incomeAdapter.setList(items);
                    } else {
                        incomeAdapter.addData(items);
                    }
                    // A short page (fewer than 20 items, including zero) means the end of the
                    // list. A failed request steps page back, so the next load-more retries
                    // that page.
                    userShareOnRefreshListener.setNoMoreData(items.size() >= 20 ? false : true, flag);
                }, throwable -> {
                    // Only the page still current is stepped back: after page 2 fails page returns
                    // to 1 and the next load-more asks for 2 again, but if a refresh has already
                    // reset page to 1 it is left alone.
                    if (page > 1 && UserShareFragment.this.page == page) {
                        UserShareFragment.this.page = page - 1;
                    }
                    CentralHub.getService(IToast.class).toastThrowable(throwable);
                });

    }


    /**
     * Fills the header counts in mode 1; each count and its unit are drawn in #EE1F52 after a
     * plain label.
     */
    private void getInvitationCount() {
        MoLiaoRepository.getInstance()
                .getInvitationCount()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(result -> {
                    SpanUtils.with(todayInvitationNumTV)
                            .append(getString(R.string.app_activity_user_share_num_today))
                            .append(result.getTodayUsers() + getString(R.string.app_activity_user_share_unit))
                            .setForegroundColor(Color.parseColor("#EE1F52"))
                            .create();

                    SpanUtils.with(totalNumTV)
                            .append(getString(R.string.app_activity_user_share_num_total))
                            .append(result.getTotalUsers() + getString(R.string.app_activity_user_share_unit))
                            .setForegroundColor(Color.parseColor("#EE1F52"))
                            .create();

                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Loads 20 invited users after the given cursor; on failure lastId stays unchanged, so the
     * next load-more retries the same position.
     */
    private void getInvitationUserList(Long lastId) {
        MoLiaoRepository.getInstance()
                .getInvitationUserList(lastId, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    userShareOnRefreshListener.onRefreshFinish();
                    if (invitationUserAdapter.getEmptyLayout()==null||invitationUserAdapter.getEmptyLayout().getChildCount() == 0) {
                        invitationUserAdapter.setEmptyView(emptyView);
                    }
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(result -> {
                    List<MoLiaoInvitationUserListBean.ItemBean> items = result.getItems();
                    // Tests the parameter, not the field: a null cursor passed in means a refresh,
                    // so the rows replace the list.
                    if (lastId == null) {
                        invitationUserAdapter.setList(items);
                    } else {
                        invitationUserAdapter.addData(items);
                    }
                    int size = items.size();
                    // Fewer than 20 rows, e.g. 7, tells the host that no more data follows;
                    // exactly 20 keeps load-more enabled.
                    userShareOnRefreshListener.setNoMoreData(size < 20, flag);
                    // An empty page leaves the cursor where it was, so a later load-more asks from
                    // the same point.
                    if (size > 0) {
                        UserShareFragment.this.lastId = items.get(size - 1).getId();
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }


    /**
     * Loads one page of 20 ranking rows; unlike the other two lists it attaches no empty view.
     */
    private void getInvitationRewardRankList(int page) {
        MoLiaoRepository.getInstance()
                .getInvitationRewardRankList(page, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    userShareOnRefreshListener.onRefreshFinish();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(result -> {
                    List<MoLiaoInvitationRewardListBean.ItemBean> items = result.getItems();
                    if (page == 1) {
                        invitationRewardAdapter.setList(items);
                    } else {
                        invitationRewardAdapter.addData(items);
                    }
                    userShareOnRefreshListener.setNoMoreData(items.size() >= 20 ? false : true, flag);
                }, throwable -> {
                    if (page > 1 && UserShareFragment.this.page == page) {
                        UserShareFragment.this.page = page - 1;
                    }
                    CentralHub.getService(IToast.class).toastThrowable(throwable);
                });


    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_user_share;
    }

    @Override
    protected View getStatusBar() {
        // Returns null, so no status-bar view is given to the base class.
        return null;
    }

    @Override
    protected boolean isAttachToRoot(ViewGroup root) {
        return false;
    }

    /**
     * Host refresh: each mode restarts at its first page; mode 1 also reloads the header counts.
     */
    @Override
    public void userOnRefreshListener() {
        switch (flag) {
            case 0:
                page = 1;
                getInvitationIncomeDetail(page);
                break;
            case 1:
                lastId = null;
                getInvitationUserList(lastId);
                getInvitationCount();
                break;
            case 2:
                page = 1;
                getInvitationRewardRankList(page);
                break;
            default:
                break;
        }
    }

    /**
     * Host load-more: modes 0 and 2 advance page before asking, while mode 1 reuses the cursor
     * left by the last response and also reloads the counts.
     */
    @Override
    public void userOnLoadMoreListener() {
        switch (flag) {
            case 0:
                page = page + 1;
                getInvitationIncomeDetail(page);
                break;
            case 1:
                getInvitationUserList(lastId);
                getInvitationCount();
                break;
            case 2:
                page = page + 1;
                getInvitationRewardRankList(page);
                break;
            default:
                break;
        }
    }

    /**
     * Stores the host listener that every list response and the empty-view link rely on.
     */
    @Override
    public void setUserOnItemCallBack(UserShareOnRefreshListener userOnItemCallBack) {
        this.userShareOnRefreshListener = userOnItemCallBack;
    }
}
