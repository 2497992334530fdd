/*
 * Shows the intimacy standing between the signed-in user and the user identified by userId: both
 * avatars, the current level, how much is still needed for the next level, and a list of every
 * level with reward text chosen by the viewer's gender. Views, the spanned hint text and the level
 * adapter are set up once in onViewCreated. Each onStart requests the intimacy detail, draws
 * avatars from cached user data, and registers for user-change events. onStop cancels a pending
 * request and unregisters. The fetched detail is kept in a field that the adapter reads while
 * binding rows.
 */
package com.evdarex.sliao.ui.message.widget;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CollectionUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.SelfUserInfoChangedEvent;
import com.evdarex.datacenter.event.UserInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoIntimacyDetailBean;
import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.evdarex.uikit.view.SpaceItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserIntimacyInfoDialog extends BaseDialog {

    /**
     * The other user's id; used both for the detail request and to pick that user out of
     * cache-change events.
     */
    private final long userId;
    private ImageView selfAvatarIV;
    private ImageView otherAvatarIV;
    private TextView intimateLevelTV;
    private TextView intimateNumTV;
    private TextView intimateInfoTV;
    private TextView userJurisdictionTV;
    private RecyclerView levelsRV;

    /**
     * Rows read the detail field while binding; the list stays empty until iniUI has set that
     * field, so binding never happens before it exists.
     */
    private BaseQuickAdapter<LevelConfigBean.LevelBean, BaseViewHolder> mAdapter;
    /**
     * Pending detail request; doFinally clears it on success or error, so it is non-null only
     * while the request is running.
     */
    private Disposable mDisposable;

    /**
     * Set by iniUI; the adapter rows read it to decide which level to highlight.
     */
    private MoLiaoIntimacyDetailBean detail;

    public UserIntimacyInfoDialog(Activity activity, long userId) {
        super(activity);
        this.userId = userId;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_user_intimacy_info;
    }

    @Override
    protected void onViewCreated(final Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        selfAvatarIV = findViewById(R.id.iv_self_avatar);
        otherAvatarIV = findViewById(R.id.iv_other_avatar);
        intimateLevelTV = findViewById(R.id.tv_intimate_level);
        intimateNumTV = findViewById(R.id.tv_intimate_num);
        intimateInfoTV = findViewById(R.id.tv_intimate_info);
        userJurisdictionTV = findViewById(R.id.tv_user_jurisdiction);
        levelsRV = findViewById(R.id.rv_levels);
        // If no local self record exists, the hint text is left as it is in the layout and every
        // row falls back to the male reward text.
        TUser selfInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfInfo != null) {
            // Four bold 11dp pieces alternate between pink and dark gray; the third piece is the
            // female variant when gender is 0 and the male variant otherwise.
            SpanUtils.with(userJurisdictionTV)
                    .append(getContext().getText(R.string.app_dialog_user_intimacy_info_improve_00))
                    .setForegroundColor(0xFFFF6685).setFontSize(SizeUtils.dp2px(getContext(), 11), false).setBold()
                    .append(getContext().getText(R.string.app_dialog_user_intimacy_info_improve_01))
                    .setForegroundColor(0xFF2D2D2D).setFontSize(SizeUtils.dp2px(getContext(), 11), false).setBold()
                    .append(getContext().getText(selfInfo.getGender() == 0 ?
                            R.string.app_dialog_user_intimacy_info_improve_02_female :
                            R.string.app_dialog_user_intimacy_info_improve_02_male))
                    .setForegroundColor(0xFFFF6685).setFontSize(SizeUtils.dp2px(getContext(), 11), false).setBold()
                    .append(getContext().getText(R.string.app_dialog_user_intimacy_info_improve_03))
                    .setForegroundColor(0xFF2D2D2D).setFontSize(SizeUtils.dp2px(getContext(), 11), false).setBold()
                    .create();
        }
        mAdapter = new BaseQuickAdapter<LevelConfigBean.LevelBean, BaseViewHolder>(R.layout.app_item_user_intimatel_info) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, LevelConfigBean.LevelBean item) {
                // A detail without a level counts as level 0, so only a level-0 row, if any, is
                // highlighted. The level derived locally in iniUI is never written back to the
                // detail, so it does not affect this highlight.
                int currentLevel = detail.getLevel() == null ? 0 : detail.getLevel().getLevel();
                int levelTvColor = currentLevel == item.getLevel() ? 0xFFFF657D : 0xFF000000;
                baseViewHolder.setText(R.id.tv_level, I18nUtil.formatString(getContext().getString(R.string.app_dialog_user_intimacy_info_item_level), item.getLevel(), item.getTitle()));
                baseViewHolder.setTextColor(R.id.tv_level, levelTvColor);
                // gender 0 reads the female reward text, everyone else the male one
                String rewardStr = selfInfo != null && selfInfo.getGender() == 0 ?
                        item.getWomanDesc() :
                        item.getManDesc();
                // TextUtils.isEmpty covers both null and "", and either one shows "-".
                baseViewHolder.setText(R.id.tv_reward, TextUtils.isEmpty(rewardStr) ? "-" : rewardStr);
                baseViewHolder.setTextColor(R.id.tv_reward, levelTvColor);
            }
        };
        levelsRV.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // Adds 8dp of spacing between level rows.
        levelsRV.addItemDecoration(new SpaceItemDecoration(SizeUtils.dp2px(getContext(), 8), 0, 0));
        levelsRV.setAdapter(mAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The result is delivered on the main thread to iniUI; failures are passed to the toast
        // service instead.
        mDisposable = MoLiaoRepository.getInstance()
                .getUserIntimacyDetail(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> mDisposable = null)
                .subscribe(this::iniUI, CentralHub.getService(IToast.class)::toastThrowable);
        // Avatars come from locally held data right away and do not wait for the network detail.
        updateSelfInfo(SelfRepository.getInstance().getSelfUserInfoFromLocal());
        // Asks for a single id and takes entry 0; a null entry is ignored by updateOtherInfo, and
        // the avatar can still arrive later through a cache event.
        updateOtherInfo(UserRepository.getInstance().getUserInfosNullable(Collections.singletonList(userId)).get(0));
        // Registered in onStart and unregistered in onStop, so avatar events are handled only
        // while the dialog is started.
        SelfRepository.getInstance().getEventBus().register(this);
        UserRepository.getInstance().getEventBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disposing a running request keeps iniUI from touching views after the dialog stops.
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
        SelfRepository.getInstance().getEventBus().unregister(this);
        UserRepository.getInstance().getEventBus().unregister(this);
    }

    /**
     * A null user is ignored, so the avatar already shown stays in place.
     */
    private void updateSelfInfo(TUser userInfo) {
        if (userInfo == null) {
            return;
        }
        ImageUtil.getInstance().loadAvatar(getContext(), userInfo.getPortrait(), selfAvatarIV, null);
    }

    private void updateOtherInfo(TUser userInfo) {
        if (userInfo == null) {
            return;
        }
        ImageUtil.getInstance().loadAvatar(getContext(), userInfo.getPortrait(), otherAvatarIV, null);
    }

    /**
     * Fills in the level and next level when the server leaves them out, then shows the level
     * text, the upgrade tip and the full level list.
     */
    private void iniUI(MoLiaoIntimacyDetailBean userIntimacyDetail) {
        this.detail = userIntimacyDetail;
        LevelConfigBean.LevelBean level = detail.getLevel();
        LevelConfigBean.LevelBean nextLevel = detail.getNextLevel();

        // With no level given, levels are sorted by number on API 24 and newer, or kept in server
        // order on older versions. The first level whose threshold is at least the user's intimacy
        // is picked: with thresholds 100, 300, 600 and intimacy 250, the level at 300 is chosen.
        // The sort changes the detail's own list, so the adapter later shows it sorted too.
        if (level == null && !CollectionUtils.isEmpty(detail.getLevels())) {
            List<LevelConfigBean.LevelBean> levels = detail.getLevels();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                levels.sort(Comparator.comparing(LevelConfigBean.LevelBean::getLevel));
            }
            for (LevelConfigBean.LevelBean levelLocal : levels) {
                // If the intimacy is above every threshold, no level is found and the level texts
                // keep their layout defaults.
                if (detail.getIntimacy() <= levelLocal.getIntimacy()) {
                    level = levelLocal;
                    break;
                }
            }
        }

        if (level != null) {
            List<LevelConfigBean.LevelBean> levels = detail.getLevels();
            // The next level is the first entry, in list order, whose number is higher than the
            // current one. If the server sent no lack, it is computed as threshold minus intimacy:
            // next threshold 600 with intimacy 250 gives 350.
            if (nextLevel == null && !CollectionUtils.isEmpty(levels)) {
                for (int i = 0; i < levels.size(); i++) {
                    LevelConfigBean.LevelBean l = levels.get(i);
                    if (level.getLevel() < l.getLevel()) {
                        nextLevel = l;
                        if (detail.getLack() == null) {
                            detail.setLack(l.getIntimacy() - detail.getIntimacy());
                        }
                        break;
                    }
                }
            }
            // Both text views get the same "LV<number>.<title>" text.
            intimateLevelTV.setText(I18nUtil.formatString("LV%d.%s", level.getLevel(), level.getTitle()));
            intimateNumTV.setText(I18nUtil.formatString("LV%d.%s", level.getLevel(), level.getTitle()));
        }
        // Without a next level the upgrade tip keeps its layout text; otherwise it is formatted
        // from the lack, the next level's number and its title.
        if (nextLevel != null) {
            intimateInfoTV.setText(I18nUtil.formatString(getContext().getString(R.string.app_dialog_user_intimacy_info_up_level_tip),
                    detail.getLack(), nextLevel.getLevel(), nextLevel.getTitle()));
        }
        // Called after the detail field is set, because the rows read it while binding.
        mAdapter.setList(detail.getLevels());
    }

    /**
     * Self-profile changes only redraw the self avatar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfUserInfoChanged(SelfUserInfoChangedEvent event) {
        updateSelfInfo(event.getData());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoMemoryCacheChanged(UserInfoMemoryCacheChangedEvent event) {
        // A cache event can carry many users; only the first one matching userId is used.
        for (TUser userInfo : event.getData()) {
            if (userInfo.getUserId() == userId) {
                updateOtherInfo(userInfo);
                break;
            }
        }
    }
}
