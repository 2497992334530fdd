/*
 * Exercises random video matching. The man's first match runs alone until the match screen shows
 * its timeout dialog and clears the match detail, and confirming that dialog restores the start
 * button. His second match is paired by a type 2 match the woman starts at the backend, after
 * which the video room must hold one call with her as the other side. After hang-up, the match
 * records screen is checked from each side: the man logs out and the woman logs in. The match
 * repository's detail is the shared signal, non-null while matching and null once the match times
 * out or ends.
 */
package com.evdarex.sliao.ui.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.callRecord;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.post;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.token;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.resource.IDyResourceHelper;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.MoLiaoCallVideoRoomRepository;
import com.evdarex.datacenter.repository.MoLiaoMatchRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.ScreenTestSession;
import com.evdarex.sliao.ui.mine.MatchRecordActivity;
import com.evdarex.sliao.ui.widget.CommonTipDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class RandomMatchTest {
    /**
     * A man's lone video match times out on the match screen; matching again while a woman starts
     * a match (at the backend, as her phone would) puts both into one call room, and once hung up
     * the call is in the match records of both.
     */
    @Test
    public void aManAndAWomanAreMatchedIntoOneCall() throws Exception {
        Activity from = ScreenTestSession.start();
        TUser woman = ScreenTestSession.otherUser("13800000462", 0);
        TUser man = ScreenTestSession.login("13800000461", 1);
        ScreenTestSession.waitFor(() -> CentralHub.getService(IDyResourceHelper.class).checkVideoCallReady());

        RouterImpl.getInstance().toVideoMatchActivity(from, true);
        VideoMatchActivity match = ScreenTestSession.open(from, VideoMatchActivity.class);
        // The first match has no partner, so once its detail appears the only way forward is the
        // CommonTipDialog; its text must be the timeout string and the detail must be null again
        // by then.
        ScreenTestSession.waitFor(() -> MoLiaoMatchRepository.getInstance().getDetail() != null);
        ScreenTestSession.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonTipDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog timeout = ShadowDialog.getLatestDialog();
        assertEquals(match.getString(R.string.app_match_timeout), ((TextView) timeout.findViewById(R.id.tv_content)).getText().toString());
        assertNull(MoLiaoMatchRepository.getInstance().getDetail());
        timeout.findViewById(R.id.btn_confirm).performClick();
        ScreenTestSession.idle();
        // Confirming the timeout must leave the screen ready to match again, with the start button
        // shown.
        assertEquals(View.VISIBLE, match.findViewById(R.id.btn_start).getVisibility());

        // The woman's start is sent only after the man's detail is non-null, so her request meets
        // a match that is already waiting.
        match.findViewById(R.id.btn_start).performClick();
        ScreenTestSession.waitFor(() -> MoLiaoMatchRepository.getInstance().getDetail() != null);
        post(token("13800000462"), "/api/chat/match/start", new JSONObject().put("type", 2));
        CallVideoRoomActivity room = ScreenTestSession.open(match, CallVideoRoomActivity.class);
        ScreenTestSession.waitFor(() -> MoLiaoCallVideoRoomRepository.getInstance().getState() == MoLiaoCallVideoRoomRepository.STATE_JOINED);
        long callId = MoLiaoCallVideoRoomRepository.getInstance().getDetail().getCallId();
        assertEquals(woman.getUserId(), MoLiaoCallVideoRoomRepository.getInstance().getDetail().getUserId());
        // The channel name is built from the call id; for example, call 42 must be on channel
        // call_42.
        assertEquals("call_" + callId, MoLiaoCallVideoRoomRepository.getInstance().getDetail().getVideo().getChannel());
        // The three ids are joined into one string, so a single assertion shows caller, callee and
        // consumer together; with man 7 and woman 9 it must read 7,9,7.
        JSONObject call = callRecord(callId);
        // the man, who waited, is the caller and pays; the woman is the callee
        assertEquals(man.getUserId() + "," + woman.getUserId() + "," + man.getUserId(),
                call.getLong("caller") + "," + call.getLong("callee") + "," + call.getLong("consumer"));

        room.findViewById(R.id.btn_hangup).performClick();
        ScreenTestSession.waitFor(room::isFinishing);
        ScreenTestSession.waitFor(() -> "ended".equals(callRecord(callId).optString("state")));
        // Gender 1 opens the man's records, which must list the name the woman's account shows;
        // after her login, gender 0 must list his.
        assertRecord(match, 1, "u13800000462");

        // The logout is awaited before the woman logs in, so the second records check runs under
        // her session.
        ScreenTestSession.await(VerifyRepository.getInstance().logout());
        ScreenTestSession.login("13800000462", 0);
        assertRecord(match, 0, "u13800000461");
    }

    /** The match records screen lists the other side of the call. */
    private static void assertRecord(Activity from, int gender, String name) {
        // Opens the records screen from the given activity and polls until the record name view
        // exists and holds the expected name; the view is looked up inside the poll because the
        // row appears only after the records load.
        RouterImpl.getInstance().toMatchRecord(from, gender);
        MatchRecordActivity records = ScreenTestSession.open(from, MatchRecordActivity.class);
        ScreenTestSession.waitFor(() -> {
            TextView nameTV = records.findViewById(R.id.tv_match_record_name);
            return nameTV != null && name.equals(nameTV.getText().toString());
        });
    }
}
