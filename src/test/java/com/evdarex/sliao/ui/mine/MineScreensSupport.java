/*
 * Helpers the screen tests call to drive the app under Robolectric: opening screens, clicking,
 * waiting, reading shown text, and calling the local backend at LocalServers.BACKEND over plain
 * HTTP. Every wait runs through step, which moves the main looper's clock 50 ms and sleeps 20 ms
 * of real time, so that posted UI work and work on real background threads can both finish. settle
 * is a fixed 400 ms of such steps, and waitFor repeats them until a condition holds or 30 s pass.
 * click and open settle after acting, so a test can read the screen right after them.
 */
package com.evdarex.sliao.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.resource.IDyResourceHelper;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.MoLiaoCallRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.ScreenTestSession;
import com.evdarex.sliao.ui.call.CallVideoRoomActivity;
import com.evdarex.sliao.ui.widget.CommonWhiteDialogFragment;
import com.evdarex.sliao.util.CallHelper;
import com.evdarex.support.LocalServers;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * What the tests of the mine, money, settings, verification and games screens share: opening a
 * screen the way the app does, clicking, and finding the text a screen, dialog or popup shows.
 */
public final class MineScreensSupport {
    private MineScreensSupport() {
    }

    /** The screen that go starts from the given activity (a RouterImpl call or a click). */
    public static <T extends Activity> T open(Activity from, Consumer<Activity> go, Class<T> cls) {
        // The action runs before ScreenTestSession.open looks for the started screen of that
        // class. The settle afterwards lets that screen's first loads run before the caller
        // touches it.
        go.accept(from);
        T activity = ScreenTestSession.open(from, cls);
        settle();
        return activity;
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    public static void click(View view) {
        // performClick returns false when the view has no click listener. A tap on a view that
        // does nothing therefore fails at once instead of timing out later.
        assertTrue(view.performClick());
        settle();
    }

    /**
     * Lets the app's background calls answer and the main looper run what they post, its clock
     * moving on as it would (delayed posts and animations run).
     */
    public static void settle() {
        // The window is measured in real milliseconds. At about 70 ms per step that is five or six
        // steps, moving the looper clock roughly 250 to 300 ms, and both figures vary with how
        // long each step takes.
        long end = System.currentTimeMillis() + 400;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    /** Waits (up to 30 s) for the condition, the main looper's clock moving on meanwhile. */
    public static void waitFor(BooleanSupplier condition) {
        // The condition is checked before the first step, so one that already holds returns at
        // once without moving the clock. The deadline is counted in real time, not looper time.
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            step();
        }
    }

    private static void step() {
        // idleFor moves the looper's clock 50 ms and runs whatever falls due, delayed posts
        // included. The real sleep gives background threads time to post their results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // An interruption fails the test instead of letting it go on with an unsettled screen.
            throw new AssertionError(e);
        }
    }

    /** Waits until the screen shows a text view holding text. */
    public static TextView waitText(Activity activity, String text) {
        // Only the activity's own decor view is searched, so text in its dialogs or popups is not
        // found here. waitText(String) covers those.
        return waitText(() -> List.of(activity.getWindow().getDecorView()), text);
    }

    /** Waits until the dialog shows a text view holding text. */
    public static TextView waitText(Dialog dialog, String text) {
        return waitText(() -> List.of(dialog.getWindow().getDecorView()), text);
    }

    /** Waits until any shown window (screen, dialog or popup) shows a text view holding text. */
    public static TextView waitText(String text) {
        // windowRoots is read again on every pass, so a window that appears during the wait is
        // searched too.
        return waitText(MineScreensSupport::windowRoots, text);
    }

    private static TextView waitText(Supplier<List<View>> roots, String text) {
        // The one-slot array carries the match out of the lambda given to waitFor.
        TextView[] found = new TextView[1];
        try {
            waitFor(() -> {
                for (View root : roots.get()) {
                    found[0] = findText(root, text);
                    if (found[0] != null) {
                        return true;
                    }
                }
                return false;
            });
        } catch (AssertionError e) {
            StringBuilder shown = new StringBuilder();
            roots.get().forEach(root -> texts(root, shown));
            throw new AssertionError("no '" + text + "' among the texts shown:" + shown);
        }
        return found[0];
    }

