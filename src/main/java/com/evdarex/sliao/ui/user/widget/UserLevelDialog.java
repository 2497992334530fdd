/*
 * Shows a user's wealth or charm level: type 0 picks the wealth artwork, colours and titles, and
 * type 1 the charm ones. Loading runs as a chain. The user's profile is read first, preferring
 * local data, to set the avatar; then the matching level detail is requested and its level,
 * experience and title are rendered. The title comes from the locally cached level config for that
 * level, and for charm it depends on gender. All requests share one composite disposable that
 * onStop disposes.
 */
package com.evdarex.sliao.ui.user.widget;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ImageUtil;
import com.blankj.utilcode.util.SpanUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

public class UserLevelDialog extends BaseDialog {

    /**
     * 0 selects wealth and 1 charm; any other value keeps the layout's default artwork and still
     * loads charm detail in getUserInfo.
     */
    private final int type;
    private final long userId;

    private ImageView topUserFrameIV;
    private ImageView userAvatarIV;
    private ImageView dialogBgIV;
    private TextView levelNumTV;
    private ImageView userNumIconIV;
    private TextView userNumTitleTV;
    private TextView userNumTV;
    private ImageView userTitleIconIV;
    private TextView userTitleTitleTV;
    private TextView userTitleTV;
    private View lineVW;

    private CompositeDisposable mDisposable;

    public UserLevelDialog(Activity activity, int type, long userId) {
        super(activity);
        this.type = type;
        this.userId = userId;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        topUserFrameIV = findViewById(R.id.iv_top_user_frame);
        userAvatarIV = findViewById(R.id.iv_user_avatar);
        dialogBgIV = findViewById(R.id.iv_dialog_bg);
        levelNumTV = findViewById(R.id.tv_level_num);
        userNumIconIV = findViewById(R.id.iv_user_num_icon);
        userNumTitleTV = findViewById(R.id.tv_user_num_title);
        userNumTV = findViewById(R.id.tv_user_num);
        userTitleIconIV = findViewById(R.id.iv_user_title_icon);
        userTitleTitleTV = findViewById(R.id.tv_user_title_title);
        userTitleTV = findViewById(R.id.tv_user_title);
        lineVW = findViewById(R.id.vw_line);

        switch (type) {
            case 0: {
                topUserFrameIV.setImageResource(R.mipmap.app_user_level_dialog_wealth_frame_bg);
                dialogBgIV.setImageResource(R.mipmap.app_user_level_dialog_wealth_bg);
                userNumIconIV.setImageResource(R.mipmap.app_user_level_dialog_wealth_num_icon);
                userTitleIconIV.setImageResource(R.mipmap.app_user_level_dialog_wealth_level_icon);
                userNumTitleTV.setText(getContext().getString(R.string.app_home_rank_item_wealth_title));
                userTitleTitleTV.setText(getContext().getString(R.string.app_dialog_user_level_wealth_title));
                userNumTV.setTextColor(Color.parseColor("#f8a530"));
                userTitleTV.setTextColor(Color.parseColor("#f8a530"));
                lineVW.setBackgroundColor(Color.parseColor("#F5B038"));
            }
            break;
            case 1: {
                topUserFrameIV.setImageResource(R.mipmap.app_user_level_dialog_charm_frame_bg);
                dialogBgIV.setImageResource(R.mipmap.app_user_level_dialog_charm_bg);
                userNumIconIV.setImageResource(R.mipmap.app_user_level_dialog_charm_num_icon);
                userTitleIconIV.setImageResource(R.mipmap.app_user_level_dialog_charm_level_icon);
                userNumTitleTV.setText(getContext().getString(R.string.app_home_rank_item_charm_title));
                userTitleTitleTV.setText(getContext().getString(R.string.app_dialog_user_level_charm_title));
                userNumTV.setTextColor(Color.parseColor("#AA61F9"));
                userTitleTV.setTextColor(Color.parseColor("#AA61F9"));
                lineVW.setBackgroundColor(Color.parseColor("#662CCE"));
            }
            break;
        }
        // Called after the views are themed; every later request is started from its result.
        getUserInfo();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_user_level;
    }

