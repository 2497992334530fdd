/*
 * Lists guild family members passed in through the starting extras, showing each one's avatar,
 * nickname and an id line, and lets the user remove members. type, tUserList, selfId and guildId
 * come from the createBundle extras on first start and from the saved state after recreation.
 * onSaveInstanceState writes them back under the same keys. A remove click sends deleteGuildMember
 * for guildId and, on success, drops that member's row from the adapter. An avatar click opens the
 * member's home page. Pull-to-refresh reloads nothing and only ends the animation.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

/**
 * 家族成员Activity
 */
public class FamilyMembersActivity extends BaseActivity {

    /**
     * Keys are prefixed with the class name to keep them distinct from other entries in the same
     * bundle.
     */
    private static final String NAME = FamilyMembersActivity.class.getName();
    private static final String EXT_TYPE = NAME + ".type";
    private static final String EXT_USER_LIST = NAME + ".tUserList";
    private static final String EXT_SELF_ID = NAME + ".selfId";
    private static final String EXT_GUILD_ID = NAME + ".guildId";

    /**
     * When this is 1, the remove control is hidden on every row.
     */
    private int type;
    private ArrayList<TUser> tUserList;
    private long selfId;
    private long guildId;

    private CustomActionBar mActionbar;
    private SmartRefreshLayout mSrlRefresh;
    private RecyclerView mRvFamilyMembers;
    private BaseQuickAdapter<TUser, BaseViewHolder> mFamilyAdapter;

    /**
     * Builds the extras that initBeforeView reads; the activity expects to be started with them.
     */
    public static Bundle createBundle(int type, ArrayList<TUser> tUserList, long selfId, long guildId) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXT_TYPE, type);
        bundle.putParcelableArrayList(EXT_USER_LIST, tUserList);
        bundle.putLong(EXT_SELF_ID, selfId);
        bundle.putLong(EXT_GUILD_ID, guildId);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_family_members;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);

        Bundle initBundle;
        // After recreation the saved state is used instead of the intent extras, and it holds the
        // values written in onSaveInstanceState.
        if (savedInstanceState != null) {
            initBundle = savedInstanceState;
        } else {
            initBundle = getIntent().getExtras();
        }
        type = initBundle.getInt(EXT_TYPE);
        tUserList = initBundle.getParcelableArrayList(EXT_USER_LIST);
        selfId = initBundle.getLong(EXT_SELF_ID);
        guildId = initBundle.getLong(EXT_GUILD_ID);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(EXT_TYPE, type);
        outState.putParcelableArrayList(EXT_USER_LIST, tUserList);
        outState.putLong(EXT_SELF_ID, selfId);
        outState.putLong(EXT_GUILD_ID, guildId);
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        mActionbar = findViewById(R.id.actionbar);
        mSrlRefresh = findViewById(R.id.srl_refresh);
        mRvFamilyMembers = findViewById(R.id.rv_family_members);
        mActionbar.setStyle(getString(R.string.app_family_members_title));
        initRv();
    }

    private void initRv() {
        mSrlRefresh.setRefreshHeader(new ClassicsHeader(this));
        mSrlRefresh.setRefreshFooter(new ClassicsFooter(this));
        // 设置已经加载完成了
        mSrlRefresh.setNoMoreData(true);
        //刷新
        mSrlRefresh.setOnRefreshListener(refreshLayout -> {
            // The refresh closes after a one-second delay; the member list is not fetched again.
            mSrlRefresh.finishRefresh(1000);
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRvFamilyMembers.setLayoutManager(linearLayoutManager);
        (mFamilyAdapter = new BaseQuickAdapter<TUser, BaseViewHolder>(R.layout.app_item_family_members) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, TUser tUser) {
                ImageUtil.getInstance().loadAvatar(FamilyMembersActivity.this, tUser.getPortrait(), (ImageView) baseViewHolder.getView(R.id.iv_notice), null);
                baseViewHolder.setText(R.id.tv_family_member_name, tUser.getNickName());
                // The id line shows chatNo when it is set and otherwise falls back to the numeric
                // userId. For example, an empty chatNo with userId 1024 shows 1024 in the
                // app_mine_id format.
                baseViewHolder.setText(R.id.tv_family_member_id, I18nUtil.formatString(getString(R.string.app_mine_id), TextUtils.isEmpty(tUser.getChatNo()) ? String.valueOf(tUser.getUserId()) : tUser.getChatNo()));
                // The remove control is gone on the viewer's own row, and on every row when type
                // is 1, so none of those members can be removed from here.
                baseViewHolder.setGone(R.id.ll_right, tUser.getUserId() == selfId || type == 1);
            }
        }).setNewInstance(tUserList);
        // Both views must be registered as child click ids before the child click listener
        // receives their taps.
        mFamilyAdapter.addChildClickViewIds(R.id.ll_right);
        mFamilyAdapter.addChildClickViewIds(R.id.iv_notice);
        mFamilyAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            int id = view.getId();
            if (id == R.id.ll_right) {
                deleteMember(position);
            } else if (id == R.id.iv_notice) {
                // Opens the clicked member's home page by userId.
                RouterImpl.getInstance().toUserHomeActivity(FamilyMembersActivity.this, mFamilyAdapter.getItem(position).getUserId());
            }
        });
        mRvFamilyMembers.setAdapter(mFamilyAdapter);
    }

    private void deleteMember(int position) {
        // The member is captured at click time and located again after the request finishes, so a
        // shift of the list in between does not remove the wrong row.
        TUser member = mFamilyAdapter.getData().get(position);
        // The removal is requested for guildId and the member's userId. An error is shown as a
        // toast and leaves the list as it was.
        VoiceRepository.getInstance()
                .deleteGuildMember(guildId, member.getUserId())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(optional -> {
                    //删除列表数据
                    int index = mFamilyAdapter.getData().indexOf(member);
                    if (index < 0) {
                        return;
                    }
                    mFamilyAdapter.getData().remove(index);
                    mFamilyAdapter.notifyItemRemoved(index);
                    //通知首项刷新，携带当前成员数量
                    mFamilyAdapter.notifyItemChanged(0, mFamilyAdapter.getData().size());
                    // Once the last member is removed, the empty view is installed, unless one
                    // with children is already present.
                    if (mFamilyAdapter.getData().isEmpty()) {
                        if(mFamilyAdapter.getEmptyLayout()==null || mFamilyAdapter.getEmptyLayout().getChildCount() == 0){
                            mFamilyAdapter.setEmptyView(R.layout.app_recyclerview_empty);
                        }
                    }

                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}
