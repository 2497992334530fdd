/*
 * Opens WebActivity through the router with a backend URL and a title, then checks that the
 * WebView loaded exactly that URL and that the title view shows the given title.
 */
package com.evdarex.sliao.ui.common.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.ScreenTestSession;
import com.evdarex.support.LocalServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    @Test
    public void routeLoadsTheUrlUnderItsTitle() throws Exception {
        Activity from = ScreenTestSession.start();
        String url = LocalServers.BACKEND + "/web/help";

        RouterImpl.getInstance().toWeb(from, url, "帮助");
        WebActivity web = ScreenTestSession.open(from, WebActivity.class);

        // Robolectric's WebView shadow records the URL it was asked to load instead of rendering
        // it, so the string passed to the router must come back unchanged.
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("帮助", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
    }
}
