/*
 * A lazily created, stateless singleton. Every public method builds an explicit Intent through the
 * intent helper and starts it in one of four ways: plainly, for a result, as a new task that
 * clears the old one, or by bringing MainActivity forward. Extras always come from the target
 * screen's own createBundle, so the extra keys live beside the code that reads them. Only
 * toExternalWeb and the two map methods build implicit Intents, and each of these may find no app
 * to handle it.
 */
package com.evdarex.sliao.services;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarex.centralhub.services.IRouter;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.exceptions.LoginForbiddenException;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.SplashActivity;
import com.evdarex.sliao.ui.beauty.BeautyPreviewActivity;
import com.evdarex.sliao.ui.call.CallVideoRoomActivity;
import com.evdarex.sliao.ui.call.CallVoiceRoomActivity;
import com.evdarex.sliao.ui.call.VideoMatchActivity;
import com.evdarex.sliao.ui.call.VoiceMatchActivity;
import com.evdarex.sliao.ui.common.CommonModifyActivity;
import com.evdarex.sliao.ui.common.CommonShareFriendsActivity;
import com.evdarex.sliao.ui.common.VideoPlayerDetailedActivity;
import com.evdarex.sliao.ui.common.model.VideoPlayerBean;
import com.evdarex.sliao.ui.common.web.WebActivity;
import com.evdarex.sliao.ui.dynamic.DynamicDetailActivity;
import com.evdarex.sliao.ui.dynamic.DynamicRecordVoiceActivity;
import com.evdarex.sliao.ui.dynamic.DynamicReleaseActivity;
import com.evdarex.sliao.ui.home.RoomUserScreenActivity;
import com.evdarex.sliao.ui.home.bean.HomeScreenBean;
import com.evdarex.sliao.ui.home.rankList.RankListActivity;
import com.evdarex.sliao.ui.home.rankList.RankListRulerActivity;
import com.evdarex.sliao.ui.home.userTask.UserTaskActivity;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.message.GreetConversationsActivity;
import com.evdarex.sliao.ui.message.MessageInteractionActivity;
import com.evdarex.sliao.ui.message.MessageNoticeActivity;
import com.evdarex.sliao.ui.message.PrivateChatActivity;
import com.evdarex.sliao.ui.message.family.CreateFamilyActivity;
import com.evdarex.sliao.ui.message.family.FamilyApplyListActivity;
import com.evdarex.sliao.ui.message.family.FamilyChatActivity;
import com.evdarex.sliao.ui.message.family.FamilyDetailActivity;
import com.evdarex.sliao.ui.message.family.FamilyMemberListActivity;
import com.evdarex.sliao.ui.message.family.FamilyRankListActivity;
import com.evdarex.sliao.ui.message.family.FamilySearchActivity;
import com.evdarex.sliao.ui.message.family.FamilySendGiftUserListActivity;
import com.evdarex.sliao.ui.message.family.FamilySettingActivity;
import com.evdarex.sliao.ui.message.family.HomeFamilyActivity;
import com.evdarex.sliao.ui.message.square.SquareChatActivity;
import com.evdarex.sliao.ui.message.square.SquareUserListActivity;
import com.evdarex.sliao.ui.mine.AboutUsActivity;
import com.evdarex.sliao.ui.mine.AccountSettingsActivity;
import com.evdarex.sliao.ui.mine.AuthenticationActivity;
import com.evdarex.sliao.ui.mine.BindPhoneActivity;
import com.evdarex.sliao.ui.mine.CancellationActivity;
import com.evdarex.sliao.ui.mine.CoinDetailActivity;
import com.evdarex.sliao.ui.mine.CoinExchangeActivity;
import com.evdarex.sliao.ui.mine.CoinExchangeDetailActivity;
import com.evdarex.sliao.ui.mine.EditInformationActivity;
import com.evdarex.sliao.ui.mine.FansFollowActivity;
import com.evdarex.sliao.ui.mine.GreetSettingActivity;
import com.evdarex.sliao.ui.mine.GuardianActivity;
import com.evdarex.sliao.ui.mine.MatchRecordActivity;
import com.evdarex.sliao.ui.mine.ModifyCommonActivity;
import com.evdarex.sliao.ui.mine.ModifyPwdActivity;
import com.evdarex.sliao.ui.mine.ModifyUserSignActivity;
import com.evdarex.sliao.ui.mine.MyAuthenticationActivity;
import com.evdarex.sliao.ui.mine.MyBackpackActivity;
import com.evdarex.sliao.ui.mine.MyBlockListActivity;
import com.evdarex.sliao.ui.mine.MyLevelActivity;
import com.evdarex.sliao.ui.mine.MyRealAuthenticationActivity;
import com.evdarex.sliao.ui.mine.MyRealRGAuthenticationActivity;
import com.evdarex.sliao.ui.mine.MyVipActivity;
import com.evdarex.sliao.ui.mine.MyVisitorListActivity;
import com.evdarex.sliao.ui.mine.NewMessageSettingsActivity;
import com.evdarex.sliao.ui.mine.NotificationSettingsActivity;
import com.evdarex.sliao.ui.mine.RechargeActivity;
import com.evdarex.sliao.ui.mine.RechargeSettingActivity;
import com.evdarex.sliao.ui.mine.SetPwdActivity;
import com.evdarex.sliao.ui.mine.SetYouthModePwdActivity;
import com.evdarex.sliao.ui.mine.SettingActivity;
import com.evdarex.sliao.ui.mine.UserShareActivity;
import com.evdarex.sliao.ui.mine.UserUploadVideoActivity;
import com.evdarex.sliao.ui.mine.ViolationUserListActivity;
import com.evdarex.sliao.ui.mine.VoiceIdentifyActivity;
import com.evdarex.sliao.ui.mine.VoiceSubmitActivity;
import com.evdarex.sliao.ui.mine.WechatSettingActivity;
import com.evdarex.sliao.ui.mine.YouthModeActivity;
import com.evdarex.sliao.ui.room.games.eggs.RoomGoldenEggActivity;
import com.evdarex.sliao.ui.room.games.eggs.exchangeGift.KnapsackGiftExchangeActivity;
import com.evdarex.sliao.ui.user.ReportActivity;
import com.evdarex.sliao.ui.user.UserAlbumEditActivity;
import com.evdarex.sliao.ui.user.UserBaseInformationActivity;
import com.evdarex.sliao.ui.user.UserDynamicActivity;
import com.evdarex.sliao.ui.user.UserGuardianActivity;
import com.evdarex.sliao.ui.user.UserHomeActivity;
import com.evdarex.sliao.ui.user.UserMedalWallActivity;
import com.evdarex.sliao.ui.verify.LoginActivity;
import com.evdarex.sliao.ui.verify.LoginCodeActivity;
import com.evdarex.sliao.ui.verify.LoginForgetPasswordActivity;
import com.evdarex.sliao.ui.verify.LoginPhoneAndPasswordActivity;
import com.evdarex.sliao.ui.verify.LoginSetSexActivity;

