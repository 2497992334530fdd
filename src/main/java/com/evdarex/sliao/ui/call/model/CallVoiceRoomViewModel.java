/*
 * Backs a one-to-one voice call screen using the same pattern as the video view model. It exposes
 * LiveData for the background, avatar, name, tip, time and button states, and routes actions to
 * the MoLiaoCallVoiceRoomRepository singleton. The mute and speaker toggles read the current state
 * from the repository detail and call the opposite repository operation. They observe on the main
 * thread, then call updateDetail on success or toast the error. Bus events trigger updateDetail or
 * toasts, and onCleared stops the timer, disposes subscriptions and unregisters from the bus the
 * constructor joined.
 */
package com.evdarex.sliao.ui.call.model;

import android.os.CountDownTimer;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.MoLiaoCallVoiceRoomOtherJoinedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVoiceRoomStateChangedEvent;
import com.evdarex.datacenter.notify.MoLiaoCallConsumerNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.MoLiaoCallConsumerWillNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.MoLiaoCallCountStartedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherCloseRoomNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherJoinRoomFailedNotify;
import com.evdarex.datacenter.repository.MoLiaoCallVoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVoiceRoomDetailBean;
import com.evdarex.sliao.R;
import com.evdarex.uikit.lifecycle.DiffMutableLiveData;
import com.evdarex.uikit.lifecycle.SingleLiveEvent;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class CallVoiceRoomViewModel extends CallRoomViewModel
{
    //通话背景
    private DiffMutableLiveData<String> background;
    //通话房间的头像
    private DiffMutableLiveData<String> avatar;
    //通话房间的昵称
    private DiffMutableLiveData<String> name;
    //通话文本显示
    protected DiffMutableLiveData<Boolean> isShowTip;
    //通话文本
    protected DiffMutableLiveData<String> tip;
    //通话时间显示
    protected DiffMutableLiveData<Boolean> isShowTime;
    //通话计时
    protected DiffMutableLiveData<Long> time;
    //是否显示静音按钮
    protected DiffMutableLiveData<Boolean> isShowQuiet;
    //是否静音
    protected DiffMutableLiveData<Boolean> isQuietOn;
    //是否显示挂断按钮
    protected DiffMutableLiveData<Boolean> isShowHangUp;
    //是否显示免提按钮
    protected DiffMutableLiveData<Boolean> isShowSpeaker;
    //是否使用扬声器模式
    protected DiffMutableLiveData<Boolean> isSpeakerOn;
    //余额即将不足的通知
    private SingleLiveEvent<Void> willNotEnoughMoney;

    /**
     * Call time in milliseconds already shown when the timer last started; each tick adds the
     * elapsed time to it.
     */
    private long mStartTime;
    private CountDownTimer mTimeTimer;

    /**
     * Collects the subscriptions from switchQuiet and switchSpeaker so that onCleared disposes
     * both together.
     */
    private final CompositeDisposable mDisposable = new CompositeDisposable();

    /**
     * The target's portrait fills both background and avatar. avatar, background and name are used
     * right after super(), so initProperties must have created them. updateDetail runs before the
     * subclass constructor body.
     */
    public CallVoiceRoomViewModel(TUser targetUser)
    {
        super(targetUser);
        background.postDiffValue(targetUser.getPortrait());
        avatar.postDiffValue(targetUser.getPortrait());
        name.postDiffValue(targetUser.getShowName());
        updateDetail();
        MoLiaoCallVoiceRoomRepository.getInstance().getEventBus().register(this);
    }

    /**
     * Each LiveData starts with no value, so observers receive nothing until the constructor or
     * updateDetail posts one.
     */
    @Override
    protected void initProperties()
    {
        super.initProperties();

        background = new DiffMutableLiveData<>();
        avatar = new DiffMutableLiveData<>();
        name = new DiffMutableLiveData<>();
        isShowTip = new DiffMutableLiveData<>();
        tip = new DiffMutableLiveData<>();
        isShowTime = new DiffMutableLiveData<>();
        time = new DiffMutableLiveData<>();
        isShowQuiet = new DiffMutableLiveData<>();
        isQuietOn = new DiffMutableLiveData<>();
        isShowHangUp = new DiffMutableLiveData<>();
        isShowSpeaker = new DiffMutableLiveData<>();
        isSpeakerOn = new DiffMutableLiveData<>();
        willNotEnoughMoney = new SingleLiveEvent<>();
    }

    /**
     * Stops the timer, disposes pending repository calls and unregisters from the bus. Unlike the
     * video version, there is no preview to stop.
     */
    @Override
    protected void onCleared()
    {
        super.onCleared();
        stopTimeTimer();
        mDisposable.dispose();
        MoLiaoCallVoiceRoomRepository.getInstance().getEventBus().unregister(this);
    }

    public DiffMutableLiveData<String> getBackground()
    {
        return background;
    }

    public DiffMutableLiveData<String> getAvatar()
    {
        return avatar;
    }

    public DiffMutableLiveData<String> getName()
    {
        return name;
    }

    public DiffMutableLiveData<Boolean> getIsShowTip()
    {
        return isShowTip;
    }

    public DiffMutableLiveData<String> getTip()
    {
        return tip;
    }

    public DiffMutableLiveData<Boolean> getIsShowTime()
    {
        return isShowTime;
    }

    public DiffMutableLiveData<Long> getTime()
    {
        return time;
    }

    public DiffMutableLiveData<Boolean> getIsShowQuiet()
    {
        return isShowQuiet;
    }

    public DiffMutableLiveData<Boolean> getIsQuietOn()
    {
        return isQuietOn;
    }

    public DiffMutableLiveData<Boolean> getIsShowHangUp()
    {
        return isShowHangUp;
    }

    public DiffMutableLiveData<Boolean> getIsShowSpeaker()
    {
        return isShowSpeaker;
    }

    public DiffMutableLiveData<Boolean> getIsSpeakerOn()
    {
        return isSpeakerOn;
    }

    public SingleLiveEvent<Void> getWillNotEnoughMoney()
    {
        return willNotEnoughMoney;
    }

    public abstract Single<Boolean> hangup();

    /**
     * The mute state comes from the repository detail: when it is muted, openMic is called,
     * otherwise closeMic. The result is observed on the main thread, then updateDetail refreshes
     * isQuietOn and related state.
     */
    public void switchQuiet()
    {
        if (MoLiaoCallVoiceRoomRepository.getInstance().getDetail().getIsQuietOn())
        {
            mDisposable.add(MoLiaoCallVoiceRoomRepository.getInstance().openMic()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            result -> updateDetail(),
                            error -> toast(error))
            );
        }
        else
        {
            mDisposable.add(MoLiaoCallVoiceRoomRepository.getInstance().closeMic()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            result -> updateDetail(),
                            error -> toast(error))
            );
        }
    }

    /**
     * When the speaker is on, enableEarpiece is called, otherwise enableSpeaker, so each call
     * flips the output route. The state read comes from the repository detail, not from
     * isSpeakerOn.
     */
    public void switchSpeaker()
    {
        if (MoLiaoCallVoiceRoomRepository.getInstance().getDetail().getIsSpeakerOn())
        {
            mDisposable.add(MoLiaoCallVoiceRoomRepository.getInstance().enableEarpiece()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            result -> updateDetail(),
                            error -> toast(error))
            );
        }
        else
        {
            mDisposable.add(MoLiaoCallVoiceRoomRepository.getInstance().enableSpeaker()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            result -> updateDetail(),
                            error -> toast(error))
            );
        }
    }

    /**
     * Any earlier timer is cancelled first, then counting continues from the current time value,
     * or from 0 when it is unset.
     */
    protected void startTimeTimer()
    {
        stopTimeTimer();
        final Long t = time.getDiffValue();
        mStartTime = t != null ? t : 0;
        // The endless duration gives a tick every second. Long.MAX_VALUE minus millisUntilFinished
        // is the milliseconds since start, so a base of 12000 becomes about 14000 after two
        // seconds.
        mTimeTimer = new CountDownTimer(Long.MAX_VALUE, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                time.postDiffValue(mStartTime + (Long.MAX_VALUE - millisUntilFinished));
            }

            @Override
            public void onFinish()
            {

            }
        }.start();
    }

    /**
     * Does nothing when no timer exists; nulling the field makes a second call a no-op.
     */
    protected void stopTimeTimer()
    {
        if (mTimeTimer != null)
        {
            mTimeTimer.cancel();
            mTimeTimer = null;
        }
    }

    /**
     * Subclass hook that maps repository state onto the LiveData. It is called from the
     * constructor, after successful toggles and on each bus event.
     */
    protected abstract void updateDetail();

    /**
     * The state-change, other-joined and count-started events here only refresh state, and they
     * are delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallVoiceRoomStateChanged(MoLiaoCallVoiceRoomStateChangedEvent e)
    {
        updateDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallVoiceRoomOtherJoined(MoLiaoCallVoiceRoomOtherJoinedEvent e)
    {
        updateDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallCountStarted(MoLiaoCallCountStartedNotify n)
    {
        updateDetail();
    }

    /**
     * Posts the one-shot warning only when a detail exists and its role is 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallConsumerWillNotEnoughMoney(MoLiaoCallConsumerWillNotEnoughMoneyNotify n)
    {
        final MoLiaoCallVoiceRoomDetailBean detail = MoLiaoCallVoiceRoomRepository.getInstance().getDetail();
        if (detail != null && detail.getRole() == 0)
            willNotEnoughMoney.postValue(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallOtherJoinRoomFailed(MoLiaoCallOtherJoinRoomFailedNotify n)
    {
        toast(Utils.getApp().getString(R.string.app_call_room_other_join_room_failed));
    }

    /**
     * Role 0 gets app_call_room_not_enough_money and any other role gets the other-party message;
     * without a detail, nothing is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallConsumerNotEnoughMoney(MoLiaoCallConsumerNotEnoughMoneyNotify n)
    {
        final MoLiaoCallVoiceRoomDetailBean detail = MoLiaoCallVoiceRoomRepository.getInstance().getDetail();
        if (detail != null)
        {
            if (detail.getRole() == 0)
                toast(Utils.getApp().getString(R.string.app_call_room_not_enough_money));
            else
                toast(Utils.getApp().getString(R.string.app_call_room_other_not_enough_money));
        }
    }

    /**
     * Only shows the fixed close-room text; state changes arrive through the other events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallOtherCloseRoom(MoLiaoCallOtherCloseRoomNotify n)
    {
        toast(Utils.getApp().getString(R.string.app_call_room_other_close_room));
    }
}
