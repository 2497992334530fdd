/*
 * Turns incoming chat messages and resolved system notices into alerts: a sound or vibration while
 * the app is in the foreground, or a local notification while it is in the background. The private
 * constructor attaches a listener to the IM kit and registers with the notify and verify
 * repositories' event buses, so the first getInstance call is what starts it. For a message from
 * someone else, it resolves a title, checks group mute when the message belongs to a group, and
 * hands the title and a message brief to onNewMessage. Every lookup subscription goes into one
 * CompositeDisposable, which a logout event disposes and replaces.
 */
package com.evdarex.sliao.manager;

import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IAudioPlayer;
import com.evdarex.centralhub.services.IErrorHandler;
import com.evdarex.core.utils.Throttle;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.ResolvedSystemNotifyAddedEvent;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.repository.NotifyRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.push.Push;
import com.evdarex.sliao.R;
import com.evdarex.sliao.sdk.IMSDKTUIKit;
import com.blankj.utilcode.util.VibrateUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.Jsoup;

public class NotificationManager {
    /**
     * Created lazily by getInstance.
     */
    private static NotificationManager sInstance;

    /**
     * Not final because onLogout swaps it for a fresh container.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();
    /**
     * IM messages and system notices share this one throttle, so both alert paths run through the
     * same instance.
     */
    private final Throttle mMessageThrottle = new Throttle(1000);

    public static NotificationManager getInstance() {
        // Built on the first call; every later call returns that same object.
        if(sInstance == null) {
            sInstance = new NotificationManager();
        }
        return sInstance;
    }

    private NotificationManager() {
        TUIKit.addIMEventListener(new IMEventListener() {
            @Override
            public void onMessageReceived(V2TIMMessage message) {
                super.onMessageReceived(message);
                // Messages the user sent themselves never raise an alert.
                if(!message.isSelf()) {
                    mMessageThrottle.run(() -> {
                        // An empty sender is only reported to the error handler, because the
                        // lookup below needs a sender id.
                        if (TextUtils.isEmpty(message.getSender())) {
                            CentralHub.getService(IErrorHandler.class).onMessageSenderEmpty(message);
                            return;
                        }
                        Single<String> single;
                        // The sender "administrator" gets the fixed system title with no lookup.
                        // Any other IM id is converted to a user id, and its display name is
                        // fetched, preferring the local copy.
                        if("administrator".equals(message.getSender())) {
                            single = Single.just(Utils.getApp().getString(R.string.app_notification_system));
                        } else {
                            single = UserRepository.getInstance()
                                    .getUserInfoPreferLocal(IDConverterUtil.getUserIdByIMId(message.getSender()))
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .map(user -> user.getShowName());
                        }
                        mDisposable.add(single.subscribe(title -> {
                            // A null group id means a one-to-one message, which alerts at once. A
                            // group message alerts only when isGroupMute emits false.
                            if (message.getGroupID() == null) {
                                onNewMessage(title, IMSDKTUIKit.getInstance().resolveMessageBrief(message).toString());
                            } else {
                                mDisposable.add(isGroupMute(message.getGroupID())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(isMute -> {
                                            if (!isMute) {
                                                onNewMessage(title, IMSDKTUIKit.getInstance().resolveMessageBrief(message).toString());
                                            }
                                        }, throwable -> {
                                            throwable.printStackTrace();
                                        }));
                            }
                        }, throwable -> {
                            // A failed name lookup is printed, and no alert is raised.
                            throwable.printStackTrace();
                        }));
                    });
                }
            }
        });
        NotifyRepository.getInstance().getEventBus().register(this);
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    private void onNewMessage(String title, String desc) {
        // In the foreground, sound and vibration each follow their own setting. In the background,
        // a notification is shown only if message notifications are on and Push reports it is not
        // accessed.
        if(AppUtils.isAppForeground()) {
            if (NotifyRepository.getInstance().isMessageSoundOpen()) {
                CentralHub.getService(IAudioPlayer.class).playResSound(R.raw.app_sound_message, false);
            }
            if (NotifyRepository.getInstance().isMessageVibrationOpen()) {
                // With the Android pattern {0, 300}, vibration starts at once and lasts 300 ms;
                // repeat index -1 means it plays only once.
                VibrateUtils.vibrate(new long[]{0, 300}, -1);
            }
        } else {
            if (NotifyRepository.getInstance().isMessageNotifyOpen() && !Push.getInstance().isPushAccessed()) {
                LocalNotificationManager.getInstance().showNotification(title, desc);
            }
        }
    }

    /**
     * Wraps the SDK's callback query for a single group in a Single. Only the first result is
     * read, and a receive option of 2 emits true. SDK errors become an ApiException with code 1
     * and the SDK's description, which the caller just prints.
     */
    private Single<Boolean> isGroupMute(String groupId) {
        return Single.<Boolean>create(emitter -> {
            V2TIMManager.getGroupManager().getGroupsInfo(Collections.singletonList(groupId), new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
                @Override
                public void onSuccess(List<V2TIMGroupInfoResult> v2TIMGroupInfoResults) {
                    emitter.onSuccess(v2TIMGroupInfoResults.get(0).getGroupInfo().getRecvOpt() == 2);
                }

                @Override
                public void onError(int code, String desc) {
                    emitter.onError(new ApiException(1, desc));
                }
            });
        }).subscribeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Uses a fixed notice title and takes the content as HTML, reduced to plain text by Jsoup. For
     * example, "<p>Hi <b>there</b></p>" becomes "Hi there".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResolvedSystemNotifyAdded(ResolvedSystemNotifyAddedEvent event) {
        mMessageThrottle.run(() -> this.onNewMessage(Utils.getApp().getString(R.string.app_message_notice)
                , Jsoup.parse(event.getData().getContent()).text()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // Disposing cancels pending lookups. A disposed CompositeDisposable would also dispose
        // anything added later right away, so a new one is created for the next session.
        mDisposable.dispose();
        mDisposable = new CompositeDisposable();
    }
}
