/*
 * Sets up two accounts and then drives the report screen. The other user sets her WeChat under her
 * own login through as(), and the reporter buys it through the repository rather than the UI.
 * Because of the purchase, tapping the icon on her page opens the contact dialog, and its report
 * link opens the report screen. That screen's labels and preselected reason are checked, a text is
 * entered, and the report is sent.
 */
package com.evdarex.sliao.ui.user;

import static com.evdarex.sliao.ui.ScreenTestSession.await;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.as;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.click;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.newPhone;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.open;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.waitDialog;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RadioButton;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.ScreenTestSession;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.user.widget.WechatWatchReportDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A report of another user's bought WeChat contact, from his page: the report screen offers real
 * reasons with the WeChat one picked, and the report is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportReasonTest {
    @Test
    public void reportWechatContact() throws Exception {
        Activity from = ScreenTestSession.start();
        // as() runs the lambda while logged in as the new account and returns that account; the
        // reporter's login follows.
        TUser other = as(newPhone(), 0, u -> await(MoLiaoRepository.getInstance().wechatSet("wx_other_8", 0)));
        ScreenTestSession.login(newPhone(), 1);
        // Buying here, before any screen opens, is what makes the icon below open the contact
        // dialog.
        await(MoLiaoRepository.getInstance().wechatPurchase(other.getUserId()));
        MainActivity main = open(from, a -> RouterImpl.getInstance().toMain(a, true), MainActivity.class);
        UserHomeActivity home = open(main, a -> RouterImpl.getInstance().toUserHomeActivity(a, other.getUserId()), UserHomeActivity.class);

        click(home, R.id.iv_wechat);
        WechatWatchReportDialog contact = waitDialog(WechatWatchReportDialog.class);
        // The report screen is reached only through the contact dialog's report link.
        ReportActivity report = open(home, a -> click(contact.findViewById(R.id.tv_report)), ReportActivity.class);
        // The first reason's label is checked against a fixed text, so a placeholder label would
        // fail the test.
        assertEquals("色情低俗", ((RadioButton) report.findViewById(R.id.rb_1)).getText().toString());
        RadioButton wechat = report.findViewById(R.id.rb_7);
        // The seventh reason is preselected because the screen was opened from the WeChat contact
        // dialog.
        assertTrue(wechat.isChecked());
        assertEquals("虚假微信号", wechat.getText().toString());

        ((EditText) report.findViewById(R.id.et_report)).setText("他给的微信号不是他本人的");
        click(report, R.id.btn_next);
        // The screen finishing is the signal that the submit went through; the toast is checked
        // only after that.
        waitFor(report::isFinishing);
        assertEquals(report.getString(R.string.app_user_report_submit), ShadowToast.getTextOfLatestToast());
    }
}
