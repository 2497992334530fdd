/*
 * Drives a full voice call under Robolectric: the logged-in user calls a freshly registered other
 * user through CallHelper, the other side answers by posting to the backend, and the test checks
 * that the call and voice-room repositories move through calling, joined and idle. The state lives
 * in the MoLiaoCallRepository and MoLiaoCallVoiceRoomRepository singletons, which the test reads
 * directly. Order matters: the session starts and logs in before the readiness wait, and the call
 * id is read while the call is still in the calling state, because the answer and the backend
 * state query both need it.
 */
package com.evdarex.sliao.ui.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.resource.IDyResourceHelper;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.MoLiaoCallRepository;
import com.evdarex.datacenter.repository.MoLiaoCallVoiceRoomRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.ScreenTestSession;
import com.evdarex.sliao.ui.message.MessageScreensTest.Other;
import com.evdarex.sliao.util.CallHelper;
import com.evdarex.support.LocalServers;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class CallRoomTest {
    /**
     * A voice call from the chat's call helper reaches the other user through the backend: its
     * answer joins the caller to the same room, and hang-up closes the screen and ends the call
     * for both sides.
     */
    @Test
    public void answeredVoiceCallIsHungUp() throws Exception {
        // The callee is registered before the login, so its id is at hand when the call is placed.
        Activity from = ScreenTestSession.start();
        Other other = Other.register("小蓝", 0);
        TUser self = ScreenTestSession.login("13800000302", 1);
        // Blocks until the resource helper reports voice calls ready, so the call below is placed
        // only after that check passes.
        ScreenTestSession.waitFor(() -> CentralHub.getService(IDyResourceHelper.class).checkVoiceCallReady());

        CallHelper.getInstance().callVoice(from, null, other.id, false, null);
        CallVoiceRoomActivity room = ScreenTestSession.open(from, CallVoiceRoomActivity.class);
        // Before any answer, the call repository must be in the calling state; its detail supplies
        // the call id that keys both the answer and the state query.
        assertEquals(MoLiaoCallRepository.STATE_CALLING, MoLiaoCallRepository.getInstance().getState());
        long callId = MoLiaoCallRepository.getInstance().getDetail().getCallId();

        // the other user answers the call it was told of; the caller joins the room it answered in
        String channel = other.post("/api/chat/call/agree", new JSONObject().put("callId", callId)
                .put("userId", self.getUserId())).getJSONObject("voice").getString("channel");
        // The answer returns the channel the callee joined; an empty one would make the channel
        // comparison below prove nothing, so it is rejected first.
        assertFalse(channel.isEmpty());
        // Joining happens asynchronously after the backend passes the answer on, so the room state
        // is polled rather than read once.
        ScreenTestSession.waitFor(() -> MoLiaoCallVoiceRoomRepository.getInstance().getState() == MoLiaoCallVoiceRoomRepository.STATE_JOINED);
        assertEquals(channel, MoLiaoCallVoiceRoomRepository.getInstance().getDetail().getVoice().getChannel());
        assertEquals(View.VISIBLE, room.findViewById(R.id.btn_hangup).getVisibility());

        // Hang-up must both finish the activity and return the room repository to idle; the
        // backend's ended state arrives over the network, so it is polled last.
        room.findViewById(R.id.btn_hangup).performClick();
        ScreenTestSession.waitFor(room::isFinishing);
        assertEquals(MoLiaoCallVoiceRoomRepository.STATE_IDLE, MoLiaoCallVoiceRoomRepository.getInstance().getState());
        ScreenTestSession.waitFor(() -> "ended".equals(callState(callId)));
    }

    /** The call's state as the backend keeps it (its test route). */
    private static String callState(long callId) {
        // Opens a fresh connection on each call and reads the whole body as UTF-8 JSON, returning
        // its state field; any I/O or parse error becomes an AssertionError with that cause, so
        // the test stops on it.
        try (InputStream in = new URL(LocalServers.BACKEND + "/test/call?callId=" + callId).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("state");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
