/*
 * A singleton repository for the signed-in user's own data. Most methods return RxJava Singles
 * that call a server API and then write the result into local caches: SelfInfoProxy for profile,
 * family id, VIP, diamonds and recharge deadline, SelfToneProxy for tones, and UserInfoProxy and
 * UserExtendInfoProxy for the shared user tables. Many of them need the self info to be cached
 * already, or they fail with an ApiException of code 1. The class also re-posts change events from
 * the proxies on its own event bus, reacts to IM group events, MQTT notifications, login, logout
 * and voice-room exits, and keeps the music list and guide flags in memory.
 */
package com.evdarex.datacenter.repository;

import android.text.TextUtils;
import android.util.Log;

import com.aliyun.aliyunface.api.ZIMFacade;
import com.aliyun.aliyunface.api.ZIMFacadeBuilder;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.config.IConfigProvider;
import com.evdarex.centralhub.services.resource.IDyResourceHelper;
import com.evdarex.centralhub.services.upload.IUploader;
import com.evdarex.centralhub.services.upload.UploadInfoBean;
import com.evdarex.core.Optional;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IImSDK;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.event.FirstRechargeDiscountDeadlineChangedEvent;
import com.evdarex.datacenter.event.FocusChangedEvent;
import com.evdarex.datacenter.event.IsGuideCompletedChangedEvent;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.PaySuccessEvent;
import com.evdarex.datacenter.event.SelfDiamondChangedEvent;
import com.evdarex.datacenter.event.SelfFamilyIdChangedEvent;
import com.evdarex.datacenter.event.SelfInfoChangedEvent;
import com.evdarex.datacenter.event.SelfMusicListChangedEvent;
import com.evdarex.datacenter.event.SelfUserExtendInfoChangedEvent;
import com.evdarex.datacenter.event.SelfUserInfoChangedEvent;
import com.evdarex.datacenter.event.ToneAddedEvent;
import com.evdarex.datacenter.event.ToneOpenedChangedEvent;
import com.evdarex.datacenter.event.ToneRemovedEvent;
import com.evdarex.datacenter.event.ToneSettedEvent;
import com.evdarex.datacenter.event.ToneUpdatedEvent;
import com.evdarex.datacenter.event.UserExtendInfoChangedEvent;
import com.evdarex.datacenter.event.UserInfoChangedEvent;
import com.evdarex.datacenter.event.VipChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomLeavedEvent;
import com.evdarex.datacenter.http.HttpResponseBaseBean;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.base.user.account.beans.CoinNumBean;
import com.evdarex.datacenter.http.modules.base.user.bags.beans.ItemsNumBean;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.CertifyBean;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.CertifyStateBean;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.CertifyTypeBean;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.VerifyBean;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.FocusInfoBean;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.IsFocusBean;
import com.evdarex.datacenter.http.modules.base.user.mine.Api;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.BindTripartiteBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.UserInfoBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.VerifyPhoneBean;
import com.evdarex.datacenter.http.modules.base.user.music.beans.ListBean;
import com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans.ResetPasswordBean;
import com.evdarex.datacenter.http.modules.base.user.task.beans.RewardBean;
import com.evdarex.datacenter.http.modules.base.user.task.beans.StateBean;
import com.evdarex.datacenter.http.modules.base.user.task.beans.TaskLogBean;
import com.evdarex.datacenter.http.modules.base.user.vip.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.im.iminfo.beans.LoginInfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.ExchangeLogsBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.LogsBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.mine.beans.RatingBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.DeleteBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.MoveBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.UploadBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.realpersoncertify.beans.IdBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CollectBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CollectCancelBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CollectListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.OwnBean;
import com.evdarex.datacenter.manager.LocationManager;
import com.evdarex.datacenter.notify.UserCoinNumChangedNotify;
import com.evdarex.datacenter.proxy.SelfInfoProxy;
import com.evdarex.datacenter.proxy.SelfToneProxy;
import com.evdarex.datacenter.proxy.UserExtendInfoProxy;
import com.evdarex.datacenter.proxy.UserInfoProxy;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.proxy.beans.ToneBean;
import com.evdarex.datacenter.repository.beans.BagItemBean;
import com.evdarex.datacenter.repository.beans.LevelDetailBean;
import com.evdarex.datacenter.repository.beans.SelfOwnerVoiceRoomBean;
import com.evdarex.datacenter.repository.beans.VoiceDressBagItemBean;
import com.evdarex.datacenter.utils.IDConverterUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Everything is wired up in the private constructor, so the first getInstance call is what
 * attaches the IM listener, the notify handler and every event-bus subscription; nothing is
 * attached before that call and nothing here ever detaches.
 */
@SuppressWarnings("WeakerAccess")
public class SelfRepository extends BaseRepository implements INotifyHandler {
    private static final String TAG = "SelfRepository";
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a half-built instance.
     */
    private static volatile SelfRepository sInstance;
    /**
     * Starts as true, so the guide counts as completed until setIsGuideCompleted says otherwise;
     * onLogout puts it back to true.
     */
    private boolean mIsGuideCompleted = true;
    /**
     * Set to true by the first setIsGuideCompleted call, even one that leaves the value unchanged,
     * and set back to false on logout; callers can use it to tell the default value from a value
     * that was actually set.
     */
    private boolean mIsGuideCompletedSynced;
    /**
     * Stays null until refreshMusicList succeeds and goes back to null on logout. It holds a
     * resizable ArrayList that musicDelete shrinks in place, and getMusicList returns this same
     * list rather than a copy.
     */
    private List<ListBean.MusicBean> mMusicList;

