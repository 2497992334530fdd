/*
 * Picks family members as gift recipients. It shows a paged vertical list of members, each with a
 * selection mark, and a horizontal strip of the chosen users. The starting selection comes from
 * the caller's extras or from saved state. The click handlers of both lists edit mSelectedUsers in
 * place and notify the affected rows by index. Members load 20 per page through getMembers:
 * refresh resets to page 1, and load-more increments pageNo. Confirm returns the selection under
 * "user_list_data" with RESULT_OK.
 */
package com.evdarex.sliao.ui.message.family;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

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
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyMemberListBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc 家族-选择赠送礼物的人
 */
public class FamilySendGiftUserListActivity extends BaseActivity {
    private static final String NAME = "com.evdarex.sliao.ui.message.family.FamilySendGiftUserListActivity";
    private static final String FAMILY_ID = NAME + ".family_id";
    /**
     * Key for the caller's pre-selected users; onSaveInstanceState reuses it for the current
     * selection.
     */
    private static final String SELECTION_USERS = NAME + ".selection_users";

    /**
     * The caller passes its current selection, which becomes mSelectedUsers and the data of the
     * selected-user strip.
     */
    public static Bundle createBundle(long familyId, ArrayList<TUser> users){
        Bundle bundle = new Bundle();
        bundle.putLong(FAMILY_ID, familyId);
        bundle.putParcelableArrayList(SELECTION_USERS, users);
        return bundle;
    }

