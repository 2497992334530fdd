/*
 * Starts the app from SplashActivity against the local servers and checks the dialogs that appear
 * with no user action. The server-side state is set beforehand through testCall: a version to
 * offer, a limited-time offer for a new user, and a ban. The try/finally puts the version back to
 * 0 even when an assertion fails, so later starts are not offered the upgrade. The main-screen
 * part depends on the dialogs appearing in a queue, each one checked after the previous one is
 * closed. The ban part first drains the started-activity queue and then builds a second splash.
 */
package com.evdarex.sliao.ui.widget;

import static com.evdarex.sliao.ui.widget.Dialogs.showing;
import static com.evdarex.sliao.ui.widget.Dialogs.testCall;
import static com.evdarex.sliao.ui.widget.Dialogs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.ScreenTestSession;
import com.evdarex.sliao.ui.SplashActivity;
import com.evdarex.sliao.ui.home.userTask.UserTaskActivity;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.mine.widget.LimitedTimeOfferRechargeDialog;
import com.evdarex.sliao.ui.verify.LoginActivity;
import com.evdarex.support.LocalServers;
import com.evdarex.uikit.dialog.CommonLoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

/**
 * The dialogs the program shows by itself from its start, against the backend stand-in: the
 * privacy consent of the first start, the upgrade offer when the server config names a newer
 * version, the loading overlay, the new-user gift bag, the daily sign-in and the first-recharge
 * offer that MainActivity queues, and the ban dialog when the stored token's account is banned (code 18).
 */
@RunWith(RobolectricTestRunner.class)
public class StartDialogsTest {

    @Test
    public void startDialogs() throws Exception {
        // The local servers must be running before the first testCall configures them.
        LocalServers.ensureStarted();
        Activity splash;
        try {
            testCall("/test/version?versionCode=202308112&versionName=3.7.5&must=false&content=" + URLEncoder.encode("修复问题", "UTF-8"), null);
            // first start: the consent, then the version check against the stand-in's config
            splash = Robolectric.buildActivity(SplashActivity.class).setup().visible().get();
            PrivacyPolicyDialog privacy = showing(PrivacyPolicyDialog.class);
            TextView content = privacy.findViewById(R.id.tv_content);
            assertEquals(splash.getString(R.string.app_mine_privacy_policy_dialog_content), content.getText().toString());
            // The consent text must carry exactly two clickable spans, and the span count is taken
            // across its whole length.
            assertEquals(2, ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class).length);
            privacy.findViewById(R.id.btn_confirm).performClick();
            assertTrue(CommonRepository.getInstance().isPrivacyAgreed());

            AppUpgradeDialog upgrade = showing(AppUpgradeDialog.class);
            // The versionName 3.7.5 sent above is expected to appear prefixed as "V3.7.5".
            assertEquals("V3.7.5", text(upgrade, R.id.tv_version_code));
            assertEquals("修复问题", text(upgrade, R.id.tv_update_context));
            // The cancel button is visible because the version was configured with must=false.
            // UpgradeInstallTest covers the must=true case, where it is hidden.
            assertEquals(View.VISIBLE, upgrade.findViewById(R.id.tv_cancel).getVisibility());
            upgrade.findViewById(R.id.tv_cancel).performClick();
        } finally {
            // Version code 0 clears the offered version, so no start that follows sees an upgrade.
            testCall("/test/version?versionCode=0", null);
        }
        // declined: the configs load under the loading overlay, then the login screen (no token)
        ScreenTestSession.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // getShownDialogs also lists dialogs that were shown earlier, so this passes even if the
        // loading overlay has already closed.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(CommonLoadingDialog.class::isInstance));
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // a new account with a first-recharge offer: MainActivity queues the new-user gift bag, the
        // daily sign-in, then the offer
        String phone = "137" + String.format("%08d", System.nanoTime() % 100_000_000L);
        // The account is created before the offer is configured, because the offer call needs its
        // user id. The login comes only after that.
        TUser self = ScreenTestSession.otherUser(phone, 1);
        // The deadline is one hour ahead, since 3_600_000 ms is 60 minutes, so the offer is still
        // valid when MainActivity asks for it.
        testCall("/test/offer?userId=" + self.getUserId() + "&deadline=" + (System.currentTimeMillis() + 3_600_000), null);
        ScreenTestSession.login(phone, 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        NewUserGiftBagDialog gift = showing(NewUserGiftBagDialog.class);
        // The reward text is the number 10 followed by the diamond label from the resources.
        assertEquals("10" + main.getString(R.string.app_common_diamond), text(gift, R.id.tv_reward));
        gift.findViewById(R.id.btn_confirm).performClick();

        UserSignInDialog sign = showing(UserSignInDialog.class);
        // The gift bag is already closed when the sign-in shows, which confirms that the dialogs
        // come one at a time.
        assertFalse(gift.isShowing());
        RecyclerView days = sign.findViewById(R.id.rv_sign_day);
        ScreenTestSession.waitFor(() -> days.getAdapter().getItemCount() == 7);
        // On a new account the sign-in day count is expected to begin with 0.
        assertTrue(text(sign, R.id.tv_sign_day).startsWith("0"));
        sign.findViewById(R.id.btn_sign).performClick();

        UserSignSuccessDialog signed = showing(UserSignSuccessDialog.class);
        assertEquals("5钻石", text(signed, R.id.tv_reward_num));
        signed.findViewById(R.id.btn_more).performClick();
        assertEquals(UserTaskActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The limited-time offer comes last, after the sign-in success dialog has sent the user to
        // UserTaskActivity.
        showing(LimitedTimeOfferRechargeDialog.class);

        // banned: the next start's stored-token login answers code 18, the login screen shows why
        testCall("/test/ban?userId=" + self.getUserId() + "&endTime=0&reason=" + URLEncoder.encode("违规", "UTF-8"), null);
        // Each call removes one started intent. The loop empties the queue so that the next peek
        // sees only what the new splash starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens started before (the login screen after the first account's logout) are done
        }
        Activity again = Robolectric.buildActivity(SplashActivity.class).setup().visible().get();
        ScreenTestSession.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        Intent toLogin = shadowOf(again).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // LoginActivity is built with the exact intent the splash started, so it receives whatever
        // that intent carries about the ban.
        Robolectric.buildActivity(LoginActivity.class, toLogin).setup().visible();
        LoginForbiddenDialog ban = showing(LoginForbiddenDialog.class);
        assertEquals(main.getString(R.string.app_login_forbidden_content), text(ban, R.id.tv_content));
        assertTrue(text(ban, R.id.tv_reason).contains("违规"));
    }
}
