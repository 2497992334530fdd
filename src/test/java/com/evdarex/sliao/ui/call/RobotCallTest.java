package com.evdarex.sliao.ui.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.TextView;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.resource.IDyResourceHelper;
import com.evdarex.datacenter.repository.MoLiaoCallVideoRoomRepository;
import com.evdarex.datacenter.repository.MoLiaoMatchRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.ScreenTestSession;
import com.evdarex.sliao.ui.main.ExitUserDialog;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.message.MessageScreensTest.Other;
import com.evdarex.sliao.ui.mine.MineScreensSupport;
import com.evdarex.support.LocalServers;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RobotCallTest {
    /**
     * A man with diamonds who leaves the main screen is offered a robot for a video call; calling
     * it shows the robot's call screen while a video match runs: hanging up after the match timed out
     * or while it waits (cancelling it) closes the screen, and a woman matched meanwhile takes the
     * call in the robot's place until hang-up.
     */
    @Test
    public void robotCallFromTheExitDialog() throws Exception {
        Activity from = ScreenTestSession.start();
        JSONObject robot = MineScreensSupport.post(MineScreensSupport.post(null, "/api/user/passport/robotToken", new JSONObject())
                .getString("token"), "/api/user/mine/userInfo", new JSONObject());
        String robotName = robot.getString("nickName");
        ScreenTestSession.login("13800000471", 1);
        RouterImpl.getInstance().toMain(from, true);
        MainActivity main = ScreenTestSession.open(from, MainActivity.class);
        LocalServers.pay(ScreenTestSession.await(VoiceRepository.getInstance().recharge(main.getPackageName(), 101, 1, null))
                .getPayInfo().getOrderId()); // 600 diamonds
        ScreenTestSession.waitFor(() -> SelfRepository.getInstance().getSelfDiamondNum() > 50
                && CentralHub.getService(IDyResourceHelper.class).checkVideoCallReady());

        // the match times out while the robot's screen waits: hanging up closes it
        CallVideoRoomActivity room = callRobot(main, robotName);
        ScreenTestSession.waitFor(() -> MoLiaoMatchRepository.getInstance().getDetail() == null);
        room.findViewById(R.id.btn_hangup).performClick();
        ScreenTestSession.waitFor(room::isFinishing);

        room = callRobot(main, robotName);
        room.findViewById(R.id.btn_hangup).performClick();
        ScreenTestSession.waitFor(room::isFinishing);
        assertNull(MoLiaoMatchRepository.getInstance().getDetail());

        room = callRobot(main, robotName);
        Other woman = Other.register("小红", 0);
        woman.post("/api/chat/match/start", new JSONObject().put("type", 2));
        ScreenTestSession.waitFor(() -> MoLiaoCallVideoRoomRepository.getInstance().getState() == MoLiaoCallVideoRoomRepository.STATE_JOINED);
        assertNull(MoLiaoMatchRepository.getInstance().getDetail());
        assertEquals(woman.id, MoLiaoCallVideoRoomRepository.getInstance().getDetail().getUserId());
        long callId = MoLiaoCallVideoRoomRepository.getInstance().getDetail().getCallId();
        assertEquals(robotName, ((TextView) room.findViewById(R.id.tv_name)).getText().toString());

        room.findViewById(R.id.btn_hangup).performClick();
        ScreenTestSession.waitFor(room::isFinishing);
        ScreenTestSession.waitFor(() -> "ended".equals(MineScreensSupport.callRecord(callId).optString("state")));
    }

    /** Back on the main screen offers the robot; its call button opens the robot's call screen, waiting. */
    private static CallVideoRoomActivity callRobot(MainActivity main, String robotName) {
        main.onBackPressed();
        ScreenTestSession.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ExitUserDialog && ShadowDialog.getLatestDialog().isShowing()
                && robotName.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_user_name)).getText().toString()));
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_confirm).performClick();
        CallVideoRoomActivity room = ScreenTestSession.open(main, CallVideoRoomActivity.class);
        assertNotNull(MoLiaoMatchRepository.getInstance().getDetail());
        assertEquals(robotName, ((TextView) room.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(room.getString(R.string.app_call_room_waiting), ((TextView) room.findViewById(R.id.tv_tip)).getText().toString());
        return room;
    }
}
