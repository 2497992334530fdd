/*
 * Keeps its own back stack of ActivityControllers and moves each one through its lifecycle,
 * because Robolectric only records the intents an app starts. idle advances the paused main looper
 * by the real time elapsed. follow then turns recorded intents into new stack entries and removes
 * finished ones, resuming the new top. step adds at most one user action per screen, and acted
 * ensures it runs once. runUntil and settle are the loops callers use; path lists every start for
 * assertions and failure messages.
 */
package com.evdarex.sliao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.UtilsTransActivity;
import com.evdarex.sliao.ui.SplashActivity;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.verify.LoginActivity;
import com.evdarex.sliao.ui.verify.LoginCodeActivity;
import com.evdarex.sliao.ui.verify.LoginPhoneAndPasswordActivity;
import com.evdarex.sliao.ui.verify.LoginSetSexActivity;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.PrivacyPolicyDialog;
import com.evdarex.support.LocalServers;
import com.evdarex.uikit.dialog.CommonDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app under Robolectric the way the system and a user would: it starts the activities the
 * app asks for (a task stack with the CLEAR_TASK / CLEAR_TOP flags the router uses, the one below
 * coming back when the top one finishes), and on the start screens does what a user does: agrees
 * to the privacy policy, asks for an SMS code for a phone number, types the code the backend
 * stand-in sent, on a first login picks a sex and a name, and refuses the location permission the
 * main screen asks for. Used by LaunchApp and StartTest.
 */
final class StartFlow {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Ordered bottom to top; the last element is the resumed screen.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Holds the screens already acted on, so a step is not repeated while a screen stays on top. A
     * screen is added only after act reports that it acted.
     */
    private final Set<Activity> acted = new HashSet<>();
    /**
     * Class names in start order. A single-top re-delivery is added with " (again)".
     */
    private final List<String> path = new ArrayList<>();
    /**
     * The number of toasts already logged. It is compared with Robolectric's count so each new
     * toast is printed once.
     */
    private int toasts;
    /**
     * The wall time up to which the main looper has been advanced. idle moves it forward to the
     * current time.
     */
    private long clock = System.currentTimeMillis();

    /** The phone number to log in with; null stays on the login screen. */
    private String phone;

    /** Called with the top screen before each user step (LaunchApp's screenshots of the steps). */
    private Consumer<Activity> beforeStep = a -> { };

    /**
     * setPaused is a static Robolectric setting, so it applies to the whole test, not only to this
     * flow.
     */
    StartFlow(String phone) {
        this.phone = phone;
        // frames come with the clock, as on a device, so a running animation doesn't rush the app's timers
        ShadowChoreographer.setPaused(true);
    }

    /** Logs in with another phone number from the next login screen on. */
    void phone(String phone) {
        this.phone = phone;
    }

    void beforeStep(Consumer<Activity> listener) {
        beforeStep = listener;
    }

    /** The screens started so far, in order. */
    List<String> path() {
        return path;
    }