    /**
     * Requests charm detail for userId; gender comes from the profile and only selects which title
     * variant is shown.
     */
    private void getCharmLevelDetail(int gender) {
        getDisposable().add(
                UserRepository.getInstance()
                        .getUserCharmLevelDetail(userId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                data -> {
                                    // Builds the label as the localised prefix followed by LV and
                                    // the level, with only the LV part at 22 sp and bold; level 7
                                    // gives the prefix then a larger bold LV7.
                                    SpanUtils.with(levelNumTV)
                                            .append(getContext().getString(R.string.app_dialog_user_level_charm_level))
                                            .append("LV" + data.getLevel())
                                            .setFontSize(22, true)
                                            .setBold()
                                            .create();
                                    userNumTV.setText(String.valueOf(data.getExp()));

                                    // The charm config class shares its simple name with the
                                    // wealth one, hence the full package names here and below; the
                                    // title stays unchanged when no config is cached or the level
                                    // has no entry.
                                    com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean cfg = CommonRepository.getInstance().getCharmLevelConfigFromLocal();
                                    if (cfg != null) {
                                        ConfigsBean.ExpBean levelConfig = cfg.getLevelConfig(data.getLevel());
                                        if (levelConfig != null) {
                                            // Gender 0 shows the women's title; any other value
                                            // shows the default title.
                                            userTitleTV.setText(gender == 0 ? levelConfig.getWomanTitle() : levelConfig.getTitle());
                                        }
                                    }
                                },
                                CentralHub.getService(IToast.class)::toastThrowable
                        )
        );
    }

    /**
     * Requests wealth detail and renders it the same way as the charm branch, with the wealth
     * prefix.
     */
    private void getLevelDetail() {
        getDisposable().add(
                UserRepository.getInstance()
                        .getUserLevelDetail(userId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                data -> {
                                    SpanUtils.with(levelNumTV)
                                            .append(getContext().getString(R.string.app_dialog_user_level_wealth_level))
                                            .append("LV" + data.getLevel())
                                            .setFontSize(22, true)
                                            .setBold()
                                            .create();
                                    userNumTV.setText(String.valueOf(data.getExp()));

                                    // Same lookup against the wealth level config, which has a
                                    // single title per level, so gender plays no part.
                                    com.evdarex.datacenter.http.modules.business.moliao.user.level.beans.ConfigsBean cfg = CommonRepository.getInstance().getLevelConfigFromLocal();
                                    if (cfg != null) {
                                        com.evdarex.datacenter.http.modules.business.moliao.user.level.beans.ConfigsBean.ExpBean levelConfig = cfg.getLevelConfig(data.getLevel());
                                        if (levelConfig != null) {
                                            userTitleTV.setText(levelConfig.getTitle());
                                        }
                                    }
                                },
                                CentralHub.getService(IToast.class)::toastThrowable
                        )
        );
    }

    /**
     * The profile is read first because both the avatar and, for charm, the gender come from it.
     */
    private void getUserInfo() {
        getDisposable().add(
                UserRepository.getInstance()
                        .getUserInfoPreferLocal(userId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                data -> {
                                    ImageUtil.getInstance().loadAvatar(getContext(), data.getPortrait(), userAvatarIV, null);
                                    // Only type 0 loads wealth detail; every other type goes to
                                    // charm detail with the profile's gender.
                                    if (type == 0) {
                                        getLevelDetail();
                                    } else {
                                        getCharmLevelDetail(data.getGender());
                                    }
                                },
                                CentralHub.getService(IToast.class)::toastThrowable
                        )
        );
    }

    /**
     * Created lazily because onStop nulls it; a disposed composite disposes anything added to it
     * at once, so a fresh one is needed after each stop.
     */
    private CompositeDisposable getDisposable() {
        if (mDisposable == null) {
            mDisposable = new CompositeDisposable();
        }
        return mDisposable;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disposes only when at least one request is tracked; an empty composite is kept for
        // reuse.
        if (mDisposable != null && mDisposable.size() > 0) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }
}