    /** Waits for a shown dialog of that class. */
    public static <T extends Dialog> T waitDialog(Class<T> cls) {
        List<T> found = new ArrayList<>();
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // isShowing is checked as well, so a listed dialog that is no longer showing is
                // passed over. The first match wins.
                if (cls.isInstance(d) && d.isShowing()) {
                    found.add(cls.cast(d));
                    return true;
                }
            }
            return false;
        });
        // waitFor returns only once a match was added, so the list is never empty here.
        return found.get(0);
    }

    /** Waits for a shown dialog fragment of that class in the activity. */
    public static <T extends DialogFragment> T waitDialogFragment(FragmentActivity activity, Class<T> cls) {
        List<T> found = new ArrayList<>();
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // A dialog fragment counts only once its Dialog exists and is showing. A fragment
                // that is added but not yet shown is therefore still waited for.
                if (cls.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                    found.add(cls.cast(f));
                    return true;
                }
            }
            return false;
        });
        return found.get(0);
    }

    /** From the main screen, passes the real-person check (the face stand-in) in the verification centre. */
    public static void passRealPerson(Activity main) {
        // The mine tab is selected first because the centre's row lives there. The same start
        // button id is clicked on the centre and again on the real-person screen, whose confirm
        // dialog leads into the check.
        click(main, R.id.cl_mine);
        MyAuthenticationActivity centre = open(main, a -> click(a, R.id.ll_authentication), MyAuthenticationActivity.class);
        MyRealAuthenticationActivity realPerson = open(centre, a -> click(a, R.id.btn_to_real_authentication), MyRealAuthenticationActivity.class);
        click(realPerson, R.id.btn_to_real_authentication);
        CommonWhiteDialogFragment confirm = waitDialogFragment(realPerson, CommonWhiteDialogFragment.class);
        click(confirm.requireDialog().findViewById(R.id.btn_confirm));
        // The check counts as done when the real-person screen finishes. The centre is left open
        // under main.
        waitFor(realPerson::isFinishing);
    }

    /** Adds a greeting text through the add dialog of the greeting settings and waits for it in the list. */
    public static void addGreetingText(GreetSettingActivity greet, String text) {
        // fragment waits for the text greeting list to have a view, loaded waits for its add
        // button, and the click opens the add dialog.
        click(loaded(fragment(greet, GreetSettingTextFragment.class)));
        GreetSettingAddTextDialog add = waitDialog(GreetSettingAddTextDialog.class);
        ((EditText) add.findViewById(R.id.et_content)).setText(text);
        click(add.findViewById(R.id.btn_add));
        // The helper returns only once the added text shows on the greeting screen.
        waitText(greet, text);
    }

    /** The add button of a greeting list, once the list has loaded (the button shows then). */
    static View loaded(Fragment list) {
        // requireView throws when the fragment has no view yet, so callers pass a fragment from
        // fragment, which has already waited for one.
        View add = list.requireView().findViewById(R.id.btn_add);
        waitFor(add::isShown);
        settle(); // (the list's refresh header settles back)
        settle();
        return add;
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        Fragment[] found = new Fragment[1];
        // Unlike waitDialogFragment, a fragment counts here as soon as it has a view, shown or
        // not.
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (cls.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                    return true;
                }
            }
            return false;
        });
        return cls.cast(found[0]);
    }

    /** A phone number no account has yet (the backend stand-in may outlive a test run). */
    public static String newPhone() {
        // The number is 139 followed by eight zero-padded random digits; for example, nextInt
        // giving 4217 yields 13900004217. Repeats are unlikely but not ruled out.
        return "139" + String.format("%08d", ThreadLocalRandom.current().nextInt(100_000_000));
    }

    /** Logs the given account in, runs what it does, and logs it out again. */
    public static TUser as(String phone, int gender, Consumer<TUser> does) throws Exception {
        // The TUser from login is handed to the action and returned after the logout, so callers
        // can still use its fields.
        TUser user = ScreenTestSession.login(phone, gender);
        does.accept(user);
        ScreenTestSession.await(VerifyRepository.getInstance().logout());
        return user;
    }

    /** Calls a test-only route of the backend stand-in (e.g. "/test/offer?userId=1&deadline=2"). */
    public static void backendTest(String pathAndQuery) throws IOException {
        // Test routes are sent as a POST with no body and no token. Any status other than 200
        // fails, with the path as the message.
        HttpURLConnection c = (HttpURLConnection) new URL(LocalServers.BACKEND + pathAndQuery).openConnection();
        c.setRequestMethod("POST");
        assertEquals(pathAndQuery, 200, c.getResponseCode());
        // The body is closed unread, since only the status matters.
        c.getInputStream().close();
    }

    /** The data of a backend call made as the account of that token (the other side of a call). */
    public static JSONObject post(String token, String path, Object body) throws IOException, JSONException {
        HttpURLConnection c = (HttpURLConnection) new URL(LocalServers.BACKEND + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // A null token sends the call without an authorization header, as the two login calls in
        // token do.
        if (token != null) {
            c.setRequestProperty("authorization", token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            JSONObject envelope = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // The backend wraps every answer in an envelope whose code must be 0. data is read
            // with optJSONObject, so an answer without an object data field gives null.
            assertEquals(envelope.toString(), 0, envelope.getInt("code"));
            return envelope.optJSONObject("data");
        }
    }

    /** A token of the account of that phone, logged in by SMS code beside the app's own login. */
    public static String token(String phone) throws Exception {
        // Asks the backend for an SMS code, reads it from LocalServers and logs in with it. Both
        // calls go straight over HTTP, not through the app's repositories.
        post(null, "/api/base/verify", new JSONObject().put("phone", phone));
        return post(null, "/api/user/passport/loginByPhoneCode", new JSONObject().put("phone", phone)
                .put("code", LocalServers.smsCode(phone))).getString("token");
    }

    /** A call's record as the backend keeps it (its test route). */
    public static JSONObject callRecord(long callId) {
        // This is a GET on the test route. IO and JSON errors become AssertionErrors so the method
        // can be called inside waitFor lambdas, which cannot throw checked exceptions.
        try (InputStream in = new URL(LocalServers.BACKEND + "/test/call?callId=" + callId).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The app's user video-calls the callee, who answers and, after that long of paid talk, hangs
     * up (both over the backend as the callee's token). Returns the call's id.
     */
    public static long videoCall(Activity from, long callee, String calleeToken, long talkMillis) throws Exception {
        // The call is placed only once the video call resources report ready.
        waitFor(() -> CentralHub.getService(IDyResourceHelper.class).checkVideoCallReady());
        CallHelper.getInstance().callVideo(from, null, callee, false, null);
        ScreenTestSession.open(from, CallVideoRoomActivity.class);
        // The call id comes from MoLiaoCallRepository's current call detail after the call room
        // has opened. The agree and end calls both need it.
        long callId = MoLiaoCallRepository.getInstance().getDetail().getCallId();
        post(calleeToken, "/api/chat/call/agree", new JSONObject().put("callId", callId));
        // talkMillis is measured only from the moment the backend record's countTime is above
        // zero. With 1000 the callee hangs up about one second after counting starts.
        waitFor(() -> callRecord(callId).optLong("countTime") > 0);
        long end = System.currentTimeMillis() + talkMillis;
        waitFor(() -> System.currentTimeMillis() > end);
        // The callee hangs up with the same token that answered.
        post(calleeToken, "/api/chat/call/end", new JSONObject().put("callId", callId));
        return callId;
    }

    /** The root views of every window shown (activities, dialogs, popups). */
    @SuppressWarnings("unchecked")
    static List<View> windowRoots() {
        try {
            // WindowManagerGlobal is hidden from the public SDK, so its singleton and its mViews
            // list of root views are reached by reflection. The list is copied, so windows opening
            // or closing during a search do not change it.
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            return new ArrayList<>((List<View>) views.get(instance));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static TextView findText(View view, String text) {
        // Only shown text views count, and matching is by containment, so a search for 80 also
        // matches a view reading 180.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched depth first in order, so the first match in layout order is
            // returned.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void texts(View view, StringBuilder out) {
        // Shown texts are appended quoted, in the same depth-first order findText uses.
        if (view instanceof TextView && view.isShown()) {
            out.append(" '").append(((TextView) view).getText()).append('\'');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
