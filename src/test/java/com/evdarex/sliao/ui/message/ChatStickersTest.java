/*
 * Checks stickers end to end between two accounts with fixed phone numbers. The sender opens the
 * chat, opens the face panel from the emoji menu, waits for the two sticker sets the backend
 * serves and taps the first sticker of the second set once its image loads. The test waits for the
 * sticker row in the sender's chat, then logs out. The other account logs in and finds the sticker
 * by its name in the message list, then sees its fetched image in the chat. stickerShown checks
 * the first view with the id that is found and whether it is shown.
 */
package com.evdarex.sliao.ui.message;

import static com.evdarex.sliao.ui.message.MessageScreensTest.fragment;
import static com.evdarex.sliao.ui.message.MessageScreensTest.shown;
import static com.evdarex.sliao.ui.message.MessageScreensTest.swipeRow;
import static com.evdarex.sliao.ui.message.MessageScreensTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.ScreenTestSession;
import com.evdarex.sliao.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp") // (her list's header leaves room for rows)
public class ChatStickersTest {
    /**
     * The chat's face panel lists the sticker sets the backend serves; a sticker tapped goes out as
     * a sticker message (1000020) that shows in the sender's chat and, delivered through the IM
     * service, in the other's list (by its name) and chat (its image).
     */
    @Test
    public void stickerSentShowsOnBothSides() throws Exception {
        Activity from = ScreenTestSession.start();
        // Fixed numbers are used, so the list row can be found by the name "u13800000232" below.
        TUser other = ScreenTestSession.otherUser("13800000231", 0);
        TUser self = ScreenTestSession.login("13800000232", 1);

        RouterImpl.getInstance().toPrivateChat(from, other.getUserId(), false);
        PrivateChatActivity chat = ScreenTestSession.open(from, PrivateChatActivity.class);
        ChatLayout layout = chat.findViewById(R.id.cl_chat);
        // the emoji menu of the chat opens the face panel
        ((ViewGroup) layout.findViewById(R.id.input_more_menus)).getChildAt(5).performClick();
        ViewGroup sets = layout.findViewById(R.id.input_sticker_sets);
        // The panel's two children are its two sets; the wait ends only when the panel is shown
        // with both.
        waitFor(() -> sets.isShown() && sets.getChildCount() == 2);
        // The local copy of the sets matches the panel, so the panel was filled from the cached
        // sets.
        assertEquals(2, MoLiaoRepository.getInstance().getStickerSetsFromLocal().getPackets().length);

        // its images are served by the backend
        ImageView sticker = (ImageView) ((ViewGroup) ((ViewGroup) sets.getChildAt(1)).getChildAt(0)).getChildAt(0);
        // The tap waits for the image to be drawn, since the image is fetched from the backend.
        waitFor(() -> sticker.getDrawable() != null);
        sticker.performClick();
        waitFor(() -> stickerShown(layout.getMessageLayout(), R.id.iv_sticker));

        // the other user finds it in her list and, its image fetched, in the chat with the sender
        chat.finish();
        // The chat is finished and the account logged out before the recipient's login.
        ScreenTestSession.await(VerifyRepository.getInstance().logout());
        ScreenTestSession.login("13800000231", 0);
        RouterImpl.getInstance().toMain(from, true);
        MainActivity main = ScreenTestSession.open(from, MainActivity.class);
        main.findViewById(R.id.cl_message).performClick();
        waitFor(() -> fragment(main.getSupportFragmentManager(), MessageItemFragment.class) != null);
        View tab = fragment(main.getSupportFragmentManager(), MessageItemFragment.class).requireView();
        // In the list, the sticker message shows as its name in brackets rather than as an image.
        waitFor(() -> swipeRow(tab, "u13800000232") != null && shown(swipeRow(tab, "u13800000232"), "[晚安]") != null);
        RouterImpl.getInstance().toPrivateChat(main, self.getUserId(), false);
        ChatLayout otherLayout = ScreenTestSession.open(main, PrivateChatActivity.class).findViewById(R.id.cl_chat);
        // The drawable check confirms that the recipient's app fetched the image, not only that it
        // laid out a sticker row.
        waitFor(() -> stickerShown(otherLayout.getMessageLayout(), R.id.iv_sticker)
                && ((ImageView) otherLayout.getMessageLayout().findViewById(R.id.iv_sticker)).getDrawable() != null);
    }

    /**
     * findViewById returns the first match in the tree, so this checks that one view; isShown also
     * needs every ancestor to be visible.
     */
    private static boolean stickerShown(View view, int id) {
        View found = view.findViewById(id);
        return found != null && found.isShown();
    }
}
