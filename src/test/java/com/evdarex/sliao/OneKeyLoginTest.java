/*
 * Starts the app from its launcher with StartFlow and no phone, so the flow stops at the login
 * screen and the test itself works the one-key login page. It finds that page as the showing
 * dialog that holds a CheckBox. It checks that tapping login with the box unticked only shows the
 * agree-licence toast. It then ticks the box, taps again, and follows the app to the main screen,
 * filling in the sex screen on the way if one appears. find walks a view tree depth-first and
 * locates both the box and the button.
 */
package com.evdarex.sliao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.verify.LoginActivity;
import com.evdarex.sliao.ui.verify.LoginSetSexActivity;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.support.LocalServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * One-key login from the program's start: the login screen opens the one-key page, a login tap
 * with the agreement unticked only asks for it, and with it ticked the token logs in (a first
 * login picks a sex and a name) and the main screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginTest {
    @Test
    public void oneKeyLoginReachesMain() throws Exception {
        LocalServers.ensureStarted();
        // A null phone means StartFlow takes no login steps itself, which leaves the login screen
        // to this test.
        StartFlow flow = new StartFlow(null);
        flow.launch();
        Activity login = flow.runUntil(LoginActivity.class::isInstance, 60_000);
        Dialog page = authPage();
        String askAgree = login.getString(R.string.app_login_agree_license);
        // Guards the later check: the agree toast must not already be the latest toast, or the
        // unticked tap would prove nothing.
        assertNotEquals(askAgree, ShadowToast.getTextOfLatestToast());

        // find returns the first Button in the page's tree. With the box unticked, the tap must
        // only raise the toast and keep the page open.
        find(page.getWindow().getDecorView(), Button.class).performClick();
        // Runs the main looper for a moment so the toast is posted before it is read.
        flow.settle(300);
        assertEquals(askAgree, ShadowToast.getTextOfLatestToast());
        assertTrue(page.isShowing());

        find(page.getWindow().getDecorView(), CheckBox.class).performClick();
        find(page.getWindow().getDecorView(), Button.class).performClick();
        // Either screen may follow: main for an account the server already knows, or the sex
        // screen for a first login.
        Activity top = flow.runUntil(a -> a instanceof MainActivity || a instanceof LoginSetSexActivity, 30_000);
        if (top instanceof LoginSetSexActivity) {
            top.findViewById(R.id.btn_male).performClick();
            // The sex choice may raise a confirmation dialog, which is confirmed only if it is
            // present.
            Dialog hint = StartFlow.showingDialog(CommonWhiteDialog.class);
            if (hint != null) {
                hint.findViewById(R.id.btn_confirm).performClick();
            }
            flow.settle(500);
            ((EditText) top.findViewById(R.id.et_name)).setText("一键用户");
            // the typed name stays when the sex is changed afterwards
            top.findViewById(R.id.btn_female).performClick();
            hint = StartFlow.showingDialog(CommonWhiteDialog.class);
            if (hint != null) {
                hint.findViewById(R.id.btn_confirm).performClick();
            }
            flow.settle(500);
            // The name typed before switching sex must still be in the field.
            assertEquals("一键用户", ((EditText) top.findViewById(R.id.et_name)).getText().toString());
            top.findViewById(R.id.btn_confirm).performClick();
            flow.runUntil(MainActivity.class::isInstance, 30_000);
        }
        // The login must have closed the one-key page.
        assertTrue(!page.isShowing());
        // A stored self profile shows that the login completed.
        assertNotNull(SelfRepository.getInstance().getSelfUserInfoFromLocal());
    }

    /** The one-key page: the shown dialog holding the agreement box. */
    private static Dialog authPage() {
        // Returns the first shown dialog that is still showing and has a CheckBox anywhere in its
        // tree. Fails the test when there is none.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && find(d.getWindow().getDecorView(), CheckBox.class) != null) {
                return d;
            }
        }
        throw new AssertionError("no one-key login page");
    }

    /**
     * Checks pre-order: the view itself first, then its children in index order, recursively.
     * Returns null when nothing in the subtree matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
