/*
 * Shows one user's profile data tab: a signature line, a wrapping block of labelled base-info
 * entries, personality tags and a gift wall. onCreate reads the user id from the arguments, and
 * onViewCreated binds the views, builds the three adapters and loads the gift wall once. onResume
 * reloads the base info each time, zipping the user record with its extended info and passing the
 * pair to accept, which rebuilds the shared userBaseInfoBeanList and refills the adapters. Tapping
 * a gift fetches its shop item and opens a detail dialog, which a fragment tag keeps to one copy
 * at a time.
 */
package com.evdarex.sliao.ui.user;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.ShopRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.beans.GiftShopItemBean;
import com.evdarex.datacenter.repository.beans.UserAttributesInfoBean;
import com.evdarex.datacenter.repository.beans.UserGiftWallInfoBean;
import com.evdarex.datacenter.repository.beans.UserTagBean;
import com.evdarex.datacenter.utils.UserExtendInfoUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.message.widget.ShowGiftDetailDialog;
import com.evdarex.sliao.ui.user.bean.UserBaseInfoBean;
import com.evdarex.sliao.ui.widget.ChildClickableLinearLayout;
import com.evdarex.sliao.util.ImageViewUtil;
import com.evdarex.uikit.fragment.BaseFragment;
import com.evdarex.uikit.util.ImageUtil;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Create it through newInstance, because onCreate calls requireArguments, which throws
 * IllegalStateException when no arguments bundle was set.
 */
