/*
 * Drives an egg-smashing screen: it keeps a local count for each of three hammer kinds and the
 * diamond balance, and exposes LiveData the view watches for buttons, animation state and the
 * final gift list. A run starts with smash(num), which requests one egg at a time. After each
 * egg's animation the view calls onSmashAnimationCompleted, which either ends the run or requests
 * the next egg, while smashSkip asks for all remaining eggs in one request. Each answer lowers the
 * local hammer count, and won gifts collect in a cache that is sorted and posted once the run is
 * settled. mState enforces this order: 0 is idle, 1 is a run in progress.
 */
package com.evdarex.sliao.ui.room.games.eggs.model;

import androidx.lifecycle.MutableLiveData;

import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggHammerGoodsInfoBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggSmashBean;
import com.evdarex.uikit.lifecycle.DiffMutableLiveData;
import com.evdarex.uikit.lifecycle.ToastViewModel;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Every repository answer is handled after observeOn(mainThread), so the counters below are
 * updated from those main-thread callbacks.
 */
public class RoomEggViewModel extends ToastViewModel {
    private final DiffMutableLiveData<Long> diamond = new DiffMutableLiveData<>(0l);
    private final DiffMutableLiveData<Long> hammerNum = new DiffMutableLiveData<>(0l);
    private final DiffMutableLiveData<Boolean> canSwitchHammerType = new DiffMutableLiveData<>(true);
    private final DiffMutableLiveData<Boolean> showSmash = new DiffMutableLiveData<>(true);
    private final DiffMutableLiveData<Boolean> showSkip = new DiffMutableLiveData<>(false);
    /**
     * Starts in the stop-begin state with no gift, so getValue() has a value before any egg is
     * smashed.
     */
    private final MutableLiveData<SmashAnimationBean> smashAnimation = new MutableLiveData<>(new SmashAnimationBean(SmashAnimationBean.ANIMATION_STATE_STOP_BEGIN, null));
    private final MutableLiveData<ArrayList<ConfigBean.GiftBean>> smashResult = new MutableLiveData<>();

    /**
     * 0 while idle, 1 while a run is in progress. changeHammerType and smash need 0;
     * onSmashAnimationCompleted and smashSkip need 1.
     */
    private int mState = 0;

    /**
     * 0, 1 and 2 select the golden, silver and copper counts below. It changes only while idle, so
     * it stays fixed through a run.
     */
    private int mHammerType = 0;
    private int mTotalSmashNum = 0; //砸蛋数量
    /**
     * Eggs of this run whose animation has finished; the run ends normally when this reaches
     * mTotalSmashNum.
     */
    private int mShowedSmashNum = 0;
    /**
     * Size of the latest request, set by smashInternal: 1 for a single egg, or the remaining count
     * after a skip.
     */
    private int mCurrentSmashNum = 0;
    // Eggs of this run whose answer has arrived; the result list is posted after a skip only once
    // all of them are in, so an answer that comes after the skip's own still shows its gift.
    private int mSettledSmashNum = 0;
    // Set by a skip, whose request settles the rest of the run: an egg animation that still
    // finishes after it (its answer may come after the tap) counts nothing more.
    private boolean mIsSkipped = false;
    /**
     * Local copies of the server counts: set by refreshHammerNum, raised by buyEggHammer and
     * lowered after each smash answer.
     */
    private long mGoldenHammerNum = 0;
    private long mSilverHammerNum = 0;
    private long mCopperHammerNum = 0;

    /**
     * Holds every subscription so onCleared can dispose them, and no answer updates this model
     * after it is cleared.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * Loads all three hammer counts at creation; until their answers arrive the counts and
     * hammerNum stay 0.
     */
    public RoomEggViewModel() {
        refreshHammerNum(0);
        refreshHammerNum(1);
        refreshHammerNum(2);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        mDisposables.dispose();
    }

    public DiffMutableLiveData<Long> getDiamond() {
        return diamond;
    }

    public DiffMutableLiveData<Long> getHammerNum() {
        return hammerNum;
    }

    public DiffMutableLiveData<Boolean> getCanSwitchHammerType() {
        return canSwitchHammerType;
    }

    public DiffMutableLiveData<Boolean> getShowSmash() {
        return showSmash;
    }

    public DiffMutableLiveData<Boolean> getShowSkip() {
        return showSkip;
    }

    public MutableLiveData<SmashAnimationBean> getSmashAnimation() {
        return smashAnimation;
    }

    public MutableLiveData<ArrayList<ConfigBean.GiftBean>> getSmashResult() {
        return smashResult;
    }

