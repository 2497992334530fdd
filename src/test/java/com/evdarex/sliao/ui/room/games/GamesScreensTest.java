package com.evdarex.sliao.ui.room.games;

import static com.evdarex.sliao.ui.mine.MineScreensSupport.click;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.open;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.settle;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.waitDialogFragment;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.waitText;

import android.app.Activity;

import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.mine.MineScreensSupport;
import com.evdarex.sliao.ui.ScreenTestSession;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.room.games.box.RoomBoxCreateDialog;
import com.evdarex.sliao.ui.room.games.box.RoomBoxDialog;
import com.evdarex.sliao.ui.room.games.eggs.RoomGoldenEggActivity;
import com.evdarex.sliao.ui.room.games.eggs.RoomGoldenEggRewardRecordDialog;
import com.evdarex.sliao.ui.room.games.eggs.RoomGoldenEggTodayRankDialog;
import com.evdarex.sliao.ui.room.games.eggs.RoomGoldenEggsBuyHammerDialog;
import com.evdarex.sliao.ui.room.games.eggs.exchangeGift.KnapsackGiftExchangeActivity;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.listener.OnBannerListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The games open from the games banner of the home tab against the stand-ins (whose game server
 * is a plain one: no logs, no ranks): the golden eggs with their record, rank and hammer dialogs,
 * the gift exchange, and the boxes with their create dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class GamesScreensTest {
    @Test
    public void gamesScreens() throws Exception {
        Activity from = ScreenTestSession.start();
        ScreenTestSession.login(MineScreensSupport.newPhone(), 1);
        RouterImpl router = RouterImpl.getInstance();
        MainActivity main = open(from, a -> router.toMain(a, true), MainActivity.class);

        // golden eggs: the first banner, then the dialogs of its buttons
        RoomGoldenEggActivity eggs = open(main, a -> tapBanner(a, 0), RoomGoldenEggActivity.class);
        waitText(eggs, eggs.getString(R.string.app_room_games_eggs_golden_hammer));
        click(eggs, R.id.btn_eggs_record);
        waitDialogFragment(eggs, RoomGoldenEggRewardRecordDialog.class).dismiss();
        click(eggs, R.id.btn_eggs_today_rank);
        waitDialogFragment(eggs, RoomGoldenEggTodayRankDialog.class).dismiss();
        click(eggs, R.id.ll_add_hammer);
        waitDialogFragment(eggs, RoomGoldenEggsBuyHammerDialog.class).dismiss();
        // (its button leads there only while the server offers the exchange)
        open(from, router::toKnapsackGiftExchangeActivity, KnapsackGiftExchangeActivity.class);

        // boxes: the second banner, and creating a box from it
        tapBanner(main, 1);
        RoomBoxDialog boxes = waitDialogFragment(main, RoomBoxDialog.class);
        click(boxes.requireDialog().findViewById(R.id.btn_encapsulation));
        waitDialogFragment(main, RoomBoxCreateDialog.class);
    }

    /** What tapping the games banner's page at that position does. */
    @SuppressWarnings("unchecked")
    private static void tapBanner(Activity main, int position) {
        Banner<Object, BannerAdapter<Object, ?>> banner = main.findViewById(R.id.bn_games);
        try {
            Field listener = BannerAdapter.class.getDeclaredField("mOnBannerListener");
            listener.setAccessible(true);
            ((OnBannerListener<Object>) listener.get(banner.getAdapter())).OnBannerClick(banner.getAdapter().getRealData(position), position);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        settle();
    }
}
