/*
 * Checks the forced upgrade path, starting from SplashActivity once the privacy consent is already
 * recorded. The version config is set to must=true through testCall, and a finally block resets it
 * to 0 even if a check fails. After the confirm button is clicked, the test polls the
 * application's started-activity queue until it finds an intent typed as an Android package
 * archive.
 */
package com.evdarex.sliao.ui.widget;

import static com.evdarex.sliao.ui.widget.Dialogs.showing;
import static com.evdarex.sliao.ui.widget.Dialogs.testCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.SplashActivity;
import com.evdarex.sliao.ui.ScreenTestSession;
import com.evdarex.support.LocalServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A mandatory upgrade from the program's start: the dialog offers no cancel, its confirm downloads
 * the package the server config names, and the install step starts (the package installer asked
 * for the downloaded file).
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeInstallTest {
    @Test
    public void mandatoryUpgrade() throws Exception {
        LocalServers.ensureStarted();
        // With the consent recorded first, the upgrade dialog is the first dialog the splash
        // shows.
        CommonRepository.getInstance().agreePrivacy();
        try {
            testCall("/test/version?versionCode=202308112&versionName=3.7.5&must=true&content=fix", null);
            Robolectric.buildActivity(SplashActivity.class).setup().visible();
            AppUpgradeDialog upgrade = showing(AppUpgradeDialog.class);
            // Because the version was configured with must=true, the cancel button must not be
            // visible.
            assertNotEquals(View.VISIBLE, upgrade.findViewById(R.id.tv_cancel).getVisibility());
            upgrade.findViewById(R.id.btn_confirm).performClick();
            Application app = RuntimeEnvironment.getApplication();
            // A one-element array acts as a holder that the lambda can write to, since a captured
            // local variable must be effectively final.
            Intent[] install = new Intent[1];
            ScreenTestSession.waitFor(() -> {
                // Each poll empties the whole queue, because other screens may have been started
                // ahead of the installer intent. The test keeps the intent whose type matches.
                for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
                    if ("application/vnd.android.package-archive".equals(i.getType())) {
                        install[0] = i;
                    }
                }
                return install[0] != null;
            });
            // Once the install step has started, the confirm button still shows the upgrade
            // confirm label.
            assertEquals(upgrade.getContext().getString(R.string.app_dialog_upgrade_confirm),
                    ((android.widget.TextView) upgrade.findViewById(R.id.btn_confirm)).getText().toString());
        } finally {
            testCall("/test/version?versionCode=0", null);
        }
    }
}
