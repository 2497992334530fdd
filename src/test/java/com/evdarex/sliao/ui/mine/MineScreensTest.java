/*
 * Drives one long Robolectric pass through the mine tab and the screens reached from it, ending at
 * the guild members screen. Two accounts are made first. The other account follows and visits the
 * own account, and the own account follows back, so each count and list checked later holds
 * exactly one entry. Each step opens a screen with a click or a router call through open, then
 * waits for text or a dialog, because data reaches the screens from the repositories
 * asynchronously. Later steps read data set up by earlier ones, so the order of the steps matters.
 */
package com.evdarex.sliao.ui.mine;

import static com.evdarex.sliao.ui.ScreenTestSession.await;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.as;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.click;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.newPhone;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.open;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.waitDialog;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.waitDialogFragment;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.waitFor;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.UploadInfoVideoBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.ScreenTestSession;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.mine.widget.ExchangeCardGiftBagDialog;
import com.evdarex.sliao.ui.mine.widget.ExchangeCardGiftBagSuccessDialog;
import com.evdarex.sliao.ui.mine.widget.UserShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The mine tab and the profile screens it leads to open from the program's start against the
 * stand-ins and show what the backend stand-in holds: the own profile, a fan and a follow, a
 * visitor.
 */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {
    @Test
    public void mineScreens() throws Exception {
        // Starts the session and returns the activity that the router-started screens below are
        // opened from.
        Activity from = ScreenTestSession.start();
        String phone = newPhone();
        // Creates the own account with the same phone and second argument as the login further
        // down, so that login signs in to this account.
        TUser self = ScreenTestSession.otherUser(phone, 1);
        // as runs the lambda while signed in as a fresh account and returns that account. Its
        // follow and visit of self give self one fan and one visitor.
        TUser other = as(newPhone(), 0, o -> {
            await(SelfRepository.getInstance().focus(self.getUserId(), 0));
            await(MoLiaoRepository.getInstance().visitUser(self.getUserId()));
        });
        // From here on the repositories act for self.
        ScreenTestSession.login(phone, 1);
        // Self follows other back, which gives the follow count of one checked below.
        await(SelfRepository.getInstance().focus(other.getUserId(), 0));
        RouterImpl router = RouterImpl.getInstance();

        // the mine tab: the own name and the counts of fans and follows
        MainActivity main = open(from, a -> router.toMain(a, true), MainActivity.class);
        // Switches the main screen to the mine tab before any of that tab's views are looked up.
        click(main, R.id.cl_mine);
        waitText(main, self.getNickName());
        TextView fansNum = main.findViewById(R.id.tv_fans_num);
        // The fan count loads asynchronously, so the wait polls until it reads 1. The follow count
        // is read directly right after, once that load has filled the fan count.
        waitFor(() -> "1".contentEquals(fansNum.getText()));
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_focus_num)).getText().toString());

        // fans and follows
        FansFollowActivity fans = open(main, a -> click(fansNum), FansFollowActivity.class);
        waitText(fans, other.getNickName());
        // These two screens are only checked to open from their rows.
        open(main, a -> click(a, R.id.ll_match_record), MatchRecordActivity.class);
        open(main, a -> click(a, R.id.ll_my_knapsack), MyBackpackActivity.class);

        // guards: the empty list and the explanation popup
        GuardianActivity guardian = open(main, a -> click(a, R.id.ll_my_guard), GuardianActivity.class);
        // No guard has been added for self, so the empty-list text shows.
        waitText(guardian, guardian.getString(R.string.app_activity_guardian_no));
        click(guardian, R.id.iv_explain);
        // The one-argument wait is used because the explanation text is not looked for among the
        // guardian screen's own views.
        waitText(guardian.getString(R.string.app_activity_guardian_explain));

        // inviting friends: the lists and the share dialog
        UserShareActivity share = open(main, a -> click(a, R.id.ll_share_app), UserShareActivity.class);
        waitText(share, share.getString(R.string.app_activity_user_share_info_0));
        click(share, R.id.iv_invite_friends);
        waitDialogFragment(share, UserShareDialog.class);

        // an exchange code: the dialog and, once the stand-in takes the code, its success dialog
        click(main, R.id.ll_my_gift_exchange);
        ExchangeCardGiftBagDialog exchange = waitDialog(ExchangeCardGiftBagDialog.class);
        ((EditText) exchange.findViewById(R.id.et_input_change_code)).setText("CODE1");
        // Confirming sends the code. The success dialog appears only after the code is accepted.
        click(exchange.findViewById(R.id.btn_confirm));
        waitDialog(ExchangeCardGiftBagSuccessDialog.class);

        // visitors: without VIP only their number
        MyVisitorListActivity visitors = open(from, router::toMyVisitorListActivity, MyVisitorListActivity.class);
        waitText(visitors, "1" + visitors.getString(R.string.app_activity_user_visitor_focus_suffix));

        // the profile editor and the screens it leads to
        EditInformationActivity edit = open(from, router::toUserEditInformation, EditInformationActivity.class);
        waitText(edit, self.getNickName());
        // The nickname screen is prefilled from the profile.
        ModifyCommonActivity nickname = open(edit, a -> click(a, R.id.ll_nickname), ModifyCommonActivity.class);
        // (the editor keeps the nickname to its maximum length)
        String edited = ((EditText) nickname.findViewById(R.id.et_modify_name)).getText().toString();
        // The prefilled value may be cut to the editor's maximum length, so only a nonempty prefix
        // of the nickname is required. The assertion message shows the actual text if the check
        // fails.
        assertTrue(edited, !edited.isEmpty() && self.getNickName().startsWith(edited));
        open(edit, a -> click(a, R.id.ll_personality_sign), ModifyUserSignActivity.class);
        VoiceIdentifyActivity voice = open(edit, a -> click(a, R.id.cl_voice_identify), VoiceIdentifyActivity.class);
        TextView template = voice.findViewById(R.id.tv_voice);
        // Polls until the template text has been filled in.
        waitFor(() -> template.length() > 0); // one of the stand-in's texts to read out
        // (only a female account has the video part of the editor) a video uploaded is the one the screen shows
        File mp4 = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.mp4");
        // An empty file is enough to give the upload a real path.
        new FileOutputStream(mp4).close();
        // Uploads straight through the repository with a progress callback that does nothing, so
        // the video screen opens on an existing video and offers to reupload it.
        await(MoLiaoRepository.getInstance().uploadVideo(new UploadInfoVideoBean(mp4.getPath(), 60, 40, 5000), (u, p, t) -> { }));
        UserUploadVideoActivity video = open(from, a -> router.toUserUploadVideoActivity(a, false), UserUploadVideoActivity.class);
        waitText(video, video.getString(R.string.app_user_upload_video_reupload));

        // a recorded voice card to submit
        File mp3 = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.mp3");
        new FileOutputStream(mp3).close();
        // Robolectric's MediaPlayer plays only sources registered with ShadowMediaPlayer. This
        // registers the file as 5000 ms long with no preparation delay, which matches the 5
        // seconds passed to the voice submit route.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        open(from, a -> router.toVoiceSubmit(a, mp3.getPath(), 5, 1), VoiceSubmitActivity.class);

        // the guild members screen, which nothing in the app starts: from the extras it reads
        ArrayList<TUser> members = new ArrayList<>(List.of(other));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyMembersActivity.class)
                .putExtras(FamilyMembersActivity.createBundle(0, members, self.getUserId(), 1));
        // Built directly with Robolectric because no click or route leads here. setup runs create,
        // start and resume, and visible attaches the window so the views lay out.
        FamilyMembersActivity guild = Robolectric.buildActivity(FamilyMembersActivity.class, intent).setup().visible().get();
        // The one member passed in the extras, other, is listed.
        waitText(guild, other.getNickName());
    }
}
