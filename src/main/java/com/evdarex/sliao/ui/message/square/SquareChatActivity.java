/*
 * Hosts a group chat room identified by a square id, built on the TIM UIKit ChatLayout with a
 * transparent look, white title text, a custom album/camera/gift/emoji menu, and an avatar popup
 * for gifting, opening a profile, private chat and mentions. The square id arrives in the launch
 * extras from createBundle, is written back on state save and read again in initBeforeView, which
 * must run before onViewCreated uses it to configure the chat. Dialogs are found by fragment tag,
 * so each is created only when no fragment with that tag exists, and later results (chosen users,
 * a typed gift count) are handed to the open gift dialog through the same tag lookup. The
 * ChatController and IM listeners added in onViewCreated are removed in onDestroyView, and most
 * ChatController callbacks hand off to RouterImpl.
 */
package com.evdarex.sliao.ui.message.square;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.Utils;
import com.previewlibrary.GPreviewBuilder;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.ShopRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.beans.GiftShopItemBean;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.NotEnoughMoneyManager;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.common.CustomPhotoFragment;
import com.evdarex.sliao.ui.home.userTask.TaskHandler;
import com.evdarex.sliao.ui.home.util.DynamicImageLoader;
import com.evdarex.sliao.ui.im2.ChatController;
import com.evdarex.sliao.ui.message.widget.ChatMenuGiftHelper;
import com.evdarex.sliao.ui.message.widget.ChatMenuUtil;
import com.evdarex.sliao.ui.message.widget.GiftNumInputDialog;
import com.evdarex.sliao.ui.message.widget.ShowGiftDetailDialog;
import com.evdarex.sliao.ui.room.model.beans.RoomGiftKnapsackListBean;
import com.evdarex.sliao.ui.user.CustomGPreviewActivity;
import com.evdarex.sliao.ui.user.bean.HeartImageAndVideoBean;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.MoLiaoSendGiftDialog;
import com.evdarex.sliao.ui.widget.announcement.ChatAnnouncementView;
import com.evdarex.sliao.util.IMMessageSendFailedHandler;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.evdarex.uikit.util.ViewUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;

