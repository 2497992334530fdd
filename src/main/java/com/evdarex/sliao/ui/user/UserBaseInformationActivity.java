/*
 * Shows a read-only profile for one user. The user id comes from the launching intent's extras, or
 * from saved state after recreation. Once the views are bound, one zipped request fetches the
 * basic user record and its extended info from the server. When both arrive, initUserBaseInfo
 * fills each field on the main thread and leaves a view's layout text in place whenever its value
 * is missing. The region row appears only when the locally stored self user has gender 0, and the
 * tag list replaces its placeholder text only when tags exist.
 */
package com.evdarex.sliao.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.beans.UserAttributesInfoBean;
import com.evdarex.datacenter.repository.beans.UserTagBean;
import com.evdarex.datacenter.utils.UserExtendInfoUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collections;

/**
 * 个人基本信息
 */
public class UserBaseInformationActivity extends BaseActivity {
    /**
     * Bundle key for the user id, prefixed with the class name so it does not clash with other
     * extras. The same key is used for launch arguments and for saved state.
     */
    private final static String EXT_USER_ID = UserBaseInformationActivity.class.getName() + ".userId";
    private final static String NAME = "com.evdarex.sliao.ui.user.UserBaseInformationActivity";
    private CustomActionBar mActionbar;
    //昵称
    private TextView mTvNickname;
    //性别
    private TextView mTvGender;
    //生日
    private TextView mTvBirthday;
    //所在地
    private LinearLayout regionLL;
    /**
     * Divider that is shown and hidden together with regionLL.
     */
    private View regionLineVW;
    private TextView mTvRegion;

    private TextView mTvSignature;

    private TextView mTVHometown;
    private TextView mTVOccupation;

    private TextView mTVHeight;
    private TextView mTVWeight;

    private TextView mTVWBody;
    private TextView mTVCharmPart;
    private TextView mTVYearIncome;
    private TextView mTVEducation;
    private TextView mTVEmotionState;
    private TextView mTVHeartBeatType;
    private TextView mTVMyBody;
    /**
     * After loading, exactly one of this list and the mTVPersonalitySign placeholder below is
     * visible, depending on whether the user has tags.
     */
    private RecyclerView mRVPersonalitySign;
    private TextView mTVPersonalitySign;
    private TextView mTVLiveSituation;
    private TextView mTVTrialMarriage;
    private TextView mTVAcceptAppointment;
    private TextView mTVHaveResidence;
    private TextView mTVHaveCar;
    private TextView mTVHaveDrink;
    private TextView mTVHaveSmoking;
    /**
     * Renders each tag's name; its data is set only when the extended info carries a non-empty tag
     * list.
     */
    private BaseQuickAdapter<UserTagBean, BaseViewHolder> personalitySignAdapter;

    /**
     * Set in initBeforeView and written back in onSaveInstanceState, so a recreated activity
     * reloads the same user.
     */
    private long userId;

