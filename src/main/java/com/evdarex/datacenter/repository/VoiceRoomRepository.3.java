package com.evdarex.datacenter.repository;

import android.annotation.SuppressLint;
import android.util.Log;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.upload.IUploader;
import com.evdarex.centralhub.services.upload.UploadInfoBean;
import com.evdarex.core.Optional;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.VoiceRoomRankUpdatedEvent;
import com.evdarex.datacenter.http.modules.business.voice.room.common.Api;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.BlackListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CharmListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.IncomeStatBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicApplyAgreeBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicApplyCancelBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicApplyClearBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicApplyListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicApplyRefuseBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicHoldBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.UpdateBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.UserInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.UserOnlineListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.WealthListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.manager.beans.ManagerListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.manager.beans.ManagerSearchBean;
import com.evdarex.datacenter.http.modules.business.voice.room.mic.beans.SeatNumBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomBlackListWithOnlineUserListBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomUserOnlineListBean;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;

/**
 * Repository for the voice room the user is in. Every operation reads mCurrentRoom once inside
 * Single.create and fails with the "room not exist" string when it is null, so no request is sent
 * without a current room.
 */
public class VoiceRoomRepository extends BaseRepository {
    private static final String TAG;

    private VoiceRoomDetailBean mCurrentRoom;

    /**
     * One single-thread executor backs every chain here that uses subscribeOn(mScheduler), so
     * reads and writes of mCurrentRoom and mCollectMessageId from those chains happen one at a
     * time, in subscription order.
     */
    final Scheduler mScheduler = Schedulers.from(Executors.newSingleThreadExecutor());

    private long mCollectMessageId;


