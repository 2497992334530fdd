/*
 * Shows one family's member list (flag 0) or visitor list (flag 1) in a RecyclerView, loading 20
 * rows a page through MoLiaoRepository with pull-to-refresh and load-more. The shared pageNo field
 * is advanced by the refresh and load-more listeners and by setSortType, and is moved back by the
 * request methods when a later page fails. getSelfRole runs on every resume and stores the
 * caller's role in roleBean. Row taps combine that role with the tapped row's role to either open
 * the profile or show a popup of management actions whose visible entries come from a bit mask. In
 * exchange-patriarch mode the caller's own row is filtered out, and a tap leads to a transfer
 * confirmation or a level-limit notice.
 */
package com.evdarex.sliao.ui.message.family;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.RoleBean;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyMemberListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyVisitorListBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.message.family.util.FamilyMemberListItemCallBack;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.util.NumToNumImageUtile;
import com.evdarex.uikit.fragment.BaseFragment;
import com.evdarex.uikit.util.ImageUtil;
import com.blankj.utilcode.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.evdarex.uikit.util.ViewUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.widget.QuickPopup;

/**
 * Also serves as a FamilyMemberListItemCallBack, so whoever holds it can push a new sort type
 * through setSortType and have the current list reloaded from page one.
 */
public class FamilyUserListFragment extends BaseFragment implements FamilyMemberListItemCallBack {
    /**
     * Keys for the arguments Bundle written by newInstance and read back in onViewCreated; the two
     * sides must use the same keys.
     */
    private final static String FLAG = "flag";
    private final static String FAMILY_ID = "family_id";
    private final static String SORT_TYPE = "sort_type";
    private SmartRefreshLayout refreshSRL;
    private RecyclerView userRV;
    /**
     * Chooses the list: 0 builds the member adapter and 1 the visitor adapter. Any other value
     * builds no adapter, and refresh, load-more and setSortType then request nothing.
     */
    private int flag;
    private long familyId;
    private int sortType;
    /**
     * Next page to request, starting at 1. Page 1 replaces the adapter contents and later pages
     * append; refresh and setSortType reset it to 1, load-more increments it first.
     */
    private int pageNo = 1;
    private BaseQuickAdapter<MoLiaoFamilyMemberListBean.MemberBean, BaseViewHolder> mMemberAdapter;
    private BaseQuickAdapter<MoLiaoFamilyVisitorListBean.VisitorBean, BaseViewHolder> mVisitorAdapter;
    private CommonWhiteDialog transferFamilyDialog;
    private CommonWhiteDialog levelDialog;
    private CommonWhiteDialog shutUpDialog;
    /**
     * Caller's role in this family as last returned by getSelfRole. Until it arrives, or if its
     * role is null, every row tap just opens the tapped user's profile.
     */
    private RoleBean roleBean;
    /**
     * When true, the member list omits the caller's row and taps start a family transfer instead
     * of opening the management popup.
     */
    private boolean isExchangePatriarch;
    private static final String IS_EXCHANGE_PATRIARCH = "is_exchange_patriarch";

    /**
     * Single-bit flags OR-ed into the popType mask that showPopMenu reads. Each value has one
     * distinct bit, so a mask can hold any mix, e.g. KICK_OUT | VIEW_INFO | MUTE = 4 + 8 + 16 =
     * 28.
     */
    private static final int SET_MANAGER = 1;
    private static final int UNSET_MANAGER = 1 << 1;
    private static final int KICK_OUT = 1 << 2;
    private static final int VIEW_INFO = 1 << 3;
    private static final int MUTE = 1 << 4;
    private static final int UN_MUTE = 1 << 5;

