/*
 * Runs a family group chat screen on top of the TUIKit ChatLayout. The family id and name come
 * from saved state or the launch extras and become a group ChatInfo. The layout then gets custom
 * input menus, a transparent title bar, a top-rank badge and a popup of actions on each sender's
 * avatar. Gift flows share one tagged MoLiaoSendGiftDialog fragment, which later callbacks (a
 * user-picker result, a custom quantity) find by tag and update. The activity registers with
 * ChatController, TUIKit's IM events and the repository event bus in onViewCreated and removes all
 * three in onDestroyView; most ChatController callbacks forward to RouterImpl navigation.
 */
package com.evdarex.sliao.ui.message.family;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.Utils;
import com.previewlibrary.GPreviewBuilder;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.MoLiaoFamilyInfoChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.BaseInfoBean;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.ShopRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.beans.GiftShopItemBean;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyWealthRankListBean;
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
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.evdarex.uikit.util.ViewUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;

/**
 * Acts as the listener for the gift dialog, the gift-quantity dialog and ChatController, so those
 * components call back into this screen rather than holding their own navigation.
 */
public class FamilyChatActivity extends BaseActivity implements MoLiaoSendGiftDialog.MoLiaoSendGiftDialogListener,
        GiftNumInputDialog.GiftNumInputlDialogListener, ChatController.ChatControllerListener {

    private static final String NAME = FamilyChatActivity.class.getName();
    /**
     * Bundle keys carry the fully qualified class name as a prefix, so they cannot match
     * same-named keys that another class puts in a shared Bundle.
     */
    private static final String FAMILY_ID = NAME + ".family_id";
    private static final String FAMILY_NAME = NAME + ".family_name";
    /**
     * Each fragment tag is used both to show a dialog and to find it again later; the show methods
     * check the tag first, so at most one dialog per tag is open.
     */
    private static final String FRAGMENT_TAG_SEND_GIFT = "send_gift";
    private static final String FRAGMENT_TAG_SEND_GIFT_NUM_INPUT = "send_gift_num_input";
    private static final String FRAGMENT_TAG_SHOW_GIFT_DETAIL_DIALOG = "show_gift_detail_dialog";
    /**
     * Request code that onActivityResult matches in order to feed a returned user list into the
     * open gift dialog.
     */
    public static final int USER_SEND_GIFT = 1000;
    private ImageView bgIV;
    private ImageView userAvatarIV;
    private ChatLayout mChatLayout;
    private ImageView messageBgIV;
    private LinearLayout gamesLL;
    private long familyId;
    private String familyName;
    private CommonWhiteDialog retryDialog;
    /**
     * Rank badge view inflated into the title bar's right area; its children bgIV and userAvatarIV
     * are refreshed by getFamilyWealthRankList.
     */
    private View topRank;


    /**
     * Builds the extras that initBeforeView reads; callers must use this so the prefixed keys
     * match.
     */
    public static Bundle createBundle(long familyId, String familyName) {
        Bundle bundle = new Bundle();
        bundle.putLong(FAMILY_ID, familyId);
        bundle.putString(FAMILY_NAME, familyName);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_family_chat;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // When there is no saved state, or it does not hold the family keys, the launch extras are
        // read instead. The id and name are never written to the saved state here, so a restored
        // activity reads them from the launch extras unless the base class saves them.
        if (savedInstanceState == null || !savedInstanceState.containsKey(FAMILY_ID)) {
            savedInstanceState = getIntent().getExtras();
        }

        // A missing key yields the Bundle defaults, 0 for the id and null for the name.
        familyId = savedInstanceState.getLong(FAMILY_ID);
        familyName = savedInstanceState.getString(FAMILY_NAME);
        setStatusBarDark(false);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        // Applies the utility library's workaround so the content resizes when the soft keyboard
        // opens under this activity's window setup.
        KeyboardUtils.fixAndroidBug5497(this);

        mChatLayout = findViewById(R.id.cl_chat);
        messageBgIV = findViewById(R.id.iv_message_bg);
        // Pins the message background to the full screen height instead of letting it follow its
        // layout height.
        ViewUtils.setViewHeight(messageBgIV, ScreenUtils.getScreenHeight());
        gamesLL = findViewById(R.id.ll_games);
        gamesLL.setVisibility(View.GONE);
        ChatInfo chatInfo = new ChatInfo();
        // The IM conversation id is derived from the family id; the same converter later turns
        // message senders' IM ids back into user ids.
        chatInfo.setId(IDConverterUtil.getIMIdByGroupId(familyId));
        chatInfo.setChatName(familyName);
        // group conversation
        chatInfo.setType(2);
        mChatLayout.setChatInfo(chatInfo, FamilyChatActivity.this);
        mChatLayout.initDefault();
        mChatLayout.getMessageLayout().setBackgroundColor(Color.TRANSPARENT);
        mChatLayout.getViewLine().setBackgroundColor(Color.TRANSPARENT);
        mChatLayout.getTitleBar().setRightIcon(R.mipmap.app_icon_more);
        mChatLayout.getTitleBar().setLeftIcon(R.mipmap.app_icon_left_return_white);
        mChatLayout.getTitleBar().getMiddleTitle().setTextColor(Color.WHITE);
        // The "more" icon on the right opens the family detail screen for this family.
        mChatLayout.getTitleBar().setOnRightClickListener((ThrottleClickListener) v -> {
            RouterImpl.getInstance().toFamilyDetailActivity(this, familyId);
        });
        mChatLayout.getTitleBar().setBackgroundColor(Color.TRANSPARENT);
        // The built-in more and emoji panels are switched off and replaced by the four custom
        // entries added below: album, camera, gift and emoji.
        mChatLayout.getInputLayout().disableMoreInput(true);
        mChatLayout.getInputLayout().disableEmojiInput(true);
        mChatLayout.getInputLayout().addInputMoreMenu(
                ChatMenuUtil.createImageMenu(this, R.mipmap.app_chat_input_album,
                        v -> {
                            mChatLayout.getInputLayout().startSendPhoto();
                        }));
        mChatLayout.getInputLayout().addInputMoreMenu(
                ChatMenuUtil.createImageMenu(this, R.mipmap.app_chat_input_camera,
                        v -> {
                            mChatLayout.getInputLayout().startCapture();
                        }));
        mChatLayout.getInputLayout().addInputMoreMenu(
                new ChatMenuGiftHelper(this, v -> showSendGiftDialog(null)).getView());
        mChatLayout.getInputLayout().addInputMoreMenu(
                ChatMenuUtil.createImageMenu(this, R.mipmap.app_chat_input_emoji,
                        v -> {
                            mChatLayout.getInputLayout().handleEmojiClicked();
                        }));
        // The badge is inflated without a parent and then added to the title bar's right
        // container; tapping it opens the family rank list.
        FrameLayout rightContent = mChatLayout.getTitleBar().getRightContent();
        topRank = View.inflate(this, R.layout.app_top_family_chat_rank, null);
        bgIV = topRank.findViewById(R.id.iv_bg);
        userAvatarIV = topRank.findViewById(R.id.iv_user_avatar);
        rightContent.addView(topRank);
        topRank.setOnClickListener((ThrottleClickListener) v -> {
            RouterImpl.getInstance().toFamilyRankListActivity(this, familyId);
        });
        // One listener object handles all four message-item events: long press, avatar tap, avatar
        // long press and a tap on the failed-send marker.
        mChatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemLongClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                mChatLayout.getMessageLayout().showItemPopMenu(position, messageInfo, view);
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
                // Shows a bottom popup anchored to the tapped avatar, with four actions on the
                // sender. Send-gift loads the sender's user and opens the gift dialog with that
                // single recipient. User-home and chat navigate by the sender's user id. The @
                // action inserts the sender's nickname as a mention tied to their IM id. The user
                // lookups are disposed at ON_DESTROY, so a late result after the activity is
                // destroyed is dropped.
                QuickPopupBuilder.with(FamilyChatActivity.this).contentView(
                        R.layout.app_popup_group_chat_user_menu)
                        .config(new QuickPopupConfig().gravity(Gravity.BOTTOM).withClick(
                                R.id.tv_send_gift, (ThrottleClickListener)
                                        v1 -> UserRepository.getInstance().getUserInfoPreferLocal(IDConverterUtil.getUserIdByIMId(messageInfo.getFromUser()))
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(FamilyChatActivity.this, Lifecycle.Event.ON_DESTROY)))
                                                .subscribe(tUser -> {
                                                    ArrayList<TUser> users = new ArrayList<>(1);
                                                    users.add(tUser);
                                                    showSendGiftDialog(users);
                                                }, CentralHub.getService(IToast.class)::toastThrowable), true
                        ).withClick(R.id.tv_user_home, (ThrottleClickListener) v1 -> RouterImpl.getInstance().toUserHomeActivity(FamilyChatActivity.this, IDConverterUtil.getUserIdByIMId(messageInfo.getFromUser())), true).withClick(R.id.tv_chat, (ThrottleClickListener) v1 -> {
                            RouterImpl.getInstance().toPrivateChat(FamilyChatActivity.this, IDConverterUtil.getUserIdByIMId(messageInfo.getFromUser()), false);
                        }, true).withClick(R.id.tv_at, (ThrottleClickListener) v1 -> {
                            UserRepository.getInstance().getUserInfoPreferLocal(IDConverterUtil.getUserIdByIMId(messageInfo.getFromUser()))
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(FamilyChatActivity.this, Lifecycle.Event.ON_DESTROY)))
                                    .subscribe(tUser -> {
                                        mChatLayout.getInputLayout().updateInputText(tUser.getNickName(), messageInfo.getFromUser());
                                    }, CentralHub.getService(IToast.class)::toastThrowable);
                        }, true)
                        ).show(view);
            }

            @Override
            public void onUserIconLongClick(View view, int position, MessageInfo info) {
                // A long press on an avatar behaves exactly like a tap.
                onUserIconClick(view, position, info);
            }

            @Override
            public void onFailedStateViewClick(View view, int position, MessageInfo messageInfo) {
                // A tap on a message's failed-send marker asks whether to resend that message.
                retryDialog(messageInfo);
            }
        });

        // The announcement banner shows the chat tips from the locally cached config.
        ConfigBean configFromLocal = MoLiaoRepository.getInstance().getConfigFromLocal();
        ChatAnnouncementView chatAnnouncementView = findViewById(R.id.cav_announcement);
        chatAnnouncementView.setContent(configFromLocal.getChatTips());
        // These three registrations are undone in onDestroyView; keeping them paired stops
        // destroyed instances from receiving callbacks or bus events.
        ChatController.getInstance().addListener(this);
        TUIKit.addIMEventListener(mIMListener);
        MoLiaoRepository.getInstance().getEventBus().register(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The rank badge is refreshed on every onStart, so returning from another screen, such as
        // the rank list, shows the current top member.
        getFamilyWealthRankList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The chat is exited only when the activity is really finishing, not on an ordinary pause
        // such as opening another screen.
        if (isFinishing() || isDestroyed()) {
            mChatLayout.exitChat();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listeners added at the end of onViewCreated.
        ChatController.getInstance().removeListener(this);
        TUIKit.removeIMEventListener(mIMListener);
        MoLiaoRepository.getInstance().getEventBus().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == USER_SEND_GIFT && data != null) {
            // The picked users replace the open gift dialog's recipients; if that dialog is no
            // longer attached, the result is dropped.
            ArrayList<TUser> users = data.getParcelableArrayListExtra("user_list_data");
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SEND_GIFT);
            if (fragment != null) {
                ((MoLiaoSendGiftDialog) fragment).setSendUsers(users);
            }
        }
    }

    private void getFamilyWealthRankList() {
        // Only the first returned item is used. This subscription uses AutoDispose's default scope
        // from onStart, so it is disposed at ON_STOP.
        MoLiaoRepository.getInstance().getFamilyWealthRankList(familyId, 1, 1)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(rankListBean -> {
                    List<MoLiaoFamilyWealthRankListBean.ItemBean> items = rankListBean.getItems();
                    // A non-empty list shows the top user's portrait over the ranked background;
                    // an empty list shows the empty background and clears any earlier avatar.
                    if (items.size() > 0) {
                        MoLiaoFamilyWealthRankListBean.ItemBean itemBean = items.get(0);
                        bgIV.setImageResource(R.mipmap.app_family_chat_bar_rank_user);
                        ImageUtil.getInstance().loadAvatar(this,
                                itemBean.getUser().getPortrait(),
                                userAvatarIV,
                                null);
                    } else {
                        bgIV.setImageResource(R.mipmap.app_family_chat_bar_rank_empty);
                        userAvatarIV.setImageDrawable(null);
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void retryDialog(MessageInfo messageInfo) {
        // The dialog is built once and reused. Its listener is set again on every call so that
        // Confirm resends the message from the latest tap, not the one captured first.
        if (retryDialog == null) {
            retryDialog = new CommonWhiteDialog(FamilyChatActivity.this);
            retryDialog.setTitle(getString(R.string.app_common_dialog_title));
            retryDialog.setContent(getString(R.string.app_dialog_retry_send_message));
        }
        retryDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                // Sends with true here, whereas new messages such as the welcome text are sent
                // with false.
                mChatLayout.sendMessage(messageInfo, true);
            }
        });
        retryDialog.show();
    }

    private void showSendGiftDialog(ArrayList<TUser> users) {
        // If a gift dialog is already attached, the request is ignored and the given users are not
        // applied. For example, choosing Send Gift from an avatar popup while the dialog is open
        // does nothing. showNow commits at once, so an immediate second call finds the tag.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SEND_GIFT);
        if (fragment == null) {
            // The family id is passed as the target together with the optional preselected
            // recipients.
            MoLiaoSendGiftDialog.newInstance(2, null,
                    familyId, users).showNow(getSupportFragmentManager(), FRAGMENT_TAG_SEND_GIFT);
        }
    }

    @Override
    public void giftDialogSendSuccess(RoomGiftKnapsackListBean giftKnapsackListBean) {

    }

    @Override
    public void giftDialogNotEnoughMoney() {
        // Reported with a null user id, because a family gift has no single target user here.
        NotEnoughMoneyManager.getInstance().onNotEnoughMoneyWithUserId(null);
    }

    @Override
    public void showGiftDialog() {

    }

    @Override
    public void getGiftOtherListener() {
        // Choosing the custom quantity option in the gift dialog opens the quantity input; its
        // answer arrives in onGiftNumInputDialogNum.
        showGiftNumInputlDialog();
    }

    private void showGiftNumInputlDialog() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SEND_GIFT_NUM_INPUT);
        if (fragment == null) {
            GiftNumInputDialog.newInstance().showNow(getSupportFragmentManager(), FRAGMENT_TAG_SEND_GIFT_NUM_INPUT);
        }
    }

    @Override
    public void onGiftNumInputDialogNum(GiftNumInputDialog dialog, int giftNum) {
        // The entered quantity goes to the gift dialog only while that dialog is still attached;
        // otherwise it is discarded.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SEND_GIFT);
        if (fragment != null) {
            ((MoLiaoSendGiftDialog) fragment).setGiftNum(giftNum);
        }
    }

    /**
     * Uses the same tag guard as the other dialogs, so a detail dialog that is already open blocks
     * a second one.
     */
    private void showShowGiftDetailDialog(int type, int num, GiftShopItemBean giftShopItemBean, boolean isSelf) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SHOW_GIFT_DETAIL_DIALOG);
        if (fragment == null) {
            ShowGiftDetailDialog.newInstance(type, num, giftShopItemBean,
                    0L, isSelf, true).showNow(getSupportFragmentManager(),
                    FRAGMENT_TAG_SHOW_GIFT_DETAIL_DIALOG);
        }
    }

    @Override
    public void toChatAndShowGiftDialog(long targetUserId) {

    }

    @Override
    public void toExternalWeb(String url) {
        RouterImpl.getInstance().toExternalWeb(this, url);
    }

    @Override
    public void toWechatSet() {

    }

    @Override
    public void toWechatView() {

    }

    @Override
    public void toWeb(String url, String title) {
        RouterImpl.getInstance().toWeb(this, url, title);
    }

    @Override
    public void toMain() {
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
        // Without a locally cached self user there is no current signature to prefill, so nothing
        // opens.
        TUser selfInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfInfo == null) {
            return;
        }
        RouterImpl.getInstance().toModifyCommonActivity(this, 1, Utils.getApp().getString(R.string.app_mine_modify_sign_title), selfInfo.getSign());
    }

    @Override
    public void toPublishMoment() {
        RouterImpl.getInstance().toDynamicReleaseActivity(this);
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
    public void toRecharge(Long amount) {
        RouterImpl.getInstance().toMineRecharge(this, amount);
    }

    @Override
    public void toTask(int taskType) {
        TaskHandler.getInstance().toCompleteTask(this, taskType);
    }

    @Override
    public void toPhoto() {
        // Opens the album editor for the logged-in user, only when local self info exists.
        SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
        if (selfInfo != null) {
            RouterImpl.getInstance().toUserAlbumEditActivity(this, selfInfo.getUserId());
        }
    }

    @Override
    public void toLevel() {
        RouterImpl.getInstance().toMyLevel(this, 0);
    }

    @Override
    public void toCharmLevel() {
        RouterImpl.getInstance().toMyLevel(this, 1);
    }

    @Override
    public void toFamilyApply(long familyId) {

    }

    @Override
    public void toFamilyList() {
        RouterImpl.getInstance().toHomeFamily(this);
    }

    @Override
    public void toFamilyChat(long familyId) {

    }

    @Override
    public void toFamilyDetail(long familyId) {

    }

    @Override
    public void sendWelcomeFamilyMessage(long userId, String nickNamm) {
        // Builds an @-mention message aimed at the new member's IM id. Its text is "@" plus the
        // nickname followed by the welcome string, for example "@Ann" then the welcome text.
        mChatLayout.sendMessage(MessageInfoUtil.buildTextAtMessage(Collections.singletonList(IDConverterUtil
                .getIMIdByUserId(userId)), "@" + nickNamm + getString(R.string.app_activity_family_chat_welcome)), false);
    }

    @Override
    public void toMomentDetail(long dynamicId) {
        RouterImpl.getInstance().toDynamicDetailActivity(this, dynamicId, false);
    }

    @Override
    public void toUserAlbum(long userId) {
        RouterImpl.getInstance().toUserAlbumEditActivity(this, userId);
    }


    @Override
    public void toLookPhoto(List<HeartImageAndVideoBean> list, long userId, int position) {
        // The preview needs the current user to tell whether the album is someone else's; without
        // a cached self user nothing is shown.
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (user == null) {
            return;
        }
        // An empty list opens nothing. The preview bundle flags multiple items when the list has
        // more than one entry, and flags a foreign album when userId differs from the current
        // user's id.
        if (!list.isEmpty()) {
            GPreviewBuilder.from(this)
                    .to(CustomGPreviewActivity.class, CustomGPreviewActivity.createBundle(userId, list.size() > 1,
                            user.getUserId() != userId))
                    .setData(list)
                    .setUserFragment(CustomPhotoFragment.class)
                    .setCurrentIndex(position)
                    .setSingleFling(true)
                    .setFullscreen(false)
                    .setIsScale(false)
                    .start(DynamicImageLoader.getInstance());
        }
    }

    @Override
    public void toCallVoice(long userId) {

    }

    @Override
    public void toCallVideo(long userId) {

    }

    @Override
    public void toGift(long giftId, int type, int num, boolean isSelf) {
        // Looks up the single gift by id and shows the detail dialog for the first element of the
        // result.
        ShopRepository.getInstance().getGiftShopItemWithDiscountById(Collections.singletonList(giftId))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(giftShopItemBeans -> {
                            showShowGiftDetailDialog(type, num, giftShopItemBeans.get(0), isSelf);
                        }
                        , CentralHub.getService(IToast.class)::toastThrowable);
    }

    @Override
    public void toSentGift(long receiverId, long giftId, int giftNum, boolean isSelf) {
        // Follows the same path as the avatar popup's send-gift action: resolve the receiver, wrap
        // them in a one-element list and open the gift dialog for them.
        UserRepository.getInstance().getUserInfoPreferLocal(receiverId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(tUser -> {
                    ArrayList<TUser> users = new ArrayList<>(1);
                    users.add(tUser);
                    showSendGiftDialog(users);
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * A field initializer, so the handler exists before onViewCreated registers it with TUIKit and
     * is the same instance removed in onDestroyView.
     */
    private final IMEventListener mIMListener = new IMMessageSendFailedHandler(FamilyChatActivity.this, null);

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoFamilyInfoChanged(MoLiaoFamilyInfoChangedEvent event) {
        // An event can carry several families. Only the first one whose id matches this chat
        // updates both the stored chat name and the visible middle title; other families are
        // ignored.
        List<BaseInfoBean.FamilyBean> data = event.getData();
        for (BaseInfoBean.FamilyBean familyBean : data) {
            if (familyBean.getId() == familyId) {
                mChatLayout.getChatInfo().setChatName(familyBean.getName());
                mChatLayout.getTitleBar().setTitle(familyBean.getName(), ITitleBarLayout.POSITION.MIDDLE);
                break;
            }
        }
    }
}
