/*
 * Shows one family leaderboard (wealth, charm or intimacy pairs), chosen by an int flag and a
 * family id passed in the fragment arguments. onViewCreated reads the arguments, wires
 * pull-to-refresh and load-more on the SmartRefreshLayout, then runs exactly one init method,
 * which builds that board's adapter and requests page 1; an unknown flag builds no adapter and
 * makes refresh and load-more do nothing. Each request asks MoLiaoRepository for 20 entries and
 * handles the result on the main thread. On page 1 the first entry is lifted into a separate
 * header view and the rest fill the list; later pages are appended. The pageNo field is shared by
 * the refresh, load-more and error paths: refresh resets it, load-more advances it, and a failed
 * load-more rolls it back.
 */
package com.evdarex.sliao.ui.message.family;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ResourceUtils;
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
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.beans.MoLIaoFamilyIntimacyRankListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyCharmRankListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyWealthRankListBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.util.NumToNumImageUtile;
import com.evdarex.uikit.fragment.BaseFragment;
import com.evdarex.uikit.util.ImageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * Holds three adapter fields, but only the one matching flag is ever created, so each request
 * method assumes its own board was initialised first.
 */
public class FamilyRankListIFragment extends BaseFragment {
    /**
     * Argument keys written by newInstance and read back in onViewCreated, so both places must use
     * the same constants.
     */
    private static final String FLAG = "flag";
    private static final String FAMILY_ID = "family_id";

    /**
     * Header inflated once and reused for the wealth and charm boards. Its getParent() tells the
     * request methods whether it is already attached to the adapter.
     */
    private View header;
    /**
     * Two-user header used only by the intimacy board, reused across refreshes the same way as
     * header.
     */
    private View headerLove;

    // 0: wealth, 1: charm, 2: intimacy
    private int flag;
    /**
     * Stays 0 when the arguments carry no family id, and is sent as-is to every repository call.
     */
    private long familyId;
    private RecyclerView familyRankRV;
    private SmartRefreshLayout refreshSRL;
    private BaseQuickAdapter<MoLIaoFamilyIntimacyRankListBean.ItemBean, BaseViewHolder> mIntimacyAdapter;
    private BaseQuickAdapter<MoLiaoFamilyWealthRankListBean.ItemBean, BaseViewHolder> mWealthAdapter;
    private BaseQuickAdapter<MoLiaoFamilyCharmRankListBean.ItemBean, BaseViewHolder> mCharmthAdapter;
    /**
     * Page numbers start at 1, and page 1 is the only one that rebuilds the header and replaces
     * the list. Refresh sets it back to 1, and load-more advances it before each request.
     */
    private int pageNo = 1;

