package com.evdarex.sliao.ui.message;

import static com.evdarex.sliao.ui.message.MessageScreensTest.fragment;
import static com.evdarex.sliao.ui.message.MessageScreensTest.itemOf;
import static com.evdarex.sliao.ui.message.MessageScreensTest.randomPhone;
import static com.evdarex.sliao.ui.message.MessageScreensTest.shown;
import static com.evdarex.sliao.ui.message.MessageScreensTest.shownDialog;
import static com.evdarex.sliao.ui.message.MessageScreensTest.swipeRow;
import static com.evdarex.sliao.ui.message.MessageScreensTest.waitFor;
import static com.evdarex.sliao.ui.message.MessageScreensTest.waitShown;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.callRecord;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.post;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.token;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.resource.IDyResourceHelper;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageImageHolder;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.MoLiaoCallRepository;
import com.evdarex.datacenter.repository.MoLiaoCallVoiceRoomRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.ScreenTestSession;
import com.evdarex.sliao.ui.call.CallVoiceRoomActivity;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.message.family.FamilyChatActivity;
import com.evdarex.sliao.ui.message.family.FamilySendGiftUserListActivity;
import com.evdarex.sliao.ui.message.square.SquareChatActivity;
import com.evdarex.sliao.ui.widget.MoLiaoSendGiftDialog;
import com.evdarex.sliao.util.CallHelper;
import com.evdarex.support.LocalServers;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/**
 * Two accounts of the app, one after the other in this process, reach each other through the IM
 * stand-in and the backend stand-in (the IM service): what one sends is in the other's list and
 * chat at its next login, and what the server sends for gifts, calls and heartbeats reaches the
 * chats of both sides (a gift in their family, its chat).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class ChatBetweenAccountsTest {
    @Test
    public void messagesReachTheOtherAccount() throws Exception {
        Activity from = ScreenTestSession.start();
        String phoneA = randomPhone(), phoneB = randomPhone();
        TUser b = ScreenTestSession.otherUser(phoneB, 1);
        String nameA = "u" + phoneA, nameB = "u" + phoneB;

        // he greets her with a heartbeat from the home list, then writes two texts and sends a photo
        TUser a = ScreenTestSession.login(phoneA, 0);
        MainActivity mainA = openMain(from);
        waitFor(() -> shown(mainA.getWindow().getDecorView(), nameB) != null);
        View row = itemOf(shown(mainA.getWindow().getDecorView(), nameB));
        waitFor(() -> mainA.getString(R.string.app_home_title_heart).contentEquals(((TextView) row.findViewById(R.id.tv_btn_txt)).getText()));
        row.findViewById(R.id.vw_btn_bg).performClick();
        waitFor(() -> mainA.getString(R.string.app_home_private_letter).contentEquals(((TextView) row.findViewById(R.id.tv_btn_txt)).getText()));
        RouterImpl.getInstance().toPrivateChat(from, b.getUserId(), false);
        PrivateChatActivity chatA = ScreenTestSession.open(from, PrivateChatActivity.class);
        ChatLayout layoutA = chatA.findViewById(R.id.cl_chat);
        send(layoutA, "你好");
        send(layoutA, "在吗");
        ((ViewGroup) layoutA.findViewById(R.id.input_more_menus)).getChildAt(0).performClick();
        waitFor(() -> PictureSelectionConfig.listener != null);
        LocalMedia photo = new LocalMedia();
        photo.setPath(png(chatA));
        PictureSelectionConfig.listener.onResult(Collections.singletonList(photo));
        waitFor(() -> imageShown(layoutA.getMessageLayout()));
        logout(chatA, mainA);
        // he joins her family
        String tokenB = token(phoneB), family = "家族" + phoneB;
        long familyId = post(tokenB, "/api/family/create", new JSONObject().put("name", family).put("portrait", "")).getLong("id");
        post(token(phoneA), "/api/family/apply/join", new JSONObject().put("familyId", familyId).put("content", ""));
        post(tokenB, "/api/family/apply/agree", new JSONObject().put("familyId", familyId).put("applies", new JSONArray().put(
                post(tokenB, "/api/family/apply/list", new JSONObject().put("familyId", familyId)).getJSONArray("applies").getJSONObject(0).getLong("id"))));

        // she finds them in her list, unread, and in the chat; she answers, gives a gift and calls him
        ScreenTestSession.login(phoneB, 1);
        MainActivity mainB = openMain(from);
        mainB.findViewById(R.id.cl_message).performClick();
        waitFor(() -> fragment(mainB.getSupportFragmentManager(), MessageItemFragment.class) != null);
        View tabB = fragment(mainB.getSupportFragmentManager(), MessageItemFragment.class).requireView();
        waitFor(() -> swipeRow(tabB, nameA) != null);
        waitFor(() -> "4".contentEquals(((TextView) swipeRow(tabB, nameA).findViewById(R.id.vw_unread)).getText()));
        RouterImpl.getInstance().toPrivateChat(mainB, a.getUserId(), false);
        PrivateChatActivity chatB = ScreenTestSession.open(mainB, PrivateChatActivity.class);
        ChatLayout layoutB = chatB.findViewById(R.id.cl_chat);
        waitShown(layoutB.getMessageLayout(), "我对你心动了", "你好", "在吗");
        waitFor(() -> imageShown(layoutB.getMessageLayout()));
        send(layoutB, "你好呀，我在");

        LocalServers.pay(ScreenTestSession.await(VoiceRepository.getInstance().recharge(chatB.getPackageName(), 101, 1, null))
                .getPayInfo().getOrderId());
        ((ViewGroup) layoutB.findViewById(R.id.input_more_menus)).getChildAt(2).performClick();
        waitFor(() -> chatB.getSupportFragmentManager().findFragmentByTag("send_gift") != null);
        View gifts = shownDialog(chatB, MoLiaoSendGiftDialog.class).requireView();
        waitShown(gifts.findViewById(R.id.tv_user_balance), "600");
        // she opens the backpack tab and, before her bag has come, taps the rose still shown; she
        // goes back to the gift tab and sends it
        waitShown(gifts, "玫瑰");
        gifts.findViewById(R.id.btn_backpack_item).performClick();
        itemOf(shown(gifts, "玫瑰")).performClick();
        gifts.findViewById(R.id.btn_gift_item).performClick();
        gifts.findViewById(R.id.ll_send_gift).performClick();
        waitShown(layoutB.getMessageLayout(), chatB.getString(R.string.app_im_custom_message_gift_send_gift));

        // in the family's chat she gives him a rose from her bag; she opens the backpack tab before
        // the gift list has come, and the gift tab, tapped again once it has come, shows it at once
        ScreenTestSession.await(VoiceRepository.getInstance().bugDressShopItem(301, 1));
        RouterImpl.getInstance().toFamilyChatActivity(chatB, familyId, family);
        FamilyChatActivity familyB = ScreenTestSession.open(chatB, FamilyChatActivity.class);
        ChatLayout familyLayoutB = familyB.findViewById(R.id.cl_chat);
        ((ViewGroup) familyLayoutB.findViewById(R.id.input_more_menus)).getChildAt(2).performClick();
        MoLiaoSendGiftDialog bagDialog = shownDialog(familyB, MoLiaoSendGiftDialog.class);
        View bag = bagDialog.requireView();
        bag.findViewById(R.id.btn_backpack_item).performClick();
        waitShown(bag, "x1");
        ViewPager2 giftPager = bag.findViewById(R.id.vp_gift);
        RecyclerView.Adapter<?> bagList = giftPager.getAdapter();
        waitFor(() -> ReflectionHelpers.getField(bagDialog, "giftData") != null);
        bag.findViewById(R.id.btn_gift_item).performClick();
        assertNotSame(bagList, giftPager.getAdapter());
        waitFor(() -> shown(bag, "x1") == null);
        waitShown(bag, "玫瑰");
        bag.findViewById(R.id.ll_square_send_user).performClick();
        FamilySendGiftUserListActivity members = ScreenTestSession.open(familyB, FamilySendGiftUserListActivity.class);
        waitShown(members.findViewById(R.id.rv_user), nameA);
        itemOf(shown(members.findViewById(R.id.rv_user), nameA)).performClick();
        members.findViewById(R.id.btn_confirm).performClick();
        shadowOf(familyB).receiveResult(new Intent(familyB, FamilySendGiftUserListActivity.class), Activity.RESULT_OK,
                shadowOf(members).getResultIntent());
        // she opens the backpack tab again and, before her bag has come anew, taps the heart still
        // shown (past the end of her bag as it last came); once the bag shows she picks its rose
        bag.findViewById(R.id.btn_backpack_item).performClick();
        itemOf(shown(bag, "爱心")).performClick();
        waitShown(bag, "x1");
        itemOf(shown(bag, "x1")).performClick();
        bag.findViewById(R.id.ll_send_gift).performClick();
        waitShown(familyLayoutB.getMessageLayout(), "玫瑰x1", nameA);
        familyB.finish();

        waitFor(() -> CentralHub.getService(IDyResourceHelper.class).checkVoiceCallReady());
        CallHelper.getInstance().callVoice(chatB, null, a.getUserId(), false, null);
        CallVoiceRoomActivity room = ScreenTestSession.open(chatB, CallVoiceRoomActivity.class);
        long callId = MoLiaoCallRepository.getInstance().getDetail().getCallId();
        // he answers on his phone
        post(token(phoneA), "/api/chat/call/agree", new JSONObject().put("callId", callId).put("userId", b.getUserId()));
        waitFor(() -> MoLiaoCallVoiceRoomRepository.getInstance().getState() == MoLiaoCallVoiceRoomRepository.STATE_JOINED);
        // they talk for over two seconds of counted time; the record in both chats tells how long
        waitFor(() -> callRecord(callId).optLong("countTime") > 0 && System.currentTimeMillis() - callRecord(callId).optLong("countTime") > 2000);
        room.findViewById(R.id.btn_hangup).performClick();
        waitFor(room::isFinishing);
        waitFor(() -> callRecord(callId).optLong("endTime") > 0);
        long talked = (callRecord(callId).getLong("endTime") - callRecord(callId).getLong("countTime")) / 1000;
        String duration = String.format("通话时长 %02d:%02d", talked / 60, talked % 60);
        waitShown(layoutB.getMessageLayout(), duration);

        // she says hello in the square
        mainB.findViewById(R.id.cl_message).performClick();
        tabB.findViewById(R.id.cl_square).performClick();
        SquareChatActivity squareB = ScreenTestSession.open(mainB, SquareChatActivity.class);
        send(squareB.findViewById(R.id.cl_chat), "大家好，我是新来的");
        logout(squareB, chatB, mainB);

        // he finds her answer, the gift and the call in the chat, and her earlier message in the square
        ScreenTestSession.login(phoneA, 0);
        MainActivity main = openMain(from);
        main.findViewById(R.id.cl_message).performClick();
        waitFor(() -> fragment(main.getSupportFragmentManager(), MessageItemFragment.class) != null);
        View tab = fragment(main.getSupportFragmentManager(), MessageItemFragment.class).requireView();
        waitFor(() -> swipeRow(tab, nameB) != null);
        // her answer, the gift and the call record are unread (his own heartbeat and messages are not)
        waitFor(() -> "3".contentEquals(((TextView) swipeRow(tab, nameB).findViewById(R.id.vw_unread)).getText()));
        RouterImpl.getInstance().toPrivateChat(main, b.getUserId(), false);
        PrivateChatActivity chat = ScreenTestSession.open(main, PrivateChatActivity.class);
        waitShown(chat.findViewById(R.id.cl_chat), "你好呀，我在", chat.getString(R.string.app_im_custom_message_gift_receive_gift), duration);
        chat.finish();

        tab.findViewById(R.id.cl_square).performClick();
        SquareChatActivity square = ScreenTestSession.open(main, SquareChatActivity.class);
        waitShown(((ChatLayout) square.findViewById(R.id.cl_chat)).getMessageLayout(), "大家好，我是新来的");
        // the family's gift is in the family's chat, not in the square (other users' gifts may be there)
        assertNull(shown(square.findViewById(R.id.cl_chat), nameA));
        RouterImpl.getInstance().toFamilyChatActivity(square, familyId, family);
        FamilyChatActivity familyA = ScreenTestSession.open(square, FamilyChatActivity.class);
        waitShown(((ChatLayout) familyA.findViewById(R.id.cl_chat)).getMessageLayout(), "玫瑰x1", nameA);
    }

    private static MainActivity openMain(Activity from) {
        RouterImpl.getInstance().toMain(from, true);
        return ScreenTestSession.open(from, MainActivity.class);
    }

    private static void send(ChatLayout layout, String text) {
        ((EditText) layout.findViewById(R.id.chat_message_input)).setText(text);
        layout.findViewById(R.id.send_btn).performClick();
        waitShown(layout.getMessageLayout(), text);
    }

    private static void logout(Activity... screens) {
        for (Activity screen : screens) {
            screen.finish();
        }
        ScreenTestSession.await(VerifyRepository.getInstance().logout());
    }

    /** A photo row whose picture shows (sent, or fetched from the file server). */
    private static boolean imageShown(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof MessageImageHolder && holder.itemView.findViewById(R.id.message_sending_pb).getVisibility() != View.VISIBLE) {
                ViewGroup content = ((MessageImageHolder) holder).msgContentFrame;
                for (int j = 0; j < content.getChildCount(); j++) {
                    if (content.getChildAt(j) instanceof ImageView && ((ImageView) content.getChildAt(j)).getDrawable() != null) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static String png(Activity activity) throws Exception {
        File file = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
