/*
 * Handles room enter/leave notices from the voice room repository's event bus and plays the
 * owner's chosen tone when someone else arrives. The checks run in order: the tone setting must be
 * on with more than 20 seconds since the last tone, a current room must exist, and the notice and
 * room must match the tested type and mode values. After that, the seat-0 user must be the local
 * user and the newcomer must not be. A 1.5-second timer then plays the tone through the voice SDK.
 */
package com.evdarex.sliao.manager;

import android.os.CountDownTimer;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.resource.IResourcePathProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.RoomUserEnterLeaveNotify;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.proxy.beans.ToneBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.sliao.sdk.VoiceSDKAgora;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 房间有其他用户进入时，为房主播放所选音效
 */
public class RoomUserEnterSoundManager {
    private static RoomUserEnterSoundManager sInstance;

    /**
     * Time in ms when a tone was last scheduled. Starting at 0 lets the first one pass.
     */
    private long mLastUseEnterTime = 0;

    private RoomUserEnterSoundManager() {
        VoiceRoomRepository.getInstance().getEventBus().register(this);
    }

    public static RoomUserEnterSoundManager getInstance() {
        if(sInstance == null) {
            sInstance = new RoomUserEnterSoundManager();
        }
        return sInstance;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomUserEnterLeaveNotify(RoomUserEnterLeaveNotify notify) {
        VoiceRoomDetailBean voiceRoomDetail = VoiceRoomRepository.getInstance().getCurrentRoom();
        // For example, with a tone scheduled at 10,000 ms, a notice at 25,000 is skipped because
        // the gap is only 15,000. One at 31,000 plays.
        if(SelfRepository.getInstance().isToneOpened() && System.currentTimeMillis() - mLastUseEnterTime > 20000) {
            if (voiceRoomDetail != null
                    && notify.getData().getType() == 0
                    && voiceRoomDetail.getRoom().getType() == 2
                    && voiceRoomDetail.getMode() == 0
            ) {
                // The user in seat 0 is taken as the room owner. An empty seat yields null, and
                // nothing plays.
                TUser master = voiceRoomDetail.getSeats().get(0).getUser();
                SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
                if(master != null && selfInfo != null) {
                    long selfUserId = selfInfo.getUserId();
                    if (master.getUserId() == selfUserId && notify.getData().getUser().getUserId() != selfUserId) {
                        ToneBean tone = SelfRepository.getInstance().getUsedTone();
                        if (tone != null) {
                            // The timestamp is set at scheduling time, so the 20-second window
                            // starts before the 1.5-second delay.
                            mLastUseEnterTime = System.currentTimeMillis();
                            // The interval equals the duration, so onTick does nothing and all the
                            // work happens in onFinish.
                            new CountDownTimer(1500, 1500) {
                                @Override
                                public void onTick(long millisUntilFinished) {

                                }

                                @Override
                                public void onFinish() {
                                    // A default tone's URL is passed as-is with flag false. Any
                                    // other tone is expanded to a full URL by the resource path
                                    // provider and passed with flag true.
                                    if (tone.getIsDefault()) {
                                        VoiceSDKAgora.getInstance().playEffect(tone.getUrl(), false);
                                    } else {
                                        VoiceSDKAgora.getInstance().playEffect(CentralHub.getService(IResourcePathProvider.class).buildFileFullUrl(tone.getUrl()), true);
                                    }
                                }
                            }.start();
                        }
                    }
                }
            }
        }
    }
}
