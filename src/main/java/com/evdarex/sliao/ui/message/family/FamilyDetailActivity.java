/*
 * Shows one family's profile screen for the id passed in through createBundle, and lets the viewer
 * act on it depending on whether they belong to it. The id is read in initBeforeView and saved in
 * onSaveInstanceState, so it survives recreation. Every onStart calls getFamilyDetail, which
 * fetches the detail bean and hands it to initUI on the main thread. initUI fills all views from
 * that bean, picks the member or visitor layout, rebuilds the five member cells through
 * createMember, and rebinds every click listener so each one captures the newest bean. Network
 * actions and the two dialogs are started from those listeners, and each subscription ends when
 * the activity is destroyed.
 */
package com.evdarex.sliao.ui.message.family;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyDetailBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.message.family.widget.ApplyJoinFamilyDialog;
import com.evdarex.sliao.ui.mine.widget.UserShareDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.NumToNumImageUtile;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.blankj.utilcode.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class FamilyDetailActivity extends BaseActivity {
    private static final String NAME = "com.evdarex.sliao.ui.message.family.FamilyDetailActivity";
    /**
     * The extra key is prefixed with the class name so it cannot clash with other extras in the
     * same intent or saved-state bundle. createBundle, initBeforeView and onSaveInstanceState must
     * all use this same key.
     */
    private static final String EXT_FAMILY_ID = FamilyDetailActivity.class.getName() + ".family_id";
    /**
     * Shared prefix for the dialog fragment tags below. The show methods look fragments up by
     * these exact tags, so each dialog needs its own suffix.
     */
    private static final String FRAGMENT_TAG_PREFIX = FamilyDetailActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_INVITATION_SHARE = FRAGMENT_TAG_PREFIX + "invitation_share";
    private static final String FRAGMENT_TAG_APPLY_JOIN_FAMILY = FRAGMENT_TAG_PREFIX + "apply_join_family";
    private CustomActionBar actionbar;
    private ConstraintLayout contentCL;
    private ImageView familyAvatarIV;
    private ImageView bgFamilyAvatarIV;
    private TextView familyNameTV;
    private ImageView familyLevelIV;
    private TextView familyIdTV;
    private TextView familyDescTV;
    private TextView expTV;
    private TextView nextExpTV;
    private TextView levelNumTV;
    private ProgressBar familyPB;
    private TextView familyLvLowTV;
    private TextView prestigeTV;
    private View ownerVW;
    private ImageView patriarchAvatarIV;
    private TextView patriarchNameTV;
    private ImageView userLevelIV;
    private TextView ageTV;
    private ImageView isVipIV;
    private TextView familyNumTitleTV;
    private LinearLayout familyMemberLL;
    private TextView visitorTV;
    private Button applyJoinBTN;
    private TextView familyShareTV;
    private TextView familySignTV;
    private Button joinChatBTN;

    /**
     * Id of the family shown, used by every repository call and route on this screen. It is zero
     * if the bundle lacked the key, because Bundle.getLong defaults to 0.
     */
    private long familyId;

    /**
     * Builds the extras the caller must put on the launching intent. Without them getExtras()
     * returns null and the read in initBeforeView fails.
     */
    public static Bundle createBundle(long familyId) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXT_FAMILY_ID, familyId);
        return bundle;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // A fresh launch reads the launch extras. After recreation, the saved state carries the id
        // written by onSaveInstanceState, and the intent is not consulted.
        Bundle bundle = (savedInstanceState == null) ? getIntent().getExtras() : savedInstanceState;
        familyId = bundle.getLong(EXT_FAMILY_ID);
        setStatusBarDark(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps familyId across configuration change or process death; initBeforeView prefers this
        // bundle whenever it is non-null.
        outState.putLong(EXT_FAMILY_ID, familyId);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        contentCL = findViewById(R.id.cl_content);
        actionbar = findViewById(R.id.actionbar);
        familyAvatarIV = findViewById(R.id.iv_family_avatar);
        bgFamilyAvatarIV = findViewById(R.id.iv_bg_family_avatar);
        familyNameTV = findViewById(R.id.tv_family_name);
        familyLevelIV = findViewById(R.id.iv_family_level);
        familyIdTV = findViewById(R.id.tv_family_id);
        familyDescTV = findViewById(R.id.tv_family_desc);
        expTV = findViewById(R.id.tv_exp);
        nextExpTV = findViewById(R.id.tv_next_exp);
        levelNumTV = findViewById(R.id.tv_level_num);
        familyPB = findViewById(R.id.pb_family);
        familyLvLowTV = findViewById(R.id.tv_family_lv_low);
        prestigeTV = findViewById(R.id.tv_prestige);
        ownerVW = findViewById(R.id.vw_owner);
        patriarchAvatarIV = findViewById(R.id.iv_patriarch_avatar);
        patriarchNameTV = findViewById(R.id.tv_patriarch_name);
        userLevelIV = findViewById(R.id.iv_user_level);
        ageTV = findViewById(R.id.tv_age);
        isVipIV = findViewById(R.id.iv_is_vip);
        familyNumTitleTV = findViewById(R.id.tv_family_num_title);
        familyMemberLL = findViewById(R.id.ll_family_member);
        visitorTV = findViewById(R.id.tv_visitor);
        applyJoinBTN = findViewById(R.id.btn_apply_join);
        familyShareTV = findViewById(R.id.tv_family_share);
        familySignTV = findViewById(R.id.tv_family_sign);
        joinChatBTN = findViewById(R.id.btn_join_chat);
        // Makes the content at least as tall as the app's screen area, so the layout fills the
        // screen even when the family data is short.
        contentCL.setMinHeight(ScreenUtils.getAppScreenHeight());
        actionbar.setBackIconResource(R.mipmap.app_icon_left_return_white);
        actionbar.getHeaderMenuText().setTextColor(Color.WHITE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fetching here rather than once means that returning from settings, chat or a dialog
        // reloads the detail and redraws the whole screen through initUI.
        getFamilyDetail();
    }

    /**
     * Runs once per successful fetch, so it can run many times in one activity life. Every view it
     * touches is set explicitly, and listeners are replaced rather than added.
     */
    private void initUI(@NonNull MoLiaoFamilyDetailBean bean) {
        // A non-null self info marks the viewer as a member: the settings menu, share, chat and
        // sign-in controls show, and the visitor and join controls hide.
        if (bean.getSelfInfo() != null) {
            actionbar.setStyle(getString(R.string.app_common_setting), v ->
                    RouterImpl.getInstance().toFamilySettingActivity(this, familyId));
            actionbar.getHeaderBack().setVisibility(View.VISIBLE);
            visitorTV.setVisibility(View.GONE);
            applyJoinBTN.setVisibility(View.GONE);
            familyShareTV.setVisibility(View.VISIBLE);
            joinChatBTN.setVisibility(View.VISIBLE);
            familySignTV.setVisibility(View.VISIBLE);
        } else {
            actionbar.setStyle(getString(R.string.app_activity_family_detail_right_btn_txt2), v ->
                    RouterImpl.getInstance().toReport(this, bean.getOwner().getUserId()));
            actionbar.getHeaderBack().setVisibility(View.VISIBLE);
            // A viewer with a family id stored locally is offered neither join path. Otherwise the
            // join button always shows, and the visitor entry shows only for public families.
            if (SelfRepository.getInstance().getSelfFamilyIdFromLocal() != null) {
                visitorTV.setVisibility(View.GONE);
                applyJoinBTN.setVisibility(View.GONE);
            } else {
                visitorTV.setVisibility(bean.isPublic() ? View.VISIBLE: View.GONE);
                applyJoinBTN.setVisibility(View.VISIBLE);
            }
            familyShareTV.setVisibility(View.GONE);
            joinChatBTN.setVisibility(View.GONE);
            familySignTV.setVisibility(View.GONE);
            // The label follows the same isFreeJoin flag that the click handler below uses to
            // choose between joining at once and opening the application dialog.
            applyJoinBTN.setText(bean.isFreeJoin()
                    ? R.string.app_activity_family_detail_join_family
                    : R.string.app_activity_family_detail_apply_family);
        }
        ImageUtil.getInstance().loadAvatar(this, bean.getPortrait(), familyAvatarIV, null);
        ImageUtil.getInstance().loadImageBlur(this, bean.getPortrait(), bgFamilyAvatarIV, 4, 8, null);
        familyNameTV.setText(bean.getName());
        familyIdTV.setText(I18nUtil.formatString(getString(R.string.app_activity_family_detail_family_id), bean.getId()));
        familyDescTV.setText(bean.getDesc());
        expTV.setText(String.valueOf(bean.getLevel().getExp()));
        // Together with expTV this reads as current over target; for example, exp 30 and next exp
        // 100 show "30" then "/100".
        nextExpTV.setText("/" + bean.getLevel().getNextExp());
        levelNumTV.setText(I18nUtil.formatString("LV%d", bean.getLevel().getLevel()));
        familyLvLowTV.setText(I18nUtil.formatString("LV%d", bean.getLevel().getNextLevel()));
        // Both values are cast to int for the ProgressBar; with max 100 and progress 30 the bar is
        // 30 percent full.
        familyPB.setMax((int) bean.getLevel().getNextExp());
        familyPB.setProgress((int) bean.getLevel().getExp());
        prestigeTV.setText(I18nUtil.formatString(getString(R.string.app_activity_family_detail_family_exp), bean.getLevel().getTotalExp()));
        // Level icons are indexed from zero, so level 3 loads icon index 2. At level 0 or below
        // there is no icon, and any earlier image is cleared.
        if (bean.getLevel().getLevel() > 0) {
            ImageUtil.getInstance().loadImageLocal(this, NumToNumImageUtile.getInstance().getFamilyNumIcon(bean.getLevel().getLevel() - 1), familyLevelIV, null);
        } else {
            familyLevelIV.setImageDrawable(null);
        }
        ImageUtil.getInstance().loadAvatar(this, bean.getOwner().getPortrait(), patriarchAvatarIV, null);
        patriarchNameTV.setText(bean.getOwner().getNickName());
        isVipIV.setVisibility(bean.getOwner().isVip() ? View.VISIBLE : View.GONE);
        // Gender 0 shows the owner's charm level icon; any other gender value shows the wealth
        // level icon.
        userLevelIV.setImageResource(bean.getOwner().getGender() == 0
                ? NumToNumImageUtile.getInstance().getCharmLevelIcon(bean.getOwner().getCharmLvl())
                : NumToNumImageUtile.getInstance().getWealthLevelIcon(bean.getOwner().getLevel()));
        ageTV.setText(String.valueOf(bean.getOwner().getAge()));
        // Genders 0 and 1 each get their own icon, pill background and text colour. Any other
        // value hides the age view entirely.
        if (bean.getOwner().getGender() == 0) {
            Drawable drawable = ResourceUtils.getDrawable(R.mipmap.app_mine_fan_and_follow_nv);
            // Drawables set through setCompoundDrawables need explicit bounds or they are not
            // drawn; here both sides use the drawable's minimum width.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
            ageTV.setCompoundDrawables(drawable, null, null, null);
            ageTV.setBackgroundResource(R.drawable.app_solid_ffffe9eb_corners_25dp);
            ageTV.setTextColor(Color.parseColor("#FE909A"));
        } else if (bean.getOwner().getGender() == 1) {
            Drawable drawable = ResourceUtils.getDrawable(R.mipmap.app_mine_fan_and_follow_nan);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
            ageTV.setCompoundDrawables(drawable, null, null, null);
            ageTV.setBackgroundResource(R.drawable.app_solid_ffe7f2fd_corners_25dp);
            ageTV.setTextColor(Color.parseColor("#88BCF3"));
        } else {
            ageTV.setVisibility(View.GONE);
        }
        familyNumTitleTV.setText(I18nUtil.formatString(getString(R.string.app_activity_family_detail_family_member_title), bean.getMemberNum()));
        List<MoLiaoFamilyDetailBean.MemberBean> members = bean.getMembers();
        // Shows at most five members. With eight members the first five show; with three members,
        // three show here and two empty slots are added below.
        List<MoLiaoFamilyDetailBean.MemberBean> list =  members.subList(0, Math.min(5, members.size()));
        // Clears the cells from any earlier initUI call; without this, each onStart would append
        // another row of five.
        familyMemberLL.removeAllViews();
        for (MoLiaoFamilyDetailBean.MemberBean memberBean : list) {
            familyMemberLL.addView(createMember(memberBean));
        }
        // 不足5人时用空位补齐
        int require = 5 - list.size();
        if (require > 0) {
            for (int index = 0; index < require; index++) {
                familyMemberLL.addView(createMember(null));
            }
        }
        // These listeners capture this bean. Setting them again on the next fetch replaces the old
        // ones, so clicks always act on the latest data.
        ownerVW.setOnClickListener((ThrottleClickListener) v -> RouterImpl.getInstance().toUserHomeActivity(this, bean.getOwner().getUserId()));
        familyNumTitleTV.setOnClickListener((ThrottleClickListener) v -> RouterImpl.getInstance().toFamilyMemberListActivity(this, familyId, true, false));
        // Asks the repository to let the viewer in as a visitor and opens the family chat only on
        // success; errors go to the toast service. As elsewhere here, the subscription ends at
        // ON_DESTROY, not at onStop.
        visitorTV.setOnClickListener((ThrottleClickListener) v ->
                MoLiaoRepository.getInstance().visitorJoinFamily(familyId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(f -> RouterImpl.getInstance().toFamilyChatActivity(this, familyId, bean.getName()),
                                CentralHub.getService(IToast.class)::toastThrowable));
        // For free-join families this joins directly and opens the chat on success. Otherwise it
        // opens the application dialog, which is created with familyId.
        applyJoinBTN.setOnClickListener((ThrottleClickListener) v -> {
            if (bean.isFreeJoin()) {
                MoLiaoRepository.getInstance().joinFamily(familyId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(f -> RouterImpl.getInstance().toFamilyChatActivity(this, familyId, bean.getName()),
                                CentralHub.getService(IToast.class)::toastThrowable);
            } else {
                showApplyJoinFamilyDialog();
            }
        });
        familyShareTV.setOnClickListener((ThrottleClickListener) v -> showUserShareDialog());
        familySignTV.setOnClickListener((ThrottleClickListener) v -> {
            // When the bean already says signed, only a toast is shown and no request is made.
            if (bean.isSigned()) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_activity_family_detail_family_toasty);
            } else {
                MoLiaoRepository.getInstance().familySign(familyId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(f -> {
                            // Marks the captured bean as signed, so a second tap takes the local
                            // branch above without a refetch. The next onStart replaces the bean
                            // with fresh data.
                            bean.setSigned(true);
                            CentralHub.getService(IToast.class).toastInfo(R.string.app_activity_family_detail_family_toasty_successful);
                        }, CentralHub.getService(IToast.class)::toastThrowable);
            }
        });
        joinChatBTN.setOnClickListener((ThrottleClickListener) v -> RouterImpl.getInstance().toFamilyChatActivity(this, familyId, bean.getName()));
    }

    /**
     * Builds one member cell for the row. A null member gives an empty placeholder with the empty
     * icon, a grey label and no click handler. The value -2 is LayoutParams.WRAP_CONTENT for both
     * sides, and each cell has a 6dp end margin.
     */
    private View createMember(@Nullable MoLiaoFamilyDetailBean.MemberBean memberBean) {
        View view = View.inflate(this, R.layout.app_item_home_famify_user_member, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.setMarginEnd(SizeUtils.dp2px(6));
        view.setLayoutParams(layoutParams);
        ImageView userAvatarIV = view.findViewById(R.id.iv_user_avatar);
        ImageView roleIV = view.findViewById(R.id.iv_role);
        TextView userNameTV = view.findViewById(R.id.tv_user_name);
        if (memberBean != null) {
            ImageUtil.getInstance().loadAvatar(this, memberBean.getUser().getPortrait(), userAvatarIV, null);
            userAvatarIV.setOnClickListener((ThrottleClickListener) v -> RouterImpl.getInstance().toUserHomeActivity(this, memberBean.getUser().getUserId()));
            // Roles 0 and 1 get their own badge, and role 2 clears it. Any other value leaves
            // whatever badge the inflated layout provides.
            switch (memberBean.getRole()) {
                case 0:
                    roleIV.setImageResource(R.mipmap.app_family_info_member_owner_icon);
                    break;
                case 1:
                    roleIV.setImageResource(R.mipmap.app_family_info_member_fu_icon);
                    break;
                case 2:
                    roleIV.setImageResource(0);
                    break;
            }
            userNameTV.setText(memberBean.getUser().getNickName());
        } else {
            userAvatarIV.setImageResource(R.mipmap.app_family_info_member_empty_icon);
            userNameTV.setText(R.string.app_activity_family_detail_family_member_empty);
            userNameTV.setTextColor(Color.parseColor("#B4BACA"));
        }
        return view;
    }


    /**
     * Loads the detail for familyId and hands it to initUI on the main thread. Failures only show
     * a toast and leave the views as they were; the subscription is disposed at ON_DESTROY.
     */
    private void getFamilyDetail() {
        MoLiaoRepository.getInstance().getFamilyDetail(familyId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::initUI, CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void showUserShareDialog() {
        // The tag check stops repeated taps from stacking copies. showNow commits at once, so the
        // tag can already be found on the next tap.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_INVITATION_SHARE) == null) {
            UserShareDialog.newInstance().showNow(getSupportFragmentManager(), FRAGMENT_TAG_INVITATION_SHARE);
        }
    }

    /**
     * Uses the same guard as the share dialog, keyed by its own tag, so only one application
     * dialog exists at a time.
     */
    private void showApplyJoinFamilyDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_APPLY_JOIN_FAMILY) == null) {
            ApplyJoinFamilyDialog.newInstance(familyId).showNow(getSupportFragmentManager(), FRAGMENT_TAG_APPLY_JOIN_FAMILY);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_famify_detail;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}
