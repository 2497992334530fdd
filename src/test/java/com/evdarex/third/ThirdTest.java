/*
 * Drives Third's QQ login through a screen session. A second qqLogin while one is pending must
 * fail at once with the repeat message. Opening QQLoginActivity then answers the first login with
 * a token bean, and afterwards Third holds no listener.
 */
package com.evdarex.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.sliao.qqapi.QQLoginActivity;
import com.evdarex.sliao.ui.ScreenTestSession;
import com.evdarex.third.beans.QQTokenBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Third's handling of login answers: one login at a time; the QQ answer becomes a token bean with
 * the union id.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdTest {

    @Test
    public void loginAnswersReachTheListenerOnceAndClearThePendingLogin() throws Exception {
        // Started before the top activity is taken, since that activity must come from the
        // session.
        ScreenTestSession.start();
        List<String> answers = new ArrayList<>();
        List<QQTokenBean> tokens = new ArrayList<>();
        Third.QQLoginListener qqListener = new Third.QQLoginListener() {
            @Override
            public void onSuccess(QQTokenBean bean) {
                tokens.add(bean);
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                answers.add(errCode + " " + errMsg);
            }
        };
        // Captured before the logins, as the activity to open the QQ screen from.
        Activity top = ActivityUtils.getTopActivity();
        Third.getInstance().qqLogin(qqListener);
        Third.getInstance().qqLogin(qqListener);
        // Only the second call failed, with code 1. The first call is still pending, so onFailed
        // ran just once.
        assertEquals(List.of("1 " + Utils.getApp().getString(R.string.third_login_failed_repeat)), answers);

        ScreenTestSession.open(top, QQLoginActivity.class);
        // Blocks until QQLoginActivity has answered the pending login.
        ScreenTestSession.waitFor(() -> !tokens.isEmpty());
        QQTokenBean token = tokens.get(0);
        assertEquals(32, token.getOpenid().length());
        assertEquals(32, token.getAccessToken().length());
        assertEquals("7776000", token.getExpiresIn());
        assertEquals("UID_" + token.getOpenid(), token.getUnionid());
        // Exactly one token arrived, so the rejected second login added no answer of its own.
        assertEquals(1, tokens.size());
        // The pending login is cleared after its answer, so a new qqLogin would be accepted.
        assertNull(Third.getInstance().getQQLoginListener());
    }
}
