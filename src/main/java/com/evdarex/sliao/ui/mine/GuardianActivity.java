/*
 * Hosts a two-page ViewPager2 of GuardianFragment lists, with two header tabs that select a page
 * and an explain icon that opens a text popup. Page position doubles as the list type: position 0
 * creates GuardianFragment.newInstance(0) and position 1 creates newInstance(1). Tab clicks and
 * page swipes both end in focus(), which restyles the two tab labels and their indicator views.
 * The views are looked up once in onViewCreated, and the focus and pager calls there rely on that
 * lookup having run first.
 */
package com.evdarex.sliao.ui.mine;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.mine.widget.MyVipPrivilegeDescPopupWindow;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import razerdp.basepopup.BasePopupWindow;

public class GuardianActivity extends BaseActivity implements ThrottleClickListener {
    private RelativeLayout mRlMyGuard;
    private RelativeLayout mRlGuardMe;
    private TextView mTvMyGuard;
    private View mVwFans;
    private TextView mTvGuardMe;
    private View mVwFollow;
    /**
     * Holds exactly two pages, whose adapter and page-change callback are installed once by
     * initVp.
     */
    private ViewPager2 mVpGuardian;
    private ImageView returnIV;
    private ImageView explainIV;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_guardian;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mRlMyGuard = findViewById(R.id.rl_my_guard);
        mRlGuardMe = findViewById(R.id.rl_guard_me);
        mTvMyGuard = findViewById(R.id.tv_my_guard);
        mVwFans = findViewById(R.id.vw_fans);
        mTvGuardMe = findViewById(R.id.tv_guard_me);
        mVwFollow = findViewById(R.id.vw_follow);
        mVpGuardian = findViewById(R.id.vp_guardian);
        returnIV = findViewById(R.id.iv_return);
        explainIV = findViewById(R.id.iv_explain);
        // The back arrow finishes the activity directly instead of going through onThrottleClick.
        returnIV.setOnClickListener(v -> finish());
        mRlMyGuard.setOnClickListener(this);
        mRlGuardMe.setOnClickListener(this);
        explainIV.setOnClickListener(this);
        // Styles the tabs for page 0 before the pager has an adapter, so the header matches the
        // page ViewPager2 shows first.
        focus(0);
        initVp();
    }


    private void initVp() {
        // FragmentStateAdapter is built on the activity, so the pages' fragments belong to this
        // activity's fragment manager.
        mVpGuardian.setAdapter(new FragmentStateAdapter(GuardianActivity.this) {
            @Override
            public Fragment createFragment(int position) {
                return GuardianFragment.newInstance(position);
            }

            @Override
            public int getItemCount() {
                // Fixed at two, so onPageSelected and focus only ever see positions 0 and 1.
                return 2;
            }
        });
        mVpGuardian.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                switch (position) {
                    case 0:
                        focus(0);
                        break;
                    case 1:
                        focus(1);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Switches the two labels between a full white (0xFFFFFFFF) and a half-transparent white
     * (0x80FFFFFF) colour, swaps normal and bold typefaces, and toggles the two indicator views;
     * any index other than 0 takes the else branch.
     */
    private void focus(int index) {
        if (index == 0) {
            mTvMyGuard.setTextColor(0xFFFFFFFF);
            mTvMyGuard.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            mVwFans.setVisibility(View.INVISIBLE);

            mTvGuardMe.setTextColor(0x80FFFFFF);
            mTvGuardMe.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mVwFollow.setVisibility(View.VISIBLE);

        } else {
            mTvMyGuard.setTextColor(0x80FFFFFF);
            mTvMyGuard.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mVwFans.setVisibility(View.VISIBLE);


            mTvGuardMe.setTextColor(0xFFFFFFFF);
            mTvGuardMe.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            mVwFollow.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onThrottleClick(View v) {
        if (v.getId() == R.id.rl_my_guard) {
            // setCurrentItem also fires onPageSelected when the page changes, so focus may run
            // twice; it only sets fixed styles, so a repeat is harmless.
            mVpGuardian.setCurrentItem(0);
            focus(0);
        } else if (v.getId() == R.id.rl_guard_me) {
            mVpGuardian.setCurrentItem(1);
            focus(1);
        } else if (v.getId() == R.id.iv_explain) {
            // Anchors the explain popup to explainIV, placed below and aligned to its end side,
            // then shifted 2dp left and 8dp up by the negative offsets.
            new MyVipPrivilegeDescPopupWindow(this)
                    .setContent(getString(R.string.app_activity_guardian_explain))
                    .setPopupGravityMode(BasePopupWindow.GravityMode.ALIGN_TO_ANCHOR_SIDE, BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR)
                    .setPopupGravity(Gravity.BOTTOM | Gravity.END)
                    .setOffsetX(-SizeUtils.dp2px(this, 2))
                    .setOffsetY(-SizeUtils.dp2px(this, 8))
                    .showPopupWindow(explainIV);
        }
    }
}
