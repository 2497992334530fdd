/*
 * Runs one flow with two accounts in a single session. First the host logs in, saves her WeChat id
 * and price in the setting dialog, and logs out. Then a new account charges, opens her home page
 * and taps the WeChat icon twice: once before a video call with her and once after it. The host's
 * token is kept from before the switch so that the later call can act for her while the man is
 * logged in. The steps must run in this order, because the icon opens a different dialog before
 * and after the call.
 */
package com.evdarex.sliao.ui.mine;

import static com.evdarex.sliao.ui.ScreenTestSession.await;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.click;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.newPhone;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.open;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.token;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.videoCall;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.waitDialog;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.waitFor;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.waitText;

import android.app.Activity;
import android.widget.EditText;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.ScreenTestSession;
import com.evdarex.sliao.ui.mine.widget.WechatSetDialog;
import com.evdarex.sliao.ui.user.UserHomeActivity;
import com.evdarex.sliao.ui.user.widget.WechatVideoCallDialog;
import com.evdarex.sliao.ui.user.widget.WechatWatchReportDialog;
import com.evdarex.sliao.ui.widget.WechatTipDialog;
import com.evdarex.support.LocalServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A host sets her WeChat (passed at once); a man who has not video-called her is asked to first,
 * and after a video call as long as the config asks (in seconds) he buys it.
 */
@RunWith(RobolectricTestRunner.class)
public class WechatContactTest {
    @Test
    public void wechatIsSoldAfterAVideoCall() throws Exception {
        Activity from = ScreenTestSession.start();
        RouterImpl router = RouterImpl.getInstance();
        String hostPhone = newPhone();
        TUser host = ScreenTestSession.login(hostPhone, 0);
        WechatSettingActivity setting = open(from, router::toWechatSetting, WechatSettingActivity.class);
        // The set row is clicked only once it is shown, so that the click lands on a visible view.
        waitFor(() -> setting.findViewById(R.id.ll_set).isShown());
        click(setting, R.id.ll_set);
        WechatSetDialog set = waitDialog(WechatSetDialog.class);
        ((EditText) set.findViewById(R.id.et_wechat)).setText("hostwx2026");
        ((EditText) set.findViewById(R.id.et_price)).setText("200");
        click(set.findViewById(R.id.btn_confirm));
        // Both the saved id and the button's label turning to "modify" must show, which confirms
        // that the screen reloaded after the save.
        waitText(setting, "hostwx2026");
        waitText(setting, setting.getString(R.string.app_common_modify));
        // The logout is awaited so that the next login starts from no session.
        await(VerifyRepository.getInstance().logout());
        // The host's token is read here because the video call below needs it to answer as her.
        String hostToken = token(hostPhone);

        // the man: no video call with her yet, so the dialog asks for one (0 of 24)
        ScreenTestSession.login(newPhone(), 1);
        // The charge only creates an order, so the returned order id is paid through LocalServers
        // to complete it.
        long orderId = await(VoiceRepository.getInstance().recharge(from.getPackageName(), 102, 1, null)).getPayInfo().getOrderId();
        LocalServers.pay(orderId);
        UserHomeActivity home = open(from, a -> router.toUserHomeActivity(a, host.getUserId()), UserHomeActivity.class);
        click(home, R.id.iv_wechat);
        WechatVideoCallDialog ask = waitDialog(WechatVideoCallDialog.class);
        // The dialog shows call progress as seconds done over seconds required; with no call yet
        // it is 0.
        waitText(ask, "0/24");
        ask.dismiss();

        // after 25 seconds of video call with her, he may buy it, and sees it
        videoCall(from, host.getUserId(), hostToken, 25_000);
        click(home, R.id.iv_wechat);
        // Confirming the tip dialog buys the contact.
        click(waitDialog(WechatTipDialog.class).findViewById(R.id.btn_confirm));
        // The report dialog that follows holds the id the host saved at the start.
        waitText(waitDialog(WechatWatchReportDialog.class), "hostwx2026");
    }
}
