/*
 * Runs an egg-smashing game screen in which three hammer tiers are three pages of a ViewPager2,
 * and each page plays an SVGA egg animation parsed from an asset file. Smash buttons compare the
 * required batch size with the hammer count held by RoomEggViewModel before they ask it to smash.
 * The view model's LiveData then drives the counters, visibility, the result dialog and a
 * smash-animation state: 0 resets, 2 plays and 1 jumps to the end. A shared cancel flag and a
 * single AnimatorSet connect the SVGA playback, the gift pop-in and the completion report back to
 * the view model.
 */
package com.evdarex.sliao.ui.room.games.eggs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans.GiftSaleInfoBean;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggSmashBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.NotEnoughMoneyManager;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.room.games.eggs.model.RoomEggViewModel;
import com.evdarex.sliao.ui.widget.CommonWhiteDialogFragment;
import com.evdarex.sliao.ui.widget.announcement.AnnouncementView;
import com.evdarex.sliao.ui.widget.announcement.SystemAnnouncementView;
import com.evdarex.uikit.activity.ToastViewModelActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SVGAUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives button clicks from the shared confirm dialog and from the hammer-purchase dialog
 * through the two listener interfaces it implements.
 */
public class RoomGoldenEggActivity extends ToastViewModelActivity<RoomEggViewModel> implements CommonWhiteDialogFragment.CommonWhiteDialogFragmentListener,
    RoomGoldenEggsBuyHammerDialog.RoomGoldenEggsBuyHammerDialogListener {

    //类名，用作key前缀
    private static final String NAME = RoomGoldenEggActivity.class.getName();
    //showNotice标志
    private static final String IS_SHOW_NOTICE = NAME + ".is_show_notice";

    //锤子类型
    private static final String HAMMER_TYPE = NAME + ".hammer_type";

    //fragment tag
    private static final String FRAGMENT_TAG_PREFIX = RoomGoldenEggActivity.class.getName() + "_";
    //弹出结果弹窗
    private static final String FRAGMENT_TAG_EGG_CRASH_RESULT = FRAGMENT_TAG_PREFIX + "egg_today_crash_result";
    //说明弹窗
    private static final String FRAGMENT_TAG_EGG_EXPLAIN = FRAGMENT_TAG_PREFIX + "egg_explain";
    //奖励记录弹窗
    private static final String FRAGMENT_TAG_EGG_REWARD_RECORD = FRAGMENT_TAG_PREFIX + "egg_reward_record";
    //今日排行弹窗
    private static final String FRAGMENT_TAG_EGG_TODAY_RANK = FRAGMENT_TAG_PREFIX + "egg_today_rank";
    //没有足够的锤子弹窗
    private static final String FRAGMENT_TAG_EGG_NOT_ENOUGH_HAMMER = FRAGMENT_TAG_PREFIX + "egg_not_enough_hammer";
    //购买锤子弹窗
    private static final String FRAGMENT_TAG_EGG_BUY_HAMMER = FRAGMENT_TAG_PREFIX + "egg_buy_hammer";

    private ImageView returnIV;
    private ImageView hammerIconIV;
    private TextView hammerNumTV;
    private LinearLayout addHammerLL;
    private TextView balanceTV;
    private ImageView exchangeIV;
    private Button eggsExplainBTN;
    private Button eggsRecordBTN;
    private Button eggsTodayRankBTN;
    private Button eggsRewardBTN;
    private Button goldenHammerBTN;
    private Button silverHammerBTN;
    private Button copperHammerBTN;
    private SystemAnnouncementView noticeSACV;
    private AnnouncementView noticeACV;
    private Button onceBTN;
    private Button tenBTN;
    private Button hundredBTN;
    private Button skipBTN;
    private ConstraintLayout crashEggCL;
    /**
     * Stays null until the getExchangeInfo request succeeds, so exchange clicks before then do
     * nothing; state 0 hides the icon, 1 opens the bean's web url and 2 opens the knapsack
     * exchange screen.
     */
    private GiftSaleInfoBean giftSaleInfoBean;
    /**
     * The page index doubles as the hammer type: the golden, silver and copper buttons select
     * pages 0, 1 and 2, and onPageSelected passes the same index to the view model.
     */
    private ViewPager2 eggVP;//砸蛋帧动画
    private BaseQuickAdapter<String, BaseViewHolder> mEggAdapter;

    /**
     * Read in initBeforeView from saved state or intent extras, and used only to gate starting and
     * stopping the two announcement views.
     */
    private boolean isShowNotice;//是否展示公告
    //是否取消播放砸蛋动画
    private boolean mIsSmashSVGACanceled = false;
    /**
     * Holds only the gift scale-in animation; it is cleared when that animation ends or is
     * stopped, so a non-null value means a pop-in is running.
     */
    private AnimatorSet mAnimatorSet;//动画集
    /**
     * The page to show at launch; onViewModelCreate applies it after the view model's own hammer
     * type, so this value decides the first page.
     */
    private int hammerType;//锤子类型

    /**
     * Builds the extras that initBeforeView reads back; the keys carry the class name as a prefix
     * so they do not collide with other extras in the same intent.
     */
    public static Bundle createBundle(boolean isShowNotice, int hammerType) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_SHOW_NOTICE, isShowNotice);
        bundle.putInt(HAMMER_TYPE, hammerType);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_room_golden_egg;
    }

    @Override
    protected Class<RoomEggViewModel> getViewModelClass() {
        return RoomEggViewModel.class;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // A saved state takes priority over the launch extras; Bundle getters return false and 0
        // for missing keys, so a missing hammer type starts on page 0.
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getIntent().getExtras();
        }
        isShowNotice = bundle.getBoolean(IS_SHOW_NOTICE);
        hammerType = bundle.getInt(HAMMER_TYPE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the same keys that initBeforeView reads, so a recreated activity keeps its notice
        // flag and starting page.
        outState.putBoolean(IS_SHOW_NOTICE, isShowNotice);
        outState.putInt(HAMMER_TYPE, hammerType);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        returnIV = findViewById(R.id.iv_return);
        hammerIconIV = findViewById(R.id.iv_hammer_icon);
        hammerNumTV = findViewById(R.id.tv_hammer_num);
        addHammerLL = findViewById(R.id.ll_add_hammer);
        balanceTV = findViewById(R.id.tv_balance);
        exchangeIV = findViewById(R.id.iv_exchange);
        eggsExplainBTN = findViewById(R.id.btn_eggs_explain);
        eggsRecordBTN = findViewById(R.id.btn_eggs_record);
        eggsTodayRankBTN = findViewById(R.id.btn_eggs_today_rank);
        eggsRewardBTN = findViewById(R.id.btn_eggs_reward);
        goldenHammerBTN = findViewById(R.id.btn_golden_hammer);
        silverHammerBTN = findViewById(R.id.btn_silver_hammer);
        copperHammerBTN = findViewById(R.id.btn_copper_hammer);
        noticeSACV = findViewById(R.id.sacv_notice);
        noticeACV = findViewById(R.id.acv_notice);
        onceBTN = findViewById(R.id.btn_once);
        tenBTN = findViewById(R.id.btn_ten);
        hundredBTN = findViewById(R.id.btn_hundred);
        skipBTN = findViewById(R.id.btn_skip);
        crashEggCL = findViewById(R.id.cl_crash_egg);
        eggVP = findViewById(R.id.vp_egg);

        //返回
        returnIV.setOnClickListener((ThrottleClickListener)v -> finish());
        //购买锤子
        addHammerLL.setOnClickListener((ThrottleClickListener)v -> showEggBuyHammerDialog());
        //玩法介绍
        eggsExplainBTN.setOnClickListener((ThrottleClickListener)v -> showEggExplainDialog());
        //触发炸蛋结果弹窗
        eggsRewardBTN.setOnClickListener((ThrottleClickListener)v -> showEggCrashResultDialog(null));
        //奖励记录
        eggsRecordBTN.setOnClickListener((ThrottleClickListener)v -> showEggRewardRecordDialog());
        //今日排行
        eggsTodayRankBTN.setOnClickListener((ThrottleClickListener)v -> showEggTodayRankDialog());
        //礼物兑换
        exchangeIV.setOnClickListener((ThrottleClickListener)v -> {
            // Any state other than 1 or 2 does nothing on click; state 0 has already hidden this
            // icon in getExchangeInfo.
            if (giftSaleInfoBean != null) {
                if (giftSaleInfoBean.getState() == 2) {
                    RouterImpl.getInstance().toKnapsackGiftExchangeActivity(this);
                } else if (giftSaleInfoBean.getState() == 1) {
                    RouterImpl.getInstance().toWeb(this, giftSaleInfoBean.getUrl());
                }
            }
        });
        //金锤子
        goldenHammerBTN.setOnClickListener((ThrottleClickListener)v -> {
            // The view model flag also disables swiping, so these buttons are the only other way
            // to change page; when switching is refused, a toast is shown instead.
            if (getViewModel().getCanSwitchHammerType().getValue()) {
                eggVP.setCurrentItem(0);
            } else {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_room_games_smash_switch);
            }
        });
        //银锤子
        silverHammerBTN.setOnClickListener((ThrottleClickListener)v -> {
            if (getViewModel().getCanSwitchHammerType().getValue()) {
                eggVP.setCurrentItem(1);
            } else {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_room_games_smash_switch);
            }
        });
        //铜锤子
        copperHammerBTN.setOnClickListener((ThrottleClickListener)v -> {
            if (getViewModel().getCanSwitchHammerType().getValue()) {
                eggVP.setCurrentItem(2);
            } else {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_room_games_smash_switch);
            }
        });
        //跳过砸蛋动画
        skipBTN.setOnClickListener((ThrottleClickListener)v -> getViewModel().smashSkip());
        //砸一个
        onceBTN.setOnClickListener((ThrottleClickListener)v -> {
            // The required count equals the batch size; for example, with 7 hammers a single smash
            // goes ahead, but the ten and hundred buttons open the not-enough-hammer dialog.
            if (getViewModel().getHammerNum().getValue() < 1) {
                showEggNotEnoughHammerDialog();
            } else {
                getViewModel().smash(1);
            }
        });
        //砸十个
        tenBTN.setOnClickListener((ThrottleClickListener)v -> {
            if (getViewModel().getHammerNum().getValue() < 10) {
                showEggNotEnoughHammerDialog();
            } else {
                getViewModel().smash(10);
            }
        });
        //砸100个
        hundredBTN.setOnClickListener((ThrottleClickListener)v -> {
            if (getViewModel().getHammerNum().getValue() < 100) {
                showEggNotEnoughHammerDialog();
            } else {
                getViewModel().smash(100);
            }
        });
        //砸蛋帧动画配置
        mEggAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.app_item_room_golden_egg) {
            @Override
            protected void convert(BaseViewHolder holder, String path) {
                SVGAImageView view = (SVGAImageView) holder.getView(R.id.svga_iv_egg);
                // A recycled holder may still be parsing the previous path; that job's disposable
                // is stored in the view tag and disposed, so a late result cannot replace the new
                // page's animation.
                Disposable disposable = (Disposable)view.getTag(R.id.app_tag_view_disposable);
                if (disposable != null && !disposable.isDisposed()){
                    disposable.dispose();
                }
                disposable = SVGAUtil.parseDySVGA(path)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(RoomGoldenEggActivity.this)))
                        .subscribe(entity -> {
                            view.setVideoItem(entity);
                            view.setLoops(1);
                            // One loop makes a smash play once and then reach onFinished, and
                            // stepping to frame 0 without playing leaves the egg resting on its
                            // first frame.
                            view.stepToFrame(0, false);
                        }, CentralHub.getService(IToast.class)::toastThrowable);
                view.setTag(R.id.app_tag_view_disposable, disposable);
            }
        };
        eggVP.setAdapter(mEggAdapter);
        eggVP.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Updates the button selection and hammer icon first, then tells the view model
                // which hammer type is now active.
                switch (position) {
                    case 0:
                        eggHammerState(0);
                        getViewModel().changeHammerType(0);
                        break;
                    case 1:
                        eggHammerState(1);
                        getViewModel().changeHammerType(1);
                        break;
                    case 2:
                        eggHammerState(2);
                        getViewModel().changeHammerType(2);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // Smash buttons stay disabled while the pager is dragging or settling, so a smash
                // cannot be asked for while a page change is under way.
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    onceBTN.setEnabled(true);
                    tenBTN.setEnabled(true);
                    hundredBTN.setEnabled(true);
                } else {
                    onceBTN.setEnabled(false);
                    tenBTN.setEnabled(false);
                    hundredBTN.setEnabled(false);
                }
            }
        });
        // A limit of 3 keeps all three pages created, so getViewByPosition in the animation
        // methods can find the views of whichever page is current.
        eggVP.setOffscreenPageLimit(3);
        List<String> assets = new ArrayList<>();
        assets.add("animations/room_svga_egg0.svga");
        assets.add("animations/room_svga_egg1.svga");
        assets.add("animations/room_svga_egg2.svga");
        mEggAdapter.setList(assets);
        // Fetched once when the view is created; the result decides whether the exchange icon is
        // shown and what it opens.
        getExchangeInfo();
    }

    @Override
    protected void onViewModelCreate() {
        super.onViewModelCreate();
        RoomEggViewModel viewModel = getViewModel();
        //是否可以切换锤子
        viewModel.getCanSwitchHammerType().observe(this, canSwitchHammerType -> eggVP.setUserInputEnabled(canSwitchHammerType));
        //是否显示砸蛋区域
        viewModel.getShowSmash().observe(this, showSmash -> crashEggCL.setVisibility(showSmash ? View.VISIBLE : View.GONE));
        //是否显示跳过按钮
        viewModel.getShowSkip().observe(this, isShow -> skipBTN.setVisibility(isShow ? View.VISIBLE : View.GONE));
        //锤子个数
        viewModel.getHammerNum().observe(this, hammer -> hammerNumTV.setText(String.valueOf(hammer)));
        //用户余额
        viewModel.getDiamond().observe(this, balance -> balanceTV.setText(String.valueOf(balance)));
        //砸蛋结果
        viewModel.getSmashResult().observe(this, gifts -> showEggCrashResultDialog(gifts));
        // Shows the view model's hammer type without animation; the launch hammerType set at the
        // end of this method then takes over.
        eggVP.setCurrentItem(viewModel.getHammerType(), false);
        // The smash-animation observer is attached only after the first layout, because its
        // handlers look up views inside the pager's pages, which exist only once the pager has
        // laid them out; the listener then removes itself so the observer is attached once.
        eggVP.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //砸蛋动画
                viewModel.getSmashAnimation()
                        .observe(RoomGoldenEggActivity.this, smashAnimation -> {
                            // State 0 resets the egg, 2 plays a smash with an optional gift, and 1
                            // skips straight to the final frame with the gift shown.
                            switch (smashAnimation.getState()) {
                                case 0:
                                    stopSmashAnimationBegin();
                                    break;
                                case 2:
                                    playSmashAnimation(smashAnimation.getGift());
                                    break;
                                case 1:
                                    stopSmashAnimationEnd(smashAnimation.getGift());
                                    break;
                                default:
                                    // Any other state throws an Error, which ends the app rather
                                    // than being ignored.
                                    throw new Error("Wrong AnimationState: " + smashAnimation.getState());
                            }
                        });
                eggVP.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // Overrides the page set from the view model, and the resulting onPageSelected passes the
        // launch hammer type back to the view model.
        eggVP.setCurrentItem(hammerType, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The balance is refreshed on every resume, so it is reloaded each time the screen returns
        // to the foreground.
        getViewModel().refreshDiamond();
        // Announcements run only while the screen is in the foreground, and are active only when
        // the launch flag asked for them.
        if (isShowNotice) {
            noticeSACV.active();
            noticeACV.active();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isShowNotice) {
            noticeSACV.deactive();
            noticeACV.deactive();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Resets the egg and sets the cancel flag, so an interrupted playback does not report
        // completion once the screen is hidden.
        stopSmashAnimationBegin();
    }

    /**
     * 锤子状态切换
     */
    private void eggHammerState(int state) {
        // The state is the page index, and it updates the selected tier button and the hammer icon
        // next to the hammer count.
        switch (state) {
            case 0:
                goldenHammerBTN.setSelected(true);
                silverHammerBTN.setSelected(false);
                copperHammerBTN.setSelected(false);
                ImageUtil.getInstance().loadImageLocal(this, R.mipmap.app_room_games_egg_golden_buy_hammer, hammerIconIV, null);
                break;
            case 1:
                goldenHammerBTN.setSelected(false);
                silverHammerBTN.setSelected(true);
                copperHammerBTN.setSelected(false);
                ImageUtil.getInstance().loadImageLocal(this, R.mipmap.app_room_games_egg_silver_buy_hammer, hammerIconIV, null);
                break;
            case 2:
                goldenHammerBTN.setSelected(false);
                silverHammerBTN.setSelected(false);
                copperHammerBTN.setSelected(true);
                ImageUtil.getInstance().loadImageLocal(this, R.mipmap.app_room_games_egg_copper_buy_hammer, hammerIconIV, null);
                break;
        }
    }

    /**
     * 当前SVGAImageView
     */
    private SVGAImageView getCurrentSVGAIV() {
        // Looks up the egg view inside the adapter item at the pager's current page; the reward
        // image below is found the same way.
        return (SVGAImageView) mEggAdapter.getViewByPosition(eggVP.getCurrentItem(), R.id.svga_iv_egg);
    }

    /**
     * 当前的RewardIV
     */
    private ImageView getCurrentRewardIV() {
        return (ImageView) mEggAdapter.getViewByPosition(eggVP.getCurrentItem(), R.id.iv_get_reward);
    }

    /**
     * 播放动画
     */
    private void playSmashAnimation(VoiceRoomEggSmashBean.EggBean.GiftBean gift) {
        // Resetting first puts the egg on frame 0, ends any gift pop-in and hides the reward image
        // before the new playback begins.
        stopSmashAnimationBegin();
        SVGAImageView svga = getCurrentSVGAIV();
        ImageView giftIV = getCurrentRewardIV();
        // Without a gift, any pending icon load is cancelled so an earlier gift's image cannot
        // appear in the reward view.
        if (gift != null) {
            ImageUtil.getInstance().loadImage(this, gift.getGift().getIcon(), giftIV, 0, null);
        } else {
            ImageUtil.getInstance().cancelLoadImage(this, giftIV);
        }
        // A one-element array lets the anonymous callback change the value, so the gift appears
        // only once per playback even though onStep runs for every frame.
        final boolean[] showedGift = {false};
        svga.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                // Only a playback that was not stopped reports completion, which lets the view
                // model move on to the next smash or the result.
                if (!mIsSmashSVGACanceled) {
                    getViewModel().onSmashAnimationCompleted();
                }
            }

            @Override
            public void onStep(int frame, double percentage) {
                // The gift appears the first time the playback reaches frame 20, and only when
                // there is a gift to show.
                if (frame >= 20 && !showedGift[0]) {
                    showedGift[0] = true;
                    if (gift != null) {
                        giftIV.setVisibility(View.VISIBLE);
                        playGiftAnimation(giftIV);
                    }
                }
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onRepeat() {
            }
        });
        // Cleared only after stopSmashAnimationBegin has set it, and just before starting, so only
        // this new playback can report completion.
        mIsSmashSVGACanceled = false;
        svga.startAnimation();
    }

    /**
     * 停止动画
     */
    private void stopSmashAnimationBegin() {
        mIsSmashSVGACanceled = true;
        getCurrentSVGAIV().stepToFrame(0, false);
        stopGiftAnimation();
        getCurrentRewardIV().setVisibility(View.INVISIBLE);
    }

    /**
     * 结束动画
     */
    private void stopSmashAnimationEnd(VoiceRoomEggSmashBean.EggBean.GiftBean gift) {
        // Jumps to the last frame, where percentage 1 means the end, and shows the gift straight
        // away without the pop-in.
        mIsSmashSVGACanceled = true;
        getCurrentSVGAIV().stepToPercentage(1, false);
        stopGiftAnimation();
        ImageView giftIV = getCurrentRewardIV();
        if (gift != null) {
            ImageUtil.getInstance().loadImage(this, gift.getGift().getIcon(), giftIV, 0, null);
            getCurrentRewardIV().setVisibility(View.VISIBLE);
        } else {
            ImageUtil.getInstance().cancelLoadImage(this, giftIV);
            getCurrentRewardIV().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 播放礼物动画
     */
    private void playGiftAnimation(View view) {
        stopGiftAnimation();
        mAnimatorSet = new AnimatorSet();
        ObjectAnimator sx = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f);
        ObjectAnimator sy = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f);
        mAnimatorSet.playTogether(sx, sy);
        // This is an elastic ease-out: at input 0 it gives sin(-π/2)+1 = 0; near input 0.075 it
        // peaks at about 2^-0.75+1 ≈ 1.6; at input 1 it settles at about 1.0005, so the gift
        // overshoots and then springs back to full size.
        mAnimatorSet.setInterpolator(input -> (float)(Math.pow(2, -10 * input) * Math.sin((input - 0.0375) * (2 * Math.PI) / (0.15)) + 1));
        // The springing scale-in takes three seconds.
        mAnimatorSet.setDuration(3000L);
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Calling end() in stopGiftAnimation also fires this listener, so both the
                // natural-end path and the stopped path leave the field null.
                mAnimatorSet = null;
            }
        });
        mAnimatorSet.start();
    }

    /**
     * 停止动画
     */
    private void stopGiftAnimation() {
        if (mAnimatorSet != null) {
            // end() jumps the set to its final values, so the view is left at full scale; each
            // caller then hides or shows it as needed.
            mAnimatorSet.end();
            mAnimatorSet = null;
        }
    }

    /**
     * 得到礼物兑换
     */
    private void getExchangeInfo() {
        VoiceRoomRepository.getInstance()
                .giftSaleInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(giftSaleInfoBean -> {
                    this.giftSaleInfoBean = giftSaleInfoBean;
                    // State 0 hides the exchange icon; any other state shows it, and the click
                    // handler then chooses a target from the state.
                    exchangeIV.setVisibility(giftSaleInfoBean.getState() == 0?View.GONE:View.VISIBLE);
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * 弹出结果弹窗
     */
    private void showEggCrashResultDialog(ArrayList<ConfigBean.GiftBean> eggGifts){
        // The tag check stops the same dialog from opening twice; showNow commits at once, so a
        // quick second click already finds the fragment.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_EGG_CRASH_RESULT)==null){
            // The current hammer type from the view model goes with the gifts, so the dialog
            // matches the tier that was smashed.
            RoomGoldenEggCrashResultDialog
                    .newInstance(eggGifts, getViewModel().getHammerType())
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_EGG_CRASH_RESULT);
        }
    }

    /**
     * 弹出说明弹窗
     */
    private void showEggExplainDialog(){
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_EGG_EXPLAIN)==null){
            RoomGoldenEggExplainDialog.newInstance().showNow(getSupportFragmentManager(), FRAGMENT_TAG_EGG_EXPLAIN);
        }
    }

    /**
     * 弹出记录弹窗
     */
    private void showEggRewardRecordDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_EGG_REWARD_RECORD) == null) {
            // The record dialog opens for the hammer tier currently selected in the view model.
            RoomGoldenEggRewardRecordDialog.newInstance(getViewModel().getHammerType()).showNow(getSupportFragmentManager(), FRAGMENT_TAG_EGG_REWARD_RECORD);
        }
    }

    /**
     * 弹出今日排行弹窗
     */
    private void showEggTodayRankDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_EGG_TODAY_RANK) == null) {
            // Like the record dialog, the rank dialog is scoped to the current hammer type.
            RoomGoldenEggTodayRankDialog.newInstance(getViewModel().getHammerType()).showNow(getSupportFragmentManager(), FRAGMENT_TAG_EGG_TODAY_RANK);
        }
    }

    /**
     * 弹出锤子不足
     */
    private void showEggNotEnoughHammerDialog(){
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_EGG_NOT_ENOUGH_HAMMER)==null){
            CommonWhiteDialogFragment.newInstance(true,
                    getString(R.string.app_dialog_common_buy_hammer),
                    getString(R.string.app_dialog_common_buy_hammer_context),
                    null, null, null)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_EGG_NOT_ENOUGH_HAMMER);
        }
    }

    /**
     * 点取消
     */
    @Override
    public void commonWhiteDialogFragmentCancelClick(CommonWhiteDialogFragment dialog){
        dialog.dismiss();
    }

    /**
     * 点确认回调
     */
    @Override
    public void commonWhiteDialogFragmentConfirmClick(CommonWhiteDialogFragment dialog){
        // getTag returns the tag passed to showNow, so only confirming the not-enough-hammer
        // dialog opens the purchase dialog; every confirmed dialog is then dismissed.
        if (dialog.getTag().equals(FRAGMENT_TAG_EGG_NOT_ENOUGH_HAMMER)){
            showEggBuyHammerDialog();
        }
        dialog.dismiss();
    }

    /**
     * 弹出购买锤子弹窗
     */
    private void showEggBuyHammerDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_EGG_BUY_HAMMER) == null) {
            RoomGoldenEggsBuyHammerDialog.newInstance(getViewModel().getHammerType()).showNow(getSupportFragmentManager(), FRAGMENT_TAG_EGG_BUY_HAMMER);
        }
    }

    @Override
    public void roomGoldenEggsBuyHammerDialogNotEnoughMoney() {
        // Hands off to the shared not-enough-money handling when the purchase dialog reports that
        // the balance is too low.
        NotEnoughMoneyManager.getInstance().onNotEnoughMoneyWithUserId(null);
    }

    @Override
    public void roomGoldenEggsBuyHammerDialogSuccess() {
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}
