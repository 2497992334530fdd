/*
 * Shows the self user's wealth or charm level page. initBeforeView reads the type from the
 * createBundle extras. onViewCreated then uses it to pick the title and the SelfRepository call,
 * and showDetail uses it to pick the lack text. The detail is delivered on the main thread and
 * disposed with the activity's lifecycle, and errors go to the toast service.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.LevelDetailBean;
import com.evdarex.sliao.R;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The user's own wealth level (type 0) or charm level (type 1): the level with its title, the
 * experience, and how far it is to the next level.
 */
public class MyLevelActivity extends BaseActivity {
    /**
     * Namespacing the extra key with the class name keeps it from clashing with other extras in
     * the same intent.
     */
    private static final String NAME = MyLevelActivity.class.getName();
    private static final String TYPE = NAME + ".type";

    private int type;
    private TextView levelTV;
    private TextView levelTitleTV;
    private TextView expTV;
    private ProgressBar levelPB;
    private TextView lackTV;

    /**
     * Builds the extras for starting this activity. Type 0 shows wealth and any other value shows
     * charm, since every check is type == 0.
     */
    public static Bundle createBundle(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_my_level;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Read before the views are built because onViewCreated needs it for the title and the
        // data call. A missing extra falls back to 0, the wealth page.
        type = getIntent().getIntExtra(TYPE, 0);
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText(type == 0
                ? R.string.app_mine_my_level_wealth_level : R.string.app_mine_my_level_charm_level);
        levelTV = findViewById(R.id.tv_level);
        levelTitleTV = findViewById(R.id.tv_level_title);
        expTV = findViewById(R.id.tv_exp);
        levelPB = findViewById(R.id.pb_level);
        lackTV = findViewById(R.id.tv_lack);
        // The local self record may be null, in which case the avatar is simply not loaded.
        TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (self != null) {
            ImageUtil.getInstance().loadAvatar(this, self.getPortrait(), (ImageView) findViewById(R.id.iv_avatar), null);
        }

        (type == 0 ? SelfRepository.getInstance().getSelfLevelDetail() : SelfRepository.getInstance().getSelfCharmLevelDetail())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::showDetail, CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void showDetail(LevelDetailBean detail) {
        // The level number is formatted into the app_mine_my_level_lv string.
        levelTV.setText(I18nUtil.formatString(getString(R.string.app_mine_my_level_lv), detail.getLevel()));
        levelTitleTV.setText(detail.getTitle());
        expTV.setText(String.valueOf(detail.getExp()));
        // The progress is the share of the way from this level to the next, 0 to 1.
        levelPB.setProgress(Math.round(detail.getProgress() * levelPB.getMax()));
        // The text names both the experience still lacking and the next level, with the string
        // chosen by type like the title.
        lackTV.setText(I18nUtil.formatString(getString(type == 0
                ? R.string.app_mine_my_level_lack_wealth : R.string.app_mine_my_level_lack_charm),
                detail.getLack(), detail.getNextLevel()));
    }
}
