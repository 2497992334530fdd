/*
 * Launches the app through StartFlow, optionally logs in, optionally opens one more activity, and
 * saves what is on screen as a PNG. System properties choose the phone, the extra activity, the
 * output file and whether each user step gets its own screenshot. The step hook is set on the flow
 * before launch, so the first screen is covered too. The final image is the top activity's decor
 * view, with its showing dialogs drawn over a dimmed background.
 */
package com.evdarex.sliao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.verify.LoginActivity;
import com.evdarex.support.LocalServers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The run command (./build.sh run): starts the backend stand-in and the MQTT broker, then the app
 * under Robolectric from its launcher activity, follows the screens it opens (agreeing to the
 * privacy policy and logging in by phone and SMS code, as a user would), and writes the last
 * screen, with its open dialogs, to a PNG.
 * Options: -Dlaunch.login=PHONE (the number to log in with; "no" stays on the login screen),
 * -Dlaunch.activity=CLASS (opens that activity from the main screen, or from the login screen with
 * launch.login=no), -Dlaunch.out=FILE (default target/screenshot.png), -Dlaunch.steps=true (also a
 * screenshot-N-SCREEN.png beside it of each screen before the user's step on it).
 * Not part of the normal test run (its name doesn't match Surefire's includes).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    @BeforeClass
    public static void servers() throws Exception {
        // Started once for the class, before the app runs, so the servers are up for the app's
        // first requests.
        LocalServers.ensureStarted();
    }

    @Test
    public void launch() throws Exception {
        String login = System.getProperty("launch.login", "13800000000");
        // An empty value and "no" both mean no phone. StartFlow then takes no login steps, and the
        // run ends on the login screen.
        String phone = login.isEmpty() || "no".equals(login) ? null : login;
        StartFlow flow = new StartFlow(phone);
        File out = new File(System.getProperty("launch.out", "target/screenshot.png")).getAbsoluteFile();
        if (Boolean.getBoolean("launch.steps")) {
            // A one-element array lets the lambda increment the step counter, which a captured
            // local variable cannot do.
            int[] n = {0};
            flow.beforeStep(a -> {
                // Numbered from 1 in step order, for example screenshot-1-SplashActivity.png, and
                // written in the main output file's directory.
                File step = new File(out.getParentFile(), String.format("screenshot-%d-%s.png", ++n[0], a.getClass().getSimpleName()));
                screenshot(a, step);
                System.out.println("[launch] step on " + a.getClass().getName() + " -> " + step);
            });
        }
        flow.launch();
        // Waits up to 60 s for the screen the run should reach: the login screen when there is no
        // phone, otherwise the main screen.
        Activity top = flow.runUntil(phone == null ? LoginActivity.class::isInstance : MainActivity.class::isInstance, 60_000);
        String only = System.getProperty("launch.activity", "");
        if (!only.isEmpty()) {
            // The extra activity is started from whatever is on top. It then gets two seconds to
            // load before top is read again.
            flow.open(only);
            flow.settle(2000);
            top = flow.top();
        }
        System.out.println("[launch] screens: " + flow.path());
        screenshot(top, out);
        System.out.println("[launch] " + top.getClass().getName() + " -> " + out);
    }

    /**
     * Unwraps ContextWrapper layers until an Activity appears. Returns null when the dialog's
     * context chain contains no activity.
     */
    private static Activity ownerOf(Dialog dialog) {
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** Draws the activity's window and, over it, each dialog that is showing, centred. */
    private static void screenshot(Activity activity, File out) {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. A view with width or height 0 would
        // make createBitmap throw.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        root.draw(canvas);
        // The shown-dialog list may hold dialogs that were since dismissed or that belong to other
        // activities, hence the isShowing and owner checks.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View view = dialog.getWindow().getDecorView();
            if (dialog.isShowing() && ownerOf(dialog) == activity) {
                canvas.save();
                // Before each dialog is drawn, everything below it is dimmed with black at alpha
                // 0x80 (about half opacity), so stacked dialogs darken the layers beneath them.
                canvas.drawARGB(0x80, 0, 0, 0);
                // Centres the dialog. For example, a 720 px wide root and a 600 px wide dialog
                // give an x offset of 60.
                canvas.translate((root.getWidth() - view.getWidth()) / 2f, (root.getHeight() - view.getHeight()) / 2f);
                view.draw(canvas);
                canvas.restore();
            }
        }
        // Creates the output directory if it is missing. The result of mkdirs is not checked, so a
        // failure surfaces as the stream's IOException.
        out.getParentFile().mkdirs();
        try (OutputStream o = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, o);
        } catch (IOException e) {
            // Rethrown unchecked so that screenshot can also be called from the step Consumer,
            // which cannot throw checked exceptions.
            throw new UncheckedIOException(e);
        }
    }
}
