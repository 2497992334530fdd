/*
 * Lists a family's users on one or two swipeable pages: the member list at position 0 and, when
 * isShowVisitor is set, a visitor list at position 1. familyId and the two flags come from
 * createBundle's extras or from saved state. Each page is a FamilyUserListFragment built with its
 * position, familyId, the current sortType and isExchangePatriarch. The radio tabs and the pager
 * drive each other, and the action bar's sort popup changes sortType and pushes it to the member
 * page only.
 */
package com.evdarex.sliao.ui.message.family;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.message.family.util.FamilyMemberListItemCallBack;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.blankj.utilcode.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;

/**
 * 家族 - 家族成员列表页面
 */
public class FamilyMemberListActivity extends BaseActivity {
    private static final String NAME = "com.evdarex.sliao.ui.message.family.FamilyMemberListActivity";
    private static final String EXT_FAMILY_ID = FamilyMemberListActivity.class.getName() + ".family_id";
    /**
     * The flag keys share the class-name prefix so they cannot clash with other extras. The same
     * keys are written back in onSaveInstanceState.
     */
    private static final String IS_SHOW_VISITOR = FamilyMemberListActivity.class.getName() + ".is_show_visitor";
    private static final String IS_EXCHANGE_PATRIARCH = FamilyMemberListActivity.class.getName() + ".is_exchange_patriarch";

    private CustomActionBar actionbar;
    private ViewPager2 userVP;
    private RadioGroup topTitleRG;
    private RadioButton memberRB;
    private RadioButton visitorRB;

    private long familyId;
    private boolean isShowVisitor;
    private boolean isExchangePatriarch;
    //排序类型 0：总经验 1：今日经验
    private int sortType = 0;
    private final List<FamilyMemberListItemCallBack> familyMemberListItemCallBacks = new ArrayList<>(2);

    public static Bundle createBundle(long familyId, boolean isShowVisitor, boolean isExchangePatriarch) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXT_FAMILY_ID, familyId);
        bundle.putBoolean(IS_SHOW_VISITOR, isShowVisitor);
        bundle.putBoolean(IS_EXCHANGE_PATRIARCH, isExchangePatriarch);
        return bundle;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // A fresh launch reads the extras from createBundle; after recreation the saved state
        // supplies the same three values. Missing flags read as false.
        Bundle bundle = (savedInstanceState == null) ? getIntent().getExtras() : savedInstanceState;
        familyId = bundle.getLong(EXT_FAMILY_ID);
        isShowVisitor = bundle.getBoolean(IS_SHOW_VISITOR);
        isExchangePatriarch = bundle.getBoolean(IS_EXCHANGE_PATRIARCH);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(EXT_FAMILY_ID, familyId);
        outState.putBoolean(IS_SHOW_VISITOR, isShowVisitor);
        outState.putBoolean(IS_EXCHANGE_PATRIARCH, isExchangePatriarch);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionbar = findViewById(R.id.actionbar);
        userVP = findViewById(R.id.vp_user);
        topTitleRG = findViewById(R.id.rg_top_title);
        memberRB = findViewById(R.id.rb_member);
        visitorRB = findViewById(R.id.rb_visitor);
        // The sort popup is anchored to the action bar's sort icon, opens toward the start and
        // bottom, and is offset 26dp. Each of its two entries sets sortType before pushing it to
        // the member page.
        actionbar.setStyle(getString(R.string.app_family_member_list), R.mipmap.app_family_member_list_sort_icon, view -> QuickPopupBuilder.with(FamilyMemberListActivity.this)
                .contentView(R.layout.app_widget_family_member_user_list)
                .config(new QuickPopupConfig().gravity(Gravity.START | Gravity.BOTTOM)
                        .offsetX(SizeUtils.dp2px(26))
                        .withClick(R.id.tv_today_exp,(ThrottleClickListener) v -> {
                            sortType = 1;
                            // The popup's sort choice is pushed only to the page at position 0,
                            // the member list; the visitor page keeps the sort it was created
                            // with.
                            applySortTypeToMemberPage();
                        }, true)
                        .withClick(R.id.tv_total_exp,(ThrottleClickListener) v -> {
                            sortType = 0;
                            applySortTypeToMemberPage();
                        }, true)
                )
                .show(view));
        // With the visitor tab hidden, only the member tab remains, which matches the single page
        // returned by getItemCount.
        visitorRB.setVisibility(isShowVisitor ? View.VISIBLE : View.GONE);
        userVP.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Pages created later, for example ones recreated by the adapter, start with
                // whatever sortType is current at that moment.
                FamilyUserListFragment familyUserListFragment = FamilyUserListFragment.newInstance(position, familyId, sortType,isExchangePatriarch);
                familyMemberListItemCallBacks.add(familyUserListFragment);
                return familyUserListFragment;
            }

            @Override
            public int getItemCount() {
                // One page without the visitor tab and two with it. Positions 0 and 1 must match
                // the tab ids handled in the two listeners below.
                return isShowVisitor ? 2 : 1;
            }
        });
        userVP.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                switch (position) {
                    case 0:
                        topTitleRG.check(R.id.rb_member);
                        // The underline marks the selected tab only when two tabs are shown; a
                        // lone member tab gets none.
                        memberRB.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, isShowVisitor ? R.drawable.app_square_title_selection_bottom_line : 0);
                        visitorRB.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                        break;
                    case 1:
                        topTitleRG.check(R.id.rb_visitor);
                        visitorRB.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.app_square_title_selection_bottom_line);
                        memberRB.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                        break;
                }
            }
        });
        // A tab tap moves the pager without animation, and onPageSelected then checks the same
        // button. RadioGroup ignores a check of the id that is already checked, so the two
        // listeners do not loop.
        topTitleRG.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_member) {
                userVP.setCurrentItem(0, false);
            } else if (checkedId == R.id.rb_visitor) {
                userVP.setCurrentItem(1, false);
            }
        });
    }

    /**
     * Does nothing if page 0 has not been created yet or does not implement the callback. sortType
     * is still stored, and createFragment passes it on when that page is next built.
     */
    private void applySortTypeToMemberPage() {
        // FragmentStateAdapter tags its pages "f" + item id; the item id defaults to the position.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("f0");
        if (fragment instanceof FamilyMemberListItemCallBack) {
            ((FamilyMemberListItemCallBack) fragment).setSortType(sortType);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_famify_member_list;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}
