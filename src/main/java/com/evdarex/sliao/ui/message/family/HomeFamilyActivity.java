/*
 * Shows a paged list of families with pull-to-refresh and load-more and, when the user belongs to
 * a family, a header card for that family above the list. Pages of 20 come from the repository,
 * the user's own family is dropped from each page, and page 1 replaces the adapter's rows while
 * later pages are appended. The user's family id decides whether the header or the create-family
 * entry is shown: the cached id is applied on every start, a server refresh is requested, and
 * change events arrive on the self repository's event bus while the activity is started. Creating
 * a family is refused with a dialog when both of the user's levels are below 5.
 */
package com.evdarex.sliao.ui.message.family;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.SelfFamilyIdChangedEvent;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyDetailBean;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyListBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.util.NumToNumImageUtile;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFamilyActivity extends BaseActivity {

    private ImageView backHeader;
    private TextView createFamilyTV;
    private ImageView familySearchIV;
    private View topBannerVW;
    private RecyclerView familyRV;
    private SmartRefreshLayout refreshSRL;
    /**
     * Inflated once and reused; it is attached to or removed from the adapter as the user's family
     * id changes, and initHeader refills it in place.
     */
    private View header;
    private Button createFamilyBTN;

    /**
     * Inflated once and given to the adapter as its empty view; it also holds the create-family
     * button.
     */
    private View empty;
    private BaseQuickAdapter<MoLiaoFamilyListBean.FamilyBean, BaseViewHolder> mAdapter;
    /**
     * Built on the first call to showLevelDialog and reused after that.
     */
    private CommonWhiteDialog levelDialog;
    /**
     * Last page loaded successfully, starting at 1; only the success handler in getHomeInfo writes
     * it.
     */
    private int pageNo = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_home_famify;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        backHeader = findViewById(R.id.header_back);
        createFamilyTV = findViewById(R.id.tv_create_family);
        familySearchIV = findViewById(R.id.iv_family_search);
        topBannerVW = findViewById(R.id.vw_top_banner);
        familyRV = findViewById(R.id.rv_family);
        refreshSRL = findViewById(R.id.srl_refresh);
        // Both views are inflated with no parent, so they get explicit layout params below: the
        // header fills the width and wraps its height, and the empty view fills both directions.
        header = View.inflate(this, R.layout.app_item_home_famify_header, null);
        empty = View.inflate(this, R.layout.app_item_home_famify_empty, null);
        header.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        empty.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        createFamilyBTN = empty.findViewById(R.id.btn_create_family);

        backHeader.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                finish();
            }
        });

        ClassicsHeader classicsHeader = new ClassicsHeader(this);
        // Hides the last-update time in the pull-down header.
        classicsHeader.setEnableLastTime(false);

        ClassicsFooter classicsFooter = new ClassicsFooter(this);
        refreshSRL.setRefreshHeader(classicsHeader);
        refreshSRL.setRefreshFooter(classicsFooter);
        refreshSRL.setOnRefreshListener(refreshLayout -> {
            // Resetting the field here means that if the refresh fails, a following load-more
            // still asks for page 2.
            pageNo = 1;
            getHomeInfo(1);
        });
        refreshSRL.setOnLoadMoreListener(refreshLayout -> {
            // The field holds the last page loaded. It only moves forward once the next page
            // arrives, so a failed request is asked for again.
            getHomeInfo(pageNo + 1);
        });

        familySearchIV.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                RouterImpl.getInstance().toFamilySearchActivity(HomeFamilyActivity.this);
            }
        });
        createFamilyTV.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                onCreateFamily();
            }
        });

        createFamilyBTN.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                onCreateFamily();
            }
        });
        topBannerVW.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // The intro URL is read from the locally cached server config and opened in a web
                // page titled with the family home string.
                String familyIntroUrl = CommonRepository.getInstance().getServerConfigFromLocal().getData().getFamilyIntroUrl();
                RouterImpl.getInstance().toWeb(HomeFamilyActivity.this, familyIntroUrl, getString(R.string.app_activity_family_home));
            }
        });
        // Binds one family to a row; each branch below sets every property it touches, so a
        // recycled row keeps nothing from its previous item.
        mAdapter = new BaseQuickAdapter<MoLiaoFamilyListBean.FamilyBean, BaseViewHolder>(R.layout.app_item_home_famify) {
            @Override
            protected void convert(BaseViewHolder holder, MoLiaoFamilyListBean.FamilyBean item) {
                ImageUtil.getInstance().loadAvatar(HomeFamilyActivity.this, item.getPortrait(), (ImageView) holder.getView(R.id.iv_family_cover), null);
                holder.setText(R.id.tv_family_name, item.getName());
                holder.setText(R.id.tv_prestige_num, I18nUtil.formatString(getString(R.string.app_activity_family_home_item_exp_num), item.getExp()));
                holder.setText(R.id.tv_family_member_num, I18nUtil.formatString(getString(R.string.app_room_game_sing_online_number), item.getMemberNum()));
                holder.setText(R.id.tv_family_desc, item.getDesc());
                ImageView ivLevel = holder.getView(R.id.iv_family_level);
                // Level icons are indexed from zero, so level 1 uses icon 0 and level 3 uses icon
                // 2; a level of 0 or less clears the image.
                if (item.getLevel() > 0) {
                    ImageUtil.getInstance().loadImageLocal(HomeFamilyActivity.this, NumToNumImageUtile.getInstance().getFamilyNumIcon(item.getLevel() - 1), ivLevel, null);
                } else {
                    ivLevel.setImageDrawable(null);
                }
                TextView tv = holder.getView(R.id.tv_join_family);
                // A family with room shows the join style, for example 19 of 20 members; at 20 of
                // 20 the row shows the second text in grey with the second background.
                if (item.getMaxMemberNum() > item.getMemberNum()) {
                    tv.setText(R.string.app_activity_family_home_item_state_btn);
                    tv.setTextColor(Color.parseColor("#ff7d6ef3"));
                    tv.setBackgroundResource(R.drawable.app_home_family_item_join_btn_bg);
                } else {
                    tv.setText(R.string.app_activity_family_home_item_state_btn2);
                    tv.setTextColor(Color.parseColor("#B1B7C8"));
                    tv.setBackgroundResource(R.drawable.app_home_family_item_join_btn_bg2);
                }
            }
        };
        // A tap opens the detail screen for the tapped family's id.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            MoLiaoFamilyListBean.FamilyBean item = mAdapter.getItem(position);
            RouterImpl.getInstance().toFamilyDetailActivity(HomeFamilyActivity.this, item.getId());
        });
        familyRV.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        familyRV.setAdapter(mAdapter);
        getHomeInfo(pageNo);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The cached id is applied at once, so the header appears without waiting for the network;
        // the server call's value is ignored here and only its errors are toasted.
        updateFamilyDetail(SelfRepository.getInstance().getSelfFamilyIdFromLocal());
        SelfRepository.getInstance().getSelfFamilyIdFromServer()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
        // Registered in onStart and unregistered in onStop, so events sent while stopped are
        // missed, but the next start reads the cached id again.
        SelfRepository.getInstance().getEventBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SelfRepository.getInstance().getEventBus().unregister(this);
    }

    /**
     * The parameter shadows the field of the same name; the field takes the parameter's value only
     * after a page arrives.
     */
    private void getHomeInfo(int pageNo) {
        MoLiaoRepository.getInstance().getFamilyList(pageNo, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshSRL.finishRefresh();
                    refreshSRL.finishLoadMore();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(familyBeanMoLiaoFamilyBeanPageBean -> {
                    // The user's own family already sits in the header, so it is filtered out of
                    // each page; with no family id the page is used as it is.
                    Long selfFamilyIdFromLocal = SelfRepository.getInstance().getSelfFamilyIdFromLocal();
                    List<MoLiaoFamilyListBean.FamilyBean> families;
                    if (selfFamilyIdFromLocal == null) {
                        families = familyBeanMoLiaoFamilyBeanPageBean.getFamilies();
                    } else {
                        families = new ArrayList<>();
                        for (MoLiaoFamilyListBean.FamilyBean item : familyBeanMoLiaoFamilyBeanPageBean.getFamilies()) {
                            if (item.getId() != selfFamilyIdFromLocal) {
                                families.add(item);
                            }
                        }
                    }
                    this.pageNo = pageNo;
                    // Page 1 replaces the list, which covers both the first load and
                    // pull-to-refresh; any later page is appended.
                    if (pageNo == 1) {
                        mAdapter.setList(families);
                    } else {
                        mAdapter.addData(families);
                    }
                    // Decided on the unfiltered page size: a full page of 20 still allows
                    // load-more even when the own family was removed and 19 rows were shown, while
                    // a page of 7 turns it off.
                    refreshSRL.setNoMoreData(familyBeanMoLiaoFamilyBeanPageBean.getFamilies().size() < 20);
                    // The empty view is set only when the server page is empty and the adapter has
                    // no empty content yet, so the same view is not added a second time.
                    if (familyBeanMoLiaoFamilyBeanPageBean.getFamilies().isEmpty()
                            && (mAdapter.getEmptyLayout() == null
                            || mAdapter.getEmptyLayout().getChildCount() == 0)
                    ) {
                        mAdapter.setEmptyView(empty);
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * With no family the header is removed and the create entry is shown; with a family the detail
     * is fetched for the header and the create entry is hidden.
     */
    private void updateFamilyDetail(Long selfFamilyId) {
        if (selfFamilyId == null) {
            mAdapter.removeHeaderView(header);
            createFamilyTV.setVisibility(View.VISIBLE);
        } else {
            getFamilyDetail(selfFamilyId);
            createFamilyTV.setVisibility(View.GONE);
        }
    }

    private void getFamilyDetail(long selfFamilyId) {
        // The header is put at position 0 before the request, so until initHeader runs it shows
        // whatever it last held.
        mAdapter.setHeaderView(header, 0);
        MoLiaoRepository.getInstance().getFamilyDetail(selfFamilyId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::initHeader, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Fills the header card from the family detail; it runs again on each detail load, so every
     * view is reset here.
     */
    private void initHeader(MoLiaoFamilyDetailBean moLiaoFamilyDetailBean) {
        ImageView ivAvatar = header.findViewById(R.id.iv_family_avatar);
        TextView tvNameNum = header.findViewById(R.id.tv_family_name_num);
        ImageView ivLevel = header.findViewById(R.id.iv_family_level);
        TextView tvPatriarch = header.findViewById(R.id.tv_patriarch);
        TextView tvFamilyDesc = header.findViewById(R.id.tv_family_desc);
        LinearLayout llFamilyMember = header.findViewById(R.id.ll_family_member);
        TextView tvPrestigeNum = header.findViewById(R.id.tv_prestige_num);
        View vwToDetail = header.findViewById(R.id.vw_to_detail);

        ImageUtil.getInstance().loadAvatar(HomeFamilyActivity.this, moLiaoFamilyDetailBean.getPortrait(), ivAvatar, null);
        vwToDetail.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                RouterImpl.getInstance().toFamilyDetailActivity(HomeFamilyActivity.this, moLiaoFamilyDetailBean.getId());
            }
        });
        if (moLiaoFamilyDetailBean.getLevel().getLevel() > 0) {
            ImageUtil.getInstance().loadImageLocal(HomeFamilyActivity.this, NumToNumImageUtile.getInstance().getFamilyNumIcon(moLiaoFamilyDetailBean.getLevel().getLevel() - 1), ivLevel, null);
        } else {
            ivLevel.setImageDrawable(null);
        }
        // Name followed by the member count in brackets, for example "Stars(12)".
        tvNameNum.setText(I18nUtil.formatString("%s(%d)", moLiaoFamilyDetailBean.getName(), moLiaoFamilyDetailBean.getMemberNum()));
        // The label is appended in the default colour and only the owner's nickname gets the gold
        // colour, because SpanUtils styles the most recently appended part.
        SpanUtils.with(tvPatriarch)
                .append(getString(R.string.app_activity_family_home_owner))
                .append(moLiaoFamilyDetailBean.getOwner().getNickName())
                .setForegroundColor(Color.parseColor("#F3BF75"))
                .create();
        tvPrestigeNum.setText(I18nUtil.formatString(getString(R.string.app_activity_family_home_item_exp_num), moLiaoFamilyDetailBean.getLevel().getExp()));
        tvFamilyDesc.setText(moLiaoFamilyDetailBean.getDesc());
        List<MoLiaoFamilyDetailBean.MemberBean> items = moLiaoFamilyDetailBean.getMembers();
        // At most five members are shown; a list of 8 keeps the first 5.
        List<MoLiaoFamilyDetailBean.MemberBean> datas = items.subList(0, Math.min(5, items.size()));
        // Clears the slots from the previous load; without this, each detail refresh would add
        // five more.
        llFamilyMember.removeAllViews();
        for (MoLiaoFamilyDetailBean.MemberBean item : datas) {
            llFamilyMember.addView(createMember(item));
        }
        // Pads with placeholder slots so the row always has five, for example 3 members plus 2
        // empty slots.
        int diff = 5 - datas.size();
        if (diff > 0) {
            for (int index = 0; index < diff; index++) {
                llFamilyMember.addView(createMember(null));
            }
        }
    }

    private void onCreateFamily() {
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // With no cached user, the tap does nothing.
        if (user == null) {
            return;
        }
        // Blocked only when both levels are below 5; reaching 5 in either one is enough, so level
        // 3 with charm level 6 may create.
        if (user.getLevel() < 5 && user.getCharmLvl() < 5) {
            showLevelDialog();
        }else{
            RouterImpl.getInstance().toCreateFamilyActivity(HomeFamilyActivity.this);
        }
    }

    /**
     * Builds one member slot; a null item gives an empty placeholder that has no click handler.
     */
    private View createMember(MoLiaoFamilyDetailBean.MemberBean item) {
        View view = View.inflate(this, R.layout.app_item_home_famify_user_member, null);
        // Wraps its content, is centred, and has a 6dp end margin between slots.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.setMarginEnd(SizeUtils.dp2px(6));
        view.setLayoutParams(layoutParams);
        ImageView useAvatar = view.findViewById(R.id.iv_user_avatar);
        ImageView imgRole = view.findViewById(R.id.iv_role);
        TextView tvUserName = view.findViewById(R.id.tv_user_name);
        if (item != null) {
            ImageUtil.getInstance().loadAvatar(HomeFamilyActivity.this, item.getUser().getPortrait(), useAvatar, null);
            useAvatar.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onThrottleClick(View v) {
                    RouterImpl.getInstance().toUserHomeActivity(HomeFamilyActivity.this, item.getUser().getUserId());
                }
            });
            // role: 0 owner, 1 vice owner, 2 member
            switch (item.getRole()) {
                case 0:
                    imgRole.setImageResource(R.mipmap.app_family_info_member_owner_icon);
                    break;
                case 1:
                    imgRole.setImageResource(R.mipmap.app_family_info_member_fu_icon);
                    break;
                case 2:
                    // Resource id 0 clears the badge for ordinary members; any role value outside
                    // 0 to 2 keeps the layout's default image.
                    imgRole.setImageResource(0);
                    break;
            }
            tvUserName.setText(item.getUser().getNickName());
        } else {
            useAvatar.setImageResource(R.mipmap.app_family_info_member_empty_icon);
            tvUserName.setText(R.string.app_activity_family_home_member_empty);
            // Placeholder names are greyed so they stand apart from real nicknames.
            tvUserName.setTextColor(Color.parseColor("#B4BACA"));
        }
        return view;
    }

    private void showLevelDialog() {
        if (levelDialog == null) {
            levelDialog = new CommonWhiteDialog(this);
            levelDialog.setContent(getString(R.string.app_activity_family_create_limit));
            levelDialog.disableCancel();
            levelDialog.setConfirm(getString(R.string.app_common_ok));
            // Both callbacks only dismiss the dialog, so the dialog is informational and leads
            // nowhere.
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
        levelDialog.show();
    }

    /**
     * Delivered on the main thread, since the handler changes the adapter's header and view
     * visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfFamilyIdChanged(SelfFamilyIdChangedEvent ev) {
        updateFamilyDetail(ev.getId());
    }
}
