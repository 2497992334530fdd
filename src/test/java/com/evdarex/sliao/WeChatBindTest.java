/*
 * Drives the app from launch with a fresh phone number to the main screen, walks to account
 * settings and binds WeChat through its authorization dialog, then checks the toast, the row's
 * label and the stored self info. A second fresh number is then given to the same StartFlow, and a
 * logout leads to a new main screen. There, two bind attempts with the same WeChat user must each
 * be refused, with the row and the self info left unbound. The helpers share the StartFlow and use
 * ShadowToast's count to tell when the app has answered.
 */
package com.evdarex.sliao;

import static com.evdarex.sliao.ui.ScreenTestSession.await;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.findText;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.newPhone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.evdarex.datacenter.proxy.SelfInfoProxy;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.mine.AccountSettingsActivity;
import com.evdarex.sliao.ui.mine.SettingActivity;
import com.evdarex.support.LocalServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Binding WeChat in account settings from the program's start: a phone account agrees on WeChat's
 * authorization page and the row reads bound; another phone account binding the same WeChat user
 * is refused each time it tries.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatBindTest {
    @Test
    public void weChatBindsOnceOnly() throws Exception {
        LocalServers.ensureStarted();
        StartFlow flow = new StartFlow(newPhone());
        flow.launch();
        Activity main = flow.runUntil(MainActivity.class::isInstance, 60_000);
        Activity account = accountSettings(flow, main);
        assertEquals(account.getString(R.string.app_common_operate_success), bind(flow, account));
        assertEquals(account.getString(R.string.app_account_bound), row(account));
        assertTrue(SelfInfoProxy.getInstance().getInfo().getBindWechat());

        // The new number is given to the flow before the logout so that the account reached next
        // differs from the one that now holds the WeChat bind.
        flow.phone(newPhone());
        await(VerifyRepository.getInstance().logout());
        // The check a != main stops the first main screen, which may still be around, from ending
        // this wait early.
        Activity other = flow.runUntil(a -> a instanceof MainActivity && a != main, 60_000);
        account = accountSettings(flow, other);
        // Two attempts show the refusal repeats, not just on the first try.
        for (int i = 0; i < 2; i++) {
            assertEquals("该第三方账号已被使用", bind(flow, account));
            assertEquals(account.getString(R.string.app_account_unbound), row(account));
            assertFalse(SelfInfoProxy.getInstance().getInfo().getBindWechat());
            flow.settle(1000); // the row takes one tap a second
        }
    }

    /** Mine tab, settings, account and security, as the user goes. */
    private static Activity accountSettings(StartFlow flow, Activity main) {
        main.findViewById(R.id.cl_mine).performClick();
        flow.settle(500);
        main.findViewById(R.id.ll_setting).performClick();
        flow.runUntil(SettingActivity.class::isInstance, 30_000).findViewById(R.id.ll_account).performClick();
        return flow.runUntil(AccountSettingsActivity.class::isInstance, 30_000);
    }

    /** Taps the WeChat row, agrees on WeChat's page and returns the app's answer. */
    private static String bind(StartFlow flow, Activity account) {
        // The toast count is taken before the tap so the wait below ends only on a toast raised by
        // this attempt, not one left over from an earlier step.
        int toasts = ShadowToast.shownToastCount();
        account.findViewById(R.id.ll_wechat_bind).performClick();
        flow.settle(300);
        // Picks the visible dialog attached to this screen whose views contain the authorization
        // title; if none matches, shown returns null and the next line fails.
        Dialog page = WeChatLoginTest.shown(account, d -> findText(d.getWindow().getDecorView(), "微信授权") != null);
        findText(page.getWindow().getDecorView(), "同意").performClick();
        // The wait ends once the account screen is the flow's current activity again and at least
        // one new toast has been shown.
        flow.runUntil(a -> a == account && ShadowToast.shownToastCount() > toasts, 30_000);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Reads the bind row's label, which the test compares with the bound and unbound strings.
     */
    private static String row(Activity account) {
        return ((TextView) account.findViewById(R.id.tv_wechat_bind)).getText().toString();
    }
}
