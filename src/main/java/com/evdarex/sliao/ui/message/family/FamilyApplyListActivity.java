/*
 * Shows the join requests for one family, whose id arrives in the start bundle or in saved state.
 * Pages of 20 are fetched with the id of the last loaded item as a cursor: a refresh replaces the
 * list, and load-more appends to it. Each pending row (state 0) can be accepted or ignored on its
 * own. In multi-select mode the ids in selectionIds are sent together from the bottom buttons.
 * Ignoring always asks for confirmation first. After the server succeeds, the matching rows are
 * set to state 1 or 2 in place and rebound, instead of reloading the list.
 */
package com.evdarex.sliao.ui.message.family;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyApplyListBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 家庭申请列表
 */
public class FamilyApplyListActivity extends BaseActivity {
    /**
     * Keys are prefixed with the class name so they do not clash with other extras in the same
     * bundle.
     */
    private static final String NAME = FamilyApplyListActivity.class.getName();
    private static final String ARG_FAMILY_ID = NAME + ".family_id";
    /**
     * Identifies the family for every request on this screen, including listing, accepting and
     * ignoring.
     */
    private long familyId;
    private CustomActionBar actionBar;
    private RecyclerView memberRV;
    /**
     * Each item is one request; the binding reads the user, content, state and id, and the child
     * click listener reads the same fields.
     */
    private BaseQuickAdapter<MoLiaoFamilyApplyListBean.ItemBean, BaseViewHolder> mAdapter;
    private SmartRefreshLayout refreshSRL;
    private LinearLayout bottomBtnLL;
    private TextView selectIconTV;
    private Button agreeBTN, noAgreebtn;
    /**
     * Paging cursor holding the id of the last item loaded; null asks for the first page, and an
     * empty page leaves it unchanged.
     */
    private Long lastId;

    //是否显示多选
    private boolean isShowMultSelection = false;

    //是否是多选全选模式
    private boolean isMultSelection = false;

    //被选择的列表
    private final List<Long> selectionIds = new ArrayList<>();

