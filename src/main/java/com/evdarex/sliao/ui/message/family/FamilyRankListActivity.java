/*
 * Shows a family's rankings as three swipeable pages with a tab strip above them. Each page has
 * one title, read from string resources. The family id comes from the launch extras built by
 * createBundle, or from saved state after recreation. Each page fragment receives that id together
 * with its position. The title array sets both the pager's page count and the tab labels, so pages
 * and tabs always match one to one. ViewPagerHelper.bind makes the indicator follow swipes, while
 * a tab click moves the pager and updates the indicator directly.
 */
package com.evdarex.sliao.ui.message.family;

import android.graphics.Color;
import android.os.Bundle;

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
import com.evdarex.sliao.ui.party.adapter.HomeTitleNavigatorAdapter;
import com.evdarex.uikit.activity.BaseActivity;
import com.blankj.utilcode.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Arrays;

public class FamilyRankListActivity extends BaseActivity {
    private static final String NAME = "com.evdarex.sliao.ui.message.family.FamilyRankListActivity";
    /**
     * The key is prefixed with the full class name so it cannot collide with other extras in the
     * same Bundle.
     */
    private static final String FAMILY_ID = NAME + ".family_id";
    /**
     * Builds the launch extras; initBeforeView reads the id back under the same key.
     */
    public static Bundle createBundle(long familyId){
        Bundle bundle = new Bundle();
        bundle.putLong(FAMILY_ID, familyId);
        return bundle;
    }

    private HomeTitleNavigatorAdapter<String> titleAdapter;
    private long familyId;
    private ViewPager2 rankTypeVP;
    private MagicIndicator titleMD;
    /**
     * The strings are resolved through the application context when the activity instance is
     * created, and their order is the page order, so index 0 is both the first tab and the first
     * fragment position.
     */
    private final String[] title = {
            Utils.getApp().getString(R.string.app_home_rank_list_title_wealth),
            Utils.getApp().getString(R.string.app_home_rank_list_title_charm),
            Utils.getApp().getString(R.string.app_home_rank_list_title_intimacy)
    };

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_famify_rank_list;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state wins over the intent so the id survives recreation; if the key is absent,
        // getLong yields 0.
        Bundle params = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        familyId = params.getLong(FAMILY_ID);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same key that initBeforeView reads, so the restore path works
        // unchanged.
        outState.putLong(FAMILY_ID, familyId);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        findViewById(R.id.iv_return).setOnClickListener((ThrottleClickListener) v -> finish());
        rankTypeVP = findViewById(R.id.vp_rank_type);
        titleMD = findViewById(R.id.md_title);

        rankTypeVP.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                // Passes the page index, which lines up with the title order, together with the
                // family id.
                return FamilyRankListIFragment.newInstance(position, familyId);
            }

            @Override
            public int getItemCount() {
                return title.length;
            }
        });
        // With the limit equal to the page count (three), every page stays created once built, so
        // switching tabs does not recreate fragments.
        rankTypeVP.setOffscreenPageLimit(title.length);
        initTitleAdapter();
    }
    private void initTitleAdapter(){
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setScrollPivotX(0.65f);
        (titleAdapter = new HomeTitleNavigatorAdapter<String>() {
            @Override
            public void getTitleViewConvert(SimplePagerTitleView simplePagerTitleView,String str) {
                simplePagerTitleView.setText(str);
                // Unselected tabs use white at alpha 0xCC and 15 size units; the selected tab
                // grows to 17 and turns fully opaque white.
                simplePagerTitleView.setNormalColor(Color.parseColor("#CCFFFFFF"));
                simplePagerTitleView.setmNormalSize(15);
                simplePagerTitleView.setmSelectedSize(17);
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FFFFFFFF"));
                simplePagerTitleView.setPadding(SizeUtils.dp2px(20),0,SizeUtils.dp2px(20),0);
            }

            @Override
            public void getIndicatorConvert(LinePagerIndicator linePagerIndicator) {
                linePagerIndicator.setLineHeight(SizeUtils.dp2px(2.67f));
                linePagerIndicator.setLineWidth(SizeUtils.dp2px(16.67f));
                linePagerIndicator.setRoundRadius(SizeUtils.dp2px(1.33f));
                linePagerIndicator.setColors(Color.parseColor("#FFFFFF"));
            }
        }).addItemOnClickListener((view,position) -> {
            // Switches pages without animation, then pushes the new position and a zero offset
            // into the indicator so the highlight lands on the tapped tab at once.
            rankTypeVP.setCurrentItem(position,false);
            titleMD.onPageSelected(position);
            titleMD.onPageScrolled(position, 0, 0);
        });
        navigator.setAdapter(titleAdapter);
        titleMD.setNavigator(navigator);
        ViewPagerHelper.bind(titleMD,rankTypeVP);
        // The title data is set last, after the adapter is attached to the navigator and the
        // indicator is bound to the pager.
        titleAdapter.setListData(Arrays.asList(title));
    }

}