    /**
     * Puts all four settings into the arguments Bundle, which the framework restores when it
     * recreates the fragment. onViewCreated reads them back from there.
     */
    public static FamilyUserListFragment newInstance(int flag, long familyId, int sortType,boolean isExchangePatriarch) {
        FamilyUserListFragment fragment = new FamilyUserListFragment();
        Bundle args = new Bundle();
        args.putInt(FLAG, flag);
        args.putLong(FAMILY_ID, familyId);
        args.putInt(SORT_TYPE, sortType);
        args.putBoolean(IS_EXCHANGE_PATRIARCH,isExchangePatriarch);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_square_user_list;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireArguments throws if the fragment was built without arguments, so instances are
        // expected to come from newInstance.
        flag = requireArguments().getInt(FLAG);
        familyId = requireArguments().getLong(FAMILY_ID);
        sortType = requireArguments().getInt(SORT_TYPE);
        isExchangePatriarch = requireArguments().getBoolean(IS_EXCHANGE_PATRIARCH,false);

        refreshSRL = findViewById(R.id.srl_refresh);
        userRV = findViewById(R.id.rv_user);

        refreshSRL.setRefreshHeader(new ClassicsHeader(requireContext()));
        refreshSRL.setRefreshFooter(new ClassicsFooter(requireContext()));
        // A pull-down restarts from page 1, and the request then replaces the whole list instead
        // of appending to it.
        refreshSRL.setOnRefreshListener(v -> {
            pageNo = 1;
            switch (flag) {
                case 0:
                    getFamilyMemberList(pageNo);
                    break;
                case 1:
                    getFamilyVisitorList(pageNo);
                    break;
            }
        });
        refreshSRL.setOnLoadMoreListener(v -> {
            // pageNo is moved forward before the request and is moved back if the request
            // fails, so a retry asks for the same page again.
            pageNo++;
            switch (flag) {
                case 0:
                    getFamilyMemberList(pageNo);
                    break;
                case 1:
                    getFamilyVisitorList(pageNo);
                    break;
            }
        });

        // Creating the adapter also sends the first page request, so the list loads once when the
        // view is created, before any refresh gesture.
        switch (flag) {
            case 0:
                initMemberAdapter();
                break;
            case 1:
                initVisitorAdapter();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The role is fetched again on every resume, so a change made on another screen (for
        // example after a transfer) is picked up before the next tap.
        getSelfRole();
    }

    private void initMemberAdapter() {
        // Member and visitor rows share one item layout; this binder fills the role badge and the
        // exp text, both of which the visitor binder hides.
        mMemberAdapter = new BaseQuickAdapter<MoLiaoFamilyMemberListBean.MemberBean, BaseViewHolder>(R.layout.app_item_famify_member_list) {
            @Override
            protected void convert(BaseViewHolder holder, MoLiaoFamilyMemberListBean.MemberBean item) {
                ImageUtil.getInstance().loadAvatar(requireContext(), item.getUser().getPortrait(), holder.getView(R.id.iv_user_avatar), null);
                ImageView mRoleIV = holder.getView(R.id.iv_role);
                // The two badge sizes balance: 35dp width plus 22dp start margin and 43dp width
                // plus 14dp margin both total 57dp, so the badge ends at the same place. Rows with
                // any other role hide the badge.
                switch (item.getRole()) {
                    case 0:
                        mRoleIV.setVisibility(View.VISIBLE);
                        ViewUtils.setViewWidth(mRoleIV, SizeUtils.dp2px(35));
                        ViewUtils.setViewMarginStartInDP(mRoleIV, 22);
                        ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_family_role_owner, mRoleIV, null);
                        break;
                    case 1:
                        mRoleIV.setVisibility(View.VISIBLE);
                        ViewUtils.setViewWidth(mRoleIV, SizeUtils.dp2px(43));
                        ViewUtils.setViewMarginStartInDP(mRoleIV, 14);
                        ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_family_role_manager, mRoleIV, null);
                        break;
                    default:
                        mRoleIV.setVisibility(View.GONE);
                }
                holder.setText(R.id.tv_user_name, item.getUser().getNickName());
                // Both branches set the VIP icon and the level icon's margin because view holders
                // are recycled and would otherwise keep the previous row's state.
                if (item.getUser().isVip()) {
                    holder.setGone(R.id.iv_is_vip, false);
                    ViewUtils.setViewMarginStartInDP(holder.getView(R.id.iv_user_level), 7);
                } else {
                    holder.setGone(R.id.iv_is_vip, true);
                    ViewUtils.setViewMarginStartInDP(holder.getView(R.id.iv_user_level), 0);
                }
                // Gender 0 shows a charm-level icon built from getCharmLvl; every other gender
                // value shows a wealth-level icon built from getLevel.
                holder.setImageResource(R.id.iv_user_level, item.getUser().getGender() == 0 ? NumToNumImageUtile.getInstance().getCharmLevelIcon(item.getUser().getCharmLvl()) : NumToNumImageUtile.getInstance().getWealthLevelIcon(item.getUser().getLevel()));
                // sortType picks the label: 0 formats getExp with the total-exp string, and any
                // other value uses the today-exp string. Only rows bound after setSortType use the
                // new label.
                holder.setText(R.id.tv_int_num, I18nUtil.formatString(sortType == 0 ? getString(R.string.app_family_exp_total_value) : getString(R.string.app_family_exp_today_value), item.getExp()));
            }
        };
        // Tap handling depends, in order, on exchange mode, whether the caller's role is known,
        // whether the row is the caller, and then the caller's and the row's roles.
        mMemberAdapter.setOnItemClickListener((adapter, view, position) -> {
            MoLiaoFamilyMemberListBean.MemberBean item = mMemberAdapter.getItem(position);
            // Transfer is refused only when both levels are below 5. For example, level 4 with
            // charm 6 still reaches the confirmation, while level 4 with charm 3 shows the limit
            // notice.
            if(isExchangePatriarch){
                if(item.getUser().getLevel()<5&&item.getUser().getCharmLvl()<5){
                    showLevelDialog(item.getUser());
                }else {
                    transferFamilyDialog(item.getUser());
                }
            }else {
                // The role request has not finished or returned no role, so no management menu is
                // offered.
                if (roleBean == null || roleBean.getRole() == null) {
                    RouterImpl.getInstance().toUserHomeActivity(requireActivity(), item.getUser().getUserId());
                } else {
                    // Without the locally cached self info the caller's row cannot be told apart,
                    // so the tap is ignored.
                    SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
                    if (selfInfo == null) {
                        return;
                    }
                    if (item.getUser().getUserId() == selfInfo.getUserId()) {
                        RouterImpl.getInstance().toUserHomeActivity(requireActivity(), item.getUser().getUserId());
                    } else {
                        // Caller role 0 may act on everyone except other role-0 rows. Role-1 rows
                        // are offered manager removal and role-2 and other rows manager promotion,
                        // each with kick-out, profile and one of mute or unmute.
                        switch (roleBean.getRole()) {
                            case 0:
                                switch (item.getRole()) {
                                    case 0:
                                        RouterImpl.getInstance().toUserHomeActivity(requireActivity(), item.getUser().getUserId());
                                        break;
                                    case 1:
                                        // Example: an unmuted role-1 row gives 2 | 4 | 8 | 16 =
                                        // 30, so every entry shows except set-manager (bit 1) and
                                        // unmute (bit 32).
                                        showPopMenu(adapter, view, position, item, UNSET_MANAGER | KICK_OUT | VIEW_INFO | (item.isMute() ? UN_MUTE : MUTE));
                                        break;
                                    default:
                                        showPopMenu(adapter, view, position, item, SET_MANAGER | KICK_OUT | VIEW_INFO | (item.isMute() ? UN_MUTE : MUTE));
                                }
                                break;
                            // Caller role 1 cannot act on role-0 or role-1 rows and has no manager
                            // entries; other rows get kick-out, profile and the mute toggle.
                            case 1:
                                switch (item.getRole()) {
                                    case 0:
                                    case 1:
                                        RouterImpl.getInstance().toUserHomeActivity(requireActivity(), item.getUser().getUserId());
                                        break;
                                    default:
                                        showPopMenu(adapter, view, position, item, KICK_OUT | VIEW_INFO | (item.isMute() ? UN_MUTE : MUTE));
                                }
                                break;
                            default:
                                RouterImpl.getInstance().toUserHomeActivity(requireActivity(), item.getUser().getUserId());
                        }
                    }
                }
            }
        });
        userRV.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        userRV.setAdapter(mMemberAdapter);
        // pageNo is still 1 here, so this first request fills the list with setList.
        getFamilyMemberList(pageNo);
    }

