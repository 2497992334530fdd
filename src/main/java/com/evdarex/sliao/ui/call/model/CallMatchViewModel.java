/*
 * Backs the random-match screen: it reflects whether MoLiaoMatchRepository holds a match detail
 * and starts or cancels matching for the type given at construction. When a call succeeds, it
 * routes to a voice or video call room. A non-null detail gives the searching layout with a
 * looping background sound; null gives the idle layout with the sound stopped. The constructor
 * registers on the self repository's and the match repository's event buses and onCleared
 * unregisters from both. Their main-thread handlers refresh the avatar, the layout or the timeout
 * prompt, or navigate.
 */
package com.evdarex.sliao.ui.call.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.blankj.utilcode.util.ActivityUtils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IAudioPlayer;
import com.evdarex.centralhub.services.resource.IDyResourceHelper;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.MoLiaoMatchStateChangedEvent;
import com.evdarex.datacenter.event.SelfUserInfoChangedEvent;
import com.evdarex.datacenter.notify.MoLiaoCallSuccessNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTMatchTimeoutNotify;
import com.evdarex.datacenter.repository.MoLiaoMatchRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoMatchDetailBean;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.uikit.lifecycle.DiffMutableLiveData;
import com.evdarex.uikit.lifecycle.LifecycleToastViewModel;

import io.reactivex.Single;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CallMatchViewModel extends LifecycleToastViewModel
{
    /**
     * Match type passed to start(); onMoLiaoCallSuccess routes type 1 to the voice room and type 2
     * to the video room.
     */
    private final int mType;
    private final DiffMutableLiveData<Boolean> isShowBack = new DiffMutableLiveData<>();
    private final DiffMutableLiveData<String> avatar = new DiffMutableLiveData<>();
    private final DiffMutableLiveData<Boolean> isShowMatchAnimation = new DiffMutableLiveData<>();
    private final DiffMutableLiveData<Boolean> isShowStart = new DiffMutableLiveData<>();
    private final DiffMutableLiveData<Boolean> isShowCancel = new DiffMutableLiveData<>();
    private final DiffMutableLiveData<Boolean> isShowTimeout = new DiffMutableLiveData<>();
    /**
     * Handle of the looping match sound, with 0 meaning none is held; playMatchSound and
     * stopMatchSound both test it.
     */
    private int soundId;

    public CallMatchViewModel(int type)
    {
        super();
        mType = type;
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // The avatar starts from the locally cached self user, or null when none is cached; later
        // changes arrive through onSelfUserInfoChanged.
        avatar.postDiffValue(user != null ? user.getPortrait() : null);
        // The initial layout is computed before registering on the buses, from the repository's
        // current detail.
        updateDetail(MoLiaoMatchRepository.getInstance().getDetail());
        SelfRepository.getInstance().getEventBus().register(this);
        MoLiaoMatchRepository.getInstance().getEventBus().register(this);
    }

    @Override
    protected void onCleared()
    {
        super.onCleared();
        stopMatchSound();
        SelfRepository.getInstance().getEventBus().unregister(this);
        MoLiaoMatchRepository.getInstance().getEventBus().unregister(this);
    }

    public LiveData<Boolean> getIsShowBack()
    {
        return isShowBack;
    }

    public LiveData<String> getAvatar()
    {
        return avatar;
    }

    public LiveData<Boolean> getIsShowMatchAnimation()
    {
        return isShowMatchAnimation;
    }

    public LiveData<Boolean> getIsShowStart()
    {
        return isShowStart;
    }

    public LiveData<Boolean> getIsShowCancel()
    {
        return isShowCancel;
    }

    public LiveData<Boolean> getIsShowTimeout()
    {
        return isShowTimeout;
    }

    public Single<Boolean> start()
    {
        return MoLiaoMatchRepository.getInstance().start(mType);
    }

    public Single<Boolean> cancel()
    {
        return MoLiaoMatchRepository.getInstance().cancel();
    }

    /**
     * Hides the timeout prompt once the user acknowledges it; nothing else in this class clears
     * isShowTimeout.
     */
    public void onTimeoutConfirmed()
    {
        isShowTimeout.postDiffValue(false);
    }

    private void updateDetail(@Nullable MoLiaoMatchDetailBean detail)
    {
        if (detail != null)
        {
            isShowBack.postDiffValue(false);
            isShowMatchAnimation.postDiffValue(true);
            isShowStart.postDiffValue(false);
            isShowCancel.postDiffValue(true);
            playMatchSound();
        }
        else
        {
            isShowBack.postDiffValue(true);
            isShowMatchAnimation.postDiffValue(false);
            isShowStart.postDiffValue(true);
            isShowCancel.postDiffValue(false);
            stopMatchSound();
        }
    }

    private void playMatchSound()
    {
        if (soundId != 0)
            return;
        // The sound file path comes from the dynamic resource helper; an empty path leaves soundId
        // at 0, so the next refresh with a non-null detail tries again.
        String path = CentralHub.getService(IDyResourceHelper.class).downloadIfNot("sounds/call_match_bg.wav");
        if (!TextUtils.isEmpty(path))
            soundId = CentralHub.getService(IAudioPlayer.class).playSound(path, true);
    }

    private void stopMatchSound()
    {
        if (soundId == 0)
            return;
        CentralHub.getService(IAudioPlayer.class).stopSound(soundId);
        soundId = 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfUserInfoChanged(SelfUserInfoChangedEvent event)
    {
        TUser user = event.getData();
        if (user != null)
            avatar.postDiffValue(user.getPortrait());
        else
            avatar.postDiffValue(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoMatchStateChanged(MoLiaoMatchStateChangedEvent event)
    {
        updateDetail(MoLiaoMatchRepository.getInstance().getDetail());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallSuccess(MoLiaoCallSuccessNotify notify)
    {
        switch (mType)
        {
            case 1:
                // Both routes open from the top activity with the user carried in the success
                // notify; any other type only reports through debugThrow.
                RouterImpl.getInstance().toCallVoiceRoom(ActivityUtils.getTopActivity(), notify.getData().getUser(), 0, 0, false);
                break;
            case 2:
                RouterImpl.getInstance().toCallVideoRoom(ActivityUtils.getTopActivity(), notify.getData().getUser(), 0, 0, false);
                break;
            default:
                CommonUtil.debugThrow("Wrong type: " + mType);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoMQTTMatchTimeout(MoLiaoMQTTMatchTimeoutNotify notify)
    {
        // The prompt stays up until onTimeoutConfirmed, while the layout is still driven by the
        // match state event.
        isShowTimeout.postDiffValue(true);
    }
}
