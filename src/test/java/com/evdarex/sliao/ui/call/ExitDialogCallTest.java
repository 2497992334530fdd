/*
 * Checks the exit dialog's call offer end to end. A robot account is fetched from the backend, the
 * logged-in man tops up diamonds, and pressing back on the main screen must show an ExitUserDialog
 * naming that robot. Its confirm button opens the video room, and the backend's call record must
 * name the robot as callee. The robot's answer and a local hang-up must then take the call to
 * joined and on to ended. The dialog is awaited only after the balance and the video-call check
 * both pass.
 */
package com.evdarex.sliao.ui.call;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.resource.IDyResourceHelper;
import com.evdarex.datacenter.repository.MoLiaoCallRepository;
import com.evdarex.datacenter.repository.MoLiaoCallVideoRoomRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.ScreenTestSession;
import com.evdarex.sliao.ui.main.ExitUserDialog;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.mine.MineScreensSupport;
import com.evdarex.support.LocalServers;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExitDialogCallTest {
    /**
     * A man with diamonds who leaves the main screen is offered a user for a video call; its video
     * button calls that user, whose answer joins the call until hang-up.
     */
    @Test
    public void exitDialogVideoButtonCallsTheOfferedUser() throws Exception {
        Activity from = ScreenTestSession.start();
        // The robot token lets the test act as that account; its profile supplies the name the
        // dialog must show and the user id the call record must hold as callee.
        String robotToken = MineScreensSupport.post(null, "/api/user/passport/robotToken", new JSONObject()).getString("token");
        JSONObject robot = MineScreensSupport.post(robotToken, "/api/user/mine/userInfo", new JSONObject());
        String robotName = robot.getString("nickName");
        ScreenTestSession.login("13800000471", 1);
        RouterImpl.getInstance().toMain(from, true);
        MainActivity main = ScreenTestSession.open(from, MainActivity.class);
        // The recharge order is paid through LocalServers and the balance is then polled, because
        // the credit reaches SelfRepository asynchronously; the wait needs more than 50 diamonds
        // and video calls ready at the same time.
        LocalServers.pay(ScreenTestSession.await(VoiceRepository.getInstance().recharge(main.getPackageName(), 101, 1, null))
                .getPayInfo().getOrderId()); // 600 diamonds
        ScreenTestSession.waitFor(() -> SelfRepository.getInstance().getSelfDiamondNum() > 50
                && CentralHub.getService(IDyResourceHelper.class).checkVideoCallReady());

        // Back on the main screen brings up the exit dialog instead of leaving. The wait also
        // matches the robot's name, so a dialog offering any other user keeps it polling.
        main.onBackPressed();
        ScreenTestSession.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ExitUserDialog && ShadowDialog.getLatestDialog().isShowing()
                && robotName.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_user_name)).getText().toString()));
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_confirm).performClick();
        CallVideoRoomActivity room = ScreenTestSession.open(main, CallVideoRoomActivity.class);
        assertEquals(robotName, ((TextView) room.findViewById(R.id.tv_name)).getText().toString());
        // The call id is read from the call repository as soon as the room opens, and it keys both
        // the record lookup and the robot's answer.
        long callId = MoLiaoCallRepository.getInstance().getDetail().getCallId();
        assertEquals(robot.getLong("userId"), MineScreensSupport.callRecord(callId).getLong("callee"));

        // The answer is posted with the robot's own token and just the call id; the video room
        // repository must then reach joined before hang-up is pressed.
        MineScreensSupport.post(robotToken, "/api/chat/call/agree", new JSONObject().put("callId", callId));
        ScreenTestSession.waitFor(() -> MoLiaoCallVideoRoomRepository.getInstance().getState() == MoLiaoCallVideoRoomRepository.STATE_JOINED);
        room.findViewById(R.id.btn_hangup).performClick();
        ScreenTestSession.waitFor(room::isFinishing);
        // optString gives an empty string while the record has no state field, so the poll keeps
        // going instead of throwing.
        ScreenTestSession.waitFor(() -> "ended".equals(MineScreensSupport.callRecord(callId).optString("state")));
    }
}