    private void initVisitorAdapter() {
        mVisitorAdapter = new BaseQuickAdapter<MoLiaoFamilyVisitorListBean.VisitorBean, BaseViewHolder>(R.layout.app_item_famify_member_list) {
            @Override
            protected void convert(BaseViewHolder holder, MoLiaoFamilyVisitorListBean.VisitorBean item) {
                ImageUtil.getInstance().loadAvatar(requireContext(), item.getUser().getPortrait(), holder.getView(R.id.iv_user_avatar), null);
                // Visitor rows show no role badge and no exp count; avatar, name, VIP and level
                // icon are bound the same way as member rows.
                holder.setGone(R.id.iv_role, true);
                holder.setText(R.id.tv_user_name, item.getUser().getNickName());
                if (item.getUser().isVip()) {
                    holder.setGone(R.id.iv_is_vip, false);
                    ViewUtils.setViewMarginStartInDP(holder.getView(R.id.iv_user_level), 7);
                } else {
                    holder.setGone(R.id.iv_is_vip, true);
                    ViewUtils.setViewMarginStartInDP(holder.getView(R.id.iv_user_level), 0);
                }
                holder.setImageResource(R.id.iv_user_level, item.getUser().getGender() == 0 ? NumToNumImageUtile.getInstance().getCharmLevelIcon(item.getUser().getCharmLvl()) : NumToNumImageUtile.getInstance().getWealthLevelIcon(item.getUser().getLevel()));
                holder.setGone(R.id.tv_int_num, true);
            }
        };
        // The visitor tap follows the member rules up to the role check, but roles 0 and 1 get the
        // same menu because visitor rows have no role of their own.
        mVisitorAdapter.setOnItemClickListener((adapter, view, position) -> {
            MoLiaoFamilyVisitorListBean.VisitorBean item = mVisitorAdapter.getItem(position);
            if (roleBean == null || roleBean.getRole() == null) {
                RouterImpl.getInstance().toUserHomeActivity(requireActivity(), item.getUser().getUserId());
            } else {
                SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
                if (selfInfo == null) {
                    return;
                }
                if (item.getUser().getUserId() == selfInfo.getUserId()) {
                    RouterImpl.getInstance().toUserHomeActivity(requireActivity(), item.getUser().getUserId());
                } else {
                    // Set-manager and unset-manager bits are never passed here, so those popup
                    // entries stay hidden for visitors.
                    switch (roleBean.getRole()) {
                        case 0:
                        case 1:
                            showPopMenu(adapter, view, position, item, KICK_OUT | VIEW_INFO | (item.isMute() ? UN_MUTE : MUTE));
                            break;
                        default:
                            RouterImpl.getInstance().toUserHomeActivity(requireActivity(), item.getUser().getUserId());
                    }
                }
            }
        });
        userRV.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        userRV.setAdapter(mVisitorAdapter);
        getFamilyVisitorList(pageNo);
    }

