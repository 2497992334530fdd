/*
 * Opens a private chat from the logged-in account to a second account, types a text, sends it and
 * waits until the same text shows in the message list. Both accounts use fixed phone numbers, and
 * the text is matched in full rather than by substring.
 */
package com.evdarex.sliao.ui.message;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.ScreenTestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivateChatActivityTest {
    @Test
    public void sentTextShowsInTheChat() throws Exception {
        Activity from = ScreenTestSession.start();
        // The other account is made before login, so the chat is opened with a user id that
        // already exists.
        TUser other = ScreenTestSession.otherUser("13800000201", 0);
        ScreenTestSession.login("13800000202", 1);

        RouterImpl.getInstance().toPrivateChat(from, other.getUserId(), false);
        PrivateChatActivity chat = ScreenTestSession.open(from, PrivateChatActivity.class);
        ChatLayout layout = chat.findViewById(R.id.cl_chat);
        ((EditText) layout.findViewById(R.id.chat_message_input)).setText("你好呀");
        layout.findViewById(R.id.send_btn).performClick();

        // Waiting goes through ScreenTestSession's own waitFor, since nothing here advances the
        // looper.
        ScreenTestSession.waitFor(() -> shows(layout.getMessageLayout(), "你好呀"));
    }

    /**
     * Needs the full text, not a substring; a hidden exact match gives false for its branch, and
     * the search goes on among its siblings.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