    private CustomActionBar actionbar;
    private SmartRefreshLayout refreshSRL;
    private long familyId;
    /**
     * 1-based number of the most recently requested page; getMembers rolls it back when a later
     * page fails.
     */
    private int pageNo = 1;
    private RecyclerView userRV;
    private RecyclerView selectedUserRV;
    private BaseQuickAdapter<TUser, BaseViewHolder> mAdapter;
    private BaseQuickAdapter<TUser, BaseViewHolder> mSelectedAdapter;
    private Button confirmBTN;
    private ArrayList<TUser> mSelectedUsers;

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state is preferred, so choices made on this screen survive recreation rather than
        // resetting to the caller's list.
        Bundle params = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        familyId = params.getLong(FAMILY_ID);
        mSelectedUsers = params.getParcelableArrayList(SELECTION_USERS);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(FAMILY_ID, familyId);
        // Saves the selection as edited here, not the one originally passed in.
        outState.putParcelableArrayList(SELECTION_USERS, mSelectedUsers);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_family_send_gift_user_list;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionbar = findViewById(R.id.actionbar);
        refreshSRL = findViewById(R.id.srl_refresh);
        userRV = findViewById(R.id.rv_user);
        selectedUserRV = findViewById(R.id.rv_selection_user);
        confirmBTN = findViewById(R.id.btn_confirm);
        /**initActionBar**/
        actionbar.setLeftStyle(getString(R.string.app_family_send_gift_list));
        /**refreshLayout**/
        refreshSRL.setRefreshHeader(new ClassicsHeader(this));
        refreshSRL.setRefreshFooter(new ClassicsFooter(this));
        // Refresh starts over at page 1, which makes getMembers replace the list instead of
        // appending.
        refreshSRL.setOnRefreshListener(layout -> {
            pageNo = 1;
            getMembers(pageNo);
        });
        // The page number is bumped before the request; getMembers undoes the bump if that page
        // fails.
        refreshSRL.setOnLoadMoreListener(layout -> {
            pageNo++;
            getMembers(pageNo);
        });
        /**initUserDataRV**/
        (mAdapter = new BaseQuickAdapter<TUser, BaseViewHolder>(R.layout.app_item_square_user_list) {
            @Override
            protected void convert(BaseViewHolder holder, TUser user) {
                ImageUtil.getInstance().loadAvatar(FamilySendGiftUserListActivity.this,user.getPortrait(),holder.getView(R.id.iv_user_avatar),null);
                holder.setText(R.id.tv_user_name,user.getNickName());
                holder.setGone(R.id.iv_is_vip,!user.isVip());
                // The check mark uses contains, which depends on TUser's equals, while the click
                // handlers match users by getUserId.
                holder.setImageResource(R.id.iv_select_icon,mSelectedUsers.contains(user) ? R.mipmap.app_user_selection_icon_ok : R.mipmap.app_user_selection_icon_no);
            }
        }).setOnItemClickListener((adapter, view, position) -> {
            TUser user = mAdapter.getItem(position);
            // Linear search by user id, where -1 means not selected. Example: with [A, B]
            // selected, tapping B finds index 1, removes it and notifies a removal at 1; tapping C
            // appends it and notifies an insert at 2.
            int index = -1;
            for (int i=0,len=mSelectedUsers.size();i<len;i++){
                if (mSelectedUsers.get(i).getUserId() == user.getUserId()){
                    index = i;
                    break;
                }
            }
            if (index == -1){
                mSelectedUsers.add(user);
                mSelectedAdapter.notifyItemInserted(mSelectedUsers.size() - 1);
            }else {
                mSelectedUsers.remove(index);
                mSelectedAdapter.notifyItemRemoved(index);
            }
            // Redraws the tapped row's mark, then updates the count on the confirm button.
            mAdapter.notifyItemChanged(position);
            updateBtn();
        });
        userRV.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL,false));
        userRV.setAdapter(mAdapter);
        /**initSelectedUserRV**/
        (mSelectedAdapter = new BaseQuickAdapter<TUser, BaseViewHolder>(R.layout.app_item_square_user_list_selection_user,mSelectedUsers) {
            @Override
            protected void convert(BaseViewHolder holder, TUser user) {
                ImageUtil.getInstance().loadAvatar(FamilySendGiftUserListActivity.this,user.getPortrait(),holder.getView(R.id.iv_user_avatar),null);
            }
        }).setOnItemClickListener((adapter, view, position) -> {
            // Tapping a user in the strip can only deselect, so there is no add branch here.
            TUser user = mSelectedAdapter.getItem(position);
            int index = -1;
            for (int i=0,len=mSelectedUsers.size();i<len;i++){
                if (mSelectedUsers.get(i).getUserId() == user.getUserId()){
                    index = i;
                    break;
                }
            }
            if (index != -1){
                mSelectedUsers.remove(index);
                mSelectedAdapter.notifyItemRemoved(index);
            }
            // Finds the same user among the loaded members to redraw that row's mark; if the user
            // is not on a loaded page, no row is refreshed.
            for (int i=0,len=mAdapter.getData().size();i<len;i++){
                if (mAdapter.getData().get(i).getUserId() == user.getUserId()){
                    mAdapter.notifyItemChanged(i);
                    break;
                }
            }
            updateBtn();
        });
        selectedUserRV.setLayoutManager(new LinearLayoutManager(this,RecyclerView.HORIZONTAL,false));
        selectedUserRV.setAdapter(mSelectedAdapter);
        /**initBtn**/
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            // A result is set only when a list exists; otherwise finish leaves the caller with the
            // default cancelled result.
            if (mSelectedUsers != null){
                Intent data = new Intent();
                Bundle resultBundle = new Bundle();
                resultBundle.putParcelableArrayList("user_list_data", mSelectedUsers);
                data.putExtras(resultBundle);
                setResult(Activity.RESULT_OK, data);
            }
            finish();
        });
        // The first load uses the initial pageNo of 1.
        getMembers(pageNo);
    }

    private void getMembers(int page){
        MoLiaoRepository
                .getInstance()
                .getFamilyMemberList(familyId,page,20,0)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshSRL.finishLoadMore();
                    refreshSRL.finishRefresh();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(resp -> {
                    SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
                    // Without local self info the page is dropped and the pageNo increment is
                    // rolled back.
                    if (selfInfo == null){
                        if (page > 1 && pageNo == page) pageNo--;
                        return;
                    }
                    List<TUser> users = new ArrayList<>(resp.getMembers().size());
                    for (MoLiaoFamilyMemberListBean.MemberBean memberBean : resp.getMembers()) {
                        // Drops the signed-in user from the page by matching the user id.
                        if (memberBean.getUser().getUserId() != selfInfo.getUserId()) {
                            users.add(memberBean.getUser());
                        }
                    }
                    // Page 1 replaces the list, which covers both the first load and a refresh;
                    // later pages append.
                    if (page == 1){
                        mAdapter.setList(users);
                    }else {
                        mAdapter.addData(users);
                    }
                    // The end is detected from the raw member count before the self filter.
                    // Example: 20 members including the signed-in user show 19 rows, but more
                    // pages are still expected.
                    refreshSRL.setNoMoreData(resp.getMembers().size() < 20);
                }, throwable -> {
                    // The rollback happens only when no newer request has moved pageNo. Example:
                    // if page 3 fails while pageNo is still 3, it returns to 2. If a refresh has
                    // since reset pageNo to 1, it stays 1.
                    if (page > 1 && pageNo == page) pageNo--;
                    CentralHub.getService(IToast.class).toastThrowable(throwable);
                });
    }

    private void updateBtn(){
        // Fills the string's placeholder with the selection size; for example, 3 chosen users puts
        // 3 into the confirm label.
        confirmBTN.setText(I18nUtil.formatString(getString(R.string.app_family_send_gift_confirm),mSelectedUsers.size()));
    }
}