    /**
     * The pageNo parameter shadows the field, so the callbacks see the page this request was made
     * for even if the field changes while it is in flight.
     */
    private void getFamilyMemberList(int pageNo) {
        MoLiaoRepository.getInstance().getFamilyMemberList(familyId, pageNo, 20, sortType)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshSRL.finishLoadMore();
                    refreshSRL.finishRefresh();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> {
                    // With no cached self info the page is dropped: the adapter and the
                    // no-more-data state are left unchanged.
                    SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
                    if (selfInfo == null) {
                        return;
                    }
                    List<MoLiaoFamilyMemberListBean.MemberBean> members;
                    // The caller's own row is removed so they cannot pick themselves as the new
                    // owner; the filtered list is sized to the page and built anew each time.
                    if (isExchangePatriarch){
                        members=new ArrayList<>(bean.getMembers().size());
                        for (MoLiaoFamilyMemberListBean.MemberBean item:
                                bean.getMembers()) {
                            if(item.getUser().getUserId()!=selfInfo.getUserId()){
                                members.add(item);
                            }
                        }
                    }else {
                        members=bean.getMembers();
                    }
                    // Page 1 replaces all rows, covering first load, pull-to-refresh and sort
                    // changes; later pages append.
                    if (pageNo == 1) {
                        mMemberAdapter.setList(members);
                    } else {
                        mMemberAdapter.addData(members);
                    }
                    // Counted on the unfiltered page, so removing the caller's row does not end
                    // paging early. Example: 20 rows come back, one is the caller, 19 are shown,
                    // and load-more stays enabled; 13 rows would mark the end.
                    refreshSRL.setNoMoreData(bean.getMembers().size() >= 20 ? false : true);
                }, throwable -> {
                    // Rolls back only a failed load-more whose page still matches the field. If
                    // page 3 fails with pageNo at 3, it returns to 2. If a refresh has meanwhile
                    // reset the field to 1, the rollback is skipped so it cannot undo that reset.
                    if (pageNo > 1 && this.pageNo == pageNo) {
                        this.pageNo = pageNo - 1;
                    }
                    CentralHub.getService(IToast.class).toastThrowable(throwable);
                });
    }

    private void getFamilyVisitorList(int pageNo) {
        // Same paging, spinner and rollback rules as the member request, but with no sort type and
        // no self filtering.
        MoLiaoRepository.getInstance().getFamilyVisitorList(familyId, pageNo, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshSRL.finishLoadMore();
                    refreshSRL.finishRefresh();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> {
                    // Page 1 replaces the rows and later pages append, as in the member list.
                    if (pageNo == 1) {
                        mVisitorAdapter.setList(bean.getVisitors());
                    } else {
                        mVisitorAdapter.addData(bean.getVisitors());
                    }
                    refreshSRL.setNoMoreData(bean.getVisitors().size() >= 20 ? false : true);
                }, throwable -> {
                    if (pageNo > 1 && this.pageNo == pageNo) {
                        this.pageNo = pageNo - 1;
                    }
                    CentralHub.getService(IToast.class).toastThrowable(throwable);
                });
    }

    @Override
    public void setSortType(int sortType) {
        pageNo = 1;
        this.sortType = sortType;
        switch (flag) {
            case 0:
                getFamilyMemberList(pageNo);
                break;
            case 1:
                getFamilyVisitorList(pageNo);
                break;
        }
    }

    //获取自己在家族中的身份
    private void getSelfRole() {
        // Errors only toast; roleBean then keeps its previous value, which stays null if no call
        // has succeeded yet.
        MoLiaoRepository.getInstance().getFamilySelfRole(familyId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> {
                    // Stored for the next tap only; rows already on screen are not rebound.
                    roleBean = bean;
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }


    private void showPopMenu(BaseQuickAdapter<?, ?> adapter, View view, int position, MoLiaoFamilyMemberListBean.MemberBean item, int popType) {
        // Click handlers are attached for all six entries, then after show the entries whose bit
        // is cleared in popType are hidden, so one layout serves every role combination.
        QuickPopupBuilder builder = QuickPopupBuilder.with(this);
        QuickPopup levelPopMenu = builder.contentView(R.layout.app_widget_family_member_user_list_opreate)
                .config(new QuickPopupConfig()
                        .gravity(Gravity.TOP | Gravity.START)
                        .offsetX(SizeUtils.dp2px(190))
                        .offsetY(SizeUtils.dp2px(40))
                        .withClick(R.id.fl_set_manager, new ThrottleClickListener() {
                            @Override
                            public void onThrottleClick(View v) {
                                //添加管理员
                                MoLiaoRepository.getInstance().addFamilyManager(familyId, item.getUser().getUserId())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(FamilyUserListFragment.this, Lifecycle.Event.ON_DESTROY)))
                                        .subscribe(bean -> {
                                            // Changing the row's role and rebinding its position
                                            // makes the badge switch at once, without reloading
                                            // the list.
                                            item.setRole(1);
                                            adapter.notifyItemChanged(position);
                                            CentralHub.getService(IToast.class).toastInfo(R.string.app_common_operate_success);
                                        }, CentralHub.getService(IToast.class)::toastThrowable);
                            }
                        }, true)
                        .withClick(R.id.fl_unset_manager, new ThrottleClickListener() {
                            @Override
                            public void onThrottleClick(View v) {
                                //取消管理员
                                MoLiaoRepository.getInstance().removeFamilyManager(familyId, item.getUser().getUserId())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(FamilyUserListFragment.this, Lifecycle.Event.ON_DESTROY)))
                                        .subscribe(bean -> {
                                            // Role 2 falls into the binder's default case, so the
                                            // badge is hidden; the next tap on this row then
                                            // offers set-manager again.
                                            item.setRole(2);
                                            adapter.notifyItemChanged(position);
                                            CentralHub.getService(IToast.class).toastInfo(R.string.app_common_operate_success);
                                        }, CentralHub.getService(IToast.class)::toastThrowable);
                            }
                        }, true)
                        .withClick(R.id.fl_kick_out, new ThrottleClickListener() {
                            @Override
                            public void onThrottleClick(View v) {
                                //踢出去
                                MoLiaoRepository.getInstance().kickOutFamilyUser(familyId, item.getUser().getUserId())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(FamilyUserListFragment.this, Lifecycle.Event.ON_DESTROY)))
                                        .subscribe(bean -> {
                                            // Drops the row at the index captured when the popup
                                            // opened, without a reload.
                                            adapter.removeAt(position);
                                            CentralHub.getService(IToast.class).toastInfo(R.string.app_common_operate_success);
                                        }, CentralHub.getService(IToast.class)::toastThrowable);
                            }
                        }, true)
                        .withClick(R.id.fl_view_info, new ThrottleClickListener() {
                            @Override
                            public void onThrottleClick(View v) {
                                //点击进入该用户信息(个人主页)
                                RouterImpl.getInstance().toUserHomeActivity(requireActivity(), item.getUser().getUserId());
                            }
                        }, true)
                        .withClick(R.id.fl_shut_up, new ThrottleClickListener() {
                            @Override
                            public void onThrottleClick(View v) {
                                //请求禁言
                                showShutUpDialog(item.getUser(), new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs only after the mute request succeeds. The next tap
                                        // on this row reads isMute and offers unmute instead.
                                        item.setMute(true);
                                        CentralHub.getService(IToast.class).toastInfo(R.string.app_common_operate_success);
                                    }
                                });
                            }
                        }, true)
                        .withClick(R.id.fl_un_shut_up, new ThrottleClickListener() {
                            @Override
                            public void onThrottleClick(View v) {
                                //请求解除禁言
                                MoLiaoRepository.getInstance().shutUpFamilyUser(familyId, item.getUser().getUserId(), 0)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(FamilyUserListFragment.this, Lifecycle.Event.ON_DESTROY)))
                                        .subscribe(bean -> {
                                            // Clearing the flag makes the next popup for this row
                                            // offer mute again; the row view itself is not
                                            // rebound.
                                            item.setMute(false);
                                            CentralHub.getService(IToast.class).toastInfo(R.string.app_common_operate_success);
                                        }, CentralHub.getService(IToast.class)::toastThrowable);
                            }
                        }, true))
                .show(view);
        // Each entry is VISIBLE when its bit is set in popType and GONE otherwise; e.g. with
        // popType 30, (30 & 1) is 0, so set-manager is hidden.
        levelPopMenu.findViewById(R.id.fl_set_manager).setVisibility((popType & SET_MANAGER) == 0 ? View.GONE : View.VISIBLE);
        levelPopMenu.findViewById(R.id.fl_unset_manager).setVisibility((popType & UNSET_MANAGER) == 0 ? View.GONE : View.VISIBLE);
        levelPopMenu.findViewById(R.id.fl_kick_out).setVisibility((popType & KICK_OUT) == 0 ? View.GONE : View.VISIBLE);
        levelPopMenu.findViewById(R.id.fl_view_info).setVisibility((popType & VIEW_INFO) == 0 ? View.GONE : View.VISIBLE);
        levelPopMenu.findViewById(R.id.fl_shut_up).setVisibility((popType & MUTE) == 0 ? View.GONE : View.VISIBLE);
        levelPopMenu.findViewById(R.id.fl_un_shut_up).setVisibility((popType & UN_MUTE) == 0 ? View.GONE : View.VISIBLE);
    }


    /**
     * Overload for visitor rows. Handlers exist only for kick-out, profile, mute and unmute, and
     * the visibility mask below hides the rest.
     */
    private void showPopMenu(BaseQuickAdapter<?, ?> adapter, View view, int position, MoLiaoFamilyVisitorListBean.VisitorBean item, int popType) {
        QuickPopupBuilder builder = QuickPopupBuilder.with(this);
        QuickPopup levelPopMenu = builder.contentView(R.layout.app_widget_family_member_user_list_opreate)
                .config(new QuickPopupConfig()
                        .gravity(Gravity.TOP | Gravity.START)
                        .offsetX(SizeUtils.dp2px(190))
                        .offsetY(SizeUtils.dp2px(40))
                        .withClick(R.id.fl_kick_out, new ThrottleClickListener() {
                            @Override
                            public void onThrottleClick(View v) {
                                //踢出去
                                MoLiaoRepository.getInstance().kickOutFamilyUser(familyId, item.getUser().getUserId())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(FamilyUserListFragment.this, Lifecycle.Event.ON_DESTROY)))
                                        .subscribe(bean -> {
                                            adapter.removeAt(position);
                                            CentralHub.getService(IToast.class).toastInfo(R.string.app_common_operate_success);
                                        }, CentralHub.getService(IToast.class)::toastThrowable);
                            }
                        }, true)
                        .withClick(R.id.fl_view_info, new ThrottleClickListener() {
                            @Override
                            public void onThrottleClick(View v) {
                                //点击进入该用户信息(个人主页)
                                RouterImpl.getInstance().toUserHomeActivity(requireActivity(), item.getUser().getUserId());
                            }
                        }, true)
                        .withClick(R.id.fl_shut_up, new ThrottleClickListener() {
                            @Override
                            public void onThrottleClick(View v) {
                                //请求禁言
                                showShutUpDialog(item.getUser(), new Runnable() {
                                    @Override
                                    public void run() {
                                        item.setMute(true);
                                        CentralHub.getService(IToast.class).toastInfo(R.string.app_common_operate_success);
                                    }
                                });
                            }
                        }, true)
                        .withClick(R.id.fl_un_shut_up, new ThrottleClickListener() {
                            @Override
                            public void onThrottleClick(View v) {
                                //请求解除禁言
                                MoLiaoRepository.getInstance().shutUpFamilyUser(familyId, item.getUser().getUserId(), 0)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(FamilyUserListFragment.this, Lifecycle.Event.ON_DESTROY)))
                                        .subscribe(bean -> {
                                            item.setMute(false);
                                            CentralHub.getService(IToast.class).toastInfo(R.string.app_common_operate_success);
                                        }, CentralHub.getService(IToast.class)::toastThrowable);
                            }
                        }, true))
                .show(view);
        // Callers here never set bits 1 or 2, so the two manager entries are always hidden in this
        // popup.
        levelPopMenu.findViewById(R.id.fl_set_manager).setVisibility((popType & SET_MANAGER) == 0 ? View.GONE : View.VISIBLE);
        levelPopMenu.findViewById(R.id.fl_unset_manager).setVisibility((popType & UNSET_MANAGER) == 0 ? View.GONE : View.VISIBLE);
        levelPopMenu.findViewById(R.id.fl_kick_out).setVisibility((popType & KICK_OUT) == 0 ? View.GONE : View.VISIBLE);
        levelPopMenu.findViewById(R.id.fl_view_info).setVisibility((popType & VIEW_INFO) == 0 ? View.GONE : View.VISIBLE);
        levelPopMenu.findViewById(R.id.fl_shut_up).setVisibility((popType & MUTE) == 0 ? View.GONE : View.VISIBLE);
        levelPopMenu.findViewById(R.id.fl_un_shut_up).setVisibility((popType & UN_MUTE) == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * The dialog is created once and reused, but its content and listener are replaced on every
     * call so confirming acts on the user just tapped.
     */
    private void transferFamilyDialog(TUser mUser){
        if (transferFamilyDialog == null) {
            transferFamilyDialog = new CommonWhiteDialog(requireActivity());
            transferFamilyDialog.setTitle(getString(R.string.app_family_transfer));
        }
        // The confirmation names the tapped user, taken from getNickName.
        transferFamilyDialog.setContent(I18nUtil.formatString(getString(R.string.app_family_transfer_tip), mUser.getNickName()));
        transferFamilyDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                // Unlike the list requests, this one uses AutoDispose's default scope, which ends
                // it at the lifecycle event opposite the state it was subscribed in rather than at
                // ON_DESTROY.
                MoLiaoRepository.getInstance().transferFamily(familyId, mUser.getUserId())
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(FamilyUserListFragment.this)))
                        .subscribe((bean) -> {
                            // After a successful transfer the whole hosting activity is closed,
                            // not just this fragment.
                            requireActivity().finish();
                        }, CentralHub.getService(IToast.class)::toastThrowable);
            }
        });
        transferFamilyDialog.show();
    }
    /**
     * The listener only dismisses and does not depend on the user, so it is set once when the
     * dialog is created; only the text changes on each call.
     */
    private void showLevelDialog(TUser mUser){
        if (levelDialog == null) {
            levelDialog = new CommonWhiteDialog(requireActivity());
            // This notice has only the confirm button, relabeled with the acknowledgement string.
            levelDialog.disableCancel();
            levelDialog.setConfirm(getString(R.string.app_common_known));
            levelDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                @Override
                public void onCancel(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                }
            });
        }
        // The limit text names the tapped user, so it is reset on every call.
        levelDialog.setContent(I18nUtil.formatString(getString(R.string.app_family_transfer_limit),mUser.getNickName()));
        levelDialog.show();
    }
    /**
     * The dialog is reused, but its listener is replaced on every call because it captures the
     * current user and callback.
     */
    private void showShutUpDialog(TUser mUser,Runnable runnable) {
        if (shutUpDialog == null) {
            shutUpDialog = new CommonWhiteDialog(requireActivity());
            shutUpDialog.setTitle(getString(R.string.app_family_mute));
        }
        shutUpDialog.setContent(I18nUtil.formatString(getString(R.string.app_family_mute_tip), mUser.getShowName()));
        // Cancel only dismisses, so a cancelled mute leaves the row's flag unchanged.
        shutUpDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                // The duration is 1 × 60 × 60 × 1000 = 3,600,000; the unmute path passes 0 to the
                // same method. The runnable runs only on success, and errors only toast.
                MoLiaoRepository.getInstance().shutUpFamilyUser(familyId, mUser.getUserId(), 1 * 60 * 60 * 1000L)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(FamilyUserListFragment.this)))
                        .subscribe(bean -> {
                            runnable.run();
                        }, CentralHub.getService(IToast.class)::toastThrowable);
            }
        });
        shutUpDialog.show();
    }
}
