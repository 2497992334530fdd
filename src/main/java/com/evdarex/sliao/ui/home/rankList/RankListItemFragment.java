/*
 * Shows one leaderboard tab, chosen by an integer flag passed through the newInstance arguments: a
 * three-place podium header above a scrolling list of the remaining entries. onViewCreated reads
 * the flag, binds the header views and installs either the single-user adapter or the paired-user
 * adapter. rankData then fetches the matching board from MoLiaoRepository. Each fetch callback
 * turns the response into HomeRankListBean rows, puts the first three in headerRankListBeans and
 * the rest in roomRankListBeans, hands the latter to the adapter and calls initHeaderUI.
 * Single-user rows may carry a voice clip, which plays through one shared MediaPlayer that is
 * paused in onPause and released in onDestroyView.
 */
package com.evdarex.sliao.ui.home.rankList;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ResourceUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.github.florent37.shapeofview.shapes.CircleView;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoCharmRankListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoIntimacyRankListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoWealthRankListBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.home.rankList.bean.HomeRankListBean;
import com.evdarex.uikit.fragment.BaseFragment;
import com.evdarex.uikit.util.ImageUtil;
import com.blankj.utilcode.util.SizeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 排行榜-item
 */
public class RankListItemFragment extends BaseFragment {

    /**
     * Bundle key for the board selector; newInstance writes it and onViewCreated reads it back.
     */
    private final static String FLAG = "flag";
    /**
     * Board selector. Its tens digit picks the board in the switches below, and in rankData its
     * units digit 0, 1 or 2 is passed as dateType; for example 21 fetches the charm list with
     * dateType 1. It stays 0 when no arguments are set, which installs the single-user adapter and
     * makes rankData fetch nothing.
     */
    private int flag;
    /**
     * Podium views; the suffixes 1, 2 and 3 match ranks one to three, which are indexes 0 to 2 of
     * headerRankListBeans.
     */
    private ImageView userAvatar1IV;
    private TextView userName1TV;
    private TextView userNum1TV;
    private ImageView isVip1IV;
    private ImageView realAuthentication1IV;
    private ImageView userAvatar2IV;
    private TextView userName2TV;
    private TextView userNum2TV;
    private ImageView isVip2IV;
    private ImageView realAuthentication2IV;
    private ImageView userAvatar3IV;
    private TextView userName3TV;
    private TextView userNum3TV;
    private ImageView isVip3IV;
    private ImageView realAuthentication3IV;

    /**
     * Second-person podium views, filled only on the 50s boards, where each entry holds two users.
     */
    private ImageView otherUserAvatar1IV;
    private TextView otherUserName1TV;
    private ImageView otherIsVip1IV;
    private ImageView otherRealAuthentication1IV;
    private ImageView otherUserAvatar2IV;
    private TextView otherUserName2TV;
    private ImageView otherIsVip2IV;
    private ImageView otherRrealAuthentication2IV;
    private ImageView otherUserAvatar3IV;
    private TextView otherUserName3TV;
    private ImageView otherIsVip3IV;
    private ImageView otherRealAuthentication3IV;
    /**
     * Circular frames around the podium avatars; on the 50s boards initHeaderUI resizes the first
     * three and shows the other three.
     */
    private CircleView avatar1CLV;
    private CircleView avatar2CLV;
    private CircleView avatar3CLV;
    private CircleView otherAvatar1CLV;
    private CircleView otherAvatar2CLV;
    private CircleView otherAvatar3CLV;
    /**
     * Two crown sets: crown1IV to crown3IV are made visible for the 50s boards, and userCrown1IV
     * to userCrown3IV for every other flag.
     */
    private ImageView crown1IV;
    private ImageView crown2IV;
    private ImageView crown3IV;
    private ImageView userCrown1IV;
    private ImageView userCrown2IV;
    private ImageView userCrown3IV;
    private RecyclerView rankRV;

    /**
     * Entries ranked four and below. The adapter shows them, and the child-click listeners index
     * into this same list by adapter position.
     */
    private final List<HomeRankListBean> roomRankListBeans = new ArrayList<>();
    /**
     * At most three podium entries, ranks one to three in order; the fetch loops stop at index 3.
     */
    private final List<HomeRankListBean> headerRankListBeans = new ArrayList<>(3);
    /**
     * Only one of the two adapters is created per fragment, chosen by flag in onViewCreated; the
     * fetch for that flag calls setList on the matching one.
     */
    private BaseQuickAdapter<HomeRankListBean, BaseViewHolder> userAdapter;
    private BaseQuickAdapter<HomeRankListBean, BaseViewHolder> loveAdapter;

