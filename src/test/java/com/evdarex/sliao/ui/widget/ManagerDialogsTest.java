/*
 * Logs one account into the main screen, closes the launch dialogs, and then sends server notifies
 * to that account through the backend test route. After each notify it waits for the matching
 * dialog and checks its text. The prompt, level-up and call-order dialogs are each closed before
 * the next notify is sent. The last part shows a reward dialog while another screen is on top,
 * destroys that screen, and checks that a second reward still shows its own amount.
 */
package com.evdarex.sliao.ui.widget;

import static com.evdarex.sliao.ui.widget.Dialogs.serverNotify;
import static com.evdarex.sliao.ui.widget.Dialogs.showing;
import static com.evdarex.sliao.ui.widget.Dialogs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.ScreenTestSession;
import com.evdarex.sliao.ui.call.dialog.VideoAndVoiceApplyDialog;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.mine.FeedbackActivity;
import com.evdarex.sliao.ui.mine.widget.ExchangeCardGiftBagSuccessDialog;
import com.evdarex.sliao.ui.user.widget.IntimacyLevelUpDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The dialogs the managers show on the main screen when the server tells the app something over
 * MQTT (a prompt, an intimacy level-up, a video call order that the user refuses).
 */
@RunWith(RobolectricTestRunner.class)
public class ManagerDialogsTest {

    @Test
    public void managerDialogs() throws Exception {
        Activity from = ScreenTestSession.start();
        // The other account is the peer named in the intimacy and call notifies.
        TUser other = ScreenTestSession.otherUser("13600000501", 0);
        TUser self = ScreenTestSession.login("13600000502", 1);
        RouterImpl.getInstance().toMain(from, true);
        // open() waits for the main activity that the router call above starts.
        MainActivity main = ScreenTestSession.open(from, MainActivity.class);
        // a new account's launch dialogs (StartDialogsTest follows them) are closed first
        showing(NewUserGiftBagDialog.class).dismiss();
        showing(UserSignInDialog.class).cancel();

        serverNotify(self.getUserId(), 1001014, "{\"content\":\"系统维护通知\"}");
        CommonTipDialog prompt = showing(CommonTipDialog.class);
        // The prompt shows the notify's content field as its text.
        assertEquals("系统维护通知", text(prompt, R.id.tv_content));
        assertEquals(main.getString(R.string.app_common_known), text(prompt, R.id.btn_confirm));
        prompt.findViewById(R.id.btn_confirm).performClick();
        // The click closes the prompt at once, so no wait is needed before this check.
        assertFalse(prompt.isShowing());

        // intimacy 60 reaches level 2 of the stand-in's level config
        serverNotify(self.getUserId(), 1001012, "{\"userId\":" + other.getUserId() + ",\"intimacy\":60}");
        IntimacyLevelUpDialog levelUp = showing(IntimacyLevelUpDialog.class);
        assertEquals("2", text(levelUp, R.id.tv_level));
        // The info text must mention the new level as well.
        assertTrue(text(levelUp, R.id.tv_info).contains("2"));
        levelUp.dismiss();

        // The order names this user as the receiver and the other account as the caller. Its end
        // time is one minute ahead, so it is still open when it arrives.
        serverNotify(self.getUserId(), 7000, "{\"callId\":9001,\"userId\":" + self.getUserId() + ",\"user\":{\"userId\":"
                + other.getUserId() + ",\"nickName\":\"" + other.getNickName() + "\"},\"endTime\":"
                + (System.currentTimeMillis() + 60_000) + ",\"from\":0,\"type\":2}");
        VideoAndVoiceApplyDialog order = showing(VideoAndVoiceApplyDialog.class);
        // Cancelling the order is the refusal that brings up the refuse tip.
        order.findViewById(R.id.btn_cancel).performClick();
        VideoCallRefuseTipDialog refused = showing(VideoCallRefuseTipDialog.class);
        // The confirm button must use the male wording.
        assertEquals(main.getString(R.string.app_dialog_video_call_refuse_tip_confirm_male), text(refused, R.id.btn_confirm));
        refused.findViewById(R.id.iv_close).performClick();
        assertFalse(refused.isShowing());

        // an invitation reward shown on a screen that is then closed: the next reward still shows
        ActivityController<FeedbackActivity> feedback = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent(main, FeedbackActivity.class)).setup().visible();
        serverNotify(self.getUserId(), 1001005, "{\"amount\":5}");
        showing(ExchangeCardGiftBagSuccessDialog.class);
        // The screen shown while the first reward arrived is destroyed before the second is sent.
        feedback.pause().stop().destroy();
        serverNotify(self.getUserId(), 1001005, "{\"amount\":8}");
        // The expected text is the reward resource formatted with "8", the second notify's amount.
        String reward = main.getString(R.string.app_dialog_invitation_reward_content, "8");
        // A reward dialog showing alone is not enough; it must carry the second amount, so the
        // earlier one for 5 cannot pass.
        ScreenTestSession.waitFor(() -> {
            ExchangeCardGiftBagSuccessDialog d = Dialogs.shown(ExchangeCardGiftBagSuccessDialog.class);
            return d != null && reward.equals(text(d, R.id.tv_reward_num));
        });
    }
}
