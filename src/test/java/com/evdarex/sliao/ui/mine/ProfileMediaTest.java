/*
 * Checks that album edits and a voice card persist through the backend, not only in the screen
 * that made them. Three small files are uploaded through the repository. The album screen's drag
 * callback moves one of them, and a touch drag drops another on the delete area. A fresh album
 * screen must then read back the new order. A voice card registered as 10 seconds long is
 * submitted next, and its length is read in the own profile editor and, after logging in as a new
 * account, on the user page.
 */
package com.evdarex.sliao.ui.mine;

import static com.evdarex.sliao.ui.ScreenTestSession.await;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.click;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.newPhone;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.open;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.settle;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.centralhub.services.upload.UploadInfoBean;
import com.evdarex.datacenter.repository.beans.UploadInfoImageBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.ScreenTestSession;
import com.evdarex.sliao.ui.user.UserAlbumEditActivity;
import com.evdarex.sliao.ui.user.UserHomeActivity;
import com.evdarex.sliao.ui.user.bean.AlbumItemEditBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The profile's media from the program's start: three photos uploaded to the album, one dragged
 * to the front and one dropped on the delete area are read back in that order by the album
 * screen; a 10-second voice card submitted shows its length in the profile editor and, to another
 * user, on the user page.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileMediaTest {
    @Test
    public void profileMedia() throws Exception {
        Activity from = ScreenTestSession.start();
        String phone = newPhone();
        TUser self = ScreenTestSession.login(phone, 1);
        RouterImpl router = RouterImpl.getInstance();

        // the album: a, b, c uploaded as the picker hands them on; b dragged to the front, c deleted
        List<UploadInfoBean> picked = new ArrayList<>();
        for (String name : new String[]{"a", "b", "c"}) {
            // Each file holds its own name, so the three uploads differ in content.
            picked.add(new UploadInfoImageBean(file(name + ".png").getPath(), 100, 100));
        }
        // Uploaded directly through the repository, in picker order.
        await(SelfRepository.getInstance().uploadPhoto(picked, null));
        List<String> uploaded = new ArrayList<>();
        // The album screen is expected to list the beans' paths in this same order.
        picked.forEach(p -> uploaded.add(p.getPath()));
        UserAlbumEditActivity album = open(from, a -> router.toUserAlbumEditActivity(a, self.getUserId()), UserAlbumEditActivity.class);
        assertEquals(uploaded, urls(album));
        RecyclerView grid = album.findViewById(R.id.rv_album_img);
        // The ItemTouchHelper's callback is fetched so a reorder can be made without a touch
        // gesture.
        ItemTouchHelper.Callback drag = touchCallback(grid);
        // Adapter position 0 is the add button, so positions 1 to 3 hold a, b and c. Moving
        // position 2 (b) onto 1 (a) gives b, a, c.
        drag.onMoved(grid, grid.findViewHolderForAdapterPosition(2), 2, grid.findViewHolderForAdapterPosition(1), 1, 0, 0);
        // settle lets the move take effect before the next gesture.
        settle();
        // Position 3 now holds c, which the touch drag drops on the bin.
        dragToBin(album, grid.findViewHolderForAdapterPosition(3).itemView);
        UserAlbumEditActivity again = open(from, a -> router.toUserAlbumEditActivity(a, self.getUserId()), UserAlbumEditActivity.class);
        // A new album screen reads from the backend. The expected order is b then a, with c gone.
        waitFor(() -> List.of(uploaded.get(1), uploaded.get(0)).equals(urls(again)));

        // a 10-second voice card: its length in the profile editor
        File mp3 = file("voice.mp3");
        // Registers the file with Robolectric's MediaPlayer as 10,000 ms long, matching the 10
        // seconds passed to the route.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()), new ShadowMediaPlayer.MediaInfo(10_000, 0));
        VoiceSubmitActivity submit = open(from, a -> router.toVoiceSubmit(a, mp3.getPath(), 10, 1), VoiceSubmitActivity.class);
        click(submit, R.id.ll_record_submit);
        // The submit screen finishes once the card has been submitted.
        waitFor(submit::isFinishing);
        EditInformationActivity edit = open(from, router::toUserEditInformation, EditInformationActivity.class);
        // Ten seconds shows as 00:10 in the editor.
        waitFor(() -> "00:10".equals(((TextView) edit.findViewById(R.id.tv_voice_identify)).getText().toString()));

        // and on the user page as another user sees it
        await(com.evdarex.datacenter.repository.VerifyRepository.getInstance().logout());
        ScreenTestSession.login(newPhone(), 0);
        UserHomeActivity page = open(from, a -> router.toUserHomeActivity(a, self.getUserId()), UserHomeActivity.class);
        TextView seconds = page.findViewById(R.id.tv_voice_duration);
        // The check needs both the seconds with their double-prime mark and the voice block shown.
        waitFor(() -> "10″".equals(seconds.getText().toString()) && page.findViewById(R.id.cl_voice).isShown());
    }

    /**
     * Writes the name's bytes into a file of that name in the app cache, overwriting any earlier
     * file, and returns the file.
     */
    private static File file(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(name.getBytes());
        }
        return f;
    }

    /** The urls of the photos the album screen lists (after its add button). */
    @SuppressWarnings("unchecked")
    private static List<String> urls(UserAlbumEditActivity album) {
        // Waits until the adapter holds more than the add button before the data is read.
        waitFor(() -> ((RecyclerView) album.findViewById(R.id.rv_album_img)).getAdapter().getItemCount() > 1);
        List<String> out = new ArrayList<>();
        for (AlbumItemEditBean item : ((BaseQuickAdapter<AlbumItemEditBean, ?>) ((RecyclerView) album.findViewById(R.id.rv_album_img)).getAdapter()).getData()) {
            // Id -1 marks the add button cell, which is left out.
            if (item.getId() != -1) {
                out.add(item.getUrl());
            }
        }
        return out;
    }

    /** A long press on the cell, then a drag of it to the middle of the delete area that shows. */
    private static void dragToBin(Activity album, View cell) {
        int[] at = new int[2];
        cell.getLocationInWindow(at);
        // The touch point is the cell's centre in window coordinates, the coordinates the
        // activity's dispatchTouchEvent receives.
        float x = at[0] + cell.getWidth() / 2f, y = at[1] + cell.getHeight() / 2f;
        ShadowChoreographer.setPaused(true); // frames come with the clock (held over the list's edge, the drag scrolls it every frame)
        // Every event uses this down time, as all events of one gesture must.
        long down = SystemClock.uptimeMillis();
        album.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advances the main looper past the long-press timeout plus 200 ms, so the long press that
        // starts the drag fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        // The bin is located only after the long press, because it is shown once a drag starts.
        View bin = album.findViewById(R.id.tv_delete_album), window = album.getWindow().getDecorView();
        bin.getLocationInWindow(at);
        float to = at[1] + bin.getHeight() / 2f;
        // The drag moves in four equal steps from the cell's centre to the bin's centre height,
        // with x unchanged. For example, from y 100 to 500 the steps go to 200, 300, 400 and 500.
        for (int i = 1; i <= 4; i++) {
            album.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + (to - y) * i / 4, 0));
            settle();
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888))); // the frame's drawing, which Robolectric leaves out
        }
        // Lifting over the bin drops the cell there.
        album.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, to, 0));
        settle();
        // Frames are unpaused for the rest of the test.
        ShadowChoreographer.setPaused(false);
    }

    /** The drag handling of the album grid (what a drag over it calls). */
    private static ItemTouchHelper.Callback touchCallback(RecyclerView grid) throws ReflectiveOperationException {
        // ItemTouchHelper attaches to its RecyclerView as an item decoration, so it is looked for
        // among the decorations.
        for (int i = 0; i < grid.getItemDecorationCount(); i++) {
            if (grid.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                // mCallback is private in ItemTouchHelper, so it is read by reflection.
                Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                callback.setAccessible(true);
                return (ItemTouchHelper.Callback) callback.get(grid.getItemDecorationAt(i));
            }
        }
        // Fails the test when the grid has no ItemTouchHelper attached.
        throw new AssertionError("no drag handling");
    }
}
