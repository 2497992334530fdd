/*
 * Shows one ranking category, chosen by the flag argument, as a nested ViewPager2 of three
 * time-span pages (today, this week, this month), each a RankListItemFragment. The flag picks the
 * code passed to each item fragment, the header background and the ColorStateList used by the
 * three tab texts. Tapping a tab moves the pager to index 0, 1 or 2. A page-change callback then
 * marks exactly one tab as selected, and the color lists turn that selected state into the
 * category color. onPause forwards a pause call to the item fragments found in the activity's
 * fragment manager.
 */
package com.evdarex.sliao.ui.home.rankList;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.party.view.MyViewPager2;
import com.evdarex.uikit.fragment.BaseFragment;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.List;

/**
 * 首页-排行-排行榜列表
 */
public class RankListFragment extends BaseFragment {
    /**
     * Argument key written by newInstance and read in onViewCreated.
     */
    private static final String FLAG = "flag";

    //0:财富榜，1:魅力榜，2:亲密榜

    private TextView todayTV;//今日
    private TextView weekTV;//本周
    private TextView monthTV;//本月

    private ImageView rankTopBgIV;//前三背景

    private ViewPager2 rankTimeVP;//切换今日，本周，本月的榜单
    /**
     * Category index from the arguments. It stays 0 when no arguments are set.
     */
    private int flag;

