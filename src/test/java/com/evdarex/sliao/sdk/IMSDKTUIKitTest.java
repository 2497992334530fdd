/*
 * Sends one text message through the app's IMSDKTUIKit wrapper and checks that it comes back from
 * the IM service run by LocalServers. TUIKit is first initialised with the wrapper, then a
 * uniquely named user logs in. After the send, the conversation refresh the wrapper forwards must
 * name the peer's conversation with the message as its brief. Direct queries to the conversation
 * manager and the C2C history must each hold exactly that one message. Every callback only appends
 * to a local list, and the test thread reads these lists after waitFor or a main-looper idle has
 * let the callbacks run.
 */
package com.evdarex.sliao.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.evdarex.datacenter.IImSDK;
import com.evdarex.sliao.ui.ScreenTestSession;
import com.evdarex.support.LocalServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A message sent through the app's IM wrapper (to the IM service, the backend stand-in) comes back
 * in the IM conversation list (as the conversation manager hears of it) and in the chat history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IMSDKTUIKitTest {
    @Test
    public void sentMessageIsListedInItsConversationAndHistory() throws Exception {
        LocalServers.ensureStarted();
        IMSDKTUIKit imSDK = IMSDKTUIKit.getInstance();
        // Initialisation comes first so the IM manager calls below run against an SDK that already
        // has the wrapper.
        TUIKit.init(RuntimeEnvironment.getApplication(), 1, TUIKit.getConfigs(), imSDK);
        List<Boolean> loggedIn = new ArrayList<>();
        // The nanoTime suffix gives each run a new user with no earlier conversations, which is
        // why exactly one conversation is expected later.
        V2TIMManager.getInstance().login("sdk_101_" + System.nanoTime(), "sig", new V2TIMCallback() {
            @Override
            public void onSuccess() {
                loggedIn.add(true);
            }

            @Override
            public void onError(int code, String desc) {
                // Throwing inside the callback turns a failed login into a test failure on
                // whichever thread runs it.
                throw new AssertionError(desc);
            }
        });
        ScreenTestSession.waitFor(() -> !loggedIn.isEmpty());
        List<V2TIMConversation> refreshed = new ArrayList<>();
        // The listener is added before the send so the refresh that the send causes is captured.
        imSDK.addListener(new IImSDK.IMSDKEventListenerAdapter() {
            @Override
            public void onRefreshConversation(List<V2TIMConversation> list) {
                refreshed.addAll(list);
            }
        });
        List<V2TIMMessage> sent = new ArrayList<>();
        imSDK.sendMessage(V2TIMManager.getMessageManager().createTextMessage("你好"), "sdk_102", null,
                V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(V2TIMMessage message) {
                        sent.add(message);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        throw new AssertionError(code + " " + desc);
                    }
                });
        // Only the send callback is awaited; the same polling loop also runs the conversation
        // refresh, which the assertions below read.
        ScreenTestSession.waitFor(() -> sent.size() == 1);

        // The last refresh is the one checked, because several refreshes may arrive; the
        // conversation id is the c2c_ prefix followed by the peer's user id.
        assertEquals("c2c_sdk_102", refreshed.get(refreshed.size() - 1).getConversationID());
        assertEquals("你好", imSDK.resolveMessageBrief(refreshed.get(refreshed.size() - 1).getLastMessage()).toString());

        List<V2TIMConversation> conversations = new ArrayList<>();
        // Asking from offset 0 with Integer.MAX_VALUE returns every conversation; the error
        // callbacks here add nothing, so a failure shows up as a size mismatch below.
        V2TIMManager.getConversationManager().getConversationList(0, Integer.MAX_VALUE,
                new V2TIMValueCallback<V2TIMConversationResult>() {
                    @Override
                    public void onSuccess(V2TIMConversationResult result) {
                        conversations.addAll(result.getConversationList());
                    }

                    @Override
                    public void onError(int code, String desc) {
                    }
                });
        List<V2TIMMessage> history = new ArrayList<>();
        // A null last message asks for the newest page, up to 20 messages.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList("sdk_102", 20, null,
                new V2TIMValueCallback<List<V2TIMMessage>>() {
                    @Override
                    public void onSuccess(List<V2TIMMessage> messages) {
                        history.addAll(messages);
                    }

                    @Override
                    public void onError(int code, String desc) {
                    }
                });
        // There is no polling for these two queries: their callbacks must have run by the end of
        // this single idle, or the lists stay empty and the size checks fail.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, conversations.size());
        assertEquals("sdk_102", conversations.get(0).getUserID());
        assertEquals(sent.get(0).getMsgID(), conversations.get(0).getLastMessage().getMsgID());
        assertEquals(1, history.size());
        // isSelf shows the history message is the one this user sent, not one received.
        assertTrue(history.get(0).isSelf());
        assertEquals("你好", history.get(0).getTextElem().getText());
    }
}
