/*
 * Shows incoming IM messages one at a time through a caller-supplied player. After enable, an IM
 * listener filters each received message. An accepted one is turned into a MessageTop (sender
 * profile plus brief text) and handed to the player, and a countdown then asks the player to hide
 * it. mMessageShowing gates this: it is set when a message is accepted, and messages arriving
 * while it is set are dropped rather than queued. A LogoutEvent disables the whole flow.
 */
package com.evdarex.sliao.manager.message.top;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.repository.NotifyRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.sliao.sdk.IMSDKTUIKit;
import com.evdarex.uikit.components.ForegroundCountdownTimer;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageTopManager {
    private boolean isEnabled;
    private boolean isPaused;
    @Nullable
    private MessageTopPlayer mPlayer;
    /**
     * Set from acceptance until the player reports the hide done, a cancel, or a failed
     * conversion.
     */
    @Nullable
    private V2TIMMessage mMessageShowing;
    @Nullable
    private Disposable mDisposable;
    @Nullable
    private ForegroundCountdownTimer mTimer;

    private static MessageTopManager sInstance;

    /**
     * Registration lets onLogout receive LogoutEvent; nothing here unregisters, so the singleton
     * keeps listening.
     */
    private MessageTopManager() {
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public static MessageTopManager getInstance() {
        if(sInstance == null){
            sInstance = new MessageTopManager();
        }
        return sInstance;
    }

    /**
     * A second enable is ignored even with a different player; call disable first to swap players.
     */
    public void enable(@NonNull MessageTopPlayer player){
        if(isEnabled){
            return;
        }

        isEnabled = true;
        this.mPlayer = player;
        TUIKit.addIMEventListener(mIMEventListener);
    }

    public void disable(){
        if(!isEnabled){
            return;
        }

        isEnabled = false;
        mPlayer = null;
        TUIKit.removeIMEventListener(mIMEventListener);
        cancelShowMessage();
    }

    /**
     * Drops only a conversion still in flight; a banner already shown keeps its timer and hides
     * normally.
     */
    public void pause(){
        if(isPaused){
            return;
        }

        isPaused = true;
        if(mDisposable != null && !mDisposable.isDisposed()){
            mDisposable.dispose();
            mDisposable = null;
            mMessageShowing = null;
        }
    }

    /**
     * Messages received while paused are not replayed.
     */
    public void resume(){
        if(!isPaused){
            return;
        }

        isPaused = false;
    }

    /**
     * Clears the gate without calling the player's hideMessage, so removing a visible banner is up
     * to the caller.
     */
    public void hideMessage(){
        cancelShowMessage();
    }

    /************************************方法**********************************/
    private void showMessage(@NonNull V2TIMMessage message){
        // Set before the async lookup so messages that arrive during it are rejected.
        mMessageShowing = message;
        // If the conversion fails, the gate is cleared at once so the next message can show.
        mDisposable = convertMessage(message)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> mDisposable = null)
                .subscribe(top -> {
                    mPlayer.showMessage(top);
                    // The gate clears only when the player runs this callback after its hide
                    // finishes.
                    startTimer(() -> mPlayer.hideMessage(() -> mMessageShowing = null));
                }, e -> mMessageShowing = null);
    }

    private void cancelShowMessage(){
        stopTimer();
        if(mDisposable != null){
            mDisposable.dispose();
            mDisposable = null;
        }

        mMessageShowing = null;
    }

    private void startTimer(@NonNull Runnable complete){
        stopTimer();

        mTimer = new ForegroundCountdownTimer(3000, 3000){
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Nulled before running complete so a later stopTimer does not cancel an already
                // finished timer.
                mTimer = null;
                complete.run();
            }
        };
        mTimer.start();
    }

    private void stopTimer(){
        if(mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Maps the IM user ID to an app user ID, fetches that profile, then builds the brief text on
     * the main thread.
     */
    private Single<MessageTop> convertMessage(@NonNull V2TIMMessage message){
        return UserRepository.getInstance()
                .getUserInfoPreferLocal(IDConverterUtil.getUserIdByIMId(message.getUserID()))
                .observeOn(AndroidSchedulers.mainThread())
                .map(user -> {
                    CharSequence content = IMSDKTUIKit.getInstance().resolveMessageBrief(message);
                    return new MessageTop(user, content);
                });
    }

    /*******************************事件*******************************/
    private final IMEventListener mIMEventListener = new IMEventListener() {
        @Override
        public void onMessageReceived(V2TIMMessage msg) {
            super.onMessageReceived(msg);
            // Cheap state checks come first, then the isMessageTopOpen setting; own messages and
            // messages with an empty sender ID are skipped.
            if(isPaused){
                return;
            }
            if(!isEnabled){
                return;
            }
            if(mMessageShowing != null){
                return;
            }
            if(!NotifyRepository.getInstance().isMessageTopOpen()){
                return;
            }
            if(msg.isSelf()){
                return;
            }
            if(TextUtils.isEmpty(msg.getUserID())){
                return;
            }

            showMessage(msg);
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        disable();
    }

    /************************************内部类************************************/
    public interface MessageTopPlayer{
        void showMessage(MessageTop message);
        /**
         * The player must run complete when hiding ends; otherwise mMessageShowing stays set and
         * no later message is shown.
         */
        void hideMessage(Runnable complete);
    }
}