    /**
     * Callers put this bundle into the launching intent's extras so that initBeforeView can read
     * the id under EXT_USER_ID.
     */
    public static Bundle createBundle(long userId) {
        Bundle b = new Bundle();
        b.putLong(EXT_USER_ID, userId);
        return b;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // On first launch the id comes from the intent extras; after recreation it comes from the
        // value saved by onSaveInstanceState. getLong returns 0 when the key is absent.
        Bundle args = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        userId = args.getLong(EXT_USER_ID);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, a recreated activity would read the id from the original intent, if it is
        // still there, instead of the value saved here.
        outState.putLong(EXT_USER_ID, userId);
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        mTvNickname = findViewById(R.id.tv_nickname);
        mTvGender = findViewById(R.id.tv_gender);
        mTvBirthday = findViewById(R.id.tv_birthday);
        regionLL = findViewById(R.id.ll_region);
        regionLineVW = findViewById(R.id.vw_line_region);
        mTvRegion = findViewById(R.id.tv_region);
        mTvSignature = findViewById(R.id.tv_inner_monologue);
        mTVHometown = findViewById(R.id.tv_hometown);
        mTVOccupation = findViewById(R.id.tv_occupation);

        mTVHeight = findViewById(R.id.tv_height);
        mTVWeight = findViewById(R.id.tv_weight);

        mTVWBody = findViewById(R.id.tv_body);
        mTVCharmPart = findViewById(R.id.tv_charm_part);
        mTVYearIncome = findViewById(R.id.tv_year_income);
        mTVEducation = findViewById(R.id.tv_education);
        mTVEmotionState = findViewById(R.id.tv_emotion_state);
        mTVHeartBeatType = findViewById(R.id.tv_heart_beat_type);
        mTVMyBody = findViewById(R.id.tv_my_body);
        mRVPersonalitySign = findViewById(R.id.rv_personality_sign);
        mTVPersonalitySign = findViewById(R.id.tv_personality_sign);
        mTVLiveSituation = findViewById(R.id.tv_live_situation);
        mTVTrialMarriage = findViewById(R.id.tv_trial_marriage);
        mTVAcceptAppointment = findViewById(R.id.tv_accept_appointment);
        mTVHaveResidence = findViewById(R.id.tv_have_residence);
        mTVHaveCar = findViewById(R.id.tv_have_car);
        mTVHaveDrink = findViewById(R.id.tv_have_drink);
        mTVHaveSmoking = findViewById(R.id.tv_have_smoking);
        mActionbar.setBackClickListener(v -> finish());
        //所在地默认隐藏
        regionLL.setVisibility(View.GONE);
        regionLineVW.setVisibility(View.GONE);
        // Each item binds only the tag name into tv_user_sign of the item layout.
        personalitySignAdapter = new BaseQuickAdapter<UserTagBean, BaseViewHolder>(R.layout.app_item_user_home_sign_txt) {

            @Override
            protected void convert(BaseViewHolder baseViewHolder, UserTagBean userTagBean) {
                baseViewHolder.setText(R.id.tv_user_sign, userTagBean.getName());
            }
        };
        // Rows that wrap, with items packed at the start, so short tags flow one after another
        // across the width and continue on new lines.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.canScrollVertically();
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setAlignItems(AlignItems.FLEX_START);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        layoutManager.setAlignItems(AlignItems.FLEX_START);
        mRVPersonalitySign.setLayoutManager(layoutManager);
        mRVPersonalitySign.setAdapter(personalitySignAdapter);
        // The request starts only after every view field is assigned, because its callback writes
        // into them.
        getUserBaseInfo();
    }

