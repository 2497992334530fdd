/*
 * Backs a one-to-one video call screen. It holds observable state for the avatar, name, tip, call
 * time, button visibility, floating-window shape and dragging, remote-video hiding and
 * backgrounds, and forwards user actions to the MoLiaoCallVideoRoomRepository singleton. Each
 * action subscribes to a repository Single and keeps it in mDisposable, then calls updateDetail on
 * success or toasts the error. Events on the repository's bus also call updateDetail, which
 * subclasses implement, while money and room notices become toasts or a one-shot event. The
 * constructor registers on that bus, and onCleared unregisters, stops the timer and stops the
 * preview.
 */
package com.evdarex.sliao.ui.call.model;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.MoLiaoCallVideoRoomFirstRemoteVideoDecodedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVideoRoomOtherJoinedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVideoRoomStateChangedEvent;
import com.evdarex.datacenter.notify.MoLiaoCallConsumerNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.MoLiaoCallConsumerWillNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.MoLiaoCallCountStartedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherCloseRoomNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherJoinRoomFailedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRoomPornNotify;
import com.evdarex.datacenter.repository.MoLiaoCallVideoRoomRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVideoRoomDetailBean;
import com.evdarex.sliao.R;
import com.evdarex.uikit.lifecycle.DiffMutableLiveData;
import com.evdarex.uikit.lifecycle.SingleLiveEvent;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class CallVideoRoomViewModel extends CallRoomViewModel
{
    /**
     * Source-retained marker for the values held in floatingShape; only FLOATING_SHAPE_SQUARE (0)
     * and FLOATING_SHAPE_RECTANGLE (1) are defined here.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FloatingShape
    {
    }

    public static final int FLOATING_SHAPE_SQUARE = 0;
    public static final int FLOATING_SHAPE_RECTANGLE = 1;

    //通话房间的头像
    private DiffMutableLiveData<String> avatar;
    //昵称显示
    protected DiffMutableLiveData<Boolean> isShowName;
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
    //是否显示切换摄像头按钮
    protected DiffMutableLiveData<Boolean> isShowSwitchCamera;
    //余额即将不足的通知
    private SingleLiveEvent<Void> willNotEnoughMoney;

    //是否可以拖动
    protected DiffMutableLiveData<Boolean> canDragFloating;
    //浮动的形状
    protected DiffMutableLiveData<Integer> floatingShape;

    //远端视频流是否隐藏
    private DiffMutableLiveData<Boolean> isRemoteVideoHidden;
    //隐藏远端视频流相关 UI
    protected DiffMutableLiveData<Boolean> isShowHideRemoteVideoUI;
    //全屏背景
    protected DiffMutableLiveData<Boolean> isShowFullBg;
    //小窗背景
    protected DiffMutableLiveData<Boolean> isShowFloatingBg;

    /**
     * Call time in milliseconds that was already shown when the timer last started; each tick adds
     * the elapsed time to this base.
     */
    private long mStartTime;
    private CountDownTimer mTimeTimer;

    /**
     * Holds every repository subscription started by the switch methods, so onCleared can dispose
     * them together and no callback reaches this object after it is cleared.
     */
    private final CompositeDisposable mDisposable = new CompositeDisposable();

    /**
     * Fills avatar and name from the target user, then asks the subclass to fill the rest through
     * updateDetail, then subscribes to repository events. avatar and name are used straight after
     * super(), so initProperties must have created them by then. updateDetail runs here before the
     * subclass's own constructor body and field initializers.
     */
    public CallVideoRoomViewModel(TUser targetUser)
    {
        super(targetUser);
        avatar.postDiffValue(targetUser.getPortrait());
        name.postDiffValue(targetUser.getShowName());
        updateDetail();
        MoLiaoCallVideoRoomRepository.getInstance().getEventBus().register(this);
    }

    /**
     * Creates each LiveData this class exposes. Only isRemoteVideoHidden gets a starting value,
     * false, because switchRemoteViewVisibility unboxes it as a boolean before anything is posted,
     * and unboxing a null Boolean would throw.
     */
    @Override
    protected void initProperties()
    {
        super.initProperties();

        avatar = new DiffMutableLiveData<>();
        isShowName = new DiffMutableLiveData<>();
        name = new DiffMutableLiveData<>();
        isShowTip = new DiffMutableLiveData<>();
        tip = new DiffMutableLiveData<>();
        isShowTime = new DiffMutableLiveData<>();
        time = new DiffMutableLiveData<>();
        isShowQuiet = new DiffMutableLiveData<>();
        isQuietOn = new DiffMutableLiveData<>();
        isShowHangUp = new DiffMutableLiveData<>();
        isShowSwitchCamera = new DiffMutableLiveData<>();
        willNotEnoughMoney = new SingleLiveEvent<>();
        canDragFloating = new DiffMutableLiveData<>();
        floatingShape = new DiffMutableLiveData<>();
        isRemoteVideoHidden = new DiffMutableLiveData<>(false);
        isShowHideRemoteVideoUI = new DiffMutableLiveData<>();
        isShowFullBg = new DiffMutableLiveData<>();
        isShowFloatingBg = new DiffMutableLiveData<>();
    }

    /**
     * Variant with separate local and remote containers: it hands both to the repository first and
     * starts the preview afterwards, so the views are attached before preview begins.
     */
    public void setupView(Activity activity, ViewGroup localContainer, ViewGroup remoteContainer, ViewOutlineProvider provider)
    {
        MoLiaoCallVideoRoomRepository.getInstance().setCallVideoRoomView(activity, localContainer, remoteContainer, provider);
        MoLiaoCallVideoRoomRepository.getInstance().startPreview();
    }

    /**
     * Single-container variant of the same setup, with the same order: the view is set first, then
     * the preview is started.
     */
    public void setupView(Activity activity, ViewGroup container, ViewOutlineProvider provider)
    {
      MoLiaoCallVideoRoomRepository.getInstance().setCallVideoRoomView(activity, container, provider);
      MoLiaoCallVideoRoomRepository.getInstance().startPreview();
    }

    /**
     * Only asks the repository to drop its views; the preview is stopped in onCleared, not here.
     */
    public void clearView()
    {
        MoLiaoCallVideoRoomRepository.getInstance().clearCallVideoRoomView();
    }

    /**
     * Teardown order: stop the ticking timer, dispose pending repository calls, stop the preview,
     * then unregister from the repository's bus. If this object stayed registered, that bus would
     * keep holding and calling a cleared view model.
     */
    @Override
    protected void onCleared()
    {
        super.onCleared();
        stopTimeTimer();
        mDisposable.dispose();
        MoLiaoCallVideoRoomRepository.getInstance().stopPreview();
        MoLiaoCallVideoRoomRepository.getInstance().getEventBus().unregister(CallVideoRoomViewModel.this);
    }

    public DiffMutableLiveData<String> getAvatar()
    {
        return avatar;
    }

    public DiffMutableLiveData<Boolean> getIsShowName()
    {
        return isShowName;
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

    public DiffMutableLiveData<Boolean> getIsShowSwitchCamera()
    {
        return isShowSwitchCamera;
    }

    public SingleLiveEvent<Void> getWillNotEnoughMoney()
    {
        return willNotEnoughMoney;
    }

    public DiffMutableLiveData<Boolean> getCanDragFloating()
    {
        return canDragFloating;
    }

    public DiffMutableLiveData<Integer> getFloatingShape()
    {
        return floatingShape;
    }

    public DiffMutableLiveData<Boolean> getIsRemoteVideoHidden()
    {
        return isRemoteVideoHidden;
    }

    public DiffMutableLiveData<Boolean> getIsShowHideRemoteVideoUI()
    {
        return isShowHideRemoteVideoUI;
    }

    public DiffMutableLiveData<Boolean> getIsShowFullBg() {
        return isShowFullBg;
    }

    public DiffMutableLiveData<Boolean> getIsShowFloatingBg() {
        return isShowFloatingBg;
    }

    /**
     * Toggles the remote stream based on isRemoteVideoHidden: when it is true the repository is
     * asked to show the stream, otherwise to hide it. The flag flips only in the success callback,
     * followed by updateDetail. On error the flag stays as it was and the error is toasted, so
     * calling again retries the same direction.
     */
    public void switchRemoteViewVisibility()
    {
        if(isRemoteVideoHidden.getDiffValue())
        {
            mDisposable.add(MoLiaoCallVideoRoomRepository.getInstance().showRemoteVideo()
                    .subscribe(
                            result ->
                            {
                                isRemoteVideoHidden.postDiffValue(false);
                                updateDetail();
                            },
                            error ->
                            {
                                toast(error);
                            })
            );
        }
        else
        {
            mDisposable.add(MoLiaoCallVideoRoomRepository.getInstance().hideRemoteVideo()
                    .subscribe(
                            result ->
                            {
                                isRemoteVideoHidden.postDiffValue(true);
                                updateDetail();
                            },
                            error ->
                            {
                                toast(error);
                            })
            );
        }
    }

    /**
     * Asks the repository to swap the video views and refreshes on success; the result value
     * itself is ignored.
     */
    public void switchVideoView()
    {
        mDisposable.add(MoLiaoCallVideoRoomRepository.getInstance().switchCallVideoRoomView()
                .subscribe(
                        result -> updateDetail(),
                        error -> toast(error))
        );
    }

    /**
     * Subclasses supply the hang-up operation as a Single; this class never subscribes to it.
     */
    public abstract Single<Boolean> hangup();

    /**
     * Reads the mute state from the repository detail, not from isQuietOn, so the toggle follows
     * the repository even if the LiveData lags. It does nothing while no detail exists. When muted
     * it calls openMic, otherwise closeMic, and it observes on the main thread before updateDetail
     * runs.
     */
    public void switchQuiet()
    {
        final MoLiaoCallVideoRoomDetailBean detail = MoLiaoCallVideoRoomRepository.getInstance().getDetail();
        if (detail == null)
            return;

        if (detail.getIsQuietOn())
        {
            mDisposable.add(MoLiaoCallVideoRoomRepository.getInstance().openMic()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            result -> updateDetail(),
                            error -> toast(error))
            );
        }
        else
        {
            mDisposable.add(MoLiaoCallVideoRoomRepository.getInstance().closeMic()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            result -> updateDetail(),
                            error -> toast(error))
            );
        }
    }

    /**
     * Success needs no state refresh here, so an empty consumer is used and only errors are
     * toasted.
     */
    public void switchCamera()
    {
        mDisposable.add(MoLiaoCallVideoRoomRepository.getInstance().switchCamera()
                .subscribe(
                        Functions.emptyConsumer(),
                        error -> toast(error))
        );
    }

    /**
     * Resumes counting from the current time value, or from 0 when it is unset. Any running timer
     * is cancelled first, so two timers never post into time at once.
     */
    protected void startTimeTimer()
    {
        stopTimeTimer();
        final Long t = time.getDiffValue();
        mStartTime = t != null ? t : 0;
        // A Long.MAX_VALUE duration keeps the timer ticking once a second indefinitely.
        // Long.MAX_VALUE minus millisUntilFinished is the number of milliseconds since start. For
        // example, if time held 5000 and three seconds have passed, onTick posts about 5000 + 3000
        // = 8000.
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
     * Can be called with no timer running; clearing the field makes repeated calls do nothing.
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
     * Subclass hook that turns repository state into the LiveData values. It is called from the
     * constructor, after each successful action and on each repository event.
     */
    protected abstract void updateDetail();

    /**
     * The four handlers from here on only refresh state: room state change, first decoded remote
     * frame, the other party joining and the count starting. ThreadMode.MAIN delivers them on the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallVideoRoomStateChange(MoLiaoCallVideoRoomStateChangedEvent e)
    {
        updateDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallVideoRoomFirstRemoteVideoDecoded(MoLiaoCallVideoRoomFirstRemoteVideoDecodedEvent e)
    {
        updateDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallVideoRoomOtherJoined(MoLiaoCallVideoRoomOtherJoinedEvent e)
    {
        updateDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallCountStarted(MoLiaoCallCountStartedNotify n)
    {
        updateDetail();
    }

    /**
     * Fires the one-shot warning only when a detail exists and its role is 0; any other role, or a
     * missing detail, produces nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallConsumerWillNotEnoughMoney(MoLiaoCallConsumerWillNotEnoughMoneyNotify n)
    {
        final MoLiaoCallVideoRoomDetailBean detail = MoLiaoCallVideoRoomRepository.getInstance().getDetail();
        if (detail != null && detail.getRole() == 0)
            willNotEnoughMoney.postValue(null);
    }

    /**
     * Toasts the fixed join-failure text from the app's resources.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallOtherJoinRoomFailed(MoLiaoCallOtherJoinRoomFailedNotify n)
    {
        toast(Utils.getApp().getString(R.string.app_call_room_other_join_room_failed));
    }

    /**
     * Picks the toast text by role: role 0 gets app_call_room_not_enough_money and any other role
     * gets app_call_room_other_not_enough_money. With no detail, nothing is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallConsumerNotEnoughMoney(MoLiaoCallConsumerNotEnoughMoneyNotify n)
    {
        final MoLiaoCallVideoRoomDetailBean detail = MoLiaoCallVideoRoomRepository.getInstance().getDetail();
        if (detail != null)
        {
            if (detail.getRole() == 0)
                toast(Utils.getApp().getString(R.string.app_call_room_not_enough_money));
            else
                toast(Utils.getApp().getString(R.string.app_call_room_other_not_enough_money));
        }
    }

    /**
     * Only toasts; closing the screen is left to whatever observes updated state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallOtherCloseRoom(MoLiaoCallOtherCloseRoomNotify n)
    {
        toast(Utils.getApp().getString(R.string.app_call_room_other_close_room));
    }

    /**
     * Toasts the fixed text from app_call_room_porn; no state is changed here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallRoomPorn(MoLiaoCallRoomPornNotify n) {
        toast(Utils.getApp().getString(R.string.app_call_room_porn));
    }
}
