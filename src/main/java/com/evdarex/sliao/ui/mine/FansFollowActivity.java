/*
 * Hosts two FansFollowFragment pages, for positions 0 and 1, in a ViewPager2 under a pair of tab
 * headers. type holds the current page. It comes from the createBundle extras or the saved state,
 * opens that page, is updated by header clicks and is saved again in onSaveInstanceState. Page
 * swipes and header clicks both go through focus. focus gives the active header bold text with its
 * underline view visible, and the other header normal text with its underline hidden. Page 0 is
 * driven by the follow header and page 1 by the fans header.
 */
package com.evdarex.sliao.ui.mine;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.evdarex.sliao.R;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;

public class FansFollowActivity extends BaseActivity implements ThrottleClickListener
{
    /**
     * The class-name prefix keeps the key distinct among the intent extras.
     */
    private static final String NAME = FansFollowActivity.class.getName();
    private static final String EXT_TYPE = NAME + ".Type";

    private RelativeLayout mRlFans;
    private TextView mTvFans;
    private View mVwFans;
    private TextView mTvFollow;
    private View mVwFollow;
    private ViewPager2 mVpFansFollow;
    private ImageView returnIV;
    private RelativeLayout mRlFollow;

    /**
     * Index of the page to show, 0 or 1; focus's parameter of the same name hides this field
     * inside that method.
     */
    private int type;

    public static Bundle createBundle(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXT_TYPE, type);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_fans_follow;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);

        Bundle initBundle;
        if (savedInstanceState != null) {
            initBundle = savedInstanceState;
        } else {
            initBundle = getIntent().getExtras();
        }
        type = initBundle.getInt(EXT_TYPE);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(EXT_TYPE, type);
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);


        mRlFans = findViewById(R.id.rl_fans);
        mRlFollow = findViewById(R.id.rl_follow);
        mTvFans = findViewById(R.id.tv_fans);
        mVwFans = findViewById(R.id.vw_fans);
        mTvFollow = findViewById(R.id.tv_follow);
        mVwFollow = findViewById(R.id.vw_follow);
        mVpFansFollow = findViewById(R.id.vp_fans_follow);
        returnIV = findViewById(R.id.iv_return);

        // The back icon just finishes the activity.
        returnIV.setOnClickListener(v-> finish());
        // Both headers go through the throttled click handler in onThrottleClick.
        mRlFans.setOnClickListener(this);
        mRlFollow.setOnClickListener(this);

        initVp();

        // This restores the tab highlight from type, the page initVp opened.
        focus(type);
    }

    private void initVp() {
        mVpFansFollow.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                switch (position) {
                    case 0:
                        return FansFollowFragment.newInstance(0);
                    case 1:
                        return FansFollowFragment.newInstance(1);
                    default:
                        return new Fragment();
                }
            }

            @Override
            public int getItemCount() {
                // With two pages, createFragment is only asked for positions 0 and 1.
                return 2;
            }
        });

        // Keeps the headers in step with swipes; this callback does not update the type field.
        mVpFansFollow.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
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
        // Opens the starting page without a scroll animation.
        mVpFansFollow.setCurrentItem(type, false);
    }

    private void focus(int type) {
        // 0 highlights the follow header and dims the fans header; any other value does the
        // opposite.
        if (type == 0) {
            mTvFans.setTextColor(Color.parseColor("#B1B7C8"));
            mTvFans.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            mVwFans.setVisibility(View.INVISIBLE);

            mTvFollow.setTextColor(Color.parseColor("#242A38"));
            mTvFollow.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mVwFollow.setVisibility(View.VISIBLE);
        } else {
            mTvFans.setTextColor(Color.parseColor("#242A38"));
            mTvFans.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mVwFans.setVisibility(View.VISIBLE);

            mTvFollow.setTextColor(Color.parseColor("#B1B7C8"));
            mTvFollow.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            mVwFollow.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onThrottleClick(View v) {
        // The follow header maps to page 0 and the fans header to page 1. type is updated so that
        // a recreated activity reopens the same page.
        if (v.getId() == R.id.rl_follow) {
            type = 0;
            mVpFansFollow.setCurrentItem(0);
            focus(0);
        }
        if (v.getId() == R.id.rl_fans) {
            type = 1;
            mVpFansFollow.setCurrentItem(1);
            focus(1);
        }
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

}