    public int getHammerType() {
        return mHammerType;
    }

    /**
     * Fetches the balance from SelfRepository and posts its number; a failure is shown as a toast.
     * It is called again after each purchase.
     */
    public void refreshDiamond() {
        mDisposables.add(SelfRepository.getInstance()
                .getSelfCoinNum(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(coinNumBean -> diamond.postDiffValue(coinNumBean.getNum()),
                        throwable -> this.toast(throwable))
        );
    }

    /**
     * Ignored, with a debug throw, during a run; otherwise stores the type and shows the cached
     * count for it.
     */
    public void changeHammerType(int hammerType) {
        if (mState != 0) {
            CommonUtil.debugThrow("Wrong state: " + mState);
            return;
        }
        mHammerType = hammerType;
        switch (hammerType) {
            case 0:
                hammerNum.postDiffValue(mGoldenHammerNum);
                break;
            case 1:
                hammerNum.postDiffValue(mSilverHammerNum);
                break;
            case 2:
                hammerNum.postDiffValue(mCopperHammerNum);
                break;
            default:
                CommonUtil.debugThrow("Wrong hammer type: " + hammerType);
                break;
        }
    }

    /**
     * Example: smash(10) sets the total to 10, clears the counters, the skipped flag and the gift
     * cache, and requests the first egg. The skip button appears only after that first answer, and
     * only when num is over 1. If that first request fails, every control returns to the idle
     * state.
     */
    public void smash(int num) {
        if (mState != 0) {
            CommonUtil.debugThrow("Wrong state: " + mState);
            return;
        }

        mState = 1;
        canSwitchHammerType.postDiffValue(false);
        showSmash.postDiffValue(false);
        mTotalSmashNum = num;
        mShowedSmashNum = 0;
        mSettledSmashNum = 0;
        mIsSkipped = false;
        mSmashResultCache = new ArrayList<>();
        mDisposables.add(smashOnce()
                .subscribe(voiceRoomEggSmashBean -> showSkip.postDiffValue(num > 1),
                        throwable -> {
                            this.toast(throwable);
                            mState = 0;
                            canSwitchHammerType.postDiffValue(true);
                            showSmash.postDiffValue(true);
                            showSkip.postDiffValue(false);
                            smashAnimation.postValue(new SmashAnimationBean(SmashAnimationBean.ANIMATION_STATE_STOP_BEGIN, null));
                        })
        );
    }

    /**
     * Called by the view when an egg animation ends. After a skip, the skip request settles the
     * run, so this returns at once.
     */
    public void onSmashAnimationCompleted() {
        if (mIsSkipped) {
            return;
        }
        if (mState != 1) {
            CommonUtil.debugThrow("Wrong state: " + mState);
            return;
        }
        // Adds the eggs just shown; during a normal run this is 1 each time.
        mShowedSmashNum += mCurrentSmashNum;
        // For a total of 1 the run ends here, and the gift stays on screen through STOP_END
        // instead of the result list being posted.
        if (mTotalSmashNum == 1) {
            mState = 0;
            showSmash.postDiffValue(true);
            canSwitchHammerType.postDiffValue(true);
            smashAnimation.postValue(new SmashAnimationBean(SmashAnimationBean.ANIMATION_STATE_STOP_END, smashAnimation.getValue() == null ? null : smashAnimation.getValue().getGift()));
        } else if (mShowedSmashNum == mTotalSmashNum) {
            mState = 0;
            showSmash.postDiffValue(true);
            showSkip.postDiffValue(false);
            canSwitchHammerType.postDiffValue(true);
            smashAnimation.postValue(new SmashAnimationBean(SmashAnimationBean.ANIMATION_STATE_STOP_BEGIN, null));
            applySmashResult();
        } else {
            smashAnimation.postValue(new SmashAnimationBean(SmashAnimationBean.ANIMATION_STATE_STOP_BEGIN, null));
            mDisposables.add(smashOnce()
                    .subscribe(voiceRoomEggSmashBean -> {

                    }, throwable -> {
                        this.toast(throwable);
                        mState = 0;
                        canSwitchHammerType.postDiffValue(true);
                        showSkip.postDiffValue(false);
                        showSmash.postDiffValue(true);
                        smashAnimation.postValue(new SmashAnimationBean(SmashAnimationBean.ANIMATION_STATE_STOP_BEGIN, null));
                        applySmashResult();
                    })
            );
        }
    }

    /**
     * Example: a total of 10, with 3 shown and one egg in flight, gives remaining 6, which is
     * requested in one call. With remaining 0 no request is made, and the list is posted here only
     * if every answer has arrived. Otherwise smashOnce posts it when the last answer lands,
     * because mIsSkipped is set.
     */
    public void smashSkip() {
        if (mState != 1) {
            CommonUtil.debugThrow("Wrong state: " + mState);
            return;
        }
        if (mTotalSmashNum < 1) {
            CommonUtil.debugThrow("Wrong total smash num: " + mTotalSmashNum);
            return;
        }
        // Set first, so an animation that finishes after the tap is ignored by
        // onSmashAnimationCompleted.
        mIsSkipped = true;
        //停止抛蛋动画
        smashAnimation.postValue(new SmashAnimationBean(SmashAnimationBean.ANIMATION_STATE_STOP_BEGIN, null));
        showSkip.postDiffValue(false);
        int remainingNum = mTotalSmashNum - mShowedSmashNum - mCurrentSmashNum;
        if (remainingNum == 0) {
            mState = 0;
            canSwitchHammerType.postDiffValue(true);
            showSmash.postDiffValue(true);
            if (mSettledSmashNum == mTotalSmashNum) {
                applySmashResult();
            }
        } else {
            mDisposables.add(smashInternal(remainingNum)
                    .subscribe(voiceRoomEggSmashBean -> {
                        // Only winning eggs add gifts, and each win's gift is asserted non-null.
                        for (VoiceRoomEggSmashBean.EggBean egg : voiceRoomEggSmashBean.getEggs()) {
                            if (egg.getIsWin()) {
                                saveSmashResult(CommonUtil.assertNotNull(egg.getGift()));
                            }
                        }
                        mState = 0;
                        canSwitchHammerType.postDiffValue(true);
                        showSmash.postDiffValue(true);
                        // Adds the remaining eggs to the settled count. If the single egg in
                        // flight has not answered yet, its own answer posts the list later.
                        if ((mSettledSmashNum += remainingNum) == mTotalSmashNum) {
                            applySmashResult();
                        }
                    }, throwable -> {
                        this.toast(throwable);
                        mState = 0;
                        canSwitchHammerType.postDiffValue(true);
                        showSmash.postDiffValue(true);
                        applySmashResult();
                    })
            );
        }
    }

    public Single<VoiceRoomEggHammerGoodsInfoBean> getEggHammerGoodsInfo(int type) {
        return VoiceRoomRepository.getInstance().getEggHammerGoodsInfo(type);
    }

    /**
     * After a purchase succeeds, the balance is fetched again and num is added to the local count
     * for type. hammerNum changes only when that type is the one on show. As with any Single, none
     * of this runs until the result is subscribed.
     */
    public Single<Boolean> buyEggHammer(int type, long id, int num) {
        return VoiceRoomRepository.getInstance()
                .buyEggHammer(id, num)
                .observeOn(AndroidSchedulers.mainThread())
                .map(bean -> {
                    refreshDiamond();
                    switch (type) {
                        case 0:
                            long hammerGoldenNum = mGoldenHammerNum = mGoldenHammerNum + num;
                            if (mHammerType == type) {
                                hammerNum.postDiffValue(hammerGoldenNum);
                            }
                            break;
                        case 1:
                            long hammerSilverNum = mSilverHammerNum = mSilverHammerNum + num;
                            if (mHammerType == type) {
                                hammerNum.postDiffValue(hammerSilverNum);
                            }
                            break;
                        case 2:
                            long hammerCopperNum = mCopperHammerNum = mCopperHammerNum + num;
                            if (mHammerType == type) {
                                hammerNum.postDiffValue(hammerCopperNum);
                            }
                            break;
                        default:
                            CommonUtil.debugThrow("Wrong hammer type: " + type);
                            break;
                    }
                    return bean;
                });
    }

    /**
     * Gifts won in the current run, one entry per unit; replaced by a new list at the start of
     * each smash.
     */
    private ArrayList<ConfigBean.GiftBean> mSmashResultCache;

    /**
     * Requests one egg, posts STOP_PLAY with the won gift or with null, and counts the egg as
     * settled. When a skip has happened and this is the last answer, it also posts the result
     * list.
     */
    private Single<VoiceRoomEggSmashBean> smashOnce() {
        return smashInternal(1)
                .map(bean -> {
                    VoiceRoomEggSmashBean.EggBean egg = bean.getEggs().get(0);
                    if (egg.getIsWin()) {
                        VoiceRoomEggSmashBean.EggBean.GiftBean gift = egg.getGift();
                        smashAnimation.postValue(new SmashAnimationBean(SmashAnimationBean.ANIMATION_STATE_STOP_PLAY, gift));
                        saveSmashResult(gift);
                    } else {
                        smashAnimation.postValue(new SmashAnimationBean(SmashAnimationBean.ANIMATION_STATE_STOP_PLAY, null));
                    }
                    if (++mSettledSmashNum == mTotalSmashNum && mIsSkipped) {
                        applySmashResult();
                    }
                    return bean;
                });
    }

    /**
     * Records num as the current request size and captures the hammer type before the request. On
     * the answer it lowers that type's count by num, never below 0: a count of 2 less a request of
     * 5 gives 0.
     */
    private Single<VoiceRoomEggSmashBean> smashInternal(int num) {
        mCurrentSmashNum = num;
        int hammerType = mHammerType;
        return VoiceRoomRepository.getInstance()
                .eggSmash(num, hammerType)
                .observeOn(AndroidSchedulers.mainThread())
                .map(bean -> {
                    switch (hammerType) {
                        case 0:
                            long hammerGoldenNum = mGoldenHammerNum;
                            hammerGoldenNum = mGoldenHammerNum = Math.max(0, hammerGoldenNum - num);
                            hammerNum.postDiffValue(hammerGoldenNum);
                            break;
                        case 1:
                            long hammerSilverNum = mSilverHammerNum;
                            hammerSilverNum = mSilverHammerNum = Math.max(0, hammerSilverNum - num);
                            hammerNum.postDiffValue(hammerSilverNum);
                            break;
                        case 2:
                            long hammerCopperNum = mCopperHammerNum;
                            hammerCopperNum = mCopperHammerNum = Math.max(0, hammerCopperNum - num);
                            hammerNum.postDiffValue(hammerCopperNum);
                            break;
                        default:
                            CommonUtil.debugThrow("Wrong hammer type: " + hammerType);
                            break;
                    }
                    return bean;
                });
    }

    /**
     * Adds the inner gift once per unit, so a win with num 3 adds three equal entries, and num 0
     * adds none.
     */
    private void saveSmashResult(VoiceRoomEggSmashBean.EggBean.GiftBean gift) {
        for (int i = 0; i < gift.getNum(); ++i) {
            mSmashResultCache.add(gift.getGift());
        }
    }

    /**
     * Fetches one type's count, stores it in the matching field and posts it only when that type
     * is on show; a failure is shown as a toast.
     */
    private void refreshHammerNum(int type) {
        mDisposables.add(
                VoiceRoomRepository.getInstance()
                        .getEggHammerNum(type)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(num -> {
                                    switch (type) {
                                        case 0:
                                            mGoldenHammerNum = num;
                                            break;
                                        case 1:
                                            mSilverHammerNum = num;
                                            break;
                                        case 2:
                                            mCopperHammerNum = num;
                                            break;
                                        default:
                                            CommonUtil.debugThrow("Wrong hammer type: " + type);
                                            break;
                                    }
                                    if (this.mHammerType == type) {
                                        hammerNum.postDiffValue(num);
                                    }
                                }, throwable -> this.toast(throwable)
                        )
        );
    }

    /**
     * Sorts by income, highest first. With incomes 200 and 50, o2 - o1 is negative when o1 is 200,
     * so 200 comes before 50. It then posts the cache list itself.
     */
    private void applySmashResult() {
        Collections.sort(mSmashResultCache, (o1, o2) -> (int) (o2.getIncome() - o1.getIncome()));
        smashResult.postValue(mSmashResultCache);
    }

    /**
     * Pairs an animation state with the gift to show: STOP_PLAY when an egg's answer arrives,
     * STOP_BEGIN to stop or reset, STOP_END after a single-egg run.
     */
    public static class SmashAnimationBean {
        public static final int ANIMATION_STATE_STOP_BEGIN = 0; //停止动画开始
        public static final int ANIMATION_STATE_STOP_END = 1; //停止动画结束
        public static final int ANIMATION_STATE_STOP_PLAY = 2; //停止动画正在播放

        @Retention(RetentionPolicy.SOURCE)
        public @interface AnimationState {
        }

        private int state;
        private VoiceRoomEggSmashBean.EggBean.GiftBean gift;

        public SmashAnimationBean(int state, VoiceRoomEggSmashBean.EggBean.GiftBean gift) {
            this.state = state;
            this.gift = gift;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }

        public void setGift(VoiceRoomEggSmashBean.EggBean.GiftBean gift) {
            this.gift = gift;
        }

        public VoiceRoomEggSmashBean.EggBean.GiftBean getGift() {
            return gift;
        }
    }
}
