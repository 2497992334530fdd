/*
 * Runs one long flow on a single account, and each step relies on the balance and items left by
 * the one before. The golden-egg and box screens are opened by calling the games banner's listener
 * directly. The boxes dialog opened early stays on the main screen and is reused at the end to
 * create and list a box. The diamond arithmetic follows the steps in order: 3000 from the charge,
 * minus 200 for ten hammers at 20 each, giving 2800. The exchange then adds the worth of the won
 * gifts, and the box subtracts 100.
 */
package com.evdarex.sliao.ui.room.games;

import static com.evdarex.sliao.ui.ScreenTestSession.await;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.click;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.open;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.settle;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.waitDialog;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.waitDialogFragment;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.waitFor;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.mine.MineScreensSupport;
import com.evdarex.sliao.ui.ScreenTestSession;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.mine.MyBackpackActivity;
import com.evdarex.sliao.ui.room.games.box.RoomBoxCreateDialog;
import com.evdarex.sliao.ui.room.games.box.RoomBoxDialog;
import com.evdarex.sliao.ui.room.games.eggs.RoomGoldenEggActivity;
import com.evdarex.sliao.ui.room.games.eggs.RoomGoldenEggCrashResultDialog;
import com.evdarex.sliao.ui.room.games.eggs.RoomGoldenEggRewardRecordDialog;
import com.evdarex.sliao.ui.room.games.eggs.RoomGoldenEggTodayRankDialog;
import com.evdarex.sliao.ui.room.games.eggs.RoomGoldenEggsBuyHammerDialog;
import com.evdarex.sliao.ui.room.games.eggs.exchangeGift.KnapsackGiftExchangeActivity;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.ui.widget.ObtainGiftDialog;
import com.evdarex.support.LocalServers;
import com.evdarex.uikit.util.CommonUtil;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.listener.OnBannerListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The games open from the games banner of the home tab against the stand-ins: the golden eggs with
 * their record, rank and hammer dialogs, and the boxes with their create dialog; then the egg game
 * itself: a charge that gives a hammer, hammers bought with diamonds, a smash whose gifts go to the
 * backpack, and the gift exchange that sells them back; then a box bought with diamonds and listed.
 */
