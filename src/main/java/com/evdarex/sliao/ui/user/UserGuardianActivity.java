/*
 * Lists the users who guard a given user, with the top guard shown in a header card and the rest
 * in a paged, pull-to-refresh list. The user id comes from the saved state or from intent extras
 * built by createBundle. Guard pages of 20 are loaded; on page 1 the first entry goes to
 * initHeader and the others fill the list, and later pages are appended. A separate request loads
 * the viewed user into tUser, which the header's guard button and the guard dialog depend on.
 * pageNo is shared by the refresh and load-more listeners and by the error handler.
 */
package com.evdarex.sliao.ui.user;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ResourceUtils;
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
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoGuardListBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.mine.widget.MyVipPrivilegeDescPopupWindow;
import com.evdarex.sliao.ui.user.widget.UserGuardDialog;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class UserGuardianActivity extends BaseActivity {

    private final static String NAME = UserGuardianActivity.class.getName();

    /**
     * Prefixed with the class name so the extra cannot clash with other keys in the same intent.
     */
    private final static String EXT_USER_ID = NAME + ".userId";

    private ImageView backHeader;
    private ImageView userAvatarIV;
    private ImageView guardAvatarIV;
    private ImageView guardFrameIV;
    private TextView guardLevelTV;
    private TextView guardNameTV;
    private TextView ageTV;
    private TextView guardInfoTV;
    private Button guardTaBTN;
    private SmartRefreshLayout mSrlRefresh;
    private BaseQuickAdapter<MoLiaoGuardListBean.ItemBean, BaseViewHolder> mGuardAdapter;
    private RecyclerView guardRV;
    private ImageView explainIV;

    /**
     * Stays null until getUserInfo succeeds; initHeader and the guard button check for this.
     */
    private TUser tUser;

    private long userId;
    /**
     * Set once in onViewCreated by comparing the viewed id with the locally stored self user;
     * false when no self user is stored.
     */
    private boolean isSelf = false;
    private int pageNo = 1;   //页数

    public static Bundle createBundle(long userId){
        Bundle bundle = new Bundle();
        bundle.putLong(EXT_USER_ID, userId);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_user_guard;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state wins over the intent so a recreated activity keeps its user;
        // onSaveInstanceState writes the same key back.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        userId = bundle.getLong(EXT_USER_ID);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(EXT_USER_ID, userId);
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        TUser mUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        isSelf = mUser != null && mUser.getUserId() == userId;
        backHeader = findViewById(R.id.header_back);
        userAvatarIV = findViewById(R.id.iv_user_avatar);
        guardAvatarIV = findViewById(R.id.iv_guard_avatar);
        guardFrameIV = findViewById(R.id.iv_guard_frame);
        guardLevelTV = findViewById(R.id.tv_guard_level);
        guardNameTV = findViewById(R.id.tv_guard_name);
        ageTV = findViewById(R.id.tv_age);
        guardInfoTV = findViewById(R.id.tv_guard_info);
        guardTaBTN = findViewById(R.id.btn_guard_ta);
        guardRV = findViewById(R.id.rv_guard);
        mSrlRefresh = findViewById(R.id.srl_refresh);
        explainIV = findViewById(R.id.iv_explain);

        // The back header closes the activity.
        backHeader.setOnClickListener((ThrottleClickListener) v -> finish());

        mSrlRefresh.setRefreshHeader(new ClassicsHeader(this));
        mSrlRefresh.setRefreshFooter(new ClassicsFooter(this));
        mSrlRefresh.setOnRefreshLoadMoreListener(
                new OnRefreshLoadMoreListener() {
                    @Override
                    public void onLoadMore(@NonNull RefreshLayout layout) {
                        // The page is bumped before the request and rolled back on failure, so a
                        // failed load asks for the same page on the next attempt.
                        pageNo++;
                        getGuardMeList(pageNo);
                    }

                    @Override
                    public void onRefresh(@NonNull RefreshLayout layout) {
                        // Going back to page 1 also rebuilds the header card and replaces the list
                        // instead of appending.
                        pageNo = 1;
                        getGuardMeList(pageNo);

                    }
                });

        mGuardAdapter = new BaseQuickAdapter<MoLiaoGuardListBean.ItemBean, BaseViewHolder>(R.layout.app_item_user_guard) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, MoLiaoGuardListBean.ItemBean item) {
                // Positions 0 and 1 get the highlighted badge; since the first entry of page 1
                // sits in the header, these are the second and third guards.
                int position = holder.getBindingAdapterPosition();
                TextView rankNum = (TextView) holder.getView(R.id.tv_rank_num);
                TextView age = (TextView) holder.getView(R.id.tv_age);
                rankNum.setText(String.valueOf(item.getRank()));
                if (position < 2){
                    rankNum.setTextColor(Color.WHITE);
                    rankNum.setBackgroundResource(R.mipmap.app_user_guard_item_rank_num);
                }else {
                    rankNum.setTextColor(Color.parseColor("#ff838a9e"));
                    rankNum.setBackground(null);
                }
                ImageUtil.getInstance().loadAvatar(UserGuardianActivity.this,item.getUser().getPortrait(),holder.getView(R.id.iv_guard_avatar), null);
                holder.setText(R.id.tv_guard_name, item.getUser().getNickName());
                age.setText(String.valueOf(item.getUser().getAge()));
                age.setVisibility(View.VISIBLE);
                // Gender 0 and 1 each get their own icon, background and text colour, and any
                // other value hides the age label; every branch resets the view, as holders are
                // recycled.
                if (item.getUser().getGender() == 0) {
                    Drawable drawableNan = ResourceUtils.getDrawable(R.mipmap.app_mine_fan_and_follow_nv);
                    // setCompoundDrawables draws nothing useful without bounds; both sides use the
                    // minimum width, so the icon is square.
                    drawableNan.setBounds(0, 0, drawableNan.getMinimumWidth(), drawableNan.getMinimumWidth());
                    age.setCompoundDrawables(drawableNan, null, null, null);
                    age.setBackgroundResource(R.drawable.app_solid_ffffe9eb_corners_25dp);
                    age.setTextColor(Color.parseColor("#FE909A"));
                } else if (item.getUser().getGender() == 1) {
                    Drawable drawableNan = ResourceUtils.getDrawable(R.mipmap.app_mine_fan_and_follow_nan);
                    drawableNan.setBounds(0, 0, drawableNan.getMinimumWidth(), drawableNan.getMinimumWidth());
                    age.setCompoundDrawables(drawableNan, null, null, null);
                    age.setBackgroundResource(R.drawable.app_solid_ffe7f2fd_corners_25dp);
                    age.setTextColor(Color.parseColor("#88BCF3"));
                } else {
                    age.setVisibility(View.GONE);
                }

                // Intimacy is shown to one decimal place, followed by the ℃ sign.
                holder.setText(R.id.tv_intimate_num, I18nUtil.formatString("%.1f℃", item.getIntimacy().getIntimacy()));

            }
        };
        // Tapping a row opens the home page of that guard, read from the adapter at the tapped
        // position.
        mGuardAdapter.setOnItemClickListener((adapter, view, position) -> RouterImpl.getInstance().toUserHomeActivity(this, mGuardAdapter.getItem(position).getUser().getUserId()));
        guardRV.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        guardRV.setAdapter(mGuardAdapter);

        // The explanation popup is placed below and toward the end of the icon, shifted 2dp left
        // and 8dp up.
        explainIV.setOnClickListener((ThrottleClickListener) v -> {
            new MyVipPrivilegeDescPopupWindow(this)
                    .setContent(getString(R.string.app_activity_guardian_explain))
                    .setPopupGravityMode(BasePopupWindow.GravityMode.ALIGN_TO_ANCHOR_SIDE, BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR)
                    .setPopupGravity(Gravity.BOTTOM | Gravity.END)
                    .setOffsetX(-SizeUtils.dp2px(this, 2))
                    .setOffsetY(-SizeUtils.dp2px(this, 8))
                    .showPopupWindow(explainIV);
        });

        // Both requests start together and may finish in either order, so initHeader has to cope
        // with tUser still being null.
        getGuardMeList(pageNo);
        getUserInfo();

    }

    /**
     * Fills the header card from the top guard; called only for page 1 responses with at least one
     * entry, so an empty page 1 leaves the header unchanged.
     */
    private void initHeader(MoLiaoGuardListBean.ItemBean item) {

        ImageUtil.getInstance().loadAvatar(this, item.getUser().getPortrait(), guardAvatarIV, null);
        // The avatar's click listener is replaced on each refresh, so it always opens the current
        // top guard.
        guardAvatarIV.setOnClickListener((ThrottleClickListener) v -> RouterImpl.getInstance().toUserHomeActivity(this, item.getUser().getUserId()));
        guardLevelTV.setText(I18nUtil.formatString("LV%d %s", item.getIntimacy().getLevel().getLevel(), item.getIntimacy().getLevel().getTitle()));
        guardNameTV.setText(item.getUser().getNickName());
        ageTV.setVisibility(View.VISIBLE);
        if (item.getUser().getGender() == 0) {
            Drawable drawableNan = ResourceUtils.getDrawable(R.mipmap.app_mine_fan_and_follow_nv);
            drawableNan.setBounds(0, 0, drawableNan.getMinimumWidth(), drawableNan.getMinimumWidth());
            ageTV.setCompoundDrawables(drawableNan, null, null, null);
            ageTV.setBackgroundResource(R.drawable.app_solid_ffffe9eb_corners_25dp);
            ageTV.setTextColor(Color.parseColor("#FE909A"));
        } else if (item.getUser().getGender() == 1) {
            Drawable drawableNan = ResourceUtils.getDrawable(R.mipmap.app_mine_fan_and_follow_nan);
            drawableNan.setBounds(0, 0, drawableNan.getMinimumWidth(), drawableNan.getMinimumWidth());
            ageTV.setCompoundDrawables(drawableNan, null, null, null);
            ageTV.setBackgroundResource(R.drawable.app_solid_ffe7f2fd_corners_25dp);
            ageTV.setTextColor(Color.parseColor("#88BCF3"));
        } else {
            ageTV.setVisibility(View.GONE);
        }
        // Joins the guard days and the formatted intimacy into one line, with four spaces between
        // them.
        guardInfoTV.setText(I18nUtil.formatString(getString(R.string.app_activity_guardian_day), item.getIntimacy().getDays()) + "    " + I18nUtil.formatString(getString(R.string.app_home_rank_header_intimacy_value), I18nUtil.formatIntimacy(item.getIntimacy().getIntimacy())));

        TUser mUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // The button hides when viewing one's own page, when the top guard is the viewer, or when
        // the viewed user has the viewer's gender. The gender test is skipped until getUserInfo
        // has set tUser.
        if (isSelf|| (mUser!=null && (item.getUser().getUserId() == mUser.getUserId() || (tUser != null && tUser.getGender() == SelfRepository.getInstance().getSelfUserInfoFromLocal().getGender())))) {
            guardTaBTN.setVisibility(View.GONE);
        } else {
            guardTaBTN.setVisibility(View.VISIBLE);
        }

        // Taps do nothing until the viewed user has loaded, because the dialog needs tUser.
        guardTaBTN.setOnClickListener((ThrottleClickListener) v -> {
            if (tUser==null){
                return;
            }
            showUserGuardDialog(item);
        });
    }

    /**
     * Prefers locally stored user data, stores the result in tUser and shows the portrait blurred
     * behind the header.
     */
    private void getUserInfo() {
        UserRepository.getInstance()
                .getUserInfoPreferLocal(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(user -> {
                    tUser = user;
                    ImageUtil.getInstance().loadImageBlur(this, user.getPortrait(), userAvatarIV, 4, 8, null);

                }, CentralHub.getService(IToast.class)::toastThrowable);
    }


    /**
     * Requests pages of 20; the same size is used below to tell whether more pages exist.
     */
    private void getGuardMeList(int page) {

        MoLiaoRepository.getInstance()
                .getGuardUsers(userId, page, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {

                    mSrlRefresh.finishLoadMore();
                    mSrlRefresh.finishRefresh();
                    // The empty view is inflated only when the adapter has none with children yet,
                    // so repeated loads do not build it again.
                    if (mGuardAdapter.getEmptyLayout() == null || mGuardAdapter.getEmptyLayout().getChildCount() == 0) {
                        View emptyView = View.inflate(this, R.layout.app_item_user_guard_empty, null);
                        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        mGuardAdapter.setEmptyView(emptyView);
                    }

                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(response -> {
                    List<MoLiaoGuardListBean.ItemBean> data = response.getItems();
                    int count = data.size();
                    // For example, five entries on page 1 put entry 0 in the header and entries 1
                    // to 4 in the list; one entry leaves the list empty; zero entries clear the
                    // list.
                    if (page == 1){
                        if (count > 0) {
                            initHeader(data.get(0));
                        }
                        if (count > 1){
                            mGuardAdapter.setList(data.subList(1, count));
                        }else {
                            mGuardAdapter.setList(new ArrayList<>(0));
                        }
                    }else {
                        // Later pages are appended after the rows already shown.
                        mGuardAdapter.addData(data);
                    }

                    // A full page of 20 keeps load-more enabled; 13 entries mark the end of the
                    // list.
                    mSrlRefresh.setNoMoreData(count < 20);

                }, throwable -> {
                    // The rollback applies only if pageNo still equals the failed page, so a
                    // refresh that has reset pageNo to 1 in the meantime is kept; a failed page 3
                    // sets pageNo back to 2.
                    if (page > 1 && pageNo == page) {
                        pageNo = page - 1;
                    }
                    CentralHub.getService(IToast.class).toastThrowable(throwable);
                });

    }

    /**
     * The dialog gets the viewed user together with the top guard's entry.
     */
    private void showUserGuardDialog(MoLiaoGuardListBean.ItemBean item){
        new UserGuardDialog(this,tUser, item).show();
    }
}
