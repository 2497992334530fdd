/*
 * Publishes three moments through DynamicReleaseActivity, each screen opened from the moments
 * tab's create button and closed by a successful release, using the MineScreensSupport helpers to
 * open, click and wait. The video is a small file written to the cache, with a frame registered
 * for its path in Robolectric's metadata retriever, and it is returned as a PictureSelector
 * result. The voice goes through the real record screen: the recorder's file is written directly
 * and the screen's result intent is handed back by hand. Each release uses a fresh screen, and the
 * tab is re-tapped only after the last publish.
 */
package com.evdarex.sliao.ui.dynamic;

import static com.evdarex.sliao.ui.mine.MineScreensSupport.click;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.newPhone;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.open;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.waitFor;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.ScreenTestSession;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.user.UserDynamicActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.zlw.main.recorderlib.RecordManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Publishing moments from the moments tab: blank text is refused, then a text, a video (picked
 * from the gallery) and a voice (recorded on the record screen) moment are published; re-tapping
 * the tab (after its follow list was opened) shows the newest in the recommend list, and all are
 * read back on the user's moments page.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicReleaseTest {
    @Test
    public void publishTextVideoAndVoiceMoments() throws Exception {
        Activity from = ScreenTestSession.start();
        // A new phone number per run gives an account with no earlier moments, which the count of
        // three relies on.
        TUser self = ScreenTestSession.login(newPhone(), 1);
        MainActivity main = open(from, a -> RouterImpl.getInstance().toMain(a, true), MainActivity.class);
        click(main, R.id.cl_party);
        click(main, R.id.header_follow_title); // the follow list opened, then the recommend list again
        click(main, R.id.header_title);

        DynamicReleaseActivity release = open(main, a -> click(a, R.id.iv_create_dynamic), DynamicReleaseActivity.class);
        click(release, R.id.btn_release);
        // An empty input must raise the null-release toast and leave the screen open.
        assertEquals(release.getString(R.string.app_activity_dynamic_release_null_release), ShadowToast.getTextOfLatestToast());
        assertFalse(release.isFinishing());
        // The wait is longer than the throttle, so the next release click is not treated as a
        // repeat.
        Thread.sleep(1100); // the button's click throttle
        publish(release, "只有文字的动态");

        // a video from the gallery (its first frame is the cover)
        release = open(main, a -> click(a, R.id.iv_create_dynamic), DynamicReleaseActivity.class);
        File mp4 = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        Files.write(mp4.toPath(), new byte[]{0, 0, 0, 24});
        // The frame at time 0 is what the retriever returns for this path, so taking the cover
        // finds a bitmap.
        ShadowMediaMetadataRetriever.addFrame(mp4.getPath(), 0, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        click(release, R.id.ibtn_album);
        // The picker never runs; its intent is taken from the shadow and answered with the video
        // item in PictureSelector's own result format.
        Intent picker = shadowOf(release).peekNextStartedActivityForResult().intent;
        LocalMedia video = new LocalMedia();
        video.setPath(mp4.getPath());
        video.setMimeType("video/mp4");
        video.setDuration(5000);
        video.setFileName(mp4.getName());
        shadowOf(release).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(List.of(video))));
        publish(release, "一段视频动态");

        // a voice of seven seconds from the record screen
        release = open(main, a -> click(a, R.id.iv_create_dynamic), DynamicReleaseActivity.class);
        DynamicRecordVoiceActivity record = open(release, a -> click(a, R.id.ibtn_voice), DynamicRecordVoiceActivity.class);
        // The intent that started the record screen is kept, because receiveResult must get that
        // same intent to route the result back to the release screen.
        Intent recordIntent = record.getIntent();
        click(record, R.id.iv_start_record);
        // RecordManager's private mFile is read by reflection so the test can write bytes into the
        // file the recorder would fill; this depends on that field name.
        Field file = RecordManager.class.getDeclaredField("mFile");
        file.setAccessible(true);
        try (FileOutputStream out = new FileOutputStream((File) file.get(RecordManager.getInstance()))) {
            out.write(new byte[]{0, 0, 0, 28}); // what the microphone gave
        }
        // Seven seconds pass on the main looper between the start tap and the stop tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        click(record, R.id.iv_start_record);
        click(record, R.id.iv_submit_record);
        waitFor(record::isFinishing);
        // Robolectric does not carry a result from one activity to the one below it, so the record
        // screen's result intent is delivered by hand.
        shadowOf(release).receiveResult(recordIntent, Activity.RESULT_OK, shadowOf(record).getResultIntent());
        publish(release, "一段语音动态");
        click(main, R.id.cl_party); // re-tapping the tab reloads the recommend list shown
        waitText(main, "一段语音动态");

        UserDynamicActivity mine = open(main, a -> RouterImpl.getInstance().toUserDynamicActivity(a, self.getUserId()), UserDynamicActivity.class);
        waitText(mine, "的动态（3）"); // the newest two rows show
        waitText(mine, "一段视频动态");
        waitText(mine, "一段语音动态");
    }

    private static void publish(DynamicReleaseActivity release, String text) {
        ((EditText) release.findViewById(R.id.et_user_input)).setText(text);
        // A successful publish finishes the release screen, so the wait is on finishing; a refused
        // release leaves that condition false.
        click(release, R.id.btn_release);
        waitFor(release::isFinishing);
    }
}