@RunWith(RobolectricTestRunner.class)
public class GamesScreensTest {
    @Test
    public void gamesScreens() throws Exception {
        Activity from = ScreenTestSession.start();
        TUser self = ScreenTestSession.login(MineScreensSupport.newPhone(), 1);
        RouterImpl router = RouterImpl.getInstance();
        MainActivity main = open(from, a -> router.toMain(a, true), MainActivity.class);

        // golden eggs: the first banner, then the dialogs of its buttons
        RoomGoldenEggActivity eggs = open(main, a -> tapBanner(a, 0), RoomGoldenEggActivity.class);
        // The hammer label appearing means the egg screen has loaded before its count is read.
        waitText(eggs, eggs.getString(R.string.app_room_games_eggs_golden_hammer));
        // A new account starts with no hammers.
        waitFor(() -> "0".equals(text(eggs, R.id.tv_hammer_num)));
        click(eggs, R.id.btn_eggs_record);
        // Each dialog is dismissed so the next click reaches the egg screen and not the dialog.
        waitDialogFragment(eggs, RoomGoldenEggRewardRecordDialog.class).dismiss();
        click(eggs, R.id.btn_eggs_today_rank);
        waitDialogFragment(eggs, RoomGoldenEggTodayRankDialog.class).dismiss();
        click(eggs, R.id.ll_add_hammer);
        RoomGoldenEggsBuyHammerDialog buy = waitDialogFragment(eggs, RoomGoldenEggsBuyHammerDialog.class);
        waitText(buy.requireDialog(), "20"); // the price of a gold hammer in the egg shop
        buy.dismiss();

        // boxes: the second banner, and creating a box from it
        tapBanner(main, 1);
        // This dialog is kept in a variable and left open, because the box steps at the end of the
        // test use it again.
        RoomBoxDialog boxes = waitDialogFragment(main, RoomBoxDialog.class);
        click(boxes.requireDialog().findViewById(R.id.btn_encapsulation));
        // Only the create dialog is dismissed; the boxes dialog under it stays open.
        waitDialogFragment(main, RoomBoxCreateDialog.class).dismiss();

        // the 3000-diamond charge gives a gold hammer: the next screen tells of it and leads to the eggs
        long orderId = await(VoiceRepository.getInstance().recharge(main.getPackageName(), 102, 1, null)).getPayInfo().getOrderId();
        LocalServers.pay(orderId);
        waitFor(() -> SelfRepository.getInstance().getSelfUserInfoFromLocal().getIsCharged());
        // settle() lets pending work from the charge run before the backpack opens, so the
        // backpack sees the hammer.
        settle();
        MyBackpackActivity bag = open(main, router::toMyBackpack, MyBackpackActivity.class);
        waitText(bag, bag.getString(R.string.app_my_backpack_gold_hammer));
        // The dialog telling of the obtained hammer shows over the backpack.
        ObtainGiftDialog got = waitDialog(ObtainGiftDialog.class);
        waitText(got, "×1");
        // The egg screen here is opened by the dialog's button, not by the router.
        RoomGoldenEggActivity room = open(bag, a -> click(got.findViewById(R.id.btn_to_game)), RoomGoldenEggActivity.class);
        waitFor(() -> "1".equals(text(room, R.id.tv_hammer_num)) && "3000".equals(text(room, R.id.tv_balance)));

        // ten more bought with diamonds, then ten smashed (the rest skipped): one left, ten gifts won
        click(room, R.id.ll_add_hammer);
        Dialog buying = waitDialogFragment(room, RoomGoldenEggsBuyHammerDialog.class).requireDialog();
        waitText(buying, "20");
        // a count too long for a number costs nothing instead of crashing the dialog
        ((EditText) buying.findViewById(R.id.et_hammer_num)).setText("99999999999");
        // The balance field is checked right after the huge count is typed, to show the dialog
        // survives it and prices it at 0.
        assertEquals("0", ((TextView) buying.findViewById(R.id.tv_user_balance)).getText().toString());
        ((EditText) buying.findViewById(R.id.et_hammer_num)).setText("10");
        click(buying.findViewById(R.id.btn_buy));
        // 1 + 10 = 11 hammers, and 3000 − 10 × 20 = 2800 diamonds.
        waitFor(() -> "11".equals(text(room, R.id.tv_hammer_num)) && "2800".equals(text(room, R.id.tv_balance)));
        // The ten-smash button uses ten hammers, leaving 11 − 10 = 1.
        click(room, R.id.btn_ten);
        // The skip button exists only while the animation plays, so the test waits for it before
        // clicking.
        waitFor(() -> room.findViewById(R.id.btn_skip).isShown());
        click(room, R.id.btn_skip);
        waitFor(() -> "1".equals(text(room, R.id.tv_hammer_num)));
        RecyclerView won = waitDialogFragment(room, RoomGoldenEggCrashResultDialog.class).requireDialog().findViewById(R.id.rv_gift);
        // Ten smashes give ten gift rows. The child-count check makes sure a row has been laid out
        // before the first one is read.
        waitFor(() -> won.getAdapter().getItemCount() == 10 && won.getChildCount() > 0);
        // The first gift's name is used to find it in the backpack.
        String gift = ((TextView) won.getChildAt(0).findViewById(R.id.tv_gift_name)).getText().toString();
        click(room, R.id.btn_eggs_record);
        // The reward record must list this user by nickname.
        waitText(waitDialogFragment(room, RoomGoldenEggRewardRecordDialog.class).requireDialog(), self.getNickName());
        waitText(open(room, router::toMyBackpack, MyBackpackActivity.class), gift);

        // the exchange sells all the won gifts back for the diamonds they are worth
        KnapsackGiftExchangeActivity exchange = open(room, a -> click(a, R.id.iv_exchange), KnapsackGiftExchangeActivity.class);
        RecyclerView sale = exchange.findViewById(R.id.rv_gift);
        waitFor(() -> sale.getChildCount() > 0);
        click(((CustomActionBar) exchange.findViewById(R.id.actionbar)).getHeaderMenuText());
        // The price is read after the header menu tap, so worth is the value of everything that
        // tap selected.
        long worth = Long.parseLong(text(exchange, R.id.tv_exchange_price));
        click(exchange, R.id.btn_confirm);
        // The balance is polled because the sale settles asynchronously; it must reach 2800 plus
        // the sale's worth.
        waitFor(() -> await(SelfRepository.getInstance().getSelfCoinNum(1)).getNum() == 2800 + worth);
        // An empty sale list confirms that every won gift was sold.
        assertTrue(await(VoiceRoomRepository.getInstance().getGiftSaleItems()).isEmpty());

        // a box of ten of the first gift (10 diamonds each) is bought and listed with the boxes
        click(boxes.requireDialog().findViewById(R.id.btn_encapsulation));
        Dialog creating = waitDialogFragment(main, RoomBoxCreateDialog.class).requireDialog();
        RecyclerView boxGifts = creating.findViewById(R.id.rv_select_gift);
        waitFor(() -> boxGifts.getChildCount() > 0);
        // The first gift of the selection list is picked before confirming.
        click(boxGifts.getChildAt(0));
        click(creating.findViewById(R.id.btn_encapsulation));
        RecyclerView listed = boxes.requireDialog().findViewById(R.id.rv_box);
        // The expected name is shortened with limitString to 5 characters plus "…", as the list
        // row shows it.
        waitFor(() -> listed.getChildCount() > 0 && CommonUtil.limitString(self.getNickName(), 5, "…")
                .equals(((TextView) listed.getChildAt(0).findViewById(R.id.tv_user_name)).getText().toString()));
        assertTrue(((TextView) listed.getChildAt(0).findViewById(R.id.tv_gift_name_num)).getText().toString().endsWith("×10"));
        // Ten gifts at 10 diamonds each cost 100.
        assertEquals(2800 + worth - 100, await(SelfRepository.getInstance().getSelfCoinNum(1)).getNum());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** What tapping the games banner's page at that position does. */
    @SuppressWarnings("unchecked")
    private static void tapBanner(Activity main, int position) {
        // The banner's generic types match only the unchecked cast below; the data items are
        // treated as plain Object.
        Banner<Object, BannerAdapter<Object, ?>> banner = main.findViewById(R.id.bn_games);
        try {
            // The adapter's private listener field is read by reflection. OnBannerClick is then
            // called with the real data at that position, so no touch on the page view is needed.
            Field listener = BannerAdapter.class.getDeclaredField("mOnBannerListener");
            listener.setAccessible(true);
            ((OnBannerListener<Object>) listener.get(banner.getAdapter())).OnBannerClick(banner.getAdapter().getRealData(position), position);
        } catch (ReflectiveOperationException e) {
            // A reflection failure is turned into an AssertionError so the test fails with that
            // cause.
            throw new AssertionError(e);
        }
        // settle() runs the screen or dialog that the listener started before callers look for it.
        settle();
    }
}
