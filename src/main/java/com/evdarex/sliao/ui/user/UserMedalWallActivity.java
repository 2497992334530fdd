/*
 * Shows a user's medals in a three-column grid with a collected-count line and a header title. The
 * user id arrives as an extra built by createBundle and is saved again in onSaveInstanceState.
 * onViewCreated compares that id with the locally stored self user to set isSelf, builds the grid
 * adapter, starts the medal load and, for other users, a nickname lookup for the title. Both loads
 * deliver on the main thread, are disposed with the activity lifecycle, and send errors to the
 * toast service. Tapping a medal opens a dialog that is told whether the wall is the viewer's own.
 */
package com.evdarex.sliao.ui.user;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoUserMedalWallBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.user.widget.UserMedalWallDialog;
import com.evdarex.sliao.util.ImageViewUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Objects;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class UserMedalWallActivity extends BaseActivity {
    /**
     * Class name used as a prefix so the extra key cannot clash with other keys in the same
     * bundle.
     */
    private static final String NAME = UserMedalWallActivity.class.getName();

    /**
     * One key serves the launch extras, the saved state and the restore in initBeforeView, so all
     * three stay in step.
     */
    private static final String EXT_USER_ID = NAME + ".userId";

    private ImageView headerBack;
    private TextView lightTV;
    private TextView headerTitleTV;
    private RecyclerView medalRV;
    private long userId;
    private boolean isSelf = false;
    private final int pageNo = 1;
    private BaseQuickAdapter<MoLiaoUserMedalWallBean.MedalBean, BaseViewHolder> mMedalAdapter;

    /**
     * Builds the launch extras that initBeforeView reads back under EXT_USER_ID.
     */
    public static Bundle createBundle(long userId) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXT_USER_ID, userId);
        return bundle;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);

        // Saved state is checked before the intent extras, so a recreated activity keeps the id it
        // had; if the key is absent, getLong gives 0.
        Bundle bundle = null;
        if (savedInstanceState != null) {
            bundle = savedInstanceState;
        } else if (getIntent() != null) {
            bundle = getIntent().getExtras();
        }
        userId = bundle.getLong(EXT_USER_ID);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(EXT_USER_ID, userId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_user_medal_wall;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        TUser user = SelfRepository
                .getInstance()
                .getSelfUserInfoFromLocal();
        // With no local self user this is false, so the wall is treated as another user's and the
        // title comes from getUserInfo.
        isSelf = user != null && user.getUserId() == userId;
        headerBack = findViewById(R.id.header_back);
        lightTV = findViewById(R.id.tv_light);
        headerTitleTV = findViewById(R.id.header_title);
        medalRV = findViewById(R.id.rv_medal);
        headerBack.setOnClickListener((ThrottleClickListener) v -> finish());
        // convert sets both the dimmed and the normal look every time, because holders are
        // recycled; without the else branch a gotten medal could keep the filter and half alpha
        // left by an ungotten one.
        mMedalAdapter = new BaseQuickAdapter<MoLiaoUserMedalWallBean.MedalBean, BaseViewHolder>(R.layout.app_item_user_medal_wall) {
            @Override
            protected void convert(BaseViewHolder helper, MoLiaoUserMedalWallBean.MedalBean item) {
                ImageView photo = helper.getView(R.id.iv_medal_icon);
                helper.setText(R.id.tv_medal_name, item.getMedal().getName());
                ImageUtil.getInstance().loadImage(UserMedalWallActivity.this, item.getMedal().getIcon(), photo, 0, null);
                if (!item.isGotten()) {
                    ImageViewUtil.setImageFilter(photo, 3);
                    photo.setAlpha(0.5f);
                    helper.setTextColor(R.id.tv_medal_name, Color.parseColor("#898785"));
                } else {
                    photo.clearColorFilter();
                    photo.setAlpha(1f);
                    helper.setTextColor(R.id.tv_medal_name, Color.parseColor("#b98541"));
                }

            }
        };
        // The click uses the activity-level isSelf fixed in onViewCreated, not a value stored on
        // the medal.
        mMedalAdapter.setOnItemClickListener((adapter, view, position) -> {
            MoLiaoUserMedalWallBean.MedalBean item = mMedalAdapter.getItem(position);
            showUserMedalWallDialog(item, isSelf);
        });
        medalRV.setLayoutManager(new GridLayoutManager(this, 3));
        medalRV.setAdapter(mMedalAdapter);
        // Medals load for both cases; only the title source differs: a fixed string for self, or
        // an async nickname lookup otherwise.
        getUserMedalWallData();
        if (isSelf) {
            headerTitleTV.setText(getString(R.string.app_activity_user_medal_wall_self));
        } else {
            getUserInfo();
        }

    }

    /**
     * Fetches the user, preferring local data, and puts the nickname into the title format string;
     * disposal is bound explicitly to ON_DESTROY.
     */
    private void getUserInfo() {
        UserRepository
                .getInstance()
                .getUserInfoPreferLocal(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider
                        .from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(user -> headerTitleTV.setText(I18nUtil.formatString(getString(R.string.app_activity_user_medal_wall_other), user.getNickName())),
                        Objects.requireNonNull(CentralHub.getService(IToast.class))::toastThrowable);
    }

    @SuppressLint("SetTextI18n")
    private void getUserMedalWallData() {
        // This chain uses the default lifecycle scope, which disposes at the event matching the
        // state at subscription time, unlike the fixed ON_DESTROY in getUserInfo.
        MoLiaoRepository
                .getInstance()
                .getUserMedalWall(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider
                        .from(this)))
                .subscribe(bean -> {
                            // setList replaces the whole grid; the count text takes gottenNum then
                            // totalNum, e.g. 3 and 12 fill the two placeholders in that order.
                            mMedalAdapter.setList(bean.getMedals());
                            lightTV.setText(I18nUtil.formatString(getString(R.string.app_activity_user_medal_wall_get_num), bean.getGottenNum(), bean.getTotalNum()));
                        },
                        Objects.requireNonNull(CentralHub.getService(IToast.class))::toastThrowable);
    }

    /**
     * A new dialog is built for each tap, carrying the tapped medal and the self flag.
     */
    private void showUserMedalWallDialog(MoLiaoUserMedalWallBean.MedalBean item, boolean isSelf) {
        UserMedalWallDialog dialog = new UserMedalWallDialog(this, item, isSelf);
        dialog.show();

    }
}
