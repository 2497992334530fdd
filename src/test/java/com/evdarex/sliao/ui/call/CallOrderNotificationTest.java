/*
 * Logs a host in and puts MainActivity in the foreground, then has a registered man send call
 * orders to her through the server. In the foreground an order must show the answer dialog and add
 * no notification. After main and the splash are stopped, a new order must post a notification
 * titled with the caller's name. Its content intent goes through LocalNotificationActivity, and
 * restarting main then shows the answer dialog with his name. Last, a server push of a given type
 * sent in the background must also be notified, with the video call order body text. answerDialog
 * finds the showing answer dialog.
 */
package com.evdarex.sliao.ui.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.blankj.utilcode.util.AppUtils;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.MoLiaoServerRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.notification.LocalNotificationActivity;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.ScreenTestSession;
import com.evdarex.sliao.ui.call.dialog.VideoAndVoiceApplyDialog;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.message.MessageScreensTest;
import com.evdarex.sliao.ui.message.MessageScreensTest.Other;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallOrderNotificationTest {
    /**
     * A host gets a man's call order as the answer dialog while the app is in the foreground, and
     * as a notification while it is in the background: tapping that notification brings the
     * answer dialog with the caller. A recommended video call in the background is notified as well.
     */
    @Test
    public void callOrderInTheBackgroundIsNotified() throws Exception {
        Activity from = ScreenTestSession.start();
        Other man = Other.register("小刚", 1);
        TUser host = ScreenTestSession.login("13800000491", 0);
        // toMain only records the start request, so the started intents are drained and the last
        // MainActivity one is kept to build the screen.
        RouterImpl.getInstance().toMain(from, true);
        Intent toMain = null;
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            toMain = MainActivity.class.getName().equals(i.getComponent().getClassName()) ? i : toMain;
        }
        // A visible main activity is what keeps the app in the foreground for the first order.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, toMain).setup().visible();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) from.getSystemService(Context.NOTIFICATION_SERVICE));

        // in the foreground: the answer dialog, no notification
        int before = notifications.getAllNotifications().size();
        long callId = man.post("/api/chat/call/apply", new JSONObject().put("userId", host.getUserId()).put("type", 2)).getLong("callId");
        // A non-null order in the server repository means the app has received the call before the
        // dialog is checked.
        ScreenTestSession.waitFor(() -> MoLiaoServerRepository.getInstance().getOrder() != null);
        assertTrue(answerDialog() != null);
        // An unchanged notification count shows the foreground order produced only the dialog.
        assertEquals(before, notifications.getAllNotifications().size());
        man.post("/api/chat/call/cancel", new JSONObject().put("callId", callId));
        // Waiting for the order to clear makes the next apply arrive as a new order rather than
        // the cancelled one.
        ScreenTestSession.waitFor(() -> MoLiaoServerRepository.getInstance().getOrder() == null);

        // in the background (no screen started): a notification naming the caller
        main.pause().stop();
        // The splash screen is stopped too, so no screen is started and AppUtils reports the app
        // in the background.
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(from);
        assertFalse(AppUtils.isAppForeground());
        man.post("/api/chat/call/apply", new JSONObject().put("userId", host.getUserId()).put("type", 2));
        ScreenTestSession.waitFor(() -> notifications.getAllNotifications().size() > before);
        List<Notification> all = notifications.getAllNotifications();
        // The newest notification is the last in the list.
        Notification notification = all.get(all.size() - 1);
        assertEquals("小刚", notification.extras.getString(Notification.EXTRA_TITLE));

        // tapped, it goes through the notification screen back to the app, which shows the answer dialog
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LocalNotificationActivity.class.getName(), tapped.getComponent().getClassName());
        ActivityController<LocalNotificationActivity> trampoline = Robolectric.buildActivity(LocalNotificationActivity.class, tapped).setup();
        // The notification screen must finish at once after forwarding, and is then torn down
        // fully.
        assertTrue(trampoline.get().isFinishing());
        trampoline.pause().stop().destroy();
        // Main is restarted and resumed to bring the app back to the foreground, where the answer
        // dialog can show.
        main.restart().resume();
        ScreenTestSession.waitFor(() -> answerDialog() != null
                && "小刚".equals(((TextView) answerDialog().findViewById(R.id.tv_user_name)).getText().toString()));

        // a recommended video call in the background is notified too
        main.pause().stop();
        int shown = notifications.getAllNotifications().size();
        // A server push of this type is sent to the host, with an end time one minute from now and
        // the man as its user.
        MessageScreensTest.notifySelf(host.getUserId(), 1001008, new JSONObject().put("notifyId", 7).put("endTime", System.currentTimeMillis() + 60_000)
                .put("user", new JSONObject().put("userId", man.id).put("nickName", "小刚").put("gender", 1)));
        ScreenTestSession.waitFor(() -> notifications.getAllNotifications().size() > shown);
        // The first notification added after the snapshot is taken by index, not the last one, so
        // a later extra notification cannot replace it.
        notification = notifications.getAllNotifications().get(shown);
        assertEquals("小刚", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(from.getString(R.string.app_notification_body_call_order_video), notification.extras.getString(Notification.EXTRA_TEXT));
    }

    /** The answer dialog shown, if any. */
    private static Dialog answerDialog() {
        // The shown-dialog list also keeps dismissed dialogs, so only a showing
        // VideoAndVoiceApplyDialog counts, and the last such one wins.
        Dialog shown = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            shown = d instanceof VideoAndVoiceApplyDialog && d.isShowing() ? d : shown;
        }
        return shown;
    }
}
