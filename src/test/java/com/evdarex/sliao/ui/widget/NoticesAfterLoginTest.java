/*
 * Drives the main screen through notices pushed from the server with serverNotify and checks the
 * dialogs they raise. A fresh account is logged in, and there is a fixed pause for the connection.
 * One notice is pushed before MainActivity opens, and its medal dialog is then read. After the
 * account's own launch dialogs are closed, three notices of one type are pushed back to back. The
 * test polls until the first prompt shows, confirms it, and then waits for the second, so the
 * prompts must show one at a time in the order they were sent.
 */
package com.evdarex.sliao.ui.widget;

import static com.evdarex.sliao.ui.widget.Dialogs.serverNotify;
import static com.evdarex.sliao.ui.widget.Dialogs.showing;
import static com.evdarex.sliao.ui.widget.Dialogs.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.ScreenTestSession;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.user.widget.ObtainMedalDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The server's notices over MQTT: a medal gotten right after login shows on the main screen, and
 * the prompts sent after an "update" prompt (which runs the version check) show one after another.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticesAfterLoginTest {
    @Test
    public void medalAndPromptsAfterUpdate() throws Exception {
        Activity from = ScreenTestSession.start();
        // The number is "136" plus eight digits taken from nanoTime, so each run gets a new
        // account. For example, 42 formats as "00000042" and gives "13600000042".
        TUser self = ScreenTestSession.login("136" + String.format("%08d", System.nanoTime() % 100_000_000L), 1);
        // This is a plain two-second pause and not a check of any state. waitMs fixes its deadline
        // when it is called here.
        ScreenTestSession.waitFor(waitMs(2000)); // the broker connection the login opens
        // The notice goes out before MainActivity exists, so the medal dialog checked below must
        // survive until the main screen opens.
        serverNotify(self.getUserId(), 1001006, "{\"id\":1}");
        RouterImpl.getInstance().toMain(from, true);
        MainActivity main = ScreenTestSession.open(from, MainActivity.class);
        ObtainMedalDialog medal = showing(ObtainMedalDialog.class);
        assertEquals(main.getString(R.string.app_dialog_obtain_medal_tip, "新人勋章"), text(medal, R.id.tv_medal_desc));
        medal.dismiss();
        // a new account's launch dialogs are closed first
        showing(NewUserGiftBagDialog.class).dismiss();
        // Both launch dialogs are closed before the next notices are sent, so that the
        // CommonTipDialog lookups below find the prompts and not these.
        showing(UserSignInDialog.class).cancel();

        serverNotify(self.getUserId(), 1001014, "{\"content\":\"update\"}");
        serverNotify(self.getUserId(), 1001014, "{\"content\":\"第一条通知\"}");
        serverNotify(self.getUserId(), 1001014, "{\"content\":\"第二条通知\"}");
        // shown returns null while no CommonTipDialog is up, so the null check keeps the poll
        // going until the first prompt's text appears.
        ScreenTestSession.waitFor(() -> {
            CommonTipDialog d = Dialogs.shown(CommonTipDialog.class);
            return d != null && "第一条通知".equals(text(d, R.id.tv_content));
        });
        // Confirming the first prompt is what lets the second one show, so the order of the two
        // waits is required.
        Dialogs.shown(CommonTipDialog.class).findViewById(R.id.btn_confirm).performClick();
        ScreenTestSession.waitFor(() -> {
            CommonTipDialog d = Dialogs.shown(CommonTipDialog.class);
            return d != null && "第二条通知".equals(text(d, R.id.tv_content));
        });
    }

    /**
     * Returns a condition that turns true once the wall clock passes the deadline set at call
     * time. With ms = 2000 and a call at time T, it answers false until T+2000 and true after
     * that.
     */
    private static java.util.function.BooleanSupplier waitMs(long ms) {
        long until = System.currentTimeMillis() + ms;
        return () -> System.currentTimeMillis() > until;
    }
}