    /**
     * The flag is stored in the arguments Bundle, so it is still available when the system
     * recreates the fragment.
     */
    public static RankListItemFragment newInstance(int flag) {
        RankListItemFragment fragment = new RankListItemFragment();
        Bundle args = new Bundle();
        args.putInt(FLAG, flag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_rank_list_item;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            flag = getArguments().getInt(FLAG);
        }
        userAvatar1IV = findViewById(R.id.iv_user_avatar1);
        userName1TV = findViewById(R.id.tv_user_name1);
        userNum1TV = findViewById(R.id.tv_user_num1);
        isVip1IV = findViewById(R.id.iv_is_vip1);
        realAuthentication1IV = findViewById(R.id.iv_real_authentication1);

        userAvatar2IV = findViewById(R.id.iv_user_avatar2);
        userName2TV = findViewById(R.id.tv_user_name2);
        userNum2TV = findViewById(R.id.tv_user_num2);
        isVip2IV = findViewById(R.id.iv_is_vip2);
        realAuthentication2IV = findViewById(R.id.iv_real_authentication2);


        userAvatar3IV = findViewById(R.id.iv_user_avatar3);
        userName3TV = findViewById(R.id.tv_user_name3);
        userNum3TV = findViewById(R.id.tv_user_num3);
        isVip3IV = findViewById(R.id.iv_is_vip3);
        realAuthentication3IV = findViewById(R.id.iv_real_authentication3);

        otherUserAvatar1IV = findViewById(R.id.iv_other_user_avatar1);
        otherUserName1TV = findViewById(R.id.tv_other_user_name1);
        otherIsVip1IV = findViewById(R.id.iv_other_is_vip1);
        otherRealAuthentication1IV = findViewById(R.id.iv_other_real_authentication1);

        otherUserAvatar2IV = findViewById(R.id.iv_other_user_avatar2);
        otherUserName2TV = findViewById(R.id.tv_other_user_name2);
        otherIsVip2IV = findViewById(R.id.iv_other_is_vip2);
        otherRrealAuthentication2IV = findViewById(R.id.iv_other_real_authentication2);

        otherUserAvatar3IV = findViewById(R.id.iv_other_user_avatar3);
        otherUserName3TV = findViewById(R.id.tv_other_user_name3);
        otherIsVip3IV = findViewById(R.id.iv_other_is_vip3);
        otherRealAuthentication3IV = findViewById(R.id.iv_other_real_authentication3);
        avatar1CLV = findViewById(R.id.clv_avatar1);
        avatar2CLV = findViewById(R.id.clv_avatar2);
        avatar3CLV = findViewById(R.id.clv_avatar3);
        otherAvatar1CLV = findViewById(R.id.clv_other_avatar1);
        otherAvatar2CLV = findViewById(R.id.clv_other_avatar2);
        otherAvatar3CLV = findViewById(R.id.clv_other_avatar3);

        crown3IV = findViewById(R.id.iv_crown3);
        crown2IV = findViewById(R.id.iv_crown2);
        crown1IV = findViewById(R.id.iv_crown1);

        userCrown3IV = findViewById(R.id.iv_user_crown3);
        userCrown2IV = findViewById(R.id.iv_user_crown2);
        userCrown1IV = findViewById(R.id.iv_user_crown1);

        rankRV = findViewById(R.id.rv_rank);
        // Vertical, non-reversed list for ranks four and below.
        rankRV.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        // The 50s boards pair two users per entry, so they get the paired row layout and the first
        // crown set; all other flags get the single-user layout.
        switch (flag) {
            case 50:
            case 51:
            case 52:
                crown3IV.setVisibility(View.VISIBLE);
                crown2IV.setVisibility(View.VISIBLE);
                crown1IV.setVisibility(View.VISIBLE);
                initLoveAdapter();
                break;
            default:
                userCrown3IV.setVisibility(View.VISIBLE);
                userCrown2IV.setVisibility(View.VISIBLE);
                userCrown1IV.setVisibility(View.VISIBLE);
                initUserAdapter();
                break;
        }
        // Runs last, so the adapter exists before the fetch callback calls setList on it.
        rankData();
    }