    /**
     * null before launch, and after every screen has finished.
     */
    Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Starts the launcher activity of the manifest. */
    void launch() {
        // Resolved from the manifest through Robolectric's package manager; null means there is no
        // launcher entry.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
        }
        start(intent);
    }

    /** Starts an activity of the app from the top one, as a screen of the app would. */
    void open(String className) {
        // Goes through the top activity so the intent is recorded like the app's own and follow
        // then starts it. top() must not be null here.
        top().startActivity(new Intent().setClassName(app, className));
        follow();
    }

    /**
     * Runs the app (main looper, the background work it waits for, the screens it starts, the user
     * steps) until the top activity passes the test, or fails after the timeout.
     */
    Activity runUntil(Predicate<Activity> done, long timeoutMs) {
        // A real-time deadline. Because a match also settles, a run can overshoot the timeout by
        // about 500 ms plus one step.
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (true) {
            step();
            Activity top = top();
            // A match is tested twice, before and after settling, so a screen that has already
            // started another does not end the run.
            if (top != null && done.test(top)) {
                settle(500);
                // unless the screen started a screen meanwhile (a permission request) to act on first
                if (done.test(top())) {
                    // Returns the top after settling, which passed the test again. It need not be
                    // the object seen before settling.
                    return top();
                }
            }
            if (System.currentTimeMillis() > deadline) {
                // The message names the stuck screen, every screen started so far, and the latest
                // toast if any toast was shown.
                throw new AssertionError("timed out on " + (top == null ? "no screen" : top.getClass().getName())
                        + " after " + path + (toasts > 0 ? ", last toast: " + ShadowToast.getTextOfLatestToast() : ""));
            }
        }
    }

    /** Runs the app for a while of real time, with the screens it starts but no user step. */
    void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        // A do-while runs idle at least once, so settle(0) still drains the looper and follows
        // started screens.
        do {
            idle();
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Takes at most one user action per call, and only on a top screen not yet acted on.
     */
    private void step() {
        idle();
        Activity top = top();
        // When act returns false the screen stays unmarked, so it is tried again on the next step
        // once its dialog or views are ready.
        if (top != null && !acted.contains(top) && act(top)) {
            acted.add(top);
        }
    }

    private void idle() {
        // the system's clock goes on with the real one, not ahead of it
        long now = System.currentTimeMillis();
        // Advances looper time by the wall time since the last idle. For example, 20 ms later it
        // runs postDelayed tasks due within those 20 ms, and looper time never gets ahead of the
        // wall clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock));
        clock = now;
        // Follows right after advancing the looper, so screens started by the tasks just run exist
        // before the toast check.
        follow();
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("[launch] toast: " + ShadowToast.getTextOfLatestToast());
        }
        // The short sleep gives background threads time to post their results. The second idle
        // then runs what they posted without advancing time.
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the user does on a screen; false while the screen isn't ready for it. */
    private boolean act(Activity top) {
        // The splash counts as ready only once the privacy dialog shows. Until then, false keeps
        // it unmarked.
        if (top instanceof SplashActivity) {
            Dialog dialog = showingDialog(PrivacyPolicyDialog.class);
            if (dialog == null) {
                return false;
            }
            beforeStep.accept(top);
            dialog.findViewById(R.id.btn_confirm).performClick();
            return true;
        }
        if (top instanceof UtilsTransActivity) {
            // a permission request's explanation: the user refuses
            Dialog explain = showingDialog(CommonDialog.class);
            if (explain == null) {
                return false;
            }
            beforeStep.accept(top);
            explain.findViewById(R.id.negative).performClick();
            return true;
        }
        // Without a phone, no login screen is acted on, which leaves the run on the login screen.
        if (phone == null || !(top instanceof LoginActivity || top instanceof LoginPhoneAndPasswordActivity
                || top instanceof LoginCodeActivity || top instanceof LoginSetSexActivity)) {
            return false;
        }
        // Called only once the action is certain, so each step screenshot shows the screen just
        // before its action.
        beforeStep.accept(top);
        if (top instanceof LoginActivity) {
            // Opens the phone entry screen. Returning true marks the login screen done even though
            // the next screen starts later.
            top.findViewById(R.id.tv_login_phone).performClick();
            return true;
        }
        if (top instanceof LoginPhoneAndPasswordActivity) {
            ((EditText) top.findViewById(R.id.et_very_phone)).setText(phone);
            top.findViewById(R.id.btn_get_verify_code).performClick();
            // the user agrees to the licence, which asking for a code needs first
            Dialog licence = showingDialog(CommonWhiteDialog.class);
            if (licence != null) {
                licence.findViewById(R.id.btn_confirm).performClick();
            }
            return true;
        }
        if (top instanceof LoginCodeActivity) {
            String code;
            try {
                // Read after the code was requested on the previous screen. A failure ends the run
                // with the phone number in the message.
                code = LocalServers.smsCode(phone);
            } catch (Exception e) {
                throw new AssertionError("no SMS code for " + phone, e);
            }
            ((EditText) top.findViewById(R.id.vet_code)).setText(code);
            // Typing the code is the whole step; no button is pressed afterwards.
            return true;
        }
        if (top instanceof LoginSetSexActivity) {
            // Male, then the confirmation if one shows, then the fixed name, then confirm.
            // StartTest checks gender 1 and this name.
            top.findViewById(R.id.btn_male).performClick();
            Dialog hint = showingDialog(CommonWhiteDialog.class);
            if (hint != null) {
                hint.findViewById(R.id.btn_confirm).performClick();
            }
            ((EditText) top.findViewById(R.id.et_name)).setText("测试用户");
            top.findViewById(R.id.btn_confirm).performClick();
            return true;
        }
        return false;
    }

    /**
     * Returns the first shown dialog of the type that is still showing. Returns null when there is
     * none, which act treats as not ready.
     */
    static Dialog showingDialog(Class<? extends Dialog> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    /** Starts what the app asked for and drops what finished, as the system would. */
    private void follow() {
        Intent intent;
        // Drains every intent recorded since the last call, in order. Intents without a component
        // are logged and skipped.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() == null) {
                System.out.println("[launch] not followed (another app's screen): " + intent);
                continue;
            }
            start(intent);
        }
        // Walks top-down, so removing an entry does not shift the indexes still to visit.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                // Only the top entry was resumed, and only removing it brings another screen to
                // the front.
                boolean wasTop = i == stack.size() - 1;
                ActivityController<? extends Activity> closed = stack.remove(i);
                close(closed, wasTop);
                // If the closed screen was translucent, the new top was only paused and is resumed
                // directly. Otherwise it was stopped and is restarted first.
                if (wasTop && !stack.isEmpty()) {
                    // the screen below a translucent one was only paused
                    (translucent(closed.get()) ? stack.get(stack.size() - 1) : stack.get(stack.size() - 1).restart()).resume();
                }
            }
        }
    }

    /** Finishes and destroys an activity; only the top one is resumed. */
    private static void close(ActivityController<? extends Activity> c, boolean resumed) {
        // Skips finish when the activity has already finished itself, as it has for follow's
        // removals.
        if (!c.get().isFinishing()) {
            c.get().finish();
        }
        // Only a resumed activity is paused; the ones below were already stopped, so stop and
        // destroy complete the lifecycle.
        if (resumed) {
            c.pause();
        }
        c.stop().destroy();
    }

    private void start(Intent intent) {
        String name = intent.getComponent().getClassName();
        int flags = intent.getFlags();
        // CLEAR_TASK empties the stack top-down before the new screen starts. Only the first entry
        // closed, the top, was resumed.
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            boolean resumed = true;
            while (!stack.isEmpty()) {
                close(stack.remove(stack.size() - 1), resumed);
                resumed = false;
            }
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            int at = -1;
            // The loop keeps overwriting at, so the topmost instance of the class wins.
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i).get().getClass().getName().equals(name)) {
                    at = i;
                }
            }
            if (at >= 0) {
                boolean resumed = true;
                // Closes every entry above the match, top first.
                while (stack.size() > at + 1) {
                    close(stack.remove(stack.size() - 1), resumed);
                    resumed = false;
                }
                ActivityController<? extends Activity> c = stack.get(at);
                // With SINGLE_TOP, the match stays and receives the intent through newIntent.
                // Without it, the match is closed and a fresh one is built as a normal start.
                if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                    path.add(name + " (again)");
                    // If resumed is still true, nothing was above the match, so it was the resumed
                    // top and is paused. Otherwise it was stopped and is restarted.
                    if (resumed) {
                        c.pause();
                    } else {
                        c.restart();
                    }
                    c.newIntent(intent).resume();
                    return;
                }
                close(stack.remove(at), resumed);
            }
        }
        // The covered screen is paused before the new one is set up. It is stopped afterwards only
        // if the new screen is opaque.
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            below.pause();
        }
        System.out.println("[launch] starting " + name);
        path.add(name);
        Class<? extends Activity> cls;
        try {
            // Loads the class named in the intent; a name that cannot be loaded fails the run.
            cls = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // setup takes the new activity through create, start and resume, so it becomes the resumed
        // top.
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        if (below != null && !translucent(top())) {
            below.stop();
        }
    }

    /** Whether the screen's window lets the one below show (it then stays paused, not stopped). */
    private static boolean translucent(Activity activity) {
        // Reads windowIsTranslucent from the activity's theme, with false when the attribute is
        // unset. The TypedArray is recycled after reading, as the API requires.
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent});
        try {
            return a.getBoolean(0, false);
        } finally {
            a.recycle();
        }
    }

    /** The top screen's content as the user sees it: the activity, with its open dialogs over it. */
    View decorView() {
        return top().getWindow().getDecorView();
    }
}
