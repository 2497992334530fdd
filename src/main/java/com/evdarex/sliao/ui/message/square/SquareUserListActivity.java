/*
 * Lets the user pick users from two paged lists and hands the picks back to the screen that opened
 * it. The starting picks arrive through createBundle's extras or through saved state and are held
 * in selectionUserIds, which is also given to each SquareUserListFragment page. Pages report row
 * taps through selectionUser and cancelSelectionUser, which change the list and call updateBtn to
 * redraw the confirm label and the horizontal strip of picked avatars. Tapping an avatar in the
 * strip drops that pick and tells the matching page to clear its check mark. Confirm returns the
 * list as the result and closes the screen.
 */
package com.evdarex.sliao.ui.message.square;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.message.square.util.SquareUserListCallBack;
import com.evdarex.sliao.ui.message.square.util.SquareUserListItemCallBack;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.ArrayList;

public class SquareUserListActivity extends BaseActivity implements SquareUserListCallBack {
    private static final String NAME = SquareUserListActivity.class.getName();
    /**
     * One key, prefixed with the class name, serves both the intent extras and the saved state, so
     * initBeforeView can read either source the same way.
     */
    private static final String SELECTION_USERS = NAME + ".selection_users";

    private CustomActionBar actionbar;
    private ViewPager2 userVP;
    private RecyclerView selectionUserRV;
    private Button confirmBTN;
    private RadioGroup topTitleRG;
    private RadioButton nanRB;
    private RadioButton nvRB;

    private BaseQuickAdapter<TUser, BaseViewHolder> mAdapter;
    /**
     * The picks, in tap order, read by the strip adapter, the pages and the result. It is null if
     * the chosen bundle has no entry under SELECTION_USERS.
     */
    private ArrayList<TUser> selectionUserIds;


    /**
     * Builds the extras this screen expects, so initBeforeView finds the starting picks under
     * SELECTION_USERS.
     */
    public static Bundle createBundle(ArrayList<TUser> selectionUserIds) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(SELECTION_USERS, selectionUserIds);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_square_user_list;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state takes priority over the intent, so picks made before a recreate are not
        // replaced by the ones the caller first passed in.
        Bundle bundle = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        selectionUserIds = bundle.getParcelableArrayList(SELECTION_USERS);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current picks under the same key that initBeforeView reads back after a
        // recreate.
        outState.putParcelableArrayList(SELECTION_USERS, selectionUserIds);
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionbar = findViewById(R.id.actionbar);
        userVP = findViewById(R.id.vp_user);
        selectionUserRV = findViewById(R.id.rv_selection_user);
        confirmBTN = findViewById(R.id.btn_confirm);
        topTitleRG = findViewById(R.id.rg_top_title);
        nanRB = findViewById(R.id.rb_nan);
        nvRB = findViewById(R.id.rb_nv);
        actionbar.setLeftStyle(getString(R.string.app_family_send_gift_list));
        userVP.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // The position doubles as the page's flag, so page 0 and page 1 load different
                // genders. The callback is set before the page's views exist, so its row taps have
                // a receiver.
                final SquareUserListFragment squareUserListFragment = SquareUserListFragment.newInstance(position, selectionUserIds);
                squareUserListFragment.setCommentCallBack( SquareUserListActivity.this);
                return squareUserListFragment;
            }

            @Override
            public int getItemCount() {
                // The count is fixed at two because the tabs and the page tags below only cover
                // positions 0 and 1.
                return 2;
            }
        });
        // After a recreate the pager takes its pages back from the fragment manager, not from
        // createFragment, and their arguments hold a parceled copy of the picks: they get this
        // screen's callback and list here, before their views are made.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SquareUserListFragment) {
                ((SquareUserListFragment) fragment).setCommentCallBack(this);
                fragment.requireArguments().putParcelableArrayList(SquareUserListFragment.SELECTION_USERS, selectionUserIds);
            }
        }
        // Keeps the tabs in step with swipes: the selected page's button is checked and gets the
        // underline drawable, while the other button loses it.
        userVP.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                switch (position){
                    case 0:
                        topTitleRG.check(R.id.rb_nan);
                        nanRB.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,R.drawable.app_square_title_selection_bottom_line);
                        nvRB.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);
                        break;
                    case 1:
                        topTitleRG.check(R.id.rb_nv);
                        nvRB.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,R.drawable.app_square_title_selection_bottom_line);
                        nanRB.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);
                        break;
                    default:
                        break;
                }
            }
        });
        // Tab taps jump the pager with no scroll animation. The positions match the tab order used
        // in onPageSelected.
        topTitleRG.setOnCheckedChangeListener((group, checkedId) -> {
            if(checkedId == R.id.rb_nan) {
                userVP.setCurrentItem(0, false);
            } else if(checkedId == R.id.rb_nv) {
                userVP.setCurrentItem(1, false);
            }
        });
        // Strip of picked avatars, built on the picks list itself, where only each user's portrait
        // is drawn.
        mAdapter = new BaseQuickAdapter<TUser, BaseViewHolder>(R.layout.app_item_square_user_list_selection_user, selectionUserIds) {
            @Override
            protected void convert(BaseViewHolder holder, TUser item) {
                ImageUtil.getInstance().loadAvatar(SquareUserListActivity.this, item.getPortrait(), holder.getView(R.id.iv_user_avatar),null);
            }
        };
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            final TUser squareUserData = mAdapter.getItem(position);
            // The contains check means a tap removes the pick from both the strip and the list
            // only while it is still picked.
            if (selectionUserIds.contains(squareUserData)) {
                mAdapter.remove(squareUserData);
                selectionUserIds.remove(squareUserData);
            }
            // Gender 0 goes to page 1 and gender 1 to page 0. This matches the fragment fetching
            // gender 1 when its flag is 0, and gender 0 otherwise. FragmentStateAdapter tags its
            // pages "f" + item id, the position; a page not made yet reads the picks when it is.
            Fragment page = null;
            if(squareUserData.getGender() == 0) {
                page = getSupportFragmentManager().findFragmentByTag("f1");
            } else if(squareUserData.getGender() == 1) {
                page = getSupportFragmentManager().findFragmentByTag("f0");
            }
            if (page instanceof SquareUserListItemCallBack) {
                ((SquareUserListItemCallBack) page).removeUser(squareUserData);
            }
            updateBtn();
        });
        selectionUserRV.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        selectionUserRV.setAdapter(mAdapter);
        // Returns the picks under the user_list_data key with RESULT_OK. If the list is null, no
        // result is set, so the caller gets the default cancelled result.
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            if (selectionUserIds!=null){
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("user_list_data", selectionUserIds);
                intent.putExtras(bundle);
                this.setResult(RESULT_OK,intent);
            }
            finish();
        });
        updateBtn();
    }

    /**
     * Redraws both views that show the picks. The confirm label gets the count formatted into it,
     * so three picks put 3 into the label, and the strip is reset to the current list. Each path
     * in this screen that changes the picks ends here.
     */
    private void updateBtn() {
        confirmBTN.setText(I18nUtil.formatString(getString(R.string.app_family_send_gift_confirm),selectionUserIds.size()));
        mAdapter.setList(selectionUserIds);
    }

    @Override
    public void selectionUser(TUser user) {
        selectionUserIds.add(user);
        updateBtn();
    }

    @Override
    public void cancelSelectionUser(TUser user) {
        selectionUserIds.remove(user);
        updateBtn();
    }
}