    @Override
    public void onBackPressed() {
        // The back key returns RESULT_OK with userEdit set to false. The action bar's back button
        // calls finish() directly and sets no result.
        Intent intent = new Intent();
        intent.putExtra("userEdit", false);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    private void getUserBaseInfo() {
        // zip emits only when both requests succeed; if either fails, the error goes to the toast
        // service and no field is filled. The extended-info call takes a list of ids, so a
        // one-element list is sent for this user.
        Single.zip(UserRepository.getInstance().getUserInfoFromServer(userId),
                UserRepository.getInstance().getUserExtendInfosNullableFromServer(Collections.singletonList(userId)),
                Pair::new)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(ret -> {
                    TUser userInfo = ret.first;
                    // The only element matches the single requested id. It may be null, and
                    // initUserBaseInfo checks for that before every use.
                    TUserExtendInfo userExtendInfo = ret.second.get(0);
                    initUserBaseInfo(userInfo, userExtendInfo);
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void initUserBaseInfo(TUser userInfo, TUserExtendInfo userExtendInfo) {
        // The action bar shows the nickname as its title, and the same nickname also fills the
        // nickname row below.
        mActionbar.setStyle(userInfo.getNickName());
        if (!TextUtils.isEmpty(userInfo.getSign())) {
            mTvSignature.setText(userInfo.getSign());
        }

        mTvNickname.setText(userInfo.getNickName());
        // Gender 0 selects the female string and 1 the male string, and each also picks a
        // different label resource for mTVMyBody. Any other value shows the unknown string and
        // leaves that label as the layout set it.
        if (userInfo.getGender() == 0) {
            mTvGender.setText(getString(R.string.app_common_female));
            mTVMyBody.setText(R.string.app_mine_edit_info_heart_my_beat_type);
        } else if (userInfo.getGender() == 1) {
            mTvGender.setText(getString(R.string.app_common_male));
            mTVMyBody.setText(R.string.app_mine_edit_info_heart_beat_type);
        } else {
            mTvGender.setText(getString(R.string.app_mine_edit_info_unknown));
        }
        if (userInfo.getBirthday() != null) {
            // The birthday is a millisecond timestamp formatted with the app's date pattern. A
            // null birthday shows a fixed string resource instead.
            mTvBirthday.setText(TimeUtils.millis2String(userInfo.getBirthday(), getString(R.string.app_common_date_format)));
        } else {
            mTvBirthday.setText(R.string.app_activity_user_base_information);
        }
        if (userInfo.getJob() != null) {
            mTVOccupation.setText(userInfo.getJob());
        }
        //自己的性别是女的时显示所在地
        TUser selfUserInfoFromLocal = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // A null local self record leaves the region row hidden, as set in onViewCreated.
        // Otherwise the city is filled only when the extended info has one.
        if (selfUserInfoFromLocal != null && selfUserInfoFromLocal.getGender() == 0) {
            regionLL.setVisibility(View.VISIBLE);
            regionLineVW.setVisibility(View.VISIBLE);
            if (userExtendInfo != null && userExtendInfo.getCity() != null) {
                mTvRegion.setText(userExtendInfo.getCity());
            }
        }
        if (userExtendInfo != null) {
            if (userExtendInfo.getHometown() != null) {
                mTVHometown.setText(userExtendInfo.getHometown());
            }
            // The raw attributes are parsed into a bean whose entries are option objects; each
            // displayed text is the option's name. A null bean skips every attribute, and a null
            // entry leaves only its own view unchanged.
            UserAttributesInfoBean userAttributesInfo = UserExtendInfoUtil.resolveUserAttributes(userExtendInfo.getAttributes());
            if (userAttributesInfo != null) {
                if (userAttributesInfo.getHeight() != null) {
                    mTVHeight.setText(userAttributesInfo.getHeight().getName());
                }
                if (userAttributesInfo.getWeight() != null) {
                    mTVWeight.setText(userAttributesInfo.getWeight().getName());
                }
                if (userAttributesInfo.getBody() != null) {
                    mTVWBody.setText(userAttributesInfo.getBody().getName());
                }
                if (userAttributesInfo.getCharm() != null) {
                    mTVCharmPart.setText(userAttributesInfo.getCharm().getName());
                }
                if (userAttributesInfo.getIncome() != null) {
                    mTVYearIncome.setText(userAttributesInfo.getIncome().getName());
                }
                if (userAttributesInfo.getEducation() != null) {
                    mTVEducation.setText(userAttributesInfo.getEducation().getName());
                }
                if (userAttributesInfo.getLove() != null) {
                    mTVEmotionState.setText(userAttributesInfo.getLove().getName());
                }
                if (userAttributesInfo.getHeartbeat() != null) {
                    mTVHeartBeatType.setText(userAttributesInfo.getHeartbeat().getName());
                }
                if (userAttributesInfo.getLive() != null) {
                    mTVLiveSituation.setText(userAttributesInfo.getLive().getName());
                }
                if (userAttributesInfo.getCohabitation() != null) {
                    mTVTrialMarriage.setText(userAttributesInfo.getCohabitation().getName());
                }
                if (userAttributesInfo.getAppointment() != null) {
                    mTVAcceptAppointment.setText(userAttributesInfo.getAppointment().getName());
                }
                if (userAttributesInfo.getHouse() != null) {
                    mTVHaveResidence.setText(userAttributesInfo.getHouse().getName());
                }
                if (userAttributesInfo.getCar() != null) {
                    mTVHaveCar.setText(userAttributesInfo.getCar().getName());
                }
                if (userAttributesInfo.getDrink() != null) {
                    mTVHaveDrink.setText(userAttributesInfo.getDrink().getName());
                }
                if (userAttributesInfo.getSmoke() != null) {
                    mTVHaveSmoking.setText(userAttributesInfo.getSmoke().getName());
                }
            }
        }

        // The raw tags are resolved into UserTagBean items for the adapter. With no extended info
        // or no tags, the placeholder text is shown and the list stays hidden with whatever data
        // the adapter already holds.
        if (userExtendInfo != null && userExtendInfo.getTags() != null && !userExtendInfo.getTags().isEmpty()) {
            mTVPersonalitySign.setVisibility(View.GONE);
            mRVPersonalitySign.setVisibility(View.VISIBLE);
            personalitySignAdapter.setList(UserExtendInfoUtil.resolveUserTags(userExtendInfo.getTags()));
        } else {
            mTVPersonalitySign.setVisibility(View.VISIBLE);
            mRVPersonalitySign.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        // Layout that supplies every view id looked up in onViewCreated.
        return R.layout.app_activity_user_base_information;
    }

    @Override
    protected int getStatusBarId() {
        // Id of the status bar view within that layout, handed to BaseActivity through this
        // override.
        return R.id.vw_status;
    }
}
