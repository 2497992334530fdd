/*
 * Shows a home ranking screen whose pages are ranking categories, one RankListFragment per entry
 * of the title array, in a ViewPager2 with a MagicIndicator tab strip above it. The starting page
 * comes from the launch extras, or from saved state after recreation; initBeforeView stores it in
 * type and onViewCreated jumps the pager to it. Tab clicks and swipes are kept in step both ways:
 * ViewPagerHelper binds the indicator to the pager, and the click listener moves the pager and the
 * indicator. The explain button opens RankListRulerActivity at the index of the page now shown.
 */
package com.evdarex.sliao.ui.home.rankList;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.Utils;
import com.evdarex.sliao.R;
import com.evdarex.sliao.magicindicator.CommonNavigator;
import com.evdarex.sliao.magicindicator.LinePagerIndicator;
import com.evdarex.sliao.magicindicator.MagicIndicator;
import com.evdarex.sliao.magicindicator.ViewPagerHelper;
import com.evdarex.sliao.magicindicator.title.SimplePagerTitleView;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.party.adapter.HomeTitleNavigatorAdapter;
import com.evdarex.uikit.activity.BaseActivity;
import com.blankj.utilcode.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Arrays;

/**
 * 首页-排行-具体某一类排行榜
 */
public class RankListActivity extends BaseActivity {
    private static final String NAME = "com.evdarex.sliao.ui.home.rankList.RankListActivity";
    /**
     * The key is built from the class name, and createBundle, initBeforeView and
     * onSaveInstanceState all use it. RankListRulerActivity builds its own key the same way, so
     * each screen needs its own createBundle.
     */
    private static final String TYPE = RankListActivity.class.getName() + ".type";
    /**
     * Resolved through the application context when the instance is built. Its length sets the
     * page count and the offscreen limit, and its order is both the tab order and the flag given
     * to each RankListFragment (0 for the first title, 1 for the second).
     */
    private final String[] title = {
            Utils.getApp().getString(R.string.app_home_rank_list_title_wealth),
            Utils.getApp().getString(R.string.app_home_rank_list_title_charm)};

    /**
     * Index of the first page shown, given to setCurrentItem in onViewCreated.
     */
    private int type;//0:财富榜，1:魅力榜，2:亲密榜

    private ImageView returnIV;//返回
    private ViewPager2 rankTypeVP;//切换财富榜，魅力榜
    private MagicIndicator titleMD;//切换财富榜，魅力榜指示器
    private HomeTitleNavigatorAdapter<String> titleAdapter;
    private ImageView explainIV;//榜单说明

    /**
     * Callers put this bundle into the launch intent's extras, and initBeforeView reads it back
     * with the same key.
     */
    public static Bundle createBundle(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_rank_list;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void initBeforeView(Bundle state) {
        super.initBeforeView(state);
        // Saved state comes first, so a recreated activity gets back the value written in
        // onSaveInstanceState. Otherwise the extras must be present. getInt returns 0 when the key
        // is missing, which opens the first page.
        Bundle bundle = state != null ? state : getIntent().getExtras();
        type = bundle.getInt(TYPE);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(TYPE, type);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        returnIV = findViewById(R.id.iv_return);
        rankTypeVP = findViewById(R.id.vp_rank_type);
        titleMD = findViewById(R.id.md_title);
        explainIV = findViewById(R.id.iv_explain);
        returnIV.setOnClickListener((ThrottleClickListener) v -> finish());
        // Each position becomes the flag of a new RankListFragment, so page index and category
        // index are the same number.
        rankTypeVP.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return RankListFragment.newInstance(position);
            }

            @Override
            public int getItemCount() {
                return title.length;
            }
        });
        // The pager moves at once, with no scroll animation, to the page chosen by type.
        rankTypeVP.setCurrentItem(type, false);
        // A limit equal to the page count keeps every category fragment alive, so switching tabs
        // does not rebuild them.
        rankTypeVP.setOffscreenPageLimit(title.length);
        // The rules screen gets the current pager item, not the starting type. Page 1, for
        // example, opens the rules with the second section expanded.
        explainIV.setOnClickListener((ThrottleClickListener) v -> {
            int curItem = rankTypeVP.getCurrentItem();
            RouterImpl.getInstance().toRankListRulerActivity(RankListActivity.this, curItem);
        });
        initTitleAdapter();
    }

    private void initTitleAdapter() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);
        // Styles each title view and the underline indicator. Titles get a different color and
        // text size when selected, and the fixed padding sets the spacing between tabs.
        titleAdapter = new HomeTitleNavigatorAdapter<String>() {
            @Override
            public void getTitleViewConvert(SimplePagerTitleView simplePagerTitleView, String data) {
                simplePagerTitleView.setText(data);
                simplePagerTitleView.setNormalColor(Color.parseColor("#CCFFFFFF"));
                simplePagerTitleView.setmNormalSize(15);
                simplePagerTitleView.setmSelectedSize(17);
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FFFFFFFF"));
                simplePagerTitleView.setPadding(
                        SizeUtils.dp2px(40),
                        0,
                        SizeUtils.dp2px(40),
                        0);
            }


            @Override
            public void getIndicatorConvert(LinePagerIndicator indicator) {
                indicator.setLineHeight(SizeUtils.dp2px(2.67f));
                indicator.setLineWidth(SizeUtils.dp2px(16.67f));
                indicator.setRoundRadius(SizeUtils.dp2px(1.33f));
                indicator.setColors(Color.parseColor("#FFFFFF"));
            }
        };
        // A tap moves the pager without animation and also sends the selection and a zero scroll
        // offset straight to the indicator, so the tab highlight and underline jump to the tapped
        // title.
        titleAdapter.addItemOnClickListener((view, position) -> {
            rankTypeVP.setCurrentItem(position, false);
            titleMD.onPageSelected(position);
            titleMD.onPageScrolled(position, 0, 0);
        });
        commonNavigator.setAdapter(titleAdapter);
        titleMD.setNavigator(commonNavigator);
        ViewPagerHelper.bind(titleMD, rankTypeVP);
        // The titles are set last, after the navigator and the pager binding are in place, in the
        // same order as the pager pages.
        titleAdapter.setListData(Arrays.asList(title));
    }
}
