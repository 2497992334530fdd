/*
 * Keeps a single foreground-service notification for whichever app activity is the highest
 * priority, driven by EventBus events from several repositories. Each event handler builds a
 * notification and calls startService with a fixed priority. When that activity ends, the handler
 * calls stopService with the same priority. Both methods keep a sorted priority list and a
 * priority-to-wrapper map in step. Only the entry at the end of the list, the largest number, is
 * shown through mTaskShowing. The service itself runs only while the app is in the background: the
 * app status listener stops it on foreground and restarts it with the shown notification on
 * background.
 */
package com.evdarex.sliao.manager;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.os.Build;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.event.AlwaysServiceOpenedChangedEvent;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MoLiaoCallStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVideoRoomStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVoiceRoomStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoMatchStateChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomJoinedEvent;
import com.evdarex.datacenter.event.VoiceRoomLeavedEvent;
import com.evdarex.datacenter.repository.MoLiaoCallRepository;
import com.evdarex.datacenter.repository.MoLiaoCallVideoRoomRepository;
import com.evdarex.datacenter.repository.MoLiaoCallVoiceRoomRepository;
import com.evdarex.datacenter.repository.MoLiaoMatchRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoCallDetailBean;
import com.evdarex.datacenter.repository.beans.MoLiaoMatchDetailBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.VoiceRoomService;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForegroundServiceManager {
    /**
     * Higher numbers win: the wrapper with the largest active priority supplies the notification,
     * so a video call room (5) outranks the always-on notice (0).
     */
    private static final int PRIORITY_ALWAYS = 0;
    private static final int PRIORITY_VOICE_ROOM = 1;
    private static final int PRIORITY_CALLING = 2;
    private static final int PRIORITY_MATCHING = 3;
    private static final int PRIORITY_CALL_VOICE = 4;
    private static final int PRIORITY_CALL_VIDEO = 5;

    /**
     * Created lazily on the first getInstance call with no locking; constructing it also registers
     * the instance on the repositories' event buses.
     */
    private static ForegroundServiceManager sInstance;

    public static ForegroundServiceManager getInstance() {
        if (sInstance == null) {
            sInstance = new ForegroundServiceManager();
        }
        return sInstance;
    }

    /**
     * Maps each active priority to its wrapper; starting the same priority again replaces the
     * stored wrapper.
     */
    private final Map<Integer, ServiceWrapper> mPriorityServiceMap = new HashMap<>();
    /**
     * Active priorities in ascending order without duplicates, so the last element is the one
     * whose notification is shown.
     */
    private final List<Integer> mSortedPriorityList = new LinkedList<>();
    /**
     * Wrapper whose notification the service uses when the app goes to background; null once no
     * priority is active.
     */
    private ServiceWrapper mTaskShowing;

    /**
     * Inserts the priority in ascending order. An equal entry is left in place. Otherwise the
     * value is inserted before the first larger entry, or appended if none is larger. Example:
     * list [0, 3] with priority 1 gives [0, 1, 3]; with priority 5 it gives [0, 3, 5].
     */
    private void startService(ServiceWrapper serviceWrapper) {
        boolean added = false;
        for (int i = 0, size = mSortedPriorityList.size(); i < size; i++) {
            int priority = mSortedPriorityList.get(i);
            if (priority == serviceWrapper.getPriority()) {
                added = true;
                break;
            } else if (priority < serviceWrapper.getPriority()) {
                continue;
            } else {
                mSortedPriorityList.add(i, serviceWrapper.getPriority());
                added = true;
                break;
            }
        }
        if (!added) {
            mSortedPriorityList.add(serviceWrapper.getPriority());
        }
        // Done for duplicates too, so a repeated priority swaps in its new notification, for
        // example a calling text that changed.
        mPriorityServiceMap.put(serviceWrapper.getPriority(), serviceWrapper);
        // 如果是最后一个，那么处理显示
        boolean isLast = mSortedPriorityList.get(mSortedPriorityList.size() - 1) == serviceWrapper.getPriority();
        // A lower priority is only stored and waits until every higher one stops. When the top
        // priority starts again, mTaskShowing switches to its new wrapper.
        if (isLast) {
            startServiceSafety(serviceWrapper);
        }
    }

    /**
     * Unknown priorities are ignored. Only removing the top entry changes what is shown: the next
     * highest takes over, or the service stops when nothing remains. Example: list [0, 2, 5];
     * stopping 5 shows priority 2, while stopping 2 leaves 5 shown.
     */
    private void stopService(int priority) {
        if (mSortedPriorityList.isEmpty()) {
            return;
        }
        int i = mSortedPriorityList.indexOf(priority);
        if (i == -1) {
            return;
        }
        boolean isLast = i == mSortedPriorityList.size() - 1;
        // remove(int) removes by index here, not by value, which is why the index was looked up
        // first.
        mSortedPriorityList.remove(i);
        mPriorityServiceMap.remove(priority);

        if (isLast) {
            if (mSortedPriorityList.isEmpty()) {
                stopServiceSafety();
                return;
            }
            startServiceSafety(mPriorityServiceMap.get(mSortedPriorityList.get(mSortedPriorityList.size() - 1)));
        }
    }

    /**
     * Records the wrapper even while the app is in the foreground, so the background listener can
     * start the service later with this notification.
     */
    private void startServiceSafety(ServiceWrapper serviceWrapper) {
        mTaskShowing = serviceWrapper;
        if (!AppUtils.isAppForeground()) {
            startServiceCompact(mTaskShowing.getNotification());
        }
    }

    /**
     * Clearing mTaskShowing keeps the status listener from restarting the service on the next
     * switch to background.
     */
    private void stopServiceSafety() {
        mTaskShowing = null;
        stopServiceCompact();
    }

    private ForegroundServiceManager() {
        // The service's presence mirrors app visibility: stopped on foreground, started on
        // background, but only while some priority is active.
        AppUtils.registerAppStatusChangedListener(new Utils.OnAppStatusChangedListener() {
            @Override
            public void onForeground(Activity activity) {
                if (mTaskShowing != null) {
                    stopServiceCompact();
                }
            }

            @Override
            public void onBackground(Activity activity) {
                if (mTaskShowing != null) {
                    startServiceCompact(mTaskShowing.getNotification());
                }
            }
        });
        // Registers on every one of these buses so the handlers below receive login, logout,
        // setting, room, call and match events.
        VerifyRepository.getInstance().getEventBus().register(this);
        MoLiaoRepository.getInstance().getEventBus().register(this);
        VoiceRoomRepository.getInstance().getEventBus().register(this);
        MoLiaoCallRepository.getInstance().getEventBus().register(this);
        MoLiaoMatchRepository.getInstance().getEventBus().register(this);
        MoLiaoCallVoiceRoomRepository.getInstance().getEventBus().register(this);
        MoLiaoCallVideoRoomRepository.getInstance().getEventBus().register(this);
    }

    /**
     * API 26 and later require startForegroundService here; the notification travels in the intent
     * extras built by VoiceRoomService.createBundle.
     */
    private void startServiceCompact(Notification notification) {
        Intent intent = generateServiceIntent();
        intent.putExtras(VoiceRoomService.createBundle(notification));
        if(Build.VERSION.SDK_INT >= 26){
            Utils.getApp().startForegroundService(intent);
        }else{
            Utils.getApp().startService(intent);
        }
    }

    /**
     * Uses a plain component intent, so it stops VoiceRoomService whichever notification it was
     * showing.
     */
    private void stopServiceCompact() {
        Utils.getApp().stopService(generateServiceIntent());
    }

    private Intent generateServiceIntent() {
        return new Intent(Utils.getApp(), VoiceRoomService.class);
    }

    /**
     * Immutable pairing of a priority with the notification shown for it.
     */
    private static class ServiceWrapper {
        private final int priority;
        private final Notification notification;

        private ServiceWrapper(int priority, Notification notification) {
            this.priority = priority;
            this.notification = notification;
        }

        public int getPriority() {
            return priority;
        }

        public Notification getNotification() {
            return notification;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent e) {
        // The always-on notice is added only when the setting is on; at priority 0 it stays behind
        // any activity already running.
        if (MoLiaoRepository.getInstance().isAlwaysServiceOpened()) {
            Notification notification = LocalNotificationManager.getInstance().createNotification(Utils.getApp(), "calling", null,
                    Utils.getApp().getString(R.string.app_notification_body_running), true);
            startService(new ServiceWrapper(PRIORITY_ALWAYS, notification));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent e) {
        stopService(PRIORITY_ALWAYS);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlwaysServiceOpenedChanged(AlwaysServiceOpenedChangedEvent e) {
        if (!e.isAlwaysServiceOpened()) {
            stopService(PRIORITY_ALWAYS);
        } else if (VerifyRepository.getInstance().isLogined()) {
            Notification notification = LocalNotificationManager.getInstance().createNotification(Utils.getApp(), "calling", null,
                    Utils.getApp().getString(R.string.app_notification_body_running), true);
            startService(new ServiceWrapper(PRIORITY_ALWAYS, notification));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomJoined(VoiceRoomJoinedEvent e) {
        Notification notification = LocalNotificationManager.getInstance().createNotification(Utils.getApp(), "calling", null,
                Utils.getApp().getString(R.string.app_notification_body_voice_room), true);
        startService(new ServiceWrapper(PRIORITY_VOICE_ROOM, notification));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomLeaved(VoiceRoomLeavedEvent e) {
        stopService(PRIORITY_VOICE_ROOM);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallStateChanged(MoLiaoCallStateChangedEvent e) {
        // State 1 starts a calling notice whose text depends on the call detail's type: type 1
        // selects the voice text, any other type the video text. State 0 stops the notice, and
        // other states are ignored.
        switch (e.getState()) {
            case 1: {
                MoLiaoCallDetailBean detail = MoLiaoCallRepository.getInstance().getDetail();
                Notification notification = LocalNotificationManager.getInstance().createNotification(Utils.getApp(), "calling", null,
                        Utils.getApp().getString(detail.getType() == 1
                                ? R.string.app_notification_body_voice_calling
                                : R.string.app_notification_body_video_calling), true);
                startService(new ServiceWrapper(PRIORITY_CALLING, notification));
                break;
            }
            case 0: {
                stopService(PRIORITY_CALLING);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoMatchStateChanged(MoLiaoMatchStateChangedEvent e) {
        // Same pattern as calls. State 1 shows the voice or video matching text chosen by the
        // match detail's type, and state 0 stops it.
        switch (e.getState()) {
            case 1: {
                MoLiaoMatchDetailBean detail = MoLiaoMatchRepository.getInstance().getDetail();
                Notification notification = LocalNotificationManager.getInstance().createNotification(Utils.getApp(), "calling", null,
                        Utils.getApp().getString(detail.getType() == 1
                                ? R.string.app_notification_body_voice_matching
                                : R.string.app_notification_body_video_matching), true);
                startService(new ServiceWrapper(PRIORITY_MATCHING, notification));
                break;
            }
            case 0:
                stopService(PRIORITY_MATCHING);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallVoiceRoomStateChanged(MoLiaoCallVoiceRoomStateChangedEvent e) {
        // States 1 and 2 both show the voice calling notice; repeated events replace the wrapper
        // at the same priority.
        switch (e.getState()) {
            case 1:
            case 2: {
                Notification notification = LocalNotificationManager.getInstance().createNotification(Utils.getApp(), "calling", null,
                        Utils.getApp().getString(R.string.app_notification_body_voice_calling), true);
                startService(new ServiceWrapper(PRIORITY_CALL_VOICE, notification));
                break;
            }
            case 0: {
                stopService(PRIORITY_CALL_VOICE);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallVideoRoomStateChanged(MoLiaoCallVideoRoomStateChangedEvent e) {
        // The video room has the highest priority, so while it is active its notice is shown over
        // all others.
        switch (e.getState()) {
            case 1:
            case 2: {
                Notification notification = LocalNotificationManager.getInstance().createNotification(Utils.getApp(), "calling", null,
                        Utils.getApp().getString(R.string.app_notification_body_video_calling), true);
                startService(new ServiceWrapper(PRIORITY_CALL_VIDEO, notification));
                break;
            }
            case 0: {
                stopService(PRIORITY_CALL_VIDEO);
                break;
            }
        }
    }
}
