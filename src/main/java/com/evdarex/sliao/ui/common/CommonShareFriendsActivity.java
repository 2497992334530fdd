/*
 * Lets the user tick users from a paged list and pass their ids, with a party or room handed in by
 * the caller, to the share methods. createBundle packs a type flag and a parcelable bean, and
 * initBeforeView reads them back from saved state or the launch extras; for a party it also
 * fetches the owner's user record into Initiator. Pages from getFocusesList for the current user
 * fill a BaseQuickAdapter, with lastId as the cursor shared by initData and setData. selectApply
 * keeps the ticked ids across row rebinds, and the send button checks it and then dispatches by
 * type.
 */
package com.evdarex.sliao.ui.common;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.common.model.SharePartyBean;
import com.evdarex.sliao.ui.common.model.ShareRoomBean;
import com.evdarex.sliao.util.NumToNumImageUtile;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.blankj.utilcode.util.SizeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class CommonShareFriendsActivity extends BaseActivity {
    private static final String NAME = CommonShareFriendsActivity.class.getName();
    private static final String TYPE = NAME + ".type";
    private static final String CONTENT = NAME + ".content";
    /**
     * Number of users asked for per request; setData treats a page with fewer than 20 entries as
     * the last one.
     */
    private final int pageSize = 20;

    private ImageView returnIV;
    private RecyclerView peopleRV;
    private TextView myPartyTV;
    private BaseQuickAdapter<TUser, BaseViewHolder> applyAdapter;
    private SmartRefreshLayout refreshSRL;
    /**
     * Ids of ticked users; convert reads it so a tick survives row recycling, and the send button
     * passes it on.
     */
    private final List<Long> selectApply = new ArrayList<>();
    private SharePartyBean sharePartyBean;
    private ShareRoomBean shareRoomBean;
    /**
     * 0 means a party share backed by sharePartyBean; any other value means a room share backed by
     * shareRoomBean.
     */
    private int type;
    /**
     * Paging cursor: null makes the next result replace the list, otherwise it holds the user id
     * of the last item of the previous full page and results are appended.
     */
    private Long lastId;
    /**
     * Set asynchronously by getPartyUser; it stays null until that lookup returns and is never set
     * for room shares.
     */
    private TUser Initiator;
    /**
     * Current user's id from the locally cached self info; it stays null when nothing is cached
     * and is passed as-is to the list request.
     */
    private Long userId;

    /**
     * type 0 needs a SharePartyBean as content and any other type a ShareRoomBean; a mismatch such
     * as createBundle(1, partyBean) throws ClassCastException at the cast.
     */
    public static Bundle createBundle(int type, Object content) {
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        if (type == 0) {
            bundle.putParcelable(CONTENT, (SharePartyBean) content);
        } else {
            bundle.putParcelable(CONTENT, (ShareRoomBean) content);
        }
        return bundle;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // A recreated activity reads what onSaveInstanceState wrote; a fresh start reads the
        // launch extras, which use the same keys as createBundle.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        type = savedInstanceState.getInt(TYPE);
        if (type == 0) {
            sharePartyBean = savedInstanceState.getParcelable(CONTENT);
            if (sharePartyBean != null) {
                // The owner lookup starts before the views exist because its result is only stored
                // in a field, not shown.
                getPartyUser(sharePartyBean.getUserId());
            }
        } else {
            shareRoomBean = savedInstanceState.getParcelable(CONTENT);
        }

        SelfInfo.Info info = SelfRepository.getInstance().getSelfInfoFromLocal();
        if (info != null) {
            userId = info.getUserId();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same keys and type rule as createBundle, so initBeforeView reads both sources alike.
        outState.putInt(TYPE, type);
        if (type == 0) {
            outState.putParcelable(CONTENT, sharePartyBean);
        } else {
            outState.putParcelable(CONTENT, shareRoomBean);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_common_share_friends;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        returnIV = findViewById(R.id.iv_return);
        myPartyTV = findViewById(R.id.tv_my_party);
        peopleRV = findViewById(R.id.rv_people);
        refreshSRL = findViewById(R.id.srl_refresh);

        returnIV.setOnClickListener(v -> finish());
        myPartyTV.setOnClickListener(v -> {
            // With nothing ticked a toast is shown and nothing is sent.
            if (selectApply.size() == 0) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_common_share_people);
                return;
            }
            if (type == 0) {
                shareParty(selectApply, Initiator, sharePartyBean.getPartyId(), sharePartyBean.getPartyName(), sharePartyBean.getPartyCover());
            } else {
                shareRoom(selectApply, shareRoomBean.getRoomId(), shareRoomBean.getRoomName(), shareRoomBean.getCover());
            }
        });

        refreshSRL.setRefreshHeader(new ClassicsHeader(this));
        refreshSRL.setRefreshFooter(new ClassicsFooter(this));

        refreshSRL.setOnRefreshListener(refreshLayout -> {
            initData(null);
            // The request above has already captured null as its argument; clearing the field
            // before its result reaches setData on the main thread makes setData replace the list
            // instead of appending.
            lastId = null;
        });
        // Load-more passes the cursor stored from the last full page.
        refreshSRL.setOnLoadMoreListener(refreshLayout -> initData(lastId));

        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        peopleRV.setLayoutManager(manager);
        applyAdapter = new BaseQuickAdapter<TUser, BaseViewHolder>(R.layout.app_item_find_share_friends) {
            @Override
            protected void convert(BaseViewHolder helper, TUser item) {
                ImageUtil.getInstance().loadImage(CommonShareFriendsActivity.this, item.getPortrait(), helper.getView(R.id.iv_user_header), R.mipmap.app_tx_moren, SizeUtils.dp2px(52), SizeUtils.dp2px(52), null);
                helper.setText(R.id.tv_user_name, item.getNickName());
                // The tick comes from selectApply rather than the view, so a recycled row does not
                // keep another user's state.
                helper.getView(R.id.iv_select).setSelected(selectApply.contains(item.getUserId()));
                ImageUtil.getInstance().loadImageLocal(getContext(), NumToNumImageUtile.getInstance().getCharmLevelIcon(item.getCharmLvl()), helper.getView(R.id.iv_charmc_level), null);
                ImageUtil.getInstance().loadImageLocal(getContext(), NumToNumImageUtile.getInstance().getWealthLevelIcon(item.getLevel()), helper.getView(R.id.iv_wealth_level), null);
            }
        };
        // Only the select area and the avatar report child clicks to the listener below.
        applyAdapter.addChildClickViewIds(R.id.ll_select, R.id.iv_user_header);
        applyAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            TUser d = (TUser) adapter.getItem(position);
            switch (view.getId()) {
                case R.id.ll_select:
                    View checkbox = view.findViewById(R.id.iv_select);
                    // Toggles the tick and keeps selectApply in step: untick removes the first
                    // matching entry, tick appends the id.
                    if (checkbox.isSelected()) {
                        checkbox.setSelected(false);
                        for (int i = 0; i < selectApply.size(); i++) {
                            if (selectApply.get(i) == d.getUserId()) {
                                selectApply.remove(i);
                                break;
                            }
                        }
                    } else {
                        checkbox.setSelected(true);
                        selectApply.add(d.getUserId());
                    }
                    break;
                case R.id.iv_user_header:
                    // Tapping the avatar opens that user's home page.
                    RouterImpl.getInstance().toUserHomeActivity(this, d.getUserId());
                    break;
            }
        });
        peopleRV.setAdapter(applyAdapter);
        // The first load starts from the first page, so setData replaces the empty list.
        lastId = null;
        initData(null);
    }

    private void initData(Long lastId) {
        // Uses the argument, not the field: null asks for the first page, a value asks for the
        // page after that user id.
        UserRepository.getInstance().getFocusesList(userId, lastId, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // Reads the parameter, not the field, which setData may already have advanced.
                    // A refresh passes a null lastId and a load-more a non-null lastId, so the
                    // matching indicator is stopped.
                    if (lastId == null) {
                        refreshSRL.finishRefresh();
                    } else {
                        refreshSRL.finishLoadMore();
                    }
                    if (applyAdapter.getEmptyLayout() == null || applyAdapter.getEmptyLayout().getChildCount() == 0) {
                        applyAdapter.setEmptyView(R.layout.app_recyclerview_empty);
                    }
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::setData, CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void setData(List<TUser> d) {
        // Replace or append is chosen by the field, which a refresh clears and a full page
        // advances.
        if (lastId == null) {
            applyAdapter.setList(d);
        } else {
            applyAdapter.addData(d);
        }

        // A short page turns load-more off; a full page stores its twentieth user id (index 19) as
        // the cursor, e.g. ids 101 to 120 leave lastId at 120.
        if (d.size() < 20) {
            refreshSRL.setNoMoreData(true);
        } else {
            lastId = d.get(19).getUserId();
        }
    }

    /**
     * Prefers a locally stored user record; the result is only kept in Initiator for the party
     * share call.
     */
    private void getPartyUser(Long userId) {
        UserRepository.getInstance().getUserInfoPreferLocal(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(res -> {
                    Initiator = res;
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    // Sharing a party is not implemented yet.
    private void shareParty(List<Long> friends, TUser user, long partyId, String partyName, String partyUri) {
    }

    // Sharing a room is not implemented yet.
    private void shareRoom(List<Long> friends, long roomId, String roomName, String roomCover) {
    }
}