public class UserDataFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_user_data;
    }

    @Override
    protected @Nullable
    View getStatusBar() {
        return null;
    }

    /**
     * Bundle key written by newInstance and read back in onCreate; both must use this same
     * constant.
     */
    private static final String FRAGMENT_USER_ID = "user_id";
    private TextView userSignTV;
    private LinearLayout userSignTxtLL;

    private RecyclerView userBaseInfoRV;
    private TextView userBaseInfoTV;

    private RecyclerView personalitySignRV;

    private LinearLayout personalitySignLL;

    private ChildClickableLinearLayout userBaseInfoLL;

    private LinearLayout userRemarkLL;

    private TextView tv_user_remark;

    private TextView giftWallTitleTV;

    /**
     * showShowGiftDetailDialog uses this tag both to look up an open dialog and to show a new one,
     * so the lookup only works while the two stay the same.
     */
    private static final String FRAGMENT_TAG_SHOW_GIFT_DETAIL_DIALOG = "show_gift_detail_dialog";

    /**
     * Reused on every base-info load; accept clears it first, so each resume replaces the entries
     * instead of adding to them.
     */
    private final List<UserBaseInfoBean> userBaseInfoBeanList = new ArrayList<>();

    /**
     * Stores the id in the arguments bundle, which Android keeps when it recreates the fragment,
     * so onCreate can read it again.
     */
    public static UserDataFragment newInstance(long userId) {
        Bundle args = new Bundle();
        args.putLong(FRAGMENT_USER_ID, userId);
        UserDataFragment fragment = new UserDataFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private long userId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the key is missing, getLong returns 0L rather than failing.
        userId = requireArguments().getLong(FRAGMENT_USER_ID);
    }

    /**
     * The adapters are created in onViewCreated, before any load result can arrive, because
     * onResume, which starts the base-info load, follows onViewCreated.
     */
    private BaseQuickAdapter<UserBaseInfoBean, BaseViewHolder> userBaseInfoAdapter;
    private BaseQuickAdapter<UserTagBean, BaseViewHolder> personalitySignAdapter;
    private RecyclerView redGiftRV;
    private BaseQuickAdapter<UserGiftWallInfoBean.GiftBean, BaseViewHolder> mSendGiftSettingAdapter;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userSignTV = findViewById(R.id.tv_user_sign);
        userSignTxtLL = findViewById(R.id.ll_user_sign_txt);

        userRemarkLL = findViewById(R.id.ll_user_remark_txt);

        userBaseInfoRV = findViewById(R.id.rv_user_base_info);
        userBaseInfoTV = findViewById(R.id.tv_personality_sign);
        userBaseInfoLL = findViewById(R.id.ll_user_base_info);

        personalitySignRV = findViewById(R.id.rv_personality_sign);

        personalitySignLL = findViewById(R.id.ll_personality_sign);

        redGiftRV = findViewById(R.id.rv_red_gift);
        giftWallTitleTV = findViewById(R.id.tv_gift_wall_title);
        tv_user_remark = findViewById(R.id.tv_user_remark);

        userBaseInfoLL.setChildClickable(false);
        // Taps on the whole base-info block open the full base information screen for this same
        // userId; the cast makes the lambda a ThrottleClickListener.
        userBaseInfoLL.setOnClickListener(
                (ThrottleClickListener) v -> RouterImpl.getInstance().toUserBaseInformationActivity(requireActivity(), userId)
        );

        userRemarkLL.setOnClickListener(
                new ThrottleClickListener() {
                    @Override
                    public void onThrottleClick(View v) {
                        Log.d("修改", "修改备注去~~");
                    }
                }
        );

        // Draws each base-info entry as a single TextView with the title in grey and the content
        // in dark text, separated by one space. For example, title "Age" and content "25" show as
        // "Age 25" in two colours.
        userBaseInfoAdapter = new BaseQuickAdapter<UserBaseInfoBean, BaseViewHolder>(R.layout.app_item_user_home_sign_txt) {
            @Override
            protected void convert(@NonNull BaseViewHolder baseViewHolder, UserBaseInfoBean bean) {
                TextView userSignTV = baseViewHolder.getView(R.id.tv_user_sign);
                SpanUtils.with(userSignTV)
                        .append(bean.getTitle())
                        .setForegroundColor(Color.parseColor("#838A9E"))
                        .append(" " + bean.getContext())
                        .setForegroundColor(Color.parseColor("#242A38"))
                        .create();
            }
        };
        // Flexbox in a wrapping row lets the short entries sit side by side and move to a new line
        // when a row is full, all aligned to the start.
        FlexboxLayoutManager baseInfoLayoutManager = new FlexboxLayoutManager(requireContext());//创建布局管理
        baseInfoLayoutManager.canScrollVertically();
        baseInfoLayoutManager.setFlexDirection(FlexDirection.ROW);//设置主轴排列方式
        // 有折断就换行
        baseInfoLayoutManager.setFlexWrap(FlexWrap.WRAP);
        //各种对齐方式
        baseInfoLayoutManager.setAlignItems(AlignItems.FLEX_START);
        baseInfoLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        baseInfoLayoutManager.setAlignItems(AlignItems.FLEX_START);
        userBaseInfoRV.setLayoutManager(baseInfoLayoutManager);
        userBaseInfoRV.setAdapter(userBaseInfoAdapter);
        // 性格标签
        personalitySignAdapter = new BaseQuickAdapter<UserTagBean, BaseViewHolder>(R.layout.app_item_user_home_sign_txt) {
            @Override
            protected void convert(@NonNull BaseViewHolder baseViewHolder, UserTagBean userSignInfoBean) {
                TextView userSing = baseViewHolder.getView(R.id.tv_user_sign);
                userSing.setText(userSignInfoBean.getName());
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(Color.parseColor(userSignInfoBean.getColor()));
                // A 25dp radius is converted to pixels for the current screen density, which gives
                // short tags pill-shaped ends.
                float cornerRadius = SizeUtils.dp2px(25);
                gradientDrawable.setCornerRadius(cornerRadius);
                // Alpha 18 out of 255 is about 7% opacity, so the same colour that is solid in the
                // text shows only as a light tint behind it.
                gradientDrawable.setAlpha(18);
                userSing.setBackground(gradientDrawable);
                userSing.setTextColor(Color.parseColor(userSignInfoBean.getColor()));
            }
        };
        // Same wrapping flow layout as the base-info list, so tags of different widths pack into
        // rows.
        FlexboxLayoutManager personalityManager = new FlexboxLayoutManager(requireContext());//创建布局管理
        personalityManager.canScrollVertically();
        personalityManager.setFlexDirection(FlexDirection.ROW);//设置主轴排列方式
        // 有折断就换行
        personalityManager.setFlexWrap(FlexWrap.WRAP);
        //各种对齐方式
        personalityManager.setAlignItems(AlignItems.FLEX_START);
        personalityManager.setJustifyContent(JustifyContent.FLEX_START);
        personalityManager.setAlignItems(AlignItems.FLEX_START);
        personalitySignRV.setLayoutManager(personalityManager);
        personalitySignRV.setAdapter(personalitySignAdapter);
        // The gift wall is a fixed grid of four columns.
        redGiftRV.setLayoutManager(new GridLayoutManager(requireActivity(), 4));
        mSendGiftSettingAdapter = new BaseQuickAdapter<UserGiftWallInfoBean.GiftBean, BaseViewHolder>(R.layout.app_item_gift_wall) {

            @Override
            protected void convert(@NonNull BaseViewHolder baseViewHolder, UserGiftWallInfoBean.GiftBean item) {
                ImageView giftIconIV = baseViewHolder.getView(R.id.iv_gift);
                // Rows whose gift details are missing return before any view is bound.
                if (item.getGift() == null) return;
                baseViewHolder.setText(R.id.tv_gift_name, item.getGift().getName());
                // Shows the count with an x prefix; for example, a count of 3 shows "x3".
                baseViewHolder.setText(R.id.tv_gift_num, I18nUtil.formatString("x%d", item.getNum()));
                ImageUtil.getInstance().loadImage(
                        getContext(),
                        item.getGift().getIcon(),
                        giftIconIV,
                        0,
                        null
                );
                // A zero count shows the gift as not owned: filter mode 3 on the icon, 30% alpha,
                // a grey name and a hidden count. Both branches set every one of these properties,
                // because view holders are recycled between rows.
                if (item.getNum() == 0) {
                    ImageViewUtil.setImageFilter(giftIconIV, 3);
                    giftIconIV.setAlpha(0.3f);
                    baseViewHolder.setTextColor(R.id.tv_gift_name, Color.parseColor("#999999"));
                    baseViewHolder.setVisible(R.id.tv_gift_num, false);
                } else {
                    ImageViewUtil.setImageFilter(giftIconIV, 0);
                    giftIconIV.setAlpha(1.0f);
                    baseViewHolder.setTextColor(R.id.tv_gift_name, Color.parseColor("#333333"));
                    baseViewHolder.setVisible(R.id.tv_gift_num, true);
                }
            }
        };

        // On a tap, asks the shop for the discounted item matching this single gift id, shows
        // loading while the request runs and opens the detail dialog with the owned count. Errors
        // are shown as a toast, and the request is disposed on ON_DESTROY.
        mSendGiftSettingAdapter.setOnItemClickListener((adapter1, itemView, position) -> {
            UserGiftWallInfoBean.GiftBean item = mSendGiftSettingAdapter.getItem(position);
            if (item.getGift() == null) return;
            CentralHub.getService(ILoading.class).showLoading();
            ShopRepository.getInstance()
                    .getGiftShopItemWithDiscountById(Collections.singletonList(item.getGift().getGiftId()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> {
                        // doFinally runs after success, error or disposal, so the loading
                        // indicator is hidden in every case.
                        CentralHub.getService(ILoading.class).hideLoading();
                    })
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(giftShopItemBeans -> {
                        // Only one id was requested, so the first element is taken as that gift's
                        // shop item.
                        showShowGiftDetailDialog(giftShopItemBeans.get(0), item.getNum());
                    }, CentralHub.getService(IToast.class)::toastThrowable);
        });

        redGiftRV.setAdapter(mSendGiftSettingAdapter);
        // The gift wall loads only when the view is created, while the base info reloads on every
        // resume.
        getUserGiftWallInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on each resume, so coming back to this tab shows the current server data.
        getUserBaseInfo();
    }


    /**
     * Keeps only gifts with a count above zero; for example, counts [2, 0, 5] leave two entries.
     * When none are left, the title and the grid are both hidden. Failures are shown as a toast.
     */
    private void getUserGiftWallInfo() {
        UserRepository.getInstance()
                .userGiftWallInfo(userId)
                .map(userGiftWallInfoBean -> {
                    List<UserGiftWallInfoBean.GiftBean> giftInfoList = userGiftWallInfoBean.getGifts();
                    List<UserGiftWallInfoBean.GiftBean> onWallGiftList = new ArrayList<>();
                    for (UserGiftWallInfoBean.GiftBean info : giftInfoList) {
                        if (info.getNum() > 0) {
                            onWallGiftList.add(info);
                        }
                    }
                    return onWallGiftList;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        giftInfoBeanList -> {
                            mSendGiftSettingAdapter.setList(giftInfoBeanList);
                            int size = giftInfoBeanList.size();
                            // The title and the grid are shown or hidden together, based on the
                            // filtered size.
                            giftWallTitleTV.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
                            redGiftRV.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
                        }, CentralHub.getService(IToast.class)::toastThrowable);
    }


    // 基础信息
    private void getUserBaseInfo() {
        // Two independent server requests: the user record, and the extended info for a
        // one-element id list.
        Single<TUser> userSingle = UserRepository.getInstance().getUserInfoFromServer(userId);
        Single<List<TUserExtendInfo>> userExtendSingle = UserRepository.getInstance().getUserExtendInfosNullableFromServer(Collections.singletonList(userId));
        // zip emits only after both requests succeed, and fails if either one fails. With no
        // explicit event, AutoDispose ends the subscription at the event that matches the current
        // one, so a load started in onResume is disposed on ON_PAUSE.
        Single.zip(userSingle, userExtendSingle, Pair::new)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(
                        this::accept
                        , CentralHub.getService(IToast.class)::toastThrowable
                );
    }

    /**
     * Rebuilds the base-info rows in a fixed order: age, job, hometown, city, then the attributes
     * from height through heartbeat. It then shows or hides the tags section. Each row is added
     * only when its source value is non-null, so the list can end up empty.
     */
    private void accept(Pair<TUser, List<TUserExtendInfo>> pair) {
        TUser user = pair.first;
        userBaseInfoBeanList.clear();
        // 展示签名
        if (!TextUtils.isEmpty(user.getSign())) {
            // The signature container is hidden for a null or empty sign, so no empty line is left
            // behind.
            userSignTxtLL.setVisibility(View.VISIBLE);
            userSignTV.setText(user.getSign());
        } else {
            userSignTxtLL.setVisibility(View.GONE);
        }

        // The age row depends on whether a birthday is set, but its value comes from getAge and is
        // formatted with the shared age string resource.
        if (user.getBirthday() != null) {
            UserBaseInfoBean userBaseInfoBean = new UserBaseInfoBean();
            userBaseInfoBean.setTitle(getString(R.string.app_user_home_user_age));
            userBaseInfoBean.setContext(I18nUtil.formatString(getString(R.string.app_common_format_age), user.getAge()));
            userBaseInfoBeanList.add(userBaseInfoBean);
        }
        if (user.getJob() != null) {
            UserBaseInfoBean userBaseInfoBean = new UserBaseInfoBean();
            userBaseInfoBean.setTitle(getString(R.string.app_user_home_user_job));
            userBaseInfoBean.setContext(user.getJob());
            userBaseInfoBeanList.add(userBaseInfoBean);
        }
        // Only one user id was requested, so only the first entry is used. That entry may be null,
        // and the next line checks for it.
        TUserExtendInfo userExtendInfo = pair.second.get(0);
        if (userExtendInfo != null) {
            if (userExtendInfo.getHometown() != null) {
                UserBaseInfoBean userBaseInfoBean = new UserBaseInfoBean();
                userBaseInfoBean.setTitle(getString(R.string.app_user_home_user_hometown));
                userBaseInfoBean.setContext(userExtendInfo.getHometown());
                userBaseInfoBeanList.add(userBaseInfoBean);
            }

            TUser selfUserFromLocal = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            // The city row is shown only when the viewer's locally stored profile exists and has
            // gender 0; this is the viewer's gender, not the gender of the user being shown.
            if (selfUserFromLocal != null && selfUserFromLocal.getGender() == 0) {
                // 获取到了城市的话就展示出来
                if (userExtendInfo.getCity() != null) {
                    UserBaseInfoBean userBaseInfoBean = new UserBaseInfoBean();
                    userBaseInfoBean.setTitle(getString(R.string.app_user_home_user_city));
                    userBaseInfoBean.setContext(userExtendInfo.getCity());
                    userBaseInfoBeanList.add(userBaseInfoBean);
                }
            }
            // Parses the raw attributes into typed fields. Each present field adds one row whose
            // content is that field's name; for example, if only height and education are set,
            // exactly those two rows follow the earlier ones.
            UserAttributesInfoBean userAttributesInfoBean = UserExtendInfoUtil.resolveUserAttributes(userExtendInfo.getAttributes());
            if (userAttributesInfoBean != null) {
                if (userAttributesInfoBean.getHeight() != null) {
                    UserBaseInfoBean userBaseInfoBean = new UserBaseInfoBean();
                    userBaseInfoBean.setTitle(getString(R.string.app_user_home_user_height));
                    userBaseInfoBean.setContext(userAttributesInfoBean.getHeight().getName());
                    userBaseInfoBeanList.add(userBaseInfoBean);
                }
                if (userAttributesInfoBean.getWeight() != null) {
                    UserBaseInfoBean userBaseInfoBean = new UserBaseInfoBean();
                    userBaseInfoBean.setTitle(getString(R.string.app_user_home_user_weight));
                    userBaseInfoBean.setContext(userAttributesInfoBean.getWeight().getName());
                    userBaseInfoBeanList.add(userBaseInfoBean);
                }

                if (userAttributesInfoBean.getBody() != null) {
                    UserBaseInfoBean userBaseInfoBean = new UserBaseInfoBean();
                    userBaseInfoBean.setTitle(getString(R.string.app_user_home_user_body));
                    userBaseInfoBean.setContext(userAttributesInfoBean.getBody().getName());
                    userBaseInfoBeanList.add(userBaseInfoBean);
                }

                if (userAttributesInfoBean.getCharm() != null) {
                    UserBaseInfoBean userBaseInfoBean = new UserBaseInfoBean();
                    userBaseInfoBean.setTitle(getString(R.string.app_user_home_user_charm_part));
                    userBaseInfoBean.setContext(userAttributesInfoBean.getCharm().getName());
                    userBaseInfoBeanList.add(userBaseInfoBean);
                }

                if (userAttributesInfoBean.getIncome() != null) {
                    UserBaseInfoBean userBaseInfoBean = new UserBaseInfoBean();
                    userBaseInfoBean.setTitle(getString(R.string.app_user_home_user_year_income));
                    userBaseInfoBean.setContext(userAttributesInfoBean.getIncome().getName());
                    userBaseInfoBeanList.add(userBaseInfoBean);
                }

                if (userAttributesInfoBean.getEducation() != null) {
                    UserBaseInfoBean userBaseInfoBean = new UserBaseInfoBean();
                    userBaseInfoBean.setTitle(getString(R.string.app_user_home_user_education));
                    userBaseInfoBean.setContext(userAttributesInfoBean.getEducation().getName());
                    userBaseInfoBeanList.add(userBaseInfoBean);
                }

                if (userAttributesInfoBean.getLove() != null) {
                    UserBaseInfoBean userBaseInfoBean = new UserBaseInfoBean();
                    userBaseInfoBean.setTitle(getString(R.string.app_user_home_user_love_state));
                    userBaseInfoBean.setContext(userAttributesInfoBean.getLove().getName());
                    userBaseInfoBeanList.add(userBaseInfoBean);
                }

                if (userAttributesInfoBean.getHeartbeat() != null) {
                    UserBaseInfoBean userBaseInfoBean = new UserBaseInfoBean();
                    // Picks the heartbeat title from the shown user's gender: 0 takes the "my"
                    // variant and any other value takes the general one.
                    userBaseInfoBean.setTitle(
                            getString(user.getGender() == 0 ? R.string.app_mine_edit_info_heart_my_beat_type : R.string.app_mine_edit_info_heart_beat_type)
                    );
                    userBaseInfoBean.setContext(userAttributesInfoBean.getHeartbeat().getName());
                    userBaseInfoBeanList.add(userBaseInfoBean);
                }
            }
        }
        // The adapter gets the rebuilt list, so rows show in the order they were added above.
        userBaseInfoAdapter.setList(userBaseInfoBeanList);
        // 标签
        if (userExtendInfo != null && userExtendInfo.getTags() != null && !userExtendInfo.getTags().isEmpty()) {
            personalitySignLL.setVisibility(View.VISIBLE);
            List<UserTagBean> personalitySignList = UserExtendInfoUtil.resolveUserTags(userExtendInfo.getTags());
            personalitySignAdapter.setList(personalitySignList);
        } else {
            personalitySignLL.setVisibility(View.GONE);
        }
    }

    /**
     * Skips the call when a dialog with this tag is already attached. showNow commits right away,
     * so a quick second tap already finds the tag and adds no duplicate. The self flag is true
     * only when a local self profile exists and its id equals userId.
     */
    private void showShowGiftDetailDialog(GiftShopItemBean giftShopItem, int num) {
        if (requireActivity().getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SHOW_GIFT_DETAIL_DIALOG) == null) {
            TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            ShowGiftDetailDialog.newInstance(
                    0,
                    num,
                    giftShopItem,
                    userId,
                    user != null && userId == user.getUserId(),
                    false
            ).showNow(requireActivity().getSupportFragmentManager(), FRAGMENT_TAG_SHOW_GIFT_DETAIL_DIALOG);
        }
    }
}