import java.util.ArrayList;

/**
 * Every screen change of the app: each method starts one screen with the extras that screen reads
 * (its createBundle), from the given activity. Methods taking a request code start the screen for a
 * result that comes back to that activity's onActivityResult.
 */
public class RouterImpl implements IRouter {
    /**
     * Coin ids of the account API: 1 is diamonds, 2 is liao coins.
     */
    private static final int COIN_DIAMOND = 1;
    private static final int COIN_LIAO = 2;

    /**
     * Created on the first getInstance call; it holds no state, so one instance serves every
     * screen.
     */
    private static RouterImpl sInstance;

    private RouterImpl() {
    }

    public static RouterImpl getInstance() {
        if (sInstance == null) {
            sInstance = new RouterImpl();
        }
        return sInstance;
    }

    /**
     * Every explicit route goes through here. null extras leave the Intent without extras, and
     * otherwise putExtras copies the Bundle's entries into the Intent.
     */
    private static Intent intent(Activity src, Class<? extends Activity> cls, @Nullable Bundle extras) {
        Intent intent = new Intent(src, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    /**
     * For screens started without any extras.
     */
    private static void start(Activity src, Class<? extends Activity> cls) {
        start(src, cls, null);
    }

    /**
     * A plain start keeps src under the new screen, so back returns to it.
     */
    private static void start(Activity src, Class<? extends Activity> cls, @Nullable Bundle extras) {
        src.startActivity(intent(src, cls, extras));
    }

    /**
     * The result arrives in src's onActivityResult under this requestCode; a negative requestCode
     * makes it a plain start with no result.
     */
    private static void startForResult(Activity src, Class<? extends Activity> cls, @Nullable Bundle extras, int requestCode) {
        src.startActivityForResult(intent(src, cls, extras), requestCode);
    }

    /**
     * Starts the screen as the only one of a new task, so everything under it is closed.
     */
    private static void startAlone(Activity src, Class<? extends Activity> cls, @Nullable Bundle extras) {
        Intent intent = intent(src, cls, extras);
        // CLEAR_TASK acts only together with NEW_TASK; the two finish every activity of the task
        // the screen belongs to before it starts, so back from it leaves the app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        src.startActivity(intent);
    }

    /************************************ start, login and main ************************************/

    @Override
    public void toSplash(Activity src) {
        // Nothing stays under the splash screen, so the app's start flow runs again from scratch.
        startAlone(src, SplashActivity.class, null);
    }

    @Override
    public void toLogin(Activity src) {
        // No ban data, so the plain login screen shows.
        toLogin(src, null);
    }

    /**
     * The login screen replaces every screen; with ban data it shows the ban dialog at once.
     */
    public void toLogin(Activity src, @Nullable LoginForbiddenException.Data data) {
        // Within this router, the first createBundle argument is always false.
        startAlone(src, LoginActivity.class, LoginActivity.createBundle(false, data));
    }

    public void toLoginPhoneAndPasswordActivity(Activity src, boolean isPasswordLogin) {
        start(src, LoginPhoneAndPasswordActivity.class, LoginPhoneAndPasswordActivity.createBundle(isPasswordLogin));
    }

    public void toLoginCode(Activity src, @NonNull String phone) {
        start(src, LoginCodeActivity.class, LoginCodeActivity.createBundle(phone));
    }

    public void toForgetPassword(Activity src) {
        start(src, LoginForgetPasswordActivity.class);
    }

    public void toLoginSetSex(Activity src) {
        // Opens with an empty form; the overload below fills in gender, nickname and avatar.
        start(src, LoginSetSexActivity.class, LoginSetSexActivity.createBundle());
    }

    public void toLoginSetSex(Activity src, int gender, String nickname, String avatar) {
        start(src, LoginSetSexActivity.class, LoginSetSexActivity.createBundle(gender, nickname, avatar));
    }

    /**
     * After a login (newTask true) the main screen replaces every screen. Otherwise it comes back
     * to the front over the screens above it, and the calling screen closes.
     */
    public void toMain(Activity src, boolean newTask) {
        // With newTask, the main screen starts alone. Otherwise backToMain reuses the existing
        // instance and keeps both tabs as they are.
        if (newTask) {
            startAlone(src, MainActivity.class, null);
        } else {
            backToMain(src);
            // CLEAR_TOP already closes src when it sits above MainActivity. finish also closes src
            // when MainActivity was not in the task and a new one started on top of src.
            src.finish();
        }
    }

    public void backToMain(Activity src) {
        // TAB_KEEP on both levels only brings the main screen forward.
        backToMain(src, MainActivity.TAB_KEEP, MainActivity.TAB_KEEP);
    }

    /**
     * Selects the tab and keeps the messages page as it is.
     */
    public void backToMain(Activity src, int tab) {
        backToMain(src, tab, MainActivity.TAB_KEEP);
    }

    /**
     * Closes the screens above the main screen and selects the tab (0 home, 1 moments, 2 messages,
     * 3 mine) and, on the messages tab, its page; a negative value keeps the current one.
     */
    public void backToMain(Activity src, int tab, int subTab) {
        // The tab choice travels as extras, so a reused MainActivity must read them in
        // onNewIntent, not only in onCreate.
        Intent intent = intent(src, MainActivity.class, MainActivity.createBundle(tab, subTab));
        // CLEAR_TOP finishes the screens above an existing MainActivity, and SINGLE_TOP hands this
        // Intent to that instance instead of recreating it. With no MainActivity in the task, a
        // new one starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        src.startActivity(intent);
    }

    /**
     * The teen-mode lock replaces every screen until it is closed with the password.
     */
    public void toTeenClose(Activity src) {
        startAlone(src, YouthModeActivity.class, null);
    }

    public void toTeenSetPassword(Activity src) {
        // Mode 0 with no password opens the screen. toTeenConfirmPassword reopens the same screen
        // in mode 1 carrying the password from the first one, so the two are used in that order.
        start(src, SetYouthModePwdActivity.class, SetYouthModePwdActivity.createBundle(0, null));
    }

    public void toTeenConfirmPassword(Activity src, String password) {
        start(src, SetYouthModePwdActivity.class, SetYouthModePwdActivity.createBundle(1, password));
    }

    /************************************ users ************************************/

    public void toUserHomeActivity(Activity src, long userId) {
        start(src, UserHomeActivity.class, UserHomeActivity.createBundle(userId));
    }

    public void toUserEditInformation(Activity src) {
        // A plain start, so any result of the editor is not delivered; the overload below gets it
        // back.
        start(src, EditInformationActivity.class);
    }

    public void toUserEditInformation(Activity src, int requestCode) {
        // Same screen as above, but its result comes back to src under requestCode.
        startForResult(src, EditInformationActivity.class, null, requestCode);
    }

    public void toUserAlbumEditActivity(Activity src, long userId) {
        // isOpenPic defaults to false.
        toUserAlbumEditActivity(src, userId, false);
    }

    public void toUserAlbumEditActivity(Activity src, long userId, boolean isOpenPic) {
        start(src, UserAlbumEditActivity.class, UserAlbumEditActivity.createBundle(userId, isOpenPic));
    }

    public void toUserDynamicActivity(Activity src, long userId) {
        start(src, UserDynamicActivity.class, UserDynamicActivity.createBundle(userId));
    }

    public void toUserBaseInformationActivity(Activity src, long userId) {
        start(src, UserBaseInformationActivity.class, UserBaseInformationActivity.createBundle(userId));
    }

    public void toUserGuardianActivity(Activity src, long userId) {
        start(src, UserGuardianActivity.class, UserGuardianActivity.createBundle(userId));
    }

    public void toUserMedalWallActivity(Activity src, long userId) {
        start(src, UserMedalWallActivity.class, UserMedalWallActivity.createBundle(userId));
    }

    public void toReport(Activity src, long userId) {
        // A null index leaves the report screen with no reason preselected.
        start(src, ReportActivity.class, ReportActivity.createBundle(userId, null));
    }

    /**
     * index preselects a report reason.
     */
    public void toReport(Activity src, long userId, int index) {
        start(src, ReportActivity.class, ReportActivity.createBundle(userId, index));
    }

    public void toFansFollow(Activity src, int type) {
        start(src, FansFollowActivity.class, FansFollowActivity.createBundle(type));
    }

    public void toGuardianActivity(Activity src) {
        start(src, GuardianActivity.class);
    }

    public void toMatchRecord(Activity src, int gender) {
        start(src, MatchRecordActivity.class, MatchRecordActivity.createBundle(gender));
    }

    public void toMyVisitorListActivity(Activity src) {
        start(src, MyVisitorListActivity.class);
    }

    public void toUserShareActivity(Activity src) {
        start(src, UserShareActivity.class);
    }

    public void toUserTaskActivity(Activity src) {
        start(src, UserTaskActivity.class);
    }

    /**
     * type 0 the wealth level page, 1 the charm level page.
     */
    public void toMyLevel(Activity src, int type) {
        start(src, MyLevelActivity.class, MyLevelActivity.createBundle(type));
    }

    /************************************ money ************************************/

    public void toMineRecharge(Activity src, @Nullable Long userId) {
        // userId may be null and goes to the recharge screen unchanged.
        start(src, RechargeActivity.class, RechargeActivity.createBundle(userId));
    }

    public void toMyWallet(Activity src) {
        start(src, CoinExchangeActivity.class);
    }

    public void toLiaoCoinDetail(Activity src) {
        // The coin id picks which account's records are listed, and the title is resolved here
        // from src's resources in its current locale.
        start(src, CoinDetailActivity.class, CoinDetailActivity.createBundle(COIN_LIAO, src.getString(R.string.start_liao_coin_detail_title)));
    }

    public void toDiamondDetail(Activity src) {
        // Same screen as toLiaoCoinDetail, with the diamond id and title.
        start(src, CoinDetailActivity.class, CoinDetailActivity.createBundle(COIN_DIAMOND, src.getString(R.string.start_diamond_detail_title)));
    }

    public void toCoinExchangeDetailActivity(Activity src) {
        start(src, CoinExchangeDetailActivity.class);
    }

    public void toMyVipActivity(Activity src) {
        start(src, MyVipActivity.class);
    }

    public void toMyBackpack(Activity src) {
        start(src, MyBackpackActivity.class);
    }

    public void toRechargeSettingActivity(Activity src) {
        start(src, RechargeSettingActivity.class);
    }

    public void toWechatSetting(Activity src) {
        start(src, WechatSettingActivity.class);
    }

    public void toKnapsackGiftExchangeActivity(Activity src) {
        start(src, KnapsackGiftExchangeActivity.class);
    }

    public void toRoomGoldenEgg(Activity src, boolean isShowNotice) {
        // hammerType is 0 when not given.
        toRoomGoldenEgg(src, isShowNotice, 0);
    }

    public void toRoomGoldenEgg(Activity src, boolean isShowNotice, int hammerType) {
        start(src, RoomGoldenEggActivity.class, RoomGoldenEggActivity.createBundle(isShowNotice, hammerType));
    }

    /************************************ settings and profile ************************************/

    public void toSetting(Activity src) {
        start(src, SettingActivity.class);
    }

    public void toAboutUs(Activity src) {
        start(src, AboutUsActivity.class);
    }

    public void toAccountSettings(Activity src) {
        start(src, AccountSettingsActivity.class);
    }

    public void toBindPhone(Activity src, int type, @Nullable String phone, String token) {
        // phone may be null; type and token go to the bind screen unchanged.
        start(src, BindPhoneActivity.class, BindPhoneActivity.createBundle(type, phone, token));
    }

    public void toSetPwd(Activity src) {
        start(src, SetPwdActivity.class);
    }

    public void toModifyPwd(Activity src) {
        start(src, ModifyPwdActivity.class);
    }

    public void toCancellationActivity(Activity src) {
        start(src, CancellationActivity.class);
    }

    public void toBeautyPreview(Activity src) {
        start(src, BeautyPreviewActivity.class);
    }

    public void toMyBlockListActivity(Activity src) {
        start(src, MyBlockListActivity.class);
    }

    public void toNotificationSettings(Activity src) {
        start(src, NotificationSettingsActivity.class);
    }

    public void toNewMessageSettingsActivity(Activity src) {
        start(src, NewMessageSettingsActivity.class);
    }

    public void toViolationUserListActivity(Activity src) {
        start(src, ViolationUserListActivity.class);
    }

    public void toGreetSetting(Activity src) {
        start(src, GreetSettingActivity.class);
    }

    public void toModifyCommonActivity(Activity src, int type, String title, @Nullable String data) {
        start(src, ModifyCommonActivity.class, ModifyCommonActivity.createBundle(type, title, data));
    }

    public void toModifyUserSignActivity(Activity src) {
        start(src, ModifyUserSignActivity.class);
    }

    /**
     * type picks the editor's mode; with a request code the edited text comes back as a result.
     */
    public void toTitleModifyActivity(Activity src, int type, @Nullable Integer requestCode, String title, @Nullable String data) {
        Bundle extras = CommonModifyActivity.createBundle(type, title, data);
        // A null requestCode starts the editor plainly, so the edited text is not delivered. Any
        // other value is unboxed for startForResult.
        if (requestCode == null) {
            start(src, CommonModifyActivity.class, extras);
        } else {
            startForResult(src, CommonModifyActivity.class, extras, requestCode);
        }
    }

    public void toUserUploadVideoActivity(Activity src, boolean isOpenPicture) {
        start(src, UserUploadVideoActivity.class, UserUploadVideoActivity.createBundle(isOpenPicture));
    }

    public void toVoiceIdentify(Activity src) {
        start(src, VoiceIdentifyActivity.class);
    }

    public void toVoiceSubmit(Activity src, String mp3Path, int duration, int requestCode) {
        // The recorded file's path and duration go to the submit screen, whose result comes back
        // under requestCode.
        startForResult(src, VoiceSubmitActivity.class, VoiceSubmitActivity.createBundle(mp3Path, duration), requestCode);
    }

    public void toAuthentication(Activity src) {
        start(src, AuthenticationActivity.class);
    }

    public void toMyAuthenticationActivity(Activity src) {
        start(src, MyAuthenticationActivity.class);
    }

    public void toMyRealAuthenticationActivity(Activity src) {
        start(src, MyRealAuthenticationActivity.class);
    }

    public void toRgAuthentication(Activity src) {
        start(src, MyRealRGAuthenticationActivity.class);
    }

    /************************************ moments ************************************/

    public void toDynamicReleaseActivity(Activity src) {
        start(src, DynamicReleaseActivity.class);
    }

    public void toDynamicDetailActivity(Activity src, long momentId, boolean isComment) {
        // A plain start, so changes made on the detail screen are not reported back; the launcher
        // overload gets them.
        start(src, DynamicDetailActivity.class, DynamicDetailActivity.createBundle(momentId, isComment));
    }

    /**
     * Started through the caller's launcher, which receives the changed counts back.
     */
    public void toDynamicDetailActivity(Activity src, ActivityResultLauncher<Intent> launcher, long momentId, boolean isComment) {
        // The launcher delivers the result to its own registered callback, not to
        // onActivityResult, and src serves only as the Intent's context. The launcher has to be
        // registered before its owner is started, as the Activity Result API requires.
        launcher.launch(intent(src, DynamicDetailActivity.class, DynamicDetailActivity.createBundle(momentId, isComment)));
    }

    public void toDynamicRecordVoiceActivity(Activity src, int requestCode, String returnData) {
        // returnData goes in, and the recording's result comes back under requestCode.
        startForResult(src, DynamicRecordVoiceActivity.class, DynamicRecordVoiceActivity.createBundle(returnData), requestCode);
    }

    public void toMessageInteractionActivity(Activity src) {
        start(src, MessageInteractionActivity.class);
    }

    public void toVideoPlayerDetailedActivity(Activity src, VideoPlayerBean bean) {
        start(src, VideoPlayerDetailedActivity.class, VideoPlayerDetailedActivity.createBundle(bean));
    }

    /************************************ messages and family ************************************/

    /**
     * isShowGift opens the gift panel once the chat is shown.
     */
    public void toPrivateChat(Activity src, long userId, boolean isShowGift) {
        start(src, PrivateChatActivity.class, PrivateChatActivity.createBundle(userId, isShowGift));
    }

    public void toGreetConversations(Activity src) {
        start(src, GreetConversationsActivity.class);
    }

    public void toMessageNotice(Activity src) {
        start(src, MessageNoticeActivity.class);
    }

    public void toSquareChatActivity(Activity src, String squareId) {
        start(src, SquareChatActivity.class, SquareChatActivity.createBundle(squareId));
    }

    public void toSquareUserListActivity(Activity src, int requestCode, ArrayList<TUser> selections) {
        // The current selection goes in, and the result comes back under requestCode.
        startForResult(src, SquareUserListActivity.class, SquareUserListActivity.createBundle(selections), requestCode);
    }

    public void toSharePeople(Activity src, int type, Object content) {
        // content is an untyped Object whose expected kind depends on type, as
        // CommonShareFriendsActivity.createBundle reads it.
        start(src, CommonShareFriendsActivity.class, CommonShareFriendsActivity.createBundle(type, content));
    }

    public void toHomeFamily(Activity src) {
        start(src, HomeFamilyActivity.class);
    }

    public void toCreateFamilyActivity(Activity src) {
        start(src, CreateFamilyActivity.class);
    }

    public void toFamilySearchActivity(Activity src) {
        start(src, FamilySearchActivity.class);
    }

    public void toFamilyDetailActivity(Activity src, long familyId) {
        start(src, FamilyDetailActivity.class, FamilyDetailActivity.createBundle(familyId));
    }

    public void toFamilyChatActivity(Activity src, long familyId, String familyName) {
        start(src, FamilyChatActivity.class, FamilyChatActivity.createBundle(familyId, familyName));
    }

    public void toFamilySettingActivity(Activity src, long familyId) {
        start(src, FamilySettingActivity.class, FamilySettingActivity.createBundle(familyId));
    }

    public void toFamilyMemberListActivity(Activity src, long familyId, boolean isShowVisitor, boolean isExchangePatriarch) {
        // isShowVisitor and isExchangePatriarch go to the member list unchanged, alongside
        // familyId.
        start(src, FamilyMemberListActivity.class, FamilyMemberListActivity.createBundle(familyId, isShowVisitor, isExchangePatriarch));
    }

    public void toFamilyApplyListActivity(Activity src, long familyId) {
        start(src, FamilyApplyListActivity.class, FamilyApplyListActivity.createBundle(familyId));
    }

    public void toFamilyRankListActivity(Activity src, long familyId) {
        start(src, FamilyRankListActivity.class, FamilyRankListActivity.createBundle(familyId));
    }

    public void toFamilySendGiftUserListActivity(Activity src, int requestCode, long familyId, ArrayList<TUser> selections) {
        // Like toSquareUserListActivity, but the list is scoped to one family.
        startForResult(src, FamilySendGiftUserListActivity.class, FamilySendGiftUserListActivity.createBundle(familyId, selections), requestCode);
    }

    /************************************ home ************************************/

    public void toHomeRankList(Activity src, int type) {
        start(src, RankListActivity.class, RankListActivity.createBundle(type));
    }

    public void toRankListRulerActivity(Activity src, int page) {
        start(src, RankListRulerActivity.class, RankListRulerActivity.createBundle(page));
    }

    public void toRoomUserScreenActivity(Activity src, int requestCode, HomeScreenBean screenBean) {
        // The current filter goes in, and the result comes back under requestCode.
        startForResult(src, RoomUserScreenActivity.class, RoomUserScreenActivity.createBundle(screenBean), requestCode);
    }

    /************************************ calls and matching ************************************/

    public void toCallVideoRoom(Activity src, TUser user, int from, int roomType, boolean isCaller) {
        // from, roomType and isCaller go to the call room unchanged, next to the other user.
        start(src, CallVideoRoomActivity.class, CallVideoRoomActivity.createBundle(user, from, roomType, isCaller));
    }

    public void toCallVoiceRoom(Activity src, TUser user, int from, int roomType, boolean isCaller) {
        // Same extras as toCallVideoRoom, for the voice room.
        start(src, CallVoiceRoomActivity.class, CallVoiceRoomActivity.createBundle(user, from, roomType, isCaller));
    }

    public void toVideoMatchActivity(Activity src, boolean isAutoStart) {
        start(src, VideoMatchActivity.class, VideoMatchActivity.createBundle(isAutoStart));
    }

    public void toVoiceMatchActivity(Activity src, boolean isAutoStart) {
        start(src, VoiceMatchActivity.class, VoiceMatchActivity.createBundle(isAutoStart));
    }

    /************************************ web and other apps ************************************/

    public void toWeb(Activity src, String url) {
        // Passes a null title to WebActivity.
        toWeb(src, url, null);
    }

    public void toWeb(Activity src, String url, @Nullable String title) {
        // title may be null.
        start(src, WebActivity.class, WebActivity.createBundle(url, title));
    }

    /**
     * Opens the link in the system's browser.
     */
    public void toExternalWeb(Activity src, String url) {
        // ACTION_VIEW with no package lets the system pick a handler; if none is installed,
        // startActivity throws ActivityNotFoundException to the caller.
        src.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Route planning to the point in the AMap app (its "amapuri" scheme, GCJ-02 coordinates).
     */
    public void toAMapNavigation(Activity src, String lon, String lat) {
        // Only the app name is URL-encoded; lat and lon go in as given, so they must already be
        // plain decimal strings. The parameters come as lon, lat, while the URI lists dlat first.
        Uri uri = Uri.parse("amapuri://route/plan/?sourceApplication=" + Uri.encode(src.getString(R.string.app_name))
                + "&dlat=" + lat + "&dlon=" + lon + "&dev=0&t=0");
        // setPackage limits the Intent to the AMap app; without it installed, startActivity throws
        // ActivityNotFoundException to the caller.
        src.startActivity(new Intent(Intent.ACTION_VIEW, uri).setPackage("com.autonavi.minimap"));
    }

    /**
     * Route planning to the point in the Baidu Maps app (its "baidumap" scheme, GCJ-02 coordinates).
     */
    public void toBaiDuMapNavigation(Activity src, String lon, String lat, String address) {
        // The destination is one encoded value joining latlng and name with '|', so characters
        // such as '&' in the address cannot break the query; src is identified by its package
        // name.
        Uri uri = Uri.parse("baidumap://map/direction?destination=" + Uri.encode("latlng:" + lat + "," + lon + "|name:" + address)
                + "&coord_type=gcj02&mode=driving&src=" + Uri.encode(src.getPackageName()));
        // Limited to the Baidu Maps app; without it installed, startActivity throws
        // ActivityNotFoundException.
        src.startActivity(new Intent(Intent.ACTION_VIEW, uri).setPackage("com.baidu.BaiduMap"));
    }
}
