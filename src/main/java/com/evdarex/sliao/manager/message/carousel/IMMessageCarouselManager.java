/*
 * A lazily created singleton that registers on the verify event bus when it is constructed. It
 * adds its IM listener on each LoginEvent and removes it on LogoutEvent. Each incoming message
 * first passes a filter. The sender's user info is then fetched, and on the main thread it is
 * wrapped with the SDK's brief of the message and handed to the current listener. Lookups still
 * pending at logout are disposed, so no message from the old session reaches the listener.
 */
package com.evdarex.sliao.manager.message.carousel;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.sliao.sdk.IMSDKTUIKit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * While a user is logged in, turns each one-to-one message received from another user into a
 * MessageWrapper (sender looked up, local copy first) and hands it to the listener, e.g. the home
 * floating button that shows them in turn.
 */
public class IMMessageCarouselManager {
    private static IMMessageCarouselManager sInstance;

    @Nullable
    private Listener mListener;
    /**
     * Holds every pending user lookup so that onLogout can cancel them together.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();

    public interface Listener {
        void onMessage(MessageWrapper message);
    }

    private IMMessageCarouselManager() {
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public static IMMessageCarouselManager getInstance() {
        // The first call creates the instance and its bus registration, so login events are seen
        // only from then on.
        if (sInstance == null) {
            sInstance = new IMMessageCarouselManager();
        }
        return sInstance;
    }

    public void setListener(@Nullable Listener listener) {
        mListener = listener;
    }

    private final IMEventListener mIMEventListener = new IMEventListener() {
        @Override
        public void onMessageReceived(V2TIMMessage msg) {
            super.onMessageReceived(msg);
            // Skips messages this user sent, messages without a sender id and group messages, so
            // only one-to-one messages from others go on.
            if (msg.isSelf() || TextUtils.isEmpty(msg.getUserID()) || !TextUtils.isEmpty(msg.getGroupID())) {
                return;
            }
            // Lookup errors go to the empty consumer, so a message whose sender cannot be fetched
            // is dropped silently.
            mDisposables.add(UserRepository.getInstance()
                    .getUserInfoPreferLocal(IDConverterUtil.getUserIdByIMId(msg.getUserID()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(user -> {
                        // The listener is read when the user info arrives, not when the message
                        // came, so a listener set or cleared in between decides.
                        if (mListener != null) {
                            mListener.onMessage(new MessageWrapper(user.getNickName(),
                                    IMSDKTUIKit.getInstance().resolveMessageBrief(msg), user.getPortrait()));
                        }
                    }, Functions.emptyConsumer()));
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        // Login and logout are expected in pairs, since the listener is added here and removed
        // only in onLogout.
        TUIKit.addIMEventListener(mIMEventListener);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        TUIKit.removeIMEventListener(mIMEventListener);
        // A disposed CompositeDisposable takes no new items, so it is replaced.
        mDisposables.dispose();
        mDisposables = new CompositeDisposable();
    }
}
