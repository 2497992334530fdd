package com.evdarex.sliao.ui.call;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.google.gson.Gson;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.resource.IDyResourceHelper;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.repository.MoLiaoCallRepository;
import com.evdarex.datacenter.repository.MoLiaoCallVoiceRoomRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.ScreenTestSession;
import com.evdarex.sliao.util.CallHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CallRoomTest {
    /**
     * A voice call from the chat's call helper: the room waits, the other side answers (the
     * server's call-success notify), and hang-up leaves the room and closes the screen.
     */
    @Test
    public void answeredVoiceCallIsHungUp() throws Exception {
        Activity from = ScreenTestSession.start();
        TUser other = ScreenTestSession.otherUser("13800000301", 0);
        TUser self = ScreenTestSession.login("13800000302", 1);
        ScreenTestSession.waitFor(() -> CentralHub.getService(IDyResourceHelper.class).checkVoiceCallReady());

        CallHelper.getInstance().callVoice(from, null, other.getUserId(), false, null);
        CallVoiceRoomActivity room = ScreenTestSession.open(from, CallVoiceRoomActivity.class);
        assertEquals(MoLiaoCallRepository.STATE_CALLING, MoLiaoCallRepository.getInstance().getState());

        String answered = new Gson().toJson(Map.of("type", 7001, "time", System.currentTimeMillis(), "data",
                Map.of("callId", MoLiaoCallRepository.getInstance().getDetail().getCallId(), "userId", self.getUserId(),
                        "user", other, "voice", Map.of("token", "t", "channel", "c"))));
        MoLiaoCallRepository.getInstance().handleNotify(7001, new MQTTEvent("", answered));
        ScreenTestSession.waitFor(() -> MoLiaoCallVoiceRoomRepository.getInstance().getState() == MoLiaoCallVoiceRoomRepository.STATE_JOINED);
        assertEquals(View.VISIBLE, room.findViewById(R.id.btn_hangup).getVisibility());

        room.findViewById(R.id.btn_hangup).performClick();
        ScreenTestSession.waitFor(room::isFinishing);
        assertEquals(MoLiaoCallVoiceRoomRepository.STATE_IDLE, MoLiaoCallVoiceRoomRepository.getInstance().getState());
    }
}
