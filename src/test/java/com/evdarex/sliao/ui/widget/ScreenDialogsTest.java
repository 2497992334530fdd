/*
 * Walks one logged-in session through many screens, opening each with RouterImpl and
 * ScreenTestSession.open, triggering a dialog or popup there and reading its text against the
 * app's resources. Each dialog is closed or cancelled before the next screen is routed to, so the
 * showing and shown lookups find the dialog that was just opened. Some steps change the
 * environment as they go: the package manager is made to resolve a payment intent, the microphone
 * permission is denied and then granted back, and a call-answer notice is pushed with
 * serverNotify. The sections depend on their order: the moment is created before its detail opens,
 * and the call must exist before its notice can name the call id.
 */
package com.evdarex.sliao.ui.widget;

import static com.evdarex.sliao.ui.widget.Dialogs.clickAgain;
import static com.evdarex.sliao.ui.widget.Dialogs.popupView;
import static com.evdarex.sliao.ui.widget.Dialogs.serverNotify;
import static com.evdarex.sliao.ui.widget.Dialogs.showing;
import static com.evdarex.sliao.ui.widget.Dialogs.shown;
import static com.evdarex.sliao.ui.widget.Dialogs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.UtilsTransActivity;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.resource.IDyResourceHelper;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.MoLiaoCallRepository;
import com.evdarex.datacenter.repository.MomentsRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.qqapi.QQLoginActivity;
import com.evdarex.sliao.qqapi.QQShareActivity;
import com.evdarex.sliao.qqapi.QQShareQZoneActivity;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.ScreenTestSession;
import com.evdarex.sliao.ui.call.CallVoiceRoomActivity;
import com.evdarex.sliao.ui.dynamic.DynamicDetailActivity;
import com.evdarex.sliao.ui.home.RoomUserScreenActivity;
import com.evdarex.sliao.ui.home.bean.HomeScreenBean;
import com.evdarex.sliao.ui.message.PrivateChatActivity;
import com.evdarex.sliao.ui.mine.AccountSettingsActivity;
import com.evdarex.sliao.ui.mine.EditInformationActivity;
import com.evdarex.sliao.ui.mine.MyBlockListActivity;
import com.evdarex.sliao.ui.mine.RechargeActivity;
import com.evdarex.sliao.ui.mine.SettingActivity;
import com.evdarex.sliao.ui.mine.VoiceIdentifyActivity;
import com.evdarex.sliao.ui.mine.widget.RechargeChannelDialog;
import com.evdarex.sliao.ui.user.UserHomeActivity;
import com.evdarex.sliao.util.CallHelper;
import com.evdarex.uikit.dialog.CommonDialog;
import com.evdarex.uikit.dialog.CommonListSelectionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The shared dialogs and popups opened from the screens that show them, logged in against the
 * stand-ins: confirm and tip dialogs, the share and report popups with the QQ entry screens they
 * lead to, the list pickers, the VIP intro after a cancelled payment, the gift dialogs with the
 * gift-number popup, and the permission explanation.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenDialogsTest {

    @Test
    public void screenDialogs() throws Exception {
        Activity from = ScreenTestSession.start();
        // The second account is created before the login, so its id can serve as the target of the
        // home page, chat and call sections while self stays the session.
        TUser other = ScreenTestSession.otherUser("13600000601", 0);
        TUser self = ScreenTestSession.login("13600000602", 1);
        RouterImpl r = RouterImpl.getInstance();

        // settings: the clear-cache confirm, the share popup and the QQ share screens
        r.toSetting(from);
        SettingActivity setting = ScreenTestSession.open(from, SettingActivity.class);
        setting.findViewById(R.id.ll_clear_cache).performClick();
        CommonWhiteDialog clear = showing(CommonWhiteDialog.class);
        assertEquals(setting.getString(R.string.app_mine_setting_clear_cache), text(clear, R.id.tv_title));
        clear.findViewById(R.id.btn_cancel).performClick();
        setting.findViewById(R.id.ll_recommend_us).performClick();
        popupView(R.id.ll_qq_friend).performClick();
        // open(...)::isFinishing evaluates open once and binds the resulting activity. The wait
        // then lasts until that share screen finishes by itself.
        ScreenTestSession.waitFor(ScreenTestSession.open(from, QQShareActivity.class)::isFinishing);
        // This is the second tap on the same view. It goes through clickAgain instead of
        // performClick, as the focus button does below.
        clickAgain(setting.findViewById(R.id.ll_recommend_us));
        popupView(R.id.ll_qq_zone).performClick();
        ScreenTestSession.waitFor(ScreenTestSession.open(from, QQShareQZoneActivity.class)::isFinishing);

        // account: binding QQ goes through the QQ login screen
        r.toAccountSettings(from);
        AccountSettingsActivity account = ScreenTestSession.open(from, AccountSettingsActivity.class);
        account.findViewById(R.id.ll_qq_bind).performClick();
        ScreenTestSession.waitFor(ScreenTestSession.open(from, QQLoginActivity.class)::isFinishing);
        // The bind succeeds only when the toast shows, so the wait compares against the latest
        // toast's text.
        ScreenTestSession.waitFor(() -> account.getString(R.string.app_common_operate_success).equals(ShadowToast.getTextOfLatestToast()));

        // another user's page: the report popup's block confirm, the WeChat tip, the unfollow confirm
        r.toUserHomeActivity(from, other.getUserId());
        UserHomeActivity home = ScreenTestSession.open(from, UserHomeActivity.class);
        home.findViewById(R.id.iv_more).performClick();
        popupView(R.id.tv_join_block).performClick();
        CommonWhiteDialog block = showing(CommonWhiteDialog.class);
        assertEquals(home.getString(R.string.app_apply_dialog_join_block_title), text(block, R.id.tv_title));
        block.findViewById(R.id.btn_cancel).performClick();
        home.findViewById(R.id.iv_wechat).performClick();
        WechatTipDialog wechat = showing(WechatTipDialog.class);
        assertEquals(home.getString(R.string.app_dialog_wechat_invite_content), text(wechat, R.id.btn_confirm));
        wechat.dismiss();
        home.findViewById(R.id.ll_focus).performClick();
        // The focus label changes only after the follow call returns. The next tap, on the
        // now-followed user, is what opens the unfollow confirm.
        ScreenTestSession.waitFor(() -> home.getString(R.string.app_mine_focus_successful).equals(text(home.findViewById(R.id.tv_focus))));
        clickAgain(home.findViewById(R.id.ll_focus));
        // This confirm is a DialogFragment, so the lookup uses the overload that takes the hosting
        // activity.
        Dialog unfollow = showing(home, CommonWhiteDialogFragment.class);
        assertEquals(home.getString(R.string.app_mine_focus_no), text(unfollow, R.id.tv_content));
        unfollow.findViewById(R.id.btn_cancel).performClick();

        // the profile's height picker lists the stand-in's dictionary
        r.toUserEditInformation(from);
        EditInformationActivity edit = ScreenTestSession.open(from, EditInformationActivity.class);
        edit.findViewById(R.id.ll_height).performClick();
        RecyclerView heights = showing(edit, CommonRadioListDialog.class).findViewById(R.id.rv_list);
        // The picker's list fills after the dialog shows, so the code polls the adapter until it
        // reports 6 entries instead of reading the count at once.
        ScreenTestSession.waitFor(() -> heights.getAdapter().getItemCount() == 6);

        // the user filter's gender choice
        r.toRoomUserScreenActivity(from, 1, new HomeScreenBean());
        RoomUserScreenActivity screen = ScreenTestSession.open(from, RoomUserScreenActivity.class);
        screen.findViewById(R.id.ll_screen_gender).performClick();
        // The gender choice reuses PhoneAndWeixinDialog, and its btn_weixin button carries the
        // female label.
        assertEquals(screen.getString(R.string.app_common_female), text(showing(screen, PhoneAndWeixinDialog.class), R.id.btn_weixin));

        // the block list's explanation
        r.toMyBlockListActivity(from);
        MyBlockListActivity blocks = ScreenTestSession.open(from, MyBlockListActivity.class);
        blocks.findViewById(R.id.header_img).performClick();
        assertEquals(blocks.getString(R.string.app_app_apply_dialog_rm_block_tips), text(showing(CommonTipDialog.class), R.id.tv_content));

        // an own moment's menu, once its detail has loaded
        long momentId = ScreenTestSession.await(MomentsRepository.getInstance().createTextMoment("今天天气不错")).getContentId();
        r.toDynamicDetailActivity(from, momentId, false);
        DynamicDetailActivity moment = ScreenTestSession.open(from, DynamicDetailActivity.class);
        // The tap is repeated on every poll because it opens the menu only once the moment's
        // detail has loaded. The poll stops as soon as a CommonListSelectionDialog is up.
        ScreenTestSession.waitFor(() -> {
            moment.findViewById(R.id.header_img).performClick();
            return shown(CommonListSelectionDialog.class) != null;
        });
        RecyclerView menu = shown(CommonListSelectionDialog.class).findViewById(R.id.rv_title);
        ScreenTestSession.waitFor(() -> menu.getChildCount() > 0);
        // For the user's own moment, the first menu row is expected to be the delete entry.
        assertEquals(moment.getString(R.string.app_activity_dynamic_list_delete), text(menu.getChildAt(0).findViewById(R.id.tv_title)));

        // a recharge paid with Alipay (installed here) and cancelled there: the VIP intro
        Intent alipay = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"));
        // Registering this ResolveInfo for the intent makes the package manager resolve it, so the
        // app treats the payment app as installed.
        ResolveInfo alipayApp = new ResolveInfo();
        alipayApp.activityInfo = new ActivityInfo();
        alipayApp.activityInfo.packageName = "com.eg.android.AlipayGphone";
        alipayApp.activityInfo.name = "AlipayEntry";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(alipay, alipayApp);
        r.toMineRecharge(from, null);
        RechargeActivity recharge = ScreenTestSession.open(from, RechargeActivity.class);
        RecyclerView goods = recharge.findViewById(R.id.rv_recharge);
        // The goods list loads asynchronously, so the first item is tapped only after the list has
        // child views.
        ScreenTestSession.waitFor(() -> goods.getChildCount() > 0);
        goods.getChildAt(0).performClick();
        recharge.findViewById(R.id.btn_confirm).performClick();
        RecyclerView channels = showing(RechargeChannelDialog.class).findViewById(R.id.rv_title);
        ScreenTestSession.waitFor(() -> channels.getChildCount() > 0);
        // The first channel row is tapped. The assertion that follows expects the VIP intro to be
        // the next dialog shown.
        channels.getChildAt(0).performClick();
        VipIntroDialog vip = showing(VipIntroDialog.class);
        RecyclerView privileges = vip.findViewById(R.id.rv_content);
        ScreenTestSession.waitFor(() -> privileges.getAdapter().getItemCount() == 6);
        // This checks the same number, 6, that the privileges adapter was just polled for, this
        // time as a digit in the info text.
        assertTrue(text(vip, R.id.tv_info).contains("6"));
        vip.findViewById(R.id.iv_close).performClick();

        // the chat's gift dialog with the stand-in's gift, and its number popup
        r.toPrivateChat(from, other.getUserId(), true);
        PrivateChatActivity chat = ScreenTestSession.open(from, PrivateChatActivity.class);
        Dialog gifts = showing(chat, MoLiaoSendGiftDialog.class);
        // The gift name view may not exist until the gift list loads, so textOrNull gives null
        // rather than failing while the poll goes on.
        ScreenTestSession.waitFor(() -> "玫瑰".equals(textOrNull(gifts, R.id.tv_gift_name)));
        gifts.findViewById(R.id.ll_sepcial).performClick();
        // The gift-number popup's tv_10 entry sets the dialog's count, which is read back from
        // tv_num.
        popupView(R.id.tv_10).performClick();
        assertEquals("10", text(gifts, R.id.tv_num));

        // recording a voice card without the microphone permission: the explanation first
        Application app = RuntimeEnvironment.getApplication();
        // The denial makes the record tap go through the permission request path, which is where
        // the explanation dialog comes from.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        r.toVoiceIdentify(from);
        VoiceIdentifyActivity voice = ScreenTestSession.open(from, VoiceIdentifyActivity.class);
        voice.findViewById(R.id.iv_start_record).performClick();
        // The permission request runs through UtilsTransActivity. The explanation dialog is looked
        // for only after that activity has been brought up.
        ScreenTestSession.open(from, UtilsTransActivity.class);
        CommonDialog explain = showing(CommonDialog.class);
        assertEquals(voice.getString(R.string.common_permission_apply_dialog_microphone_title), text(explain, R.id.title));
        explain.findViewById(R.id.negative).performClick();
        // The permission is granted back so that the voice call that follows does not meet the
        // same denial.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);

        // a voice call, once answered (the server's notify): the call room's gift dialog
        ScreenTestSession.waitFor(() -> CentralHub.getService(IDyResourceHelper.class).checkVoiceCallReady());
        CallHelper.getInstance().callVoice(from, null, other.getUserId(), false, null);
        CallVoiceRoomActivity room = ScreenTestSession.open(from, CallVoiceRoomActivity.class);
        // The call id comes from the call repository's detail, so this notice must follow
        // callVoice. With a call id of 5, self 7 and other 8, the body reads
        // {"callId":5,"userId":7,"user":{"userId":8},"voice":{"token":"t","channel":"c"}}.
        serverNotify(self.getUserId(), 7001, "{\"callId\":" + MoLiaoCallRepository.getInstance().getDetail().getCallId()
                + ",\"userId\":" + self.getUserId() + ",\"user\":{\"userId\":" + other.getUserId()
                + "},\"voice\":{\"token\":\"t\",\"channel\":\"c\"}}");
        room.findViewById(R.id.btn_gift).performClick();
        Dialog roomGifts = showing(room, SendGiftDialog2.class);
        ScreenTestSession.waitFor(() -> "玫瑰".equals(textOrNull(roomGifts, R.id.tv_gift_name)));
        // Hanging up ends the call the notice answered, so the session does not leave it running.
        room.findViewById(R.id.btn_hangup).performClick();
    }

    /**
     * Returns the view's text, or null when the dialog does not contain that id yet. This lets a
     * poll run across the moment when a list has not yet been built.
     */
    private static String textOrNull(Dialog dialog, int id) {
        View v = dialog.findViewById(id);
        return v == null ? null : text(v);
    }
}
