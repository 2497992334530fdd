/*
 * Brings up the app's lower layers once per JVM against the local backend and broker. Config
 * provider, MMKV, DataCenter and Common are set up in order, and then the first-start consent,
 * version check and greet config fetch run. Tests call loginNewUser and logout to manage a
 * session. await and waitFor turn Rx results and conditions into blocking calls by running
 * Robolectric's main looper while they wait.
 */
package com.evdarex.support;

import android.app.Application;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.config.IConfigProvider;
import com.evdarex.common.Common;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IImSDK;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.repository.AutoGreetRepository;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.services.ConfigProviderImpl;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.mmkv.MMKV;

import io.reactivex.Single;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import static org.robolectric.Shadows.shadowOf;

/**
 * Sets up, for tests of the layers below the app, what VoiceSocialApplication.onCreate sets up for
 * them, against the backend stand-in and the broker (LocalServers): the app's settings
 * (ConfigProviderImpl, assets/local_config.json), MMKV, DataCenter (no modules, no voice SDK and
 * an IM that does nothing: the app's SDK glue is not under test here) and Common's services; then
 * the consent and the server config fetch of the first start, which point HTTP at the stand-in,
 * and the greet config the app's module loads at the start.
 */
public final class LowerLayers {
    /**
     * Set only after every step of init has succeeded, so an init that threw is retried in full by
     * the next call.
     */
    private static boolean sReady;

    private LowerLayers() {
    }

    public static synchronized void init(Application app) throws Exception {
        // Runs before the sReady check, so every test finds the servers up. It is cheap when both
        // ports already answer.
        LocalServers.ensureStarted();
        if (sReady) {
            return;
        }
        IConfigProvider config = ConfigProviderImpl.getInstance();
        CentralHub.registerService(IConfigProvider.class, config);
        MMKV.initialize(app);
        DataCenter.getInstance().init(Collections.emptyList(), null, new NoIM(), null);
        Common.getInstance().init();
        // the user's consent on the first start, which the device-id headers of a login wait for
        CommonRepository.getInstance().agreePrivacy();
        // A failure here is thrown by await and leaves sReady false.
        await(CommonRepository.getInstance().checkVersion(config));
        // the greet config, which the app's module loads at the start before any login and the
        // login's handlers (UserInteractionManager) read
        await(AutoGreetRepository.getInstance().getGreetConfigPreferLocal());
        sReady = true;
    }

    /** Registers a new account by phone and SMS code and sets its sex. */
    public static void loginNewUser(String nickname) throws Exception {
        // Gives a fresh 11-digit number on each call. For example, 123,456,789 µs mod 10^8 is
        // 23,456,789, which gives 13923456789. This makes a new account likely even against a
        // backend kept from earlier runs.
        String phone = "139" + String.format("%08d", (System.nanoTime() / 1000) % 100_000_000L);
        // Makes the backend issue an SMS code for the phone, which smsCode then reads back.
        await(CommonRepository.getInstance().getVerify(phone, null, null));
        try {
            await(VerifyRepository.getInstance().loginByPhoneCode(phone, LocalServers.smsCode(phone)));
        } catch (ApiException e) {
            // Only code -100 is let through here; any other API error fails the login.
            if (e.getCode() != -100) {
                throw e;
            }
        }
        // Also runs after the code -100 case, so that path too reaches the first profile step.
        await(VerifyRepository.getInstance().loginByFirstSetUserInfo(nickname, 1, null, null, null, null, null, null, null));
    }

    /** Ends the session a test left, so the next test starts logged out. */
    public static void logout() throws Exception {
        // Does nothing when no session is left, so it can run in any teardown.
        if (VerifyRepository.getInstance().isLogined()) {
            await(VerifyRepository.getInstance().logout());
        }
    }

    /** Runs the main looper until the Single ends; returns its value or throws its error. */
    public static <T> T await(Single<T> single) throws Exception {
        // A value is stored wrapped in a one-element array. A value that is itself a Throwable is
        // then not taken for an error, and a non-null reference always means the Single has ended.
        AtomicReference<Object> result = new AtomicReference<>();
        single.subscribe(v -> result.set(new Object[]{v}), e -> result.set(e));
        // The Single may end on another thread or on the main looper. waitFor runs the looper and
        // polls the reference until it is set.
        if (!waitFor(() -> result.get() != null, 30_000)) {
            throw new AssertionError("no result in 30 s");
        }
        // Exceptions, checked or runtime, are rethrown as they are. Other Throwables, such as
        // Errors, are wrapped in an AssertionError.
        if (result.get() instanceof Exception) {
            throw (Exception) result.get();
        }
        if (result.get() instanceof Throwable) {
            throw new AssertionError(result.get());
        }
        // The cast is unchecked, so a wrong T only shows where the caller uses the value.
        @SuppressWarnings("unchecked") T value = (T) ((Object[]) result.get())[0];
        return value;
    }

    public interface Condition {
        boolean met();
    }

    /** Runs the main looper until the condition holds; false when the time ran out. */
    public static boolean waitFor(Condition condition, long millis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        while (true) {
            // Runs everything queued on the main looper before each check. Without this, work
            // posted to the main thread would not run while the test thread waits.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            if (condition.met()) {
                return true;
            }
            // The deadline is checked only after the condition. A condition met at the last moment
            // still returns true, and a timeout of 0 still gets one check.
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            // The short sleep gives background threads time to deliver their results.
            Thread.sleep(10);
        }
    }

    /** The app's IM glue (sliao) is not part of these layers: no IM here. */
    private static class NoIM extends IImSDK {
        @Override
        public Integer resolveMessageCustomType(V2TIMMessage message) {
            return null;
        }

        /**
         * None of these methods call the callbacks they are given, so a caller waiting on one sees
         * neither success nor failure.
         */
        @Override
        public void markC2CMessageAsRead(String receiverId, V2TIMCallback callback) {
        }

        @Override
        public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        }

        @Override
        public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly,
                                  V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> sendCallback) {
            // Returns an empty message id and never sends, so a send never completes or fails.
            return "";
        }

        @Override
        public V2TIMOfflinePushInfo generateOfflinePushInfo(String title, boolean isForceToRefreshUnreadCount, V2TIMMessage message,
                                                            String functionHandle) {
            return new V2TIMOfflinePushInfo();
        }

        @Override
        public CharSequence resolveMessageBrief(V2TIMMessage message) {
            return "";
        }

        @Override
        public boolean isNotCareMessage(V2TIMMessage message) {
            // Every message is reported as one not to care about.
            return true;
        }

        @Override
        public String insertC2CMessageToLocalStorage(V2TIMMessage msg, String sender, String receiver,
                                                     V2TIMValueCallback<V2TIMMessage> callback) {
            return "";
        }

        @Override
        public String insertGroupMessageToLocalStorage(V2TIMMessage msg, String sender, String groupID,
                                                       V2TIMValueCallback<V2TIMMessage> callback) {
            return "";
        }

        @Override
        public void deleteMessageFromLocalStorage(V2TIMMessage msg, V2TIMCallback callback) {
        }
    }
}
