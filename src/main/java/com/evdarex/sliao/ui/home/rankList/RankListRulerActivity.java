/*
 * Shows the ranking rules as three collapsible sections: wealth, charm and intimacy. Tapping a
 * section header toggles the visibility of its text and turns its arrow between 0 and 90 degrees.
 * The page index from the launch extras, or from saved state, goes to setState, which expands only
 * the matching section at start. After that, the sections open and close independently.
 */
package com.evdarex.sliao.ui.home.rankList;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;

/**
 * 首页-排行-排行榜规则
 */
public class RankListRulerActivity extends BaseActivity {
    private static final String NAME = "com.evdarex.sliao.ui.home.rankList.RankListRulerActivity";
    /**
     * Built from this class's name, so it differs from RankListActivity's key. Callers must use
     * this class's createBundle.
     */
    private static final String TYPE = RankListRulerActivity.class.getName() + ".type";

    /**
     * Section to expand at start, matching the page index passed from RankListActivity.
     */
    private int page;//0:财富，1:魅力，2:亲密

    private CustomActionBar customActionBar;
    private LinearLayout wealthLL;
    private ImageView wealthMoreIV;
    private TextView wealthTV;
    private LinearLayout charmLL;
    private ImageView charmMoreIV;
    private TextView charmTV;
    private LinearLayout intimacyLL;
    private ImageView intimacyMoreIV;
    private TextView intimacyTV;

    public static Bundle createBundle(int page) {
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, page);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_rank_list_ruler;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void initBeforeView(Bundle state) {
        super.initBeforeView(state);
        // Saved state comes first, otherwise the extras are used. A missing key gives 0, which
        // expands the wealth section.
        Bundle bundle = state != null ? state : getIntent().getExtras();
        page = bundle.getInt(TYPE);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the starting index is saved, not which sections the user opened or closed. After
        // recreation, setState applies the starting layout again.
        outState.putInt(TYPE, page);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        customActionBar = findViewById(R.id.actionbar);
        wealthLL = findViewById(R.id.ll_wealth);
        wealthMoreIV = findViewById(R.id.iv_wealth_more);
        wealthTV = findViewById(R.id.tv_wealth);
        charmLL = findViewById(R.id.ll_charm);
        charmMoreIV = findViewById(R.id.iv_charm_more);
        charmTV = findViewById(R.id.tv_charm);
        intimacyLL = findViewById(R.id.ll_intimacy);
        intimacyMoreIV = findViewById(R.id.iv_intimacy_more);
        intimacyTV = findViewById(R.id.tv_intimacy);
        customActionBar.setStyle(getString(R.string.app_activity_home_rank_list_ruler));
        // The text's visibility decides the current state, and the arrow follows it: 90 degrees
        // when expanded, 0 when collapsed. The same pattern repeats for charm and intimacy.
        wealthLL.setOnClickListener(v -> {
            if (wealthTV.getVisibility() == View.VISIBLE) {
                wealthMoreIV.setRotation(0f);
                wealthTV.setVisibility(View.GONE);
            } else {
                wealthMoreIV.setRotation(90f);
                wealthTV.setVisibility(View.VISIBLE);
            }
        });
        charmLL.setOnClickListener(v -> {
            if (charmTV.getVisibility() == View.VISIBLE) {
                charmMoreIV.setRotation(0f);
                charmTV.setVisibility(View.GONE);
            } else {
                charmMoreIV.setRotation(90f);
                charmTV.setVisibility(View.VISIBLE);
            }
        });
        intimacyLL.setOnClickListener(v -> {
            if (intimacyTV.getVisibility() == View.VISIBLE) {
                intimacyMoreIV.setRotation(0f);
                intimacyTV.setVisibility(View.GONE);
            } else {
                intimacyMoreIV.setRotation(90f);
                intimacyTV.setVisibility(View.VISIBLE);
            }
        });
        // Runs after all views are looked up, because setState changes them directly.
        setState(page);
    }

    /**
     * For pages 0 to 2, it expands only the matching section and collapses the other two. Any
     * other value changes nothing, so the layout's own visibility stays in place.
     */
    private void setState(int page) {
        switch (page) {
            case 0:
                wealthMoreIV.setRotation(90f);
                wealthTV.setVisibility(View.VISIBLE);
                charmMoreIV.setRotation(0f);
                charmTV.setVisibility(View.GONE);
                intimacyMoreIV.setRotation(0f);
                intimacyTV.setVisibility(View.GONE);
                break;
            case 1:
                wealthMoreIV.setRotation(0f);
                wealthTV.setVisibility(View.GONE);
                charmMoreIV.setRotation(90f);
                charmTV.setVisibility(View.VISIBLE);
                intimacyMoreIV.setRotation(0f);
                intimacyTV.setVisibility(View.GONE);
                break;
            case 2:
                wealthMoreIV.setRotation(0f);
                wealthTV.setVisibility(View.GONE);
                charmMoreIV.setRotation(0f);
                charmTV.setVisibility(View.GONE);
                intimacyMoreIV.setRotation(90f);
                intimacyTV.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