public class SquareChatActivity extends BaseActivity implements
        MoLiaoSendGiftDialog.MoLiaoSendGiftDialogListener,
        GiftNumInputDialog.GiftNumInputlDialogListener,
        ChatController.ChatControllerListener {
    private static final String NAME = SquareChatActivity.class.getName();
    /**
     * Prefixing the key with the fully qualified class name keeps it apart from keys other screens
     * put into the same extras bundle.
     */
    private static final String SQUARE_ID = NAME + ".square_id";

    /**
     * Request code that onActivityResult matches to read a chosen user list and pass it into the
     * gift dialog that is still open.
     */
    public static final int USER_SEND_GIFT = 1000;

    /**
     * Each tag is used both when showing a dialog and when looking it up later, so the two uses
     * must stay identical or the lookup returns null and a second copy can be shown.
     */
    private static final String FRAGMENT_TAG_SEND_GIFT = "send_gift";
    private static final String FRAGMENT_TAG_SEND_GIFT_NUM_INPUT = "send_gift_num_input";
    private static final String FRAGMENT_TAG_SHOW_GIFT_DETAIL_DIALOG = "show_gift_detail_dialog";
    private static final String FRAGMENT_TAG_SHOW_SQUARE_CHAT_RULE = "square_chat_rule";

    private ChatLayout mChatLayout;
    private String squareId;

    private ImageView messageBgIV;
    private LinearLayout gamesLL;
    private CommonWhiteDialog retryDialog;

    /**
     * Callers attach this bundle as the intent extras; initBeforeView reads SQUARE_ID back from
     * the saved state or from those extras.
     */
    public static Bundle createBundle(String squareId) {
        Bundle bundle = new Bundle();
        bundle.putString(SQUARE_ID, squareId);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_square_chat;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void initBeforeView(Bundle bundle) {
        super.initBeforeView(bundle);
        // Saved state wins over the launch extras, so a recreated activity uses the id written by
        // onSaveInstanceState.
        if (bundle == null) {
            bundle = getIntent().getExtras();
        }
        squareId = bundle.getString(SQUARE_ID);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written so that initBeforeView can restore the id after the activity is recreated.
        outState.putString(SQUARE_ID, squareId);
    }

    @Override
    protected void onViewCreated(Bundle bundle) {
        super.onViewCreated(bundle);
        // Works around the content not resizing for the soft keyboard in full-screen windows, so
        // the input bar stays above the keyboard.
        KeyboardUtils.fixAndroidBug5497(this);
        mChatLayout = findViewById(R.id.cl_chat);
        messageBgIV = findViewById(R.id.iv_message_bg);
        // Fixing the height to the screen height keeps the background image from changing size
        // when the content area resizes for the keyboard.
        ViewUtils.setViewHeight(messageBgIV, ScreenUtils.getScreenHeight());
        gamesLL = findViewById(R.id.ll_games);
        gamesLL.setVisibility(View.GONE);
        //在聊天界面中的标题栏
        ChatInfo chatInfo = new ChatInfo();
        //聊天的id
        chatInfo.setId(squareId);
        //聊天的群名称或者是好友的名字
        chatInfo.setChatName(getString(R.string.app_activity_square_chat));
        //聊天的类型是群聊还是单聊
        chatInfo.setType(2);
        // The chat id here is the squareId restored in initBeforeView, so that step has to have
        // run before this one.
        mChatLayout.setChatInfo(chatInfo, this);
        mChatLayout.initDefault();
        // Colour 0 is fully transparent, so the message list, divider and title bar below all let
        // the background image show through.
        mChatLayout.getMessageLayout().setBackgroundColor(0);
        mChatLayout.getViewLine().setBackgroundColor(0);
        mChatLayout.getTitleBar().getRightTitle().setText(getString(R.string.app_world_chat_rule));
        mChatLayout.getTitleBar().getRightTitle().setTextColor(Color.WHITE);
        mChatLayout.getTitleBar().getRightIcon().setVisibility(View.GONE);
        mChatLayout.getTitleBar().setLeftIcon(R.mipmap.app_icon_left_return_white);
        mChatLayout.getTitleBar().getMiddleTitle().setTextColor(Color.WHITE);
        // The lambda is cast to ThrottleClickListener to take that listener type; opening the rule
        // dialog is also guarded by its fragment tag.
        mChatLayout.getTitleBar().setOnRightClickListener((ThrottleClickListener) v -> showSquareRuleExplainDialog());
        mChatLayout.getTitleBar().setBackgroundColor(0);
        // The built-in more and emoji panels are switched off and replaced by the four menu
        // entries added below, in order album, camera, gift, emoji.
        mChatLayout.getInputLayout().disableMoreInput(true);
        mChatLayout.getInputLayout().disableEmojiInput(true);
        mChatLayout.getInputLayout().addInputMoreMenu(ChatMenuUtil.createImageMenu(this, R.mipmap.app_chat_input_album, v -> mChatLayout.getInputLayout().startSendPhoto()));
        mChatLayout.getInputLayout().addInputMoreMenu(ChatMenuUtil.createImageMenu(this, R.mipmap.app_chat_input_camera, v -> mChatLayout.getInputLayout().startCapture()));
        // Opened from the menu with null recipients, whereas the avatar popup and toSentGift pass
        // a one-element list.
        mChatLayout.getInputLayout().addInputMoreMenu(new ChatMenuGiftHelper(this, v -> showSendGiftDialog(null)).getView());
        mChatLayout.getInputLayout().addInputMoreMenu(ChatMenuUtil.createImageMenu(this, R.mipmap.app_chat_input_emoji, v -> mChatLayout.getInputLayout().handleEmojiClicked()));
        // Although the setter is named for clicks, it takes an OnItemLongClickListener that covers
        // long presses, avatar taps and taps on a failed-send marker.
        mChatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemLongClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                mChatLayout.getMessageLayout().showItemPopMenu(position, messageInfo, view);
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
                // Each action turns the sender's IM id into a user id with IDConverterUtil, and
                // the true flag on every withClick closes the popup after the tap. The gift and
                // mention actions load the user on the main thread, are disposed at ON_DESTROY and
                // toast any error.
                QuickPopupBuilder.with(SquareChatActivity.this)
                        .contentView(R.layout.app_popup_group_chat_user_menu)
                        .config(new QuickPopupConfig()
                                .gravity(Gravity.BOTTOM)
                                .withClick(R.id.tv_send_gift, (ThrottleClickListener) v ->
                                        UserRepository.getInstance().getUserInfoPreferLocal(IDConverterUtil.getUserIdByIMId(messageInfo.getFromUser()))
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(SquareChatActivity.this, Lifecycle.Event.ON_DESTROY)))
                                                .subscribe(user -> {
                                                    // A one-element list preselects the avatar's owner
                                                    // as the only gift receiver.
                                                    ArrayList<TUser> sendUsers = new ArrayList<>(1);
                                                    sendUsers.add(user);
                                                    showSendGiftDialog(sendUsers);
                                                }, CentralHub.getService(IToast.class)::toastThrowable), true)
                                .withClick(R.id.tv_user_home, (ThrottleClickListener) v ->
                                        RouterImpl.getInstance().toUserHomeActivity(SquareChatActivity.this, IDConverterUtil.getUserIdByIMId(messageInfo.getFromUser())), true)
                                .withClick(R.id.tv_chat, (ThrottleClickListener) v -> RouterImpl.getInstance().toPrivateChat(SquareChatActivity.this, IDConverterUtil.getUserIdByIMId(messageInfo.getFromUser()), false), true)
                                .withClick(R.id.tv_at, (ThrottleClickListener) v ->
                                        UserRepository.getInstance().getUserInfoPreferLocal(IDConverterUtil.getUserIdByIMId(messageInfo.getFromUser()))
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(SquareChatActivity.this, Lifecycle.Event.ON_DESTROY)))
                                                .subscribe(user -> {
                                                    // Inserts the nickname as a mention and passes the
                                                    // sender's IM id, not the converted user id,
                                                    // alongside it.
                                                    mChatLayout.getInputLayout().updateInputText(user.getNickName(), messageInfo.getFromUser());
                                                }, CentralHub.getService(IToast.class)::toastThrowable), true))
                        .show(view);
            }

            @Override
            public void onUserIconLongClick(View view, int position, MessageInfo messageInfo) {
                // A long press on an avatar shows the same popup as a tap.
                onUserIconClick(view, position, messageInfo);
            }

            @Override
            public void onFailedStateViewClick(View view, int position, @NonNull MessageInfo messageInfo) {
                // Tapping the failed-state marker of a message asks whether to send that same
                // message again.
                retryDialog(messageInfo);
            }
        });

        //进入群聊通知服务器
        MoLiaoRepository.getInstance().enterWorldChat()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(),
                        CentralHub.getService(IToast.class)::toastThrowable);

        // The announcement text comes from the locally cached config, so no network call is made
        // here.
        ConfigBean bean = MoLiaoRepository.getInstance().getConfigFromLocal();
        ((ChatAnnouncementView) findViewById(R.id.cav_announcement)).setContent(bean.getChatTips());
        // Both registrations are undone in onDestroyView; adding one without removing it would
        // keep this activity reachable after it is destroyed.
        ChatController.getInstance().addListener(this);
        TUIKit.addIMEventListener(mIMListener);
    }

    /**
     * Kept in a final field so the same instance passed to addIMEventListener is the one later
     * given to removeIMEventListener.
     */
    private final IMEventListener mIMListener = new IMMessageSendFailedHandler(this, null);

    @Override
    protected void onPause() {
        super.onPause();
        // The chat is exited only when the activity is really ending, so leaving it in the
        // background for the photo picker, camera or another screen keeps the chat session open.
        if (isFinishing() || isDestroyed()) {
            mChatLayout.exitChat();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors the registrations made in onViewCreated.
        ChatController.getInstance().removeListener(this);
        TUIKit.removeIMEventListener(mIMListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored before any request code is checked.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case USER_SEND_GIFT: {
                if (data != null) {
                    // The chosen users arrive under the "user_list_data" extra; if the gift dialog
                    // has closed meanwhile, they are dropped.
                    ArrayList<TUser> sendUsers = data.getParcelableArrayListExtra("user_list_data");
                    MoLiaoSendGiftDialog dialog = (MoLiaoSendGiftDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SEND_GIFT);
                    if (dialog != null) {
                        dialog.setSendUsers(sendUsers);
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    //重发弹框
    private void retryDialog(MessageInfo messageInfo) {
        // The dialog is built once and reused, so its title and content are set only on the first
        // call.
        if (retryDialog == null) {
            retryDialog = new CommonWhiteDialog(this);
            retryDialog.setTitle(getString(R.string.app_common_dialog_title));
            retryDialog.setContent(getString(R.string.app_dialog_retry_send_message));
        }
        // The listener is replaced on every call because it captures this call's messageInfo;
        // reusing the first listener would resend the first failed message every time.
        retryDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                // 重发消息
                dialog.dismiss();
                // The dialog is dismissed before the resend so it is not left on screen while the
                // message goes out.
                mChatLayout.sendMessage(messageInfo, true);
            }
        });
        retryDialog.show();
    }

    private void showSendGiftDialog(ArrayList<TUser> sendUsers) {
        // showNow commits the fragment at once, so a second quick call already finds the tag and
        // does not stack a second gift dialog.
        Fragment f = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SEND_GIFT);
        if (f == null) {
            // When a gift dialog is already open, a new recipient list passed here is not applied
            // to it.
            MoLiaoSendGiftDialog.newInstance(1, null, null, sendUsers).showNow(getSupportFragmentManager(), FRAGMENT_TAG_SEND_GIFT);
        }
    }

    @Override
    public void giftDialogSendSuccess(RoomGiftKnapsackListBean bean) {

    }

    @Override
    public void giftDialogNotEnoughMoney() {
        // A null user id is passed because a square chat has no single chat partner.
        NotEnoughMoneyManager.getInstance().onNotEnoughMoneyWithUserId(null);
    }

    @Override
    public void getGiftOtherListener() {
        // Choosing a custom count opens the number input dialog, whose value returns through
        // onGiftNumInputDialogNum.
        showGiftNumInputlDialog();
    }

    private void showGiftNumInputlDialog() {
        Fragment f = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SEND_GIFT_NUM_INPUT);
        if (f == null) {
            GiftNumInputDialog.newInstance().showNow(getSupportFragmentManager(), FRAGMENT_TAG_SEND_GIFT_NUM_INPUT);
        }
    }

    @Override
    public void onGiftNumInputDialogNum(GiftNumInputDialog dialogFragment, int num) {
        // The typed count is pushed into the open gift dialog; if that dialog has closed, the
        // number is discarded.
        MoLiaoSendGiftDialog f = (MoLiaoSendGiftDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SEND_GIFT);
        if (f != null) {
            f.setGiftNum(num);
        }
    }

    private void showShowGiftDetailDialog(int type, int num, GiftShopItemBean bean, boolean isSelf) {
        Fragment f = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SHOW_GIFT_DETAIL_DIALOG);
        if (f == null) {
            // Opens the detail dialog only when no dialog with its tag exists, using the bean
            // loaded by toGift.
            ShowGiftDetailDialog.newInstance(type, num, bean, 0, isSelf, true).showNow(getSupportFragmentManager(), FRAGMENT_TAG_SHOW_GIFT_DETAIL_DIALOG);
        }
    }

    private void showSquareRuleExplainDialog() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SHOW_SQUARE_CHAT_RULE);
        if (fragment == null) {
            SquareRuleExplainDialog.newInstance().showNow(getSupportFragmentManager(), FRAGMENT_TAG_SHOW_SQUARE_CHAT_RULE);
        }
    }

    /**
     * ChatController callbacks from here down mostly hand off to RouterImpl with this activity as
     * the starting context; several, such as the family, call and WeChat ones, have empty bodies,
     * so those requests do nothing on this screen.
     */
    @Override
    public void toExternalWeb(String url) {
        RouterImpl.getInstance().toExternalWeb(this, url);
    }

    @Override
    public void toWeb(String title, String url) {
        RouterImpl.getInstance().toWeb(this, title, url);
    }

    @Override
    public void toMain() {
        // Routes back to the main screen passing 0 as its second argument.
        RouterImpl.getInstance().backToMain(this, 0);
    }

    @Override
    public void toEditInfo() {
        RouterImpl.getInstance().toUserEditInformation(this);
    }

    @Override
    public void toVoiceMatch() {
        RouterImpl.getInstance().toVoiceMatchActivity(this, false);
    }

    @Override
    public void toVideoMatch() {
        RouterImpl.getInstance().toVideoMatchActivity(this, false);
    }

    @Override
    public void toVoiceIdentifyRecord() {
        RouterImpl.getInstance().toVoiceIdentify(this);
    }

    @Override
    public void toFamilyApply(long id) {

    }

    @Override
    public void toFamilyDetail(long id) {

    }

    @Override
    public void toFamilyList() {
        RouterImpl.getInstance().toHomeFamily(this);
    }

    @Override
    public void toFamilyChat(long key) {

    }

    @Override
    public void toMomentDetail(long momentId) {
        RouterImpl.getInstance().toDynamicDetailActivity(this, momentId, false);
    }

    @Override
    public void toUserAlbum(long userId) {
        RouterImpl.getInstance().toUserAlbumEditActivity(this, userId);
    }

    @Override
    public void toLookPhoto(List<HeartImageAndVideoBean> data, long userId, int position) {
        // Viewing photos needs the cached self user; without it the call returns silently.
        TUser userBean = SelfRepository.getInstance()
                .getSelfUserInfoFromLocal();
        if (userBean == null) {
            return;
        }
        // An empty list opens nothing. The bundle flags whether there is more than one item and
        // whether the viewer is someone other than the owner, e.g. three photos of another user
        // give (userId, true, true).
        if (!data.isEmpty()) {
            GPreviewBuilder.from(this)
                    .to(CustomGPreviewActivity.class, CustomGPreviewActivity.createBundle(userId, data.size() > 1, userBean.getUserId() != userId))
                    .setData(data)
                    .setUserFragment(CustomPhotoFragment.class)
                    .setCurrentIndex(position)
                    .setSingleFling(true)
                    .setFullscreen(false)
                    .setIsScale(false)
                    .start(DynamicImageLoader.getInstance());
        }
    }

    @Override
    public void toUserHome(long userId) {
        RouterImpl.getInstance().toUserHomeActivity(this, userId);
    }

    @Override
    public void toRealPerson() {
        RouterImpl.getInstance().toMyRealAuthenticationActivity(this);
    }

    @Override
    public void toVerifyCenter() {
        RouterImpl.getInstance().toMyAuthenticationActivity(this);
    }

    @Override
    public void toIncome() {
        RouterImpl.getInstance().toMyWallet(this);
    }

    @Override
    public void toModifySign() {
        // The current signature is prefilled into the edit screen, and nothing opens when no self
        // user is cached.
        TUser info = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (info == null) {
            return;
        }
        RouterImpl.getInstance().toModifyCommonActivity(this, 1, Utils.getApp().getString(R.string.app_mine_modify_sign_title), info.getSign());
    }

    @Override
    public void toPublishMoment() {
        RouterImpl.getInstance().toDynamicReleaseActivity(this);
    }

    @Override
    public void toCallVideo(long userId) {

    }

    @Override
    public void toCallVoice(long userId) {

    }

    @Override
    public void toWechatSet() {

    }

    @Override
    public void toWechatView() {

    }

    @Override
    public void toTaskCenter() {
        RouterImpl.getInstance().toUserTaskActivity(this);
    }


    @Override
    public void toVisitor() {
        RouterImpl.getInstance().toMyVisitorListActivity(this);
    }

    @Override
    public void toPrivateChat(long userId) {
        RouterImpl.getInstance().toPrivateChat(this, userId, false);
    }

    @Override
    public void toRecharge(@Nullable Long price) {
        // The price may be null and is passed through unchanged to the recharge screen.
        RouterImpl.getInstance().toMineRecharge(this, price);
    }

    @Override
    public void toTask(int taskId) {
        // Task completion is delegated to TaskHandler with this activity as context.
        TaskHandler.getInstance().toCompleteTask(this, taskId);
    }

    @Override
    public void sendWelcomeFamilyMessage(long familyId, String message) {

    }

    @Override
    public void toChatAndShowGiftDialog(long userId) {

    }

    @Override
    public void toPhoto() {
        // Reads the self id from the SelfInfo cache rather than the TUser cache used elsewhere;
        // when that is empty, nothing opens.
        SelfInfo.Info selfinfo = SelfRepository.getInstance().getSelfInfoFromLocal();
        if (selfinfo != null) {
            RouterImpl.getInstance().toUserAlbumEditActivity(this, selfinfo.getUserId());
        }
    }

    @Override
    public void toLevel() {
        // toLevel and toCharmLevel open the same level screen and differ only in the second
        // argument, 0 here and 1 below.
        RouterImpl.getInstance().toMyLevel(this, 0);
    }

    @Override
    public void toCharmLevel() {
        RouterImpl.getInstance().toMyLevel(this, 1);
    }

    /**
     * The gift is fetched by wrapping its id in a one-element list, then shown in the detail
     * dialog on the main thread.
     */
    @Override
    public void toGift(long giftId, int type, int num, boolean isSelf) {
        // Only the first result is read, so an empty result list would fail at get(0).
        ShopRepository.getInstance()
                .getGiftShopItemWithDiscountById(Collections.singletonList(giftId))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(beans -> {
                    showShowGiftDetailDialog(type, num, beans.get(0), isSelf);
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    @Override
    public void toSentGift(long receiverId, long giftId, int giftNum, boolean isSelf) {
        // Loads the receiver, then opens the gift dialog preselected with only that user; if a
        // gift dialog is already open, nothing new is shown and the loaded user is not applied to
        // it.
        UserRepository.getInstance().getUserInfoPreferLocal(receiverId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(user -> {
                            ArrayList<TUser> sendUsers = new ArrayList<>(1);
                            sendUsers.add(user);
                            showSendGiftDialog(sendUsers);
                        },
                        CentralHub.getService(IToast.class)::toastThrowable);
    }

    @Override
    public void showGiftDialog() {

    }
}