    /**
     * The flag travels in the arguments bundle rather than a constructor, so a recreated fragment
     * can read it again.
     */
    public static RankListFragment newInstance(int flag) {
        RankListFragment fragment = new RankListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(FLAG, flag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_rank_list;
    }

    @Override
    protected View getStatusBar() {
        return findViewById(R.id.vw_status);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            flag = getArguments().getInt(FLAG);
        }
        todayTV = findViewById(R.id.tv_today);
        weekTV = findViewById(R.id.tv_week);
        monthTV = findViewById(R.id.tv_month);

        rankTopBgIV = findViewById(R.id.iv_rank_top_bg);

        // The layout holds a MyViewPager2, and the real ViewPager2 is taken from it. Adapter,
        // clicks and callbacks all go to that inner pager.
        MyViewPager2 rankTimeMVP2 = findViewById(R.id.vp_rank_time);
        rankTimeVP = rankTimeMVP2.getmViewPager2();
        // The indices 0, 1 and 2 match the adapter positions and the cases in onPageSelected
        // below.
        todayTV.setOnClickListener((ThrottleClickListener) v -> rankTimeVP.setCurrentItem(0, false));
        weekTV.setOnClickListener((ThrottleClickListener) v -> rankTimeVP.setCurrentItem(1, false));

        monthTV.setOnClickListener((ThrottleClickListener) v -> rankTimeVP.setCurrentItem(2, false));


        // Flags 0, 1 and 2 set the adapter, the header image and the tab colors. Flag 3 sets only
        // the adapter, so the image and tab colors stay as the layout defines them. Any other flag
        // sets no adapter at all.
        switch (flag) {
            case 0:
                // Built on requireActivity(), so the item fragments live in the activity's
                // fragment manager, which is where onPause looks for them. Each position maps to
                // its own code for RankListItemFragment.newInstance.
                rankTimeVP.setAdapter(new FragmentStateAdapter(requireActivity()) {
                    @NonNull
                    @Override
                    public Fragment createFragment(int position) {
                        switch (position) {
                            case 0:
                                return RankListItemFragment.newInstance(10);
                            case 1:
                                return RankListItemFragment.newInstance(11);
                            case 2:
                                return RankListItemFragment.newInstance(12);
                            default:
                                // Not reached while getItemCount returns 3.
                                return new Fragment();
                        }
                    }

                    @Override
                    public int getItemCount() {
                        return 3;
                    }
                });
                rankTopBgIV.setImageResource(R.mipmap.app_user_home_rank_list_top_bg_wealth);
                // The color field is used here even though it is declared later in the class,
                // because field initializers run when the fragment is built, before onViewCreated.
                // Selected text takes the category color and unselected text is white.
                todayTV.setTextColor(wealthColorStateList);
                weekTV.setTextColor(wealthColorStateList);
                monthTV.setTextColor(wealthColorStateList);
                break;
            case 1:
                rankTimeVP.setAdapter(new FragmentStateAdapter(requireActivity()) {
                    @NonNull
                    @Override
                    public Fragment createFragment(int position) {
                        switch (position) {
                            case 0:
                                return RankListItemFragment.newInstance(20);
                            case 1:
                                return RankListItemFragment.newInstance(21);
                            case 2:
                                return RankListItemFragment.newInstance(22);
                            default:
                                return new Fragment();
                        }
                    }

                    @Override
                    public int getItemCount() {
                        return 3;
                    }
                });
                rankTopBgIV.setImageResource(R.mipmap.app_user_home_rank_list_top_bg_chorm);
                todayTV.setTextColor(chormColorStateList);
                weekTV.setTextColor(chormColorStateList);
                monthTV.setTextColor(chormColorStateList);

                break;
            case 2:
                rankTimeVP.setAdapter(new FragmentStateAdapter(requireActivity()) {
                    @NonNull
                    @Override
                    public Fragment createFragment(int position) {
                        switch (position) {
                            case 0:
                                return RankListItemFragment.newInstance(50);
                            case 1:
                                return RankListItemFragment.newInstance(51);
                            case 2:
                                return RankListItemFragment.newInstance(52);
                            default:
                                return new Fragment();
                        }
                    }

                    @Override
                    public int getItemCount() {
                        return 3;
                    }
                });
                rankTopBgIV.setImageResource(R.mipmap.app_user_home_rank_list_top_bg_love);
                todayTV.setTextColor(loveColorStateList);
                weekTV.setTextColor(loveColorStateList);
                monthTV.setTextColor(loveColorStateList);
                break;
            case 3:
                rankTimeVP.setAdapter(new FragmentStateAdapter(requireActivity()) {
                    @NonNull
                    @Override
                    public Fragment createFragment(int position) {
                        switch (position) {
                            case 0:
                                return RankListItemFragment.newInstance(30);
                            case 1:
                                return RankListItemFragment.newInstance(31);
                            case 2:
                                return RankListItemFragment.newInstance(32);
                            default:
                                return new Fragment();
                        }
                    }

                    @Override
                    public int getItemCount() {
                        return 3;
                    }
                });
                break;
        }
        // Exactly one of the three tabs is selected for each page index. That selected state is
        // what switches the tab text colors.
        rankTimeVP.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                switch (position) {
                    case 0:
                        todayTV.setSelected(true);
                        weekTV.setSelected(false);
                        monthTV.setSelected(false);
                        break;
                    case 1:
                        todayTV.setSelected(false);
                        weekTV.setSelected(true);
                        monthTV.setSelected(false);
                        break;
                    case 2:
                        todayTV.setSelected(false);
                        weekTV.setSelected(false);
                        monthTV.setSelected(true);
                        break;
                }
            }
        });

        // All three time spans stay created, so switching between them does not reload their
        // fragments.
        rankTimeVP.setOffscreenPageLimit(3);
    }

    /**
     * 财富榜颜色
     */
    private final ColorStateList wealthColorStateList = new ColorStateList(
            new int[][]{{android.R.attr.state_selected}, {-android.R.attr.state_selected}},
            new int[]{
                    Color.parseColor("#D0AC6C"),
                    Color.WHITE
            });
    /**
     * 魅力榜颜色
     */
    private final ColorStateList chormColorStateList = new ColorStateList(
            new int[][]{{android.R.attr.state_selected}, {-android.R.attr.state_selected}},
            new int[]{
                    Color.parseColor("#C271FD"),
                    Color.WHITE
            });
    /**
     * 亲密榜颜色
     */
    private final ColorStateList loveColorStateList = new ColorStateList(
            new int[][]{{android.R.attr.state_selected}, {-android.R.attr.state_selected}},
            new int[]{
                    Color.parseColor("#FD7192"),
                    Color.WHITE
            });

    /**
     * A pause of this fragment reaches the nested item fragments through a direct onPause call.
     * This is a plain method call and does not change their lifecycle state. Because the manager
     * belongs to the activity, item fragments created by every RankListFragment page are included.
     */
    @Override
    public void onPause() {
        super.onPause();
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof RankListItemFragment) {
                fragment.onPause();
            }
        }
    }
}
