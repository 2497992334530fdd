/*
 * Checks that routing to the video match screen with true starts matching at once. While the match
 * repository's detail is non-null, the cancel button shows and the start button is gone;
 * cancelling must clear the detail and bring the start button back.
 */
package com.evdarex.sliao.ui.call;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.evdarex.datacenter.repository.MoLiaoMatchRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.ScreenTestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoMatchActivityTest {
    @Test
    public void routeStartsAMatchThatCanBeCancelled() throws Exception {
        Activity from = ScreenTestSession.start();
        ScreenTestSession.login("13800000401", 1);

        RouterImpl.getInstance().toVideoMatchActivity(from, true);
        VideoMatchActivity match = ScreenTestSession.open(from, VideoMatchActivity.class);
        ScreenTestSession.waitFor(() -> MoLiaoMatchRepository.getInstance().getDetail() != null);
        // Visibilities are checked only after the session idles following each change of the
        // detail, once after the match starts and once after it is cancelled.
        ScreenTestSession.idle();
        assertEquals(View.VISIBLE, match.findViewById(R.id.btn_cancel).getVisibility());
        assertEquals(View.GONE, match.findViewById(R.id.btn_start).getVisibility());

        match.findViewById(R.id.btn_cancel).performClick();
        ScreenTestSession.waitFor(() -> MoLiaoMatchRepository.getInstance().getDetail() == null);
        ScreenTestSession.idle();
        assertEquals(View.VISIBLE, match.findViewById(R.id.btn_start).getVisibility());
    }
}