    /**
     * Builds the start arguments for this screen, which initBeforeView reads back with the same
     * key.
     */
    public static Bundle createBundle(long familyId) {
        Bundle bundle = new Bundle();
        bundle.putLong(ARG_FAMILY_ID, familyId);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_apply_list;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state is used when the activity is recreated, and the launch extras are used on a
        // first start.
        Bundle bundle = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        familyId = bundle.getLong(ARG_FAMILY_ID);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the id so the recreated activity can read it in initBeforeView.
        outState.putLong(ARG_FAMILY_ID, familyId);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        memberRV = findViewById(R.id.rv_member);
        refreshSRL = findViewById(R.id.srl_refresh);
        bottomBtnLL = findViewById(R.id.ll_bottom_btn);
        selectIconTV = findViewById(R.id.tv_select_icon);
        noAgreebtn = findViewById(R.id.btn_no_agree);
        agreeBTN = findViewById(R.id.btn_agree);

        refreshSRL.setRefreshHeader(new ClassicsHeader(this));
        refreshSRL.setRefreshFooter(new ClassicsFooter(this));
        actionBar.setStyle(getString(R.string.app_family_apply_title));
        TextView menuTV = actionBar.getHeaderMenuText();
        // The header menu toggles whether the selection icons and the bottom batch buttons are
        // shown. The label swaps between "choose" and "cancel".
        menuTV.setOnClickListener((ThrottleClickListener) v -> {
            if (isShowMultSelection) {
                isShowMultSelection = false;
                menuTV.setText(getString(R.string.app_common_choose));
                bottomBtnLL.setVisibility(View.GONE);
            } else {
                isShowMultSelection = true;
                menuTV.setText(getString(R.string.app_common_cancel));
                bottomBtnLL.setVisibility(View.VISIBLE);
            }
        });
        menuTV.setVisibility(View.VISIBLE);
        refreshSRL.setOnRefreshListener(refreshLayout -> {
            // Resetting the cursor keeps a later load-more from continuing from a page that the
            // refresh replaced.
            lastId = null;
            getFamilyMemberList(null);
        });
        // Load-more continues from the last loaded id.
        refreshSRL.setOnLoadMoreListener(refreshLayout -> getFamilyMemberList(lastId));

        mAdapter = new BaseQuickAdapter<MoLiaoFamilyApplyListBean.ItemBean, BaseViewHolder>(R.layout.app_item_apply_list) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, MoLiaoFamilyApplyListBean.ItemBean data) {
                ImageUtil.getInstance().loadAvatar(FamilyApplyListActivity.this, data.getUser().getPortrait(), holder.getView(R.id.iv_user_avatar), null);
                holder.setText(R.id.tv_user_name, data.getUser().getNickName());
                holder.setText(R.id.tv_apply_info, data.getContent());
                TextView agree = holder.getView(R.id.tv_agree);
                TextView noAgree = holder.getView(R.id.tv_no_agree);
                // States: 0 pending shows accept and ignore; 1, 2 and 3 hide accept and show the
                // agreed, ignored or expired label in the ignore slot.
                switch (data.getState()) {
                    case 0: // 待处理
                        agree.setText(getString(R.string.app_common_accept));
                        agree.setBackgroundResource(R.drawable.app_family_apply_list_item_agree_btn_bg);
                        noAgree.setText(getString(R.string.app_common_ignore));
                        agree.setVisibility(View.VISIBLE);
                        noAgree.setVisibility(View.VISIBLE);
                        break;
                    case 1: // 已同意
                        agree.setVisibility(View.GONE);
                        noAgree.setVisibility(View.VISIBLE);
                        noAgree.setText(getString(R.string.app_common_agreed));
                        break;
                    case 2: // 已忽略
                        agree.setVisibility(View.GONE);
                        noAgree.setVisibility(View.VISIBLE);
                        noAgree.setText(getString(R.string.app_common_ignored));
                        break;
                    case 3: // 已过期
                        agree.setVisibility(View.GONE);
                        noAgree.setVisibility(View.VISIBLE);
                        noAgree.setText(getString(R.string.app_common_expired));
                        break;
                }
                ImageView selectIcon = holder.getView(R.id.iv_select_icon);
                if (isShowMultSelection) {
                    selectIcon.setVisibility(View.VISIBLE);
                    // The selected or unselected image is set only for pending rows, since only
                    // those can enter the selection.
                    if ((data.getState() == 0)) {
                        selectIcon.setImageResource(selectionIds.contains(data.getId()) ? R.mipmap.app_user_selection_icon_ok : R.mipmap.app_user_selection_icon_no);
                    }
                } else {
                    selectIcon.setVisibility(View.GONE);
                }
            }
        };
        // Only these child views send clicks to the listener below.
        mAdapter.addChildClickViewIds(R.id.iv_user_avatar, R.id.tv_agree, R.id.tv_no_agree, R.id.iv_select_icon);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            MoLiaoFamilyApplyListBean.ItemBean info = mAdapter.getItem(position);
            int id = view.getId();
            if (id == R.id.iv_user_avatar) {//跳转该用户的用户详情
                RouterImpl.getInstance().toUserHomeActivity(FamilyApplyListActivity.this, info.getUser().getUserId());
            } else if (view.getId() == R.id.tv_agree) {//同意
                // Accept and ignore do nothing on rows that are no longer pending, even though
                // their label view is still clickable.
                if (info.getState() == 0) {
                    familyApplyAgree(Collections.singletonList(info.getId()));
                }
            } else if (view.getId() == R.id.tv_no_agree) {//忽略
                if (info.getState() == 0) {
                    familyApplyIgnore(Collections.singletonList(info.getId()));
                }
            } else if (view.getId() == R.id.iv_select_icon) {
                // The id is boxed before remove so that List.remove(Object) is called instead of
                // remove(int index). Only pending rows can be added to the selection.
                if (selectionIds.contains(info.getId())) {
                    selectionIds.remove(Long.valueOf(info.getId()));
                } else if (info.getState() == 0) {
                    selectionIds.add(info.getId());
                }
                // Rebinding the single row updates its selection icon.
                mAdapter.notifyItemChanged(position);
            }
        });

        memberRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        memberRV.setAdapter(mAdapter);
        // This goes through the confirmation dialog in familyApplyIgnore before any request is
        // sent.
        noAgreebtn.setOnClickListener((ThrottleClickListener) v -> {
            // A copy of the selection is passed. Processed ids leave the selection after success,
            // and an empty selection sends nothing.
            if (selectionIds.isEmpty()) return;
            familyApplyIgnore(new ArrayList<>(selectionIds));
        });

        agreeBTN.setOnClickListener((ThrottleClickListener) v -> {
            // Accepting has no confirmation and sends a copy of the current selection at once.
            if (selectionIds.isEmpty()) return;
            familyApplyAgree(new ArrayList<>(selectionIds));
        });
        // Select-all toggle: the first tap adds the id of every pending row in the loaded data;
        // the next tap clears the whole selection and rebinds all rows.
        selectIconTV.setOnClickListener((ThrottleClickListener) v -> {
            if (isMultSelection) {
                isMultSelection = false;
                selectionIds.clear();
                mAdapter.notifyItemRangeChanged(0, mAdapter.getData().size());
            } else {
                isMultSelection = true;
                List<MoLiaoFamilyApplyListBean.ItemBean> allMember = mAdapter.getData();
                for (MoLiaoFamilyApplyListBean.ItemBean applyUser : allMember) {
                    if (applyUser.getState() == 0) {
                        selectionIds.add(applyUser.getId());
                        // indexOf finds the row's adapter position so that only that row is
                        // rebound.
                        mAdapter.notifyItemChanged(allMember.indexOf(applyUser));
                    }
                }
            }
        });
        getFamilyMemberList(null);
    }

    /**
     * 获取列表
     */
    private void getFamilyMemberList(Long applyId) {
        // The page size of 20 here must match the threshold in setNoMoreData below.
        MoLiaoRepository.getInstance()
                .getFamilyApplyList(familyId, applyId, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshSRL.finishLoadMore();
                    refreshSRL.finishRefresh();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(info -> {
                    List<MoLiaoFamilyApplyListBean.ItemBean> list = info.getItems();
                            // A null cursor marks a refresh, so the list is replaced; otherwise
                            // the page is appended.
                            if (applyId == null) {// 下啦刷新
                                mAdapter.setList(list);
                            } else {//上啦加载更多
                                mAdapter.addData(list);
                            }
                            int size = list.size();
                            if (size > 0) {
                                // The cursor moves to the last item of this page, so the next
                                // load-more starts after it.
                                lastId = list.get(size - 1).getId();
                            }
                            // A short page ends paging: for example, 13 items disable load-more. A
                            // full page of 20 leaves it on, even when nothing remains, in which
                            // case the next fetch returns 0 items and then turns it off.
                            refreshSRL.setNoMoreData(size < 20);
                        },
                        CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * 同意接口
     */
    private void familyApplyAgree(List<Long> list) {
        // Accepts the given request ids; the list may hold one id for a row tap or several for a
        // batch.
        MoLiaoRepository.getInstance()
                .familyApplyAgree(familyId, list)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(ignore -> {
                            // Matching rows are set to state 1 locally and rebound, so their
                            // buttons change without a reload.
                            List<MoLiaoFamilyApplyListBean.ItemBean> allMember = mAdapter.getData();
                            for (MoLiaoFamilyApplyListBean.ItemBean memberInfo : allMember) {
                                if (list.contains(memberInfo.getId())) {
                                    memberInfo.setState(1);
                                    mAdapter.notifyItemChanged(allMember.indexOf(memberInfo));
                                }
                            }
                            // Accepted ids leave the selection, so a later batch does not send
                            // them again.
                            selectionIds.removeAll(list);
                        },
                        CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * 忽略接口
     */
    private void familyApplyIgnore(List<Long> applies) {
        // Ignoring always goes through this confirmation, for single rows and for batches alike.
        CommonWhiteDialog ignoreDialog = new CommonWhiteDialog(this);
        ignoreDialog.setContent(getString(R.string.app_family_apply_ignore_tip));
        ignoreDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                // The dialog closes before the request is sent, so errors appear as a toast over
                // the list.
                dialog.dismiss();
                MoLiaoRepository.getInstance()
                        .familyApplyIgnore(familyId, applies)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(FamilyApplyListActivity.this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(ignore -> {
                                    List<MoLiaoFamilyApplyListBean.ItemBean> allMember = mAdapter.getData();
                                    for (MoLiaoFamilyApplyListBean.ItemBean memberInfo : allMember) {
                                        if (applies.contains(memberInfo.getId())) {
                                            // Matching rows are set to state 2 locally, which
                                            // shows the ignored label and hides accept.
                                            memberInfo.setState(2);
                                            mAdapter.notifyItemChanged(allMember.indexOf(memberInfo));
                                        }
                                    }
                                    // Ignored ids are dropped from the selection, as in the accept
                                    // path.
                                    selectionIds.removeAll(applies);
                                },
                                CentralHub.getService(IToast.class)::toastThrowable);
            }
        });
        ignoreDialog.show();
    }

}
