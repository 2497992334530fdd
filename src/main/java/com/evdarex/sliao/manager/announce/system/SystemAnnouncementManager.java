/*
 * Queues system notices for display and re-queues recurring ones on a timer. Pushed notices and
 * active cycle notices enter a FIFO queue through addAnnouncement, which pings every listener. A
 * consumer pulls items with shiftAnnouncement, and pulling a cycle notice that is still inside its
 * time window schedules its return after the notice's interval. The cycle list is fetched from the
 * server on login and whenever a change notification arrives, replacing all queued cycle items and
 * pending timers, while logout discards the queue, the list and the timers. The event-bus handlers
 * and the fetch result run on the main thread.
 */
package com.evdarex.sliao.manager.announce.system;

import android.os.CountDownTimer;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.NoticeListBean;
import com.evdarex.datacenter.notify.CycleSystemNoticeChangedNotify;
import com.evdarex.datacenter.notify.SystemNoticeNotify;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.VoiceRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SystemAnnouncementManager {
    private static SystemAnnouncementManager sInstance;

    private final List<SystemAnnouncementManagerListener> mListeners = new LinkedList<>();
    private List<SystemNoticeAnnouncement> mAnnouncements = new LinkedList<>();
    private List<NoticeListBean.NoticeBean> mCycleNotices = new LinkedList<>();
    /**
     * Pending re-queue timers for cycle notices; each removes itself on finish, and the whole list
     * is cancelled and replaced when the cycle list is reset or the user logs out.
     */
    private List<CountDownTimer> mTimers = new LinkedList<>();

    private SystemAnnouncementManager() {
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public static SystemAnnouncementManager getInstance() {
        if (sInstance == null) {
            sInstance = new SystemAnnouncementManager();
        }
        return sInstance;
    }

    public void addListener(SystemAnnouncementManagerListener listener) {
        // Null is ignored; a listener added twice is stored twice and is notified twice per
        // announcement.
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public void removeListener(SystemAnnouncementManagerListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Returns null on an empty queue. Example: a cycle notice with interval 30, shifted while its
     * start/end window covers the server time, starts a 30000 ms timer that enqueues a fresh copy.
     * Outside the window, or with no matching id in the current list, the notice is not repeated.
     */
    public SystemNoticeAnnouncement shiftAnnouncement() {
        SystemNoticeAnnouncement announcement = null;
        if (mAnnouncements.size() > 0) {
            announcement = mAnnouncements.remove(0);
        }
        if (announcement != null && announcement.isCycle()) {
            for (NoticeListBean.NoticeBean bean : mCycleNotices) {
                if (bean.getId() == announcement.getId()) {
                    long currentTime = CommonRepository.getInstance().getServerTime();
                    if (bean.getStartTime() <= currentTime && bean.getEndTime() >= currentTime) {
                        CountDownTimer timer = new CountDownTimer(bean.getInterval() * 1000L, bean.getInterval() * 1000L) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {
                                mTimers.remove(this);
                                addAnnouncement(new SystemNoticeAnnouncement(bean.getId(), true, bean.getContent()));
                            }
                        };
                        timer.start();
                        mTimers.add(timer);
                    }
                    break;
                }
            }
        }
        return announcement;
    }

    private void setCycleNotices(List<NoticeListBean.NoticeBean> list) {
        // Walks backwards so removing index i does not shift entries still to be checked; only
        // cycle items are dropped, and pushed notices stay queued.
        for (int i = mAnnouncements.size() - 1; i >= 0; --i) {
            if (mAnnouncements.get(i).isCycle()) {
                mAnnouncements.remove(i);
            }
        }
        for (CountDownTimer timer : mTimers) {
            timer.cancel();
        }
        mTimers = new LinkedList<>();
        mCycleNotices = list;
        long currentTime = CommonRepository.getInstance().getServerTime();
        for (NoticeListBean.NoticeBean bean : mCycleNotices) {
            if (bean.getStartTime() <= currentTime && bean.getEndTime() >= currentTime) {
                addAnnouncement(new SystemNoticeAnnouncement(bean.getId(), true, bean.getContent()));
            }
        }
    }

    private void addAnnouncement(SystemNoticeAnnouncement announcement) {
        mAnnouncements.add(announcement);
        // Iterates a copy so a listener may add or remove listeners during its callback without
        // breaking the loop.
        List<SystemAnnouncementManagerListener> list = new ArrayList<>(mListeners);
        for (SystemAnnouncementManagerListener listener : list) {
            listener.onAnnouncementAdded();
        }
    }

    private void refreshCycleNotices() {
        // Results are observed on the main thread, like the event handlers that also touch the
        // queue; failures are shown as a toast and leave the current cycle list and timers
        // untouched.
        VoiceRepository.getInstance().getCycleSystemNotices()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> setCycleNotices(Arrays.asList(bean.getNotices())), CentralHub.getService(IToast.class)::toastThrowable);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        refreshCycleNotices();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // Listeners are not notified; the cleared queue simply yields null from shiftAnnouncement.
        mAnnouncements = new LinkedList<>();
        mCycleNotices = new LinkedList<>();
        for (CountDownTimer timer : mTimers) {
            timer.cancel();
        }
        mTimers = new LinkedList<>();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemNotice(SystemNoticeNotify notify) {
        // Id 0 with isCycle false means shiftAnnouncement never looks it up in the cycle list, so
        // it shows only once.
        addAnnouncement(new SystemNoticeAnnouncement(0, false, notify.getData().getContent()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCycleSystemNoticeChanged(CycleSystemNoticeChangedNotify notify) {
        refreshCycleNotices();
    }

    public interface SystemAnnouncementManagerListener {
        void onAnnouncementAdded();
    }
}
