/*
 * Prepares a banned account and a blocked account before logging in a third, then works through
 * the settings page of the mine tab. Each section relies on earlier state. The masked phone needs
 * the logged-in phone, the block list needs the block added before the screens open, and the
 * violation list needs the ban set through the test route. The password and youth-mode steps
 * change account state and check that it changed. The beauty preview needs two taps with a wait
 * between them, and feedback is built directly with Robolectric.
 */
package com.evdarex.sliao.ui.mine;

import static com.evdarex.sliao.ui.ScreenTestSession.await;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.backendTest;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.click;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.newPhone;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.open;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.settle;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.waitDialog;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.waitFor;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.waitText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.base.user.block.Api;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.ScreenTestSession;
import com.evdarex.sliao.ui.beauty.BeautyPreviewActivity;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.mine.widget.WechatCertifyDialog;
import com.evdarex.sliao.ui.mine.widget.WechatSetDialog;
import com.tormeria.beauty.utils.MHUIUtil;
import com.tormeria.beautylibrary.MHSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings screens open from the settings page of the mine tab against the stand-ins and show
 * the account's data: its phone, its block and ban lists, its chat prices; the youth-mode lock
 * opens and closes; the beauty preview opens without a licence for the beauty SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    @Test
    public void settingsScreens() throws Exception {
        Activity from = ScreenTestSession.start();
        TUser banned = ScreenTestSession.otherUser(newPhone(), 0);
        // The ban is placed through the test route with the reason spam, which the violation list
        // shows later. endTime is passed as 0 as it stands.
        backendTest("/test/ban?userId=" + banned.getUserId() + "&reason=spam&endTime=0");
        TUser blocked = ScreenTestSession.otherUser(newPhone(), 0);
        String phone = newPhone();
        ScreenTestSession.login(phone, 0);
        // Blocks the other account through the block API while logged in, so the block list has
        // one row.
        await(Api.addToBlock(blocked.getUserId()));
        RouterImpl router = RouterImpl.getInstance();
        MainActivity main = open(from, a -> router.toMain(a, true), MainActivity.class);
        click(main, R.id.cl_mine);
        SettingActivity setting = open(main, a -> click(a, R.id.ll_setting), SettingActivity.class);

        // account and security: the phone, setting a password, then changing it
        AccountSettingsActivity account = open(setting, a -> click(a, R.id.ll_account), AccountSettingsActivity.class);
        // The phone shows masked: the first three digits, four stars, then the digits from the
        // eighth on. For example, 12345678901 shows as 123****8901.
        waitText(account, phone.substring(0, 3) + "****" + phone.substring(7));
        open(account, a -> click(a, R.id.ll_phone_bind), BindPhoneActivity.class);
        SetPwdActivity setPwd = open(account, a -> click(a, R.id.ll_login_pwd), SetPwdActivity.class);
        ((EditText) setPwd.findViewById(R.id.et_set_pwd)).setText("abc12345");
        ((EditText) setPwd.findViewById(R.id.et_confirm_pwd)).setText("abc12345");
        // Both fields match, so confirming saves the password and the screen finishes.
        click(setPwd, R.id.btn_confirm);
        waitFor(setPwd::isFinishing);
        TextView pwdSet = account.findViewById(R.id.tv_pwd_set);
        // Once a password is set, the hint text on the account screen becomes empty.
        waitFor(() -> pwdSet.length() == 0);
        // With a password now set, the same row opens the change screen instead of the set screen.
        open(account, a -> click(a, R.id.ll_login_pwd), ModifyPwdActivity.class);
        open(account, a -> click(a, R.id.ll_cancellation_account), CancellationActivity.class);

        // switches, lists and the about page
        open(setting, a -> click(a, R.id.ll_notification), NotificationSettingsActivity.class);
        open(setting, a -> click(a, R.id.ll_new_message), NewMessageSettingsActivity.class);
        MyBlockListActivity blocks = open(setting, a -> click(a, R.id.ll_block_mode), MyBlockListActivity.class);
        // The delete button is found from the root view of the row's nickname text, then clicked.
        click(waitText(blocks, blocked.getNickName()).getRootView().findViewById(R.id.tv_delete)); // the row's swipe menu
        // findText returns null once no view shows the nickname, which means the row has left the
        // list.
        waitFor(() -> MineScreensSupport.findText(blocks.getWindow().getDecorView(), blocked.getNickName()) == null);
        // The ban's reason shows in the violation list.
        waitText(open(setting, a -> click(a, R.id.ll_violation_user), ViolationUserListActivity.class), "spam");
        AboutUsActivity about = open(setting, a -> click(a, R.id.ll_about_us), AboutUsActivity.class);
        waitText(about, about.getString(R.string.app_about_us_privacy_policy));

        // chat prices: a WeChat contact may be sold only after both verifications
        RechargeSettingActivity prices = open(setting, a -> click(a, R.id.ll_charge_setting), RechargeSettingActivity.class);
        // No WeChat contact has been set yet.
        waitText(prices, prices.getString(R.string.app_activity_recharge_setting_wechat_not_set));
        click(prices, R.id.ll_wechat_price);
        // Without the verifications, tapping the WeChat price brings up the certification dialog
        // instead of a price setting.
        waitDialog(WechatCertifyDialog.class).dismiss();
        WechatSettingActivity wechat = open(from, router::toWechatSetting, WechatSettingActivity.class);
        waitText(wechat, "24");
        click(wechat, R.id.ll_set);
        waitDialog(WechatSetDialog.class).dismiss();

        // youth mode: a password set twice locks the app, the same password opens it again
        SetYouthModePwdActivity youthPwd = open(setting, a -> click(a, R.id.ll_youth_mode), SetYouthModePwdActivity.class);
        ((EditText) youthPwd.findViewById(R.id.vet_code)).setText("1234");
        // The second SetYouthModePwdActivity is the confirm step, where the same code must be
        // entered again.
        SetYouthModePwdActivity confirm = open(youthPwd, a -> click(a, R.id.btn_next), SetYouthModePwdActivity.class);
        ((EditText) confirm.findViewById(R.id.vet_code)).setText("1234");
        YouthModeActivity youth = open(confirm, a -> click(a, R.id.btn_next), YouthModeActivity.class);
        // Teen mode is on once both entries match.
        assertTrue(CommonRepository.getInstance().isTeenOpen());
        ((EditText) youth.findViewById(R.id.vet_code)).setText("1234");
        // Entering the same code on the lock screen returns to main and turns teen mode off.
        open(youth, a -> click(a, R.id.btn_next), MainActivity.class);
        assertFalse(CommonRepository.getInstance().isTeenOpen());

        // the beauty preview: the first tap readies the beauty module, the second opens the
        // preview, which passes the camera on unchanged without a licence
        click(setting, R.id.ll_beauty_setting);
        // The first tap starts the beauty module's setup. The test waits until it reports being
        // initialised, then sleeps one second of real time before the second tap.
        waitFor(MHUIUtil::isInited);
        Thread.sleep(1000);
        BeautyPreviewActivity beauty = open(setting, a -> click(a, R.id.ll_beauty_setting), BeautyPreviewActivity.class);
        // No licence has been verified in this run.
        assertFalse(MHSDK.isVerifySuccess());
        // Switching the camera must run without a licence.
        click(beauty, R.id.btn_switch_camera);
        settle();

        // feedback, which nothing in the app starts: from its class
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class)).setup().visible().get();
        // Built directly with Robolectric, set up and made visible, then checked for its feedback
        // title text.
        waitText(feedback, feedback.getString(R.string.app_mine_customer_feedback));
    }
}
