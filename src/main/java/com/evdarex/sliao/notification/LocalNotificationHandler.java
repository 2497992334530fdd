/*
 * Keeps one shared instance that routes decoded notification payloads to the repositories, only
 * for the user each payload was built for. Each handle method checks login first. When logged in,
 * it forwards the order if the stored local user's id matches the payload's and drops it
 * otherwise. When logged out, it keeps the payload in one of three fields. The constructor
 * registers with VerifyRepository's event bus, so onLogin replays and clears held payloads once a
 * LoginEvent arrives.
 */
package com.evdarex.sliao.notification;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.repository.MoLiaoRecommendVideoCallRepository;
import com.evdarex.datacenter.repository.MoLiaoServerRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocalNotificationHandler {
    /**
     * Created lazily on the first getInstance call and never cleared, so the bus registration made
     * in the constructor happens once.
     */
    private static LocalNotificationHandler sInstance;

    /**
     * Payloads waiting for login, one per kind; null means nothing pending for that kind.
     */
    private RecommendCallOrderReceivedNotificationData mRecommendCallOrder;
    private CallOrderReceivedNotificationData mCallOrder;
    private RecommendVideoCallNotificationData mRecommendVideoCall;

    private LocalNotificationHandler() {
        VerifyRepository
            .getInstance()
            .getEventBus()
            .register(this);
    }

    public static LocalNotificationHandler getInstance() {
        if (sInstance == null) {
            sInstance = new LocalNotificationHandler();
        }
        return sInstance;
    }

    /**
     * Recommend orders and plain call orders both end in receiveCallOrderFromNotification; only
     * the data class differs.
     */
    public void handleRecommendCallOrder(RecommendCallOrderReceivedNotificationData data) {
        if (VerifyRepository
            .getInstance()
            .isLogined()) {
            TUser user = SelfRepository
                .getInstance()
                .getSelfUserInfoFromLocal();
            // A mismatch, for example payload id 42 while user 57 is signed in, drops the order
            // without storing it.
            if (user != null
                && user.getUserId() == data.getUserId()) {
                MoLiaoServerRepository
                    .getInstance()
                    .receiveCallOrderFromNotification(data.getOrder());
            }
        } else {
            // Only the latest logged-out payload of this kind survives; a second one replaces the
            // first.
            mRecommendCallOrder = data;
        }
    }

    public void handleCallOrder(CallOrderReceivedNotificationData data) {
        if (VerifyRepository
            .getInstance()
            .isLogined()) {
            TUser user = SelfRepository
                .getInstance()
                .getSelfUserInfoFromLocal();
            if (user != null
                && user.getUserId() == data.getUserId()) {
                MoLiaoServerRepository
                    .getInstance()
                    .receiveCallOrderFromNotification(data.getOrder());
            }
        } else {
            mCallOrder = data;
        }
    }

    public void handleRecommendVideoCall(RecommendVideoCallNotificationData data) {
        if (VerifyRepository
            .getInstance()
            .isLogined()) {
            TUser user = SelfRepository
                .getInstance()
                .getSelfUserInfoFromLocal();
            if (user != null
                && user.getUserId() == data.getUserId()) {
                MoLiaoRecommendVideoCallRepository
                    .getInstance()
                    .receiveRecommendVideoCallFromNotification(data.getOrder());
            }
        } else {
            mRecommendVideoCall = data;
        }
    }

    /**
     * Runs on the main thread each time the bus posts a LoginEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        if (mRecommendCallOrder == null
            && mCallOrder == null
            && mRecommendVideoCall == null) {
            return;
        }
        TUser user = SelfRepository
            .getInstance()
            .getSelfUserInfoFromLocal();
        // Without a local user no id can match, so every pending payload is discarded.
        if (user == null) {
            mRecommendCallOrder = null;
            mCallOrder = null;
            mRecommendVideoCall = null;
            return;
        }
        if (mRecommendCallOrder != null) {
            if (user.getUserId() == mRecommendCallOrder.getUserId()) {
                MoLiaoServerRepository
                    .getInstance()
                    .receiveCallOrderFromNotification(mRecommendCallOrder.getOrder());
            }
            // Cleared whether or not the ids matched, so a held payload is replayed at most once
            // and never outlives the next login.
            mRecommendCallOrder = null;
        }
        if (mCallOrder != null) {
            if (user.getUserId() == mCallOrder.getUserId()) {
                MoLiaoServerRepository
                    .getInstance()
                    .receiveCallOrderFromNotification(mCallOrder.getOrder());
            }
            mCallOrder = null;
        }
        if (mRecommendVideoCall != null) {
            if (user.getUserId() == mRecommendVideoCall.getUserId()) {
                MoLiaoRecommendVideoCallRepository
                    .getInstance()
                    .receiveRecommendVideoCallFromNotification(mRecommendVideoCall.getOrder());
            }
            mRecommendVideoCall = null;
        }
    }
}