    /**
     * Paired row: getUser fills the views with the nan suffix and getOtherUser those with the nv
     * suffix, matching the gender split done in getIntimacyRankList.
     */
    private void initLoveAdapter() {
        loveAdapter = new BaseQuickAdapter<HomeRankListBean, BaseViewHolder>(R.layout.app_home_rank_list2) {
            @Override
            protected void convert(BaseViewHolder helper, HomeRankListBean item) {
                helper.setText(R.id.tv_rank_num, String.valueOf(item.getRank()));
                ImageUtil.getInstance().loadAvatar(requireContext(), item.getOtherUser().getPortrait(), helper.getView(R.id.iv_user_avatar_nv), null);
                ImageUtil.getInstance().loadAvatar(requireContext(), item.getUser().getPortrait(), helper.getView(R.id.iv_user_avatar_nan), null);
                helper.setText(R.id.tv_user_name_nan, item.getUser().getNickName());
                helper.setText(R.id.tv_user_name_nv, item.getOtherUser().getNickName());
                // setGone with true hides the view, so each flag is negated; a VIP user shows the
                // badge.
                helper.setGone(R.id.iv_is_vip_nan, !(item.getUser().isVip()));
                helper.setGone(R.id.iv_is_vip_nv, !(item.getOtherUser().isVip()));
                helper.setGone(R.id.iv_real_person_nan, !(item.getUser().getIsRealPerson()));
                helper.setGone(R.id.iv_real_person_nv, !(item.getOtherUser().getIsRealPerson()));
                // Intimacy is formatted by I18nUtil and suffixed with °C.
                helper.setText(R.id.tv_contribution_num, I18nUtil.formatString("%s°C", I18nUtil.formatIntimacy(item.getIntimacy())));
                helper.setTextColor(R.id.tv_contribution_num, Color.parseColor("#FD7192"));
                helper.setText(R.id.tv_contribution_title, getString(R.string.app_home_rank_item_intimacy_title));
            }
        };

        // Only the two avatars are clickable children, and each opens that user's home page.
        loveAdapter.addChildClickViewIds(R.id.iv_user_avatar_nan, R.id.iv_user_avatar_nv);
        loveAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The position indexes roomRankListBeans directly, so this list must stay the one
            // passed to setList.
            HomeRankListBean item = roomRankListBeans.get(position);
            if (view.getId() == R.id.iv_user_avatar_nan) {
                RouterImpl.getInstance().toUserHomeActivity(getActivity(), item.getUser().getUserId());
            } else if (view.getId() == R.id.iv_user_avatar_nv) {
                RouterImpl.getInstance().toUserHomeActivity(getActivity(), item.getOtherUser().getUserId());
            }
        });

        rankRV.setAdapter(loveAdapter);
    }

    /**
     * Single-user row for every flag except the 50s. The title label and number color depend on
     * the tens digit of flag; any other flag leaves the layout defaults.
     */
    private void initUserAdapter() {
        userAdapter = new BaseQuickAdapter<HomeRankListBean, BaseViewHolder>(R.layout.app_home_rank_list) {
            @Override
            protected void convert(BaseViewHolder helper, HomeRankListBean item) {
                helper.setText(R.id.tv_rank_num, String.valueOf(item.getRank()));
                // The avatar is decoded at 44x44 dp, with the default portrait as placeholder.
                ImageUtil.getInstance().loadImage(getContext(), item.getUser().getPortrait(), helper.getView(R.id.iv_user_avatar),
                        R.mipmap.app_tx_moren, SizeUtils.dp2px(44), SizeUtils.dp2px(44), null);
                switch (flag) {
                    case 10:
                    case 11:
                    case 12:
                        helper.setText(R.id.tv_contribution_title, getString(R.string.app_home_rank_item_wealth_title));
                        helper.setTextColor(R.id.tv_contribution_num, Color.parseColor("#D0AC6C"));
                        break;
                    case 20:
                    case 21:
                    case 22:
                        helper.setText(R.id.tv_contribution_title, getString(R.string.app_home_rank_item_charm_title));
                        helper.setTextColor(R.id.tv_contribution_num, Color.parseColor("#7D6EF3"));
                        break;
                    default:
                        break;
                }
                TextView ageTV = helper.getView(R.id.tv_age);
                ageTV.setText(String.valueOf(item.getUser().getAge()));
                ageTV.setVisibility(View.VISIBLE);
                if (item.getUser().getGender() == 0) {
                    Drawable drawable = ResourceUtils.getDrawable(R.mipmap.app_dynamic_age_sex_nv);
                    // setCompoundDrawables draws nothing unless bounds are set; the minimum width
                    // is used for both sides, which gives a square icon.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
                    ageTV.setCompoundDrawables(drawable, null, null, null);
                    ageTV.setBackgroundResource(R.drawable.app_user_home_sex_bg);
                    ageTV.setTextColor(Color.parseColor("#FE909A"));
                } else if (item.getUser().getGender() == 1) {
                    Drawable drawable = ResourceUtils.getDrawable(R.mipmap.app_dynamic_age_sex_nan);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
                    ageTV.setCompoundDrawables(drawable, null, null, null);
                    ageTV.setBackgroundResource(R.drawable.app_user_home_sex_nan_bg);
                    ageTV.setTextColor(Color.parseColor("#88BCF3"));
                } else {
                    // Gender values other than 0 and 1 hide the age badge.
                    ageTV.setVisibility(View.GONE);
                }

                helper.setGone(R.id.iv_real_person, !(item.getUser().getIsRealPerson()));
                TextView voiceTV = helper.getView(R.id.tv_voice);
                // The voice badge appears only when the row has a clip URL. Its text is the
                // duration divided by 1000 with integer division, so 15300 shows as 15''.
                if (!TextUtils.isEmpty(item.getUrl())) {
                    voiceTV.setVisibility(View.VISIBLE);
                    voiceTV.setText(I18nUtil.formatString("%d''", item.getDuration() / 1000L));
                } else {
                    voiceTV.setVisibility(View.GONE);
                }
                helper.setGone(R.id.iv_is_vip, !(item.getUser().isVip()));
                helper.setText(R.id.tv_user_name, item.getUser().getNickName());
                // A null or empty signature falls back to a placeholder string.
                helper.setText(R.id.tv_user_sign, TextUtils.isEmpty(item.getUser().getSign()) ?
                        getString(R.string.app_home_room_user_sign_null) : item.getUser().getSign());
                helper.setText(R.id.tv_contribution_num, I18nUtil.formatWealthOrCharm(item.getNum()));
            }
        };

        // Avatar taps open the user's page. Taps on the voice badge toggle playback of that row's
        // clip, and the badge itself is passed in for the animation.
        userAdapter.addChildClickViewIds(R.id.iv_user_avatar, R.id.tv_voice);
        userAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            HomeRankListBean item = roomRankListBeans.get(position);
            if (view.getId() == R.id.iv_user_avatar) {
                RouterImpl.getInstance().toUserHomeActivity(getActivity(), item.getUser().getUserId());
            } else if (view.getId() == R.id.tv_voice) {
                voicePlay(item.getUrl(), (TextView) view);
            }
        });

        rankRV.setAdapter(userAdapter);
    }

    /**
     * Fills the podium from headerRankListBeans, whose size is 0 to 3. Avatars for empty places
     * are disabled, and a disabled view delivers no clicks, so the listeners set at the end never
     * index past the list. For example, with two entries the third avatar is disabled and get(2)
     * is never reached.
     */
    private void initHeaderUI() {
        switch (headerRankListBeans.size()) {
            case 1:
                userAvatar1IV.setEnabled(true);
                userAvatar2IV.setEnabled(false);
                userAvatar3IV.setEnabled(false);

                otherUserAvatar1IV.setEnabled(true);
                otherUserAvatar2IV.setEnabled(false);
                otherUserAvatar3IV.setEnabled(false);

                // Only filled places are rebound; places beyond the list size keep whatever they
                // showed before.
                initUser1(1, headerRankListBeans.get(0), userAvatar1IV, isVip1IV, realAuthentication1IV, userName1TV, userNum1TV);

                break;
            case 2:
                userAvatar1IV.setEnabled(true);
                userAvatar2IV.setEnabled(true);
                userAvatar3IV.setEnabled(false);

                otherUserAvatar1IV.setEnabled(true);
                otherUserAvatar2IV.setEnabled(true);
                otherUserAvatar3IV.setEnabled(false);

                initUser1(1, headerRankListBeans.get(0), userAvatar1IV, isVip1IV, realAuthentication1IV, userName1TV, userNum1TV);
                initUser1(2, headerRankListBeans.get(1), userAvatar2IV, isVip2IV, realAuthentication2IV, userName2TV, userNum2TV);
                break;
            case 3:
                userAvatar1IV.setEnabled(true);
                userAvatar2IV.setEnabled(true);
                userAvatar3IV.setEnabled(true);

                otherUserAvatar1IV.setEnabled(true);
                otherUserAvatar2IV.setEnabled(true);
                otherUserAvatar3IV.setEnabled(true);

                initUser1(1, headerRankListBeans.get(0), userAvatar1IV, isVip1IV, realAuthentication1IV, userName1TV, userNum1TV);
                initUser1(2, headerRankListBeans.get(1), userAvatar2IV, isVip2IV, realAuthentication2IV, userName2TV, userNum2TV);
                initUser1(3, headerRankListBeans.get(2), userAvatar3IV, isVip3IV, realAuthentication3IV, userName3TV, userNum3TV);
                break;
            // Zero entries disables all six avatars and binds nothing.
            default:
                userAvatar1IV.setEnabled(false);
                userAvatar2IV.setEnabled(false);
                userAvatar3IV.setEnabled(false);
                otherUserAvatar1IV.setEnabled(false);
                otherUserAvatar2IV.setEnabled(false);
                otherUserAvatar3IV.setEnabled(false);
                break;
        }

        // The 50s boards enlarge the first-place circle to 66 dp and set the side places to 56 dp.
        // They then reveal the second-person circles and names, each with its own click target.
        switch (flag) {
            case 50:
            case 51:
            case 52:
                ViewGroup.LayoutParams layoutParams2 = avatar2CLV.getLayoutParams();
                layoutParams2.width = SizeUtils.dp2px(56);
                layoutParams2.height = SizeUtils.dp2px(56);
                avatar2CLV.setLayoutParams(layoutParams2);
                ViewGroup.LayoutParams layoutParams1 = avatar1CLV.getLayoutParams();
                layoutParams1.width = SizeUtils.dp2px(66);
                layoutParams1.height = SizeUtils.dp2px(66);
                avatar1CLV.setLayoutParams(layoutParams1);
                ViewGroup.LayoutParams layoutParams3 = avatar3CLV.getLayoutParams();
                layoutParams3.width = SizeUtils.dp2px(56);
                layoutParams3.height = SizeUtils.dp2px(56);
                avatar3CLV.setLayoutParams(layoutParams3);
                otherAvatar1CLV.setVisibility(View.VISIBLE);
                otherAvatar2CLV.setVisibility(View.VISIBLE);
                otherAvatar3CLV.setVisibility(View.VISIBLE);
                otherUserName1TV.setVisibility(View.VISIBLE);
                otherUserName2TV.setVisibility(View.VISIBLE);
                otherUserName3TV.setVisibility(View.VISIBLE);
                // These listeners open the partner of each entry; they fire only for enabled
                // avatars, which the size switch above limits to filled places.
                otherUserAvatar1IV.setOnClickListener(view -> RouterImpl.getInstance().toUserHomeActivity(getActivity(), headerRankListBeans.get(0).getOtherUser().getUserId()));
                otherUserAvatar2IV.setOnClickListener(view -> RouterImpl.getInstance().toUserHomeActivity(getActivity(), headerRankListBeans.get(1).getOtherUser().getUserId()));
                otherUserAvatar3IV.setOnClickListener(view -> RouterImpl.getInstance().toUserHomeActivity(getActivity(), headerRankListBeans.get(2).getOtherUser().getUserId()));
                break;
            default:
                break;
        }

        // Set for every flag. The index is read at click time, so results of later fetches are
        // used without setting the listeners again.
        userAvatar1IV.setOnClickListener(view -> RouterImpl.getInstance().toUserHomeActivity(getActivity(), headerRankListBeans.get(0).getUser().getUserId()));
        userAvatar2IV.setOnClickListener(view -> RouterImpl.getInstance().toUserHomeActivity(getActivity(), headerRankListBeans.get(1).getUser().getUserId()));
        userAvatar3IV.setOnClickListener(view -> RouterImpl.getInstance().toUserHomeActivity(getActivity(), headerRankListBeans.get(2).getUser().getUserId()));
    }

    /**
     * Binds one podium place. index is the 1-based rank and selects which second-person view set
     * initOtherUser fills on the 50s boards. The line under the name depends on the board: a
     * wealth or charm prefix plus the formatted number, or intimacy with °C.
     */
    private void initUser1(int index, HomeRankListBean item, ImageView userAvatar1IV, ImageView isVip1IV, ImageView realAuthentication1IV,
                           TextView userName1TV, TextView userNum1TV) {
        // Flags 30 to 39 load the entry's cover with a different placeholder instead of the user
        // portrait; rankData starts no fetch for them.
        if (flag >= 30 && flag < 40) {
            ImageUtil.getInstance().loadImage(requireContext(), item.getCover(), userAvatar1IV, R.mipmap.app_home_type_moren, SizeUtils.dp2px(59), SizeUtils.dp2px(59), null);
        } else {
            ImageUtil.getInstance().loadImage(requireContext(), item.getUser().getPortrait(), userAvatar1IV, R.mipmap.app_tx_moren,
                    SizeUtils.dp2px(59), SizeUtils.dp2px(59), null);
        }
        isVip1IV.setVisibility(item.getUser().isVip() ? View.VISIBLE : View.GONE);
        // The real-person badge is hidden on the podium whatever the entry holds.
        realAuthentication1IV.setVisibility(View.GONE);
        userName1TV.setText(item.getUser().getNickName());
        switch (flag) {
            case 10:
            case 11:
            case 12:
                userNum1TV.setText(I18nUtil.formatString("%s%s", getString(R.string.app_home_rank_item_wealth_value), I18nUtil.formatWealthOrCharm(item.getNum())));
                break;
            case 20:
            case 21:
            case 22:
                userNum1TV.setText(I18nUtil.formatString("%s%s", getString(R.string.app_home_rank_item_charm_value), I18nUtil.formatWealthOrCharm(item.getNum())));
                break;
            case 50:
            case 51:
            case 52:
                switch (index) {
                    case 1:
                        initOtherUser(item, otherUserAvatar1IV, otherIsVip1IV, otherRealAuthentication1IV, otherUserName1TV);
                        break;
                    case 2:
                        initOtherUser(item, otherUserAvatar2IV, otherIsVip2IV, otherRrealAuthentication2IV, otherUserName2TV);
                        break;
                    case 3:
                        initOtherUser(item, otherUserAvatar3IV, otherIsVip3IV, otherRealAuthentication3IV, otherUserName3TV);
                        break;
                    default:
                        break;
                }
                // Couple boards show the pair's intimacy value under the podium.
                userNum1TV.setText(I18nUtil.formatString("%s%s°C", getString(R.string.app_home_rank_item_intimacy_value), I18nUtil.formatIntimacy(item.getIntimacy())));
                break;
            default:
                break;
        }
    }

    /**
     * Same binding as initUser1 but for getOtherUser. The parameter names end in 1, yet initUser1
     * passes the views for whichever place index selects.
     */
    private void initOtherUser(HomeRankListBean item, ImageView otherUserAvatar1IV, ImageView otherIsVip1IV, ImageView otherRealAuthentication1IV, TextView otherUserName1TV) {
        ImageUtil.getInstance().loadImage(requireContext(), item.getOtherUser().getPortrait(), otherUserAvatar1IV, R.mipmap.app_tx_moren,
                SizeUtils.dp2px(59), SizeUtils.dp2px(59), null);
        otherIsVip1IV.setVisibility(item.getOtherUser().isVip() ? View.VISIBLE : View.GONE);
        otherRealAuthentication1IV.setVisibility(View.GONE);
        otherUserName1TV.setText(item.getOtherUser().getNickName());
    }

    /**
     * 榜单数据
     */
    private void rankData() {
        // The tens digit of flag picks the repository call and the units digit is the dateType
        // argument; unlisted flags leave the screen empty.
        switch (flag) {
            case 10:
                getWealthListData(0);
                break;
            case 11:
                getWealthListData(1);
                break;
            case 12:
                getWealthListData(2);
                break;
            case 20:
                getCharmListData(0);
                break;
            case 21:
                getCharmListData(1);
                break;
            case 22:
                getCharmListData(2);
                break;
            case 50:
                getIntimacyRankList(0);
                break;
            case 51:
                getIntimacyRankList(1);
                break;
            case 52:
                getIntimacyRankList(2);
                break;
            default:
                break;
        }
    }

    /**
     * Playback state shared by voicePlay, the player listeners and the lifecycle hooks: one player
     * for all rows, the badge and resolved URL of the last clip started, and whether the player
     * has finished preparing that clip.
     */
    private MediaPlayer mediaPlayer;
    private TextView oldView;
    private String oldUrl;
    private boolean prepared;

    private void voicePlay(String voiceUrl, TextView view) {
        // The stored path is resolved against the file server URL from the locally cached API
        // config; requireNonNull throws if no config has been cached.
        String url = CommonUtil.buildUrl(Objects.requireNonNull(CommonRepository.getInstance().getApiConfigFromLocal()).getFileServerUrl(), voiceUrl);

        // Created on the first tap, and again after clearVoicePlay nulls it; the listeners are
        // attached once per instance.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            // Returning false from the error listener makes MediaPlayer call the completion
            // listener, so the badge animation also stops on errors.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> false);
            mediaPlayer.setOnCompletionListener(mp -> {
                stopVoiceAnim(oldView);
            });
            // playback begins once the asynchronous preparation has finished
            mediaPlayer.setOnPreparedListener(mp -> {
                prepared = true;
                mp.start();
            });
        }
        // Same clip, already prepared: a tap while playing pauses it, and a tap while paused or
        // finished restarts it from the beginning rather than resuming.
        if (prepared && Objects.equals(oldUrl, url)) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                stopVoiceAnim(oldView);
            } else {
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
                startVoiceAnim(view);
            }
        } else {
            // New clip or not yet prepared. reset clears the previous source so setDataSource is
            // allowed again. prepared is cleared first, so a repeat tap during preparation comes
            // back to this branch instead of driving an unprepared player.
            try {
                prepared = false;
                mediaPlayer.reset();
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_common_voice_play_failed);
                return;
            }
            // The previous row's badge is reset before the new one starts animating, so at most
            // one badge animates.
            if (oldView != null) {
                stopVoiceAnim(oldView);
            }
            startVoiceAnim(view);
            // Recorded only after prepareAsync returns, so the same-clip check compares against
            // the clip actually loading.
            oldUrl = url;
            oldView = view;
        }
    }

    /**
     * Loads a new AnimationDrawable on each call and gives it explicit 7x8 dp bounds, which
     * setCompoundDrawables needs; the badge switches to the playing background and white text.
     */
    private void startVoiceAnim(TextView view) {
        AnimationDrawable animator = (AnimationDrawable) ResourceUtils.getDrawable(R.drawable.app_rank_user_item_voice_anim);
        animator.setBounds(0, 0, SizeUtils.dp2px(7), SizeUtils.dp2px(8));
        view.setCompoundDrawables(animator, null, null, null);
        view.setTextColor(Color.WHITE);
        view.setBackgroundResource(R.mipmap.app_user_rank_list_voice_stop_bg);
        animator.start();
    }

    private void stopVoiceAnim(TextView view) {
        // Reverts the badge to the static wave icon and idle background, with the same 7x8 dp
        // bounds.
        Drawable start = ResourceUtils.getDrawable(R.mipmap.app_user_rank_list_voice_wave);
        start.setBounds(0, 0, SizeUtils.dp2px(7), SizeUtils.dp2px(8));
        view.setCompoundDrawables(start, null, null, null);
        view.setBackgroundResource(R.mipmap.app_user_rank_list_voice_bg);
        view.setTextColor(Color.parseColor("#ffc37bfa"));
    }

    /**
     * Pauses without releasing and keeps oldUrl and prepared, so the next tap on the same clip
     * restarts it through the prepared branch.
     */
    private void stopVoicePlay() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (oldView != null) {
            stopVoiceAnim(oldView);
        }
    }

    /**
     * Called when the view is destroyed: the player is released and set to null so the next tap
     * builds a fresh one; oldUrl is cleared, so a later tap on the same clip prepares it again.
     */
    private void clearVoicePlay() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            oldUrl = null;
            if (oldView != null) {
                stopVoiceAnim(oldView);
            }
        }
    }

    /**
     * Leaving the screen pauses any clip and resets its badge.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopVoicePlay();
    }

    /**
     * The player is released together with the view, because the badges it animates belong to that
     * view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearVoicePlay();
    }

    /**
     * Loads the wealth board for dateType. Results arrive on the main thread, so views are touched
     * directly, and the subscription is disposed at the fragment's ON_DESTROY. Items 0 to 2 become
     * the podium and items from 3 on become the list, each with rank i + 1; with five items the
     * list holds ranks 4 and 5. Errors are shown as a toast.
     */
    private void getWealthListData(int dateType) {
        MoLiaoRepository.getInstance().wealthRankList(dateType).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider
                        .from(RankListItemFragment.this, Lifecycle.Event.ON_DESTROY))).subscribe(voiceRankListBean -> {
                    // Both lists are cleared first, so a repeated fetch replaces the rows rather
                    // than appending to them.
                    headerRankListBeans.clear();
                    roomRankListBeans.clear();
                    for (int i = 0; i < voiceRankListBean.getItems().size(); i++) {
                        if (i == 3) {
                            break;
                        }
                        MoLiaoWealthRankListBean.ItemBean bean = voiceRankListBean.getItems().get(i);
                        HomeRankListBean itemBean = new HomeRankListBean();

                        itemBean.setRank(i + 1);
                        itemBean.setUser(bean.getUser());
                        // The display id is the chat number when present, else the numeric user id
                        // as text; an empty chat number with id 1024 gives "1024".
                        itemBean.setShowId(TextUtils.isEmpty(voiceRankListBean.getItems().get(i).getUser().getChatNo()) ?
                                String.valueOf(bean.getUser().getUserId()) : bean.getUser().getChatNo());
                        // Entries without a voice object keep a null URL, which hides the voice
                        // badge in their row.
                        if (bean.getVoice() != null) {
                            itemBean.setUrl(bean.getVoice().getUrl());
                            itemBean.setDuration(bean.getVoice().getDuration());
                        }
                        itemBean.setNum(bean.getNum());
                        headerRankListBeans.add(itemBean);
                    }
                    if (voiceRankListBean.getItems().size() > 3) {
                        for (int i = 3; i < voiceRankListBean.getItems().size(); i++) {
                            MoLiaoWealthRankListBean.ItemBean bean = voiceRankListBean.getItems().get(i);
                            HomeRankListBean itemBean = new HomeRankListBean();

                            itemBean.setRank(i + 1);
                            itemBean.setUser(bean.getUser());
                            itemBean.setShowId(TextUtils.isEmpty(voiceRankListBean.getItems().get(i).getUser().getChatNo()) ?
                                    String.valueOf(bean.getUser().getUserId()) : bean.getUser().getChatNo());
                            if (bean.getVoice() != null) {
                                itemBean.setUrl(bean.getVoice().getUrl());
                                itemBean.setDuration(bean.getVoice().getDuration());
                            }
                            itemBean.setNum(bean.getNum());
                            roomRankListBeans.add(itemBean);
                        }
                    }
                    // Made visible only when at least one entry follows the podium; otherwise its
                    // visibility is left as it was.
                    if (roomRankListBeans.size() > 0) {
                        rankRV.setVisibility(View.VISIBLE);
                    }
                    userAdapter.setList(roomRankListBeans);

                    // Runs after the lists are filled, so the podium switch sees the new size.
                    initHeaderUI();

                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Same split, rank and display-id mapping as getWealthListData, run against the charm board.
     */
    private void getCharmListData(int dateType) {
        MoLiaoRepository.getInstance().charmRankList(dateType).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider
                        .from(RankListItemFragment.this, Lifecycle.Event.ON_DESTROY))).subscribe(voiceRankListBean -> {
                    headerRankListBeans.clear();
                    roomRankListBeans.clear();
                    for (int i = 0; i < voiceRankListBean.getItems().size(); i++) {
                        if (i == 3) {
                            break;
                        }
                        HomeRankListBean itemBean = new HomeRankListBean();
                        MoLiaoCharmRankListBean.ItemBean bean = voiceRankListBean.getItems().get(i);

                        itemBean.setRank(i + 1);
                        itemBean.setShowId(TextUtils.isEmpty(bean.getUser().getChatNo()) ?
                                String.valueOf(bean.getUser().getUserId()) : bean.getUser().getChatNo());
                        itemBean.setUser(bean.getUser());
                        if (bean.getVoice() != null) {
                            itemBean.setUrl(bean.getVoice().getUrl());
                            itemBean.setDuration(bean.getVoice().getDuration());
                        }
                        itemBean.setNum(bean.getNum());
                        headerRankListBeans.add(itemBean);
                    }
                    if (voiceRankListBean.getItems().size() > 3) {
                        for (int i = 3; i < voiceRankListBean.getItems().size(); i++) {
                            HomeRankListBean itemBean = new HomeRankListBean();
                            MoLiaoCharmRankListBean.ItemBean bean = voiceRankListBean.getItems().get(i);

                            itemBean.setRank(i + 1);
                            itemBean.setShowId(TextUtils.isEmpty(bean.getUser().getChatNo()) ?
                                    String.valueOf(bean.getUser().getUserId()) : bean.getUser().getChatNo());
                            itemBean.setUser(bean.getUser());
                            if (bean.getVoice() != null) {
                                itemBean.setUrl(bean.getVoice().getUrl());
                                itemBean.setDuration(bean.getVoice().getDuration());
                            }
                            itemBean.setNum(bean.getNum());
                            roomRankListBeans.add(itemBean);
                        }
                    }
                    if (roomRankListBeans.size() > 0) {
                        rankRV.setVisibility(View.VISIBLE);
                    }
                    userAdapter.setList(roomRankListBeans);
                    initHeaderUI();

                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Couple board, where each item holds two users. Their roles are set by user1's gender: with
     * gender 0, user1 becomes otherUser (shown in the nv views) and user2 becomes user; otherwise
     * user2 becomes otherUser and user1 becomes user.
     */
    private void getIntimacyRankList(int dateType) {
        MoLiaoRepository.getInstance().intimacyRankList(dateType).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider
                        .from(RankListItemFragment.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(intimacyRankListBean -> {
                    headerRankListBeans.clear();
                    roomRankListBeans.clear();
                    for (int i = 0; i < intimacyRankListBean.getItems().size(); i++) {
                        if (i == 3) {
                            break;
                        }
                        HomeRankListBean itemBean = new HomeRankListBean();
                        MoLiaoIntimacyRankListBean.ItemBean bean = intimacyRankListBean.getItems().get(i);

                        itemBean.setRank(i + 1);

                        // Only user1's gender is checked; when it is not 0, user2 goes to
                        // otherUser whatever its own gender.
                        if (bean.getUser1().getGender() == 0) {
                            itemBean.setOtherUser(bean.getUser1());
                            itemBean.setUser(bean.getUser2());
                        } else {
                            itemBean.setOtherUser(bean.getUser2());
                            itemBean.setUser(bean.getUser1());
                        }
                        itemBean.setIntimacy(bean.getIntimacy());
                        headerRankListBeans.add(itemBean);
                    }
                    if (intimacyRankListBean.getItems().size() > 3) {
                        for (int i = 3; i < intimacyRankListBean.getItems().size(); i++) {
                            HomeRankListBean itemBean = new HomeRankListBean();
                            MoLiaoIntimacyRankListBean.ItemBean bean = intimacyRankListBean.getItems().get(i);
                            itemBean.setRank(i + 1);
                            if (bean.getUser1().getGender() == 0) {
                                itemBean.setOtherUser(bean.getUser1());
                                itemBean.setUser(bean.getUser2());
                            } else {
                                itemBean.setOtherUser(bean.getUser2());
                                itemBean.setUser(bean.getUser1());
                            }
                            itemBean.setIntimacy(bean.getIntimacy());
                            roomRankListBeans.add(itemBean);
                        }
                    }
                    if (roomRankListBeans.size() > 0) {
                        rankRV.setVisibility(View.VISIBLE);
                    }
                    // The paired flags created loveAdapter in onViewCreated, so it is the adapter
                    // that receives the list here.
                    loveAdapter.setList(roomRankListBeans);

                    initHeaderUI();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }
}
