/*
 * Runs the one-to-one chat screen with a single other user. initBeforeView reads the intent
 * extras, and onViewCreated wires everything else. It builds the IM chat layout and its custom
 * input menus. It starts three lifecycle-bound loads (user info, WeChat status, call requirement),
 * which feed mInputHelper and mCallRequirement. It registers this activity with ChatController,
 * TUIKit and two event buses; onDestroyView undoes exactly those registrations. Callbacks from
 * messages, dialogs and events either reroute through RouterImpl or open dialogs, and each
 * dialog's fragment tag ensures only one copy is shown at a time.
 */
package com.evdarex.sliao.ui.message;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.Utils;
import com.previewlibrary.GPreviewBuilder;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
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
import com.evdarex.datacenter.event.MoLiaoChatTaskChangedEvent;
import com.evdarex.datacenter.event.UserInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.manager.task.MoLiaoChatTaskInfo;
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
import com.evdarex.sliao.ui.message.widget.CallVideoAndVoiceDialog;
import com.evdarex.sliao.ui.message.widget.ChatLayoutInputHelper;
import com.evdarex.sliao.ui.message.widget.ChatMenuGiftHelper;
import com.evdarex.sliao.ui.message.widget.ChatMenuUtil;
import com.evdarex.sliao.ui.message.widget.ChatMenuWechatHelper;
import com.evdarex.sliao.ui.message.widget.GiftNumInputDialog;
import com.evdarex.sliao.ui.message.widget.HeartTitleHelper;
import com.evdarex.sliao.ui.message.widget.ShowGiftDetailDialog;
import com.evdarex.sliao.ui.message.widget.UserOftenWordDialog;
import com.evdarex.sliao.ui.room.model.beans.RoomGiftKnapsackListBean;
import com.evdarex.sliao.ui.user.CustomGPreviewActivity;
import com.evdarex.sliao.ui.user.bean.HeartImageAndVideoBean;
import com.evdarex.sliao.ui.user.util.WechatViewHandler;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.MoLiaoSendGiftDialog;
import com.evdarex.sliao.util.CallHelper;
import com.evdarex.sliao.util.IMMessageSendFailedHandler;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The one-to-one chat with one user: the IM chat layout under the heart title, the chat task bar,
 * and the input menus for photos, gifts, calls, quick words, emoji and (where the WeChat rules
 * allow) the other user's WeChat. Taps inside messages come through ChatController.
 */