    /**
     * The values go into the arguments Bundle rather than fields, so they are still there when the
     * system recreates the fragment; onViewCreated reads them back.
     */
    public static FamilyRankListIFragment newInstance(int flag, long familyId) {
        FamilyRankListIFragment fragment = new FamilyRankListIFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(FLAG, flag);
        bundle.putLong(FAMILY_ID, familyId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_family_rank_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments, flag stays 0, so the wealth board loads with family id 0.
        if (getArguments() != null) {
            flag = getArguments().getInt(FLAG);
            familyId = getArguments().getLong(FAMILY_ID, 0);
        }
        familyRankRV = findViewById(R.id.rv_family_rank);
        refreshSRL = findViewById(R.id.srl_refresh);
        // Both headers are inflated with a null parent, so getParent() stays null until the
        // adapter attaches them. The request methods rely on this to avoid adding a header twice.
        header = View.inflate(requireContext(), R.layout.app_item_family_rank_list_header, null);
        headerLove = View.inflate(requireContext(), R.layout.app_item_family_rank_list_header_love, null);
        // This local ClassicsHeader shadows the header field for the rest of this method only; the
        // row-header field is untouched.
        ClassicsHeader header = new ClassicsHeader(requireContext());
        ClassicsFooter footer = new ClassicsFooter(requireContext());
        header.setAccentColor(Color.WHITE);
        footer.setAccentColor(Color.WHITE);
        refreshSRL.setRefreshHeader(header);
        refreshSRL.setRefreshFooter(footer);
        // Refresh always reloads page 1, which re-fills the header view and replaces the list
        // rather than appending to it.
        refreshSRL.setOnRefreshListener(refreshLayout -> {
            pageNo = 1;
            switch (flag) {
                case 0:
                    getFamilyWealthRankList(pageNo);
                    break;
                case 1:
                    getFamilyCharmRankList(pageNo);
                    break;
                case 2:
                    getFamilyIntimacyRankList(pageNo);
                    break;
            }
        });
        refreshSRL.setOnLoadMoreListener(refreshLayout -> {
            // pageNo is advanced before the request and rolled back if it fails, so a failed
            // load-more asks for the same page on the next attempt.
            pageNo++;
            switch (flag) {
                case 0:
                    getFamilyWealthRankList(pageNo);
                    break;
                case 1:
                    getFamilyCharmRankList(pageNo);
                    break;
                case 2:
                    getFamilyIntimacyRankList(pageNo);
                    break;
            }
        });
        // Each init method builds its adapter and then requests the current pageNo, which is still
        // 1 here.
        switch (flag) {
            case 0:
                initFamilyWealthRank();
                break;
            case 1:
                initFamilyCharmRank();
                break;
            case 2:
                initFamilyIntimacyRank();
                break;
        }
    }


    /**
     * Fills the shared header with the top entry of a wealth or charm page, using the same badge,
     * level and number formatting as the list rows. The value label is set only for flag 0 or 1,
     * the two boards that use this header.
     */
    private void header(TUser user, long num) {
        ImageView avatarIv = header.findViewById(R.id.iv_header_avatar);
        TextView nameTv = header.findViewById(R.id.tv_user_name);
        TextView ageTv = header.findViewById(R.id.tv_age);
        ImageView isVip = header.findViewById(R.id.iv_is_vip);
        ImageView levelIv = header.findViewById(R.id.iv_level);
        TextView int_num = header.findViewById(R.id.tv_int_num);
        ImageUtil.getInstance().loadAvatar(requireContext(), user.getPortrait(), avatarIv, null);
        nameTv.setText(user.getNickName());
        ageTv.setText(String.valueOf(user.getAge()));
        ageTv.setVisibility(View.VISIBLE);
        // Gender 0 gets the _nv icon with pink text, gender 1 the _nan icon with blue text. Any
        // other value hides the age badge entirely, so the text and icon set above are never
        // shown.
        if (user.getGender() == 0) {
            Drawable nvGenderDrawble = ResourceUtils.getDrawable(R.mipmap.app_mine_fan_and_follow_nv);
            // setCompoundDrawables draws nothing unless the drawable has bounds. Here the bounds
            // are a square the size of the drawable's minimum width.
            nvGenderDrawble.setBounds(0, 0, nvGenderDrawble.getMinimumWidth(), nvGenderDrawble.getMinimumWidth());
            ageTv.setCompoundDrawables(nvGenderDrawble, null, null, null);
            ageTv.setBackgroundResource(R.drawable.app_solid_ffffe9eb_corners_25dp);
            ageTv.setTextColor(Color.parseColor("#FE909A"));
        } else if (user.getGender() == 1) {
            Drawable nanGenderDrawble = ResourceUtils.getDrawable(R.mipmap.app_mine_fan_and_follow_nan);
            nanGenderDrawble.setBounds(0, 0, nanGenderDrawble.getMinimumWidth(), nanGenderDrawble.getMinimumWidth());
            ageTv.setCompoundDrawables(nanGenderDrawble, null, null, null);
            ageTv.setBackgroundResource(R.drawable.app_solid_ffe7f2fd_corners_25dp);
            ageTv.setTextColor(Color.parseColor("#88BCF3"));
        }else {
            ageTv.setVisibility(View.GONE);
        }
        isVip.setVisibility(user.isVip() ? View.VISIBLE : View.GONE);
        // The level icon depends on gender, not on which board is shown: gender 0 shows the charm
        // level, every other value shows the wealth level.
        if (user.getGender() == 0) {
            levelIv.setImageResource(NumToNumImageUtile.getInstance().getCharmLevelIcon(user.getCharmLvl()));
        } else {
            levelIv.setImageResource(NumToNumImageUtile.getInstance().getWealthLevelIcon(user.getLevel()));
        }
        String str_num;
        // Values of 10000 and up are shown in units of ten thousand with a "w" suffix, using float
        // division. For example, 12345 becomes "1.2345w" and 10000 becomes "1.0w"; 9999 stays
        // "9999".
        if (num >= 10000) {
            str_num = (float) num / 10000 + "w";
        } else {
            str_num = String.valueOf(num);
        }
        switch (flag) {
            case 0:
                int_num.setText(getString(R.string.app_home_rank_item_wealth_value) + str_num);
                break;
            case 1:
                int_num.setText(getString(R.string.app_home_rank_item_charm_value) + str_num);
                break;
        }
    }

    /**
     * Fills the intimacy header with the top pair: user1 goes in the first avatar and name slots,
     * user2 in the second. The score is formatted by I18nUtil into the localized intimacy string.
     */
    private void loveHeader(TUser user1, TUser user2, double num) {
        ImageView avatarIv = headerLove.findViewById(R.id.iv_header_avatar);
        ImageView avatarIv2 = headerLove.findViewById(R.id.iv_header_avatar2);
        TextView nameTv = headerLove.findViewById(R.id.tv_user_name);
        TextView nameTv2 = headerLove.findViewById(R.id.tv_user_name2);
        TextView int_num = headerLove.findViewById(R.id.tv_int_num);
        ImageUtil.getInstance().loadAvatar(requireContext(), user1.getPortrait(), avatarIv, null);
        ImageUtil.getInstance().loadAvatar(requireContext(), user2.getPortrait(), avatarIv2, null);
        nameTv.setText(user1.getNickName());
        nameTv2.setText(user2.getNickName());
        int_num.setText(I18nUtil.formatString(this.getString(R.string.app_home_rank_header_intimacy_value), I18nUtil.formatIntimacy(num)));
    }

    /**
     * Builds the wealth adapter, shows it in a vertical list and starts the page-1 request.
     */
    private void initFamilyWealthRank() {
        (mWealthAdapter = new BaseQuickAdapter<MoLiaoFamilyWealthRankListBean.ItemBean, BaseViewHolder>(R.layout.app_item_family_rank_list) {
            @Override
            protected void convert(BaseViewHolder holder, MoLiaoFamilyWealthRankListBean.ItemBean item) {
                ImageUtil.getInstance().loadAvatar(requireContext(), item.getUser().getPortrait(), holder.getView(R.id.iv_user_avatar), null);
                // Rank 1 and any rank other than 2 or 3 share the translucent-white text and no
                // frame, because image resource 0 clears the frame. Only ranks 2 and 3 get
                // coloured text and a frame image.
                switch (item.getRank()) {
                    case 1:
                    default:
                        holder.setTextColor(R.id.tv_rank_num, 0x3DFFFFFF);
                        holder.setImageResource(R.id.iv_user_frame, 0);
                        break;
                    case 2:
                        holder.setTextColor(R.id.tv_rank_num, 0xFFDBEBFF);
                        holder.setImageResource(R.id.iv_user_frame, R.mipmap.app_family_rank_list_user_avatar_frame2);
                        break;
                    case 3:
                        holder.setTextColor(R.id.tv_rank_num, 0xFFFBDFC3);
                        holder.setImageResource(R.id.iv_user_frame, R.mipmap.app_family_rank_list_user_avatar_frame3);
                        break;
                }
                holder.setText(R.id.tv_rank_num, String.valueOf(item.getRank()));
                holder.setText(R.id.tv_user_name, item.getUser().getNickName());
                TextView ageTv = holder.getView(R.id.tv_age);
                ageTv.setText(String.valueOf(item.getUser().getAge()));
                ageTv.setVisibility(View.VISIBLE);
                if (item.getUser().getGender() == 0) {
                    Drawable nvGenderDrawble = ResourceUtils.getDrawable(R.mipmap.app_mine_fan_and_follow_nv);
                    nvGenderDrawble.setBounds(0, 0, nvGenderDrawble.getMinimumWidth(), nvGenderDrawble.getMinimumWidth());
                    ageTv.setCompoundDrawables(nvGenderDrawble, null, null, null);
                    ageTv.setBackgroundResource(R.drawable.app_solid_ffffe9eb_corners_25dp);
                    ageTv.setTextColor(Color.parseColor("#FE909A"));
                } else if (item.getUser().getGender() == 1) {
                    Drawable nanGenderDrawble = ResourceUtils.getDrawable(R.mipmap.app_mine_fan_and_follow_nan);
                    nanGenderDrawble.setBounds(0, 0, nanGenderDrawble.getMinimumWidth(), nanGenderDrawble.getMinimumWidth());
                    ageTv.setCompoundDrawables(nanGenderDrawble, null, null, null);
                    ageTv.setBackgroundResource(R.drawable.app_solid_ffe7f2fd_corners_25dp);
                    ageTv.setTextColor(Color.parseColor("#88BCF3"));
                }else {
                    ageTv.setVisibility(View.GONE);
                }
                // setGone with true hides the VIP badge, so the negation shows it only for VIP
                // users.
                holder.setGone(R.id.iv_is_vip, !item.getUser().isVip());
                // Wealth rows always use the wealth level icon, unlike the header, which picks the
                // icon by gender.
                holder.setImageResource(R.id.iv_level, NumToNumImageUtile.getInstance().getWealthLevelIcon(item.getUser().getLevel()));
                String str_num;
                // Same ten-thousand scaling as the header. For example, an exp of 25000 shows as
                // the wealth label followed by "2.5w".
                if (item.getExp() >= 10000) {
                    str_num = (float) item.getExp() / 10000 + "w";
                } else {
                    str_num = String.valueOf(item.getExp());
                }
                holder.setText(R.id.tv_int_num, getString(R.string.app_home_rank_item_wealth_value) + str_num);
            }
        }).setOnItemClickListener((adapter, view, position) -> {
            // The whole row is clickable and opens the home page of the user in that row.
            MoLiaoFamilyWealthRankListBean.ItemBean item = mWealthAdapter.getItem(position);
            RouterImpl.getInstance().toUserHomeActivity(requireActivity(), item.getUser().getUserId());
        });
        familyRankRV.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        familyRankRV.setAdapter(mWealthAdapter);
        getFamilyWealthRankList(pageNo);
    }

    /**
     * Same structure as the wealth board, but the rows show the charm level icon and the charm
     * value label.
     */
    private void initFamilyCharmRank() {
        (mCharmthAdapter = new BaseQuickAdapter<MoLiaoFamilyCharmRankListBean.ItemBean, BaseViewHolder>(R.layout.app_item_family_rank_list) {
            @Override
            protected void convert(BaseViewHolder holder, MoLiaoFamilyCharmRankListBean.ItemBean item) {
                ImageUtil.getInstance().loadAvatar(requireContext(), item.getUser().getPortrait(), holder.getView(R.id.iv_user_avatar), null);
                // Rank 1 and ranks outside 2 and 3 fall through to the plain style, and each
                // branch resets both colour and frame for recycled views.
                switch (item.getRank()) {
                    case 1:
                    default:
                        holder.setTextColor(R.id.tv_rank_num, 0x3DFFFFFF);
                        holder.setImageResource(R.id.iv_user_frame, 0);
                        break;
                    case 2:
                        holder.setTextColor(R.id.tv_rank_num, 0xFFDBEBFF);
                        holder.setImageResource(R.id.iv_user_frame, R.mipmap.app_family_rank_list_user_avatar_frame2);
                        break;
                    case 3:
                        holder.setTextColor(R.id.tv_rank_num, 0xFFFBDFC3);
                        holder.setImageResource(R.id.iv_user_frame, R.mipmap.app_family_rank_list_user_avatar_frame3);
                        break;
                }
                holder.setText(R.id.tv_rank_num, String.valueOf(item.getRank()));
                holder.setText(R.id.tv_user_name, item.getUser().getNickName());
                TextView ageTv = holder.getView(R.id.tv_age);
                ageTv.setText(String.valueOf(item.getUser().getAge()));
                ageTv.setVisibility(View.VISIBLE);
                if (item.getUser().getGender() == 0) {
                    Drawable nvGenderDrawble = ResourceUtils.getDrawable(R.mipmap.app_mine_fan_and_follow_nv);
                    nvGenderDrawble.setBounds(0, 0, nvGenderDrawble.getMinimumWidth(), nvGenderDrawble.getMinimumWidth());
                    ageTv.setCompoundDrawables(nvGenderDrawble, null, null, null);
                    ageTv.setBackgroundResource(R.drawable.app_solid_ffffe9eb_corners_25dp);
                    ageTv.setTextColor(Color.parseColor("#FE909A"));
                } else if (item.getUser().getGender() == 1) {
                    Drawable nanGenderDrawble = ResourceUtils.getDrawable(R.mipmap.app_mine_fan_and_follow_nan);
                    nanGenderDrawble.setBounds(0, 0, nanGenderDrawble.getMinimumWidth(), nanGenderDrawble.getMinimumWidth());
                    ageTv.setCompoundDrawables(nanGenderDrawble, null, null, null);
                    ageTv.setBackgroundResource(R.drawable.app_solid_ffe7f2fd_corners_25dp);
                    ageTv.setTextColor(Color.parseColor("#88BCF3"));
                }else {
                    ageTv.setVisibility(View.GONE);
                }
                holder.setGone(R.id.iv_is_vip, !item.getUser().isVip());
                // Charm rows always use the charm level from getCharmLvl, whatever the user's
                // gender.
                holder.setImageResource(R.id.iv_level, NumToNumImageUtile.getInstance().getCharmLevelIcon(item.getUser().getCharmLvl()));
                String str_num;
                // Ten-thousand scaling as in the header. For example, 9999 shows unchanged and
                // 10000 shows as "1.0w".
                if (item.getExp() >= 10000) {
                    str_num = (float) item.getExp() / 10000 + "w";
                } else {
                    str_num = String.valueOf(item.getExp());
                }
                holder.setText(R.id.tv_int_num, getString(R.string.app_home_rank_item_charm_value) + str_num);
            }
        }).setOnItemClickListener((adapter, view, position) -> {
            // Row clicks go to the user's home page by user id, as on the wealth board.
            MoLiaoFamilyCharmRankListBean.ItemBean item = mCharmthAdapter.getItem(position);
            RouterImpl.getInstance().toUserHomeActivity(requireActivity(), item.getUser().getUserId());
        });
        familyRankRV.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        familyRankRV.setAdapter(mCharmthAdapter);
        getFamilyCharmRankList(pageNo);
    }

    /**
     * Builds the intimacy adapter on its own row layout, where each row shows a pair of users and
     * an intimacy score. Only the two avatars are clickable, not the whole row.
     */
    private void initFamilyIntimacyRank() {
        (mIntimacyAdapter = new BaseQuickAdapter<MoLIaoFamilyIntimacyRankListBean.ItemBean, BaseViewHolder>(R.layout.app_item_family_rank_list_initemcy) {
            @Override
            protected void convert(BaseViewHolder holder, MoLIaoFamilyIntimacyRankListBean.ItemBean item) {
                // The rank text is set first and its colour later in the switch; the intimacy
                // string uses the same formatter as loveHeader.
                holder.setText(R.id.tv_rank_num, String.valueOf(item.getRank()));
                ImageUtil.getInstance().loadAvatar(requireContext(), item.getUser1().getPortrait(), holder.getView(R.id.iv_user_avatar_nan), null);
                ImageUtil.getInstance().loadAvatar(requireContext(), item.getUser2().getPortrait(), holder.getView(R.id.iv_user_avatar_nv), null);
                holder.setText(R.id.tv_user_name_nan, item.getUser1().getNickName());
                holder.setText(R.id.tv_user_name_nv, item.getUser2().getNickName());
                holder.setText(R.id.tv_intimacy_num, I18nUtil.formatString(getString(R.string.app_home_rank_header_intimacy_value), I18nUtil.formatIntimacy(item.getIntimacy())));
                // Each branch sets the crown, the bottom frame and both overlay frames again, so
                // recycled rows never keep another rank's decoration. The default branch hides
                // both overlays and clears the images with resource 0.
                switch (item.getRank()) {
                    case 1:
                    default:
                        holder.setTextColor(R.id.tv_rank_num, 0x3DFFFFFF);
                        holder.setImageResource(R.id.iv_corwn, 0);
                        holder.setImageResource(R.id.iv_user_frame_bottom, 0);
                        holder.setGone(R.id.vw_avatar_frame_nv, true);
                        holder.setGone(R.id.vw_avatar_frame_nan, true);
                        break;
                    // Ranks 2 and 3 show both overlay frames with their own frame drawable and
                    // their own crown.
                    case 2:
                        holder.setTextColor(R.id.tv_rank_num, 0xFFDBEBFF);
                        holder.setImageResource(R.id.iv_corwn, R.mipmap.app_family_rank_list_user_love_corwn2);
                        holder.setImageResource(R.id.iv_user_frame_bottom, R.mipmap.app_family_rank_list_user_love_frame_bottom2);
                        holder.setGone(R.id.vw_avatar_frame_nv, false);
                        holder.setImageResource(R.id.vw_avatar_frame_nv, R.drawable.app_family_rank_avatar_frame_00);
                        holder.setGone(R.id.vw_avatar_frame_nan, false);
                        holder.setImageResource(R.id.vw_avatar_frame_nan, R.drawable.app_family_rank_avatar_frame_00);
                        break;
                    case 3:
                        holder.setTextColor(R.id.tv_rank_num, 0xFFFBDFC3);
                        holder.setImageResource(R.id.iv_corwn, R.mipmap.app_family_rank_list_user_love_corwn3);
                        holder.setImageResource(R.id.iv_user_frame_bottom, R.mipmap.app_family_rank_list_user_love_frame_bottom2);
                        holder.setGone(R.id.vw_avatar_frame_nv, false);
                        holder.setImageResource(R.id.vw_avatar_frame_nv, R.drawable.app_family_rank_avatar_frame_01);
                        holder.setGone(R.id.vw_avatar_frame_nan, false);
                        holder.setImageResource(R.id.vw_avatar_frame_nan, R.drawable.app_family_rank_avatar_frame_01);
                        break;
                }
            }
        }).addChildClickViewIds(R.id.iv_user_avatar_nan, R.id.iv_user_avatar_nv);
        // The tapped view's id decides whose page opens: the _nan avatar opens user1's page and
        // the _nv avatar opens user2's. Taps on other ids do nothing.
        mIntimacyAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            MoLIaoFamilyIntimacyRankListBean.ItemBean item = mIntimacyAdapter.getItem(position);
            if (view.getId() == R.id.iv_user_avatar_nan) {
                RouterImpl.getInstance().toUserHomeActivity(getActivity(), item.getUser1().getUserId());
            } else if (view.getId() == R.id.iv_user_avatar_nv) {
                RouterImpl.getInstance().toUserHomeActivity(getActivity(), item.getUser2().getUserId());
            }
        });
        // As with the other boards, the list is set up before the first request, so the response
        // always finds the adapter attached.
        familyRankRV.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        familyRankRV.setAdapter(mIntimacyAdapter);
        getFamilyIntimacyRankList(pageNo);
    }

    /**
     * Fetches one page of 20 wealth entries. The pageNo parameter shadows the field; the lambdas
     * use the parameter to know which page this response is for, and this.pageNo to see the latest
     * page asked for.
     */
    private void getFamilyWealthRankList(int pageNo) {
        MoLiaoRepository.getInstance().getFamilyWealthRankList(familyId, pageNo, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshSRL.finishLoadMore();
                    refreshSRL.finishRefresh();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(list -> {
                    List<MoLiaoFamilyWealthRankListBean.ItemBean> itemBeans = list.getItems();
                    // For example, a full first page of 20 fills the header with item 0 and the
                    // list with the other 19, while a first page of 7 shows the header plus 6
                    // rows.
                    if (pageNo == 1) {
                        // 请求第一页数据
                        int dataCount = itemBeans.size();
                        if (dataCount == 0) {
                            //总数为零，显示空布局
                            mWealthAdapter.removeHeaderView(header);
                            mWealthAdapter.setList(null);
                            // The empty view is set only when there is none yet or it has no
                            // children, so repeated empty refreshes do not inflate it again.
                            if (mWealthAdapter.getEmptyLayout() == null || mWealthAdapter.getEmptyLayout().getChildCount() == 0) {
                                mWealthAdapter.setEmptyView(R.layout.app_widget_family_rank_empty);
                            }
                        } else {
                            // The header is added only while it has no parent, so refreshing a
                            // non-empty board never stacks a second copy.
                            if (header.getParent() == null) {
                                mWealthAdapter.addHeaderView(header);
                            }
                            MoLiaoFamilyWealthRankListBean.ItemBean item = itemBeans.get(0);
                            header(item.getUser(), item.getExp());
                            // subList(1, dataCount) skips the entry shown in the header. With a
                            // single entry it is an empty range, leaving only the header.
                            mWealthAdapter.setList(itemBeans.subList(1, dataCount));
                        }
                    } else {
                        // 请求更多
                        mWealthAdapter.addData(itemBeans);
                    }
                    //如果本页面数据的数量小于每页请求的数量，说明接下来没有新的数据了！
                    refreshSRL.setNoMoreData(itemBeans.size() < 20);
                }, throwable -> {
                    // Only a failed load-more rolls back, and only if no newer request has changed
                    // the field. For example, load-more moves the field from 1 to 2; if page 2
                    // fails while the field is still 2, it drops back to 1, so the next load-more
                    // asks for page 2 again. A refresh that reset the field to 1 in the meantime
                    // is left alone.
                    if (pageNo > 1 && this.pageNo == pageNo) {
                        this.pageNo = pageNo - 1;
                    }
                    // The toast service reports every failure, including page-1 failures, which
                    // leave the current list as it was.
                    CentralHub.getService(IToast.class).toastThrowable(throwable);
                });
    }

    /**
     * Charm version of the wealth request: same page size, same header and empty-view handling,
     * same rollback rule, but it fills mCharmthAdapter.
     */
    private void getFamilyCharmRankList(int pageNo) {
        MoLiaoRepository.getInstance().getFamilyCharmRankList(familyId, pageNo, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshSRL.finishLoadMore();
                    refreshSRL.finishRefresh();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(list -> {
                    List<MoLiaoFamilyCharmRankListBean.ItemBean> itemBeans = list.getItems();
                    // On page 1, an empty result clears the shared header and the list; otherwise
                    // entry 0 goes to the header and the rest replace the list. Later pages are
                    // appended in full.
                    if (pageNo == 1) {
                        // 请求第一页数据
                        int dataCount = itemBeans.size();
                        if (dataCount == 0) {
                            //总数为零，显示空布局
                            mCharmthAdapter.removeHeaderView(header);
                            mCharmthAdapter.setList(null);
                            if (mCharmthAdapter.getEmptyLayout() == null || mCharmthAdapter.getEmptyLayout().getChildCount() == 0) {
                                mCharmthAdapter.setEmptyView(R.layout.app_widget_family_rank_empty);
                            }
                        } else {
                            // Reuses the header view shared with the wealth board. Only one board
                            // exists per instance, so the two adapters never hold it at once.
                            if (header.getParent() == null) {
                                mCharmthAdapter.addHeaderView(header);
                            }
                            MoLiaoFamilyCharmRankListBean.ItemBean item = itemBeans.get(0);
                            header(item.getUser(), item.getExp());
                            mCharmthAdapter.setList(itemBeans.subList(1, dataCount));
                        }
                    } else {
                        // 请求更多
                        mCharmthAdapter.addData(itemBeans);
                    }
                    //如果本页面数据的数量小于每页请求的数量，说明接下来没有新的数据了！
                    refreshSRL.setNoMoreData(itemBeans.size() < 20);
                }, throwable -> {
                    // Rolls back only a failed load-more whose page is still the current one. For
                    // example, if page 3 fails while the field is 3, the next load-more asks for
                    // page 3 again.
                    if (pageNo > 1 && this.pageNo == pageNo) {
                        this.pageNo = pageNo - 1;
                    }
                    CentralHub.getService(IToast.class).toastThrowable(throwable);
                });
    }

    /**
     * Intimacy version of the request. It differs in using headerLove and loveHeader, and in its
     * lifecycle scope.
     */
    private void getFamilyIntimacyRankList(int pageNo) {
        MoLiaoRepository.getInstance().getFamilyIntimacyRankList(familyId, pageNo, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshSRL.finishLoadMore();
                    refreshSRL.finishRefresh();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(list -> {
                    List<MoLIaoFamilyIntimacyRankListBean.ItemBean> itemBeans = list.getItems();
                    if (pageNo == 1) {
                        // 请求第一页数据
                        int dataCount = itemBeans.size();
                        // An empty first page removes headerLove, clears the list and sets the
                        // empty view at most once.
                        if (dataCount == 0) {
                            //总数为零，显示空布局
                            mIntimacyAdapter.removeHeaderView(headerLove);
                            mIntimacyAdapter.setList(null);
                            if (mIntimacyAdapter.getEmptyLayout() == null || mIntimacyAdapter.getEmptyLayout().getChildCount() == 0) {
                                mIntimacyAdapter.setEmptyView(R.layout.app_widget_family_rank_empty);
                            }
                        } else {
                            // headerLove is attached only when it has no parent, so refreshes
                            // reuse the one instance.
                            if (headerLove.getParent() == null) {
                                mIntimacyAdapter.addHeaderView(headerLove);
                            }
                            MoLIaoFamilyIntimacyRankListBean.ItemBean item = itemBeans.get(0);
                            // The top pair fills headerLove and the remaining pairs fill the list.
                            // A page of 20 pairs shows 1 in the header and 19 rows, and the
                            // no-more-data flag stays off.
                            loveHeader(item.getUser1(), item.getUser2(), item.getIntimacy());
                            mIntimacyAdapter.setList(itemBeans.subList(1, dataCount));
                        }
                    } else {
                        // 请求更多
                        mIntimacyAdapter.addData(itemBeans);
                    }
                    //如果本页面数据的数量小于每页请求的数量，说明接下来没有新的数据了！
                    refreshSRL.setNoMoreData(itemBeans.size() < 20);
                }, throwable -> {
                    // Same rollback rule as the other boards: only pages above 1, and only if the
                    // field still names the failed page.
                    if (pageNo > 1 && this.pageNo == pageNo) {
                        this.pageNo = pageNo - 1;
                    }
                    CentralHub.getService(IToast.class).toastThrowable(throwable);
                });
    }
}
