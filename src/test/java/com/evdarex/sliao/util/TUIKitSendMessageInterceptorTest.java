/*
 * Sends IM messages through TUIKit.sendMessage with TUIKitSendMessageInterceptor installed and
 * checks which sends it refuses. setUp logs in to the IM SDK and waits for that login. It then
 * installs the interceptor and sets the configured unread-message limit to 3. The unread total is
 * changed through a reflective call on MoLiaoConversationManager, and the user's gender through
 * SelfInfoProxy. send turns the asynchronous callback into a return value by polling mResult,
 * which the login callback and every send callback share.
 */
package com.evdarex.sliao.util;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.manager.MoLiaoConversationManager;
import com.evdarex.datacenter.proxy.MoLiaoConfigProxy;
import com.evdarex.datacenter.proxy.SelfInfoProxy;
import com.evdarex.sliao.ui.ScreenTestSession;
import com.evdarex.support.LocalServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class TUIKitSendMessageInterceptorTest {
    /**
     * Integer.MIN_VALUE means that no callback has answered yet. 0 means success, and any other
     * value is the error code from onError.
     */
    private int mResult = Integer.MIN_VALUE;

    /**
     * One test: the app's Application starts once per test, and its SDK singletons refuse a
     * second start in the same JVM. The interceptor is installed as the app does once the privacy
     * terms are agreed.
     */
    @Before
    public void setUp() throws Exception {
        // the IM stand-in's service is the backend stand-in
        LocalServers.ensureStarted();
        V2TIMManager.getInstance().initSDK(RuntimeEnvironment.getApplication(), 1, null);
        V2TIMManager.getInstance().login("10001", "sig", new V2TIMCallback() {
            @Override
            public void onSuccess() {
                // Only onSuccess ends the wait below. onError leaves mResult unchanged.
                mResult = 0;
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        ScreenTestSession.waitFor(() -> mResult == 0);
        // The interceptor is installed after the login, and before any send.
        TUIKit.setSendMessageInterceptor(TUIKitSendMessageInterceptor.getInstance());
        // The config's unreadMessageCount of 3 is the limit the test checks against.
        MoLiaoConfigProxy.getInstance().setData(new Gson().fromJson("{\"unreadMessageCount\":3}", ConfigBean.class));
    }

    private void setUnreadCount(int count) throws Exception {
        // setTotalUnreadCount is called through reflection with setAccessible, because the test
        // needs to set the unread total directly.
        Method method = MoLiaoConversationManager.class.getDeclaredMethod("setTotalUnreadCount", int.class);
        method.setAccessible(true);
        method.invoke(MoLiaoConversationManager.getInstance(), count);
    }

    /**
     * Sends as the app does and returns the error code, or 0 when the message went out.
     */
    private int send(String receiver, String groupID) {
        // The sentinel is reset before every send, so a result left over from an earlier send or
        // from the login cannot end this wait.
        mResult = Integer.MIN_VALUE;
        V2TIMMessage message = V2TIMManager.getMessageManager().createTextMessage("hi");
        TUIKit.sendMessage(false, message, receiver, groupID, 0, false, null, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(V2TIMMessage sent) {
                mResult = 0;
            }

            @Override
            public void onError(int code, String desc) {
                mResult = code;
            }
        });
        // The poll ends on the first callback, whether success or error. A refused send therefore
        // returns its error code instead of 0.
        ScreenTestSession.waitFor(() -> mResult != Integer.MIN_VALUE);
        return mResult;
    }

    @Test
    public void privateMessageIsRefusedOnceUnreadMessagesReachTheLimit() throws Exception {
        TUser self = new TUser();
        self.setGender(0);
        SelfInfoProxy.getInstance().setUserInfo(self);
        // With the limit at 3, an unread total of 2 is below it and the send goes out. At 3 the
        // limit is reached and the send returns CODE_UNREAD_LIMITED.
        setUnreadCount(2);
        assertEquals(0, send("20002", null));
        setUnreadCount(3);
        assertEquals(TUIKitSendMessageInterceptor.CODE_UNREAD_LIMITED, send("20002", null));
        // Group messages are not limited.
        assertEquals(0, send(null, "group1"));
        // Nor are gender 1 users.
        self = new TUser();
        self.setGender(1);
        SelfInfoProxy.getInstance().setUserInfo(self);
        // The unread total is still 3, so this private send passes only because of the gender
        // change.
        assertEquals(0, send("20002", null));
    }
}
