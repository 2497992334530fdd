/*
 * Logs in and checks that the router's level route opens the charm-level screen with its title and
 * this account's level, LV0.
 */
package com.evdarex.sliao.ui.mine;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.ScreenTestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyLevelActivityTest {
    @Test
    public void routeShowsTheOwnCharmLevel() throws Exception {
        Activity from = ScreenTestSession.start();
        ScreenTestSession.login("13800000501", 0);

        // The router starts the activity first, and ScreenTestSession.open then picks up the
        // activity it started.
        RouterImpl.getInstance().toMyLevel(from, 1);
        MyLevelActivity level = ScreenTestSession.open(from, MyLevelActivity.class);
        TextView levelTV = level.findViewById(R.id.tv_level);
        // The level text fills in asynchronously, so it is polled before the assertions.
        ScreenTestSession.waitFor(() -> levelTV.length() > 0);

        assertEquals("魅力等级", ((TextView) level.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("LV0", levelTV.getText().toString());
    }
}