public class PrivateChatActivity extends BaseActivity implements ChatController.ChatControllerListener,
        MoLiaoSendGiftDialog.MoLiaoSendGiftDialogListener, GiftNumInputDialog.GiftNumInputlDialogListener,
        CallVideoAndVoiceDialog.CallVideoAndVoiceDialogListener, UserOftenWordDialog.UserOftenWordDialogListener {
    /**
     * The class name prefixes the extra keys so they cannot clash with extras of other screens.
     */
    private static final String NAME = PrivateChatActivity.class.getName();
    private static final String USER_ID = NAME + ".user_id";
    private static final String IS_SHOW_GIFT = NAME + ".is_show_gift";
    /**
     * Tags let each dialog be found again, so repeated taps never stack a second copy and the
     * count dialog can reach the open gift dialog.
     */
    private static final String FRAGMENT_TAG_SEND_GIFT = "send_gift";
    private static final String FRAGMENT_TAG_SEND_GIFT_NUM_INPUT = "send_gift_num_input";
    private static final String FRAGMENT_TAG_SHOW_GIFT_DETAIL_DIALOG = "show_gift_detail_dialog";
    private static final String FRAGMENT_TAG_CALL = "call";
    private static final String FRAGMENT_TAG_QUICK_WORDS = "quick_words";

    /**
     * The other user's id, read once from the extras; calls, gifts, WeChat lookups and chat
     * redirects all compare against it.
     */
    private long userId;
    /**
     * True only on the first creation when the caller asked for it; a recreated activity keeps it
     * false.
     */
    private boolean isShowGift;
    private ChatLayout mChatLayout;
    /**
     * The task bar and its label; the bar is hidden whenever there is no task.
     */
    private View taskCL;
    private TextView taskTV;
    /**
     * Built lazily on the first failed-message tap and reused after that.
     */
    private CommonWhiteDialog retryDialog;
    /**
     * Collects the other user plus the WeChat flags and derives the input mode that decides the
     * WeChat menu.
     */
    private final ChatLayoutInputHelper mInputHelper = new ChatLayoutInputHelper();
    private View mWechatMenu;
    /**
     * Starts at 0, which also means "no menu", so a first mode of 0 adds nothing.
     */
    private int mWechatMenuMode;
    /**
     * The intimacy the other user asks for before a call; null until known.
     */
    private Double mCallRequirement;
    /**
     * Tells of messages that fail to send (pay, verify, greeting limits).
     */
    private IMEventListener mIMListener;

    /**
     * isShowGift opens the gift dialog as soon as the chat shows.
     */
    public static Bundle createBundle(long userId, boolean isShowGift) {
        // The keys here must match the ones initBeforeView reads back.
        Bundle bundle = new Bundle();
        bundle.putLong(USER_ID, userId);
        bundle.putBoolean(IS_SHOW_GIFT, isShowGift);
        return bundle;
    }

    /**
     * The other user of this chat.
     */
    public long getUserId_2() {
        return userId;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_private_chat;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Expects the extras built by createBundle; a missing user id would read as 0.
        Bundle extras = getIntent().getExtras();
        userId = extras.getLong(USER_ID);
        // A saved state means the activity was recreated, so the gift dialog is not opened again
        // on top of the one the fragment manager restores.
        isShowGift = savedInstanceState == null && extras.getBoolean(IS_SHOW_GIFT);
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Keeps the window resizing for the soft keyboard so the input bar stays above it.
        KeyboardUtils.fixAndroidBug5497(this);

        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.iv_more).setOnClickListener((ThrottleClickListener) v -> RouterImpl.getInstance().toUserHomeActivity(this, userId));
        // No reference is kept; the helper is only built once for the title view.
        new HeartTitleHelper(this, userId, findViewById(R.id.fl_title), null);

        mChatLayout = findViewById(R.id.cl_chat);
        ChatInfo chatInfo = new ChatInfo();
        // The IM conversation id is derived from the app user id, and the C2C type makes this a
        // one-to-one conversation.
        chatInfo.setId(IDConverterUtil.getIMIdByUserId(userId));
        chatInfo.setType(V2TIMConversation.V2TIM_C2C);
        mChatLayout.setChatInfo(chatInfo, this);
        mChatLayout.initDefault();
        // This screen has its own title (the heart title) above the chat.
        mChatLayout.getTitleBar().setVisibility(View.GONE);
        // The built-in more and emoji panels are switched off and rebuilt from the menu items
        // below, in this order: album, camera, gift, call, quick words, emoji. The WeChat menu is
        // appended later, once its mode is known.
        mChatLayout.getInputLayout().disableMoreInput(true);
        mChatLayout.getInputLayout().disableEmojiInput(true);
        mChatLayout.getInputLayout().addInputMoreMenu(ChatMenuUtil.createImageMenu(this, R.mipmap.app_chat_input_album,
                v -> mChatLayout.getInputLayout().startSendPhoto()));
        mChatLayout.getInputLayout().addInputMoreMenu(ChatMenuUtil.createImageMenu(this, R.mipmap.app_chat_input_camera,
                v -> mChatLayout.getInputLayout().startCapture()));
        mChatLayout.getInputLayout().addInputMoreMenu(new ChatMenuGiftHelper(this, v -> showSendGiftDialog()).getView());
        mChatLayout.getInputLayout().addInputMoreMenu(ChatMenuUtil.createImageMenu(this, R.mipmap.app_chat_input_call,
                v -> showCallDialog()));
        mChatLayout.getInputLayout().addInputMoreMenu(ChatMenuUtil.createImageMenu(this, R.mipmap.app_chat_input_quick,
                v -> showQuickWordsDialog()));
        mChatLayout.getInputLayout().addInputMoreMenu(ChatMenuUtil.createImageMenu(this, R.mipmap.app_chat_input_emoji,
                v -> mChatLayout.getInputLayout().handleEmojiClicked()));
        // The listener given here is a long-click listener type. Long press shows the message pop
        // menu, any avatar tap opens that user's home, and the failed-state icon offers a resend.
        mChatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemLongClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                mChatLayout.getMessageLayout().showItemPopMenu(position, messageInfo, view);
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
                // The sender's IM id is converted back to an app user id, so both own and other
                // avatars route the same way.
                toUserHome(IDConverterUtil.getUserIdByIMId(messageInfo.getFromUser()));
            }

            @Override
            public void onUserIconLongClick(View view, int position, MessageInfo messageInfo) {
                onUserIconClick(view, position, messageInfo);
            }

            @Override
            public void onFailedStateViewClick(View view, int position, MessageInfo messageInfo) {
                retryDialog(messageInfo);
            }
        });

        taskCL = findViewById(R.id.cl_task);
        taskTV = findViewById(R.id.tv_task);
        // Tells the repository the task is closed and hides the bar at once, without waiting for a
        // change event.
        findViewById(R.id.iv_close_task).setOnClickListener(v -> {
            MoLiaoRepository.getInstance().closeChatTask();
            updateChatTask(null);
        });
        // The bar starts from the repository's current task; later changes arrive through
        // onMoLiaoChatTaskChanged.
        updateChatTask(MoLiaoRepository.getInstance().getChatTask());

        // All three loads are disposed at ON_DESTROY, so a late result never touches a destroyed
        // screen; any error is only toasted.
        UserRepository.getInstance().getUserInfoPreferLocal(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::updateOtherUser, CentralHub.getService(IToast.class)::toastThrowable);
        // What the own user may see of the other's WeChat decides the WeChat menu.
        MoLiaoRepository.getInstance().wechatView(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> {
                    // Status 0 leaves otherSet false and any other value sets it, while only
                    // status 2 also sets buy. For example, status 1 gives otherSet true and buy
                    // false, and status 2 gives both true.
                    mInputHelper.setOtherSet(bean.getStatus() != 0);
                    mInputHelper.setBuy(bean.getStatus() == 2);
                    updateWechatMenu();
                }, CentralHub.getService(IToast.class)::toastThrowable);
        // Until this arrives mCallRequirement stays null, and a call started in the meantime gets
        // null from its supplier.
        MoLiaoRepository.getInstance().getUserCallRequirement(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> mCallRequirement = bean.getIntimacy(), CentralHub.getService(IToast.class)::toastThrowable);

        // Undone in onDestroyView.
        mIMListener = new IMMessageSendFailedHandler(this, userId);
        // Registration happens after every view and field above is ready, so an early callback or
        // sticky-free event finds mChatLayout and the task views set.
        ChatController.getInstance().addListener(this);
        TUIKit.addIMEventListener(mIMListener);
        MoLiaoRepository.getInstance().getEventBus().register(this);
        UserRepository.getInstance().getEventBus().register(this);

        // This runs last so the dialog opens over a fully built screen with its listeners in
        // place.
        if (isShowGift) {
            showSendGiftDialog();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The chat is left only when the activity is really going away, not on every pause such as
        // backgrounding or another screen on top.
        if (isFinishing() || isDestroyed()) {
            mChatLayout.exitChat();
        }
    }

    @Override
    protected void onDestroyView() {
        // This mirrors the registrations in onViewCreated; without it the singletons and buses
        // would keep this activity reachable and keep calling it.
        super.onDestroyView();
        ChatController.getInstance().removeListener(this);
        TUIKit.removeIMEventListener(mIMListener);
        MoLiaoRepository.getInstance().getEventBus().unregister(this);
        UserRepository.getInstance().getEventBus().unregister(this);
    }

    private void updateOtherUser(TUser user) {
        // Other-user info can come from the first load or from later cache events, and either way
        // it may change the input mode.
        mChatLayout.getChatInfo().setChatName(user.getShowName());
        mInputHelper.setOtherUser(user);
        updateWechatMenu();
    }

    /**
     * The WeChat menu shows in input modes 1 (set, with the view badge) and 2 (not set yet).
     */
    private void updateWechatMenu() {
        // The user load and the WeChat status load finish in any order, and each calls this, so
        // the mode is recomputed from whatever mInputHelper holds now.
        int mode = mInputHelper.getInputMode();
        // The menu is only rebuilt when its mode changes: a menu taken out before its first layout
        // would still get its layout callback (ChatMenuWechatHelper), without a parent.
        if (mode == mWechatMenuMode) {
            return;
        }
        mWechatMenuMode = mode;
        // The old menu is taken out of its parent before a new one is added, so there is never
        // more than one WeChat menu.
        if (mWechatMenu != null) {
            ((ViewGroup) mWechatMenu.getParent()).removeView(mWechatMenu);
            mWechatMenu = null;
        }
        // Mode 0 leaves no menu. For example, a move from 0 to 2 adds a menu without the badge,
        // and a later move from 2 to 1 removes it and adds one with the badge.
        if (mode != 0) {
            mWechatMenu = new ChatMenuWechatHelper(this, mode == 1, v -> WechatViewHandler.wechatView(this, userId)).getView();
            mChatLayout.getInputLayout().addInputMoreMenu(mWechatMenu);
        }
    }

    private void updateChatTask(@Nullable MoLiaoChatTaskInfo task) {
        // Both the close button and a change event may pass null here.
        if (task == null) {
            taskCL.setVisibility(View.GONE);
            return;
        }
        taskCL.setVisibility(View.VISIBLE);
        taskTV.setText(task.getName());
        // The listener is replaced on every update so it always completes the type of the latest
        // task.
        taskCL.setOnClickListener((ThrottleClickListener) v -> TaskHandler.getInstance().toCompleteTask(this, task.getType()));
    }

    /**
     * A message that failed to send is sent again once the user confirms.
     */
    private void retryDialog(MessageInfo messageInfo) {
        // The title and content are fixed, but the listener is set on every call because it
        // captures the message to resend.
        if (retryDialog == null) {
            retryDialog = new CommonWhiteDialog(this);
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
                mChatLayout.sendMessage(messageInfo, true);
            }
        });
        retryDialog.show();
    }

    public void showSendGiftDialog() {
        // A gift dialog that is already open is left as it is, so the menu, isShowGift and message
        // callbacks can all call this freely.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SEND_GIFT) == null) {
            MoLiaoSendGiftDialog.newInstance(MoLiaoSendGiftDialog.GIFT_DIALOG_USER_MINE_SEND, userId, null, null)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_SEND_GIFT);
        }
    }

    private void showCallDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_CALL) == null) {
            // A negative price hides it.
            CallVideoAndVoiceDialog.newInstance(false, -1, -1).showNow(getSupportFragmentManager(), FRAGMENT_TAG_CALL);
        }
    }

    private void showQuickWordsDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_QUICK_WORDS) == null) {
            UserOftenWordDialog.newInstance().showNow(getSupportFragmentManager(), FRAGMENT_TAG_QUICK_WORDS);
        }
    }

    @Override
    public void callVoiceOnclickListener() {
        // Both call buttons of this dialog always target the other user of this chat.
        toCallVoice(userId);
    }

    @Override
    public void callVideoOnclickListener() {
        toCallVideo(userId);
    }

    @Override
    public void sendQuickWord(String word) {
        // A quick word is sent as a plain text message through the chat layout, the same path as a
        // typed message.
        mChatLayout.sendMessage(MessageInfoUtil.buildTextMessage(word), false);
    }

    @Override
    public void giftDialogNotEnoughMoney() {
        // Insufficient balance is handled against this chat's user.
        NotEnoughMoneyManager.getInstance().onNotEnoughMoneyWithUserId(userId);
    }

    @Override
    public void getGiftOtherListener() {
        // Choosing another count opens the number dialog, whose result comes back through
        // onGiftNumInputDialogNum.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SEND_GIFT_NUM_INPUT) == null) {
            GiftNumInputDialog.newInstance().showNow(getSupportFragmentManager(), FRAGMENT_TAG_SEND_GIFT_NUM_INPUT);
        }
    }

    @Override
    public void giftDialogSendSuccess(RoomGiftKnapsackListBean giftBean) {
    }

    @Override
    public void onGiftNumInputDialogNum(GiftNumInputDialog dialog, int giftNum) {
        // If the gift dialog was closed in the meantime, the entered count is dropped.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SEND_GIFT);
        if (fragment != null) {
            ((MoLiaoSendGiftDialog) fragment).setGiftNum(giftNum);
        }
    }

    @Override
    public void toMain() {
        RouterImpl.getInstance().backToMain(this, 0);
    }

    @Override
    public void toExternalWeb(String url) {
        RouterImpl.getInstance().toExternalWeb(this, url);
    }

    @Override
    public void toWeb(String url, String title) {
        RouterImpl.getInstance().toWeb(this, url, title);
    }

    @Override
    public void toUserHome(long uid) {
        RouterImpl.getInstance().toUserHomeActivity(this, uid);
    }

    @Override
    public void toRealPerson() {
        RouterImpl.getInstance().toMyRealAuthenticationActivity(this);
    }

    @Override
    public void toEditInfo() {
        RouterImpl.getInstance().toUserEditInformation(this);
    }

    @Override
    public void toIncome() {
        RouterImpl.getInstance().toMyWallet(this);
    }

    @Override
    public void toVisitor() {
        RouterImpl.getInstance().toMyVisitorListActivity(this);
    }

    @Override
    public void toVerifyCenter() {
        RouterImpl.getInstance().toMyAuthenticationActivity(this);
    }

    @Override
    public void toVideoMatch() {
        RouterImpl.getInstance().toVideoMatchActivity(this, false);
    }

    @Override
    public void toVoiceMatch() {
        RouterImpl.getInstance().toVoiceMatchActivity(this, false);
    }

    @Override
    public void toVoiceIdentifyRecord() {
        RouterImpl.getInstance().toVoiceIdentify(this);
    }

    @Override
    public void toRecharge(Long needDiamondCount) {
        RouterImpl.getInstance().toMineRecharge(this, needDiamondCount);
    }

    @Override
    public void toTaskCenter() {
        RouterImpl.getInstance().toUserTaskActivity(this);
    }

    @Override
    public void showGiftDialog() {
        showSendGiftDialog();
    }

    @Override
    public void toGift(long giftId, int type, int num, boolean isSelf) {
        // One gift id is looked up with its discount, and the first returned item is the one
        // shown.
        ShopRepository.getInstance().getGiftShopItemWithDiscountById(Collections.singletonList(giftId))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(items -> showGiftDetailDialog(type, num, items.get(0), isSelf),
                        CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * The gift of a message in this chat: it can be sent on (own gift) or back (the other's).
     */
    private void showGiftDetailDialog(int type, int num, GiftShopItemBean item, boolean isSelf) {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SHOW_GIFT_DETAIL_DIALOG) == null) {
            // The detail dialog always gets this chat's user together with the isSelf flag from
            // the message.
            ShowGiftDetailDialog.newInstance(type, num, item, userId, isSelf, true)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_SHOW_GIFT_DETAIL_DIALOG);
        }
    }

    @Override
    public void toSentGift(long receiverId, long giftId, int giftNum, boolean isSelf) {
        // Only the receiver matters here; the gift id, count and isSelf are not used.
        toChatAndShowGiftDialog(receiverId);
    }

    @Override
    public void toChatAndShowGiftDialog(long toUserId) {
        // For this chat's user the dialog opens here; for anyone else a new chat opens with its
        // gift dialog requested.
        if (toUserId == userId) {
            showSendGiftDialog();
        } else {
            RouterImpl.getInstance().toPrivateChat(this, toUserId, true);
        }
    }

    @Override
    public void toMomentDetail(long id) {
        RouterImpl.getInstance().toDynamicDetailActivity(this, id, false);
    }

    @Override
    public void toPrivateChat(long toUserId) {
        // A chat with the same user does nothing, because it is already open.
        if (toUserId != userId) {
            RouterImpl.getInstance().toPrivateChat(this, toUserId, false);
        }
    }

    @Override
    public void toCallVideo(long toUserId) {
        // The supplier gives the loaded requirement only when calling this chat's user. For
        // example, with toUserId equal to userId and 10.0 loaded it gives 10.0; for another user,
        // or before loading, it gives null.
        CallHelper.getInstance().callVideo(this, this, toUserId, false, () -> toUserId == userId ? mCallRequirement : null);
    }

    @Override
    public void toCallVoice(long toUserId) {
        CallHelper.getInstance().callVoice(this, this, toUserId, false, () -> toUserId == userId ? mCallRequirement : null);
    }

    @Override
    public void toLookPhoto(List<HeartImageAndVideoBean> list, long id, int position) {
        // The own user is needed to tell whether the photos belong to someone else; without it, or
        // without photos, nothing opens.
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (user == null || list.isEmpty()) {
            return;
        }
        // The preview bundle gets the owner id, whether there is more than one item, and whether
        // the owner is not the own user.
        GPreviewBuilder.from(this)
                .to(CustomGPreviewActivity.class, CustomGPreviewActivity.createBundle(id, list.size() > 1, user.getUserId() != id))
                .setData(list)
                .setUserFragment(CustomPhotoFragment.class)
                .setCurrentIndex(position)
                .setSingleFling(true)
                .setFullscreen(false)
                .setIsScale(false)
                .start(DynamicImageLoader.getInstance());
    }

    @Override
    public void toTask(int taskId) {
        TaskHandler.getInstance().toCompleteTask(this, taskId);
    }

    @Override
    public void toPhoto() {
        // Only opens when the own info is cached locally; otherwise the tap does nothing.
        SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
        if (selfInfo != null) {
            RouterImpl.getInstance().toUserAlbumEditActivity(this, selfInfo.getUserId());
        }
    }

    @Override
    public void toUserAlbum(long uid) {
        RouterImpl.getInstance().toUserAlbumEditActivity(this, uid);
    }

    @Override
    public void toLevel() {
        // toLevel and toCharmLevel open the same screen, with 0 and 1 respectively.
        RouterImpl.getInstance().toMyLevel(this, 0);
    }

    @Override
    public void toCharmLevel() {
        RouterImpl.getInstance().toMyLevel(this, 1);
    }

    @Override
    public void toModifySign() {
        // The current sign is passed in so the edit screen starts from it; with no cached own user
        // nothing opens.
        TUser selfInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfInfo != null) {
            RouterImpl.getInstance().toModifyCommonActivity(this, 1, Utils.getApp().getString(R.string.app_mine_modify_sign_title), selfInfo.getSign());
        }
    }

    @Override
    public void toPublishMoment() {
        RouterImpl.getInstance().toDynamicReleaseActivity(this);
    }

    @Override
    public void toFamilyList() {
        RouterImpl.getInstance().toHomeFamily(this);
    }

    @Override
    public void toFamilyDetail(long familyId) {
        RouterImpl.getInstance().toFamilyDetailActivity(this, familyId);
    }

    @Override
    public void toFamilyChat(long familyId) {
    }

    @Override
    public void toFamilyApply(long familyId) {
    }

    @Override
    public void toWechatSet() {
        RouterImpl.getInstance().toWechatSetting(this);
    }

    @Override
    public void toWechatView() {
        // This is the same action as the WeChat menu item, always for this chat's user.
        WechatViewHandler.wechatView(this, userId);
    }

    @Override
    public void sendWelcomeFamilyMessage(long familyId, String familyName) {
    }


    /**
     * Delivered on the main thread, so views can be updated directly; null data hides the bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoChatTaskChanged(MoLiaoChatTaskChangedEvent event) {
        updateChatTask(event.getData());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoMemoryCacheChanged(UserInfoMemoryCacheChangedEvent event) {
        // One event can carry many users; only the first one matching this chat updates the
        // screen.
        for (TUser user : event.getData()) {
            if (user.getUserId() == userId) {
                updateOtherUser(user);
                break;
            }
        }
    }
}