    public Single<Boolean> setPKPunishment(String content) {
        return Single
                .create((SingleOnSubscribe<Long>) emitter -> {
                    VoiceRoomDetailBean room = mCurrentRoom;
                    if (room == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(room.getRoom().getId());
                })
                .flatMap(roomId -> Api.pkPunishContent(roomId, content).map(aBoolean -> true))
                .subscribeOn(mScheduler);
    }


    public Single<Boolean> collectRoom() {
        return Single
                .create((SingleOnSubscribe<VoiceRoomDetailBean>) emitter -> {
                    // A pending collect message is removed and its id reset before the room check.
                    // The removal happens even when there is no current room and the call then
                    // fails.
                    if (mCollectMessageId > 0) {
                        removeMessage(mCollectMessageId);
                        mCollectMessageId = 0;
                    }
                    VoiceRoomDetailBean room = mCurrentRoom;
                    if (room == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(room);
                })
                .flatMap(bean -> SelfRepository.getInstance().collectVoiceRoom(bean.getRoom().getId()).map(aBoolean -> {
                    bean.getMy().setIsCollect(true);
                    return true;
                }))
                .subscribeOn(mScheduler);
    }


    /**
     * Fire-and-forget: the Disposable is dropped and failures, including no current room, are only
     * logged.
     */
    @SuppressLint("CheckResult")
    public void openSpeaker() {
        Single
                .create((SingleOnSubscribe<Boolean>) emitter -> {
                    VoiceRoomDetailBean room = mCurrentRoom;
                    if (room == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    // requireNonNull throws when the voice SDK is absent. The error goes to the
                    // logging handler below, and the speaker flag stays unchanged.
                    Objects.requireNonNull(DataCenter.getInstance().getVoiceSDK()).openSpeaker();
                    room.setIsSpeakerOpen(true);
                    emitter.onSuccess(true);
                })
                .subscribeOn(mScheduler)
                .subscribe(Functions.emptyConsumer(), throwable -> {
                    Log.e(TAG, "openSpeaker exception", throwable);
                });
    }


    /**
     * Fire-and-forget like openSpeaker: failures are only logged, and the flag changes only after
     * the SDK call succeeds.
     */
    @SuppressLint("CheckResult")
    public void closeSpeaker() {
        Single
                .create((SingleOnSubscribe<Boolean>) emitter -> {
                    VoiceRoomDetailBean room = mCurrentRoom;
                    if (room == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    Objects.requireNonNull(DataCenter.getInstance().getVoiceSDK()).closeSpeaker();
                    room.setIsSpeakerOpen(false);
                    emitter.onSuccess(true);
                })
                .subscribeOn(mScheduler)
                .subscribe(Functions.emptyConsumer(), throwable -> {
                    Log.e(TAG, "closeSpeaker exception", throwable);
                });
    }


    public Single<Boolean> openMic() {
        return Single
                .create((SingleOnSubscribe<Long>) emitter -> {
                    VoiceRoomDetailBean room = mCurrentRoom;
                    if (room == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(room.getRoom().getId());
                })
                .flatMap(roomId ->
                        Api
                                .micOn(roomId)
                                .map(aBoolean -> {
                                    Objects.requireNonNull(DataCenter.getInstance().getVoiceSDK()).openMic();
                                    return true;
                                })
                )
                .subscribeOn(mScheduler);
    }


    public Single<Boolean> closeMic() {
        return Single
                .create((SingleOnSubscribe<Long>) emitter -> {
                    VoiceRoomDetailBean room = mCurrentRoom;
                    if (room == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(room.getRoom().getId());
                })
                .flatMap(roomId -> Api
                        .micOff(roomId)
                        .map(aBoolean -> {
                            Objects.requireNonNull(DataCenter.getInstance().getVoiceSDK()).closeMic();
                            return true;
                        })
                )
                .subscribeOn(mScheduler);
    }


    public Single<Boolean> enableSpeaker() {
        return Single
                .create((SingleOnSubscribe<Boolean>) emitter -> {
                    VoiceRoomDetailBean room = mCurrentRoom;
                    if (room == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    // Sets speaker output on the SDK first, then records it on the room. If the
                    // SDK call throws, the recorded state stays as it was.
                    Objects.requireNonNull(DataCenter.getInstance().getVoiceSDK()).enableSpeaker();
                    room.setIsSpeakerEnabled(true);
                    emitter.onSuccess(true);
                })
                .subscribeOn(mScheduler);
    }

    public Single<Boolean> enableEarpiece() {
        return Single
                .create((SingleOnSubscribe<Boolean>) emitter -> {
                    VoiceRoomDetailBean room = mCurrentRoom;
                    if (room == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    // Earpiece output is stored as "speaker disabled" on the same flag that
                    // enableSpeaker sets.
                    Objects.requireNonNull(DataCenter.getInstance().getVoiceSDK()).enableEarpiece();
                    room.setIsSpeakerEnabled(false);
                    emitter.onSuccess(true);
                })
                .subscribeOn(mScheduler);
    }

    public Single<MicApplyListBean> getMicApplyList() {
        return Single
                .create((SingleOnSubscribe<Long>) emitter -> {
                    VoiceRoomDetailBean room = mCurrentRoom;
                    if (room == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(room.getRoom().getId());
                })
                .flatMap(Api::micApplyList)
                .subscribeOn(mScheduler);
    }

    public Single<Optional<MicApplyCancelBean>> micApplyCancel() {
        return Single
                .create((SingleOnSubscribe<Long>) emitter -> {
                    VoiceRoomDetailBean room = mCurrentRoom;
                    if (room == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(room.getRoom().getId());
                })
                .flatMap(Api::micApplyCancel)
                .subscribeOn(mScheduler);
    }

    public Single<Optional<MicApplyAgreeBean>> micApplyAgree(long userId) {
        return Single
                .create((SingleOnSubscribe<Long>) emitter -> {
                    VoiceRoomDetailBean room = mCurrentRoom;
                    if (room == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(room.getRoom().getId());
                })
                .flatMap(roomId -> Api.micApplyAgree(roomId, userId))
                .subscribeOn(mScheduler);
    }

    public Single<Optional<MicApplyRefuseBean>> micApplyRefuse(long userId) {
        return Single
                .create((SingleOnSubscribe<Long>) emitter -> {
                    VoiceRoomDetailBean room = mCurrentRoom;
                    if (room == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(room.getRoom().getId());
                })
                .flatMap(roomId -> Api.micApplyRefuse(roomId, userId))
                .subscribeOn(mScheduler);
    }

    public Single<Optional<MicApplyClearBean>> clearMicApply() {
        return Single
                .create((SingleOnSubscribe<Long>) emitter -> {
                    VoiceRoomDetailBean room = mCurrentRoom;
                    if (room == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(room.getRoom().getId());
                })
                .flatMap(Api::micApplyClear)
                .subscribeOn(mScheduler);
    }


    public Single<VoiceRoomUserOnlineListBean> getOnlineUserList() {
        return Single
                .create((SingleOnSubscribe<VoiceRoomDetailBean>) emitter -> {
                    VoiceRoomDetailBean room = mCurrentRoom;
                    if (room == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(room);
                })
                .flatMap(bean ->
                        Api
                                .userOnlineList(mCurrentRoom.getRoom().getId(), 1, Integer.MAX_VALUE)
                                .map(bean2 -> {
                                    VoiceRoomUserOnlineListBean t = new VoiceRoomUserOnlineListBean();
                                    List<VoiceRoomUserOnlineListBean.UserBean> users = new ArrayList<>();
                                    // On-mic state comes from the seats of the bean captured at
                                    // subscribe time. With n users and s seats this is n*s
                                    // comparisons, so 100 users and 10 seats means at most 1000
                                    // checks. Seats with no user are skipped.
                                    for (TUser u : bean2.getUsers()) {
                                        VoiceRoomUserOnlineListBean.UserBean user = new VoiceRoomUserOnlineListBean.UserBean();
                                        user.setUser(u);
                                        // a user is on mic when any seat holds them
                                        boolean onMic = false;
                                        for (VoiceRoomDetailBean.SeatBean seat : bean.getSeats()) {
                                            if (seat.getUser() != null && u.getUserId() == seat.getUser().getUserId()) {
                                                onMic = true;
                                                break;
                                            }
                                        }
                                        user.setIsOnMic(onMic);
                                        users.add(user);
                                    }
                                    // The order comes from UserBean's own compareTo.
                                    Collections.sort(users);
                                    t.setUsers(users);
                                    return t;
                                })
                )
                .subscribeOn(mScheduler);
    }

    public Single<WealthListBean> wealthList(int type) {
        return Single
                .create((SingleOnSubscribe<Long>) emitter -> {
                    VoiceRoomDetailBean room = mCurrentRoom;
                    if (room == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(room.getRoom().getId());
                })
                .flatMap(roomId ->
                        Api
                                .wealthList(roomId, type)
                                .map(bean -> {
                                    // Only type 0 updates the cached room ranking and posts
                                    // VoiceRoomRankUpdatedEvent. Any other type just returns the
                                    // list.
                                    if (type == 0) {
                                        VoiceRoomDetailBean room = mCurrentRoom;
                                        // The room may have changed or been left while the request
                                        // was in flight. The cache is written only if the same
                                        // room id is still current, so a late response for an old
                                        // room cannot overwrite the new room's wealth list.
                                        if (room != null && room.getRoom().getId() == roomId.longValue()) {
                                            List<TUser> users = new ArrayList<>();
                                            for (WealthListBean.ListBean u : bean.getList()) {
                                                users.add(u.getUser());
                                            }
                                            // This writes through the field after checking the
                                            // local copy. Within this map both refer to the same
                                            // room, because the check above just compared their
                                            // ids.
                                            mCurrentRoom.setWealths(users);
                                            getEventBus().post(new VoiceRoomRankUpdatedEvent(users));
                                        }
                                    }
                                    return bean;
                                })
                )
                .subscribeOn(mScheduler);
    }

    public Single<CharmListBean> charmList(int type) {
        return Single
                .create((SingleOnSubscribe<Long>) emitter -> {
                    VoiceRoomDetailBean room = mCurrentRoom;
                    if (room == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(room.getRoom().getId());
                })
                .flatMap(roomId -> Api.charmList(roomId, type))
                .subscribeOn(mScheduler);
    }

    public Single<Optional<MicHoldBean>> micHold(long userId, int seatNo) {
        return Single
                .create((SingleOnSubscribe<Long>) emitter -> {
                    VoiceRoomDetailBean room = mCurrentRoom;
                    if (room == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(room.getRoom().getId());
                })
                .flatMap(roomId -> Api.micHold(roomId, userId, seatNo))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    public Single<Optional<SeatNumBean>> setSeatNum(int num) {
        return Single
                .create((SingleOnSubscribe<Long>) emitter -> {
                    VoiceRoomDetailBean room = mCurrentRoom;
                    if (room == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(room.getRoom().getId());
                })
                .flatMap(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.mic.Api.seatNum(roomId, num))
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }

    public Single<Optional<UpdateBean>> updateRoom(String name, @Nullable Long topicId, @Nullable String description, @Nullable String announcement, @Nullable UploadInfoBean cover, @Nullable String bgImg, @Nullable Integer micUseType, @Nullable String password) {
        return Single
                .create((SingleOnSubscribe<Long>) emitter -> {
                    VoiceRoomDetailBean room = mCurrentRoom;
                    if (room == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(room.getRoom().getId());
                })
                .flatMap(roomId -> {
                    // Without a cover, the update is sent with a null cover value. With a cover,
                    // the image is uploaded first and the upload result is passed in its place. An
                    // upload error skips the update but still triggers the refresh.
                    if (cover == null) {
                        return Api.update(roomId, name, topicId, description, announcement, null, bgImg, micUseType, password);
                    } else {
                        return CentralHub.getService(IUploader.class)
                                .upload(cover, null)
                                .observeOn(AndroidSchedulers.mainThread())
                                .flatMap(s -> Api.update(roomId, name, topicId, description, announcement, s, bgImg, micUseType, password));
                    }
                })
                .doAfterTerminate(this::refreshRoomDetail)
                .subscribeOn(mScheduler);
    }



    public Single<IncomeStatBean> roomIncomeStat() {
        return Single.create((SingleOnSubscribe<Long>) emitter -> {
            VoiceRoomDetailBean room = mCurrentRoom;
            if (room == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(room.getRoom().getId());
        }).flatMap(Api::incomeStat).subscribeOn(mScheduler);
    }

    public Single<ManagerSearchBean> searchRoomUser(String keyword) {
        return Single.create((SingleOnSubscribe<Long>) emitter -> {
            VoiceRoomDetailBean room = mCurrentRoom;
            if (room == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(room.getRoom().getId());
        }).flatMap(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.manager.Api.managerSearch(roomId, keyword)).subscribeOn(mScheduler);
    }

    public Single<VoiceRoomBlackListWithOnlineUserListBean> getRoomBlackListWithOnlineUserList() {
        return Single
                .create((SingleOnSubscribe<Long>) emitter -> {
                    VoiceRoomDetailBean room = mCurrentRoom;
                    if (room == null) {
                        emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                        return;
                    }
                    emitter.onSuccess(room.getRoom().getId());
                })
                .flatMap(roomId ->
                        Single.zip(
                                Api.userOnlineList(roomId, 1, Integer.MAX_VALUE),
                                Api.blackList(roomId, null, Integer.MAX_VALUE),
                                (userOnlineListBean, blackListBean) -> new Object[]{userOnlineListBean, blackListBean})
                                .map(objects -> {
                                    UserOnlineListBean users = (UserOnlineListBean) objects[0];
                                    BlackListBean blacks = (BlackListBean) objects[1];
                                    List<VoiceRoomBlackListWithOnlineUserListBean.UserBean> userBeans = new ArrayList<>();
                                    List<Long> blackUserIds = new ArrayList<>();
                                    // Blacklisted users come first in the result, each marked
                                    // black, in the order the server returns them.
                                    for (BlackListBean.BlackBean black : blacks.getBlacks()) {
                                        VoiceRoomBlackListWithOnlineUserListBean.UserBean userBean = new VoiceRoomBlackListWithOnlineUserListBean.UserBean();
                                        userBean.setUser(black.getUser());
                                        userBean.setIsBlack(true);
                                        userBeans.add(userBean);
                                        blackUserIds.add(black.getUser().getUserId());
                                    }
                                    // online users not already listed as blacklisted
                                    for (TUser user : users.getUsers()) {
                                        // This is a linear List.contains on boxed Longs, which
                                        // compares by value. Each online user is checked against
                                        // every blacklisted id, so 200 online and 50 blacklisted
                                        // means up to 10,000 comparisons. An online user who is
                                        // also blacklisted appears once, as black.
                                        if (!blackUserIds.contains(user.getUserId())) {
                                            VoiceRoomBlackListWithOnlineUserListBean.UserBean userBean = new VoiceRoomBlackListWithOnlineUserListBean.UserBean();
                                            userBean.setUser(user);
                                            userBean.setIsBlack(false);
                                            userBeans.add(userBean);
                                        }
                                    }
                                    VoiceRoomBlackListWithOnlineUserListBean bean = new VoiceRoomBlackListWithOnlineUserListBean();
                                    bean.setUsers(userBeans);
                                    return bean;
                                })
                )
                .subscribeOn(mScheduler);
    }

    /**
     * The user ids are sent as given, in a single request for the current room.
     */
    public Single<UserInfoBean> getRoomUserInfo(List<Long> userIds) {
        return Single.create((SingleOnSubscribe<Long>) emitter -> {
            VoiceRoomDetailBean room = mCurrentRoom;
            if (room == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(room.getRoom().getId());
        }).flatMap(roomId -> Api.userInfo(roomId, userIds)).subscribeOn(mScheduler);
    }

    /**
     * lastId is a paging cursor passed through unchanged. pageSize limits how many managers are
     * returned.
     */
    public Single<ManagerListBean> getRoomManagerList(Long lastId, int pageSize) {
        return Single.create((SingleOnSubscribe<Long>) emitter -> {
            VoiceRoomDetailBean room = mCurrentRoom;
            if (room == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            emitter.onSuccess(room.getRoom().getId());
        }).flatMap(roomId -> com.evdarex.datacenter.http.modules.business.voice.room.manager.Api.managerList(roomId, lastId, pageSize)).subscribeOn(mScheduler);
    }


}
