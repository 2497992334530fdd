/*
 * Starts the app with no phone number, so it stops at the login screen, and logs in through
 * WeChat. Cancel must leave the same login screen on top with the failure toast. Agree must pass
 * the first-login sex screen and reach the main screen with the WeChat nickname, gender 1 and a
 * portrait stored, and after a logout a second agree must return the same user id. weChat does the
 * tap, the optional licence confirm and the answer on WeChat's page. shown finds a visible dialog
 * whose context unwraps to a given screen, and WeChatBindTest reuses it.
 */
package com.evdarex.sliao;

import static com.evdarex.sliao.ui.ScreenTestSession.await;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.widget.EditText;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.verify.LoginActivity;
import com.evdarex.sliao.ui.verify.LoginSetSexActivity;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.support.LocalServers;

import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * WeChat login from the program's start: the login screen's WeChat button opens WeChat's
 * authorization page; cancel keeps the user on the login screen with the app's message; agree logs
 * in (a first login takes the WeChat user's sex and nickname) and the main screen opens; after a
 * logout WeChat logs into the same account.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {
    @Test
    public void weChatLoginReachesMain() throws Exception {
        LocalServers.ensureStarted();
        StartFlow flow = new StartFlow(null);
        flow.launch();
        Activity login = flow.runUntil(LoginActivity.class::isInstance, 60_000);
        weChat(flow, login, "取消");
        flow.settle(500);
        assertEquals(login.getString(R.string.app_login_failed), ShadowToast.getTextOfLatestToast());
        // assertSame proves the cancel left the original login screen on top rather than opening a
        // new one.
        assertSame(login, flow.top());

        weChat(flow, login, "同意");
        Activity setSex = flow.runUntil(LoginSetSexActivity.class::isInstance, 30_000);
        String name = ((EditText) setSex.findViewById(R.id.et_name)).getText().toString();
        // Passing the name as the message shows the actual value if the prefix check fails.
        assertTrue(name, name.startsWith("微信用户"));
        // A CommonWhiteDialog shows over the sex screen first; its confirm must be tapped before
        // the screen's own confirm button.
        shown(setSex, d -> d instanceof CommonWhiteDialog).findViewById(R.id.btn_confirm).performClick();
        setSex.findViewById(R.id.btn_confirm).performClick();
        flow.runUntil(MainActivity.class::isInstance, 30_000);
        TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        assertEquals(name, self.getNickName());
        // The test never picks a sex, so gender 1 here is the one the first login took from the
        // WeChat user.
        assertEquals(1, self.getGender());
        assertFalse(self.getPortrait().isEmpty()); // WeChat's avatar, uploaded

        await(VerifyRepository.getInstance().logout());
        // The check a != login skips the first login screen instance, which may still be listed,
        // and waits for the one the logout opens.
        Activity again = flow.runUntil(a -> a instanceof LoginActivity && a != login, 30_000);
        weChat(flow, again, "同意");
        flow.runUntil(MainActivity.class::isInstance, 30_000);
        assertEquals(self.getUserId(), SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId());
    }

    /** Taps WeChat on the login screen (agreeing to the licence if asked) and answers WeChat's page. */
    private static void weChat(StartFlow flow, Activity login, String answer) {
        login.findViewById(R.id.iv_login_wx).performClick();
        flow.settle(300);
        // The licence dialog appears only when it has not yet been agreed, so null is expected on
        // later logins and the confirm is skipped.
        Dialog licence = shown(login, d -> d instanceof CommonWhiteDialog);
        if (licence != null) {
            licence.findViewById(R.id.btn_confirm).performClick();
        }
        flow.settle(300);
        Dialog page = shown(login, d -> findText(d.getWindow().getDecorView(), "微信授权") != null);
        findText(page.getWindow().getDecorView(), answer).performClick();
        // After either answer the authorization page must have closed.
        assertFalse(page.isShowing());
    }

    /** The dialog over that screen that the user sees, or null. */
    static Dialog shown(Activity screen, Predicate<Dialog> which) {
        // Robolectric's list keeps dialogs that were shown and later dismissed, which is why
        // isShowing is checked below.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            // A dialog's context can be a wrapper around the activity, so wrappers are peeled
            // until the screen is reached or a non-wrapper is left; in that second case c !=
            // screen and the dialog is skipped.
            while (c != screen && c instanceof ContextWrapper) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            if (d.isShowing() && c == screen && which.test(d)) {
                return d;
            }
        }
        // Null when no showing dialog on that screen passes the predicate.
        return null;
    }
}
