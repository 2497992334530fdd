/*
 * Logs in a fresh account and walks the verification centre, the profile video entry and the
 * greeting settings. With no check applied for, the centre's buttons lead to the forms, and the
 * profile video entry answers with a dialog rather than the upload screen. The greeting part adds
 * a text through the helper, then switches tabs by checking their radio buttons and waits for each
 * tab's fragment to load.
 */
package com.evdarex.sliao.ui.mine;

import static com.evdarex.sliao.ui.mine.MineScreensSupport.addGreetingText;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.click;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.fragment;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.loaded;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.open;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.waitDialog;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.waitDialogFragment;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.waitFor;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.waitText;

import android.app.Activity;
import android.widget.RadioButton;

import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.ScreenTestSession;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.CommonWhiteDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The verification screens and the greeting settings open from the mine tab of a female account
 * against the stand-ins: an account that has applied for nothing gets the forms, and a greeting
 * text written in the add dialog shows in the list.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyGreetScreensTest {
    @Test
    public void verificationAndGreetingScreens() throws Exception {
        Activity from = ScreenTestSession.start();
        ScreenTestSession.login(MineScreensSupport.newPhone(), 0);
        RouterImpl router = RouterImpl.getInstance();
        MainActivity main = open(from, a -> router.toMain(a, true), MainActivity.class);
        click(main, R.id.cl_mine);

        // the verification centre: neither check applied for, so both lead on to their forms
        MyAuthenticationActivity centre = open(main, a -> click(a, R.id.ll_authentication), MyAuthenticationActivity.class);
        // Waits until the centre's button is shown before clicking it.
        waitFor(() -> centre.findViewById(R.id.btn_authentication).isShown());
        AuthenticationActivity realName = open(centre, a -> click(a, R.id.btn_authentication), AuthenticationActivity.class);
        waitText(realName, realName.getString(R.string.app_real_name_certify));
        MyRealAuthenticationActivity realPerson = open(centre, a -> click(a, R.id.btn_to_real_authentication), MyRealAuthenticationActivity.class);
        // Starting the real-person check brings up a dialog fragment, which is dismissed to go on.
        click(realPerson, R.id.btn_to_real_authentication);
        waitDialogFragment(realPerson, CommonWhiteDialogFragment.class).dismiss();
        // This screen is opened only through the router here.
        open(from, router::toRgAuthentication, MyRealRGAuthenticationActivity.class);

        // a video for the profile needs the real-person check first
        EditInformationActivity edit = open(from, router::toUserEditInformation, EditInformationActivity.class);
        // The video row is waited for before it is clicked. The click gives a dialog because the
        // real-person check has not passed.
        waitFor(() -> edit.findViewById(R.id.cl_personality_video).isShown());
        click(edit, R.id.cl_personality_video);
        waitDialog(CommonWhiteDialog.class).dismiss();

        // greetings: a text added through its dialog is listed; the audio and image tabs
        SettingActivity setting = open(main, a -> click(a, R.id.ll_setting), SettingActivity.class);
        RechargeSettingActivity prices = open(setting, a -> click(a, R.id.ll_charge_setting), RechargeSettingActivity.class);
        GreetSettingActivity greet = open(prices, a -> click(a, R.id.ll_greet), GreetSettingActivity.class);
        // The helper adds the text through the add dialog.
        addGreetingText(greet, "你好呀，很高兴认识你");
        ((RadioButton) greet.findViewById(R.id.rb_audio)).setChecked(true);
        // Checking the audio radio button switches tabs, and the loaded audio fragment's view is
        // clicked to open the add-audio dialog.
        click(loaded(fragment(greet, GreetSettingAudioFragment.class)));
        waitDialog(GreetSettingAddAudioDialog.class).dismiss();
        ((RadioButton) greet.findViewById(R.id.rb_image)).setChecked(true);
        // The image tab is only checked to load.
        loaded(fragment(greet, GreetSettingImageFragment.class));
    }
}
