package com.evdarex.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.sliao.qqapi.QQLoginActivity;
import com.evdarex.sliao.ui.ScreenTestSession;
import com.evdarex.third.beans.QQTokenBean;
import com.evdarex.third.beans.WeChatTokenBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Third's handling of login answers: a missing app is refused at once without leaving a login
 * pending; one login at a time; the QQ answer becomes a token bean with the union id.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdTest {

    @Test
    public void loginAnswersReachTheListenerOnceAndClearThePendingLogin() throws Exception {
        ScreenTestSession.start();
        List<String> answers = new ArrayList<>();
        Third.WeChatLoginListener weChatListener = new Third.WeChatLoginListener() {
            @Override
            public void onSuccess(WeChatTokenBean bean) {
                answers.add("success");
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                answers.add(errCode + " " + errMsg);
            }
        };
        // WeChat is not installed on this device.
        Third.getInstance().weChatLogin(weChatListener);
        Third.getInstance().weChatLogin(weChatListener);
        String notInstalled = "1 " + Utils.getApp().getString(R.string.third_wechat_not_installed);
        assertEquals(List.of(notInstalled, notInstalled), answers);
        assertNull(Third.getInstance().getWeChatLoginListener());

        answers.clear();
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
        Activity top = ActivityUtils.getTopActivity();
        Third.getInstance().qqLogin(qqListener);
        Third.getInstance().qqLogin(qqListener);
        assertEquals(List.of("1 " + Utils.getApp().getString(R.string.third_login_failed_repeat)), answers);

        ScreenTestSession.open(top, QQLoginActivity.class);
        ScreenTestSession.waitFor(() -> !tokens.isEmpty());
        QQTokenBean token = tokens.get(0);
        assertEquals(32, token.getOpenid().length());
        assertEquals(32, token.getAccessToken().length());
        assertEquals("7776000", token.getExpiresIn());
        assertEquals("UID_" + token.getOpenid(), token.getUnionid());
        assertEquals(1, tokens.size());
        assertNull(Third.getInstance().getQQLoginListener());
    }
}
