/*
 * Runs one long scenario over the app's start. A StartFlow with a fresh phone number goes from the
 * splash through the SMS login and the first-login profile to the main screen. The test then
 * drives the tabs, the back-press offer, and a route back to the main screen by hand. A second
 * StartFlow without a phone checks that the stored login goes straight to main, and logging out
 * clears the push binding. pushAccounts reads the push manager's private static account list by
 * reflection; fragmentShown checks for a visible fragment of a given type.
 */
package com.evdarex.sliao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import androidx.fragment.app.FragmentActivity;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.ScreenTestSession;
import com.evdarex.sliao.ui.SplashActivity;
import com.evdarex.sliao.ui.dynamic.DynamicFragment;
import com.evdarex.sliao.ui.home.HomeFragment;
import com.evdarex.sliao.ui.main.ExitFirstRechargeDialog;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.message.MessageFragment;
import com.evdarex.sliao.ui.verify.LoginCodeActivity;
import com.evdarex.sliao.ui.verify.LoginSetSexActivity;
import com.evdarex.support.LocalServers;
import com.tencent.android.tpush.XGPushManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start of the program: splash, privacy consent, login by phone and SMS code against the
 * backend stand-in, the first-login profile, and the main screen with its four tabs, its offer on
 * back and the way back to it from another screen; then a start with the stored token, which skips
 * the login; the push device bound to the account while logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @BeforeClass
    public static void servers() throws Exception {
        // Started once before the test, so the servers serve both flows.
        LocalServers.ensureStarted();
    }

    @Test
    public void freshStartLogsInBySmsCodeAndOpensMain() {
        // a number no other test logs in with, so this is a first login
        String phone = "139" + String.format("%08d", System.nanoTime() % 100_000_000L);
        StartFlow flow = new StartFlow(phone);
        flow.launch();
        // Consent is not stored at launch, so finding it stored later shows that the flow's tap on
        // the privacy dialog saved it.
        assertFalse(CommonRepository.getInstance().isPrivacyAgreed());
        Activity main = flow.runUntil(MainActivity.class::isInstance, 60_000);

        List<String> path = flow.path();
        // The launcher intent opens the splash first.
        assertEquals(SplashActivity.class.getName(), path.get(0));
        // Passing path.toString() as the message shows the whole screen sequence on failure.
        assertTrue(path.toString(), path.contains(LoginCodeActivity.class.getName()));
        assertTrue(path.toString(), path.contains(LoginSetSexActivity.class.getName()));
        assertTrue(CommonRepository.getInstance().isPrivacyAgreed());
        TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        assertNotNull(self);
        assertEquals("测试用户", self.getNickName());
        // Gender 1 is what the profile holds after StartFlow's male choice on the sex screen.
        assertEquals(1, self.getGender());
        // the push device is bound to the account (type 0, the user id)
        flow.settle(300);
        // Expects exactly one binding, type 0 with the user id. The settle beforehand gives the
        // binding time to run.
        assertEquals(List.of("0:" + self.getUserId()), pushAccounts());

        // the four tabs, the home tab showing
        for (int id : new int[]{R.id.cl_home, R.id.cl_party, R.id.cl_message, R.id.cl_mine}) {
            assertNotNull(main.findViewById(id));
        }
        // Home is the tab selected on arrival.
        assertTrue(main.findViewById(R.id.cl_home).isSelected());
        assertTrue(fragmentShown((FragmentActivity) main, HomeFragment.class));

        main.findViewById(R.id.cl_party).performClick();
        flow.settle(300);
        // The tap must both select the tab and show its fragment.
        assertTrue(main.findViewById(R.id.cl_party).isSelected());
        assertTrue(fragmentShown((FragmentActivity) main, DynamicFragment.class));

        // back on the main screen: a user who never recharged is offered the first recharge
        main.onBackPressed();
        flow.settle(300);
        // The offer is found among the shown dialogs by its class, and its exit button must close
        // it.
        Dialog exit = StartFlow.showingDialog(ExitFirstRechargeDialog.class);
        assertNotNull(exit);
        exit.findViewById(R.id.btn_exit).performClick();
        assertFalse(exit.isShowing());

        // another screen going back to the main screen's messages tab
        RouterImpl.getInstance().toMyVipActivity(main);
        // The settle lets follow start the VIP screen, so flow.top() is that screen when the
        // router is called.
        flow.settle(500);
        RouterImpl.getInstance().backToMain(flow.top(), MainActivity.TAB_MESSAGE);
        Activity back = flow.runUntil(MainActivity.class::isInstance, 10_000);
        // The route back must reuse the existing main screen instance and switch it to the
        // messages tab.
        assertTrue(back == main);
        assertTrue(main.findViewById(R.id.cl_message).isSelected());
        assertTrue(fragmentShown((FragmentActivity) main, MessageFragment.class));

        // the next start logs in with the stored token
        StartFlow again = new StartFlow(null);
        again.launch();
        again.runUntil(MainActivity.class::isInstance, 30_000);
        // Exactly two screens, the splash and main: no login screen was started with the stored
        // token.
        assertEquals(2, again.path().size());

        // logging out unbinds the push device
        ScreenTestSession.await(VerifyRepository.getInstance().logout());
        // Lets the unbind run before the list is read.
        again.settle(300);
        assertTrue(pushAccounts().isEmpty());
    }

    /** The accounts the push stand-in keeps bound to this device, as "type:name". */
    @SuppressWarnings("unchecked")
    private static List<String> pushAccounts() {
        try {
            // sAccounts is private and static, so it is read with null as the target. A missing
            // field fails the test with an AssertionError.
            Field accounts = XGPushManager.class.getDeclaredField("sAccounts");
            accounts.setAccessible(true);
            List<String> out = new ArrayList<>();
            for (XGPushManager.AccountInfo a : (List<XGPushManager.AccountInfo>) accounts.get(null)) {
                out.add(a.accountType + ":" + a.accountName);
            }
            return out;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean fragmentShown(FragmentActivity activity, Class<?> type) {
        // True when some fragment of the type is visible, which requires it to be added, not
        // hidden, and to have a view attached to a window.
        return activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> type.isInstance(f) && f.isVisible());
    }
}
