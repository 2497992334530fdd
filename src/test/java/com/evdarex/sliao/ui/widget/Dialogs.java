/*
 * Static helpers shared by the dialog tests. They find a showing Dialog by class, a showing
 * DialogFragment's dialog, or any view by id across all windows, polling through
 * ScreenTestSession.waitFor until it appears. They also read view text and post to the backend's
 * test routes, where serverNotify builds on testCall. Each lookup that can match several keeps the
 * last one found.
 */
package com.evdarex.sliao.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evdarex.sliao.ui.ScreenTestSession;
import com.evdarex.support.LocalServers;

import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * What the dialog tests look for: a dialog, dialog fragment or popup that shows, the text of its
 * views, and the backend stand-in's test-only routes (a newer version, a ban, a server notify).
 */
final class Dialogs {
    /**
     * Only static members are used, so no instance is made.
     */
    private Dialogs() {
    }

    /** The dialog of that class showing now, or null. */
    static <T extends Dialog> T shown(Class<T> type) {
        T found = null;
        // A copy of the shown list is iterated, and a dialog counts only if it is of the type and
        // still showing.
        for (Dialog d : new ArrayList<>(ShadowDialog.getShownDialogs())) {
            if (type.isInstance(d) && d.isShowing()) {
                // No break, so when several match, the last in the list is returned.
                found = type.cast(d);
            }
        }
        return found;
    }

    /** Waits until a dialog of that class shows, and returns it. */
    static <T extends Dialog> T showing(Class<T> type) {
        // shown() is called again after the wait to return the dialog the wait saw.
        ScreenTestSession.waitFor(() -> shown(type) != null);
        return shown(type);
    }

    /** Waits until a dialog fragment of that class shows in the activity, and returns its dialog. */
    static Dialog showing(FragmentActivity activity, Class<? extends DialogFragment> type) {
        // A one-element array lets the lambda hand back the dialog, since it cannot assign a local
        // variable.
        Dialog[] found = new Dialog[1];
        ScreenTestSession.waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // Fragments of other types, and matching fragments whose dialog is not created
                // yet, give null and are skipped.
                Dialog d = type.isInstance(f) ? ((DialogFragment) f).getDialog() : null;
                if (d != null && d.isShowing()) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Clicks a view a second time, after the 1 s in which the app's click throttle drops repeats. */
    static void clickAgain(View view) throws InterruptedException {
        Thread.sleep(1100);
        // idle() runs pending main-thread work after the pause and before the click.
        ScreenTestSession.idle();
        view.performClick();
    }

    static String text(Dialog dialog, int id) {
        return text(dialog.findViewById(id));
    }

    static String text(View view) {
        // A missing view fails with an assertion rather than a NullPointerException; a view that
        // is not a TextView fails the cast.
        assertNotNull(view);
        return ((TextView) view).getText().toString();
    }

    /** Waits until a popup window (or any other window) holds a view with that id, and returns it. */
    static View popupView(int id) {
        View[] found = new View[1];
        ScreenTestSession.waitFor(() -> {
            // Every window root is searched, and the last window holding a match wins.
            for (View root : windows()) {
                View v = find(root, id);
                if (v != null) {
                    found[0] = v;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @SuppressWarnings("unchecked")
    private static List<View> windows() {
        try {
            // WindowManagerGlobal's private mViews list holds the root view of each added window,
            // popups included. A copy of it is returned.
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            Field views = global.getClass().getDeclaredField("mViews");
            views.setAccessible(true);
            return new ArrayList<>((List<View>) views.get(global));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static View find(View v, int id) {
        // Depth-first: the view itself is checked before its children, and the first match ends
        // the search.
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A test-only route of the backend stand-in, with an optional JSON body. */
    static void testCall(String path, String json) throws Exception {
        // Every call is a POST to the backend address plus the path, even when there is no body.
        HttpURLConnection c = (HttpURLConnection) new URL(LocalServers.BACKEND + path).openConnection();
        c.setRequestMethod("POST");
        // A body, and its JSON content type, are sent only when json is not null.
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        // The path is the assertion message, so a failing route is named. The response stream is
        // then closed to end the exchange.
        assertEquals(path, 200, c.getResponseCode());
        c.getInputStream().close();
    }

    /** A notify the server sends to a user over MQTT. */
    static void serverNotify(long userId, int type, String json) throws Exception {
        // The user id and notify type go in the query string, and the JSON is the body.
        testCall("/test/notify?userId=" + userId + "&type=" + type, json);
    }
}
