/*
 * Tracks how many new visitors the visit API last reported and tells one Listener when that count
 * changes. Each getNewVisitors result updates the count on the main thread, and a LogoutEvent from
 * the VerifyRepository event bus resets it to 0.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.http.modules.business.moliao.user.visit.Api;
import com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans.NewVisitorsBean;
import com.evdarex.datacenter.repository.VerifyRepository;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VisitorProxy {
    private static VisitorProxy sInstance;
    private Listener mListener;
    /**
     * 新访问列表数量
     */
    private int newVisitorNum = 0;

    private VisitorProxy() {
        // Registering in the constructor means the singleton receives LogoutEvent from its first
        // getInstance call onward; this class does not unregister it.
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public static VisitorProxy getInstance() {
        if (sInstance == null) {
            sInstance = new VisitorProxy();
        }
        return sInstance;
    }

    public void setListener(Listener listener) {
        // Only one listener is held: setting another replaces it, and setting null stops
        // notifications.
        mListener = listener;
    }

    public Single<NewVisitorsBean> getNewVisitors() {
        return Api
                .newVisitors()
                .observeOn(AndroidSchedulers.mainThread())
                .map(it -> {
                    setNewVisitorNum(it.getNum());
                    return it;
                });
    }

    public int getNewVisitorNum() {
        return newVisitorNum;
    }

    private void setNewVisitorNum(int newVisitorNum) {
        // Equal counts return early, so the listener hears only real changes. For example, a
        // logout while the count is already 0 notifies nobody.
        if (this.newVisitorNum == newVisitorNum) {
            return;
        }
        this.newVisitorNum = newVisitorNum;
        if (mListener != null) {
            mListener.onNewVisitorNumChanged(this, newVisitorNum);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        setNewVisitorNum(0);
    }

    public interface Listener {
        void onNewVisitorNumChanged(VisitorProxy sender, int newVisitorNum);
    }
}
