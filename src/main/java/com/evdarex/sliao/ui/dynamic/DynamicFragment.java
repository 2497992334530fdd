package com.evdarex.sliao.ui.dynamic;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.event.InteractiveUnreadNumChangedEvent;
import com.evdarex.datacenter.http.modules.base.base.common.beans.BannersBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MomentsRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.widget.CommonTipDialog;
import com.evdarex.sliao.view.StickyScrollView;
import com.evdarex.uikit.fragment.BaseFragment;
import com.blankj.utilcode.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.evdarex.uikit.util.ViewUtils;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts two child feeds, position 0 and 1, switched by the two header titles; views and children
 * are built lazily on the first onResume, not in onCreate.
 */
public class DynamicFragment extends BaseFragment {

    private int currentPosition = 0;
    private StickyScrollView scrollSSL;

    private TextView headerTitleTV;
    private TextView followTitleTV;
    private ImageView dynamicNoticeIV;
    private ImageView createDynamicIV;
    //头部互动未读数量
    private TextView interactionUnreadTV;

    private Banner bannerView;//轮播图

    /**
     * Children are stored by position, and the attach callback writes with set(flag, ...), so flag
     * must be a valid index. set on an index past the end throws.
     */
    private final List<HomeOnRecommendCityFragmentA> fragments = new ArrayList<>(2);

    /**
     * Guards init() so views, listeners and the bus registration happen once per created view
     * even though onResume runs many times.
     */
    private boolean isInited = false;

    public static DynamicFragment newInstance() {
        return new DynamicFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_dynamic_one;
    }

