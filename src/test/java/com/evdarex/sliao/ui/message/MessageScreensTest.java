/*
 * Robolectric screen tests that drive the app's message, call-order, square, family and
 * private-chat screens. The single test logs in once, opens MainActivity and runs the five areas
 * in a fixed order on that same session. Each area builds its data in one of two ways: other
 * accounts (Other) post to the local backend, or incoming messages are injected through
 * LocalIMStore. It then taps views and waits for text to show. waitFor advances the main looper in
 * step with wall-clock time, up to 30 seconds. The view, fragment and dialog finders, Other and
 * notifySelf are static, so the chat and call tests in this package import them too.
 */
package com.evdarex.sliao.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.tencent.imsdk.v2.LocalIMStore;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.component.photoview.PhotoViewCustomActivity;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.MoLiaoCallOrderReceivedEvent;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.MomentsRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.notification.LocalNotificationActivity;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.ScreenTestSession;
import com.evdarex.sliao.ui.call.dialog.RecommendVideoApplyDialog;
import com.evdarex.sliao.ui.call.dialog.RecommendVideoCallDialog;
import com.evdarex.sliao.ui.call.dialog.VideoAndVoiceApplyDialog;
import com.evdarex.sliao.ui.main.MainActivity;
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
import com.evdarex.sliao.ui.message.family.widget.ApplyJoinFamilyDialog;
import com.evdarex.sliao.ui.message.family.widget.FamilyNoticeDialog;
import com.evdarex.sliao.ui.message.square.SquareChatActivity;
import com.evdarex.sliao.ui.message.square.SquareUserListActivity;
import com.evdarex.sliao.ui.message.widget.CallVideoAndVoiceDialog;
import com.evdarex.sliao.ui.message.widget.GiftNumInputDialog;
import com.evdarex.sliao.ui.message.widget.ShowGiftDetailDialog;
import com.evdarex.sliao.ui.message.widget.UserIntimacyInfoDialog;
import com.evdarex.sliao.ui.message.widget.UserOftenWordDialog;
import com.evdarex.sliao.ui.mine.MineScreensSupport;
import com.evdarex.sliao.ui.widget.MoLiaoSendGiftDialog;
import com.evdarex.support.LocalServers;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The screens of messages, family, square, calls and notifications open from the program's start
 * against the stand-ins and show the data the stand-ins hold.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class MessageScreensTest {

    /**
     * One session of the app (Robolectric keeps the app's singletons between test methods, so the
     * screens are opened in one run): the user logs in, the main screen opens, and each area's
     * screens open in turn from there.
     */
    @Test
    public void screensOpenAndShowTheirData() throws Exception {
        // The activity that start returns is the launcher from which the screens below are opened.
        Activity from = ScreenTestSession.start();
        // A fresh random phone gives a new account, logged in with gender argument 0.
        TUser self = ScreenTestSession.login(randomPhone(), 0);
        RouterImpl.getInstance().toMain(from, true);
        // ScreenTestSession.open builds the activity that the router just started from the
        // launcher.
        MainActivity main = ScreenTestSession.open(from, MainActivity.class);
        // the notifies are sent once the user's MQTT clients have subscribed
        waitFor(() -> VerifyRepository.getInstance().getUserMQTTOffline() != null);
        // A further second of looper and wall-clock time passes before the first notify goes out.
        pause(1000);

        // The order matters: all areas share the logged-in user and the main screen. The square's
        // balance checks assume that no earlier area spent diamonds.
        messageTab(main, self);
        callOrders(main, self);
        square(main);
        family(main, self);
        privateChat(main);
    }

    /**
     * Seeds the four sources the message tab lists: an IM text, a greeting, a comment on the
     * user's moment and a server notify. It then checks the tab, pinning, greetings, notices and
     * interactions.
     */
    private void messageTab(MainActivity main, TUser self) throws Exception {
        Other other = Other.register("小美", 0);
        // The moment's content id is what the other account comments on below, so the comment
        // lands in this user's interactions.
        long momentId = ScreenTestSession.await(MomentsRepository.getInstance().createTextMoment("今天天气好")).getContentId();
        // A null third argument delivers the text one-to-one; the square passes the world chat
        // room's id instead.
        assertTrue(LocalIMStore.receiveMessage(V2TIMManager.getMessageManager().createTextMessage("在吗"),
                IDConverterUtil.getIMIdByUserId(other.id), null));
        // a greeting from a user she has no intimacy with goes to the greetings
        Other greeter = Other.register("小刚", 1);
        // The custom message body is JSON holding type, current time and data, encoded as UTF-8
        // bytes.
        byte[] greeting = new JSONObject().put("type", 1000025).put("time", System.currentTimeMillis())
                .put("data", new JSONObject().put("content", "你好呀")).toString().getBytes(StandardCharsets.UTF_8);
        assertTrue(LocalIMStore.receiveMessage(V2TIMManager.getMessageManager().createCustomMessage(greeting),
                IDConverterUtil.getIMIdByUserId(greeter.id), null));
        // This comment is what the interaction list must later show, together with the commenter's
        // name.
        other.post("/api/content/comment/create", new JSONObject().put("contentId", momentId).put("content", "真好看"));
        // Type 1001000 carries HTML content; the tab and the notice list are later searched for
        // its text only, by substring.
        notifySelf(self.getUserId(), 1001000, new JSONObject().put("content", "<p>欢迎来到这里</p>"));

        main.findViewById(R.id.cl_message).performClick();
        // The message tab's fragment may sit inside another fragment, so the nested search is
        // retried until it is attached.
        waitFor(() -> fragment(main.getSupportFragmentManager(), MessageItemFragment.class) != null);
        View tab = fragment(main.getSupportFragmentManager(), MessageItemFragment.class).requireView();
        waitShown(tab, "欢迎来到这里");
        // The conversation row must show both the sender's name and the last text before the menu
        // is used.
        waitFor(() -> swipeRow(tab, "小美") != null && shown(swipeRow(tab, "小美"), "在吗") != null);

        // the row's swipe menu pins the conversation
        swipeRow(tab, "小美").findViewById(R.id.tv_top).performClick();
        // The row is looked up again on each pass, because pinning can move it or rebind it.
        waitFor(() -> main.getString(R.string.app_common_untop)
                .contentEquals(((TextView) swipeRow(tab, "小美").findViewById(R.id.tv_top)).getText()));

        // Switching to the intimacy list must show its sort control before the test switches back.
        main.findViewById(R.id.tv_intimacy_title).performClick();
        waitFor(() -> main.findViewById(R.id.tv_sort) != null && main.findViewById(R.id.tv_sort).isShown());
        main.findViewById(R.id.tv_message_title).performClick();
        // A condition that is always true advances the looper once, so the tasks queued by the tap
        // run before the next step.
        waitFor(() -> true);

        // The greeting from 小刚 is listed among the greetings, not in the main list.
        tab.findViewById(R.id.cl_greet).performClick();
        GreetConversationsActivity greet = ScreenTestSession.open(main, GreetConversationsActivity.class);
        waitShown(greet.findViewById(R.id.rv_conversation), "小刚", "你好呀");

        // The welcome notify also shows in the notice screen.
        tab.findViewById(R.id.cl_notice).performClick();
        MessageNoticeActivity notices = ScreenTestSession.open(main, MessageNoticeActivity.class);
        waitShown(notices.findViewById(R.id.rv_notice), "欢迎来到这里");

        // The party tab is tapped and given one looper pass before the interaction button is used.
        main.findViewById(R.id.cl_party).performClick();
        waitFor(() -> true);
        main.findViewById(R.id.iv_dynamic_notice).performClick();
        MessageInteractionActivity interactions = ScreenTestSession.open(main, MessageInteractionActivity.class);
        // The interaction row shows who commented and what they wrote.
        waitShown(interactions.findViewById(R.id.rv_interaction), "小美", "真好看");
    }

    /**
     * Exercises the square: a chat with another member, a paid gift to a picked receiver, a picker
     * with two pages and a picker restored from saved state.
     */
    private void square(MainActivity main) throws Exception {
        Other other = Other.register("小青", 1);
        // The recharge order is paid straight on the local servers, so the balance is already 600
        // when the gift dialog opens.
        LocalServers.pay(ScreenTestSession.await(VoiceRepository.getInstance().recharge(main.getPackageName(), 101, 1, null))
                .getPayInfo().getOrderId()); // 600 diamonds for a gift
        // Joining the world channel is what puts 小青 into the square's receiver list.
        other.post("/api/world_channel/join", new JSONObject());
        main.findViewById(R.id.cl_message).performClick();
        View list = fragment(main.getSupportFragmentManager(), MessageItemFragment.class).requireView();
        // The square entry must be shown before it is tapped.
        waitFor(() -> list.findViewById(R.id.cl_square) != null && list.findViewById(R.id.cl_square).isShown());

        list.findViewById(R.id.cl_square).performClick();
        SquareChatActivity square = ScreenTestSession.open(main, SquareChatActivity.class);
        ChatLayout chatLayout = square.findViewById(R.id.cl_chat);
        // The title bar showing the square's title marks the chat screen as loaded.
        waitShown(chatLayout.getTitleBar(), square.getString(R.string.app_activity_square_chat));
        // The third argument is the world chat room id from the local config, so the text arrives
        // as a room message.
        assertTrue(LocalIMStore.receiveMessage(V2TIMManager.getMessageManager().createTextMessage("大家晚上好"),
                IDConverterUtil.getIMIdByUserId(other.id), MoLiaoRepository.getInstance().getConfigFromLocal().getWorldChatRoom()));
        ((EditText) chatLayout.findViewById(R.id.chat_message_input)).setText("我来了");
        // The user's own text must show next to the injected one in the same message list.
        chatLayout.findViewById(R.id.send_btn).performClick();
        waitShown(chatLayout.getMessageLayout(), "大家晚上好", "我来了");

        // the gift panel picks its receivers among the users who joined the room
        ((ViewGroup) chatLayout.findViewById(R.id.input_more_menus)).getChildAt(2).performClick();
        // The gift dialog is added under the tag "send_gift"; shownDialog does not wait, so the
        // test waits for the tag first.
        waitFor(() -> square.getSupportFragmentManager().findFragmentByTag("send_gift") != null);
        shownDialog(square, MoLiaoSendGiftDialog.class).requireView().findViewById(R.id.ll_square_send_user).performClick();
        SquareUserListActivity users = ScreenTestSession.open(square, SquareUserListActivity.class);
        // The picker lists 小青 because she joined the world channel above.
        waitShown(users.findViewById(R.id.vp_user), "小青");

        // a gift to the user picked there costs its price from the diamonds
        RecyclerView picks = users.findViewById(R.id.vp_user).findViewById(R.id.rv_user);
        // The first row is tapped only once the list has laid out a child.
        waitFor(() -> picks.getChildCount() > 0);
        picks.getChildAt(0).performClick();
        users.findViewById(R.id.btn_confirm).performClick();
        // Robolectric does not deliver activity results by itself, so the picker's result intent
        // is handed back to the square by hand.
        shadowOf(square).receiveResult(new Intent(square, SquareUserListActivity.class), Activity.RESULT_OK,
                shadowOf(users).getResultIntent());
        View gifts = shownDialog(square, MoLiaoSendGiftDialog.class).requireView();
        // The balance reads 600 from the recharge before any gift is sent.
        waitShown(gifts.findViewById(R.id.tv_user_balance), "600");
        gifts.findViewById(R.id.ll_send_gift).performClick();
        // The balance is read from the server until it reaches 590, that is, 600 minus a
        // 10-diamond gift.
        waitFor(() -> ScreenTestSession.await(SelfRepository.getInstance().getSelfCoinNum(1)).getNum() == 590);

        // a user picked on the second page (gender 0) is taken out in the bottom strip of a
        // picker that has not shown that page yet
        Other second = Other.register("小绿", 0);
        // A second member joins, so the picker now holds users on two pages.
        second.post("/api/world_channel/join", new JSONObject());
        pause(1100); // the receivers' row takes one tap a second
        shownDialog(square, MoLiaoSendGiftDialog.class).requireView().findViewById(R.id.ll_square_send_user).performClick();
        SquareUserListActivity both = ScreenTestSession.open(square, SquareUserListActivity.class);
        // Switching to the page for gender 0 shows 小绿, who registered with gender 0.
        both.findViewById(R.id.rb_nv).performClick();
        waitShown(both.findViewById(R.id.vp_user), "小绿");
        // Picking her and confirming leaves two receivers on the dialog: 小青 from before and 小绿.
        itemOf(shown(both.findViewById(R.id.vp_user), "小绿")).performClick();
        both.findViewById(R.id.btn_confirm).performClick();
        shadowOf(square).receiveResult(new Intent(square, SquareUserListActivity.class), Activity.RESULT_OK,
                shadowOf(both).getResultIntent());
        // The same one-tap-a-second limit applies before the row is tapped again.
        pause(1100);
        shownDialog(square, MoLiaoSendGiftDialog.class).requireView().findViewById(R.id.ll_square_send_user).performClick();
        // The picker is built by hand from the started intent, so that its controller can be used
        // later to save and recreate it.
        waitFor(() -> shadowOf(square).peekNextStartedActivity() != null);
        ActivityController<SquareUserListActivity> opened = Robolectric.buildActivity(SquareUserListActivity.class,
                shadowOf(square).getNextStartedActivity()).setup().visible();
        RecyclerView strip = opened.get().findViewById(R.id.rv_selection_user);
        // The bottom strip holds both earlier picks; position 1 is 小绿.
        waitFor(() -> strip.getAdapter().getItemCount() == 2);
        // Scrolling first makes sure position 1 has a view holder to tap.
        strip.scrollToPosition(1);
        waitFor(() -> strip.findViewHolderForAdapterPosition(1) != null);
        strip.findViewHolderForAdapterPosition(1).itemView.performClick(); // 小绿
        // Tapping her in the strip takes her out and leaves one pick.
        waitFor(() -> strip.getAdapter().getItemCount() == 1);

        // the picker recreated from its saved state (as when the process was gone meanwhile) goes
        // on picking on its page and in its strip
        Bundle state = new Bundle();
        // The lifecycle is run down in order, so that saveInstanceState fills the bundle before
        // destroy.
        opened.pause().stop().saveInstanceState(state).destroy();
        // Writing the bundle through a Parcel and reading it back forces every saved value to be
        // parcelable, as a restore after process death would.
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        parcel.setDataPosition(0);
        // The test class loader is passed so that parcelable classes of the app can be read back.
        Bundle saved = parcel.readBundle(getClass().getClassLoader());
        parcel.recycle();
        // The picker is recreated with its original intent plus the parcelled state.
        SquareUserListActivity restored = Robolectric.buildActivity(SquareUserListActivity.class, opened.getIntent())
                .setup(saved).visible().get();
        RecyclerView page = restored.findViewById(R.id.vp_user).findViewById(R.id.rv_user);
        RecyclerView kept = restored.findViewById(R.id.rv_selection_user);
        waitShown(page, "小青");
        // The restored strip still holds the one remaining pick, 小青.
        waitFor(() -> kept.getAdapter().getItemCount() == 1);
        // A tap on the page removes 小青 and the next tap re-adds her, so the strip count goes 1 → 0
        // → 1.
        itemOf(shown(page, "小青")).performClick(); // taken out
        waitFor(() -> kept.getAdapter().getItemCount() == 0);
        itemOf(shown(page, "小青")).performClick(); // and picked again
        waitFor(() -> kept.getAdapter().getItemCount() == 1);
        // Taking her out in the strip must also work after restore, and a tap on the page picks
        // her again.
        waitFor(() -> kept.findViewHolderForAdapterPosition(0) != null);
        kept.findViewHolderForAdapterPosition(0).itemView.performClick(); // taken out in the strip
        waitFor(() -> kept.getAdapter().getItemCount() == 0);
        itemOf(shown(page, "小青")).performClick();
        waitFor(() -> kept.getAdapter().getItemCount() == 1);
        restored.findViewById(R.id.btn_confirm).performClick();
        // The confirmed result carries exactly one user under "user_list_data": 小青, the first
        // member.
        ArrayList<TUser> result = shadowOf(restored).getResultIntent().getParcelableArrayListExtra("user_list_data");
        assertEquals(1, result.size());
        assertEquals(other.id, result.get(0).getUserId());
    }

    /**
     * Walks the family screens as an applicant, then as a member, then as a manager, and ends on
     * the create screen.
     */
    private void family(MainActivity main, TUser self) throws Exception {
        // a name of this run's own, the stand-in may hold families of earlier runs
        String name = "红红家族" + ThreadLocalRandom.current().nextInt(1000, 10000);
        Other owner = Other.register("小红", 0);
        // The backend returns the new family's id, which the later apply, agree, search and
        // manager calls all use.
        long familyId = owner.post("/api/family/create", new JSONObject().put("name", name).put("portrait", "")).getLong("id");
        // The notice set here is what the member's settings dialog must show.
        owner.post("/api/family/setting", new JSONObject().put("familyId", familyId).put("notice", "每晚八点开会"));
        main.findViewById(R.id.cl_message).performClick();
        View list = fragment(main.getSupportFragmentManager(), MessageItemFragment.class).requireView();
        // The family entry must be shown before it is tapped.
        waitFor(() -> list.findViewById(R.id.cl_family) != null && list.findViewById(R.id.cl_family).isShown());

        // the family list, a family's page and the application
        list.findViewById(R.id.cl_family).performClick();
        // The list is scrolled to its last item once it has any, where this run's new family is
        // expected, so its row is laid out and can be found.
        HomeFamilyActivity home = ScreenTestSession.open(main, HomeFamilyActivity.class);
        RecyclerView families = home.findViewById(R.id.rv_family);
        waitFor(() -> families.getAdapter().getItemCount() > 0);
        families.scrollToPosition(families.getAdapter().getItemCount() - 1);
        waitShown(families, name);
        itemOf(shown(home.findViewById(R.id.rv_family), name)).performClick();
        FamilyDetailActivity detail = ScreenTestSession.open(home, FamilyDetailActivity.class);
        // The detail page shows the family name and its owner.
        waitShown(detail.findViewById(R.id.cl_content), name, "小红");
        detail.findViewById(R.id.btn_apply_join).performClick();
        // The apply dialog is dismissed after confirming, so the test waits until it has no
        // dialog.
        ApplyJoinFamilyDialog apply = shownDialog(detail, ApplyJoinFamilyDialog.class);
        ((EditText) apply.requireView().findViewById(R.id.et_input_context)).setText("我想加入");
        apply.requireView().findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> apply.getDialog() == null);
        // The first application in the owner's list must be this user's, with its text; its id is
        // then agreed.
        JSONObject applies = owner.post("/api/family/apply/list", new JSONObject().put("familyId", familyId));
        assertEquals("我想加入", applies.getJSONArray("applies").getJSONObject(0).getString("content"));
        owner.post("/api/family/apply/agree", new JSONObject().put("familyId", familyId)
                .put("applies", new JSONArray().put(applies.getJSONArray("applies").getJSONObject(0).getLong("id"))));

        // a member's page leads to the chat, its rank list, the members and the settings
        detail.finish();
        // Searching by the family id opens the family's detail screen directly.
        home.findViewById(R.id.iv_family_search).performClick();
        FamilySearchActivity search = ScreenTestSession.open(home, FamilySearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search_user)).setText(String.valueOf(familyId));
        search.findViewById(R.id.btn_search).performClick();
        FamilyDetailActivity member = ScreenTestSession.open(search, FamilyDetailActivity.class);
        // As a member now, the detail shows the join-chat button.
        waitShown(member.findViewById(R.id.cl_content), name, member.getString(R.string.layout_join_chat));
        member.findViewById(R.id.btn_join_chat).performClick();
        FamilyChatActivity chat = ScreenTestSession.open(member, FamilyChatActivity.class);
        ChatLayout chatLayout = chat.findViewById(R.id.cl_chat);
        waitShown(chatLayout.getTitleBar(), name);
        ((EditText) chatLayout.findViewById(R.id.chat_message_input)).setText("大家好");
        chatLayout.findViewById(R.id.send_btn).performClick();
        // The sent text must show in the family chat.
        waitShown(chatLayout.getMessageLayout(), "大家好");
        // the gift panel picks its receivers among the members
        ((ViewGroup) chatLayout.findViewById(R.id.input_more_menus)).getChildAt(2).performClick();
        // The gift dialog fragment is waited for by tag before the test looks it up.
        waitFor(() -> chat.getSupportFragmentManager().findFragmentByTag("send_gift") != null);
        shownDialog(chat, MoLiaoSendGiftDialog.class).requireView().findViewById(R.id.ll_square_send_user).performClick();
        FamilySendGiftUserListActivity receivers = ScreenTestSession.open(chat, FamilySendGiftUserListActivity.class);
        // The family receiver picker lists the owner.
        waitShown(receivers.findViewById(R.id.rv_user), "小红");
        receivers.finish();
        // The first child of the title bar's right side opens the rank list.
        chatLayout.getTitleBar().getRightContent().getChildAt(0).performClick();
        FamilyRankListActivity rank = ScreenTestSession.open(chat, FamilyRankListActivity.class);
        waitShown(rank.findViewById(R.id.vp_rank_type), "小红");

        member.findViewById(R.id.tv_family_num_title).performClick();
        // The member list is opened from the member's detail screen, which is still open under the
        // chat.
        FamilyMemberListActivity members = ScreenTestSession.open(member, FamilyMemberListActivity.class);
        waitShown(members.findViewById(R.id.vp_user), "小红");
        member.findViewById(R.id.header_menu).performClick();
        FamilySettingActivity setting = ScreenTestSession.open(member, FamilySettingActivity.class);
        // a member's settings (loaded: the owner's rows are gone) show the notice
        waitFor(() -> !setting.findViewById(R.id.fl_public_family).isShown() && setting.findViewById(R.id.ll_family_notice).isShown());
        setting.findViewById(R.id.ll_family_notice).performClick();
        // The notice dialog shows the text that the owner set.
        waitShown(shownDialog(setting, FamilyNoticeDialog.class).requireView(), "每晚八点开会");

        // a manager handles the applications
        owner.post("/api/family/member/add_manager", new JSONObject().put("familyId", familyId).put("userId", self.getUserId()));
        // A new applicant gives the manager something to handle.
        Other.register("小兰", 0).post("/api/family/apply/join", new JSONObject().put("familyId", familyId).put("content", "带我一个"));
        // Settings are reopened because the earlier screen loaded before the promotion; the apply
        // row is waited for in the reopened screen.
        setting.finish();
        member.findViewById(R.id.header_menu).performClick();
        FamilySettingActivity managed = ScreenTestSession.open(member, FamilySettingActivity.class);
        waitFor(() -> managed.findViewById(R.id.fl_family_apply).isShown());
        managed.findViewById(R.id.fl_family_apply).performClick();
        FamilyApplyListActivity applyList = ScreenTestSession.open(managed, FamilyApplyListActivity.class);
        // The manager's application list shows the applicant's name and text.
        waitShown(applyList.findViewById(R.id.rv_member), "小兰", "带我一个");

        // The create screen is opened through the router from the family home, and its action bar
        // shows the create title.
        RouterImpl.getInstance().toCreateFamilyActivity(home);
        CreateFamilyActivity create = ScreenTestSession.open(home, CreateFamilyActivity.class);
        waitShown(create.findViewById(R.id.actionbar), create.getString(R.string.app_activity_family_create));
    }

    /**
     * Opens a private chat and goes through its extra-menu items by index (2 gift, 3 call, 4
     * common words), the intimacy dialog and two incoming custom messages.
     */
    private void privateChat(MainActivity main) throws Exception {
        Other other = Other.register("小白", 0);
        RouterImpl.getInstance().toPrivateChat(main, other.id, false);
        PrivateChatActivity chat = ScreenTestSession.open(main, PrivateChatActivity.class);
        ViewGroup menus = chat.findViewById(R.id.input_more_menus);

        // Menu item 3 opens the call choice, which offers voice and video; it is then cancelled.
        menus.getChildAt(3).performClick();
        CallVideoAndVoiceDialog call = shownDialog(chat, CallVideoAndVoiceDialog.class);
        waitShown(call.requireView(), chat.getString(R.string.layout_voice), chat.getString(R.string.layout_video));
        call.requireView().findViewById(R.id.tv_cancel).performClick();
        // Menu item 4 opens the common words dialog, which is dismissed after its text shows.
        menus.getChildAt(4).performClick();
        UserOftenWordDialog words = shownDialog(chat, UserOftenWordDialog.class);
        waitShown(words.requireView(), "今天过得怎么样");
        words.dismiss();

        // Menu item 2 opens the gift dialog, waited for by its tag.
        menus.getChildAt(2).performClick();
        waitFor(() -> chat.getSupportFragmentManager().findFragmentByTag("send_gift") != null);
        MoLiaoSendGiftDialog gifts = shownDialog(chat, MoLiaoSendGiftDialog.class);
        gifts.requireView().findViewById(R.id.ll_sepcial).performClick();
        // One looper pass lets the quantity popup show, so Robolectric's latest popup window holds
        // it.
        waitFor(() -> true);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_other_num).performClick();
        // Choosing another quantity opens an input dialog; confirming 66 updates the gift dialog's
        // count.
        GiftNumInputDialog num = shownDialog(chat, GiftNumInputDialog.class);
        ((EditText) num.requireView().findViewById(R.id.et_input_num)).setText("66");
        num.requireView().findViewById(R.id.btn_confirm).performClick();
        waitShown(gifts.requireView().findViewById(R.id.tv_num), "66");
        gifts.dismiss();

        // The intimacy info is a plain Dialog rather than a fragment, so it is found with
        // waitDialog.
        chat.findViewById(R.id.ll_heart).performClick();
        UserIntimacyInfoDialog intimacy = waitDialog(UserIntimacyInfoDialog.class);
        waitShown(intimacy.getWindow().getDecorView(), "LV");
        intimacy.dismiss();

        // a gift from the other user shows its details
        byte[] gift = new JSONObject().put("type", 1000017).put("time", System.currentTimeMillis())
                .put("data", new JSONObject().put("giftId", 1).put("giftNum", 1).put("type", 0))
                .toString().getBytes(StandardCharsets.UTF_8);
        // Type 1000017 sends gift 1 once from the other user, and the chat then shows a gift icon.
        assertTrue(LocalIMStore.receiveMessage(V2TIMManager.getMessageManager().createCustomMessage(gift),
                IDConverterUtil.getIMIdByUserId(other.id), null));
        waitFor(() -> chat.findViewById(R.id.iv_gift_bg_icon) != null && chat.findViewById(R.id.iv_gift_bg_icon).isShown());
        chat.findViewById(R.id.iv_gift_bg_icon).performClick();
        // The details dialog is waited for among the fragments first, because shownDialog fails at
        // once rather than waiting.
        waitFor(() -> chat.getSupportFragmentManager().getFragments().stream().anyMatch(ShowGiftDetailDialog.class::isInstance));
        ShowGiftDetailDialog detail = shownDialog(chat, ShowGiftDetailDialog.class);
        // The gift details read "玫瑰X1".
        waitShown(detail.requireView(), "玫瑰X1");
        detail.dismiss();

        // a greeting picture from the other user opens in the photo view
        byte[] picture = new JSONObject().put("type", 1000027).put("time", System.currentTimeMillis())
                .put("data", new JSONObject().put("url", LocalServers.BACKEND + "/files/p.png").put("width", 60).put("height", 40))
                .toString().getBytes(StandardCharsets.UTF_8);
        // The picture message points at a file on the local backend, with its width and height.
        assertTrue(LocalIMStore.receiveMessage(V2TIMManager.getMessageManager().createCustomMessage(picture),
                IDConverterUtil.getIMIdByUserId(other.id), null));
        // Tapping the shown picture opens the photo viewer, whose pager must show.
        waitFor(() -> chat.findViewById(R.id.iv_content) != null && chat.findViewById(R.id.iv_content).isShown());
        chat.findViewById(R.id.iv_content).performClick();
        PhotoViewCustomActivity photo = ScreenTestSession.open(chat, PhotoViewCustomActivity.class);
        waitFor(() -> photo.findViewById(R.id.preview_pager).isShown());
    }

    /**
     * Sends three call-related notifies and taps a local notification for a call order, checking
     * the dialog each one brings up.
     */
    private void callOrders(MainActivity main, TUser self) throws Exception {
        Other caller = Other.register("小紫", 1);
        // The same caller object goes into every notify, so each dialog can show the name 小紫.
        JSONObject user = new JSONObject().put("userId", caller.id).put("nickName", "小紫").put("gender", 1);

        // a caller's order, an offered recommended order and a recommended call, over MQTT
        notifySelf(self.getUserId(), 7000, new JSONObject().put("callId", 11).put("userId", caller.id).put("user", user)
                .put("endTime", System.currentTimeMillis() + 60_000).put("type", 2));
        // Type 7000 brings up the apply dialog naming the caller, which is then cancelled.
        VideoAndVoiceApplyDialog apply = waitDialog(VideoAndVoiceApplyDialog.class);
        waitShown(apply.getWindow().getDecorView(), "小紫");
        apply.findViewById(R.id.btn_cancel).performClick();
        // Type 1001009 with a 3000 countdown brings up the recommended apply dialog, whose
        // countdown text ends in "s".
        notifySelf(self.getUserId(), 1001009, new JSONObject().put("callId", 12).put("user", user)
                .put("endTime", System.currentTimeMillis() + 60_000).put("countdown", 3000));
        RecommendVideoApplyDialog recommend = waitDialog(RecommendVideoApplyDialog.class);
        waitFor(() -> ((TextView) recommend.findViewById(R.id.tv_countdown)).getText().toString().endsWith("s"));
        // Type 1001008 brings up the recommended call dialog, which is then cancelled.
        notifySelf(self.getUserId(), 1001008, new JSONObject().put("notifyId", 13).put("user", user)
                .put("endTime", System.currentTimeMillis() + 60_000));
        RecommendVideoCallDialog call = waitDialog(RecommendVideoCallDialog.class);
        waitShown(call.getWindow().getDecorView(), "小紫");
        call.findViewById(R.id.btn_cancel).performClick();

        // an order tapped in a local notification
        TUser callerUser = new TUser();
        callerUser.setUserId(caller.id);
        callerUser.setNickName("小紫");
        // The intent is built from a call-order event for call 14 that ends in 60 seconds.
        Intent tapped = LocalNotificationActivity.createCallOrderReceivedIntent(main, new MoLiaoCallOrderReceivedEvent(14,
                callerUser, System.currentTimeMillis() + 60_000, 0, 1, caller.id, null));
        // The notification activity finishes right after setup.
        assertTrue(Robolectric.buildActivity(LocalNotificationActivity.class, tapped).setup().get().isFinishing());
        // The apply dialog for the order still shows the caller's name.
        waitShown(waitDialog(VideoAndVoiceApplyDialog.class).getWindow().getDecorView(), "小紫");
    }

    // ---------------------------------------------------------------- helpers

    /** Another account, made and acting straight on the backend stand-in, as another phone would. */
    public static final class Other {
        /**
         * The account's token, sent with each of its posts.
         */
        final String token;
        /**
         * The account's user id, as the backend reports it.
         */
        public final long id;

        private Other(String token, long id) {
            this.token = token;
            this.id = id;
        }

        /**
         * Gets a token for a random phone, sets the name and gender, then reads the user id back
         * from the user info.
         */
        public static Other register(String name, int gender) throws Exception {
            String token = MineScreensSupport.token(randomPhone());
            MineScreensSupport.post(token, "/api/user/mine/updateUserInfo", new JSONObject().put("nickName", name).put("gender", gender));
            return new Other(token, MineScreensSupport.post(token, "/api/user/mine/userInfo", new JSONObject()).getLong("userId"));
        }

        /**
         * Posts as this account by sending its own token.
         */
        public JSONObject post(String path, JSONObject body) throws Exception {
            return MineScreensSupport.post(token, path, body);
        }
    }

    /** A notify the server sends to the user over MQTT (the stand-in's test route). */
    public static void notifySelf(long userId, int type, JSONObject data) throws Exception {
        // The user and the type go into the query string, and the data goes into the body as UTF-8
        // JSON.
        HttpURLConnection c = (HttpURLConnection) new URL(LocalServers.BACKEND + "/test/notify?userId=" + userId + "&type=" + type).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(data.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode completes the request, and anything other than 200 fails the test.
        assertEquals(200, c.getResponseCode());
    }

    /**
     * Eleven digits: "137" plus eight zero-padded digits; for example, 42 gives "13700000042".
     */
    static String randomPhone() {
        return "137" + String.format("%08d", ThreadLocalRandom.current().nextInt(100_000_000));
    }

    /**
     * Runs the main looper with its clock following real time (the app's delayed tasks run when
     * they are due) until the condition holds.
     */
    static void waitFor(BooleanSupplier condition) {
        // Every wait gives up after 30 seconds of wall-clock time.
        long deadline = System.currentTimeMillis() + 30_000;
        long last = System.currentTimeMillis();
        while (true) {
            long now = System.currentTimeMillis();
            // The looper is idled for the wall-clock time passed since the last pass, at least 1
            // ms, so tasks posted with delays come due at real pace.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(1, now - last)));
            last = now;
            // The condition is checked before the deadline, so one that holds on the last pass
            // still succeeds.
            if (condition.getAsBoolean()) {
                return;
            }
            if (now > deadline) {
                throw new AssertionError("timed out");
            }
            try {
                // The 20 ms sleep lets background threads, such as network and database work, make
                // progress between passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The pause is built on waitFor, so the main looper keeps running while the time passes.
     */
    static void pause(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    /** Waits until each of the texts shows under root; a timeout names the texts that do show. */
    static void waitShown(View root, String... texts) {
        // On timeout, the failure names the expected texts and lists every text that does show
        // under root.
        try {
            waitFor(() -> {
                for (String text : texts) {
                    if (shown(root, text) == null) {
                        return false;
                    }
                }
                return true;
            });
        } catch (AssertionError e) {
            StringBuilder sb = new StringBuilder();
            texts(root, sb);
            throw new AssertionError("not all of " + java.util.Arrays.toString(texts) + " shown; shown: " + sb);
        }
    }

    /**
     * Collects shown TextViews depth first, each text in square brackets.
     */
    private static void texts(View root, StringBuilder sb) {
        if (root instanceof TextView && root.isShown()) {
            sb.append('[').append(((TextView) root).getText()).append(']');
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts(((ViewGroup) root).getChildAt(i), sb);
            }
        }
    }

    /** The shown TextView under root whose text contains the given text. */
    static TextView shown(View root, String text) {
        // Matches by substring, only for views that isShown reports as visible, and returns the
        // first match in depth-first order.
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = shown(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for a dialog of that class to show. */
    static <T extends Dialog> T waitDialog(Class<T> cls) {
        // The holder keeps the match across lambda calls; if several dialogs match, the last one
        // in the shown list wins.
        AtomicReference<T> shown = new AtomicReference<>();
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (cls.isInstance(d) && d.isShowing()) {
                    shown.set(cls.cast(d));
                }
            }
            return shown.get() != null;
        });
        return shown.get();
    }

    /** The fragment of that class among the fragments (and theirs) of the manager. */
    static <T extends Fragment> T fragment(FragmentManager manager, Class<T> cls) {
        // Only added fragments are searched in their child managers, and the first match in
        // depth-first order is returned.
        for (Fragment f : manager.getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
            T child = f.isAdded() ? fragment(f.getChildFragmentManager(), cls) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The dialog fragment of that class the activity shows. */
    static <T extends DialogFragment> T shownDialog(FragmentActivity activity, Class<T> cls) {
        // Looks only at the activity's top-level fragments, does not wait, and fails with an
        // AssertionError when no showing dialog of that class is found.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                return cls.cast(f);
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }

    /** The list item (a RecyclerView's child) holding the view. */
    static View itemOf(View view) {
        // Walks up the parents until the parent is a RecyclerView, so the view must sit inside one
        // of its items.
        View v = view;
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The swipe row under root that shows the text. */
    static EasySwipeMenuLayout swipeRow(View root, String text) {
        // The outermost swipe row that holds the text at any depth is returned, because the row
        // itself is checked before its children.
        if (root instanceof EasySwipeMenuLayout && shown(root, text) != null) {
            return (EasySwipeMenuLayout) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EasySwipeMenuLayout found = swipeRow(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
