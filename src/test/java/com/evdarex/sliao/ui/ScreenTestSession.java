/*
 * Shared setup for screen tests. start grants permissions, agrees to privacy and builds the splash
 * screen. login and otherUser create or reuse accounts through the app's repositories, using the
 * SMS code read from LocalServers. open builds whichever activity a screen asked to start. await
 * and waitFor turn RxJava Singles and conditions into blocking calls. Each wait idles the main
 * looper and then polls every 20 ms for up to 30 seconds, so both main-thread tasks and background
 * work can finish.
 */
package com.evdarex.sliao.ui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.support.LocalServers;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import io.reactivex.Single;

/**
 * The app as the screens' tests need it: started from its splash screen against the backend
 * stand-in and the broker, with users logged in through the app's own repositories.
 */
public final class ScreenTestSession {
    private ScreenTestSession() {
    }

    /**
     * Starts the program (privacy agreed, splash, server config) and returns the splash screen,
     * which then routes to the login screen.
     */
    public static Activity start() throws Exception {
        LocalServers.ensureStarted();
        // Granting these permissions up front means screens that check them find them already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Privacy is agreed before the splash is built, so the splash's setup already sees the
        // agreement.
        CommonRepository.getInstance().agreePrivacy();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Peek, not take, leaves the splash's next intent in place for the caller to read or open.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return splash;
    }

    /**
     * Logs in by SMS code; a new account gets the given gender first, as the app's first login
     * asks.
     */
    public static TUser login(String phone, int gender) throws Exception {
        await(CommonRepository.getInstance().getVerify(phone, null, null));
        String code = LocalServers.smsCode(phone);
        // Error code -100 is the one case that falls back to a first login, with nickname u plus
        // the phone number and the given gender. Any other error passes through and await turns it
        // into an AssertionError.
        await(VerifyRepository.getInstance().loginByPhoneCode(phone, code)
                .onErrorResumeNext(e -> e instanceof ApiException && ((ApiException) e).getCode() == -100
                        ? VerifyRepository.getInstance().loginByFirstSetUserInfo("u" + phone, gender, null, null, null, null, null, null, null)
                        : Single.error(e)));
        return SelfRepository.getInstance().getSelfUserInfoFromLocal();
    }

    /**
     * The account of another user, made by logging it in and out again.
     */
    public static TUser otherUser(String phone, int gender) throws Exception {
        TUser user = login(phone, gender);
        // The user is read before the logout, so the caller keeps the account's data while no one
        // stays logged in.
        await(VerifyRepository.getInstance().logout());
        return user;
    }

    /**
     * The screen of that class the activity starts (waiting for it), built and shown.
     */
    public static <T extends Activity> T open(Activity from, Class<T> cls) {
        AtomicReference<Intent> started = new AtomicReference<>();
        waitFor(() -> {
            // getNextStartedActivity removes each intent it returns, so the loop drains all of
            // them and keeps the last one matching cls. For example, if from started a login
            // screen and then cls, the login intent is consumed and lost.
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
                if (cls.getName().equals(i.getComponent().getClassName())) {
                    started.set(i);
                }
            }
            return started.get() != null;
        });
        // Building with the matched intent passes its extras to the new activity.
        T activity = Robolectric.buildActivity(cls, started.get()).setup().visible().get();
        idle();
        return activity;
    }

    public static <T> T await(Single<T> single) {
        AtomicReference<Object> result = new AtomicReference<>();
        // Success and error go into the same reference; RxJava never emits a null value, so
        // non-null marks completion either way.
        single.subscribe(result::set, result::set);
        waitFor(() -> result.get() != null);
        // An error from the Single ends the test as an AssertionError that wraps the cause.
        if (result.get() instanceof Throwable) {
            throw new AssertionError((Throwable) result.get());
        }
        @SuppressWarnings("unchecked") T t = (T) result.get();
        return t;
    }

    public static void waitFor(BooleanSupplier condition) {
        // The deadline uses the wall clock, not Robolectric's looper clock, so the 30-second limit
        // holds however the looper is advanced.
        long deadline = System.currentTimeMillis() + 30_000;
        while (true) {
            // Idling before each check runs tasks that other threads posted to the main thread
            // since the last pass.
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            try {
                // The short sleep gives background threads time to deliver results between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