    @Override
    protected View getStatusBar() {
        return findViewById(R.id.vw_status);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Banners are loaded once per init; an empty or null list leaves the banner without an
     * adapter, so nothing is shown and no click listener is set.
     */
    private void initBannerData() {
        CommonRepository.getInstance().getBanners(2)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> {
                    BannersBean.BannerBean[] banners = bean.getBanners();
                    if (banners != null && banners.length > 0) {
                        List<BannersBean.BannerBean> datas = Arrays.asList(banners);
                        bannerView.setAdapter(new BannerImageAdapter<BannersBean.BannerBean>(datas) {
                            @Override
                            public void onBindView(BannerImageHolder holder, BannersBean.BannerBean data, int position, int size) {
                                holder.imageView.setScaleType(ImageView.ScaleType.MATRIX);
                                Glide.with(holder.imageView)
                                        .load(data.getImage())
                                        .thumbnail(Glide.with(holder.itemView).load(com.dalratro.live.R.mipmap.loading))
                                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(30)))
                                        .into(holder.imageView);
                            }
                        }).addBannerLifecycleObserver(this)
                                .setIntercept(false)
                                .setIndicatorWidth(SizeUtils.dp2px(4), SizeUtils.dp2px(4))
                                .setBannerRound(30f)
                                .setIndicator(new CircleIndicator(getContext()));
                        // linkType 1 opens the URL in a web page, 3 shows linkValue as text in a
                        // dialog; 2 and any other value do nothing on tap.
                        bannerView.setOnBannerListener((OnBannerListener<BannersBean.BannerBean>) (data, position) -> {
                            int linkType = data.getLinkType();
                            switch (linkType) {
                                case 1:
                                    RouterImpl.getInstance().toWeb(ActivityUtils.getTopActivity(), data.getUrl(), "");
                                    break;
                                case 2:
                                    break;
                                case 3:
                                    CommonTipDialog dialog = new CommonTipDialog(ActivityUtils.getTopActivity());
                                    dialog.setContent(data.getLinkValue());
                                    dialog.setContentGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                                    dialog.setOnDismissListener(dialog1 -> {
                                        if (dialog1 != null)
                                            dialog1.dismiss();
                                    });
                                    dialog.setCancelable(true);
                                    dialog.setConfirm(Utils.getApp().getString(R.string.app_common_known));
                                    dialog.setListener(AppCompatDialog::dismiss);
                                    dialog.show();
                                    break;
                            }
                        });

                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Shows the child for position and hides all known children in one transaction. A child
     * already in the manager under the same tag is reused, not added again.
     */
    private void initFragment(int position) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The tag carries the position, e.g. position 1 gives "HomeOnRecommendCityFragmentA1", so
        // each position maps to at most one child.
        String tag = "HomeOnRecommendCityFragmentA" + position;
        HomeOnRecommendCityFragmentA recommendCityFragmentA = (HomeOnRecommendCityFragmentA) getChildFragmentManager().findFragmentByTag(tag);
        if (recommendCityFragmentA == null) {
            recommendCityFragmentA = HomeOnRecommendCityFragmentA.newInstance(this, position);
            transaction.add(R.id.fl_fragment_content, recommendCityFragmentA, tag);
        }

        // Entries may be null after a detach; hide is called on every entry here, so the list is
        // expected to hold live fragments.
        for (int i = 0; i < fragments.size(); i++) {
            transaction.hide(fragments.get(i));
        }
        // Appends on every call, so switching tabs repeatedly grows the list with repeated
        // entries; get(position) in refresh reads by index, not by identity.
        fragments.add(recommendCityFragmentA);
        transaction.show(recommendCityFragmentA);
        transaction.commit();
        // Set here, so the header click handlers setting it again only repeat the same value.
        currentPosition = position;
    }


    private void init() {
        setStatusBarDark(true);
        headerTitleTV = findViewById(R.id.header_title);
        followTitleTV = findViewById(R.id.header_follow_title);
        dynamicNoticeIV = findViewById(R.id.iv_dynamic_notice);
        createDynamicIV = findViewById(R.id.iv_create_dynamic);
        interactionUnreadTV = findViewById(R.id.tv_interaction_unread_num);
        scrollSSL = findViewById(R.id.ssl_scroll);
        bannerView = findViewById(R.id.video_view_banner);
        initBannerData();
        // Sizes must be read after the first layout pass, when getTop and getHeight are non-zero;
        // the listener removes itself so it runs once.
        scrollSSL.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollSSL.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                View head_content = findViewById(R.id.cl_bar);
                // The sticky header starts where cl_bar begins, so content above it scrolls away
                // and the bar stays.
                scrollSSL.setHeaderHeight(head_content.getTop());
                // Content area fills the scroll view minus the bar height, e.g. 1800 - 200 gives
                // 1600 px, so the child list fills the screen below the pinned bar.
                ViewUtils.setViewHeight(findViewById(R.id.fl_fragment_content), scrollSSL.getHeight() - head_content.getHeight());
            }
        });

        // Called before the lifecycle callbacks are registered, so the first child's attach is not
        // seen by them; it enters the list through the add in initFragment.
        initFragment(currentPosition);

        getChildFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentAttached(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Context context) {
                        super.onFragmentAttached(fm, f, context);
                        if (f instanceof HomeOnRecommendCityFragmentA) {
                            HomeOnRecommendCityFragmentA recommendCityFragmentA = (HomeOnRecommendCityFragmentA) f;
                            // Keeps the list slot for this flag pointing at the live instance,
                            // e.g. after the manager recreates a child.
                            fragments.set(recommendCityFragmentA.getFlag(), recommendCityFragmentA);
                        }
                    }

                    @Override
                    public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment f) {
                        super.onFragmentDetached(fm, f);
                        if (f instanceof HomeOnRecommendCityFragmentA) {
                            HomeOnRecommendCityFragmentA recommendCityFragmentA = (HomeOnRecommendCityFragmentA) f;
                            // Clears the slot so refresh skips a detached child.
                            fragments.set(recommendCityFragmentA.getFlag(), null);
                        }
                    }
                }, false);

        headerTitleTV.setOnClickListener((ThrottleClickListener) v -> {
            initFragment(0);
            currentPosition = 0;
            changeSelection();
        });
        followTitleTV.setOnClickListener((ThrottleClickListener) v -> {
            initFragment(1);
            currentPosition = 1;
            changeSelection();
        });
        createDynamicIV.setOnClickListener((ThrottleClickListener) v -> RouterImpl.getInstance()
                .toDynamicReleaseActivity(requireActivity()));

        dynamicNoticeIV.setOnClickListener((ThrottleClickListener) v -> RouterImpl.getInstance()
                .toMessageInteractionActivity(requireActivity()));

        updateUnreadInteractiveCount();

        // Unregistered in onDestroyView, which also clears isInited, so a recreated view
        // registers again.
        MomentsRepository.getInstance().getEventBus().register(this);
    }

    /**
     * Selected title is 23dp dark, the other 16dp grey; any position other than 0 or 1 leaves the
     * styling unchanged.
     */
    private void changeSelection() {
        switch (currentPosition) {
            case 0:
                headerTitleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23f);
                followTitleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
                headerTitleTV.setTextColor(Color.parseColor("#ff242A38"));
                followTitleTV.setTextColor(Color.parseColor("#ffb1b7c8"));
                break;
            case 1:
                headerTitleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
                followTitleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23f);
                headerTitleTV.setTextColor(Color.parseColor("#ffb1b7c8"));
                followTitleTV.setTextColor(Color.parseColor("#ff242A38"));
                break;
        }
    }

    @Override
    public void onResume() {
        // init runs before super.onResume so the views and listeners exist when the base class
        // resumes.
        if (!isInited) {
            isInited = true;
            init();
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MomentsRepository.getInstance().getEventBus().unregister(this);
        isInited = false;
    }

    /**
     * Does nothing before init; after it, forwards to the child at the current position if that
     * slot is not null.
     */
    public void refresh() {
        if (!isInited) return;
        HomeOnRecommendCityFragmentA recommendCityFragmentA = fragments.get(currentPosition);
        if (recommendCityFragmentA != null) {
            recommendCityFragmentA.refresh();
        }
    }

    private void updateUnreadInteractiveCount() {
        MomentsRepository.getInstance().getUnreadInteractiveCount()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(count -> {
                    if (count > 0) {
                        interactionUnreadTV.setVisibility(View.VISIBLE);
                        // Counts above 99 are capped in the badge, e.g. 150 shows "99+"; zero or
                        // less hides it.
                        interactionUnreadTV.setText(count > 99 ? "99+" : String.valueOf(count));
                    } else {
                        interactionUnreadTV.setVisibility(View.GONE);
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Any change event refetches the count from the repository rather than using the event's data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInteractiveUnreadNumChanged(InteractiveUnreadNumChangedEvent event) {
        updateUnreadInteractiveCount();
    }

}
