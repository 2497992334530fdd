/*
 * Checks auto-greeting across two accounts that log in one after the other in the same process.
 * She passes the real-person check, opens the greet settings from the home screen and adds a
 * 7-second voice greeting through the repository and a text greeting through the screen, then
 * starts greeting and logs out. He logs in, waits for her text greeting in the row under her
 * default name in his message tab, opens the chat with her and plays the voice row. The media-info
 * provider is set before the tap so the player can prepare the file.
 */
package com.evdarex.sliao.ui.message;

import static com.evdarex.sliao.ui.message.MessageScreensTest.fragment;
import static com.evdarex.sliao.ui.message.MessageScreensTest.itemOf;
import static com.evdarex.sliao.ui.message.MessageScreensTest.randomPhone;
import static com.evdarex.sliao.ui.message.MessageScreensTest.shown;
import static com.evdarex.sliao.ui.message.MessageScreensTest.swipeRow;
import static com.evdarex.sliao.ui.message.MessageScreensTest.waitFor;
import static com.evdarex.sliao.ui.message.MessageScreensTest.waitShown;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.addGreetingText;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.click;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.open;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.passRealPerson;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.waitDialog;

import android.app.Activity;
import android.view.View;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.AutoGreetRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.beans.UploadInfoAudioBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.ScreenTestSession;
import com.evdarex.sliao.ui.home.widget.AutoGreetIntroDialog;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.mine.GreetSettingActivity;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;

/**
 * A host passes the real-person check, writes a greeting from the home screen's greet panel and
 * starts greeting there; a man then finds her greeting among his conversations and in the chat
 * (not in a greetings folder: the app shows and fills that for female users only), where he plays
 * her voice greeting.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoGreetBetweenAccountsTest {
    @Test
    public void hostsGreetingReachesAMan() throws Exception {
        Activity from = ScreenTestSession.start();
        String phoneHer = randomPhone(), phoneHim = randomPhone();
        // His account exists before she starts greeting, so there is a recipient to reach.
        ScreenTestSession.otherUser(phoneHim, 1);

        // she passes the real-person check that greeting asks for, writes a greeting and starts greeting
        TUser her = ScreenTestSession.login(phoneHer, 0);
        // The main screen is opened once for the real-person check and opened again below for the
        // greeting steps.
        passRealPerson(open(from, a -> RouterImpl.getInstance().toMain(a, true), MainActivity.class));
        MainActivity main = open(from, a -> RouterImpl.getInstance().toMain(a, true), MainActivity.class);
        // the first tap tells what greeting does; the setting wheel opens her greetings
        click(main, R.id.iv_greet_operate);
        // On the first tap only the intro dialog appears; greeting is started by the second tap
        // further down.
        waitDialog(AutoGreetIntroDialog.class).dismiss();
        GreetSettingActivity greet = open(main, a -> click(a, R.id.iv_greet_setting), GreetSettingActivity.class);
        // a 7-second voice greeting, as the add dialog submits a recording
        File voice = new File(greet.getCacheDir(), "greet.m4a");
        // The recording is 64 zero bytes; the 7000 ms passed alongside it, not the file, gives the
        // length shown as "7''".
        Files.write(voice.toPath(), new byte[64]);
        ScreenTestSession.await(AutoGreetRepository.getInstance().addAudioWord(new UploadInfoAudioBean(voice.getPath(), 7000)));
        addGreetingText(greet, "晚上好，在做什么呢");
        greet.finish();
        // This second tap starts greeting, and the panel then shows the greeting-in-progress text.
        click(main, R.id.iv_greet_operate);
        waitShown(main.findViewById(R.id.cl_greet), main.getString(R.string.app_home_auto_greet_greeting));
        // Both screens are finished and the account is logged out before the next login, so his
        // session starts clean.
        main.finish();
        ScreenTestSession.await(VerifyRepository.getInstance().logout());

        // he finds it in his message list (the app keeps a greetings folder for female users only) and chat
        ScreenTestSession.login(phoneHim, 1);
        MainActivity his = open(from, a -> RouterImpl.getInstance().toMain(a, true), MainActivity.class);
        his.findViewById(R.id.cl_message).performClick();
        waitFor(() -> fragment(his.getSupportFragmentManager(), MessageItemFragment.class) != null);
        View tab = fragment(his.getSupportFragmentManager(), MessageItemFragment.class).requireView();
        // Rows are named "u" plus the phone number, as the accounts created here carry that
        // nickname.
        String name = "u" + phoneHer;
        // The row is looked up again on each poll, because the list may rebuild its rows while
        // messages arrive.
        waitFor(() -> swipeRow(tab, name) != null && shown(swipeRow(tab, name), "晚上好，在做什么呢") != null);
        RouterImpl.getInstance().toPrivateChat(his, her.getUserId(), false);
        PrivateChatActivity chat = ScreenTestSession.open(his, PrivateChatActivity.class);
        waitShown(chat.findViewById(R.id.cl_chat), "晚上好，在做什么呢", "7''");
        // ShadowMediaPlayer needs media info for the file before it can prepare it; here every
        // source reports 7000 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(7000, 0));
        // The tap goes to the content frame of the row holding "7''", the voice message's duration
        // label.
        itemOf(shown(chat.findViewById(R.id.cl_chat), "7''")).findViewById(R.id.msg_content_fl).performClick();
        waitFor(AudioPlayer.getInstance()::isPlaying);
    }
}
