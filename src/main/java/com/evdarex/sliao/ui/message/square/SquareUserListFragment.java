/*
 * Shows one gender's users in a pull-to-refresh list, loaded 20 per page from the repository, with
 * a check icon on each user found in the picks list. The flag and the picks come from the
 * arguments set by newInstance. Row taps go to the host's SquareUserListCallBack, which changes
 * the picks, and the tapped row is then redrawn. setCommentCallBack must be called before any row
 * is tapped. The host calls removeUser when a pick is dropped elsewhere, so that row's icon
 * clears.
 */
package com.evdarex.sliao.ui.message.square;

import android.os.Bundle;
import android.view.View;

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
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.message.square.util.SquareUserListCallBack;
import com.evdarex.sliao.ui.message.square.util.SquareUserListItemCallBack;
import com.evdarex.uikit.fragment.BaseFragment;
import com.evdarex.uikit.util.ImageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class SquareUserListFragment extends BaseFragment implements SquareUserListItemCallBack {
    private static final String FLAG = "flag";
    /**
     * Package-private so the host can write its picks under this key into the arguments of
     * restored pages.
     */
    static final String SELECTION_USERS = "selection_users";

    private RecyclerView userRV;
    private SmartRefreshLayout refreshSRL;

    private BaseQuickAdapter<TUser, BaseViewHolder> mAdapter;
    private List<TUser> selectionUsers;
    /**
     * The last page requested. A refresh resets it to 1, a load-more raises it before fetching,
     * and a failed later page lowers it again.
     */
    private int pageNo = 1;
    /**
     * Page position taken from the arguments: 0 asks the repository for gender 1, and any other
     * value asks for gender 0.
     */
    private int flag;
    private SquareUserListCallBack squareUserListCallBack;

    public static SquareUserListFragment newInstance(int flag,ArrayList<TUser> selectionUsers) {
        SquareUserListFragment squareUserListFragment = new SquareUserListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(FLAG,flag);
        bundle.putParcelableArrayList(SELECTION_USERS,selectionUsers);
        squareUserListFragment.setArguments(bundle);
        return squareUserListFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_square_user_list;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Flag and picks are read here rather than at creation, so the picks that the host writes
        // into the arguments after a recreate are the ones used.
        flag = requireArguments().getInt(FLAG);
        selectionUsers = requireArguments().getParcelableArrayList(SELECTION_USERS);
        refreshSRL = findViewById(R.id.srl_refresh);
        userRV = findViewById(R.id.rv_user);
        refreshSRL.setRefreshHeader(new ClassicsHeader(requireContext()));
        refreshSRL.setRefreshFooter(new ClassicsFooter(requireContext()));
        refreshSRL.setOnRefreshListener(refreshLayout -> {
            pageNo = 1;
            getWorldUsers(1);
        });
        refreshSRL.setOnLoadMoreListener(refreshLayout -> {
            pageNo += 1;
            getWorldUsers(pageNo);
        });
        mAdapter = new BaseQuickAdapter<TUser, BaseViewHolder>(R.layout.app_item_square_user_list) {
            @Override
            protected void convert(BaseViewHolder holder, TUser item) {
                ImageUtil.getInstance().loadAvatar(requireContext(), item.getPortrait(), holder.getView(R.id.iv_user_avatar),null);
                holder.setText(R.id.tv_user_name,item.getNickName());
                holder.setGone(R.id.iv_is_vip, !item.isVip());
                // The icon depends on the picks list, so a row must be redrawn after any change to
                // that list.
                holder.setImageResource(R.id.iv_select_icon,selectionUsers.contains(item)?R.mipmap.app_user_selection_icon_ok:R.mipmap.app_user_selection_icon_no);
            }
        };
        mAdapter.setOnItemClickListener((adapter, itemView, position) -> {
            final TUser item = mAdapter.getItem(position);
            // The host changes the picks, and the row is redrawn afterwards so its icon shows the
            // new state.
            if (selectionUsers.contains(item)) {
                squareUserListCallBack.cancelSelectionUser(item);
            } else {
                squareUserListCallBack.selectionUser(item);
            }
            mAdapter.notifyItemChanged(position);
        });
        userRV.setLayoutManager(new LinearLayoutManager(requireContext(),LinearLayoutManager.VERTICAL,false));
        userRV.setAdapter(mAdapter);
        getWorldUsers(pageNo);
    }

    private void getWorldUsers(int page) {
        // Gender is the inverse of the flag: flag 0 sends 1 and flag 1 sends 0. The 20 is the page
        // size, which the end-of-data check below reuses.
        MoLiaoRepository.getInstance().getWorldUsers(flag==0?1:0, page, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshSRL.finishLoadMore();
                    refreshSRL.finishRefresh();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        it -> {
                            final SelfInfo.Info self = SelfRepository.getInstance().getSelfInfoFromLocal();
                            // Without local self info the response is dropped and the list stays
                            // as it was.
                            if (self==null){
                                return;
                            }
                            // leave the current user out of the list
                            final List<TUser> users = new ArrayList<>(it.size());
                            for (TUser user : it) {
                                if (user.getUserId() != self.getUserId()) {
                                    users.add(user);
                                }
                            }
                            // Page 1, from the first load or a refresh, replaces the list, and
                            // later pages are appended.
                            if (page == 1) {
                                mAdapter.setList(users);
                            } else {
                                mAdapter.addData(users);
                            }
                            // The end is judged on the raw count taken before self is removed. For
                            // example, 20 users including self show 19 rows and still allow
                            // load-more, while 12 users mark no more data.
                            refreshSRL.setNoMoreData(it.size() < 20);
                        },
                        throwable -> {
                            // Rolls back the counter only for a failed later page that is still
                            // the latest request. If load-more for page 3 fails, pageNo returns to
                            // 2, so the next load-more asks for 3 again. If a refresh has reset
                            // pageNo to 1 in the meantime, it is left alone.
                            if (page > 1 && pageNo == page) {
                                pageNo = page - 1;
                            }
                            CentralHub.getService(IToast.class).toastThrowable(throwable);
                        }
                );
    }

    @Override
    public void setCommentCallBack(SquareUserListCallBack squareUserListCallBack) {
        this.squareUserListCallBack=squareUserListCallBack;
    }

    @Override
    public void removeUser(TUser user) {
        // Clears a pick dropped from the host's strip and redraws that user's row, found by its
        // position in the loaded data, so its icon flips back to unselected.
        selectionUsers.remove(user);
        mAdapter.notifyItemChanged(mAdapter.getData().indexOf(user));
    }
}