    private SelfRepository() {
        // The IM listener only ever reloads the family id; failures are logged and then dropped,
        // so the cached family id keeps its old value when a reload fails.
        DataCenter.getInstance().getIMSDK().addListener(new IImSDK.IMSDKEventListenerAdapter() {
            @Override
            public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
                super.onMemberEnter(groupID, memberList);
                // Joining the group configured as the world chat room never triggers a family id
                // reload, even when the local user is the one joining.
                if (Objects.equals(MoLiaoRepository.getInstance().getConfigFromLocal().getWorldChatRoom(), groupID)) {
                    return;
                }
                // Without a cached self user there is no id to compare the new members against, so
                // the event is ignored.
                TUser selfUser = getSelfUserInfoFromLocal();
                if (selfUser == null) {
                    return;
                }
                long userId = selfUser.getUserId();
                for (V2TIMGroupMemberInfo info : memberList) {
                    // IM member ids are strings, so each one is converted back to a numeric user
                    // id before it is compared with the cached self id.
                    long memberId = IDConverterUtil.getUserIdByIMId(info.getUserID());
                    if (memberId == userId) {
                        // Only an event that includes the local user starts a reload, and the
                        // break keeps it to one request per event even if the list held
                        // duplicates.
                        getSelfFamilyIdFromServer()
                                .subscribe(
                                        Functions.emptyConsumer(),
                                        e -> Log.e(TAG, "getSelfFamilyIdFromServer failed")
                                );
                        break;
                    }
                }
            }

            @Override
            public void onKickOffFromGroup(String groupID) {
                super.onKickOffFromGroup(groupID);
                // Unlike onMemberEnter, this handler and onGroupDismissed do not check the group
                // id: any kick or dismissal reloads the family id.
                getSelfFamilyIdFromServer()
                        .subscribe(
                                Functions.emptyConsumer(),
                                e -> Log.e(TAG, "getSelfFamilyIdFromServer failed")
                        );
            }

            @Override
            public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
                super.onGroupDismissed(groupID, opUser);
                getSelfFamilyIdFromServer()
                        .subscribe(
                                Functions.emptyConsumer(),
                                e -> Log.e(TAG, "getSelfFamilyIdFromServer failed")
                        );
            }
        });
        // Adds handleNotify to VerifyRepository's list of notify handlers; the MQTT coin and
        // payment messages it handles come in through that call.
        VerifyRepository.getInstance().addNotifyHandler(this);

        // Change events posted by the two proxies reach the @Subscribe relay methods at the end of
        // the class, which post them again on this repository's bus.
        SelfInfoProxy.getInstance().getEventBus().register(this);
        SelfToneProxy.getInstance().getEventBus().register(this);

        // EventBus only calls a @Subscribe method whose parameter type matches the posted event,
        // so registering on these buses just makes the login, logout, room-leave and user-info
        // handlers able to receive whatever matching events those buses carry.
        VerifyRepository.getInstance().getEventBus().register(this);
        VoiceRoomRepository.getInstance().getEventBus().register(this);
        UserRepository.getInstance().getEventBus().register(this);
    }

    /**
     * The first check skips the lock on every call after the first. The second check, inside the
     * lock, stops two threads that both saw null from each building an instance and registering
     * its listeners twice.
     */
    public static SelfRepository getInstance() {
        if (sInstance == null) {
            synchronized (SelfRepository.class) {
                if (sInstance == null) {
                    sInstance = new SelfRepository();
                }
            }
        }
        return sInstance;
    }

    public boolean getIsGuideCompleted() {
        return mIsGuideCompleted;
    }

    /**
     * Marks the flag as synced before comparing values, so even an unchanged value counts as a
     * sync. An event is posted only on a real change: with the default true, set(true) posts
     * nothing, and a later set(false) posts an IsGuideCompletedChangedEvent carrying false.
     */
    public void setIsGuideCompleted(boolean isGuideCompleted) {
        mIsGuideCompletedSynced = true;
        if (mIsGuideCompleted == isGuideCompleted) {
            return;
        }
        mIsGuideCompleted = isGuideCompleted;
        getEventBus().post(new IsGuideCompletedChangedEvent(isGuideCompleted));
    }

    public boolean getIsGuideCompletedSynced() {
        return mIsGuideCompletedSynced;
    }

    public String getSelfTokenFromLocal() {
        return SelfInfoProxy.getInstance().getToken();
    }

    /**
     * Package-private. It writes the Info and the TUser into SelfInfoProxy right away, then
     * persists the TUser through UserInfoProxy. The Single emits the Info it built, whatever
     * boolean addOrUpdateList returns, and it fails only if persisting fails.
     */
    Single<SelfInfo.Info> saveSelfInfo(UserInfoBean bean) {
        SelfInfo.Info info = SelfInfo.Info.fromBean(bean);
        SelfInfoProxy.getInstance().setInfo(info);
        SelfInfoProxy.getInstance().setUserInfo(bean.toTUser());
        return UserInfoProxy
                .getInstance()
                .addOrUpdateList(Collections.singletonList(bean.toTUser()))
                .map(b -> info);
    }

    public SelfInfo.Info getSelfInfoFromLocal() {
        return SelfInfoProxy.getInstance().getInfo();
    }

    /**
     * Switches to the main thread before saveSelfInfo, so the proxy writes and any events they
     * post happen there.
     */
    public Single<SelfInfo.Info> getSelfInfoFromServer() {
        return Api
                .userInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(this::saveSelfInfo);
    }

    /**
     * Returns the cached info whenever one exists, without checking how old it is; the server is
     * asked only when nothing is cached yet.
     */
    public Single<SelfInfo.Info> getSelfInfoPreferLocal() {
        SelfInfo.Info local = SelfInfoProxy.getInstance().getInfo();
        if (local != null) {
            return Single.just(local);
        }
        return getSelfInfoFromServer();
    }

    public Single<LoginInfoBean> getSelfIMInfoFromServer() {
        return com.evdarex.datacenter.http.modules.business.im.iminfo.Api.loginInfo();
    }

    public Long getSelfFamilyIdFromLocal() {
        return SelfInfoProxy.getInstance().getFamilyId();
    }

    /**
     * Needs the cached self info for the user id; without it the method fails at once with
     * ApiException code 1 and sends no request.
     */
    public Single<Optional<Long>> getSelfFamilyIdFromServer() {
        SelfInfo.Info info = getSelfInfoFromLocal();
        if (info == null) {
            return Single.error(new ApiException(1, Utils.getApp().getString(R.string.datacenter_http_code_failed)));
        }
        return
                com.evdarex.datacenter.http.modules.business.moliao.im.family.Api
                        .id(Collections.singletonList(info.getUserId()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(bean -> {
                            if (bean.getUsers().isEmpty()) {
                                SelfInfoProxy.getInstance().setFamilyId(null);
                                return Optional.empty();
                            } else {
                                long familyId = bean.getUsers().get(0).getFamilyId();
                                SelfInfoProxy.getInstance().setFamilyId(familyId);
                                return Optional.of(familyId);
                            }
                        });
    }

    /**
     * Shares the rule of getSelfFamilyIdFromServer: no cached self info means an immediate
     * ApiException of code 1. The same holds for the charm-level variant below.
     */
    public Single<LevelDetailBean> getSelfLevelDetail() {
        SelfInfo.Info info = getSelfInfoFromLocal();
        if (info == null) {
            return Single.error(new ApiException(1, Utils.getApp().getString(R.string.datacenter_http_code_failed)));
        }
        return UserRepository.getInstance().getUserLevelDetail(info.getUserId());
    }

    public Single<LevelDetailBean> getSelfCharmLevelDetail() {
        SelfInfo.Info info = getSelfInfoFromLocal();
        if (info == null) {
            return Single.error(new ApiException(1, Utils.getApp().getString(R.string.datacenter_http_code_failed)));
        }
        return UserRepository.getInstance().getUserCharmLevelDetail(info.getUserId());
    }

    public TUser getSelfUserInfoFromLocal() {
        return SelfInfoProxy.getInstance().getUserInfo();
    }

    /**
     * Finds the own user id through getSelfInfoPreferLocal, which may itself make a server
     * request, then leaves the fetch to UserRepository. This method does not store the returned
     * TUser in SelfInfoProxy.
     */
    public Single<TUser> getSelfUserInfoFromServer() {
        return getSelfInfoPreferLocal()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(info -> UserRepository.getInstance().getUserInfoFromServer(info.getUserId()));
    }

    /**
     * The local TUser is checked first, so the server path, which may make up to two requests,
     * runs only when no TUser is cached.
     */
    public Single<TUser> getSelfUserInfoPreferLocal() {
        TUser local = getSelfUserInfoFromLocal();
        if (local == null) {
            return getSelfUserInfoFromServer();
        }
        return Single.just(local);
    }

    /**
     * Uploads the image, then sends only the portrait field with the uploaded path. The path is
     * written back into uploadInfo only after the profile update succeeds, so if either step fails
     * the caller's uploadInfo keeps its old path.
     */
    public Single<Boolean> modifySelfPortrait(UploadInfoBean uploadInfo) {
        IUploader uploader = CentralHub.getService(IUploader.class);
        return uploader
                .upload(uploadInfo, null)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(path ->
                        modifySelfUserInfo(null, path, null, null, null, null, null, null)
                                .observeOn(AndroidSchedulers.mainThread())
                                .map(b -> {
                                    uploadInfo.setPath(path);
                                    return b;
                                })
                );
    }

    /**
     * Every argument may be null, and null means the field is left alone when the local copy is
     * patched. The server call always goes out first. The cached TUser is changed only after it
     * succeeds, and if none is cached the method just emits true.
     */
    public Single<Boolean> modifySelfUserInfo(String nickName, String portrait, Integer gender, String sign, String region, Long birthday, String job, Integer star) {
        return Api
                .updateUserInfo(nickName, portrait, gender, sign, region, birthday, job, star)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(b -> {
                    // The cached TUser is edited field by field and then persisted, and the
                    // persist call's boolean becomes the result. Example: nickName "A" with all
                    // other arguments null changes only the nickname before addOrUpdateList runs.
                    TUser userInfo = getSelfUserInfoFromLocal();
                    if (userInfo == null) {
                        return Single.just(true);
                    }
                    if (nickName != null) {
                        userInfo.setNickName(nickName);
                    }
                    if (portrait != null) {
                        userInfo.setPortrait(portrait);
                    }
                    if (gender != null) {
                        userInfo.setGender(gender);
                    }
                    if (sign != null) {
                        userInfo.setSign(sign);
                    }
                    if (region != null) {
                        userInfo.setRegion(region);
                    }
                    if (birthday != null) {
                        userInfo.setBirthday(birthday);
                    }
                    if (job != null) {
                        userInfo.setJob(job);
                    }
                    if (star != null) {
                        userInfo.setStar(star);
                    }
                    return UserInfoProxy
                            .getInstance()
                            .addOrUpdateList(Collections.singletonList(userInfo));
                });
    }

    public TUserExtendInfo getSelfExtendUserInfoFromLocal() {
        return SelfInfoProxy.getInstance().getUserExtendInfo();
    }

    /**
     * Requires cached self info, like the other self-id lookups. The request carries exactly one
     * id, so the first entry of the returned list is the entry for the local user.
     */
    public Single<TUserExtendInfo> getSelfExtendUserInfoFromServer() {
        SelfInfo.Info info = getSelfInfoFromLocal();
        if (info == null) {
            return Single.error(new ApiException(1, Utils.getApp().getString(R.string.datacenter_http_code_failed)));
        }
        return UserRepository
                .getInstance()
                .getUserExtendInfosNullableFromServer(Collections.singletonList(info.getUserId()))
                .map(list -> list.get(0));
    }

    /**
     * At least one of the two arguments must be non-null. When both are null the method fails with
     * the params-error code and sends no request.
     */
    public Single<Boolean> modifySelfExtend(String hometown, List<Long> attributes) {
        if (hometown == null && attributes == null) {
            return Single.error(new ApiException(HttpResponseBaseBean.RESPONSE_CODE_PARAMS_ERROR, Utils.getApp().getString(R.string.datacenter_http_code_params_error)));
        }
        return com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.Api.extendModify(hometown, attributes)
                .flatMap(b -> {
                    // No observeOn comes before this step, so the local update runs on whatever
                    // thread the API emits on. A missing cached extend info skips the local update
                    // but still reports success.
                    TUserExtendInfo extendUserInfo = getSelfExtendUserInfoFromLocal();
                    if (extendUserInfo == null) {
                        return Single.just(true);
                    }
                    if (hometown != null) {
                        extendUserInfo.setHometown(hometown);
                    }
                    if (attributes != null) {
                        // The boxed List<Long> is copied into a long[] because the entity stores a
                        // primitive array. Every element must be non-null, since each one is
                        // unboxed here.
                        long[] result = new long[attributes.size()];
                        for (int i = 0, count = attributes.size(); i < count; ++i) {
                            result[i] = attributes.get(i);
                        }
                        extendUserInfo.setAttributes(result);
                    }
                    return UserExtendInfoProxy
                            .getInstance()
                            .addOrUpdateList(Collections.singletonList(extendUserInfo));
                });
    }

    /**
     * The tag list replaces the cached tags as a whole, and the same list object is stored. If no
     * extend info is cached, only the server is updated.
     */
    public Single<Boolean> modifySelfTags(List<String> tags) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.Api
                .extendModifyTag(tags)
                .flatMap(b -> {
                    TUserExtendInfo extendUserInfo = getSelfExtendUserInfoFromLocal();
                    if (extendUserInfo == null) {
                        return Single.just(true);
                    }
                    extendUserInfo.setTags(tags);
                    return UserExtendInfoProxy
                            .getInstance()
                            .addOrUpdateList(Collections.singletonList(extendUserInfo));
                });
    }

    /**
     * Both conditions must hold: a VIP level above zero and an expiry strictly after the server
     * time. With vip 2 and expireTime 1000, a server time of 900 gives true, and a server time of
     * 1000 gives false.
     */
    public boolean isSelfVip() {
        InfoBean vipInfo = getSelfVipInfoFromLocal();
        return vipInfo != null && vipInfo.getVip() > 0 && vipInfo.getExpireTime() > CommonRepository.getInstance().getServerTime();
    }

    public InfoBean getSelfVipInfoFromLocal() {
        return SelfInfoProxy.getInstance().getVip();
    }

    /**
     * Resolves the user id from the local TUser, or from the server if none is cached, then
     * fetches the VIP info. An empty result stores null, so isSelfVip returns false afterwards.
     */
    public Single<Optional<InfoBean>> getSelfVipInfoFromServer() {
        return getSelfUserInfoPreferLocal()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(userInfo -> UserRepository.getInstance().getUserVipInfo(userInfo.getUserId()))
                .observeOn(AndroidSchedulers.mainThread())
                .map(vipInfo -> {
                    SelfInfoProxy.getInstance().setVip(vipInfo.isPresent() ? vipInfo.get() : null);
                    return vipInfo;
                });
    }

    /**
     * Once binding succeeds, the new phone is put into the cached info and written back through
     * setInfo. If no info is cached, the method still reports success.
     */
    public Single<Boolean> bindPhone(String phone, String code) {
        return Api
                .bindPhone(phone, code)
                .observeOn(AndroidSchedulers.mainThread())
                .map((v) -> {
                    SelfInfo.Info info = getSelfInfoFromLocal();
                    if (info == null) {
                        return true;
                    }
                    info.setPhone(phone);
                    SelfInfoProxy.getInstance().setInfo(info);
                    return true;
                });
    }

    public Single<VerifyPhoneBean> verifyPhone(String phone, String code) {
        return Api.verifyPhone(phone, code);
    }

    /**
     * Handles the local cache exactly like bindPhone; only the server endpoint and the extra
     * phoneToken argument differ.
     */
    public Single<Boolean> changePhone(String phone, String code, String phoneToken) {
        return Api
                .changePhone(phone, code, phoneToken)
                .observeOn(AndroidSchedulers.mainThread())
                .map((v) -> {
                    SelfInfo.Info info = getSelfInfoFromLocal();
                    if (info == null) {
                        return true;
                    }
                    info.setPhone(phone);
                    SelfInfoProxy.getInstance().setInfo(info);
                    return true;
                });
    }

    /**
     * Like setPassword and updatePassword, it passes every password through
     * CommonUtil.encryptPassword, so the plain text never goes to the Api layer.
     */
    public Single<Optional<ResetPasswordBean>> resetPassword(String phone, String code, String password) {
        return com.evdarex.datacenter.http.modules.base.user.registerAndVerify.Api
                .resetPassword(phone, code, CommonUtil.encryptPassword(password));
    }

    public Single<Boolean> setPassword(String password) {
        return Api
                .setPassword(CommonUtil.encryptPassword(password))
                .observeOn(AndroidSchedulers.mainThread())
                .map((b) -> {
                    SelfInfo.Info info = getSelfInfoFromLocal();
                    if (info == null) {
                        return true;
                    }
                    // Writes the info back only when the set-password flag actually flips from
                    // false to true, so repeated calls do not cause extra setInfo calls.
                    if (!info.getSetPassword()) {
                        info.setSetPassword(true);
                        SelfInfoProxy.getInstance().setInfo(info);
                    }
                    return true;
                });
    }

    public Single<Boolean> updatePassword(String oldP, String newP) {
        return Api
                .updatePassword(CommonUtil.encryptPassword(oldP), CommonUtil.encryptPassword(newP))
                .map((v) -> true);
    }

    public Single<CertifyTypeBean> certifyType(Integer type) {
        return com.evdarex.datacenter.http.modules.base.user.certify.Api.certifyType(type);
    }

    /**
     * Calls the same id endpoint as the four-argument certify, but with null meta info and without
     * starting face verification.
     */
    public Single<com.evdarex.datacenter.http.modules.base.user.certify.beans.IDBean> certifyByArtificial(String name, String number, String icPic1, String icPic2) {
        return com.evdarex.datacenter.http.modules.base.user.certify.Api.id(null, name, number, icPic1, icPic2);
    }

    public Single<CertifyStateBean> certifyState() {
        return com.evdarex.datacenter.http.modules.base.user.certify.Api.certifyState();
    }

    public Single<CertifyStateBean> realCertifyState() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.realpersoncertify.Api.realCertifyState();
    }

    /**
     * Has three steps. The server id call, sent with the face SDK's device meta info, returns a
     * certifyId. Face verification then runs on the top activity. Last, the server verify call
     * checks that same certifyId. Only when all three succeed is the cached TUser marked certified
     * and persisted, and the server verify result is emitted.
     */
    public Single<Optional<VerifyBean>> certify(String name, String number, String icPic1, String icPic2) {
        return com.evdarex.datacenter.http.modules.base.user.certify.Api
                .id(ZIMFacade.getMetaInfos(Utils.getApp()), name, number, icPic1, icPic2)
                .flatMap(bean -> Single
                        .<Boolean>create(emitter -> {
                            // The facade needs the current top activity to show its UI, and
                            // subscribeOn(mainThread) below makes sure this create block runs on
                            // the main thread.
                            ZIMFacade facade = ZIMFacadeBuilder.create(ActivityUtils.getTopActivity());
                            facade.verify(bean.getCertifyId(), true, response -> {
                                // A null response fails the Single with the generic
                                // authentication-failed message; only code 1000 lets the flow go
                                // on to the server verify call.
                                if (response == null) {
                                    emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_authentication_failed)));
                                } else {
                                    switch (response.code) {
                                        // verification passed
                                        case 1000:
                                            emitter.onSuccess(true);
                                            break;
                                        // canceled by the user
                                        case 1003:
                                            emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_authentication_canceled)));
                                            break;
                                        default:
                                            emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_authentication_failed)));
                                            break;
                                    }
                                }
                                return true;
                            });
                        })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .flatMap(b -> com.evdarex.datacenter.http.modules.base.user.certify.Api
                                .verify(bean.getCertifyId()))
                        .flatMap(b -> {
                            // When no TUser is cached, the verify result is still emitted but no
                            // local certified flag is set; the result of the persist step is
                            // replaced by the verify result.
                            TUser userInfo = getSelfUserInfoFromLocal();
                            if (userInfo == null) {
                                return Single.just(b);
                            }
                            userInfo.setIsCertified(true);
                            return UserInfoProxy
                                    .getInstance()
                                    .addOrUpdateList(Collections.singletonList(userInfo))
                                    .map(bb -> b);
                        })
                );
    }

    /**
     * Unlike the four-argument overload, this sends the certification data straight to the server,
     * with 0 as the last argument, and neither starts face verification nor changes any cache.
     */
    public Single<CertifyBean> certify(int certifyType, String realName, String idNumber) {
        return com.evdarex.datacenter.http.modules.base.user.certify.Api
                .certify(certifyType, realName, idNumber, 0);
    }

    public Single<IdBean> realArtificial(String idPic) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.realpersoncertify.Api.artificial(idPic);
    }

    /**
     * Follows the same three-step flow as the four-argument certify but uses the real-person
     * endpoints. On success it sets isRealPerson, not isCertified, on the cached TUser.
     */
    public Single<Optional<com.evdarex.datacenter.http.modules.business.moliao.user.realpersoncertify.beans.VerifyBean>> realPersonCertify() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.realpersoncertify.Api
                .id(ZIMFacade.getMetaInfos(Utils.getApp()))
                .flatMap(bean -> Single
                        .<Boolean>create(emitter -> {
                            ZIMFacade facade = ZIMFacadeBuilder.create(ActivityUtils.getTopActivity());
                            facade.verify(bean.getCertifyId(), true, response -> {
                                if (response == null) {
                                    emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_authentication_failed)));
                                } else {
                                    switch (response.code) {
                                        // verification passed
                                        case 1000:
                                            emitter.onSuccess(true);
                                            break;
                                        // canceled by the user
                                        case 1003:
                                            emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_authentication_canceled)));
                                            break;
                                        default:
                                            emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_authentication_failed)));
                                            break;
                                    }
                                }
                                return true;
                            });
                        })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .flatMap(b -> com.evdarex.datacenter.http.modules.business.moliao.user.realpersoncertify.Api
                                .verify(bean.getCertifyId()))
                        .flatMap(b -> {
                            TUser userInfo = getSelfUserInfoFromLocal();
                            if (userInfo == null) {
                                return Single.just(b);
                            }
                            userInfo.setIsRealPerson(true);
                            return UserInfoProxy
                                    .getInstance()
                                    .addOrUpdateList(Collections.singletonList(userInfo))
                                    .map(bb -> b);
                        })
                );
    }

    /**
     * The bean is returned as it is. The local bind flag is updated only when info is cached.
     */
    public Single<Optional<BindTripartiteBean>> bindTripartite(Integer type, String credential, String openId) {
        return Api
                .bindTripartite(type, credential, openId)
                .observeOn(AndroidSchedulers.mainThread())
                .map(bean -> {
                    SelfInfo.Info info = SelfInfoProxy.getInstance().getInfo();
                    if (info != null) {
                        // Types 0, 1 and 2 each set their own bind flag. Any other type throws an
                        // Error inside map, which fails the Single after the server call has
                        // already finished. When no info is cached, the type is never checked.
                        switch (type) {
                            case 0:
                                info.setBindWechat(true);
                                break;
                            case 1:
                                info.setBindQQ(true);
                                break;
                            case 2:
                                info.setBindWeibo(true);
                                break;
                            default:
                                throw new Error("Wrong third type: " + type);
                        }
                        SelfInfoProxy.getInstance().setInfo(info);
                    }
                    return bean;
                });
    }

    /**
     * Like the fans and focuses list methods below, it gets the own user id through
     * getSelfInfoPreferLocal and passes the real query to UserRepository.
     */
    public Single<FocusInfoBean> getSelfFocusInfo() {
        return getSelfInfoPreferLocal().flatMap(self -> UserRepository.getInstance().getFocusInfo(self.getUserId()));
    }

    public Single<List<TUser>> getSelfFansList(Long lastId, int limit) {
        return getSelfInfoPreferLocal().flatMap(self -> UserRepository.getInstance().getFansList(self.getUserId(), lastId, limit));
    }

    public Single<List<TUser>> getSelfFocusesList(Long lastId, int limit) {
        return getSelfInfoPreferLocal().flatMap(self -> UserRepository.getInstance().getFocusesList(self.getUserId(), lastId, limit));
    }

    public Single<IsFocusBean> isFocus(List<Long> users) {
        return com.evdarex.datacenter.http.modules.base.user.follow.Api.isFocus(users);
    }

    /**
     * After the server accepts the call, a FocusChangedEvent with the same toUid and action is
     * posted on the main thread, and the method emits true.
     */
    public Single<Boolean> focus(long toUid, int action) {
        return com.evdarex.datacenter.http.modules.base.user.follow.Api
                .focus(toUid, action)
                .observeOn(AndroidSchedulers.mainThread())
                .map(b -> {
                    getEventBus().post(new FocusChangedEvent(toUid, action));
                    return true;
                });
    }

    public long getSelfFirstRechargeDiscountDeadlineFromLocal() {
        return SelfInfoProxy.getInstance().getFirstRechargeDiscountDeadline();
    }

    /**
     * Stores the server deadline in SelfInfoProxy before emitting it, so
     * getSelfFirstRechargeDiscountDeadlineFromLocal returns the same value afterwards.
     */
    public Single<Long> getSelfFirstRechargeDiscountDeadlineFromServer() {
        return com.evdarex.datacenter.http.modules.business.moliao.hall.common.Api.unPurchaseDiscountDeadline()
                .observeOn(AndroidSchedulers.mainThread())
                .map(bean -> {
                    SelfInfoProxy.getInstance().setFirstRechargeDiscountDeadline(bean.getDeadline());
                    return bean.getDeadline();
                });
    }

    public long getSelfDiamondNum() {
        return SelfInfoProxy.getInstance().getDiamond();
    }

    /**
     * Coin id 1 is the only coin whose balance is copied into the proxy's diamond count; for any
     * other id the bean is only returned. handleNotify follows the same rule.
     */
    public Single<CoinNumBean> getSelfCoinNum(int id) {
        return com.evdarex.datacenter.http.modules.base.user.account.Api
                .getCoinNum(id)
                .observeOn(AndroidSchedulers.mainThread())
                .map(bean -> {
                    if (id == 1) {
                        SelfInfoProxy.getInstance().setDiamond(bean.getNum());
                    }
                    return bean;
                });
    }

    public Single<LogsBean> getSelfCoinLogs(int coinId, Long lastId, Integer limit) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.account.Api
                .getLogs(coinId, lastId, limit);
    }

    public Single<ExchangeLogsBean> getSelfExchangeLogs(Long lastId, int limit) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.account.Api.exchangeLogs(lastId, limit);
    }

    /**
     * Takes the gift ids from the voice config, fetches how many of each the user holds, and keeps
     * only entries with a count above zero whose id is in the config. Example: gifts 10 and 11
     * with counts 3 and 0 give a single BagItemBean for gift 10 with num 3.
     */
    public Single<List<BagItemBean>> getSelfVoiceBagItems() {
        return VoiceRepository.getInstance().getConfigPreferLocal()
                .flatMap(config -> {
                    List<Long> ids = new ArrayList<>();
                    for (ConfigBean.GiftBean gift : config.getGifts()) {
                        ids.add(gift.getGiftId());
                    }
                    // With no gifts configured the request is skipped and an empty count list is
                    // passed on, so the result is an empty list.
                    if (ids.size() == 0) {
                        // The Object[] carries the config at index 0 and the count list at index 1
                        // into the next map; the casts there rely on that order.
                        return Single.just(new Object[]{config, new ArrayList<ItemsNumBean.ItemNumBean>()});
                    }
                    return com.evdarex.datacenter.http.modules.base.user.bags.Api
                            .getItemsNum(ids)
                            .map(bean -> new Object[]{config, Arrays.asList(bean.getItems())});
                })
                .map(r -> {
                    ConfigBean config = (ConfigBean) r[0];
                    @SuppressWarnings("unchecked")
                    List<ItemsNumBean.ItemNumBean> items = (List<ItemsNumBean.ItemNumBean>) r[1];
                    List<BagItemBean> result = new ArrayList<>();
                    for (ItemsNumBean.ItemNumBean item : items) {
                        if (item.getNum() > 0) {
                            // A count for a gift id missing from the config is reported through
                            // CommonUtil.debugThrow and then skipped, so an unknown item never
                            // produces a bag entry with a null gift.
                            ConfigBean.GiftBean gift = config.getGiftById(item.getId());
                            if (gift == null) {
                                CommonUtil.debugThrow(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                                continue;
                            }
                            BagItemBean bagItemBean = new BagItemBean();
                            bagItemBean.setGift(gift);
                            bagItemBean.setNum(item.getNum());
                            result.add(bagItemBean);
                        }
                    }
                    return result;
                });
    }

    /**
     * Out of the rooms the user manages, the first one the user also owns is picked. If none
     * matches, the bean is returned with no room set.
     */
    public Single<SelfOwnerVoiceRoomBean> getSelfOwnerVoiceRoom() {
        return getSelfInfoPreferLocal()
                .flatMap(selfInfo -> VoiceRepository.getInstance().getUserManageRoomList(selfInfo.getUserId())
                        .map(list -> {
                            SelfOwnerVoiceRoomBean result = new SelfOwnerVoiceRoomBean();
                            for (OwnBean.RoomBean room : list.getRooms()) {
                                if (room.getOwnerId() == selfInfo.getUserId()) {
                                    result.setRoom(room);
                                    break;
                                }
                            }
                            return result;
                        })
                );
    }

    public Single<OwnBean> getSelfVoiceRooms() {
        return getSelfInfoPreferLocal()
                .flatMap(selfInfo -> VoiceRepository.getInstance().getUserManageRoomList(selfInfo.getUserId())
                );
    }

    public Single<CollectListBean> getSelfCollectVoiceRooms(Long lastId, int limit) {
        return com.evdarex.datacenter.http.modules.business.voice.room.common.Api.collectList(lastId, limit);
    }

    public Single<Optional<CollectBean>> collectVoiceRoom(long roomId) {
        return com.evdarex.datacenter.http.modules.business.voice.room.common.Api.collect(roomId);
    }

    public Single<Optional<CollectCancelBean>> cancelCollectVoiceRoom(long roomId) {
        return com.evdarex.datacenter.http.modules.business.voice.room.common.Api.collectCancel(roomId);
    }

    /**
     * Uploads all files, registers the resulting paths as photos, and then writes path i into
     * uploadInfos i. This relies on the uploader returning one path per input in the same order.
     */
    public Single<UploadBean> uploadPhoto(List<UploadInfoBean> uploadInfos, IUploader.ProgressListener progressListener) {
        IUploader uploader = CentralHub.getService(IUploader.class);
        return uploader
                .upload(uploadInfos, progressListener)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(paths ->
                        com.evdarex.datacenter.http.modules.business.moliao.user.photo.Api.upload(paths)
                                .observeOn(AndroidSchedulers.mainThread())
                                .map(bean -> {
                                    for (int i = 0, count = uploadInfos.size(); i < count; ++i) {
                                        UploadInfoBean uploadInfo = uploadInfos.get(i);
                                        uploadInfo.setPath(paths.get(i));
                                    }
                                    return bean;
                                })
                );
    }

    /**
     * Only uploads the files and returns their paths; no server photo record is created and no
     * UploadInfoBean path is set.
     */
    public Single<List<String>> uploadIcPhoto(List<UploadInfoBean> uploadInfos, IUploader.ProgressListener progressListener) {
        IUploader uploader = CentralHub.getService(IUploader.class);
        return uploader.upload(uploadInfos, progressListener);
    }

    public Single<Optional<DeleteBean>> deletePhoto(List<Long> picIds) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.photo.Api.delete(picIds);
    }

    public Single<Optional<MoveBean>> movePhoto(long picId, int position) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.photo.Api.move(picId, position);
    }

    public Single<com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.ListBean> getPhotoList(int pageNo, int pageSize, long userId) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.photo.Api.list(pageNo, pageSize, userId);
    }

    public Single<com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.InfoBean> getPhotoInfo(long userId) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.photo.Api.info(userId);
    }

    public List<ListBean.MusicBean> getMusicList() {
        return mMusicList;
    }


    /**
     * Uploads the audio file, registers it with its name, singer and duration, then sets the path
     * and starts refreshMusicList without waiting for it. The upload result is emitted even if the
     * refresh later fails, which is only logged.
     */
    public Single<Optional<com.evdarex.datacenter.http.modules.base.user.music.beans.UploadBean>> musicUpload(UploadInfoBean uploadInfo, String name, String singer, int duration, IUploader.ProgressListener progressListener) {
        IUploader uploader = CentralHub.getService(IUploader.class);
        return uploader
                .upload(uploadInfo, progressListener)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(path ->
                        com.evdarex.datacenter.http.modules.base.user.music.Api
                                .musicUpload(name, singer, duration, path)
                                .observeOn(AndroidSchedulers.mainThread())
                                .map(res -> {
                                    uploadInfo.setPath(path);
                                    refreshMusicList().subscribe(
                                            Functions.emptyConsumer(),
                                            e -> Log.e(TAG, "refreshMusicList exception", e)
                                    );
                                    return res;
                                })
                );
    }

    /**
     * The local list is changed only if it is loaded. The first entry with a matching id is
     * removed in place, and the change event carries that same list object.
     */
    public Single<Optional<com.evdarex.datacenter.http.modules.base.user.music.beans.DeleteBean>> musicDelete(long musicId) {
        return com.evdarex.datacenter.http.modules.base.user.music.Api
                .musicDelete(musicId)
                .map(b -> {
                    List<ListBean.MusicBean> musicList = mMusicList;
                    if (musicList != null) {
                        for (int i = 0, count = musicList.size(); i < count; ++i) {
                            ListBean.MusicBean music = musicList.get(i);
                            if (music.getId() == musicId) {
                                mMusicList.remove(i);
                                getEventBus().post(new SelfMusicListChangedEvent(mMusicList));
                                break;
                            }
                        }
                    }
                    return b;
                });
    }

    /**
     * Asks for up to Integer.MAX_VALUE entries with a null lastId so that one call returns the
     * whole list.
     */
    public Single<ListBean> refreshMusicList() {
        return com.evdarex.datacenter.http.modules.base.user.music.Api
                .musicList(null, Integer.MAX_VALUE)
                .map(bean -> {
                    // Copies into a new ArrayList because Arrays.asList has a fixed size and
                    // musicDelete removes entries from this list in place.
                    mMusicList = new ArrayList<>(Arrays.asList(bean.getMusics()));
                    getEventBus().post(new SelfMusicListChangedEvent(mMusicList));
                    return bean;
                });
    }

    /**
     * Needs the voice config to turn each owned item id into a dress definition. Items whose id is
     * not in the config are reported through CommonUtil.debugThrow and left out.
     */
    public Single<List<VoiceDressBagItemBean>> getDressBagItems(int type) {
        return VoiceRepository.getInstance().getConfigPreferLocal()
                .flatMap(config ->
                        com.evdarex.datacenter.http.modules.base.user.dress.Api
                                .list(type)
                                .map(list -> {
                                    List<VoiceDressBagItemBean> result = new ArrayList<>();
                                    for (com.evdarex.datacenter.http.modules.base.user.dress.beans.ListBean.ItemBean item : list.getItems()) {
                                        VoiceDressBagItemBean bagItemBean = new VoiceDressBagItemBean();
                                        bagItemBean.setType(item.getType());
                                        bagItemBean.setEndTime(item.getEndTime());
                                        bagItemBean.setIsInUse(item.getIsInUse());
                                        ConfigBean.DressBean dress = config.getDressById(item.getItemId());
                                        if (dress == null) {
                                            CommonUtil.debugThrow(Utils.getApp().getString(R.string.datacenter_parse_dress_config_failed));
                                            continue;
                                        }
                                        bagItemBean.setDress(dress);
                                        result.add(bagItemBean);
                                    }
                                    return result;
                                })
                );
    }

    /**
     * Fetches the full dress list for the given type each time it is called and emits true as soon
     * as one entry's dress has the given itemId.
     */
    public Single<Boolean> haveDress(int type, long itemId) {
        return getDressBagItems(type)
                .map(items -> {
                    for (VoiceDressBagItemBean item : items) {
                        ConfigBean.DressBean dress = item.getDress();
                        if (dress.getItemId() == itemId) {
                            return true;
                        }
                    }
                    return false;
                });
    }

    public boolean isToneOpened() {
        return SelfToneProxy.getInstance().isToneOpened();
    }

    /**
     * Only updates SelfToneProxy and sends no request; the Single always emits true, so the error
     * handler in onVoiceRoomLeaved never runs for this call.
     */
    public Single<Boolean> setIsToneOpened(boolean open) {
        SelfToneProxy.getInstance().setIsToneOpened(open);
        return Single.just(true);
    }

    public List<ToneBean> getTones() {
        return SelfToneProxy.getInstance().getTones();
    }

    /**
     * The duration comes in milliseconds and is cut to whole seconds by integer division, both for
     * the request and for the local tone: 65432 ms becomes 65. The new tone is added locally as
     * neither in use nor default.
     */
    public Single<Boolean> uploadTone(UploadInfoBean uploadInfo, long duration) {
        IUploader uploader = CentralHub.getService(IUploader.class);
        return uploader
                .upload(uploadInfo, null)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(path ->
                        com.evdarex.datacenter.http.modules.base.user.tone.Api
                                .upload(uploadInfo.getFileName(), (int) (duration / 1000), path)
                                .map(bean -> {
                                    uploadInfo.setPath(path);
                                    ToneBean tone = new ToneBean();
                                    tone.setId(bean.getToneId());
                                    tone.setName(uploadInfo.getFileName());
                                    tone.setDuration((int) (duration / 1000));
                                    tone.setUrl(path);
                                    tone.setIsInUse(false);
                                    tone.setIsDefault(false);
                                    SelfToneProxy.getInstance().addTone(tone);
                                    return true;
                                })
                );
    }

    /**
     * The tone is removed from SelfToneProxy only after the server delete succeeds; if the delete
     * fails, the local list is unchanged.
     */
    public Single<Boolean> removeTone(long toneId) {
        return com.evdarex.datacenter.http.modules.base.user.tone.Api
                .delete(toneId)
                .map(b -> {
                    SelfToneProxy.getInstance().removeTone(toneId);
                    return true;
                });
    }

    /**
     * Looks up the tone in the local list only to read its default flag. An id that is not in the
     * list is treated as not default and goes to the server.
     */
    public Single<Boolean> useTone(long toneId) {
        boolean isDefault = false;
        for (ToneBean tone : SelfToneProxy.getInstance().getTones()) {
            if (tone.getId() == toneId) {
                isDefault = tone.getIsDefault();
                break;
            }
        }
        // The default tone exists only locally, so the server is not told about it.
        if (isDefault) {
            SelfToneProxy.getInstance().useTone(toneId);
            return Single.just(true);
        }
        return com.evdarex.datacenter.http.modules.base.user.tone.Api
                .use(toneId, true)
                .map(b -> {
                    SelfToneProxy.getInstance().useTone(toneId);
                    return true;
                });
    }

    public ToneBean getUsedTone() {
        return SelfToneProxy.getInstance().getUsedTone();
    }

    /**
     * Rebuilds the whole tone list from the server, notes whether any server tone is in use, and
     * then adds the configured default tone at the front, but only if its resource has a local
     * path. The finished list replaces the one in SelfToneProxy.
     */
    public Single<List<ToneBean>> refreshToneList() {
        return com.evdarex.datacenter.http.modules.base.user.tone.Api
                .list(null, Integer.MAX_VALUE)
                .map(result -> {
                    List<ToneBean> tones = new ArrayList<>();
                    boolean inUse = false;
                    for (com.evdarex.datacenter.http.modules.base.user.tone.bean.ListBean.ToneBean tone : result.getTones()) {
                        if (tone.getIsInUse()) {
                            inUse = true;
                        }
                        ToneBean dbTone = new ToneBean();
                        dbTone.setId(tone.getId());
                        dbTone.setName(tone.getName());
                        dbTone.setDuration(tone.getDuration());
                        dbTone.setUrl(tone.getUrl());
                        dbTone.setIsInUse(tone.getIsInUse());
                        dbTone.setIsDefault(false);
                        tones.add(dbTone);
                    }
                    IConfigProvider configProvider = CentralHub.getService(IConfigProvider.class);
                    IConfigProvider.DefaultToneBean defaultTone = configProvider.getDefaultTone();
                    if (defaultTone != null) {
                        IDyResourceHelper dyResourceHelper = CentralHub.getService(IDyResourceHelper.class);
                        // If downloadIfNot returns an empty path, the default tone is left out of
                        // the list this time and is only added on a later refresh.
                        String path = dyResourceHelper.downloadIfNot(defaultTone.getPath());
                        if (!TextUtils.isEmpty(path)) {
                            // The default tone goes first and is in use when no other tone is.
                            ToneBean tone = new ToneBean();
                            // The default tone always gets id 0. useTone sees the isDefault flag
                            // on that entry and switches to it locally without a server call.
                            tone.setId(0);
                            tone.setName(defaultTone.getName());
                            tone.setDuration(defaultTone.getDuration());
                            tone.setUrl(path);
                            // Example: if the server returns tones A and B and neither is in use,
                            // the default tone is inserted at index 0 with isInUse true; if B were
                            // in use, the default tone would be inserted with isInUse false.
                            tone.setIsInUse(!inUse);
                            tone.setIsDefault(true);
                            tones.add(0, tone);
                        }
                    }
                    SelfToneProxy.getInstance().setTones(tones);
                    return tones;
                });
    }

    /**
     * Task, payment-account and rating methods from here on only pass their calls through to the
     * API and touch no local cache.
     */
    public Single<com.evdarex.datacenter.http.modules.base.user.task.beans.ListBean> getTasklist() {
        return com.evdarex.datacenter.http.modules.base.user.task.Api.list();
    }

    public Single<Optional<RewardBean>> taskReward(long id) {
        return com.evdarex.datacenter.http.modules.base.user.task.Api.reward(id);
    }

    public Single<TaskLogBean> getTaskLog(Long lastId, int limit) {
        return com.evdarex.datacenter.http.modules.base.user.task.Api.taskLog(lastId, limit);
    }

    public Single<StateBean> getTaskState() {
        return com.evdarex.datacenter.http.modules.base.user.task.Api.state();
    }

    public Single<com.evdarex.datacenter.http.modules.base.user.alipay.beans.InfoBean> getSelfAliPayInfo() {
        return com.evdarex.datacenter.http.modules.base.user.alipay.Api.info();
    }

    public Single<RatingBean> getSelfRating() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.mine.Api.rating();
    }

    /**
     * Location collection is handed to LocationManager; onLogout calls stopCollectLocation, while
     * nothing in this class starts it automatically.
     */
    public void startCollectLocation() {
        LocationManager.getInstance().startCollectLocation();
    }

    public void stopCollectLocation() {
        LocationManager.getInstance().stopCollectLocation();
    }

    /**
     * Only two message types are handled; every other msgType is ignored. A new Gson is built for
     * each coin message to parse the JSON body.
     */
    @Override
    public void handleNotify(int msgType, MQTTEvent event) {
        // 1018: coin number changed
        if (msgType == 1018) {
            UserCoinNumChangedNotify notify = new Gson().fromJson(
                    event.getMessage(),
                    UserCoinNumChangedNotify.class);
            // As in getSelfCoinNum, only coin id 1 updates the stored diamond count.
            if (notify.getData().getCoinId() == 1) {
                SelfInfoProxy.getInstance().setDiamond(notify.getData().getNum());
            }
        } else if (msgType == 1001011) {
            // first payment done
            TUser userInfo = getSelfUserInfoFromLocal();
            // Without a cached TUser this branch returns at once, so neither the deadline reset
            // nor the PaySuccessEvent happens.
            if (userInfo == null) {
                return;
            }
            // Sets the first-recharge discount deadline to 0 right away.
            SelfInfoProxy.getInstance().setFirstRechargeDiscountDeadline(0L);
            // The charged flag is set on the cached object, and a new TUser built from it is
            // persisted; this is skipped when the user is already marked charged, and failures are
            // only logged.
            if (!userInfo.getIsCharged()) {
                userInfo.setIsCharged(true);
                UserInfoProxy.getInstance()
                        .addOrUpdateList(Collections.singletonList(new TUser(userInfo)))
                        .subscribe(
                                Functions.emptyConsumer(),
                                e -> Log.e(TAG, "addOrUpdateList exception", e)
                        );
            }
            // PaySuccessEvent is posted on every payment message that gets past the null check,
            // whether or not the charged flag changed.
            getEventBus().post(new PaySuccessEvent());
        }
    }

    /**
     * Posts the proxy's event object again, unchanged, on this repository's bus. Every relay
     * method down to onToneOpenedChanged works the same way and runs on the thread the event was
     * posted from.
     */
    @SuppressWarnings("unused")
    @Subscribe
    public void onSelfUserInfoChanged(SelfUserInfoChangedEvent event) {
        getEventBus().post(event);
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onSelfUserExtendInfoChanged(SelfUserExtendInfoChangedEvent event) {
        getEventBus().post(event);
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onSelfInfoChanged(SelfInfoChangedEvent event) {
        getEventBus().post(event);
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onSelfFamilyIdChanged(SelfFamilyIdChangedEvent event) {
        getEventBus().post(event);
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onSelfDiamondChanged(SelfDiamondChangedEvent event) {
        getEventBus().post(event);
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onFirstRechargeDiscountDeadlineChanged(FirstRechargeDiscountDeadlineChangedEvent event) {
        getEventBus().post(event);
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onVipChanged(VipChangedEvent event) {
        getEventBus().post(event);
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onToneSetted(ToneSettedEvent event) {
        getEventBus().post(event);
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onToneAdded(ToneAddedEvent event) {
        getEventBus().post(event);
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onToneRemoved(ToneRemovedEvent event) {
        getEventBus().post(event);
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onToneUpdated(ToneUpdatedEvent event) {
        getEventBus().post(event);
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onToneOpenedChanged(ToneOpenedChangedEvent event) {
        getEventBus().post(event);
    }

    /**
     * Runs on the main thread. Each of the three fetches starts on its own, and none waits for
     * another.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        // After login the music, tone and medal lists are fetched again; failures are only logged.
        refreshMusicList()
                .subscribe(
                        Functions.emptyConsumer(),
                        e -> Log.e(TAG, "refreshMusicList exception", e)
                );
        refreshToneList()
                .subscribe(
                        Functions.emptyConsumer(),
                        e -> Log.e(TAG, "get tone list exception", e)
                );
        MoLiaoRepository.getInstance().getMedalConfigFromServer()
                .subscribe(
                        Functions.emptyConsumer(),
                        e -> Log.e(TAG, "get medal config exception", e)
                );
    }

    /**
     * Clears the in-memory state to its starting values and tells subscribers that the music list
     * is now null. Location collection is stopped and the tone list is replaced with an empty one,
     * so the default tone is gone until the next refreshToneList.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        mMusicList = null;
        mIsGuideCompleted = true;
        mIsGuideCompletedSynced = false;
        getEventBus().post(new SelfMusicListChangedEvent(null));
        stopCollectLocation();
        SelfToneProxy.getInstance().setTones(new ArrayList<>());
    }

    /**
     * Leaving any voice room switches the tone off locally.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomLeaved(VoiceRoomLeavedEvent event) {
        setIsToneOpened(false).subscribe(
                Functions.emptyConsumer(),
                e -> Log.e(TAG, "setIsToneOpened exception", e)
        );
    }

    /**
     * Keeps the TUser in SelfInfoProxy in step with changes to the shared user table. Only the
     * first entry matching the self id is used, and nothing happens while no self info is cached.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChanged(UserInfoChangedEvent event) {
        SelfInfo.Info info = getSelfInfoFromLocal();
        if (info == null) {
            return;
        }
        long userId = info.getUserId();
        for (TUser user : event.getData()) {
            if (user.getUserId() == userId) {
                SelfInfoProxy.getInstance().setUserInfo(user);
                break;
            }
        }
    }

    /**
     * Does the same for extend info: the first entry with the self user id replaces the cached
     * extend info in SelfInfoProxy.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserExtendInfoChanged(UserExtendInfoChangedEvent event) {
        SelfInfo.Info info = getSelfInfoFromLocal();
        if (info == null) {
            return;
        }
        long userId = info.getUserId();
        for (TUserExtendInfo userExtendInfo : event.getData()) {
            if (userExtendInfo.getUserId() == userId) {
                SelfInfoProxy.getInstance().setUserExtendInfo(userExtendInfo);
                break;
            }
        }
    }
}
