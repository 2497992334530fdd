/*
 * Drives one user from the program's start through the main screen and the golden-egg screen. A
 * notice is set on the backend before login, and the test polls the home tab's ticker until it
 * appears. After a paid charge the egg screen must show the gift hammer and the balance. One more
 * hammer is then bought and both hammers are smashed one at a time, checking that no failure toast
 * appears. Finally the main screen's room-notice ticker must name the winner. The main activity
 * stays alive underneath throughout, so both tickers are read from it.
 */
package com.evdarex.sliao.ui.room.games;

import static com.evdarex.sliao.ui.ScreenTestSession.await;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.backendTest;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.click;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.open;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.waitDialogFragment;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.waitFor;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.waitText;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.ScreenTestSession;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.mine.MineScreensSupport;
import com.evdarex.sliao.ui.room.games.eggs.RoomGoldenEggActivity;
import com.evdarex.sliao.ui.room.games.eggs.RoomGoldenEggsBuyHammerDialog;
import com.evdarex.support.LocalServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

/**
 * The notices of the home tab and the golden-egg screen's animations, from the program's start
 * against the stand-ins: a repeating system notice an operator set shows in the home tab's ticker;
 * the egg screen loads its egg movies (the file server's placeholders) without an error, a single
 * smash plays to its end and the next one may start; each win is told to every user and shows in
 * the home tab's room-notice ticker with the winner's name.
 */
@RunWith(RobolectricTestRunner.class)
public class EggNoticeScreensTest {
    @Test
    public void eggNoticeScreens() throws Exception {
        Activity from = ScreenTestSession.start();
        // nanoTime makes the notice unique, so an earlier run's notice cannot satisfy the ticker
        // check.
        String notice = "notice" + System.nanoTime();
        // The content is URL-encoded because it travels in the query string of the test route.
        backendTest("/test/notice?interval=5&content=" + URLEncoder.encode(notice, "UTF-8"));
        TUser self = ScreenTestSession.login(MineScreensSupport.newPhone(), 1);
        RouterImpl router = RouterImpl.getInstance();
        MainActivity main = open(from, a -> router.toMain(a, true), MainActivity.class);
        // texts() joins every text in the ticker, so the match works whichever child view holds
        // the notice.
        waitFor(() -> texts(main.findViewById(R.id.sacv_notice)).contains(notice));

        // a charge gives 3000 diamonds and a gold hammer; one more hammer bought on the egg screen
        long orderId = await(VoiceRepository.getInstance().recharge(main.getPackageName(), 102, 1, null)).getPayInfo().getOrderId();
        LocalServers.pay(orderId);
        // The egg screen is opened only after the local user record shows the charge, so it loads
        // the new balance and hammer.
        waitFor(() -> SelfRepository.getInstance().getSelfUserInfoFromLocal().getIsCharged());
        RoomGoldenEggActivity eggs = open(main, a -> router.toRoomGoldenEgg(a, false), RoomGoldenEggActivity.class);
        waitFor(() -> "1".equals(text(eggs, R.id.tv_hammer_num)) && "3000".equals(text(eggs, R.id.tv_balance)));
        // A failure toast here would mean the egg movies failed to load.
        assertNotEquals(eggs.getString(R.string.uikit_common_operate_failed), ShadowToast.getTextOfLatestToast());
        click(eggs, R.id.ll_add_hammer);
        Dialog buying = waitDialogFragment(eggs, RoomGoldenEggsBuyHammerDialog.class).requireDialog();
        // The buy dialog is used only once the hammer price is shown.
        waitText(buying, "20");
        click(buying.findViewById(R.id.btn_buy));
        // One bought on top of the one from the charge gives 2.
        waitFor(() -> "2".equals(text(eggs, R.id.tv_hammer_num)));

        // two single smashes, each played to its end before the next (past the button's 1 s click throttle)
        for (String left : new String[]{"1", "0"}) {
            // Each pass waits for the count to drop (2 to 1, then 1 to 0) and for the crash view
            // to be shown before the next smash.
            Thread.sleep(1100);
            click(eggs, R.id.btn_once);
            waitFor(() -> left.equals(text(eggs, R.id.tv_hammer_num)) && eggs.findViewById(R.id.cl_crash_egg).isShown());
        }
        // The check is repeated after the smashes so that a failure during play is also caught.
        assertNotEquals(eggs.getString(R.string.uikit_common_operate_failed), ShadowToast.getTextOfLatestToast());

        // the wins, told to every user, run in the home tab's room-notice ticker
        waitFor(() -> texts(main.findViewById(R.id.acv_notice)).contains(self.getNickName()));
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts a view holds. */
    private static String texts(View view) {
        // A TextView gives its own text. A ViewGroup gives its children's texts, each followed by
        // a newline, so a group of "a" and "b" yields "a\nb\n". Any other view yields an empty
        // string.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i))).append('\n');
            }
        }
        return out.toString();
    }
}
